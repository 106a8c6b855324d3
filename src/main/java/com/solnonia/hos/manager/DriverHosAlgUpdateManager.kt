/*
 * Specializes the shared HOS algorithm update manager for a driver. It recalculates whenever the
 * vehicle-updated state flow emits, and it gives the calculation only histories whose event time
 * is not in the future. initializeHosAlg starts the collection of vehicle updates. dispose stops
 * both that collection and the inherited executor.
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

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class DriverHosAlgUpdateManager(
    context: Context,
    integrationPointsPublisher: IntegrationPointsPublisher,
    activityInitializerFactory: ActivityInitializerFactory,
    eventFactory: EventFactory,
    private val userSession: UserSession,
    devicePrefs: VtDevicePreferences,
    driverCalcDao: DriverCalcDao_Impl,
    driverHistoryDao: DriverHistoryDao,
    private val driverStatusSender: DriverStatusSender,
    syncHelper: SyncHelper,
    acctPropUtil: AccountPropertyUtil,
    appUtils: AppUtils,
    driverDailyUtil: DriverDailyUtil,
    userUtils: UserUtils,
    applicationScope: CoroutineScope,
    private val vehicleUpdatedEvents: StateFlow<VehicleUpdatedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent?>,
    vbusConnectionChangedEvent: StateFlow<VbusConnectionChangedEvent?>
) : AbstractHosAlgUpdateManager(
    context,
    userSession,
    acctPropUtil,
    appUtils,
    driverDailyUtil,
    devicePrefs,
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
     * The scope is owned by this manager rather than by applicationScope. The SupervisorJob keeps
     * one failed child from cancelling the others, and only dispose cancels the scope.
     */
    val coroutineScope = CoroutineScope(SupervisorJob())

    /**
     * After this call, vehicle updates no longer trigger recalculation, and the executor takes no
     * new tasks.
     */
    override fun dispose() {
        executorService.shutdown()
        coroutineScope.cancel()
    }

    /**
     * Each call launches another collector in coroutineScope, so calling it twice would start two
     * calculations per vehicle update.
     */
    override fun initializeHosAlg() {
        super.initializeHosAlg()
        // Each vehicle update calculates the whole history again; the value the state flow hands
        // over at once is skipped, as super.initializeHosAlg has just calculated. onStateSaved runs
        // only if collecting the flow throws.
        vehicleUpdatedEvents
            .drop(1)
            .onEach { startCalcThread() }
            .catch { onStateSaved() }
            .launchIn(coroutineScope)
    }

    override fun lookupDriverHistories(): List<DriverHistory> {
        // Keeps only userServerId's histories and drops those whose event time is later than now.
        // For example, an event stamped one minute ahead is left out until that minute has passed,
        // and a later lookup includes it.
        return driverHistoryDao.getAll(userServerId).filter { it.eventTime <= RDateTime.now() }
    }
}
