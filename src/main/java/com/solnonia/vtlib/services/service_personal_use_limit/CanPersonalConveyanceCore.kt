package com.solnonia.vtlib.services.service_personal_use_limit

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import com.solnonia.evvivan.R
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hosrules.model.PersonalConveyance
import com.solnonia.hosrules.model.StartOfDayOdo
import com.solnonia.hosrules.time.KotlinxDuration
import com.solnonia.hosrules.time.KotlinxLocalDate
import com.solnonia.hosrules.time.KotlinxTimeZone
import com.solnonia.hosrules.time.RTimeZone
import com.solnonia.hosrules.time.minutes
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.impl.DriverDaily
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.AbstractServiceComponent
import com.solnonia.vtlib.util.OdometerUtil
import com.solnonia.vtlib.util.extensions.TAG
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.datetime.Clock
import kotlinx.datetime.toLocalDateTime
import timber.log.Timber

/**
 * Tracks the driver's personal conveyance distance for today in kilometers. Its scheduled work
 * runs on workerHandler.
 */
internal class CanPersonalConveyanceCore(
    private val applicationScope: CoroutineScope,
    private val activityInitializerFactory: ActivityInitializerFactory,
    context: Context,
    devicePrefs: VtDevicePreferences,
    sharedPrefs: SharedPreferences,
    userSession: UserSession,
    workerHandler: Handler,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent?>,
    private val vbusConnectionChangedEvent: StateFlow<VbusConnectionChangedEvent>
) : AbstractServiceComponent(context, workerHandler, userSession, devicePrefs, sharedPrefs) {

    private val eventFactory = VtApplication.instance.appComponent.eventFactory

    private val driverDailyUtil = VtApplication.instance.appComponent.driverDailyUtil

    private val processDailyPersonalConveyanceRunnable: Runnable =
        Runnable { processDailyPersonalConveyance() }

    /**
     * Set in initializeLastTotalPuDistance(). Reading it before onStart() throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var initializeDate: KotlinxLocalDate
    private var lastTotalPuDistanceKm: Double = 0.0
    private var pcStartOdometerKm: Double = 0.0

    override fun onStart() {
        // Runs before the post below, so the queued runnable sees today's totals and start
        // odometer already set.
        initializeLastTotalPuDistance()
        workerHandler.postDelayed(processDailyPersonalConveyanceRunnable, 0)
    }

    /**
     * Also drops runs still queued by onUserPreferenceChanged.
     */
    override fun onStop() {
        workerHandler.removeCallbacks(processDailyPersonalConveyanceRunnable)
    }

    override fun onUserPreferenceChanged(key: String) {
        // The key is compared case-insensitively. A re-run is queued only when the operating zone
        // changes while the country is Canada.
        if (key.equals(appContext.getString(R.string.key_prefs_operating_zone), true) &&
            userSession.userPrefs.getCountry().isCanada()
        ) {
            workerHandler.postDelayed(processDailyPersonalConveyanceRunnable, 0)
        }
    }

    private fun processDailyPersonalConveyance() {
    }

    private fun initializeLastTotalPuDistance() {
        // "Today" is taken in the device's default time zone, so the daily looked up follows that
        // zone.
        initializeDate = KotlinxLocalDate(
            Clock.System.now().toLocalDateTime(RTimeZone.default.inner).date
        )
        val currentDriverDaily = userSession.driverDailyCache.getDaily(initializeDate)
        lastTotalPuDistanceKm = OdometerUtil.getTotalPCDistanceDriven(
            hosList = userSession.rHosAlg.hosList,
            driverDaily = currentDriverDaily,
            odometerUnits = OdometerUnits.KILOMETERS,
            vbusChangedEventFlow = vbusChangedEvents,
            personalConveyanceStatus = userSession.rHosAlg.currentDutyStatusEvent.isPersonalConveyance,
            connectionStatus = vbusConnectionChangedEvent.value.connectionStatus
        )
        Timber.tag(this.TAG)
            .i("Starting the Personal Conveyance Core $lastTotalPuDistanceKm, daily total: ${currentDriverDaily.getCanTotalPCDist()}")
        // With no matching event in the window, the start odometer falls back to 0.0.
        pcStartOdometerKm = userSession.rHosAlg.hosList.getLastPcOdometerKmByDay(currentDriverDaily) ?: 0.0
    }

    private fun List<DriverHistory>.getLastPcOdometerKmByDay(currentDriverDaily: DriverDaily): Double? {
        // Look up PC odometer updates from two hours before start of day to two hours after end of day
        val expandStart = currentDriverDaily.toStartOfDay().minus(KotlinxDuration(2L * 60, 0L))
        val expandEnd = currentDriverDaily.toEndOfDay().plus(KotlinxDuration(2L * 60, 0L))
        // If either bound has no instant, the current time is used for that bound instead.
        val expandedRange = (expandStart.innerInstant ?: Clock.System.now())..(expandEnd.innerInstant ?: Clock.System.now())
        val tz = KotlinxTimeZone(expandStart.innerTimezone)

        // Reversing before firstOrNull picks the last matching entry in list order, not the first.
        return this.filter { history -> history.eventTime.innerInstant!! in expandedRange }
            .reversed()
            .firstOrNull { history ->
                history.isActive && history.isPersonalConveyance &&
                        (history.eventType is PersonalConveyance
                                || history.eventType == StartOfDayOdo)
            }?.odometerKm
    }

    companion object {
        private val PU_CALC_DISTANCE_INTERVAL = 3.minutes
    }
}
