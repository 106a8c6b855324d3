/*
 * Builds VbusStreamProcessing instances, keeping the dependencies common to all of them while
 * create supplies the per-connection session, device manager, vehicle and delay. Each call returns
 * a new instance. Every instance receives this factory's single VbusProcessingDvirHelper, so that
 * helper's running-job guard and last created remark are shared across all stream processors made
 * here, not kept per connection.
 */
package com.solnonia.vtlib.services.service_vbus

import com.solnonia.hos_integration.util.IntegrationPointsPublisher
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory
import com.solnonia.vtlib.events.EldEventActions
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.events.stream.VehicleEvents
import com.solnonia.vtlib.events.stream.VtLocalBroadcastEvents
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.room.dao.AssetDao
import com.solnonia.vtlib.room.dao.DeviceManagerConnectionStatusDao
import com.solnonia.vtlib.room.dao.EldMalfunctionDao
import com.solnonia.vtlib.room.dao.VbusDataDao
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.vbus.managers.AbstractVbusDeviceManager

import kotlinx.coroutines.CoroutineScope

class VbusProcessingFactory(
    val applicationScope: CoroutineScope,
    val assetDao: AssetDao,
    val connectionStatusDao: DeviceManagerConnectionStatusDao,
    val devicePrefs: VtDevicePreferences,
    val dispatcherProvider: CoroutineDispatcherProvider,
    val eldEventActions: EldEventActions,
    val eldMalfunctionDao: EldMalfunctionDao,
    val eventFactory: EventFactory,
    val vehicleEvents: VehicleEvents,
    val activityInitializerFactory: ActivityInitializerFactory,
    val integrationPointsPublisher: IntegrationPointsPublisher,
    val vtLocalBroadcastEvents: VtLocalBroadcastEvents,
    val syncHelper: SyncHelper,
    val vbusDataDao: VbusDataDao,
    val vbusEvents: VbusEvents,
    val vbusProcessingDvirHelper: VbusProcessingDvirHelper,
) {
    /**
     * userSession, manager, selectedVehicle and the connection delay differ per call.
     */
    fun create(
        userSession: UserSession,
        manager: AbstractVbusDeviceManager,
        selectedVehicle: VbusVehicle,
        connectionDelayMillis: Long,
    ): VbusStreamProcessing {

        // Arguments are positional, so their order must follow VbusStreamProcessing's constructor
        // rather than this class's parameters; here assetDao comes before applicationScope, and
        // the per-call values sit among the shared ones with connectionDelayMillis last.
        return VbusStreamProcessing(
            assetDao,
            applicationScope,
            connectionStatusDao,
            devicePrefs,
            dispatcherProvider,
            eldEventActions,
            eldMalfunctionDao,
            eventFactory,
            vehicleEvents,
            activityInitializerFactory,
            integrationPointsPublisher,
            vtLocalBroadcastEvents,
            syncHelper,
            userSession,
            selectedVehicle,
            vbusDataDao,
            manager,
            vbusProcessingDvirHelper,
            vbusEvents,
            connectionDelayMillis
        )
    }
}
