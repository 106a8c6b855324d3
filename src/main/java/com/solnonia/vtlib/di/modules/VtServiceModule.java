/*
 * Builds the library's background services and compliance checks from their dependencies, one
 * static method per object. providesHandlerThread starts a background thread and providesHandler
 * wraps its looper. Every core and test that takes a Handler from these two methods runs its
 * posted work on that one thread. providesVtAccount takes the background session from
 * ApplicationState, providesUserPrefs reads preferences off that session, and most other methods
 * take that UserSession. Several methods split the VbusEvents and VehicleEvents holders into the
 * single streams their constructors expect, and MalfunctionCore receives a Set of IComplianceTest,
 * the type that five of these methods return.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.room.dao.TerminalDao;
import com.solnonia.hosrules.model.MalPos;
import com.solnonia.vtlib.room.dao.DriverHistoryDao;
import com.solnonia.vtlib.room.dao.EldMalfunctionDao;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import com.solnonia.datatransfer.transfer.CanDataTransferUtil;
import com.solnonia.vtlib.api.FmcsaApiRequest;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.compliance_tests.DataRecordingComplianceTest_a;
import com.solnonia.vtlib.compliance_tests.DataTransferComplianceTest;
import com.solnonia.vtlib.compliance_tests.IComplianceTest;
import com.solnonia.vtlib.compliance_tests.PositionComplianceTest;
import com.solnonia.vtlib.compliance_tests.PowerComplianceTest_b;
import com.solnonia.vtlib.compliance_tests.SynchronizationComplianceTest_c;
import com.solnonia.vtlib.compliance_tests.UnidentifiedDriverComplianceTest_c;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.DriverEvents;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.events.stream.VehicleEvents;
import com.solnonia.vtlib.model.IUserPreferenceUtil;
import com.solnonia.vtlib.model.impl.UserSession;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper;
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper;
import com.solnonia.vtlib.services.service_cargo_securement.CargoSecurementCore;
import com.solnonia.vtlib.services.service_driver_status.DriverStatusCore;
import com.solnonia.vtlib.services.service_driver_status.DriverStatusSender;
import com.solnonia.vtlib.services.service_malfunction.MalfunctionCore;
import com.solnonia.vtlib.services.service_personal_use_limit.CanPersonalConveyanceCore;
import com.solnonia.vtlib.services.service_position.PositionCore;
import com.solnonia.vtlib.services.service_position.PositionCoreUtil;
import com.solnonia.vtlib.services.service_violation.DriverViolationCore;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.BorderCrossingUtil;
import com.solnonia.vtlib.util.NetworkUtils;
import com.solnonia.vtlib.util.UserUtils;

import java.util.Set;

import kotlinx.coroutines.CoroutineScope;

/**
 * The class is abstract and has only static methods, so it cannot be instantiated itself; callers
 * such as the factory classes in this package call its methods directly.
 */
public abstract class VtServiceModule {

    /**
     * Creates the named worker thread at background priority, so it runs below threads at the
     * default priority.
     */
    static HandlerThread providesHandlerThread() {
        HandlerThread thread = new HandlerThread("VtServiceThread", Process.THREAD_PRIORITY_BACKGROUND);
        // The thread must be started before it is returned, because HandlerThread.getLooper()
        // returns null for a thread that is not alive, and providesHandler would then have no
        // looper to bind to.
        thread.start();
        return thread;
    }

    /**
     * Binds the Handler to the thread's looper, so messages and runnables posted through it run
     * one at a time, in queue order, on that thread rather than on the caller's.
     */
    static Handler providesHandler(HandlerThread handlerThread) {
        return new Handler(handlerThread.getLooper());
    }

    /**
     * Returns whatever ApplicationState.getBackgroundSession() yields at call time; no session is
     * created here.
     */
    static UserSession providesVtAccount(ApplicationState appState) {
        return appState.getBackgroundSession();
    }

    /**
     * Preferences come from the session passed in, so they belong to the same account as the
     * UserSession the services receive when both come through providesVtAccount.
     */
    static IUserPreferenceUtil providesUserPrefs(UserSession account) {
        return account.getUserPrefs();
    }

    static CargoSecurementCore providesCargoSecurementCore(
            Context appContext,
            VtDevicePreferences devicePrefs,
            SharedPreferences sharedPrefs,
            UserSession account,
            ActivityInitializerFactory activityInitializerFactory,
            DriverEvents driverEvents,
            Handler workerHandler
    ) {
        // Passes only the cargo securement stream of DriverEvents, not the whole holder; the other
        // arguments keep the order of the parameters.
        return new CargoSecurementCore(
                appContext,
                devicePrefs,
                sharedPrefs,
                account,
                activityInitializerFactory,
                driverEvents.getCargoSecurementEvents(),
                workerHandler
        );
    }

    static DriverStatusCore providesDriverStatusCore(
            Context appContext,
            AccountPropertyUtil acctPropUtil,
            ActivityInitializerFactory activityInitializerFactory,
            VtDevicePreferences devicePrefs,
            DriverStatusSender driverStatusSender,
            EventFactory eventFactory,
            SharedPreferences sharedPrefs,
            UserSession account,
            VbusEvents vbusEvents,
            VehicleEvents vehicleEvents,
            Handler workerHandler
    ) {
        // Unlike most objects built here, DriverStatusCore gets the full VbusEvents and
        // VehicleEvents holders rather than single streams, and every argument is forwarded in
        // exactly the parameter order.
        return new DriverStatusCore(
                appContext,
                acctPropUtil,
                activityInitializerFactory,
                devicePrefs,
                driverStatusSender,
                eventFactory,
                sharedPrefs,
                account,
                vbusEvents,
                vehicleEvents,
                workerHandler
        );
    }

    static DriverViolationCore providesDriverViolationCore(
            Context appContext,
            Handler workerHandler,
            UserSession account,
            VtDevicePreferences devicePrefs,
            SharedPreferences sharedPrefs
    ) {
        // A plain pass-through in which the constructor takes the context first and the handler
        // second, matching the parameter order.
        return new DriverViolationCore(appContext, workerHandler, account, devicePrefs, sharedPrefs);
    }

    static CanPersonalConveyanceCore providesPersonalConveyanceCore(
            Context context,
            CoroutineScope coroutineScope,
            ActivityInitializerFactory activityInitializerFactory,
            VtDevicePreferences devicePreferences,
            SharedPreferences sharedPreferences,
            UserSession account,
            Handler workerHandler,
            VbusEvents vbusEvents
    ) {
        // The constructor order differs from the parameter order: the coroutine scope comes first
        // and the context third. The two VbusEvents streams go last, changed events before
        // connection-changed events.
        return new CanPersonalConveyanceCore(coroutineScope, activityInitializerFactory, context, devicePreferences, sharedPreferences, account, workerHandler, vbusEvents.getVbusChangedEvents(), vbusEvents.getVbusConnectionChangedEvents());
    }

    static PositionCore providesEldPositionCore(
            ApplicationState appState,
            Context appContext,
            Handler workerHandler,
            UserSession account,
            EldMalfunctionDao malfunctionDao,
            VtDevicePreferences devicePrefs,
            SharedPreferences sharedPrefs,
            BorderCrossingUtil borderCrossingUtil,
            PositionComplianceTest positionComplianceTest,
            PositionCoreUtil positionCoreUtil,
            UserUtils userUtils,
            TerminalDao terminalDao,
            SyncHelper syncHelper,
            VehicleEvents vehicleEvents,
            VbusEvents vbusEvents,
            CoroutineScope applicationScope,
            CoroutineDispatcherProvider dispatcherProvider
    ) {
        // Arguments are reordered for the constructor: appState first, then the coroutine scope
        // and dispatcher provider, then the rest. The three event streams go vehicle updates, Vbus
        // connection changes, then Vbus changes, and syncHelper comes last. If the two Vbus
        // streams share a type, swapping them would still compile, so keep this order when
        // editing.
        return new PositionCore(
                appState, applicationScope, dispatcherProvider, appContext, workerHandler, account, malfunctionDao, devicePrefs,
                sharedPrefs, borderCrossingUtil, positionComplianceTest,
                positionCoreUtil, userUtils, terminalDao, vehicleEvents.getVehicleUpdatedEvents(), vbusEvents.getVbusConnectionChangedEvents(),
                vbusEvents.getVbusChangedEvents(),syncHelper
        );
    }

    static MalfunctionCore providesEldMalfunctionCore(
            Context appContext,
            Handler workerHandler,
            UserSession account,
            Set<IComplianceTest> complianceTests,
            VtDevicePreferences devicePrefs,
            SharedPreferences sharedPrefs
    ) {
        // The compliance test set is handed over exactly as received; this method does not add to,
        // filter or copy it.
        return new MalfunctionCore(
                appContext,
                workerHandler,
                account,
                complianceTests,
                devicePrefs,
                sharedPrefs
        );
    }

    static IComplianceTest providesDataRecordingComplianceTest_a(UserSession account, Handler workerHandler, EldMalfunctionDao malfunctionDao, VtDevicePreferences devicePrefs, SyncHelper syncHelper, VbusEvents vbusEvents, CoroutineScope appScope) {
        // Like the other compliance tests below, this one puts the scope first and the two Vbus
        // streams last, connection changes before value changes. That is the reverse of the stream
        // order used for CanPersonalConveyanceCore.
        return new DataRecordingComplianceTest_a(appScope, account, workerHandler, malfunctionDao, devicePrefs,syncHelper, vbusEvents.getVbusConnectionChangedEvents(), vbusEvents.getVbusChangedEvents());
    }

    static IComplianceTest providesDataTransferComplianceTest(
            AccountPropertyUtil acctPropUtil,
            VtDevicePreferences devicePrefs,
            CanDataTransferUtil canDataTransferUtil,
            CoroutineDispatcherProvider dispatcherProvider,
            UserSession account,
            FmcsaApiRequest fmcsaApiRequest,
            NetworkUtils networkUtils,
            EldMalfunctionDao malfunctionDao,
            Handler workerHandler,
            SyncHelper syncHelper,
            VbusEvents vbusEvents,
            CoroutineScope applicationScope
    ) {
        // The constructor order differs from the parameter order. It runs scope, acctPropUtil,
        // canDataTransferUtil, devicePrefs, dispatcherProvider, malfunctionDao, fmcsaApiRequest,
        // networkUtils, account, workerHandler and syncHelper, then ends with the two Vbus
        // streams.
        return new DataTransferComplianceTest(applicationScope, acctPropUtil, canDataTransferUtil, devicePrefs, dispatcherProvider, malfunctionDao, fmcsaApiRequest, networkUtils, account, workerHandler,syncHelper, vbusEvents.getVbusConnectionChangedEvents(), vbusEvents.getVbusChangedEvents());
    }

    /**
     * Returns the concrete PositionComplianceTest, which providesEldPositionCore takes as a
     * parameter. Unlike the other compliance tests here it takes no Handler, and it supplies
     * MalPos.INSTANCE directly rather than receiving it as a parameter.
     */
    static PositionComplianceTest providesPositionComplianceTest(CoroutineScope applicationScope, ApplicationState appState, UserSession account, EldMalfunctionDao malfunctionDao, VtDevicePreferences devicePrefs, VbusEvents vbusEvents, SyncHelper syncHelper) {
        return new PositionComplianceTest(applicationScope, account, MalPos.INSTANCE, malfunctionDao, devicePrefs,syncHelper, vbusEvents.getVbusConnectionChangedEvents(), vbusEvents.getVbusChangedEvents());
    }

    static IComplianceTest providesPowerComplianceTest_b(UserSession account, Handler workerHandler, EldMalfunctionDao malfunctionDao, VtDevicePreferences devicePrefs, SyncHelper syncHelper, VbusEvents vbusEvents, CoroutineScope appScope) {
        // Same argument shape as the data recording test: scope, session, handler, malfunction
        // DAO, device preferences and sync helper, then the two Vbus streams.
        return new PowerComplianceTest_b(appScope, account, workerHandler, malfunctionDao, devicePrefs,syncHelper, vbusEvents.getVbusConnectionChangedEvents(), vbusEvents.getVbusChangedEvents());
    }

    static IComplianceTest providesSynchronizationComplianceTest_c(UserSession account, Handler workerHandler, EldMalfunctionDao malfunctionDao, VtDevicePreferences devicePrefs, SyncHelper syncHelper, VbusEvents vbusEvents, CoroutineScope appScope) {
        // Identical wiring to providesPowerComplianceTest_b apart from the class that is built.
        return new SynchronizationComplianceTest_c(appScope, account, workerHandler, malfunctionDao, devicePrefs,syncHelper, vbusEvents.getVbusConnectionChangedEvents(), vbusEvents.getVbusChangedEvents());
    }

    /**
     * The only compliance test here that also receives DriverHistoryDao, which sits between the
     * handler and the malfunction DAO in the constructor call.
     */
    static IComplianceTest providesUnidentifiedDriverComplianceTest_c(UserSession account, Handler workerHandler, DriverHistoryDao driverHistoryDao, EldMalfunctionDao malfunctionDao, VtDevicePreferences devicePrefs, SyncHelper syncHelper, VbusEvents vbusEvents, CoroutineScope appScope) {
        return new UnidentifiedDriverComplianceTest_c(appScope, account, workerHandler, driverHistoryDao, malfunctionDao, devicePrefs,syncHelper, vbusEvents.getVbusConnectionChangedEvents(), vbusEvents.getVbusChangedEvents());
    }
}
