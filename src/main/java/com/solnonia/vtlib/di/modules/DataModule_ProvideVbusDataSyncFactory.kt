/*
 * Builds one of thirteen kinds of object behind a single Provider type, chosen by an integer fixed
 * at construction: sync jobs, API request objects, a dialog presenter, a vbus core factory and
 * four compliance tests. Seven wrapped providers are held as untyped slots. Each case fetches from
 * all seven in slot order and casts each result to the type its constructor needs, so what a slot
 * holds depends on the case. Some cases then read event streams or sessions off a fetched object,
 * fill in resource strings, or copy saved state into the new object before returning it. The
 * companion factory always creates the instance for case 0.
 */
package com.solnonia.vtlib.di.modules

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler

import com.google.gson.Gson
import com.solnonia.evvivan.R
import com.solnonia.drivertraq.dialogs.can_additional_hours_dialog.AdditionalHoursPresenter
import com.solnonia.drivertraq.dialogs.can_additional_hours_dialog.CanAdlHoursInputDialog
import com.solnonia.hosrules.model.MalPos
import com.solnonia.vtlib.api.AssetApiRequest
import com.solnonia.vtlib.api.DriverCalcApiRequest
import com.solnonia.vtlib.api.DriverHistoryApiRequest
import com.solnonia.vtlib.api.EldMalfunctionApiRequest
import com.solnonia.vtlib.api.UserApiRequest
import com.solnonia.vtlib.api.VbusDataApiRequest
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.compliance_tests.DataRecordingComplianceTest_a
import com.solnonia.vtlib.compliance_tests.PositionComplianceTest
import com.solnonia.vtlib.compliance_tests.PowerComplianceTest_b
import com.solnonia.vtlib.compliance_tests.SynchronizationComplianceTest_c
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.events.EldEventActions
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.okhttp.OkHttpHelper
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.room.dao.DriverCalcDao_Impl
import com.solnonia.vtlib.room.dao.DriverHistoryDao
import com.solnonia.vtlib.room.dao.DvirFormDao
import com.solnonia.vtlib.room.dao.EldMalfunctionDao
import com.solnonia.vtlib.room.dao.RequestMetricDao_Impl
import com.solnonia.vtlib.room.dao.TerminalDao_Impl
import com.solnonia.vtlib.room.dao.VbusDataDao
import com.solnonia.vtlib.services.service_vbus.VbusCoreFactory
import com.solnonia.vtlib.services.service_vbus.VbusProcessingFactory
import com.solnonia.vtlib.sync.DriverCalcSync
import com.solnonia.vtlib.sync.DriverHistorySync
import com.solnonia.vtlib.sync.DvirFormTemplateSync
import com.solnonia.vtlib.sync.EldMalfunctionSync
import com.solnonia.vtlib.sync.TerminalSync
import com.solnonia.vtlib.sync.VbusDataSync
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.vbus.managers.VbusManagerFactory

import dagger.internal.Provider

import kotlinx.coroutines.CoroutineScope

/**
 * Shared provider for several dependencies; [classId] selects which one [get] builds
 * from the seven wrapped providers.
 */
class DataModule_ProvideVbusDataSyncFactory(
    @JvmField val contextProvider: Provider<*>,
    @JvmField val accountGeneralProvider: Provider<*>,
    @JvmField val accountPropertyUtilProvider: Provider<*>,
    @JvmField val apiRequestProvider: Provider<*>,
    @JvmField val vbusDataDaoProvider: Provider<*>,
    @JvmField val devicePrefsProvider: Provider<*>,
    @JvmField val requestMetricDaoProvider: Provider<*>,
    @JvmField val classId: Int
) : Provider<Any> {
    /**
     * Every call runs a constructor again, so each get returns a new object built from what the
     * seven providers return at that moment. The casts run one at a time in slot order, so a slot
     * of the wrong type throws ClassCastException after the earlier providers have already been
     * invoked, and nothing is returned.
     */
    override fun get(): Any {
        // Only 0 through 11 have their own branch. Every other value, negatives included, falls to
        // the else branch, so classId 12 or -1 builds a SynchronizationComplianceTest_c rather
        // than failing.
        return when (classId) {
            // Case 0 is the only case where all seven slots hold what their field names say. Every
            // other case reuses the same slots for unrelated types, so go by the casts, not the
            // field names.
            0 -> {
                val context = contextProvider.get() as Context
                val general = accountGeneralProvider.get() as AccountGeneral
                val util = accountPropertyUtilProvider.get() as AccountPropertyUtil
                val request = apiRequestProvider.get() as VbusDataApiRequest
                val dao = vbusDataDaoProvider.get() as VbusDataDao
                val preferences = devicePrefsProvider.get() as VtDevicePreferences
                val impl = requestMetricDaoProvider.get() as RequestMetricDao_Impl
                VbusDataSync(context, general, util, request, dao, preferences, impl)
            }

            // Case 1 takes the dialog itself from the first slot and builds its presenter. Here
            // the Context comes from the third slot, not the first.
            1 -> {
                val dialog = contextProvider.get() as CanAdlHoursInputDialog
                val state = accountGeneralProvider.get() as ApplicationState
                val context = accountPropertyUtilProvider.get() as Context
                val actions = apiRequestProvider.get() as EldEventActions
                val factory = vbusDataDaoProvider.get() as EventFactory
                val events = devicePrefsProvider.get() as VbusEvents
                val scope = requestMetricDaoProvider.get() as CoroutineScope
                // Only the foreground session and the vbus-changed stream are passed on, not the
                // whole ApplicationState and VbusEvents. Both are read once here, so if the state
                // later points to another session, the presenter still holds the one read at build
                // time.
                val foregroundSession = state.foregroundSession
                val vbusChangedEvents = events.vbusChangedEvents
                AdditionalHoursPresenter(
                    dialog, context, foregroundSession, actions, factory,
                    vbusChangedEvents, scope
                )
            }

            // Case 2 keeps slot order for its constructor but puts DriverCalcDao_Impl in the slot
            // named for the vbus DAO and DriverHistoryDao in the device-preferences slot.
            2 -> {
                val context = contextProvider.get() as Context
                val general = accountGeneralProvider.get() as AccountGeneral
                val util = accountPropertyUtilProvider.get() as AccountPropertyUtil
                val request = apiRequestProvider.get() as DriverCalcApiRequest
                val impl = vbusDataDaoProvider.get() as DriverCalcDao_Impl
                val dao = devicePrefsProvider.get() as DriverHistoryDao
                val impl1 = requestMetricDaoProvider.get() as RequestMetricDao_Impl
                DriverCalcSync(context, general, util, request, impl, dao, impl1)
            }

            // Cases 3 and 4 share one shape: ApplicationState sits in the second slot, which
            // pushes AccountGeneral and AccountPropertyUtil one slot later than in case 0. The
            // request and DAO types are the only difference between the two cases.
            3 -> {
                val context = contextProvider.get() as Context
                val state = accountGeneralProvider.get() as ApplicationState
                val general = accountPropertyUtilProvider.get() as AccountGeneral
                val util = apiRequestProvider.get() as AccountPropertyUtil
                val request = vbusDataDaoProvider.get() as DriverHistoryApiRequest
                val dao = devicePrefsProvider.get() as DriverHistoryDao
                val impl = requestMetricDaoProvider.get() as RequestMetricDao_Impl
                DriverHistorySync(context, state, general, util, request, dao, impl)
            }

            4 -> {
                val context = contextProvider.get() as Context
                val state = accountGeneralProvider.get() as ApplicationState
                val general = accountPropertyUtilProvider.get() as AccountGeneral
                val util = apiRequestProvider.get() as AccountPropertyUtil
                val request = vbusDataDaoProvider.get() as EldMalfunctionApiRequest
                val dao = devicePrefsProvider.get() as EldMalfunctionDao
                val impl = requestMetricDaoProvider.get() as RequestMetricDao_Impl
                EldMalfunctionSync(context, state, general, util, request, dao, impl)
            }

            // Unlike the sync cases, the request cases take their endpoint strings from app
            // resources through the Context. Changing an endpoint therefore means changing the
            // string resource, not this code.
            5 -> {
                val context = contextProvider.get() as Context
                val general = accountGeneralProvider.get() as AccountGeneral
                val helper = accountPropertyUtilProvider.get() as OkHttpHelper
                val impl = apiRequestProvider.get() as TerminalDao_Impl
                val sync = vbusDataDaoProvider.get() as TerminalSync
                val gson = devicePrefsProvider.get() as Gson
                val provider = requestMetricDaoProvider.get() as CoroutineDispatcherProvider
                // The two resource strings become the first two constructor arguments, in the
                // order read here. Both are plain Strings, so swapping them in the call would
                // still compile.
                val string = context.getString(R.string.api_users)
                val string1 = context.getString(R.string.api_users_permissions)
                UserApiRequest(string, string1, general, helper, impl, sync, gson, provider)
            }

            // In case 6 the dispatcher provider from the last slot becomes the fourth argument,
            // ahead of the DAO, sync and terminal DAO, so constructor order differs from slot
            // order.
            6 -> {
                val context = contextProvider.get() as Context
                val helper = accountGeneralProvider.get() as OkHttpHelper
                val gson = accountPropertyUtilProvider.get() as Gson
                val dao = apiRequestProvider.get() as DvirFormDao
                val sync = vbusDataDaoProvider.get() as DvirFormTemplateSync
                val impl = devicePrefsProvider.get() as TerminalDao_Impl
                val provider = requestMetricDaoProvider.get() as CoroutineDispatcherProvider
                val string = context.getString(R.string.api_equipment)
                AssetApiRequest(string, helper, gson, provider, dao, sync, impl)
            }

            // Case 7 reorders the same way: the dispatcher provider from the last slot is passed
            // right after the endpoint, helper and Gson, before the state, DAO and sync.
            7 -> {
                val context = contextProvider.get() as Context
                val helper = accountGeneralProvider.get() as OkHttpHelper
                val gson = accountPropertyUtilProvider.get() as Gson
                val state = apiRequestProvider.get() as ApplicationState
                val dao = vbusDataDaoProvider.get() as DriverHistoryDao
                val sync = devicePrefsProvider.get() as DriverHistorySync
                val provider = requestMetricDaoProvider.get() as CoroutineDispatcherProvider
                val string = context.getString(R.string.api_driver_calc)
                DriverCalcApiRequest(string, helper, gson, provider, state, dao, sync)
            }

            // Case 8 passes its slots straight through in order. It needs both the
            // VtDevicePreferences wrapper and a platform SharedPreferences, taken from two
            // different slots.
            8 -> {
                val context = contextProvider.get() as Context
                val preferences = accountGeneralProvider.get() as VtDevicePreferences
                val handler = accountPropertyUtilProvider.get() as Handler
                val preferences1 = apiRequestProvider.get() as SharedPreferences
                val session = vbusDataDaoProvider.get() as UserSession
                val factory = devicePrefsProvider.get() as VbusManagerFactory
                val factory1 = requestMetricDaoProvider.get() as VbusProcessingFactory
                VbusCoreFactory(context, preferences, handler, preferences1, session, factory, factory1)
            }

            // Cases 9 and 11 and the else branch fetch the same seven types in the same slot order
            // and differ only in the class built. Each takes the CoroutineScope from the last slot
            // but passes it as the first constructor argument.
            9 -> {
                val session = contextProvider.get() as UserSession
                val handler = accountGeneralProvider.get() as Handler
                val dao = accountPropertyUtilProvider.get() as EldMalfunctionDao
                val preferences = apiRequestProvider.get() as VtDevicePreferences
                val helper = vbusDataDaoProvider.get() as SyncHelper
                val events = devicePrefsProvider.get() as VbusEvents
                val scope = requestMetricDaoProvider.get() as CoroutineScope
                // Two streams are read from the one VbusEvents object and passed as separate
                // arguments, connection changes before vbus changes. The test itself never
                // receives the VbusEvents object.
                val vbusConnectionChangedEvents = events.vbusConnectionChangedEvents
                val vbusChangedEvents = events.vbusChangedEvents
                DataRecordingComplianceTest_a(
                    scope, session, handler, dao, preferences, helper,
                    vbusConnectionChangedEvents, vbusChangedEvents
                )
            }

            // Case 10 differs from the other tests: the scope is in the first slot,
            // ApplicationState takes the place of the Handler, no Handler is fetched at all, and
            // the sync helper comes from the last slot.
            10 -> {
                val scope = contextProvider.get() as CoroutineScope
                val state = accountGeneralProvider.get() as ApplicationState
                val session = accountPropertyUtilProvider.get() as UserSession
                val dao = apiRequestProvider.get() as EldMalfunctionDao
                val preferences = vbusDataDaoProvider.get() as VtDevicePreferences
                val events = devicePrefsProvider.get() as VbusEvents
                val helper = requestMetricDaoProvider.get() as SyncHelper
                val vbusConnectionChangedEvents = events.vbusConnectionChangedEvents
                val vbusChangedEvents = events.vbusChangedEvents
                // MalPos is referenced directly rather than fetched from a slot, and it fills the
                // constructor position where the other tests receive a Handler.
                val pos = MalPos
                val test = PositionComplianceTest(
                    scope, session, pos, dao, preferences,
                    helper, vbusConnectionChangedEvents, vbusChangedEvents
                )
                // Restore the position fault state kept in the application state
                test.distanceKmSinceLastPosition = state.eldPos.distanceKmSinceLastGpsFix
                // These values are read from state.eldPos once, at build time, and set only after
                // the constructor has returned. Nothing running inside the constructor sees them.
                test.isInPosComplianceFault = state.eldPos.isInPosComplianceFault
                test.posComplianceFaultTs = state.eldPos.posComplianceFaultTs
                // The test is returned only after all three fields are set, so callers never get
                // it with its default fault state.
                test
            }

            11 -> {
                val session = contextProvider.get() as UserSession
                val handler = accountGeneralProvider.get() as Handler
                val dao = accountPropertyUtilProvider.get() as EldMalfunctionDao
                val preferences = apiRequestProvider.get() as VtDevicePreferences
                val helper = vbusDataDaoProvider.get() as SyncHelper
                val events = devicePrefsProvider.get() as VbusEvents
                val scope = requestMetricDaoProvider.get() as CoroutineScope
                val vbusConnectionChangedEvents = events.vbusConnectionChangedEvents
                val vbusChangedEvents = events.vbusChangedEvents
                PowerComplianceTest_b(
                    scope, session, handler, dao, preferences, helper,
                    vbusConnectionChangedEvents, vbusChangedEvents
                )
            }

            else -> {
                // As in every branch, a slot that yields null fails its non-null cast here, so no
                // wrapped provider may return null for any case.
                val session = contextProvider.get() as UserSession
                val handler = accountGeneralProvider.get() as Handler
                val dao = accountPropertyUtilProvider.get() as EldMalfunctionDao
                val preferences = apiRequestProvider.get() as VtDevicePreferences
                val helper = vbusDataDaoProvider.get() as SyncHelper
                val events = devicePrefsProvider.get() as VbusEvents
                val scope = requestMetricDaoProvider.get() as CoroutineScope
                val vbusConnectionChangedEvents = events.vbusConnectionChangedEvents
                val vbusChangedEvents = events.vbusChangedEvents
                SynchronizationComplianceTest_c(
                    scope, session, handler, dao, preferences, helper,
                    vbusConnectionChangedEvents, vbusChangedEvents
                )
            }
        }
    }

    /**
     * Only case 0 has a factory method. Instances for other ids must be built with the constructor
     * and an explicit classId, passing the providers in the slot order that case casts them.
     */
    companion object {
        /** The component's entry for this class's own binding (the first case). */
        @JvmStatic
        fun create(contextProvider: Provider<*>, accountGeneralProvider: Provider<*>, accountPropertyUtilProvider: Provider<*>, apiRequestProvider: Provider<*>, vbusDataDaoProvider: Provider<*>, devicePrefsProvider: Provider<*>, requestMetricDaoProvider: Provider<*>): DataModule_ProvideVbusDataSyncFactory =
            DataModule_ProvideVbusDataSyncFactory(contextProvider, accountGeneralProvider, accountPropertyUtilProvider, apiRequestProvider, vbusDataDaoProvider, devicePrefsProvider, requestMetricDaoProvider, 0)
    }
}
