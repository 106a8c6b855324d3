/*
 * Runs when the five-minute timer fires and, depending on the class id, either asks the driver to
 * go on duty or records an automatic on-duty event. Class 0, armed when movement stops, can cancel
 * itself on GPS speed. It then shows the go-on-duty dialog only for a foreground, identified user
 * who is still Driving. Any other id, armed on bus disconnect, broadcasts a request to close the
 * confirm dialog and, if the user is still Driving, creates the on-duty event and sends updates.
 * Both paths pick the on-duty start time the same way.
 */
package com.solnonia.vtlib.services.service_driver_status

import android.content.Intent
import android.location.Location

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.android.gms.location.LocationServices
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.util.extensions.checkForLocationPermission

import io.reactivex.rxjava3.functions.Consumer

import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await

import timber.log.Timber
import com.solnonia.hosrules.model.isCanada

class StartSwitchToOnDutyInFiveMinutesSubscriptionConsumer(
    private val core: DriverStatusCore,
    private val onDutyTimerStartTime: KotlinxDateTime,
    private val classId: Int
) : Consumer<Long> {

    /**
     * The emitted value is not used; only the firing matters.
     */
    override fun accept(timerEmission: Long) {
        when (classId) {
            0 ->  {

                // While connected, a GPS speed above 9 means the vehicle moves again, so the timer is dropped.
                val vbusConnectionStatus = core.vbusEvents.vbusConnectionChangedEvents.value.connectionStatus
                val accountPropertyUtil = core.accountPropertyUtil
                val rUser = core.userSession
                Timber.tag(core.TAG).i(
                    "fiveMinuteStoppedTimer: %s, ConnectionStatus : %s",
                    RDateTime.now().toString("hh:mm:ss"),
                    vbusConnectionStatus.name
                )
                if (vbusConnectionStatus.isConnected) {
                    val context = core.appContext
                    if (accountPropertyUtil.useGpsToVerifyStationary &&
                        context.packageManager.hasSystemFeature("android.hardware.location.gps") &&
                        context.checkForLocationPermission()
                    ) {
                        val fusedLocationClient = LocationServices.getFusedLocationProviderClient(context)
                        var lastLocation: Location? = null
                        // Blocks the timer thread until the last known location arrives, which is
                        // null when none is cached.
                        runBlocking {
                            lastLocation = fusedLocationClient.lastLocation.await()
                        }
                        val gpsLast = lastLocation

                        if (gpsLast != null) {
                            // Location speed is in metres per second, so 9 is about 32 km/h. A fix
                            // without speed does not cancel the timer.
                            if (gpsLast.hasSpeed() && gpsLast.speed > 9.0f) {
                                core.switchToOnDutyInFiveMinutesSubscription?.dispose()
                                return
                            }
                        }
                    }
                }

                // An unidentified driver uses the device's current country; otherwise the user's
                // own country setting is used.
                val country = if (rUser.isUnidentifiedDriver) {
                    core.devicePrefs.currentCountry
                } else {
                    rUser.userPrefs.country
                }

                // With refund enabled and a non-Canadian country, the start is the rounded stop
                // minute, about five minutes back. With refund disabled, or in Canada, the start
                // is the time the timer fired.
                val onDutyStartTime = if (!accountPropertyUtil.enableOnDutyNDTimeStampRefund || country.isCanada()) {
                    RDateTime.now()
                } else {
                    onDutyTimerStartTime
                }

                // For a background or unidentified user, class 0 ends here with no dialog.
                if (rUser.isForeground && !rUser.isUnidentifiedDriver) {
                    // Checks again because the status may have changed during the five minutes.
                    if (core.getDutyForTimestamp().eventType == Driving) {
                        Timber.tag(core.TAG).i("showGoOnDutyDialog: %s", RDateTime.now().toString("hh:mm:ss"))
                        core.activityInitializerFactory.create().sendGoOnDutyDialog(onDutyStartTime, false)
                    }
                }
            }
            else ->  {
                // Closes any open confirm dialog before switching automatically, so the driver is
                // not left answering a stale prompt.
                val killDialog = Intent("KILL_CONFIRM_ON_DUTY_DIALOG")
                killDialog.putExtra("NO_VBUS_DATA_RECEIVED", false)
                LocalBroadcastManager.getInstance(core.appContext).sendBroadcast(killDialog)


                val rUser = core.userSession
                // If the status is no longer Driving, only the close-dialog broadcast takes
                // effect.
                if (core.getDutyForTimestamp().eventType == Driving) {
                    val country = if (rUser.isUnidentifiedDriver) {
                        core.devicePrefs.currentCountry
                    } else {
                        rUser.userPrefs.country
                    }

                    val onDutyStartTime = if (!core.accountPropertyUtil.enableOnDutyNDTimeStampRefund || country.isCanada()) {
                        RDateTime.now()
                    } else {
                        onDutyTimerStartTime
                    }

                    Timber.tag(core.TAG).i("Sending to Onduty %s", RDateTime.now().toString("hh:mm:ss"))
                    Timber.tag(core.TAG).d("goOnDutyAuto: %s", RDateTime.now().toString("hh:mm:ss"))
                    if (core.getDutyForTimestamp().eventType == Driving) {
                        val vbusData = core.vbusEvents.vbusChangedEvents.value.vbusData
                        // Runs the event creation and then the status send in order, blocking the
                        // timer thread until both finish.
                        runBlocking {
                            core.eventFactory.createAutoOnDutyEvent(onDutyStartTime, core.userSession, vbusData)
                            core.driverStatusSender.processDriverStatusUpdates(setOf(core.userSession), true, true)
                        }
                    }
                }
            }
        }
    }
}
