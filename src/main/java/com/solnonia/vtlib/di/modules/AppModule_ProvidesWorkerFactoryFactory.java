/*
 * Builds one of four objects on demand as a single Dagger Provider, chosen by an integer classId
 * that is fixed when the instance is made. Eleven Provider slots are filled by a constructor.
 * get() switches on classId, calls get() once on each slot, casts each result to the type that
 * branch expects, and passes the values to a new instance's constructor. classId 0 yields a
 * VtWorkerFactory, 1 a BorderCrossingUtil, 2 a DriverStatusCore, and any other value a
 * SplashFragmentViewModel. Because the slots are final and positional, whoever builds an instance
 * must put into each slot the type the chosen branch reads from it.
 */
package com.solnonia.vtlib.di.modules;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.solnonia.geospatial.StateBoundariesUtil;
import com.solnonia.hvat.main_activity.SplashFragmentViewModel;
import com.solnonia.vtlib.api.MessagingTokenApiRequest;
import com.solnonia.vtlib.api.MyUserApiRequest;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.authentication.util.AccountCreator;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.events.stream.VehicleEvents;
import com.solnonia.vtlib.model.impl.UserSession;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.room.dao.UserPreferenceDao;
import com.solnonia.vtlib.room.dao.VbusDataDao;
import com.solnonia.vtlib.room.dao.WebPageCacheInfoDao;
import com.solnonia.vtlib.services.service_driver_status.DriverStatusCore;
import com.solnonia.vtlib.services.service_driver_status.DriverStatusSender;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.AppUtils;
import com.solnonia.vtlib.util.BorderCrossingUtil;
import com.solnonia.vtlib.util.DriverDailyUtil;
import com.solnonia.vtlib.util.UserUtils;
import com.solnonia.vtlib.work.VtWorkerFactory;
import com.solnonia.vtlib.work.workers.RemoveAccountTask;

import dagger.internal.DelegateFactory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineScope;

/**
 * All fields are final, so one instance always builds the same kind of object. Nothing is cached:
 * each get() call calls the slot providers again and constructs a fresh result.
 */
public final class AppModule_ProvidesWorkerFactoryFactory implements Provider {
    /**
     * Slot names describe what the classId 0 branch reads; other branches reuse the same slot for
     * unrelated types. For example, this slot is read as a SyncHelper in classId 1, a Handler in
     * classId 2 and an AccountCreator in the default branch.
     */
    public final Provider dispatcherProvider;
    public final Provider driverStatusSenderProvider;
    public final Provider devicePrefsProvider;
    public final Provider accountManagerProvider;
    public final Provider accountGeneralProvider;
    public final Provider removeAccountTaskProvider;
    public final Provider messagingTokenApiRequestProvider;
    public final Provider myUserApiRequestProvider;
    public final Provider vbusDataDaoProvider;
    public final Provider webPageCacheInfoDaoProvider;
    public final Provider syncHelperProvider;
    /**
     * Picks the switch branch in get(): 0, 1 and 2 have their own cases, and every other value,
     * including the 3 set by the second constructor, falls to the default.
     */
    public final int classId;

    /**
     * This is the only constructor that takes classId as a parameter, and create() calls it with
     * 0. The parameter order differs from the field declaration order, but each argument is stored
     * by name, so only the slot it lands in matters.
     */
    public AppModule_ProvidesWorkerFactoryFactory(Provider accountGeneralProvider, Provider accountManagerProvider, Provider driverStatusSenderProvider, Provider devicePrefsProvider, Provider messagingTokenApiRequestProvider, Provider myUserApiRequestProvider, Provider removeAccountTaskProvider, Provider vbusDataDaoProvider, Provider webPageCacheInfoDaoProvider, Provider syncHelperProvider, Provider dispatcherProvider, int i) {
        // Nothing is read from the providers here; all provider calls are deferred until get().
        this.classId = i;
        this.accountGeneralProvider = accountGeneralProvider;
        this.accountManagerProvider = accountManagerProvider;
        this.driverStatusSenderProvider = driverStatusSenderProvider;
        this.devicePrefsProvider = devicePrefsProvider;
        this.messagingTokenApiRequestProvider = messagingTokenApiRequestProvider;
        this.myUserApiRequestProvider = myUserApiRequestProvider;
        this.removeAccountTaskProvider = removeAccountTaskProvider;
        this.vbusDataDaoProvider = vbusDataDaoProvider;
        this.webPageCacheInfoDaoProvider = webPageCacheInfoDaoProvider;
        this.syncHelperProvider = syncHelperProvider;
        this.dispatcherProvider = dispatcherProvider;
    }

    /**
     * Fixes classId to 3, which get() routes to the default branch to build a
     * SplashFragmentViewModel. Two parameters are narrowed to concrete types: an
     * AppModule_ProvideAccountCreatorFactory, and a DelegateFactory, which is a Dagger provider
     * whose target can be set after it has been handed out.
     */
    public AppModule_ProvidesWorkerFactoryFactory(Provider accountGeneralProvider, Provider accountManagerProvider, Provider driverStatusSenderProvider, AppModule_ProvideAccountCreatorFactory provideAccountCreatorFactory, Provider devicePrefsProvider, Provider messagingTokenApiRequestProvider, DelegateFactory myUserApiRequestProvider, Provider removeAccountTaskProvider, Provider vbusDataDaoProvider, Provider webPageCacheInfoDaoProvider, Provider syncHelperProvider) {
        this.classId = 3;
        this.accountGeneralProvider = accountGeneralProvider;
        this.accountManagerProvider = accountManagerProvider;
        this.driverStatusSenderProvider = driverStatusSenderProvider;
        // The account-creator factory goes into the dispatcherProvider slot because the default
        // branch reads that slot as its AccountCreator; placing it in any other slot would make a
        // cast in that branch fail.
        this.dispatcherProvider = provideAccountCreatorFactory;
        this.devicePrefsProvider = devicePrefsProvider;
        this.messagingTokenApiRequestProvider = messagingTokenApiRequestProvider;
        // The default branch reads this slot as an AccountPropertyUtil, so the DelegateFactory
        // must resolve to one by the time get() is first called.
        this.myUserApiRequestProvider = myUserApiRequestProvider;
        this.removeAccountTaskProvider = removeAccountTaskProvider;
        this.vbusDataDaoProvider = vbusDataDaoProvider;
        this.webPageCacheInfoDaoProvider = webPageCacheInfoDaoProvider;
        this.syncHelperProvider = syncHelperProvider;
    }

    /**
     * Each branch calls get() exactly once on all eleven slots and casts every result explicitly.
     * A slot holding the wrong type therefore fails with a ClassCastException at get() time, not
     * when this object is constructed.
     */
    @Override
    public final Object get() {
        switch (this.classId) {
            case 0:
                // Each cast follows its own provider call, so the first mismatched slot stops the
                // build before any later provider is called.
                Object accountGeneralObj = this.accountGeneralProvider.get();
                AccountGeneral accountGeneral = (AccountGeneral) accountGeneralObj;
                Object accountManagerObj = this.accountManagerProvider.get();
                AccountManager accountManager = (AccountManager) accountManagerObj;
                Object driverStatusSenderObj = this.driverStatusSenderProvider.get();
                DriverStatusSender driverStatusSender = (DriverStatusSender) driverStatusSenderObj;
                Object vtDevicePreferencesObj = this.devicePrefsProvider.get();
                VtDevicePreferences vtDevicePreferences = (VtDevicePreferences) vtDevicePreferencesObj;
                Object messagingTokenApiRequestObj = this.messagingTokenApiRequestProvider.get();
                MessagingTokenApiRequest messagingTokenApiRequest = (MessagingTokenApiRequest) messagingTokenApiRequestObj;
                Object myUserApiRequestObj = this.myUserApiRequestProvider.get();
                MyUserApiRequest myUserApiRequest = (MyUserApiRequest) myUserApiRequestObj;
                Object removeAccountTaskObj = this.removeAccountTaskProvider.get();
                RemoveAccountTask removeAccountTask = (RemoveAccountTask) removeAccountTaskObj;
                Object vbusDataDaoObj = this.vbusDataDaoProvider.get();
                VbusDataDao vbusDataDao = (VbusDataDao) vbusDataDaoObj;
                Object webPageCacheInfoDaoObj = this.webPageCacheInfoDaoProvider.get();
                WebPageCacheInfoDao webPageCacheInfoDao = (WebPageCacheInfoDao) webPageCacheInfoDaoObj;
                Object syncHelperObj = this.syncHelperProvider.get();
                SyncHelper syncHelper = (SyncHelper) syncHelperObj;
                Object coroutineDispatcherProviderObj = this.dispatcherProvider.get();
                CoroutineDispatcherProvider coroutineDispatcherProvider = (CoroutineDispatcherProvider) coroutineDispatcherProviderObj;
                // syncHelper is passed ahead of removeAccountTask, which is the reverse of the
                // order they were read. The arguments follow the VtWorkerFactory constructor's
                // parameter order, not slot order.
                return new VtWorkerFactory(accountGeneral, accountManager, driverStatusSender, vtDevicePreferences, messagingTokenApiRequest, myUserApiRequest, syncHelper, removeAccountTask, vbusDataDao, webPageCacheInfoDao, coroutineDispatcherProvider);
            // In this branch the accountGeneral slot carries a Context and the accountManager slot
            // an AccountPropertyUtil; the values feed a BorderCrossingUtil.
            case 1:
                Object contextObj = this.accountGeneralProvider.get();
                Context context = (Context) contextObj;
                Object accountPropertyUtilObj = this.accountManagerProvider.get();
                AccountPropertyUtil accountPropertyUtil = (AccountPropertyUtil) accountPropertyUtilObj;
                Object applicationStateObj = this.driverStatusSenderProvider.get();
                ApplicationState applicationState = (ApplicationState) applicationStateObj;
                Object coroutineScopeObj = this.devicePrefsProvider.get();
                CoroutineScope coroutineScope = (CoroutineScope) coroutineScopeObj;
                Object vtDevicePreferences2Obj = this.messagingTokenApiRequestProvider.get();
                VtDevicePreferences vtDevicePreferences2 = (VtDevicePreferences) vtDevicePreferences2Obj;
                Object driverDailyUtilObj = this.myUserApiRequestProvider.get();
                DriverDailyUtil driverDailyUtil = (DriverDailyUtil) driverDailyUtilObj;
                Object driverStatusSender2Obj = this.removeAccountTaskProvider.get();
                DriverStatusSender driverStatusSender2 = (DriverStatusSender) driverStatusSender2Obj;
                Object eventFactoryObj = this.vbusDataDaoProvider.get();
                EventFactory eventFactory = (EventFactory) eventFactoryObj;
                Object activityInitializerFactoryObj = this.webPageCacheInfoDaoProvider.get();
                ActivityInitializerFactory activityInitializerFactory = (ActivityInitializerFactory) activityInitializerFactoryObj;
                Object stateBoundariesUtilObj = this.syncHelperProvider.get();
                StateBoundariesUtil stateBoundariesUtil = (StateBoundariesUtil) stateBoundariesUtilObj;
                Object syncHelper2Obj = this.dispatcherProvider.get();
                SyncHelper syncHelper2 = (SyncHelper) syncHelper2Obj;
                // coroutineScope is passed ahead of applicationState even though it was read after
                // it. The reads follow slot order, while the arguments match the constructor.
                return new BorderCrossingUtil(context, accountPropertyUtil, coroutineScope, applicationState, vtDevicePreferences2, driverDailyUtil, driverStatusSender2, eventFactory, activityInitializerFactory, stateBoundariesUtil, syncHelper2);
            // Builds a DriverStatusCore. Here the removeAccountTask slot yields SharedPreferences
            // and the dispatcher slot a Handler, and all eleven values are passed in the order
            // they were read.
            case 2:
                Object context2Obj = this.accountGeneralProvider.get();
                Context context2 = (Context) context2Obj;
                Object accountPropertyUtil2Obj = this.accountManagerProvider.get();
                AccountPropertyUtil accountPropertyUtil2 = (AccountPropertyUtil) accountPropertyUtil2Obj;
                Object activityInitializerFactory2Obj = this.driverStatusSenderProvider.get();
                ActivityInitializerFactory activityInitializerFactory2 = (ActivityInitializerFactory) activityInitializerFactory2Obj;
                Object vtDevicePreferences3Obj = this.devicePrefsProvider.get();
                VtDevicePreferences vtDevicePreferences3 = (VtDevicePreferences) vtDevicePreferences3Obj;
                Object driverStatusSender3Obj = this.messagingTokenApiRequestProvider.get();
                DriverStatusSender driverStatusSender3 = (DriverStatusSender) driverStatusSender3Obj;
                Object eventFactory2Obj = this.myUserApiRequestProvider.get();
                EventFactory eventFactory2 = (EventFactory) eventFactory2Obj;
                Object sharedPreferencesObj = this.removeAccountTaskProvider.get();
                SharedPreferences sharedPreferences = (SharedPreferences) sharedPreferencesObj;
                Object userSessionObj = this.vbusDataDaoProvider.get();
                UserSession userSession = (UserSession) userSessionObj;
                Object vbusEventsObj = this.webPageCacheInfoDaoProvider.get();
                VbusEvents vbusEvents = (VbusEvents) vbusEventsObj;
                Object vehicleEventsObj = this.syncHelperProvider.get();
                VehicleEvents vehicleEvents = (VehicleEvents) vehicleEventsObj;
                Object handlerObj = this.dispatcherProvider.get();
                Handler handler = (Handler) handlerObj;
                return new DriverStatusCore(context2, accountPropertyUtil2, activityInitializerFactory2, vtDevicePreferences3, driverStatusSender3, eventFactory2, sharedPreferences, userSession, vbusEvents, vehicleEvents, handler);
            // Reached for any classId other than 0, 1 or 2. For example, the second constructor
            // stores 3, so get() lands here and returns a SplashFragmentViewModel built with the
            // account creator from the dispatcher slot.
            default:
                Object applicationState2Obj = this.accountGeneralProvider.get();
                ApplicationState applicationState2 = (ApplicationState) applicationState2Obj;
                Object accountGeneral2Obj = this.accountManagerProvider.get();
                AccountGeneral accountGeneral2 = (AccountGeneral) accountGeneral2Obj;
                Object userUtilsObj = this.driverStatusSenderProvider.get();
                UserUtils userUtils = (UserUtils) userUtilsObj;
                // The dispatcher slot is read fourth here, before devicePrefs, while the other
                // three branches read it last. Any side effects of the providers therefore happen
                // in a different order for this branch.
                Object accountCreatorObj = this.dispatcherProvider.get();
                AccountCreator accountCreator = (AccountCreator) accountCreatorObj;
                Object context3Obj = this.devicePrefsProvider.get();
                Context context3 = (Context) context3Obj;
                Object appUtilsObj = this.messagingTokenApiRequestProvider.get();
                AppUtils appUtils = (AppUtils) appUtilsObj;
                Object accountPropertyUtil3Obj = this.myUserApiRequestProvider.get();
                AccountPropertyUtil accountPropertyUtil3 = (AccountPropertyUtil) accountPropertyUtil3Obj;
                Object userPreferenceDaoObj = this.removeAccountTaskProvider.get();
                UserPreferenceDao userPreferenceDao = (UserPreferenceDao) userPreferenceDaoObj;
                Object vtDevicePreferences4Obj = this.vbusDataDaoProvider.get();
                VtDevicePreferences vtDevicePreferences4 = (VtDevicePreferences) vtDevicePreferences4Obj;
                Object coroutineDispatcherProvider2Obj = this.webPageCacheInfoDaoProvider.get();
                CoroutineDispatcherProvider coroutineDispatcherProvider2 = (CoroutineDispatcherProvider) coroutineDispatcherProvider2Obj;
                Object syncHelper3Obj = this.syncHelperProvider.get();
                SyncHelper syncHelper3 = (SyncHelper) syncHelper3Obj;
                // The arguments are reordered to suit the SplashFragmentViewModel constructor,
                // which takes accountCreator first and userUtils last.
                return new SplashFragmentViewModel(accountCreator, accountGeneral2, accountPropertyUtil3, context3, appUtils, applicationState2, vtDevicePreferences4, coroutineDispatcherProvider2, syncHelper3, userPreferenceDao, userUtils);
        }
    }

    /**
     * The component's entry for this class's own binding (classId 0); the providers go into the slots
     * in the order that binding reads them.
     */
    public static AppModule_ProvidesWorkerFactoryFactory create(Provider accountGeneralProvider, Provider accountManagerProvider, Provider driverStatusSenderProvider, Provider devicePrefsProvider, Provider messagingTokenApiRequestProvider, Provider myUserApiRequestProvider, Provider removeAccountTaskProvider, Provider vbusDataDaoProvider, Provider webPageCacheInfoDaoProvider, Provider syncHelperProvider, Provider dispatcherProvider) {
        // For example, create(a, b, …, k) stores a in accountGeneralProvider and k in
        // dispatcherProvider. The first get() call then reads a as AccountGeneral and k as
        // CoroutineDispatcherProvider, and returns a VtWorkerFactory.
        return new AppModule_ProvidesWorkerFactoryFactory(accountGeneralProvider, accountManagerProvider, driverStatusSenderProvider, devicePrefsProvider, messagingTokenApiRequestProvider, myUserApiRequestProvider, removeAccountTaskProvider, vbusDataDaoProvider, webPageCacheInfoDaoProvider, syncHelperProvider, dispatcherProvider, 0);
    }
}
