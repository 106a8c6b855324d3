/*
 * Raises a cargo securement dialog on a worker handler loop when the driver has gone far enough or
 * driven long enough since the last cargo check remark. onStart loads the distance baseline, posts
 * the runnable and collects the event flow, and onStop removes the pending runnable. Each tick
 * first applies the snooze window, then the distance check, then the time check. Both checks
 * record the display time in devicePrefs, which opens the next snooze window. The enabled flag is
 * shared with onUserPreferenceChanged, which rewrites it.
 */
package com.solnonia.vtlib.services.service_cargo_securement

import com.solnonia.vtlib.events.stream.CargoSecurementEvent
import com.solnonia.vtlib.model.impl.DriverHistory
import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.util.Log
import com.solnonia.hosrules.time.minutes
import com.solnonia.hosrules.time.hours
import com.solnonia.geospatial.GeoLocationsUtil
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.hosrules.time.KotlinxDuration
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory
import com.solnonia.vtlib.model.impl.getLastCargoSecurementRemark
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.AbstractServiceComponent
import com.vividsolutions.jts.geom.Coordinate
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlin.math.absoluteValue
import com.solnonia.hosrules.extensions.isCalculationType
import com.solnonia.hosrules.extensions.isPersonalConveyance

class CargoSecurementCore(
    context: Context,
    devicePrefs: VtDevicePreferences,
    sharedPrefs: SharedPreferences,
    userSession: UserSession,
    private val activityInitializerFactory: ActivityInitializerFactory,
    private val cargoSecurementEvents: SharedFlow<CargoSecurementEvent>,
    workerHandler: Handler
) : AbstractServiceComponent(context, workerHandler, userSession, devicePrefs, sharedPrefs) {

    /**
     * Distance baseline; null until a cargo remark with a valid position exists or the first valid
     * ELD position is seen.
     */
    private var lastCoordinate: Coordinate? = null

    private val CARGO_SECUREMENT_FREQUENCY = KotlinxDuration(60, 0L)
    /**
     * No check runs within 30 minutes after a dialog was last shown, so one dialog per window at
     * most.
     */
    private val CARGO_ALERT_SNOOZE_DURATION = 30.minutes
    /**
     * Total driving time since the last cargo remark that triggers the dialog.
     */
    private val CARGO_CHECK_DURATION = 3.hours
    /**
     * Compared against calculateDistanceInKilometers, so the threshold is 240 km from the
     * baseline.
     */
    private val CARGO_CHECK_DISTANCE_LIMIT = 240.0

    /**
     * Warnings apply only when the user's country is Canada and the preference is on.
     */
    private var cargoSecurementWarningEnabled =
        userSession.userPrefs.country == RCountry.Canada &&
                userSession.userPrefs.isCargoSecurementEnabled

    // Periodically checks driving time and distance since the last cargo check, then reschedules itself
    private val processCargoSecurementRunnable: Runnable = object : Runnable {
        override fun run() {
            if (cargoSecurementWarningEnabled) {
                val now = RDateTime.now()
                val lastDisplayed = devicePrefs.lastCargoSecurementDisplayedTimestamp
                // Example: a dialog shown at 10:00 skips ticks at 10:20 and runs checks again from
                // 10:30.
                if (lastDisplayed == null || now >= lastDisplayed + CARGO_ALERT_SNOOZE_DURATION) {
                    checkDistanceTravelled()
                    // Skip the time check if the distance check has just shown a dialog.
                    if (devicePrefs.lastCargoSecurementDisplayedTimestamp == lastDisplayed) {
                        checkElapsedTime(now)
                    }
                }
            }
            // Reposts even when disabled, so a preference change takes effect on the next tick
            // without a restart.
            workerHandler.postDelayed(this, CARGO_SECUREMENT_FREQUENCY.millis)
        }
    }

    private fun checkDistanceTravelled() {
        val eldPos = VtApplication.getApplicationState(appContext).eldPos
        val latitude = eldPos.latitude
        val longitude = eldPos.longitude
        // A position is used only when both values are within 180 in magnitude; otherwise this
        // tick does no distance check.
        if (!(latitude.absoluteValue > 180.0) && !(longitude.absoluteValue > 180.0)) {
            // The latest cargo check remark with a valid position becomes the baseline.
            val remark = userSession.rHosAlg.hosList.filterIsInstance<DriverHistory>().getLastCargoSecurementRemark()
            if (remark != null && remark.latitude.absoluteValue <= 180.0 && remark.longitude.absoluteValue <= 180.0) {
                // Re-read on every tick, so a newer cargo remark moves the baseline to its
                // position.
                lastCoordinate = Coordinate(remark.latitude, remark.longitude)
            }
            val previous = lastCoordinate
            val coordinate = Coordinate(latitude, longitude)
            // With no baseline yet, the current position becomes the baseline and no dialog can
            // show on this tick.
            if (previous == null) {
                lastCoordinate = coordinate
                return
            }
            // The baseline is left unchanged after a dialog, so once past 240 km the dialog
            // returns after each snooze until a new cargo remark is logged.
            if (GeoLocationsUtil.calculateDistanceInKilometers(previous.x, previous.y, latitude, longitude)
                >= CARGO_CHECK_DISTANCE_LIMIT
            ) {
                activityInitializerFactory.create().sendCargoSecurementCoreDialog()
                devicePrefs.setLastCargoSecurementDisplayedTimestamp(RDateTime.now())
            }
        }
    }

    private fun checkElapsedTime(time: KotlinxDateTime) {
        val hosList = userSession.rHosAlg.hosList.filterIsInstance<DriverHistory>()
        val lastRemark = hosList.getLastCargoSecurementRemark()
        // Count driving since the last cargo check remark, or since the start of the day if there is none
        val startTime = lastRemark?.eventTime ?: userSession.rHosAlg.toStartOfDayDateTime(time)
        // Only on-duty driving counts; personal conveyance and entries before startTime are left
        // out.
        val drivingHistories = hosList.filter { history ->
            history.eventTime >= startTime && history.isCalculationType() &&
                    history.eventType == Driving && !history.isPersonalConveyance
        }
        var duration = KotlinxDuration(0, 0L)
        for (history in drivingHistories) {
            // Each entry's duration is taken relative to the current time and added up.
            duration = duration.plus(history.calcDuration(time))
        }
        // Example: driving entries of 1h30 and 1h45 sum to 3h15, which reaches 3h and shows the
        // dialog.
        if (duration >= CARGO_CHECK_DURATION) {
            activityInitializerFactory.create().sendCargoSecurementCoreDialog()
            devicePrefs.setLastCargoSecurementDisplayedTimestamp(RDateTime.now())
        }
    }

    override fun onStart() {
        // The baseline is loaded before the first tick, which runs only after one full delay.
        val remark = userSession.rHosAlg.hosList.filterIsInstance<DriverHistory>().getLastCargoSecurementRemark()
        if (remark != null && remark.latitude.absoluteValue <= 180.0 && remark.longitude.absoluteValue <= 180.0) {
            lastCoordinate = Coordinate(remark.latitude, remark.longitude)
        }

        workerHandler.postDelayed(
            processCargoSecurementRunnable,
            CARGO_SECUREMENT_FREQUENCY.millis
        )

        // Events are only collected; a failure in the flow is logged and ends the collection.
        cargoSecurementEvents
            .catch { e ->
                Log.e("CargoSecurementCore", "Error in cargo securement events", e)
            }
            .launchIn(coroutineScope)
    }

    override fun onStop() {
        // Stops future ticks; the runnable must be removed here because it reposts itself.
        workerHandler.removeCallbacks(processCargoSecurementRunnable)
    }

    override fun onUserPreferenceChanged(key: String) {
        // Recomputed for any changed key, not only the country or cargo preference.
        cargoSecurementWarningEnabled =
            userSession.userPrefs.country == RCountry.Canada &&
                    userSession.userPrefs.isCargoSecurementEnabled
    }
}
