/*
 * Watches vehicle movement and vehicle-bus connection to switch a driver between Driving and on
 * duty automatically. When movement starts while the duty status is not Driving, it records an
 * automatic driving event and sends status updates. When movement stops, or the bus disconnects,
 * while the status is Driving, it arms a five-minute RxJava timer whose consumer either asks the
 * driver or switches duty. onStart posts a repeating poll on the worker handler, registers a local
 * broadcast receiver and launches two collectors. onStop cancels the job, removes the poll,
 * disposes the timer and unregisters the receiver. The single timer subscription is shared by the
 * collectors, the poll, the receiver and the consumer, and any of them may dispose it.
 */
package com.solnonia.vtlib.services.service_driver_status

import com.solnonia.hosrules.extensions.roundDownToMinute
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.os.Handler

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.events.stream.VehicleEvents
import com.solnonia.vtlib.model.impl.ConnectionStatus
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.AbstractServiceComponent
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.extensions.TAG

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

import timber.log.Timber

class DriverStatusCore(
    context: Context,
    val accountPropertyUtil: AccountPropertyUtil,
    val activityInitializerFactory: ActivityInitializerFactory,
    devicePrefs: VtDevicePreferences,
    val driverStatusSender: DriverStatusSender,
    val eventFactory: EventFactory,
    sharedPrefs: SharedPreferences,
    userSession: UserSession,
    val vbusEvents: VbusEvents,
    val vehicleEvents: VehicleEvents,
    workerHandler: Handler
) : AbstractServiceComponent(context, workerHandler, userSession, devicePrefs, sharedPrefs) {

    /**
     * True when the last poll made while connected saw Driving; it lets the poll spot a change
     * into Driving.
     */
    var wasMoving: Boolean = false
    /**
     * Coroutine launched on a fresh disconnect; both the stop broadcast and onStop cancel it.
     */
    var delayedJob: Job? = null
    /**
     * The one pending five-minute timer; starting a new one disposes the old one first.
     */
    var switchToOnDutyInFiveMinutesSubscription: Disposable? = null
    /**
     * Starts at DISCONNECTED, so a first emission that is already DISCONNECTED is not counted as a
     * new disconnect.
     */
    var previousConnectionStatus: ConnectionStatus = ConnectionStatus.DISCONNECTED
    /**
     * Kept in a field so that removeCallbacks in onStop matches the exact instance that was
     * posted.
     */
    val processDriverStatusRunnable = Runnable(::processDriverStatus)
    val localBroadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "STOP_ON_DUTY_CHAIN" -> {
                    Timber.tag(this@DriverStatusCore.TAG).i("Stop on duty chain requested.")
                    // Drops both the disconnect job and the timer, then resets the previous status
                    // so the next disconnected emission is not seen as a fresh drop.
                    delayedJob?.cancel(null)
                    switchToOnDutyInFiveMinutesSubscription?.dispose()
                    previousConnectionStatus = ConnectionStatus.DISCONNECTED
                }
            }
        }
    }

    override fun onStart() {
        Timber.tag(TAG).d("onStart")

        // The first poll runs after one update period, not immediately.
        val delayInMillis = accountPropertyUtil.driverStatusUpdateFrequency.millis
        workerHandler.postDelayed(processDriverStatusRunnable, delayInMillis)

        val intentFilter = IntentFilter().apply {
            addAction("STOP_ON_DUTY_CHAIN")
        }
        LocalBroadcastManager.getInstance(appContext).registerReceiver(
            localBroadcastReceiver, intentFilter
        )

        vehicleEvents.vehicleMovementEvents
            .onEach { vehicleMovementEvent ->
                val roundedTimestamp = vehicleMovementEvent.timestamp.roundDownToMinute()

                if (vehicleMovementEvent.isMoving) {
                    // Repeated moving emissions while already Driving create no duplicate driving
                    // event.
                    if (getDutyForTimestamp().eventType != Driving) {
                        Timber.tag(TAG).i(
                            "onVehicleStartMovedEvent: %s",
                            roundedTimestamp.toString("hh:mm:ss")
                        )
                        eventFactory.createAutoDrivingEvent(userSession, vbusEvents.vbusChangedEvents.value.vbusData, eventTime = roundedTimestamp)
                        driverStatusSender.processDriverStatusUpdates(setOf(userSession), true, true)
                    }
                } else if (getDutyForTimestamp().eventType == Driving) {
                    val vbusData = vbusEvents.vbusChangedEvents.value.vbusData
                    // The stop timer starts only when the vehicle bus is connected and has
                    // delivered vehicle data (a reading newer than the initial placeholder). Class
                    // id 0 selects the path that asks the driver.
                    if (vbusEvents.vbusConnectionChangedEvents.value.connectionStatus.isConnected && vbusData.timestamp > RDateTime.EPOCH) {
                        Timber.tag(TAG).i(
                            "onVehicleStopMovedEvent: %s",
                            roundedTimestamp.toString("hh:mm:ss")
                        )
                        // The cast throws if the rounded value is not a KotlinxDateTime.
                        startSwitchToOnDutyInFiveMinutesSubscription(roundedTimestamp as KotlinxDateTime, 0)
                    }
                }
            }
            .launchIn(coroutineScope)

        coroutineScope.launch {
            vbusEvents.vbusConnectionChangedEvents
                .collect { connectionChangedEvent ->
                    val hasJustDisconnected = previousConnectionStatus != connectionChangedEvent.connectionStatus && !connectionChangedEvent.connectionStatus.isConnected
                    if (hasJustDisconnected && getDutyForTimestamp().eventType == Driving) {
                        Timber.tag(this@DriverStatusCore.TAG).i("Starting switch to on duty job.")
                        // Class id 1 selects the automatic switch, timed from now. Cancelling this
                        // job after it returns does not stop the timer, which is why the timer is
                        // also disposed separately.
                        delayedJob = launch {
                            startSwitchToOnDutyInFiveMinutesSubscription(RDateTime.now(), 1)
                        }
                    }
                    // Updated after the check, so the comparison always uses the status from the
                    // previous emission.
                    previousConnectionStatus = connectionChangedEvent.connectionStatus
                }
        }
    }

    override fun onStop() {
        Timber.tag(TAG).d("onStop")
        delayedJob?.cancel(null)
        workerHandler.removeCallbacks(processDriverStatusRunnable)
        switchToOnDutyInFiveMinutesSubscription?.dispose()
        LocalBroadcastManager.getInstance(appContext).unregisterReceiver(localBroadcastReceiver)
    }

    private fun processDriverStatus() {
        // While disconnected, wasMoving keeps its old value.
        if (vbusEvents.vbusConnectionChangedEvents.value.connectionStatus.isConnected) {
            val driverStatus = getDutyForTimestamp().eventType
            // For example, one poll sees OnDuty (wasMoving becomes false) and the next sees
            // Driving; driving has resumed, so any pending stop timer is dropped.
            if (driverStatus == Driving && !wasMoving) {
                switchToOnDutyInFiveMinutesSubscription?.dispose()
            }
            wasMoving = driverStatus == Driving
        }

        val delayInMillis = accountPropertyUtil.driverStatusUpdateFrequency.millis
        // Reposts itself and reads the frequency again each cycle, so a changed frequency takes
        // effect on the next run.
        workerHandler.postDelayed(processDriverStatusRunnable, delayInMillis)
    }

    private fun startSwitchToOnDutyInFiveMinutesSubscription(onDutyTimerStartTime: KotlinxDateTime, classId: Int) {
        // Re-arming restarts the full five minutes instead of stacking a second timer.
        switchToOnDutyInFiveMinutesSubscription?.dispose()
        switchToOnDutyInFiveMinutesSubscription = Observable
            .timer(5L, TimeUnit.MINUTES)
            .subscribe(
                StartSwitchToOnDutyInFiveMinutesSubscriptionConsumer(this, onDutyTimerStartTime, classId),
                { e -> Timber.tag(TAG).e(e) }
            )
    }

    // Prefers the pending HOS algorithm update and falls back to the session's current one.
    fun getDutyForTimestamp(): DriverHistory {
        val hosAlg: RHosAlg = try {
            // Any exception while reading the pending algorithm falls back to the current one.
            userSession.hosAlgUpdateManager.futureRHosAlg?.get()
                ?: userSession.rHosAlg
        } catch (e: Exception) {
            userSession.rHosAlg
        }
        // Casts the algorithm's current event, which throws if it is not a DriverHistory.
        return hosAlg.currentDutyStatusEvent as DriverHistory
    }
}
