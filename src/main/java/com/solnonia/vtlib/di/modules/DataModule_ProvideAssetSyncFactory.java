/*
 * Builds one of ten objects on demand as a single Dagger Provider, chosen by an integer classId
 * that is fixed at construction. Eight Provider slots are stored by the two constructors, and
 * get() switches on classId, calls the slots that branch needs, casts each value and passes the
 * results to a new instance. Several branches derive arguments first: StateFlow streams pulled
 * from VbusEvents, the foreground session taken from ApplicationState, or a string resource looked
 * up through a Context. classId 0 builds an AssetSync, while the second constructor fixes 9, which
 * reaches the default branch and yields a LogFragmentViewModel.
 */
package com.solnonia.vtlib.di.modules;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.google.gson.Gson;
import com.solnonia.evvivan.R;
import com.solnonia.drivertraq.dialogs.country_cycle_selector_dialog.ZoneCycleSelectorPresenter;
import com.solnonia.drivertraq.dvir.DvirHistoryFragment;
import com.solnonia.drivertraq.dvir.DvirHistoryPresenter;
import com.solnonia.drivertraq.viewlog.LogFragmentViewModel;
import com.solnonia.vtlib.api.AssetApiRequest;
import com.solnonia.vtlib.api.DvirFormHistoryApiRequest;
import com.solnonia.vtlib.api.WorkOrderApiRequest;
import com.solnonia.vtlib.api.serializer.ParserUtils;
import com.solnonia.vtlib.api.serializer.SolnoNiaExceptionParser;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.compliance_tests.UnidentifiedDriverComplianceTest_c;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory;
import com.solnonia.vtlib.events.EldEventActions;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.events.stream.VtLocalBroadcastEvents;
import com.solnonia.vtlib.model.impl.UserSession;
import com.solnonia.vtlib.okhttp.OkHttpHelper;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.room.dao.AssetDao;
import com.solnonia.vtlib.room.dao.DriverHistoryDao;
import com.solnonia.vtlib.room.dao.DvirFormDao;
import com.solnonia.vtlib.room.dao.EldMalfunctionDao;
import com.solnonia.vtlib.room.dao.JobSiteDao_Impl;
import com.solnonia.vtlib.room.dao.RequestMetricDao_Impl;
import com.solnonia.vtlib.room.dao.WorkOrderMediaDao_Impl;
import com.solnonia.vtlib.services.service_driver_status.DriverStatusSender;
import com.solnonia.vtlib.services.service_personal_use_limit.CanPersonalConveyanceCore;
import com.solnonia.vtlib.services.service_vbus.VbusProcessingDvirHelper;
import com.solnonia.vtlib.sync.AssetSync;
import com.solnonia.vtlib.sync.JobSiteSync;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.DriverDailyUtil;
import com.solnonia.vtlib.util.EquipmentUtil;
import com.solnonia.vtlib.util.NetworkUtils;
import com.solnonia.vtlib.util.UserUtils;

import dagger.internal.DelegateFactory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.StateFlow;

import okhttp3.OkHttpClient;

/**
 * Holds no mutable state. Each get() call returns a newly constructed object, and nothing in this
 * class caches it.
 */
public final class DataModule_ProvideAssetSyncFactory implements Provider {
    /**
     * Slot names follow the classId 0 branch, and other branches reuse each slot for a different
     * type. This slot, for example, is an AssetDao in classId 1, an OkHttpHelper in 4 and a
     * CoroutineScope in the default branch.
     */
    public final Provider appStateProvider;
    public final Provider accountGeneralProvider;
    public final Provider accountPropertyUtilProvider;
    public final Provider contextProvider;
    public final Provider apiRequestProvider;
    public final Provider requestMetricDaoProvider;
    public final Provider assetDaoProvider;
    /**
     * This is the one slot that a branch hands on without calling: classId 1 gives the Provider
     * object itself to EquipmentUtil. Every other branch calls get() on it like the rest.
     */
    public final Provider driverDailyUtilProvider;
    /**
     * Values 0 to 8 pick their own case in get(). Any other value, including the 9 set by the
     * second constructor, falls to the default branch.
     */
    public final int classId;

    /**
     * Takes classId as its last argument, and create() passes 0 here. The parameters are listed in
     * a different order from the fields, but each one is stored by name.
     */
    public DataModule_ProvideAssetSyncFactory(Provider contextProvider, Provider appStateProvider, Provider accountGeneralProvider, Provider accountPropertyUtilProvider, Provider apiRequestProvider, Provider assetDaoProvider, Provider driverDailyUtilProvider, Provider requestMetricDaoProvider, int i) {
        this.classId = i;
        this.contextProvider = contextProvider;
        this.appStateProvider = appStateProvider;
        this.accountGeneralProvider = accountGeneralProvider;
        this.accountPropertyUtilProvider = accountPropertyUtilProvider;
        this.apiRequestProvider = apiRequestProvider;
        this.requestMetricDaoProvider = requestMetricDaoProvider;
        this.assetDaoProvider = assetDaoProvider;
        this.driverDailyUtilProvider = driverDailyUtilProvider;
    }

    /**
     * Fixes classId to 9 for the default branch. That branch reads the DelegateFactory in the
     * accountPropertyUtil slot as a DriverStatusSender, and the
     * AppModule_ProvidesEldEventActionsFactory in the requestMetricDao slot as EldEventActions, so
     * these two arguments must stay in those slots.
     */
    public DataModule_ProvideAssetSyncFactory(Provider contextProvider, Provider appStateProvider, Provider accountGeneralProvider, DelegateFactory accountPropertyUtilProvider, AppModule_ProvidesEldEventActionsFactory requestMetricDaoProvider, Provider apiRequestProvider, Provider assetDaoProvider, Provider driverDailyUtilProvider) {
        this.classId = 9;
        this.contextProvider = contextProvider;
        this.appStateProvider = appStateProvider;
        this.accountGeneralProvider = accountGeneralProvider;
        this.accountPropertyUtilProvider = accountPropertyUtilProvider;
        this.requestMetricDaoProvider = requestMetricDaoProvider;
        this.apiRequestProvider = apiRequestProvider;
        this.assetDaoProvider = assetDaoProvider;
        this.driverDailyUtilProvider = driverDailyUtilProvider;
    }

    /**
     * Every branch except classId 1 calls get() once on all eight slots; classId 1 leaves the
     * driverDailyUtil slot uncalled. Each value is cast explicitly, so a slot holding the wrong
     * type throws ClassCastException at that cast, before any later slot is read.
     */
    @Override
    public final Object get() {
        switch (this.classId) {
            case 0:
                Object contextObj = this.contextProvider.get();
                Context context = (Context) contextObj;
                Object applicationStateObj = this.appStateProvider.get();
                ApplicationState applicationState = (ApplicationState) applicationStateObj;
                Object accountGeneralObj = this.accountGeneralProvider.get();
                AccountGeneral accountGeneral = (AccountGeneral) accountGeneralObj;
                Object accountPropertyUtilObj = this.accountPropertyUtilProvider.get();
                AccountPropertyUtil accountPropertyUtil = (AccountPropertyUtil) accountPropertyUtilObj;
                Object assetApiRequestObj = this.apiRequestProvider.get();
                AssetApiRequest assetApiRequest = (AssetApiRequest) assetApiRequestObj;
                Object assetDaoObj = this.assetDaoProvider.get();
                AssetDao assetDao = (AssetDao) assetDaoObj;
                Object driverDailyUtilObj = this.driverDailyUtilProvider.get();
                DriverDailyUtil driverDailyUtil = (DriverDailyUtil) driverDailyUtilObj;
                Object requestMetricDaoObj = this.requestMetricDaoProvider.get();
                // The cast targets the concrete RequestMetricDao_Impl class, so this slot must
                // yield that class or a subclass of it.
                RequestMetricDao_Impl requestMetricDao = (RequestMetricDao_Impl) requestMetricDaoObj;
                // The reads and the constructor arguments line up one to one in this branch, which
                // is why the slot names describe classId 0.
                return new AssetSync(context, applicationState, accountGeneral, accountPropertyUtil, assetApiRequest, assetDao, driverDailyUtil, requestMetricDao);
            case 1:
                // Here the context slot is read as a CoroutineScope and the appState slot as an
                // AssetDao; the branch builds an EquipmentUtil.
                Object coroutineScopeObj = this.contextProvider.get();
                CoroutineScope coroutineScope = (CoroutineScope) coroutineScopeObj;
                Object assetDao2Obj = this.appStateProvider.get();
                AssetDao assetDao2 = (AssetDao) assetDao2Obj;
                Object assetApiRequest2Obj = this.accountGeneralProvider.get();
                AssetApiRequest assetApiRequest2 = (AssetApiRequest) assetApiRequest2Obj;
                Object dvirFormDaoObj = this.accountPropertyUtilProvider.get();
                DvirFormDao dvirFormDao = (DvirFormDao) dvirFormDaoObj;
                Object eventFactoryObj = this.apiRequestProvider.get();
                EventFactory eventFactory = (EventFactory) eventFactoryObj;
                Object syncHelperObj = this.assetDaoProvider.get();
                SyncHelper syncHelper = (SyncHelper) syncHelperObj;
                Object vbusEventsObj = this.requestMetricDaoProvider.get();
                VbusEvents vbusEvents = (VbusEvents) vbusEventsObj;
                Object companion = EquipmentUtil.Companion;
                // Only this StateFlow is handed to EquipmentUtil, so it receives the vbus-changed
                // stream but no reference to the VbusEvents object.
                StateFlow vbusChangedEvents = vbusEvents.getVbusChangedEvents();
                // The provider itself is passed, so the daily util is resolved lazily
                return new EquipmentUtil(coroutineScope, assetDao2, assetApiRequest2, dvirFormDao, eventFactory, syncHelper, this.driverDailyUtilProvider, vbusChangedEvents);
            case 2:
                // Takes the DvirHistoryFragment from the context slot and builds its presenter.
                Object dvirHistoryFragmentObj = this.contextProvider.get();
                DvirHistoryFragment dvirHistoryFragment = (DvirHistoryFragment) dvirHistoryFragmentObj;
                Object dvirFormHistoryApiRequestObj = this.appStateProvider.get();
                DvirFormHistoryApiRequest dvirFormHistoryApiRequest = (DvirFormHistoryApiRequest) dvirFormHistoryApiRequestObj;
                Object accountPropertyUtil2Obj = this.accountGeneralProvider.get();
                AccountPropertyUtil accountPropertyUtil2 = (AccountPropertyUtil) accountPropertyUtil2Obj;
                // This slot must supply an EquipmentUtil, the type that classId 1 of this same
                // class builds.
                Object equipmentUtilObj = this.accountPropertyUtilProvider.get();
                EquipmentUtil equipmentUtil = (EquipmentUtil) equipmentUtilObj;
                Object networkUtilsObj = this.apiRequestProvider.get();
                NetworkUtils networkUtils = (NetworkUtils) networkUtilsObj;
                Object userUtilsObj = this.assetDaoProvider.get();
                UserUtils userUtils = (UserUtils) userUtilsObj;
                Object coroutineDispatcherProviderObj = this.driverDailyUtilProvider.get();
                CoroutineDispatcherProvider coroutineDispatcherProvider = (CoroutineDispatcherProvider) coroutineDispatcherProviderObj;
                Object coroutineScope2Obj = this.requestMetricDaoProvider.get();
                CoroutineScope coroutineScope2 = (CoroutineScope) coroutineScope2Obj;
                // coroutineScope2 was read after the dispatcher provider but is passed before it,
                // to match the presenter constructor's parameter order.
                return new DvirHistoryPresenter(dvirHistoryFragment, dvirFormHistoryApiRequest, accountPropertyUtil2, equipmentUtil, networkUtils, userUtils, coroutineScope2, coroutineDispatcherProvider);
            case 3:
                // Builds an OkHttpHelper from all eight values, passed in the order read. Here the
                // appState slot carries the OkHttpClient and the accountGeneral slot the
                // AccountManager.
                Object context2Obj = this.contextProvider.get();
                Context context2 = (Context) context2Obj;
                Object okHttpClientObj = this.appStateProvider.get();
                OkHttpClient okHttpClient = (OkHttpClient) okHttpClientObj;
                Object accountManagerObj = this.accountGeneralProvider.get();
                AccountManager accountManager = (AccountManager) accountManagerObj;
                Object accountGeneral2Obj = this.accountPropertyUtilProvider.get();
                AccountGeneral accountGeneral2 = (AccountGeneral) accountGeneral2Obj;
                Object vtDevicePreferencesObj = this.apiRequestProvider.get();
                VtDevicePreferences vtDevicePreferences = (VtDevicePreferences) vtDevicePreferencesObj;
                Object solnoNiaExceptionParserObj = this.assetDaoProvider.get();
                SolnoNiaExceptionParser solnoNiaExceptionParser = (SolnoNiaExceptionParser) solnoNiaExceptionParserObj;
                Object coroutineDispatcherProvider2Obj = this.driverDailyUtilProvider.get();
                CoroutineDispatcherProvider coroutineDispatcherProvider2 = (CoroutineDispatcherProvider) coroutineDispatcherProvider2Obj;
                Object vtLocalBroadcastEventsObj = this.requestMetricDaoProvider.get();
                VtLocalBroadcastEvents vtLocalBroadcastEvents = (VtLocalBroadcastEvents) vtLocalBroadcastEventsObj;
                return new OkHttpHelper(context2, okHttpClient, accountManager, accountGeneral2, vtDevicePreferences, solnoNiaExceptionParser, coroutineDispatcherProvider2, vtLocalBroadcastEvents);
            case 4:
                Object context3Obj = this.contextProvider.get();
                Context context3 = (Context) context3Obj;
                Object okHttpHelperObj = this.appStateProvider.get();
                // The appState slot must yield an OkHttpHelper, the type that classId 3 builds.
                OkHttpHelper okHttpHelper = (OkHttpHelper) okHttpHelperObj;
                Object gsonObj = this.accountGeneralProvider.get();
                Gson gson = (Gson) gsonObj;
                Object jobSiteSyncObj = this.accountPropertyUtilProvider.get();
                JobSiteSync jobSiteSync = (JobSiteSync) jobSiteSyncObj;
                Object jobSiteDaoObj = this.apiRequestProvider.get();
                JobSiteDao_Impl jobSiteDao = (JobSiteDao_Impl) jobSiteDaoObj;
                Object workOrderMediaDaoObj = this.assetDaoProvider.get();
                WorkOrderMediaDao_Impl workOrderMediaDao = (WorkOrderMediaDao_Impl) workOrderMediaDaoObj;
                Object parserUtilsObj = this.driverDailyUtilProvider.get();
                ParserUtils parserUtils = (ParserUtils) parserUtilsObj;
                Object coroutineDispatcherProvider3Obj = this.requestMetricDaoProvider.get();
                CoroutineDispatcherProvider coroutineDispatcherProvider3 = (CoroutineDispatcherProvider) coroutineDispatcherProvider3Obj;
                // The Context is used only for this resource lookup and is not passed to
                // WorkOrderApiRequest. The string it returns becomes the request's first
                // constructor argument.
                String string = context3.getString(R.string.api_workorders);
                // The dispatcher provider, read last, is passed fourth, and jobSiteDao comes
                // before jobSiteSync even though they were read in the opposite order. Both follow
                // the constructor's signature.
                return new WorkOrderApiRequest(string, okHttpHelper, gson, coroutineDispatcherProvider3, jobSiteDao, jobSiteSync, workOrderMediaDao, parserUtils);
            case 5:
                // Builds a VbusProcessingDvirHelper from all eight values, passed exactly in the
                // order they are read.
                Object accountPropertyUtil3Obj = this.contextProvider.get();
                AccountPropertyUtil accountPropertyUtil3 = (AccountPropertyUtil) accountPropertyUtil3Obj;
                Object context4Obj = this.appStateProvider.get();
                Context context4 = (Context) context4Obj;
                Object coroutineScope3Obj = this.accountGeneralProvider.get();
                CoroutineScope coroutineScope3 = (CoroutineScope) coroutineScope3Obj;
                Object applicationState2Obj = this.accountPropertyUtilProvider.get();
                ApplicationState applicationState2 = (ApplicationState) applicationState2Obj;
                Object vtDevicePreferences2Obj = this.apiRequestProvider.get();
                VtDevicePreferences vtDevicePreferences2 = (VtDevicePreferences) vtDevicePreferences2Obj;
                Object coroutineDispatcherProvider4Obj = this.assetDaoProvider.get();
                CoroutineDispatcherProvider coroutineDispatcherProvider4 = (CoroutineDispatcherProvider) coroutineDispatcherProvider4Obj;
                Object eventFactory2Obj = this.driverDailyUtilProvider.get();
                EventFactory eventFactory2 = (EventFactory) eventFactory2Obj;
                Object activityInitializerFactoryObj = this.requestMetricDaoProvider.get();
                ActivityInitializerFactory activityInitializerFactory = (ActivityInitializerFactory) activityInitializerFactoryObj;
                return new VbusProcessingDvirHelper(accountPropertyUtil3, context4, coroutineScope3, applicationState2, vtDevicePreferences2, coroutineDispatcherProvider4, eventFactory2, activityInitializerFactory);
            case 6:
                // Builds a CanPersonalConveyanceCore. The Handler comes from the driverDailyUtil
                // slot and VbusEvents from the requestMetricDao slot.
                Object context5Obj = this.contextProvider.get();
                Context context5 = (Context) context5Obj;
                Object coroutineScope4Obj = this.appStateProvider.get();
                CoroutineScope coroutineScope4 = (CoroutineScope) coroutineScope4Obj;
                Object activityInitializerFactory2Obj = this.accountGeneralProvider.get();
                ActivityInitializerFactory activityInitializerFactory2 = (ActivityInitializerFactory) activityInitializerFactory2Obj;
                Object vtDevicePreferences3Obj = this.accountPropertyUtilProvider.get();
                VtDevicePreferences vtDevicePreferences3 = (VtDevicePreferences) vtDevicePreferences3Obj;
                Object sharedPreferencesObj = this.apiRequestProvider.get();
                SharedPreferences sharedPreferences = (SharedPreferences) sharedPreferencesObj;
                Object userSessionObj = this.assetDaoProvider.get();
                UserSession userSession = (UserSession) userSessionObj;
                Object handlerObj = this.driverDailyUtilProvider.get();
                Handler handler = (Handler) handlerObj;
                Object vbusEvents2Obj = this.requestMetricDaoProvider.get();
                VbusEvents vbusEvents2 = (VbusEvents) vbusEvents2Obj;
                // Two StateFlows are pulled from the same VbusEvents instance and passed
                // separately, so the core receives both streams but not VbusEvents itself.
                StateFlow vbusChangedEvents2 = vbusEvents2.getVbusChangedEvents();
                StateFlow vbusConnectionChangedEvents = vbusEvents2.getVbusConnectionChangedEvents();
                // context5 was read first but is passed third, after the coroutine scope and the
                // activity initializer factory.
                return new CanPersonalConveyanceCore(coroutineScope4, activityInitializerFactory2, context5, vtDevicePreferences3, sharedPreferences, userSession, handler, vbusChangedEvents2, vbusConnectionChangedEvents);
            case 7:
                // Builds an UnidentifiedDriverComplianceTest_c. The UserSession comes from the
                // context slot, and the CoroutineScope, read last, is passed first.
                Object userSession2Obj = this.contextProvider.get();
                UserSession userSession2 = (UserSession) userSession2Obj;
                Object handler2Obj = this.appStateProvider.get();
                Handler handler2 = (Handler) handler2Obj;
                Object driverHistoryDaoObj = this.accountGeneralProvider.get();
                DriverHistoryDao driverHistoryDao = (DriverHistoryDao) driverHistoryDaoObj;
                Object eldMalfunctionDaoObj = this.accountPropertyUtilProvider.get();
                EldMalfunctionDao eldMalfunctionDao = (EldMalfunctionDao) eldMalfunctionDaoObj;
                Object vtDevicePreferences4Obj = this.apiRequestProvider.get();
                VtDevicePreferences vtDevicePreferences4 = (VtDevicePreferences) vtDevicePreferences4Obj;
                Object syncHelper2Obj = this.assetDaoProvider.get();
                SyncHelper syncHelper2 = (SyncHelper) syncHelper2Obj;
                Object vbusEvents3Obj = this.driverDailyUtilProvider.get();
                VbusEvents vbusEvents3 = (VbusEvents) vbusEvents3Obj;
                Object coroutineScope5Obj = this.requestMetricDaoProvider.get();
                CoroutineScope coroutineScope5 = (CoroutineScope) coroutineScope5Obj;
                // The connection-changed flow is taken before the changed flow here, the reverse
                // of classId 6. This matches the order in which the compliance test's constructor
                // takes them.
                StateFlow vbusConnectionChangedEvents2 = vbusEvents3.getVbusConnectionChangedEvents();
                StateFlow vbusChangedEvents3 = vbusEvents3.getVbusChangedEvents();
                return new UnidentifiedDriverComplianceTest_c(coroutineScope5, userSession2, handler2, driverHistoryDao, eldMalfunctionDao, vtDevicePreferences4, syncHelper2, vbusConnectionChangedEvents2, vbusChangedEvents3);
            case 8:
                Object accountPropertyUtil4Obj = this.contextProvider.get();
                // Builds a ZoneCycleSelectorPresenter. The ApplicationState read from the appState
                // slot is used only to get the session and is not passed on.
                AccountPropertyUtil accountPropertyUtil4 = (AccountPropertyUtil) accountPropertyUtil4Obj;
                Object applicationState3Obj = this.appStateProvider.get();
                ApplicationState applicationState3 = (ApplicationState) applicationState3Obj;
                Object coroutineScope6Obj = this.accountGeneralProvider.get();
                CoroutineScope coroutineScope6 = (CoroutineScope) coroutineScope6Obj;
                Object driverDailyUtil2Obj = this.accountPropertyUtilProvider.get();
                DriverDailyUtil driverDailyUtil2 = (DriverDailyUtil) driverDailyUtil2Obj;
                Object eventFactory3Obj = this.apiRequestProvider.get();
                EventFactory eventFactory3 = (EventFactory) eventFactory3Obj;
                Object syncHelper3Obj = this.assetDaoProvider.get();
                SyncHelper syncHelper3 = (SyncHelper) syncHelper3Obj;
                Object vbusEvents4Obj = this.driverDailyUtilProvider.get();
                VbusEvents vbusEvents4 = (VbusEvents) vbusEvents4Obj;
                Object vtDevicePreferences5Obj = this.requestMetricDaoProvider.get();
                VtDevicePreferences vtDevicePreferences5 = (VtDevicePreferences) vtDevicePreferences5Obj;
                // The session is fetched once, while the presenter is built. The presenter keeps
                // whatever getForegroundSession returned at that moment, and later changes in
                // ApplicationState do not replace that reference.
                UserSession foregroundSession = applicationState3.getForegroundSession();
                StateFlow vbusChangedEvents4 = vbusEvents4.getVbusChangedEvents();
                return new ZoneCycleSelectorPresenter(accountPropertyUtil4, coroutineScope6, driverDailyUtil2, eventFactory3, syncHelper3, foregroundSession, vbusChangedEvents4, vtDevicePreferences5);
            // Reached for any classId outside 0 to 8. For example, the second constructor stores
            // 9, so get() lands here and builds a LogFragmentViewModel.
            default:
                Object applicationState4Obj = this.contextProvider.get();
                ApplicationState applicationState4 = (ApplicationState) applicationState4Obj;
                Object coroutineScope7Obj = this.appStateProvider.get();
                CoroutineScope coroutineScope7 = (CoroutineScope) coroutineScope7Obj;
                Object driverDailyUtil3Obj = this.accountGeneralProvider.get();
                DriverDailyUtil driverDailyUtil3 = (DriverDailyUtil) driverDailyUtil3Obj;
                Object driverStatusSenderObj = this.accountPropertyUtilProvider.get();
                DriverStatusSender driverStatusSender = (DriverStatusSender) driverStatusSenderObj;
                // The requestMetricDao slot is read before apiRequest here, out of slot order.
                // With the second constructor this slot holds the EldEventActions factory.
                Object eldEventActionsObj = this.requestMetricDaoProvider.get();
                EldEventActions eldEventActions = (EldEventActions) eldEventActionsObj;
                Object eventFactory4Obj = this.apiRequestProvider.get();
                EventFactory eventFactory4 = (EventFactory) eventFactory4Obj;
                Object syncHelper4Obj = this.assetDaoProvider.get();
                SyncHelper syncHelper4 = (SyncHelper) syncHelper4Obj;
                Object vbusEvents5Obj = this.driverDailyUtilProvider.get();
                VbusEvents vbusEvents5 = (VbusEvents) vbusEvents5Obj;
                // As in classId 8, the foreground session is captured at build time, and
                // ApplicationState serves only to fetch it.
                UserSession foregroundSession2 = applicationState4.getForegroundSession();
                StateFlow vbusChangedEvents5 = vbusEvents5.getVbusChangedEvents();
                return new LogFragmentViewModel(foregroundSession2, coroutineScope7, driverDailyUtil3, driverStatusSender, eldEventActions, eventFactory4, syncHelper4, vbusChangedEvents5);
        }
    }

    /**
     * The component's entry for this class's own binding (classId 0); the providers go into the slots
     * in the order that binding reads them.
     */
    public static DataModule_ProvideAssetSyncFactory create(Provider contextProvider, Provider appStateProvider, Provider accountGeneralProvider, Provider accountPropertyUtilProvider, Provider apiRequestProvider, Provider assetDaoProvider, Provider driverDailyUtilProvider, Provider requestMetricDaoProvider) {
        // For example, create(c, s, g, p, a, d, u, m) stores c in contextProvider and m in
        // requestMetricDaoProvider. get() then reads c as a Context and m as a
        // RequestMetricDao_Impl, and returns an AssetSync.
        return new DataModule_ProvideAssetSyncFactory(contextProvider, appStateProvider, accountGeneralProvider, accountPropertyUtilProvider, apiRequestProvider, assetDaoProvider, driverDailyUtilProvider, requestMetricDaoProvider, 0);
    }
}
