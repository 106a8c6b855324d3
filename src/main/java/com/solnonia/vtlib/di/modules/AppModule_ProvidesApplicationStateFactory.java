/*
 * Builds an ApplicationState on demand through Dagger's Provider interface from twenty-two
 * injected dependencies. Each constructor argument has its own named slot. get() reads all slots
 * in field order, casts each to its declared type and passes them to the ApplicationState
 * constructor in that same order. The instance holds only these provider references and caches
 * nothing, so nothing here makes repeated get() calls return the same ApplicationState. Unlike the
 * shared factories in this package, it has no classId and no branching.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.solnonia.hos_integration.util.IntegrationPointsPublisher;
import com.solnonia.vtlib.api.AccountPropertyApiRequest;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.di.factories.UserSessionFactory;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.events.stream.VehicleEvents;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.room.dao.DriverHistoryDao;
import com.solnonia.vtlib.room.dao.LoggedInUserDao;
import com.solnonia.vtlib.room.dao.UserDao;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.AppUtils;
import com.solnonia.vtlib.util.AssetStatusUtil;
import com.solnonia.vtlib.util.DriverDailyUtil;
import com.solnonia.vtlib.util.EquipmentUtil;

import dagger.internal.DelegateFactory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineScope;

/**
 * One binding per class: every slot has a single fixed type, so the field names match the casts in
 * get().
 */
public final class AppModule_ProvidesApplicationStateFactory implements Provider {
    /**
     * Slot order is a positional contract between create(), the constructor and get(). All fields
     * are raw Provider, so the compiler cannot tell two swapped slots apart.
     */
    public final Provider contextProvider;
    public final Provider accountPropertyApiRequestProvider;
    public final Provider accountGeneralProvider;
    public final Provider acctPropUtilsProvider;
    public final Provider applicationScopeProvider;
    public final Provider dispatcherProvider;
    /**
     * In this document AppUtils is built by AppModule_ProvidesAppUtilsFactory with classId 0, and
     * that class's classId 1 branch in turn asks for an ApplicationState.
     */
    public final Provider appUtilsProvider;
    public final Provider assetStatusUtilProvider;
    public final Provider driverDailyUtilProvider;
    public final Provider driverHistoryDaoProvider;
    public final Provider equipmentUtilsProvider;
    public final Provider eventFactoryProvider;
    public final Provider crashlyticsProvider;
    public final Provider integrationPointsPublisherProvider;
    public final Provider loggedInUserDaoProvider;
    /**
     * Must yield android.content.SharedPreferences, the same type that the VtDevicePreferences
     * binding in AppModule_ProvidesCheckUtilFactory takes as its second input.
     */
    public final Provider sharedPrefsProvider;
    public final Provider syncHelperProvider;
    public final Provider userDaoProvider;
    public final Provider userSessionFactoryProvider;
    public final Provider vehicleEventsProvider;
    public final Provider vbusEventsProvider;
    public final Provider vtDevicePrefsProvider;

    /**
     * Keeps the twenty-two references as given, with no null check and no call into any of them;
     * problems show up only when get() runs.
     */
    public AppModule_ProvidesApplicationStateFactory(Provider contextProvider, Provider accountPropertyApiRequestProvider, Provider accountGeneralProvider, Provider acctPropUtilsProvider, Provider applicationScopeProvider, Provider dispatcherProvider, Provider appUtilsProvider, Provider assetStatusUtilProvider, Provider driverDailyUtilProvider, Provider driverHistoryDaoProvider, Provider equipmentUtilsProvider, Provider eventFactoryProvider, Provider crashlyticsProvider, Provider integrationPointsPublisherProvider, Provider loggedInUserDaoProvider, Provider sharedPrefsProvider, Provider syncHelperProvider, Provider userDaoProvider, Provider userSessionFactoryProvider, Provider vehicleEventsProvider, Provider vbusEventsProvider, Provider vtDevicePrefsProvider) {
        this.contextProvider = contextProvider;
        this.accountPropertyApiRequestProvider = accountPropertyApiRequestProvider;
        this.accountGeneralProvider = accountGeneralProvider;
        this.acctPropUtilsProvider = acctPropUtilsProvider;
        this.applicationScopeProvider = applicationScopeProvider;
        this.dispatcherProvider = dispatcherProvider;
        this.appUtilsProvider = appUtilsProvider;
        this.assetStatusUtilProvider = assetStatusUtilProvider;
        this.driverDailyUtilProvider = driverDailyUtilProvider;
        this.driverHistoryDaoProvider = driverHistoryDaoProvider;
        this.equipmentUtilsProvider = equipmentUtilsProvider;
        this.eventFactoryProvider = eventFactoryProvider;
        this.crashlyticsProvider = crashlyticsProvider;
        this.integrationPointsPublisherProvider = integrationPointsPublisherProvider;
        this.loggedInUserDaoProvider = loggedInUserDaoProvider;
        this.sharedPrefsProvider = sharedPrefsProvider;
        this.syncHelperProvider = syncHelperProvider;
        this.userDaoProvider = userDaoProvider;
        this.userSessionFactoryProvider = userSessionFactoryProvider;
        this.vehicleEventsProvider = vehicleEventsProvider;
        this.vbusEventsProvider = vbusEventsProvider;
        this.vtDevicePrefsProvider = vtDevicePrefsProvider;
    }

    @Override
    public final Object get() {
        // Each get() call asks every provider once, top to bottom, before constructing anything.
        // If one provider throws, the later ones are not called and no ApplicationState is made.
        Context context = (Context)this.contextProvider.get();
        AccountPropertyApiRequest accountPropertyApiRequest = (AccountPropertyApiRequest)this.accountPropertyApiRequestProvider.get();
        AccountGeneral accountGeneral = (AccountGeneral)this.accountGeneralProvider.get();
        AccountPropertyUtil acctPropUtils = (AccountPropertyUtil)this.acctPropUtilsProvider.get();
        // The application scope and the dispatcher provider come from separate slots; the
        // event-stream bindings in AppModule_ProvidesCheckUtilFactory take the same pair.
        CoroutineScope applicationScope = (CoroutineScope)this.applicationScopeProvider.get();
        CoroutineDispatcherProvider dispatcher = (CoroutineDispatcherProvider)this.dispatcherProvider.get();
        AppUtils appUtils = (AppUtils)this.appUtilsProvider.get();
        AssetStatusUtil assetStatusUtil = (AssetStatusUtil)this.assetStatusUtilProvider.get();
        DriverDailyUtil driverDailyUtil = (DriverDailyUtil)this.driverDailyUtilProvider.get();
        DriverHistoryDao driverHistoryDao = (DriverHistoryDao)this.driverHistoryDaoProvider.get();
        EquipmentUtil equipmentUtil = (EquipmentUtil)this.equipmentUtilsProvider.get();
        EventFactory eventFactory = (EventFactory)this.eventFactoryProvider.get();
        // The argument order below matches this fetch order one for one, including crashlytics
        // right after eventFactory; in the AppUtils binding the two orders differ.
        FirebaseCrashlytics crashlytics = (FirebaseCrashlytics)this.crashlyticsProvider.get();
        // The publisher type comes from the hos_integration package, so this binding brings that
        // package's publisher into the application state.
        IntegrationPointsPublisher integrationPointsPublisher = (IntegrationPointsPublisher)this.integrationPointsPublisherProvider.get();
        LoggedInUserDao loggedInUserDao = (LoggedInUserDao)this.loggedInUserDaoProvider.get();
        SharedPreferences sharedPrefs = (SharedPreferences)this.sharedPrefsProvider.get();
        SyncHelper syncHelper = (SyncHelper)this.syncHelperProvider.get();
        UserDao userDao = (UserDao)this.userDaoProvider.get();
        UserSessionFactory userSessionFactory = (UserSessionFactory)this.userSessionFactoryProvider.get();
        VehicleEvents vehicleEvents = (VehicleEvents)this.vehicleEventsProvider.get();
        // VbusEvents is passed whole here, whereas the AppUtils binding passes only two streams
        // taken from it.
        VbusEvents vbusEvents = (VbusEvents)this.vbusEventsProvider.get();
        VtDevicePreferences vtDevicePrefs = (VtDevicePreferences)this.vtDevicePrefsProvider.get();
        // The casts succeed only if each provider returns the declared type; a mismatch throws
        // ClassCastException at the cast, before this constructor is reached.
        return new ApplicationState(context, accountPropertyApiRequest, accountGeneral, acctPropUtils, applicationScope, dispatcher, appUtils, assetStatusUtil, driverDailyUtil, driverHistoryDao, equipmentUtil, eventFactory, crashlytics, integrationPointsPublisher, loggedInUserDao, sharedPrefs, syncHelper, userDao, userSessionFactory, vehicleEvents, vbusEvents, vtDevicePrefs);
    }

    /**
     * The component's entry for this class's own binding; the providers go into the slots
     * in the order that binding reads them.
     */
    public static AppModule_ProvidesApplicationStateFactory create(Provider contextProvider, Provider accountPropertyApiRequestProvider, Provider accountGeneralProvider, Provider acctPropUtilsProvider, Provider applicationScopeProvider, Provider dispatcherProvider, Provider appUtilsProvider, Provider assetStatusUtilProvider, Provider driverDailyUtilProvider, Provider driverHistoryDaoProvider, Provider equipmentUtilsProvider, Provider eventFactoryProvider, Provider crashlyticsProvider, Provider integrationPointsPublisherProvider, Provider loggedInUserDaoProvider, Provider sharedPrefsProvider, Provider syncHelperProvider, Provider userDaoProvider, Provider userSessionFactoryProvider, Provider vehicleEventsProvider, Provider vbusEventsProvider, Provider vtDevicePrefsProvider) {
        // Passes the twenty-two providers through unchanged. Callers must supply them in the
        // constructor's order, since every parameter has the same raw type.
        return new AppModule_ProvidesApplicationStateFactory(contextProvider, accountPropertyApiRequestProvider, accountGeneralProvider, acctPropUtilsProvider, applicationScopeProvider, dispatcherProvider, appUtilsProvider, assetStatusUtilProvider, driverDailyUtilProvider, driverHistoryDaoProvider, equipmentUtilsProvider, eventFactoryProvider, crashlyticsProvider, integrationPointsPublisherProvider, loggedInUserDaoProvider, sharedPrefsProvider, syncHelperProvider, userDaoProvider, userSessionFactoryProvider, vehicleEventsProvider, vbusEventsProvider, vtDevicePrefsProvider);
    }
}
