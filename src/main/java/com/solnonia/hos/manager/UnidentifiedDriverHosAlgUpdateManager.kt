/*
 * Runs hours-of-service calculations for the current user on the selected vehicle, reading only
 * histories whose event time has passed. The vehicle id starts from device preferences and then
 * follows a StateFlow of vehicle updates, collected in a scope this class owns. On each id change
 * the history handler is removed, the inherited calc thread restarted and the handler added back,
 * in that order. dispose stops both the executor and that collection.
 */
package com.solnonia.hos.manager

import android.content.Context

import com.solnonia.hos_integration.util.IntegrationPointsPublisher
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.events.stream.VehicleUpdatedEvent
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.room.dao.DriverCalcDao_Impl
import com.solnonia.vtlib.room.dao.DriverHistoryDao
import com.solnonia.vtlib.services.service_driver_status.DriverStatusSender
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.UserUtils
import com.solnonia.vtlib.util.XrsUtil

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach

class UnidentifiedDriverHosAlgUpdateManager(
    context: Context,
    integrationPointsPublisher: IntegrationPointsPublisher,
    activityInitializerFactory: ActivityInitializerFactory,
    eventFactory: EventFactory,
    session: UserSession?,
    vtDevicePrefs: VtDevicePreferences,
    driverCalcDao: DriverCalcDao_Impl,
    driverHistoryDao: DriverHistoryDao,
    driverStatusSender: DriverStatusSender,
    syncHelper: SyncHelper,
    acctPropUtil: AccountPropertyUtil,
    appUtils: AppUtils,
    driverDailyUtil: DriverDailyUtil,
    userUtils: UserUtils,
    applicationScope: CoroutineScope,
    vehicleUpdatedEvents: StateFlow<VehicleUpdatedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent?>,
    vbusConnectionChangedEvent: StateFlow<VbusConnectionChangedEvent?>
) : AbstractHosAlgUpdateManager(
    context,
    session,
    acctPropUtil,
    appUtils,
    driverDailyUtil,
    vtDevicePrefs,
    driverStatusSender,
    eventFactory,
    activityInitializerFactory,
    integrationPointsPublisher,
    driverCalcDao,
    driverHistoryDao,
    syncHelper,
    applicationScope,
    userUtils,
    vbusChangedEvents,
    vbusConnectionChangedEvent
) {
    /**
     * Private SupervisorJob scope with no dispatcher given; dispose cancels it, which ends the
     * vehicle collection while the application scope passed to the base class keeps running.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob())

    /**
     * Returns true when the history is null or the user found by userServerId is an XRS user for
     * the selected app type; this same lambda instance is what removeDriverHistoryChangeHandler
     * receives.
     */
    override val ignoreHistoryChange = { driverHistory: DriverHistory? ->
        driverHistory == null || XrsUtil.isXrsUser(
            XrsUtil.selectedAppType,
            userUtils.getUserByServerId(userServerId)
        )
    }

    // When the selected vehicle changes, the calculations are restarted. Both are set before the
    // collection below starts on another thread.
    @Volatile
    private var currentVehicleId: Long = vtDevicePrefs.getAssetIdFromSelectedVehicle() ?: 0L

    init {
        // A StateFlow hands a new collector its current value at once, so the first emission is
        // compared too; for example, with 5 stored, emitting 5 does nothing, while emitting 7
        // stores 7 and runs the three restart steps.
        vehicleUpdatedEvents.map { it.vehicle?.id }.onEach { lastSelectedVehicleId ->
            if (currentVehicleId != lastSelectedVehicleId) {
                currentVehicleId = lastSelectedVehicleId ?: 0L
                removeDriverHistoryChangeHandler(ignoreHistoryChange)
                startCalcThread()
                addDriverHistoryChangedHandler()
            }
        }.launchIn(coroutineScope)
    }

    /**
     * Shuts down the inherited executor so it accepts no new tasks, then cancels this class's own
     * collection.
     */
    override fun dispose() {
        executorService.shutdown()
        coroutineScope.cancel()
    }

    override fun lookupDriverHistories(): ArrayList<DriverHistory> {
        // The volatile id is read once here, so a vehicle change that arrives during the query
        // only takes effect on the next lookup.
        val driverHistories = driverHistoryDao.getAllByVehicleServerIdForUser(userServerId, currentVehicleId)

        // Only keep histories with an event time up to now.
        val xrsDriverHistories = ArrayList<DriverHistory>()
        for (driverHistory in driverHistories) {
            // RDateTime.now() is read again on every pass, so the cut-off can move slightly later
            // while the loop runs.
            if (driverHistory.eventTime <= RDateTime.now()) {
                xrsDriverHistories.add(driverHistory)
            }
        }

        return xrsDriverHistories
    }

    /**
     * Overridden so that this manager schedules no per-minute work.
     */
    override fun launchOncePerMinuteTask() {
        // Intentionally empty.
    }
}
