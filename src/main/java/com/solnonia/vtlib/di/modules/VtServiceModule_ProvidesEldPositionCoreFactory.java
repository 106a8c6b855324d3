/*
 * Builds a PositionCore from seventeen injected providers. The constructor only stores each
 * Provider, so nothing is resolved until get runs. get then resolves every provider, casts each
 * result to its expected type and passes them to the PositionCore constructor in a different order
 * than they are stored. It returns a new PositionCore on every call, resolving all providers again
 * each time. create is a static counterpart of the constructor taking the same arguments in the
 * same order.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.compliance_tests.PositionComplianceTest;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.events.stream.VehicleEvents;
import com.solnonia.vtlib.model.impl.UserSession;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.room.dao.EldMalfunctionDao;
import com.solnonia.vtlib.room.dao.TerminalDao_Impl;
import com.solnonia.vtlib.services.service_position.PositionCore;
import com.solnonia.vtlib.services.service_position.PositionCoreUtil;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.BorderCrossingUtil;
import com.solnonia.vtlib.util.UserUtils;

import dagger.internal.DelegateFactory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineScope;

/**
 * Implements the raw Provider type, so get returns Object and callers must cast the result to
 * PositionCore themselves.
 */
public final class VtServiceModule_ProvidesEldPositionCoreFactory implements Provider {
    /**
     * Each field holds a dependency source, not the dependency itself; the value is fetched from
     * it freshly inside each get call.
     */
    public final Provider appStateProvider;
    public final Provider contextProvider;
    public final Provider workerHandlerProvider;
    public final Provider backgroundSessionProvider;
    public final Provider eldMalfunctionDaoProvider;
    public final Provider devicePrefsProvider;
    public final Provider sharedPrefsProvider;
    public final Provider borderCrossingUtilProvider;
    public final Provider positionComplianceTestProvider;
    public final Provider positionCoreUtilProvider;
    public final Provider userUtilsProvider;
    public final Provider terminalDaoProvider;
    public final Provider syncHelperProvider;
    public final Provider vehicleEventsProvider;
    public final Provider vbusEventsProvider;
    public final Provider applicationScopeProvider;
    public final Provider dispatcherProvider;

    /**
     * The Provider parameters are raw, so the compiler cannot check their order: swapping two
     * providers here or in create still compiles and only fails later, in get, as a
     * ClassCastException.
     */
    public VtServiceModule_ProvidesEldPositionCoreFactory(Provider appStateProvider, Provider contextProvider, Provider workerHandlerProvider, Provider backgroundSessionProvider, Provider eldMalfunctionDaoProvider, Provider devicePrefsProvider, Provider sharedPrefsProvider, Provider borderCrossingUtilProvider, Provider positionComplianceTestProvider, Provider positionCoreUtilProvider, Provider userUtilsProvider, Provider terminalDaoProvider, Provider syncHelperProvider, Provider vehicleEventsProvider, Provider vbusEventsProvider, Provider applicationScopeProvider, Provider dispatcherProvider) {
        this.appStateProvider = appStateProvider;
        this.contextProvider = contextProvider;
        this.workerHandlerProvider = workerHandlerProvider;
        this.backgroundSessionProvider = backgroundSessionProvider;
        this.eldMalfunctionDaoProvider = eldMalfunctionDaoProvider;
        this.devicePrefsProvider = devicePrefsProvider;
        this.sharedPrefsProvider = sharedPrefsProvider;
        this.borderCrossingUtilProvider = borderCrossingUtilProvider;
        this.positionComplianceTestProvider = positionComplianceTestProvider;
        this.positionCoreUtilProvider = positionCoreUtilProvider;
        this.userUtilsProvider = userUtilsProvider;
        this.terminalDaoProvider = terminalDaoProvider;
        this.syncHelperProvider = syncHelperProvider;
        this.vehicleEventsProvider = vehicleEventsProvider;
        this.vbusEventsProvider = vbusEventsProvider;
        this.applicationScopeProvider = applicationScopeProvider;
        this.dispatcherProvider = dispatcherProvider;
    }

    @Override
    public final Object get() {
        // Providers are resolved in field order, one get per provider per call. A provider that
        // yields an object of the wrong type throws ClassCastException at its cast, before any
        // PositionCore is built.
        ApplicationState applicationState = (ApplicationState) this.appStateProvider.get();
        Context context = (Context) this.contextProvider.get();
        Handler handler = (Handler) this.workerHandlerProvider.get();
        UserSession userSession = (UserSession) this.backgroundSessionProvider.get();
        EldMalfunctionDao eldMalfunctionDao = (EldMalfunctionDao) this.eldMalfunctionDaoProvider.get();
        VtDevicePreferences vtDevicePreferences = (VtDevicePreferences) this.devicePrefsProvider.get();
        SharedPreferences sharedPreferences = (SharedPreferences) this.sharedPrefsProvider.get();
        BorderCrossingUtil borderCrossingUtil = (BorderCrossingUtil) this.borderCrossingUtilProvider.get();
        PositionComplianceTest positionComplianceTest = (PositionComplianceTest) this.positionComplianceTestProvider.get();
        PositionCoreUtil positionCoreUtil = (PositionCoreUtil) this.positionCoreUtilProvider.get();
        UserUtils userUtils = (UserUtils) this.userUtilsProvider.get();
        // The cast is to the concrete TerminalDao_Impl class, so the bound provider must yield
        // that class or a subclass of it.
        TerminalDao_Impl terminalDao = (TerminalDao_Impl) this.terminalDaoProvider.get();
        SyncHelper syncHelper = (SyncHelper) this.syncHelperProvider.get();
        // The vehicle and vbus holders are resolved only to read event streams from them; neither
        // holder object is passed to PositionCore.
        VehicleEvents vehicleEvents = (VehicleEvents) this.vehicleEventsProvider.get();
        VbusEvents vbusEvents = (VbusEvents) this.vbusEventsProvider.get();
        // The scope and dispatcher are resolved near the end but are passed second and third to
        // PositionCore, right after applicationState.
        CoroutineScope coroutineScope = (CoroutineScope) this.applicationScopeProvider.get();
        CoroutineDispatcherProvider coroutineDispatcherProvider = (CoroutineDispatcherProvider) this.dispatcherProvider.get();
        // The three event streams follow terminalDao in the argument list, and two of them come
        // from the same VbusEvents instance. syncHelper is resolved before the events but is
        // passed last. Any change to the PositionCore signature has to be mirrored in this
        // argument order.
        return new PositionCore(applicationState, coroutineScope, coroutineDispatcherProvider, context, handler, userSession, eldMalfunctionDao, vtDevicePreferences, sharedPreferences, borderCrossingUtil, positionComplianceTest, positionCoreUtil, userUtils, terminalDao, vehicleEvents.getVehicleUpdatedEvents(), vbusEvents.getVbusConnectionChangedEvents(), vbusEvents.getVbusChangedEvents(), syncHelper);
    }

    /**
     * The component's entry for this class's own binding; the providers go into the slots
     * in the order that binding reads them.
     */
    public static VtServiceModule_ProvidesEldPositionCoreFactory create(Provider appStateProvider, Provider contextProvider, Provider workerHandlerProvider, Provider backgroundSessionProvider, Provider eldMalfunctionDaoProvider, Provider devicePrefsProvider, Provider sharedPrefsProvider, Provider borderCrossingUtilProvider, Provider positionComplianceTestProvider, Provider positionCoreUtilProvider, Provider userUtilsProvider, Provider terminalDaoProvider, Provider syncHelperProvider, Provider vehicleEventsProvider, Provider vbusEventsProvider, Provider applicationScopeProvider, Provider dispatcherProvider) {
        // Forwards every provider unchanged and in the same order, so it has the same ordering
        // rules as the constructor.
        return new VtServiceModule_ProvidesEldPositionCoreFactory(appStateProvider, contextProvider, workerHandlerProvider, backgroundSessionProvider, eldMalfunctionDaoProvider, devicePrefsProvider, sharedPrefsProvider, borderCrossingUtilProvider, positionComplianceTestProvider, positionCoreUtilProvider, userUtilsProvider, terminalDaoProvider, syncHelperProvider, vehicleEventsProvider, vbusEventsProvider, applicationScopeProvider, dispatcherProvider);
    }
}
