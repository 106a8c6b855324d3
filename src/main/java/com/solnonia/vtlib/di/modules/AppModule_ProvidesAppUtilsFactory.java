/*
 * Builds one of three objects on demand through Dagger's Provider interface: an AppUtils, a
 * WorkOrderSync or a VbusManagerFactory, chosen by the classId fixed at construction. The instance
 * holds ten Provider slots and no other state. get() reads every slot once, casts each result to
 * the type the chosen branch expects, and passes the values to that type's constructor. What a
 * slot means depends on its position, so the same slot carries a Context in one branch and a
 * UserSession in another. The constructor only stores references, so no provider is called until
 * get() runs.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.solnonia.hvat.workorder.CheckUtil;
import com.solnonia.vtlib.api.WorkOrderApiRequest;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.model.impl.UserSession;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.room.dao.DeviceManagerConnectionStatusDao;
import com.solnonia.vtlib.room.dao.EldMalfunctionDao;
import com.solnonia.vtlib.room.dao.JobSiteDao_Impl;
import com.solnonia.vtlib.room.dao.RequestMetricDao_Impl;
import com.solnonia.vtlib.room.dao.WorkOrderDao_Impl;
import com.solnonia.vtlib.sync.WorkOrderSync;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.AppUtils;
import com.solnonia.vtlib.util.DatabaseUtils;
import com.solnonia.vtlib.util.EquipmentUtil;
import com.solnonia.vtlib.util.UserUtils;
import com.solnonia.vtlib.vbus.datareaders.VbusDataReaderFactory;
import com.solnonia.vtlib.vbus.managers.VbusManagerFactory;

import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineScope;

/**
 * Each get() call builds a new object from whatever the slot providers return at that moment. This
 * class caches nothing, so any reuse of instances depends on the providers it is given.
 */
public final class AppModule_ProvidesAppUtilsFactory implements Provider {
    // Shared by several bindings; classId selects which object get() builds.
    public final int classId;
    /**
     * Field names describe the classId 0 binding only; in case 1 this slot must also yield a
     * Context, while the default branch casts its result to UserSession.
     */
    public final Provider contextProvider;
    public final Provider accountPropertyUtilProvider;
    public final Provider applicationScopeProvider;
    /**
     * Fourth slot: a CheckUtil for classId 0, an AccountPropertyUtil for classId 1 and a
     * CoroutineDispatcherProvider for the default branch. A provider of the wrong type passes the
     * constructor and only fails with ClassCastException when get() casts it.
     */
    public final Provider checkUtilProvider;
    public final Provider devicePrefsProvider;
    public final Provider equipmentUtilProvider;
    public final Provider eventFactoryProvider;
    public final Provider crashlyticsProvider;
    public final Provider vbusEventsProvider;
    public final Provider databaseUtilsProvider;

    /**
     * Stores the references without calling or checking them, so a null or mistyped provider
     * surfaces only on the first get().
     */
    public AppModule_ProvidesAppUtilsFactory(Provider contextProvider, Provider accountPropertyUtilProvider, Provider applicationScopeProvider, Provider checkUtilProvider, Provider devicePrefsProvider, Provider equipmentUtilProvider, Provider eventFactoryProvider, Provider crashlyticsProvider, Provider vbusEventsProvider, Provider databaseUtilsProvider, int classId) {
        this.classId = classId;
        this.contextProvider = contextProvider;
        this.accountPropertyUtilProvider = accountPropertyUtilProvider;
        this.applicationScopeProvider = applicationScopeProvider;
        this.checkUtilProvider = checkUtilProvider;
        this.devicePrefsProvider = devicePrefsProvider;
        this.equipmentUtilProvider = equipmentUtilProvider;
        this.eventFactoryProvider = eventFactoryProvider;
        this.crashlyticsProvider = crashlyticsProvider;
        this.vbusEventsProvider = vbusEventsProvider;
        this.databaseUtilsProvider = databaseUtilsProvider;
    }

    @Override
    public final Object get() {
        switch (this.classId) {
            case 0: {
                // Providers are read in slot order, which differs from the AppUtils argument
                // order: crashlytics is fetched eighth but passed fifth.
                Context context = (Context)this.contextProvider.get();
                AccountPropertyUtil acctPropUtils = (AccountPropertyUtil)this.accountPropertyUtilProvider.get();
                CoroutineScope applicationScope = (CoroutineScope)this.applicationScopeProvider.get();
                CheckUtil checkUtil = (CheckUtil)this.checkUtilProvider.get();
                VtDevicePreferences vtDevicePrefs = (VtDevicePreferences)this.devicePrefsProvider.get();
                EquipmentUtil equipmentUtils = (EquipmentUtil)this.equipmentUtilProvider.get();
                EventFactory eventFactory = (EventFactory)this.eventFactoryProvider.get();
                FirebaseCrashlytics crashlytics = (FirebaseCrashlytics)this.crashlyticsProvider.get();
                VbusEvents vbusEvents = (VbusEvents)this.vbusEventsProvider.get();
                DatabaseUtils databaseUtils = (DatabaseUtils)this.databaseUtilsProvider.get();
                // AppUtils never receives the VbusEvents object itself; it gets the
                // connection-changed stream and then the changed stream, both pulled from it.
                return new AppUtils(context, acctPropUtils, applicationScope, checkUtil, crashlytics, vtDevicePrefs, equipmentUtils, eventFactory, vbusEvents.getVbusConnectionChangedEvents(), vbusEvents.getVbusChangedEvents(), databaseUtils);
            }
            case 1: {
                Context context = (Context)this.contextProvider.get();
                // Here the second and third slots hold ApplicationState and AccountGeneral, so the
                // names accountPropertyUtilProvider and applicationScopeProvider no longer fit;
                // the argument list below follows slot order exactly.
                ApplicationState applicationState = (ApplicationState)this.accountPropertyUtilProvider.get();
                AccountGeneral accountGeneral = (AccountGeneral)this.applicationScopeProvider.get();
                AccountPropertyUtil acctPropUtils = (AccountPropertyUtil)this.checkUtilProvider.get();
                AppUtils appUtils = (AppUtils)this.devicePrefsProvider.get();
                UserUtils userUtils = (UserUtils)this.equipmentUtilProvider.get();
                WorkOrderApiRequest workOrderApiRequest = (WorkOrderApiRequest)this.eventFactoryProvider.get();
                WorkOrderDao_Impl workOrderDao = (WorkOrderDao_Impl)this.crashlyticsProvider.get();
                JobSiteDao_Impl jobSiteDao = (JobSiteDao_Impl)this.vbusEventsProvider.get();
                RequestMetricDao_Impl requestMetricDao = (RequestMetricDao_Impl)this.databaseUtilsProvider.get();
                return new WorkOrderSync(context, applicationState, accountGeneral, acctPropUtils, appUtils, userUtils, workOrderApiRequest, workOrderDao, jobSiteDao, requestMetricDao);
            }
            default: {
                UserSession userSession = (UserSession)this.contextProvider.get();
                AccountGeneral accountGeneral = (AccountGeneral)this.accountPropertyUtilProvider.get();
                CoroutineScope applicationScope = (CoroutineScope)this.applicationScopeProvider.get();
                CoroutineDispatcherProvider dispatcher = (CoroutineDispatcherProvider)this.checkUtilProvider.get();
                DeviceManagerConnectionStatusDao connectionStatusDao = (DeviceManagerConnectionStatusDao)this.devicePrefsProvider.get();
                VtDevicePreferences vtDevicePrefs = (VtDevicePreferences)this.equipmentUtilProvider.get();
                VbusDataReaderFactory dataReaderFactory = (VbusDataReaderFactory)this.eventFactoryProvider.get();
                EldMalfunctionDao eldMalfunctionDao = (EldMalfunctionDao)this.crashlyticsProvider.get();
                EventFactory eventFactory = (EventFactory)this.vbusEventsProvider.get();
                // Here the tenth slot yields the VbusEvents object and it is passed whole, unlike
                // case 0, which unpacks it; the constructor takes all ten values in fetch order.
                VbusEvents vbusEvents = (VbusEvents)this.databaseUtilsProvider.get();
                return new VbusManagerFactory(userSession, accountGeneral, applicationScope, dispatcher, connectionStatusDao, vtDevicePrefs, dataReaderFactory, eldMalfunctionDao, eventFactory, vbusEvents);
            }
        }
    }

    /**
     * The component's entry for this class's own binding (classId 0); the providers go into the slots
     * in the order that binding reads them.
     */
    public static AppModule_ProvidesAppUtilsFactory create(Provider contextProvider, Provider accountPropertyUtilProvider, Provider applicationScopeProvider, Provider checkUtilProvider, Provider devicePrefsProvider, Provider equipmentUtilProvider, Provider eventFactoryProvider, Provider crashlyticsProvider, Provider vbusEventsProvider, Provider databaseUtilsProvider) {
        // Fixes classId to 0, so create() can only build AppUtils; the WorkOrderSync and
        // VbusManagerFactory bindings need the public constructor with an explicit classId.
        return new AppModule_ProvidesAppUtilsFactory(contextProvider, accountPropertyUtilProvider, applicationScopeProvider, checkUtilProvider, devicePrefsProvider, equipmentUtilProvider, eventFactoryProvider, crashlyticsProvider, vbusEventsProvider, databaseUtilsProvider, 0);
    }
}
