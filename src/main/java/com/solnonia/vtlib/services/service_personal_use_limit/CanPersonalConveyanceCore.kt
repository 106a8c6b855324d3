/*
 * Tracks the distance driven under personal conveyance while the user's country is Canada, and
 * enforces a daily cap of 75 km. onStart computes a baseline total and a starting odometer. It
 * then posts a runnable on the worker handler, and the runnable reposts itself after each run.
 * Each run reads the latest vehicle bus value and the duty history, writes the updated total into
 * the cached driver daily and saves it. At 75 km it stamps the daily, launches the clear event and
 * shows the dialog. When personal conveyance is not active, the restart flag in device prefs is
 * set so that the next active run takes a fresh baseline.
 */
package com.solnonia.vtlib.services.service_personal_use_limit

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import com.solnonia.evvivan.R
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hosrules.model.PersonalConveyance
import com.solnonia.hosrules.model.StartOfDayOdo
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.time.KotlinxDuration
import com.solnonia.hosrules.time.KotlinxLocalDate
import com.solnonia.hosrules.time.KotlinxTimeZone
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RTimeZone
import com.solnonia.hosrules.time.minutes
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.impl.DriverDaily
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.model.impl.getPersonalConveyancePairs
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.AbstractServiceComponent
import com.solnonia.vtlib.util.OdometerUtil
import com.solnonia.vtlib.util.extensions.TAG
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.datetime.Clock
import kotlinx.datetime.toLocalDateTime
import timber.log.Timber
import com.solnonia.hosrules.extensions.isActive
import com.solnonia.hosrules.extensions.isPersonalConveyance
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.hosrules.time.innerInstant
import com.solnonia.hosrules.time.innerTimezone

class CanPersonalConveyanceCore(
    private val applicationScope: CoroutineScope,
    private val activityInitializerFactory: ActivityInitializerFactory,
    context: Context,
    devicePrefs: VtDevicePreferences,
    sharedPrefs: SharedPreferences,
    userSession: UserSession,
    workerHandler: Handler,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent>,
    private val vbusConnectionChangedEvent: StateFlow<VbusConnectionChangedEvent>
) : AbstractServiceComponent(context, workerHandler, userSession, devicePrefs, sharedPrefs) {

    private val eventFactory = VtApplication.instance.appComponent.eventFactory

    private val driverDailyUtil = VtApplication.instance.appComponent.driverDailyUtil

    /**
     * The runnable is kept in a field so that removeCallbacks can cancel the exact instance that
     * was posted.
     */
    private val processDailyPersonalConveyanceRunnable: Runnable =
        Runnable { processDailyPersonalConveyance() }

    /**
     * Holds the date of the last baseline, so a later date means a new day. onStart sets it before
     * the first post.
     */
    private lateinit var initializeDate: KotlinxLocalDate
    /**
     * Holds the personal conveyance distance already counted at baseline time. A negative value
     * forces a re-baseline.
     */
    private var lastTotalPuDistanceKm: Double = 0.0
    /**
     * Holds the odometer reading from which the current personal conveyance distance is measured.
     * Zero means it is not known yet.
     */
    private var pcStartOdometerKm: Double = 0.0

    override fun onStart() {
        initializeLastTotalPuDistance()
        // A delay of 0 runs the first pass on the worker thread as soon as possible, not inline in
        // onStart.
        workerHandler.postDelayed(processDailyPersonalConveyanceRunnable, 0)
    }

    override fun onStop() {
        workerHandler.removeCallbacks(processDailyPersonalConveyanceRunnable)
    }

    override fun onUserPreferenceChanged(key: String) {
        if (key.equals(appContext.getString(R.string.key_prefs_operating_zone), true) &&
            userSession.userPrefs.country.isCanada()
        ) {
            // Removing the callback before reposting keeps a single pending copy of the loop when
            // the operating zone changes.
            workerHandler.removeCallbacks(processDailyPersonalConveyanceRunnable)
            workerHandler.postDelayed(processDailyPersonalConveyanceRunnable, 0)
        }
    }

    private fun processDailyPersonalConveyance() {
        // default delay when we're not close to the limit yet
        var delay = PU_CALC_DISTANCE_INTERVAL

        val now = RDateTime.now()
        // the calculation was initialized on an earlier day
        val isNewDay = initializeDate < now.toRLocalDate()
        // This lookup is outside the try block. If it throws, the finally block never runs and no
        // further run is scheduled.
        val daily = userSession.driverDailyCache.getDaily(now)!!

        // The finally block runs even on the early return below, so polling goes on while personal
        // conveyance is off.
        try {
            val vbusData = vbusChangedEvents.value.vbusData
            val hosList = userSession.rHosAlg.hosList.filterIsInstance<DriverHistory>()
            val pcPair = hosList.getPersonalConveyancePairs(daily.toStartOfDay() as KotlinxDateTime, daily.toEndOfDay() as KotlinxDateTime)
            // Manual mode is chosen only when exactly one personal conveyance pair falls inside
            // the day's window.
            val manualPC = pcPair.size == 1
            // Takes the last history entry that has a positive odometer, or 0.0 when there is
            // none.
            val lastOdometerKm = hosList.findLast { it.odometerKm > 0.0 }?.odometerKm ?: 0.0
            // take the higher of the last logged and the current vehicle odometer
            val adjustedOdometerKm =
                if (lastOdometerKm > vbusData.odometerKm) lastOdometerKm else vbusData.odometerKm

            if (!userSession.userPrefs.country.isCanada() ||
                !(userSession.rHosAlg.currentDutyStatusEvent as DriverHistory).isPersonalConveyance ||
                !vbusConnectionChangedEvent.value.connectionStatus.isConnected
            ) {
                // not on Canadian PC: restart the calculation next time PC is active
                devicePrefs.setRestartPersonalConveyanceCore(userSession, true)
                // This return still passes through the finally block, so the next run is scheduled
                // with the normal delay.
                return
            }

            val forceRestart = devicePrefs.restartPersonalConveyanceCore(userSession)
            if (isNewDay || forceRestart ||
                // no sensible value received yet
                lastTotalPuDistanceKm < 0.0
            ) {
                // restart the distance calculation
                Timber.tag(this.TAG).i("restarting lastPC: ${lastTotalPuDistanceKm}, daily total: ${daily.canTotalPCDist}")
                initializeLastTotalPuDistance()
                // A start odometer found in the history wins. Otherwise the current adjusted
                // reading becomes the start.
                if (OdometerUtil.isZero(pcStartOdometerKm)) {
                    pcStartOdometerKm = adjustedOdometerKm
                }
                // reset the restart indicator once we processed the daily data
                if (forceRestart) devicePrefs.setRestartPersonalConveyanceCore(userSession, false)
            } else if (OdometerUtil.isZero(pcStartOdometerKm)) {
                // start from the last PC odometer of the day, if any
                pcStartOdometerKm =
                    hosList.getLastPcOdometerKmByDay(daily) ?: 0.0
            }

            Timber.tag(this.TAG).i("pre calc daily: ${daily.canTotalPCDist}")
            // On a forced restart, the daily total is replaced by the freshly computed baseline
            // instead of adding a delta.
            daily.canTotalPCDist = when {
                forceRestart -> lastTotalPuDistanceKm
                else -> OdometerUtil.calcPcDeltaDistance(
                    lastTotalPuDistanceKm,
                    pcStartOdometerKm,
                    adjustedOdometerKm,
                    manualPC
                )
            }
            Timber.tag(this.TAG).i("last total distance ${lastTotalPuDistanceKm}, daily after calcs: ${daily.canTotalPCDist}")
            // The 75 km cap is compared in kilometres, since every distance in this class is kept
            // in km.
            val limitReached = daily.canTotalPCDist >= 75.0
            if (limitReached || isNewDay) {
                if (limitReached) {
                    Timber.tag(this.TAG).i("reached our limit")
                    if (daily.canPCLimitReachedTs == null) {
                        // canPCLimitReachedTs is set only once
                        daily.canPCLimitReachedTs = RDateTime.now()
                    }

                    // The call is launched on the application scope because handlePcLimitReached
                    // suspends. It happens once per loop, since no run is reposted after the cap
                    // is reached.
                    applicationScope.launch {
                        handlePcLimitReached(vbusData)
                    }
                }
                // Passes true for the limit-reached message, or false when only a new day started,
                // which shows the reset message.
                activityInitializerFactory.create().sendPcLimitReachedDialog(limitReached)
            }

            // Saves the daily on every full pass, whether or not the cap was reached.
            driverDailyUtil.updateDaily(daily, userSession)
        } finally {
            // reschedule only if there's remaining distance
            if (daily.canTotalPCDist < 75.0) {
                // restart faster if getting close to the limit
                if (75.0 - daily.canTotalPCDist < 5.0) {
                    // This gives 60 seconds, matching the seconds-first form used for the two-hour
                    // window. For example, a total of 72.3 leaves 2.7 km, which is under 5, so the
                    // next run comes in 60 s. A total of 40 keeps the 3-minute delay.
                    delay = KotlinxDuration(60, 0L)
                }
                Timber.tag(this.TAG).i("restart delay is: $delay")
                // Once the total is at least 75, nothing is reposted. The loop resumes only
                // through onStart or an operating zone change.
                workerHandler.postDelayed(processDailyPersonalConveyanceRunnable, delay.millis)
            }
        }
    }

    /**
     * At the 75 km limit personal conveyance ends: it is cleared, followed by off duty.
     */
    private suspend fun handlePcLimitReached(vbusData: VbusData) {
        eventFactory.createDriverClearPersonalConveyanceEvent(userSession, vbusData, RDateTime.now())
    }

    private fun initializeLastTotalPuDistance() {
        // Uses the device's default time zone, so the new-day check follows local dates.
        initializeDate = KotlinxLocalDate(
            Clock.System.now().toLocalDateTime(RTimeZone.default.inner).date
        )
        val currentDriverDaily = userSession.driverDailyCache.getDaily(initializeDate)!!
        // Recomputes the day's personal conveyance total from the history and the current bus
        // state. The engineOff argument receives whether the current duty status is personal
        // conveyance.
        lastTotalPuDistanceKm = OdometerUtil.getTotalPCDistanceDriven(
            historyList = userSession.rHosAlg.hosList.filterIsInstance<DriverHistory>(),
            daily = currentDriverDaily,
            odometerUnit = OdometerUnits.KILOMETERS,
            vbusChangedEvents = vbusChangedEvents,
            engineOff = (userSession.rHosAlg.currentDutyStatusEvent as DriverHistory).isPersonalConveyance,
            connectionStatus = vbusConnectionChangedEvent.value.connectionStatus
        )
        Timber.tag(this.TAG)
            .i("Starting the Personal Conveyance Core $lastTotalPuDistanceKm, daily total: ${currentDriverDaily.canTotalPCDist}")
        // Resets the start odometer to the latest personal conveyance odometer in the history, or
        // 0.0 if none is found.
        pcStartOdometerKm = userSession.rHosAlg.hosList.filterIsInstance<DriverHistory>().getLastPcOdometerKmByDay(currentDriverDaily) ?: 0.0
    }

    /**
     * Returns the odometer of the latest active personal conveyance or start-of-day odometer entry
     * near the given day, or null when none matches.
     */
    private fun List<DriverHistory>.getLastPcOdometerKmByDay(currentDriverDaily: DriverDaily): Double? {
        // Look up PC odometer updates from two hours before start of day to two hours after end of day
        val expandStart = currentDriverDaily.toStartOfDay().minus(KotlinxDuration(2L * 60 * 60, 0L))
        val expandEnd = currentDriverDaily.toEndOfDay().plus(KotlinxDuration(2L * 60 * 60, 0L))
        // If either bound has no instant, it falls back to the current time.
        val expandedRange = (expandStart.innerInstant ?: Clock.System.now())..(expandEnd.innerInstant ?: Clock.System.now())
        val tz = KotlinxTimeZone(expandStart.innerTimezone)

        // Reversing the list makes firstOrNull pick the last matching entry in list order. The !!
        // throws for an event time without an instant.
        return this.filter { history -> history.eventTime.innerInstant!! in expandedRange }
            .reversed()
            .firstOrNull { history ->
                history.isActive && history.isPersonalConveyance &&
                        (history.eventType is PersonalConveyance
                                || history.eventType == StartOfDayOdo)
            }?.odometerKm
    }

    companion object {
        /**
         * This is the normal interval between runs while the total is more than 5 km below the
         * cap.
         */
        private val PU_CALC_DISTANCE_INTERVAL = 3.minutes
    }
}
