/*
 * Routes each incoming VbusData to one of several handlers, chosen by the integer id fixed when
 * the consumer is built: ids 0 to 3 each have their own handler, and any other id just saves the
 * data with a null second argument. Every handler reads and writes state held on the shared
 * VbusStreamProcessing instance, such as the engine-sync subscription, the first-data flag,
 * isPowerOn and the recent RPM lists. Consumers built with different ids therefore see each
 * other's changes. The RPM handler turns debounced readings into power on/off transitions and
 * appends HOS lines. It then either starts a compliance check or saves data and updates the asset
 * status.
 */
package com.solnonia.vtlib.services.service_vbus

import android.content.Intent
import android.net.Uri
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.solnonia.evvivan.R
import com.solnonia.hosrules.model.Power
import com.solnonia.hosrules.model.PowerOff
import com.solnonia.hosrules.model.PowerOn
import com.solnonia.hosrules.time.KotlinxDuration
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.model.impl.ConnectionStatus
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.util.OdometerUtil
import com.solnonia.vtlib.util.extensions.TAG
import io.reactivex.rxjava3.functions.Consumer
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import timber.log.Timber

/**
 * Consumer that handles vbus data stream processing.
 */
class VbusStreamProcessingConsumer(
    private val processing: VbusStreamProcessing,
    private val id: Int,
) : Consumer<VbusData> {

    override fun accept(vbusData: VbusData) {
        when (id) {
            0 -> handleNoVbusConnection(vbusData)
            1 -> handlePrimaryVbusDataStream(vbusData)
            2 -> handleRpmStream(vbusData)
            3 -> handleVbusDateUpdateForHssFrameworks(vbusData)
            else -> processing.saveVbusData(vbusData, null)
        }
    }

    /**
     * Disposes the engine-sync subscription and sets it to null before starting the five-minute
     * subscription, so later null or isDisposed checks on it find no live subscription.
     */
    private fun handleNoVbusConnection(vbusData: VbusData) {
        processing.engineSyncTimeoutComplianceTestSubscription?.dispose()
        processing.engineSyncTimeoutComplianceTestSubscription = null

        // The broadcast goes through LocalBroadcastManager, so only receivers in this app process
        // get it, with the extra set to true.
        val intent = Intent("KILL_CONFIRM_ON_DUTY_DIALOG")
            .putExtra("NO_VBUS_DATA_RECEIVED", true)
        LocalBroadcastManager.getInstance(processing.appContext).sendBroadcast(intent)

        processing.startFiveMinuteNoVbusConnectionSub()
    }

    private fun handlePrimaryVbusDataStream(vbusData: VbusData) {
        processing.vbusEvents.publishVbusChangedEvent(vbusData)
        Timber.tag(processing.TAG).d("vbusDataSubscription isFirstDataReceived: ${processing.isFirstDataReceived}")

        // This block runs only until the flag is set below, so it fires once per false-to-true
        // change of isFirstDataReceived. The lambda passed to requestAssetStatusUpdate runs
        // whenever that call invokes it, and the flag is set regardless.
        if (!processing.isFirstDataReceived) {
            // Handle first data received
            processing.appState.requestAssetStatusUpdate {
                processing.onFirstDataReceived(vbusData, it)
            }

            val vbusManager = processing.vbusManager
            val message = String.format(
                processing.appContext.getString(R.string.notification_connected_to_vbus),
                processing.vbusManager.managerName
            )
            vbusManager.onDeviceConnected(message)

            processing.clearAllDiagMalfs(vbusData)

            // The flag is set after the connect notice and the clearing of malfunctions, so the
            // next data on this stream skips the block.
            processing.isFirstDataReceived = true
        }
    }

    private fun handleRpmStream(vbusData: VbusData) {
        with(processing) {
            val recentRpmTimestamps = processing.recentRPMTimestamps
            val recentRpmValues = processing.recentRpmValues
            val appState = processing.appState
            val debounce = isPowerOnDebounce

            Timber.tag(processing.TAG).d("vbusDataSubscription processRpm engineRpm: ${vbusData.engineRpm}")
            // Readings above MAX_VALID_RPM are not recorded or fed to the debounce, so they count
            // toward neither the over count nor the under count. return@with leaves the with
            // block, which ends the method.
            if (vbusData.engineRpm > MAX_VALID_RPM) return@with

            recentRpmValues.add(vbusData.engineRpm)
            recentRpmTimestamps.add(vbusData.engineRpmTimestamp)
            debounce.processValue(vbusData.engineRpm)

            // Example with debounceCount 3: an over count of 3 gives true. An under count of 3
            // keeps power on only if it was already on and the speed is not zero. With neither
            // count at 3, the current isPowerOn is kept.
            val engineIsRunning = when {
                debounce.currentOverCount >= debounce.debounceCount -> true
                debounce.currentUnderCount >= debounce.debounceCount ->
                    !OdometerUtil.isZero(vbusData.speedKph) && isPowerOn
                else -> isPowerOn
            }

            // Work happens only on a change of state, so repeated readings in the same state do
            // nothing here.
            if (engineIsRunning != isPowerOn) {
                val vbusDateTimeUtc = RDateTime.now()
                val power: Power = if (engineIsRunning) PowerOn else PowerOff
                Timber.tag(processing.TAG).i("$power: %s", vbusDateTimeUtc.toString("hh:mm:ss"))

                // With team driving supported and at least one session, one HOS line is appended
                // per session. Otherwise a single line is appended with a null session.
                if (appState.allUserSessions.isNotEmpty() && acctPropUtil.isTeamDrivingSupported) {
                    appState.allUserSessions.forEach { userSession ->
                        runBlocking {
                            appendHosLine(userSession, power, vbusData, vbusDateTimeUtc)
                        }
                    }
                } else {
                    // runBlocking holds the thread that called accept until appendHosLine returns.
                    runBlocking {
                        appendHosLine(null, power, vbusData, vbusDateTimeUtc)
                    }
                }

                if (engineIsRunning) {
                    // Engine was just turned on:  initiate compliance check
                    initiatePowerComplianceCheck(previousConnectionData, vbusData)
                } else {
                    // Engine was just turned off: save data
                    saveVbusData(vbusData, null)
                    appState.requestAssetStatusUpdate {
                        it.updateHosStateEngineRunning(engineIsRunning)
                    }
                }

                // isPowerOn is updated only after the HOS lines and follow-up actions, while
                // appendHosLine receives the new power value directly.
                isPowerOn = engineIsRunning

                Timber.tag(processing.TAG).i("$power Event, recent RPM values: %s", recentRpmValues.toString())
                Timber.tag(processing.TAG).i("$power Event, recent timestamps: %s", recentRpmTimestamps.toString())
            }
        }
    }

    private fun handleVbusDateUpdateForHssFrameworks(vbusData: VbusData) {
        processing.integrationPointsPublisher.publishVbusDataUpdates(
            vbusData,
            processing.isMoving,
            processing.appState
        )
    }

    private companion object {
        const val MAX_VALID_RPM = 10000.0
    }
}
