/*
 * Builds one of four objects each time get() is called, chosen by code: the app's Gson (0), a
 * DvirUtil (1), a HosAlgUpdateManagerFactory (2) or a VbusProcessingFactory (any other value). The
 * sixteen constructor providers act as positional slots. Their names fit only case 0, and every
 * other case reads the same slots as different types, so whatever is wired into a slot must match
 * the type that case casts it to. Dependencies are pulled with get() and cast inside each case, so
 * a mismatched slot fails with ClassCastException when get() runs, not at construction. The class
 * keeps no built object between calls.
 */
package com.solnonia.vtlib.di.modules

import android.content.Context

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.solnonia.hos.model.impl.UserPermission
import com.solnonia.hos_integration.util.IntegrationPointsPublisher
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.hosrules.time.RLocalTime
import com.solnonia.hosrules.time.RTimeZone
import com.solnonia.vtlib.api.serializer.AccountDetailsTypeAdapterFactory
import com.solnonia.vtlib.api.serializer.AssetTypeAdapterFactory
import com.solnonia.vtlib.api.serializer.CarrierInformationTypeAdapterFactory
import com.solnonia.vtlib.api.serializer.DriverDailyDocumentTypeAdapterFactory
import com.solnonia.vtlib.api.serializer.DriverStatusTypeAdapterFactory
import com.solnonia.vtlib.api.serializer.DvirAreaTypeAdapterFactory
import com.solnonia.vtlib.api.serializer.DvirFormTypeAdapterFactory
import com.solnonia.vtlib.api.serializer.DvirPointTypeAdapterFactory
import com.solnonia.vtlib.api.serializer.DvirTypeAdapterFactory
import com.solnonia.vtlib.api.serializer.EldMalfunctionTypeAdapterFactory
import com.solnonia.vtlib.api.DvirApiRequest
import com.solnonia.vtlib.api.DvirFormApiRequest
import com.solnonia.vtlib.api.serializer.ParserUtils
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.api.serializer.UserTypeAdapterFactory
import com.solnonia.vtlib.api.serializer.WorkOrderTypeAdapterFactory
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory
import com.solnonia.vtlib.di.factories.HosAlgUpdateManagerFactory
import com.solnonia.vtlib.events.EldEventActions
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.events.stream.VehicleEvents
import com.solnonia.vtlib.events.stream.VtLocalBroadcastEvents
import com.solnonia.vtlib.gson.serializer.DateTimeZoneSerializer
import com.solnonia.vtlib.gson.serializer.DriverCalcSerializer
import com.solnonia.vtlib.gson.serializer.GeometrySerializer
import com.solnonia.vtlib.gson.serializer.RDateTimeSerializer
import com.solnonia.vtlib.gson.serializer.RDurationSerializer
import com.solnonia.vtlib.gson.serializer.RLocalDateSerializer
import com.solnonia.vtlib.gson.serializer.RLocalTimeSerializer
import com.solnonia.vtlib.gson.serializer.RTimeZoneSerializer
import com.solnonia.vtlib.gson.serializer.UserPermissionDeserializer
import com.solnonia.vtlib.model.impl.DriverCalc
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.room.dao.AssetDao
import com.solnonia.vtlib.room.dao.DeviceManagerConnectionStatusDao
import com.solnonia.vtlib.room.dao.DriverCalcDao_Impl
import com.solnonia.vtlib.room.dao.DriverDailyDao
import com.solnonia.vtlib.room.dao.DriverDailyDocumentMediaDao_Impl
import com.solnonia.vtlib.room.dao.DriverHistoryDao
import com.solnonia.vtlib.room.dao.DvirAreaDao
import com.solnonia.vtlib.room.dao.DvirDao
import com.solnonia.vtlib.room.dao.DvirFormDao
import com.solnonia.vtlib.room.dao.DvirFormMediaDao_Impl
import com.solnonia.vtlib.room.dao.DvirPointDao
import com.solnonia.vtlib.room.dao.DvirPointMediaDao_Impl
import com.solnonia.vtlib.room.dao.EldMalfunctionDao
import com.solnonia.vtlib.room.dao.JobSiteDao_Impl
import com.solnonia.vtlib.room.dao.TerminalDao_Impl
import com.solnonia.vtlib.room.dao.UserDao
import com.solnonia.vtlib.room.dao.VbusDataDao
import com.solnonia.vtlib.room.dao.WorkOrderDao_Impl
import com.solnonia.vtlib.room.dao.WorkOrderMediaDao_Impl
import com.solnonia.vtlib.services.service_driver_status.DriverStatusSender
import com.solnonia.vtlib.services.service_vbus.VbusProcessingDvirHelper
import com.solnonia.vtlib.services.service_vbus.VbusProcessingFactory
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.DvirUtil
import com.solnonia.vtlib.util.UserUtils
import com.vividsolutions.jts.geom.Geometry

import dagger.internal.Provider

import kotlinx.coroutines.CoroutineScope

import org.joda.time.DateTimeZone

// One class serves several bindings; code selects which object get() builds.
class NetModule_CreateGsonFactory(
    val appContextProvider: Provider<*>,
    val assetDaoProvider: Provider<*>,
    val driverDailyDaoProvider: Provider<*>,
    val dailyDocumentMediaDaoProvider: Provider<*>,
    val driverHistoryDaoProvider: Provider<*>,
    val dvirAreaDaoProvider: Provider<*>,
    val dvirFormDaoProvider: Provider<*>,
    val dvirFormMediaDaoProvider: Provider<*>,
    val dvirPointMediaDaoProvider: Provider<*>,
    val dvirUtilProvider: Provider<*>,
    val jobSiteDaoProvider: Provider<*>,
    val terminalDaoProvider: Provider<*>,
    val userDaoProvider: Provider<*>,
    val workOrderDaoProvider: Provider<*>,
    val workOrderMediaDaoProvider: Provider<*>,
    val parserUtilsProvider: Provider<*>,
    val code: Int
) : Provider<Any> {
    /**
     * Each case calls get() on its slots in order and casts the results. If one slot holds the
     * wrong type, the cast throws, and any get() calls made before it in that case have already
     * run.
     */
    override fun get(): Any {

        when (this.code) {
            // In case 0 every slot is read as the type its field name suggests, in declaration
            // order. The sixteen values go to NetModule.createGson in that same order.
            0 -> {

                val context = appContextProvider.get() as Context

                val assetDao = assetDaoProvider.get() as AssetDao

                val driverDailyDao = driverDailyDaoProvider.get() as DriverDailyDao

                // Several slots here are cast to concrete _Impl classes rather than interfaces, so
                // the object bound to each must be an instance of that exact class.
                val dailyDocumentMediaDao = dailyDocumentMediaDaoProvider.get() as DriverDailyDocumentMediaDao_Impl

                val driverHistoryDao = driverHistoryDaoProvider.get() as DriverHistoryDao

                val dvirAreaDao = dvirAreaDaoProvider.get() as DvirAreaDao

                val dvirFormDao = dvirFormDaoProvider.get() as DvirFormDao

                val dvirFormMediaDao = dvirFormMediaDaoProvider.get() as DvirFormMediaDao_Impl

                val dvirPointMediaDao = dvirPointMediaDaoProvider.get() as DvirPointMediaDao_Impl

                val dvirUtil = dvirUtilProvider.get() as DvirUtil

                val jobSiteDao = jobSiteDaoProvider.get() as JobSiteDao_Impl

                val terminalDao = terminalDaoProvider.get() as TerminalDao_Impl

                val userDao = userDaoProvider.get() as UserDao

                val workOrderDao = workOrderDaoProvider.get() as WorkOrderDao_Impl

                val workOrderMediaDao = workOrderMediaDaoProvider.get() as WorkOrderMediaDao_Impl

                val parserUtils = parserUtilsProvider.get() as ParserUtils

                // The Gson itself is built by NetModule.createGson, which also hands the finished
                // instance to its DVIR adapter factory.
                return NetModule.createGson(
                    context, assetDao, driverDailyDao, dailyDocumentMediaDao, driverHistoryDao, dvirAreaDao,
                    dvirFormDao, dvirFormMediaDao, dvirPointMediaDao, dvirUtil, jobSiteDao, terminalDao,
                    userDao, workOrderDao, workOrderMediaDao, parserUtils
                )
            }
            // Case 1 builds a DvirUtil, and the slots carry other types here. For example,
            // assetDaoProvider supplies UserUtils, dailyDocumentMediaDaoProvider supplies
            // AssetDao, and terminalDaoProvider supplies the CoroutineDispatcherProvider.
            1 -> {

                val context = appContextProvider.get() as Context

                val userUtils = assetDaoProvider.get() as UserUtils

                val syncHelper = driverDailyDaoProvider.get() as SyncHelper

                val assetDao = dailyDocumentMediaDaoProvider.get() as AssetDao

                val dvirAreaDao = driverHistoryDaoProvider.get() as DvirAreaDao

                val dvirDao = dvirAreaDaoProvider.get() as DvirDao

                val dvirFormDao = dvirFormDaoProvider.get() as DvirFormDao

                val dvirPointDao = dvirFormMediaDaoProvider.get() as DvirPointDao

                val devicePreferences = dvirPointMediaDaoProvider.get() as VtDevicePreferences

                val dispatcherProvider = terminalDaoProvider.get() as CoroutineDispatcherProvider

                // In this case parserUtilsProvider holds VbusEvents, and only its
                // vbusChangedEvents stream is passed on.
                val vbusChangedEvents = (parserUtilsProvider.get() as VbusEvents).vbusChangedEvents

                // Five slots are not resolved here but handed over as providers. DvirUtil can then
                // fetch AccountPropertyUtil, ApplicationState, DvirApiRequest, DvirFormApiRequest
                // and ParserUtils itself when it calls them. Generic type arguments are erased, so
                // these casts do not check the element type, and a wrong dependency surfaces only
                // when DvirUtil calls get() on that provider. The dispatcherProvider, read from
                // the twelfth slot, is passed fourth, ahead of assetDao.
                val result: DvirUtil =
                    DvirUtil(
                        context, userUtils, syncHelper, dispatcherProvider, assetDao, dvirAreaDao, dvirDao, dvirFormDao,
                        dvirPointDao, devicePreferences,
                        dvirUtilProvider as javax.inject.Provider<AccountPropertyUtil>,
                        jobSiteDaoProvider as javax.inject.Provider<ApplicationState>,
                        userDaoProvider as javax.inject.Provider<DvirApiRequest>,
                        workOrderDaoProvider as javax.inject.Provider<DvirFormApiRequest>,
                        workOrderMediaDaoProvider as javax.inject.Provider<ParserUtils>,
                        vbusChangedEvents
                    )
                return result
            }
            // Case 2 builds a HosAlgUpdateManagerFactory and resolves all sixteen slots eagerly.
            // For example, appContextProvider is still the Context, assetDaoProvider now supplies
            // SyncHelper, and userDaoProvider supplies the application CoroutineScope.
            2 -> {

                val context = appContextProvider.get() as Context

                val syncHelper = assetDaoProvider.get() as SyncHelper

                val accountPropertyUtil = driverDailyDaoProvider.get() as AccountPropertyUtil

                val appUtils = dailyDocumentMediaDaoProvider.get() as AppUtils

                val devicePreferences = driverHistoryDaoProvider.get() as VtDevicePreferences

                val driverDailyUtil = dvirAreaDaoProvider.get() as DriverDailyUtil

                val driverHistoryDao = dvirFormDaoProvider.get() as DriverHistoryDao

                val driverCalcDao = dvirFormMediaDaoProvider.get() as DriverCalcDao_Impl

                val driverStatusSender = dvirPointMediaDaoProvider.get() as DriverStatusSender

                val eventFactory = dvirUtilProvider.get() as EventFactory

                val activityInitializerFactory = jobSiteDaoProvider.get() as ActivityInitializerFactory

                val integrationPointsPublisher = terminalDaoProvider.get() as IntegrationPointsPublisher

                val applicationScope = userDaoProvider.get() as CoroutineScope

                val vehicleEvents = workOrderDaoProvider.get() as VehicleEvents

                val vbusEvents = workOrderMediaDaoProvider.get() as VbusEvents

                val userUtils = parserUtilsProvider.get() as UserUtils

                // The constructor takes three streams rather than the event holders: one from
                // VehicleEvents and two from VbusEvents. The holder objects are read only to
                // extract these streams.
                val vehicleUpdatedEvents = vehicleEvents.vehicleUpdatedEvents

                val vbusChangedEvents = vbusEvents.vbusChangedEvents

                val vbusConnectionChangedEvents = vbusEvents.vbusConnectionChangedEvents

                // Argument order differs from slot order. userUtils, read from the last slot, is
                // passed before the three streams, and applicationScope comes just ahead of it.
                val result: HosAlgUpdateManagerFactory =
                    HosAlgUpdateManagerFactory(context, syncHelper, accountPropertyUtil, appUtils, devicePreferences, driverDailyUtil, driverHistoryDao, driverCalcDao, driverStatusSender, eventFactory, activityInitializerFactory, integrationPointsPublisher, applicationScope, userUtils, vehicleUpdatedEvents, vbusChangedEvents, vbusConnectionChangedEvents)
                return result
            }
            else -> {

                // Every code other than 0, 1 and 2 lands here and builds a VbusProcessingFactory.
                // In this case the first slot, named for the Context, holds the application
                // CoroutineScope instead.
                val applicationScope = appContextProvider.get() as CoroutineScope

                val assetDao = assetDaoProvider.get() as AssetDao

                val deviceManagerConnectionStatusDao =
                    driverDailyDaoProvider.get() as DeviceManagerConnectionStatusDao

                val dispatcherProvider =
                    dailyDocumentMediaDaoProvider.get() as CoroutineDispatcherProvider

                val devicePreferences = driverHistoryDaoProvider.get() as VtDevicePreferences

                // dvirAreaDaoProvider supplies EldEventActions here, and the value is passed as
                // the sixth constructor argument.
                val eldEventUtil = dvirAreaDaoProvider.get() as EldEventActions

                val eldMalfunctionDao = dvirFormDaoProvider.get() as EldMalfunctionDao

                val eventFactory = dvirFormMediaDaoProvider.get() as EventFactory

                val activityInitializerFactory = dvirPointMediaDaoProvider.get() as ActivityInitializerFactory

                val integrationPointsPublisher = dvirUtilProvider.get() as IntegrationPointsPublisher

                // jobSiteDaoProvider supplies the VtLocalBroadcastEvents used as the notification
                // helper. terminalDaoProvider supplies SyncHelper and userDaoProvider supplies
                // VbusDataDao.
                val notificationHelper = jobSiteDaoProvider.get() as VtLocalBroadcastEvents

                val syncHelper = terminalDaoProvider.get() as SyncHelper

                val vbusDataDao = userDaoProvider.get() as VbusDataDao

                val vbusProcessingDvirHelper =
                    workOrderDaoProvider.get() as VbusProcessingDvirHelper

                val vehicleEvents = workOrderMediaDaoProvider.get() as VehicleEvents

                val vbusEvents = parserUtilsProvider.get() as VbusEvents

                // Unlike case 2, this case passes the whole VehicleEvents and VbusEvents objects
                // rather than individual streams. Constructor order differs from slot order:
                // devicePreferences comes before dispatcherProvider, vehicleEvents is ninth, and
                // vbusProcessingDvirHelper, read from the fourteenth slot, is last.
                val result: VbusProcessingFactory =
                    VbusProcessingFactory(applicationScope, assetDao, deviceManagerConnectionStatusDao, devicePreferences, dispatcherProvider, eldEventUtil, eldMalfunctionDao, eventFactory, vehicleEvents, activityInitializerFactory, integrationPointsPublisher, notificationHelper, syncHelper, vbusDataDao, vbusEvents, vbusProcessingDvirHelper)
                return result
            }
        }
    }

    /**
     * create always fixes code 0. The other three cases are reached only by calling the primary
     * constructor with an explicit code.
     */
    companion object {
        /** The component's entry for this class's own binding (the first case). */
        @JvmStatic
        fun create(appContextProvider: Provider<*>, assetDaoProvider: Provider<*>, driverDailyDaoProvider: Provider<*>, dailyDocumentMediaDaoProvider: Provider<*>, driverHistoryDaoProvider: Provider<*>, dvirAreaDaoProvider: Provider<*>, dvirFormDaoProvider: Provider<*>, dvirFormMediaDaoProvider: Provider<*>, dvirPointMediaDaoProvider: Provider<*>, dvirUtilProvider: Provider<*>, jobSiteDaoProvider: Provider<*>, terminalDaoProvider: Provider<*>, userDaoProvider: Provider<*>, workOrderDaoProvider: Provider<*>, workOrderMediaDaoProvider: Provider<*>, parserUtilsProvider: Provider<*>): NetModule_CreateGsonFactory =
            NetModule_CreateGsonFactory(appContextProvider, assetDaoProvider, driverDailyDaoProvider, dailyDocumentMediaDaoProvider, driverHistoryDaoProvider, dvirAreaDaoProvider, dvirFormDaoProvider, dvirFormMediaDaoProvider, dvirPointMediaDaoProvider, dvirUtilProvider, jobSiteDaoProvider, terminalDaoProvider, userDaoProvider, workOrderDaoProvider, workOrderMediaDaoProvider, parserUtilsProvider, 0)
    }
}
