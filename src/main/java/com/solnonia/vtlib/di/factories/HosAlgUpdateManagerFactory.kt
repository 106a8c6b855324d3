package com.solnonia.vtlib.di.factories

import android.content.Context

import com.solnonia.hos_integration.util.IntegrationPointsPublisher
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.events.stream.VehicleUpdatedEvent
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
import kotlinx.coroutines.flow.StateFlow

/**
 * Holds the dependencies UserSession hands to its HOS update manager.
 */
class HosAlgUpdateManagerFactory(
    val context: Context,
    val syncHelper: SyncHelper,
    val acctPropUtil: AccountPropertyUtil,
    val appUtils: AppUtils,
    val vtDevicePrefs: VtDevicePreferences,
    val driverDailyUtil: DriverDailyUtil,
    val driverHistoryDao: DriverHistoryDao,
    val driverCalcDao: DriverCalcDao_Impl,
    val driverStatusSender: DriverStatusSender,
    val eventFactory: EventFactory,
    val activityInitializerFactory: ActivityInitializerFactory,
    val integrationPointsPublisher: IntegrationPointsPublisher,
    val applicationScope: CoroutineScope,
    val userUtils: UserUtils,
    val vehicleUpdatedEvents: StateFlow<VehicleUpdatedEvent>,
    val vbusChangedEvents: StateFlow<VbusChangedEvent?>,
    val vbusConnectionChangedEvent: StateFlow<VbusConnectionChangedEvent?>
)
