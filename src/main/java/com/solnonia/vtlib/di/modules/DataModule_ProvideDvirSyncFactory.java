/*
 * Builds one of seven objects, chosen by classId, from nine shared provider slots: a DVIR sync, a
 * position helper, a send-email view model, an authenticator presenter, a driver-daily sync, a
 * driving-time reassignment presenter, or a CAN email transfer view model. Each branch casts the
 * nine slots to its own types in its own order. The provider in each position must therefore match
 * the branch its classId selects, or get() fails with a ClassCastException. The ten-argument
 * constructor and create() fill the slots in order with a chosen or zero classId, while the
 * nine-argument constructor fixes classId at 6 and reaches the default branch.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import android.content.Intent;

import com.solnonia.datatransfer.transfer.CanDataTransferUtil;
import com.solnonia.datatransfer.transfer.CanEmailTransferViewModel;
import com.solnonia.drivertraq.dialogs.reassign_driving_time_dialog.ReassignDrivingTimeDialog;
import com.solnonia.drivertraq.dialogs.reassign_driving_time_dialog.ReassignDrivingTimePresenter;
import com.solnonia.hos_integration.util.IntegrationPointsPublisher;
import com.solnonia.vtlib.activities.send_email_activity.SendEmailViewModel;
import com.solnonia.vtlib.api.AccountPropertyApiRequest;
import com.solnonia.vtlib.api.DriverDailyApiRequest;
import com.solnonia.vtlib.api.DrivingReassignmentApiRequest;
import com.solnonia.vtlib.api.DvirApiRequest;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.authentication.AuthenticatorContract;
import com.solnonia.vtlib.authentication.AuthenticatorPresenter;
import com.solnonia.vtlib.authentication.util.AccountCreator;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory;
import com.solnonia.vtlib.events.EldEventActions;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.okhttp.OkHttpHelper;
import com.solnonia.vtlib.room.dao.DriverDailyDao;
import com.solnonia.vtlib.room.dao.DriverHistoryDao;
import com.solnonia.vtlib.room.dao.DvirDao;
import com.solnonia.vtlib.room.dao.DvirFormRecordDao_Impl;
import com.solnonia.vtlib.room.dao.FailedResourceSyncDao_Impl;
import com.solnonia.vtlib.room.dao.RequestMetricDao_Impl;
import com.solnonia.vtlib.room.dao.TerminalDao_Impl;
import com.solnonia.vtlib.room.dao.UserDao;
import com.solnonia.vtlib.services.service_position.PositionCoreUtil;
import com.solnonia.vtlib.sync.DriverDailySync;
import com.solnonia.vtlib.sync.DvirSync;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.DriverDailyUtil;
import com.solnonia.vtlib.util.EmailUtil;
import com.solnonia.vtlib.util.NetworkUtils;
import com.solnonia.vtlib.util.UserUtils;

import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class DataModule_ProvideDvirSyncFactory implements Provider {
    /**
     * Cases 0 to 5 are explicit. Anything else, including the 6 fixed by the nine-argument
     * constructor, builds a CanEmailTransferViewModel.
     */
    public final int classId;
    /**
     * Slot names match only the DvirSync branch. For example, this slot is read as an
     * AccountGeneral in classId 0, an ApplicationState in classId 1 and a CoroutineScope in
     * classId 2.
     */
    public final Provider accountGeneralProvider;
    public final Provider accountPropertyUtilProvider;
    /**
     * Read as a DvirApiRequest in classId 0 and a DriverDailyApiRequest in classId 4. Elsewhere it
     * is read as an EventFactory, an ApplicationState, an AccountPropertyUtil or a
     * CoroutineDispatcherProvider.
     */
    public final Provider apiRequestProvider;
    public final Provider appStateProvider;
    public final Provider contextProvider;
    public final Provider dvirDaoProvider;
    public final Provider dvirFormRecordDaoProvider;
    /**
     * The ninth slot: a FailedResourceSyncDao_Impl for classId 0, an Intent for classId 3, a
     * UserDao for classId 5 and a CanDataTransferUtil for the default branch.
     */
    public final Provider failedResourceSyncDaoProvider;
    public final Provider requestMetricDaoProvider;

    @Override
    public final Object get() {
        // Every branch reads all nine slots and returns a new object. Each get() call therefore
        // pulls fresh values from the upstream providers and never reuses a previous result.
        switch (this.classId) {
            case 0:
                Context context = (Context) this.contextProvider.get();
                ApplicationState applicationState = (ApplicationState) this.appStateProvider.get();
                AccountGeneral accountGeneral = (AccountGeneral) this.accountGeneralProvider.get();
                AccountPropertyUtil accountPropertyUtil = (AccountPropertyUtil) this.accountPropertyUtilProvider.get();
                DvirApiRequest dvirApiRequest = (DvirApiRequest) this.apiRequestProvider.get();
                DvirDao dvirDao = (DvirDao) this.dvirDaoProvider.get();
                // The casts name the _Impl classes, so these slots must supply that exact class or
                // a subclass. Another object implementing the same DAO type would fail here with a
                // ClassCastException.
                DvirFormRecordDao_Impl dvirFormRecordDao = (DvirFormRecordDao_Impl) this.dvirFormRecordDaoProvider.get();
                RequestMetricDao_Impl requestMetricDao = (RequestMetricDao_Impl) this.requestMetricDaoProvider.get();
                FailedResourceSyncDao_Impl failedResourceSyncDao = (FailedResourceSyncDao_Impl) this.failedResourceSyncDaoProvider.get();
                return new DvirSync(context, applicationState, accountGeneral, accountPropertyUtil, dvirApiRequest, dvirDao, dvirFormRecordDao, requestMetricDao, failedResourceSyncDao);
            case 1:
                Context context2 = (Context) this.contextProvider.get();
                // The second slot gives a CoroutineScope here, not the ApplicationState, which
                // moves to the third slot.
                CoroutineScope coroutineScope = (CoroutineScope) this.appStateProvider.get();
                ApplicationState applicationState2 = (ApplicationState) this.accountGeneralProvider.get();
                AccountPropertyUtil accountPropertyUtil2 = (AccountPropertyUtil) this.accountPropertyUtilProvider.get();
                EventFactory eventFactory = (EventFactory) this.apiRequestProvider.get();
                ActivityInitializerFactory activityInitializerFactory = (ActivityInitializerFactory) this.dvirDaoProvider.get();
                IntegrationPointsPublisher integrationPointsPublisher = (IntegrationPointsPublisher) this.dvirFormRecordDaoProvider.get();
                TerminalDao_Impl terminalDao = (TerminalDao_Impl) this.requestMetricDaoProvider.get();
                VbusEvents vbusEvents = (VbusEvents) this.failedResourceSyncDaoProvider.get();
                // Only the two streams taken from VbusEvents reach PositionCoreUtil, fetched once
                // while it is built; the VbusEvents holder itself is not kept.
                return new PositionCoreUtil(context2, coroutineScope, applicationState2, accountPropertyUtil2, eventFactory, activityInitializerFactory, integrationPointsPublisher, terminalDao, vbusEvents.getVbusConnectionChangedEvents(), vbusEvents.getVbusChangedEvents());
            case 2:
                AccountGeneral accountGeneral2 = (AccountGeneral) this.contextProvider.get();
                AccountPropertyUtil accountPropertyUtil3 = (AccountPropertyUtil) this.appStateProvider.get();
                CoroutineScope coroutineScope3 = (CoroutineScope) this.accountGeneralProvider.get();
                Context context4 = (Context) this.accountPropertyUtilProvider.get();
                ApplicationState applicationState4 = (ApplicationState) this.apiRequestProvider.get();
                CoroutineDispatcherProvider coroutineDispatcherProvider = (CoroutineDispatcherProvider) this.dvirDaoProvider.get();
                EmailUtil emailUtil = (EmailUtil) this.dvirFormRecordDaoProvider.get();
                OkHttpHelper okHttpHelper = (OkHttpHelper) this.requestMetricDaoProvider.get();
                UserUtils userUtils = (UserUtils) this.failedResourceSyncDaoProvider.get();
                // Arguments are not passed in slot order: the Context read from the fourth slot
                // goes ahead of the CoroutineScope from the third. Moving a slot means changing
                // both the reads and this call.
                return new SendEmailViewModel(accountGeneral2, accountPropertyUtil3, context4, coroutineScope3, applicationState4, coroutineDispatcherProvider, emailUtil, okHttpHelper, userUtils);
            case 3:
                Context context6 = (Context) this.contextProvider.get();
                AccountCreator accountCreator = (AccountCreator) this.appStateProvider.get();
                AccountGeneral accountGeneral3 = (AccountGeneral) this.accountGeneralProvider.get();
                AccountPropertyApiRequest accountPropertyApiRequest = (AccountPropertyApiRequest) this.accountPropertyUtilProvider.get();
                AccountPropertyUtil accountPropertyUtil4 = (AccountPropertyUtil) this.apiRequestProvider.get();
                ApplicationState applicationState6 = (ApplicationState) this.dvirDaoProvider.get();
                AuthenticatorContract.View authenticatorView = (AuthenticatorContract.View) this.dvirFormRecordDaoProvider.get();
                CoroutineDispatcherProvider coroutineDispatcherProvider3 = (CoroutineDispatcherProvider) this.requestMetricDaoProvider.get();
                Intent intent = (Intent) this.failedResourceSyncDaoProvider.get();
                // A null Intent, or one without the IS_ADDING_ACCOUNT extra, gives false. The
                // presenter never sees the Intent itself, only this flag.
                boolean booleanExtra = intent != null ? intent.getBooleanExtra("IS_ADDING_ACCOUNT", false) : false;
                // The flag goes in sixth place, between the AccountPropertyUtil and the
                // ApplicationState, so the constructor's order differs from the slot order.
                return new AuthenticatorPresenter(context6, accountCreator, accountGeneral3, accountPropertyApiRequest, accountPropertyUtil4, booleanExtra, applicationState6, authenticatorView, coroutineDispatcherProvider3);
            case 4:
                Context context7 = (Context) this.contextProvider.get();
                ApplicationState applicationState7 = (ApplicationState) this.appStateProvider.get();
                AccountGeneral accountGeneral4 = (AccountGeneral) this.accountGeneralProvider.get();
                AccountPropertyUtil accountPropertyUtil5 = (AccountPropertyUtil) this.accountPropertyUtilProvider.get();
                DriverDailyApiRequest driverDailyApiRequest = (DriverDailyApiRequest) this.apiRequestProvider.get();
                DriverDailyDao driverDailyDao = (DriverDailyDao) this.dvirDaoProvider.get();
                RequestMetricDao_Impl requestMetricDao2 = (RequestMetricDao_Impl) this.dvirFormRecordDaoProvider.get();
                DriverDailyUtil driverDailyUtil = (DriverDailyUtil) this.requestMetricDaoProvider.get();
                FailedResourceSyncDao_Impl failedResourceSyncDao2 = (FailedResourceSyncDao_Impl) this.failedResourceSyncDaoProvider.get();
                // Follows the same pattern as classId 0 but for driver dailies: the same four
                // leading slots, then a daily-specific API, DAO and util. The request-metric DAO
                // is taken from the seventh slot rather than the eighth.
                return new DriverDailySync(context7, applicationState7, accountGeneral4, accountPropertyUtil5, driverDailyApiRequest, driverDailyDao, requestMetricDao2, driverDailyUtil, failedResourceSyncDao2);
            case 5:
                // Here the first slot supplies the dialog the presenter drives, not a Context; the
                // Context comes from the second slot.
                ReassignDrivingTimeDialog reassignDrivingTimeDialog = (ReassignDrivingTimeDialog) this.contextProvider.get();
                Context context8 = (Context) this.appStateProvider.get();
                ApplicationState applicationState8 = (ApplicationState) this.accountGeneralProvider.get();
                CoroutineScope coroutineScope5 = (CoroutineScope) this.accountPropertyUtilProvider.get();
                CoroutineDispatcherProvider coroutineDispatcherProvider4 = (CoroutineDispatcherProvider) this.apiRequestProvider.get();
                DrivingReassignmentApiRequest drivingReassignmentApiRequest = (DrivingReassignmentApiRequest) this.dvirDaoProvider.get();
                EldEventActions eldEventActions = (EldEventActions) this.dvirFormRecordDaoProvider.get();
                SyncHelper syncHelper = (SyncHelper) this.requestMetricDaoProvider.get();
                UserDao userDao = (UserDao) this.failedResourceSyncDaoProvider.get();
                // The same ApplicationState is both passed whole and asked for its foreground
                // session here. The presenter gets the session current at build time as its own
                // argument.
                return new ReassignDrivingTimePresenter(reassignDrivingTimeDialog, context8, applicationState8, coroutineScope5, coroutineDispatcherProvider4, drivingReassignmentApiRequest, eldEventActions, syncHelper, userDao, applicationState8.getForegroundSession());
            default:
                AccountGeneral accountGeneral5 = (AccountGeneral) this.contextProvider.get();
                ApplicationState applicationState9 = (ApplicationState) this.appStateProvider.get();
                CoroutineScope coroutineScope6 = (CoroutineScope) this.accountGeneralProvider.get();
                Context context9 = (Context) this.accountPropertyUtilProvider.get();
                // The ninth slot is read fifth here, as a CanDataTransferUtil; the nine-argument
                // constructor fills it from its AppModule_ProvidesDvirPdfCreatorFactory argument.
                CanDataTransferUtil canDataTransferUtil = (CanDataTransferUtil) this.failedResourceSyncDaoProvider.get();
                CoroutineDispatcherProvider coroutineDispatcherProvider5 = (CoroutineDispatcherProvider) this.apiRequestProvider.get();
                DriverHistoryDao driverHistoryDao = (DriverHistoryDao) this.dvirDaoProvider.get();
                NetworkUtils networkUtils = (NetworkUtils) this.dvirFormRecordDaoProvider.get();
                UserUtils userUtils2 = (UserUtils) this.requestMetricDaoProvider.get();
                // The argument order differs from the slot order: the Context from the fourth slot
                // is passed second, and the ApplicationState from the second slot is passed
                // fourth.
                return new CanEmailTransferViewModel(accountGeneral5, context9, coroutineScope6, applicationState9, canDataTransferUtil, coroutineDispatcherProvider5, driverHistoryDao, networkUtils, userUtils2);
        }
    }

    /**
     * Fixes classId at 6, so get() takes the default branch. Its parameter order is not the
     * ten-argument one: the fifth parameter fills the ninth slot, which that branch reads as a
     * CanDataTransferUtil. Each later parameter fills the slot one before its own position, so the
     * sixth parameter lands in the fifth slot.
     */
    public DataModule_ProvideDvirSyncFactory(Provider contextProvider, Provider appStateProvider, Provider accountGeneralProvider, Provider accountPropertyUtilProvider, AppModule_ProvidesDvirPdfCreatorFactory failedResourceSyncDaoProvider, Provider apiRequestProvider, Provider dvirDaoProvider, Provider dvirFormRecordDaoProvider, Provider requestMetricDaoProvider) {
        this.classId = 6;
        this.contextProvider = contextProvider;
        this.appStateProvider = appStateProvider;
        this.accountGeneralProvider = accountGeneralProvider;
        this.accountPropertyUtilProvider = accountPropertyUtilProvider;
        this.failedResourceSyncDaoProvider = failedResourceSyncDaoProvider;
        this.apiRequestProvider = apiRequestProvider;
        this.dvirDaoProvider = dvirDaoProvider;
        this.dvirFormRecordDaoProvider = dvirFormRecordDaoProvider;
        this.requestMetricDaoProvider = requestMetricDaoProvider;
    }

    /**
     * Stores the providers in slot order, first to ninth, and takes classId from i without
     * checking that the providers fit that branch's casts.
     */
    public DataModule_ProvideDvirSyncFactory(Provider provider, Provider provider2, Provider provider3, Provider provider4, Provider provider5, Provider provider6, Provider provider7, Provider provider8, Provider provider9, int i) {
        this.classId = i;
        this.contextProvider = provider;
        this.appStateProvider = provider2;
        this.accountGeneralProvider = provider3;
        this.accountPropertyUtilProvider = provider4;
        this.apiRequestProvider = provider5;
        this.dvirDaoProvider = provider6;
        this.dvirFormRecordDaoProvider = provider7;
        this.requestMetricDaoProvider = provider8;
        this.failedResourceSyncDaoProvider = provider9;
    }

    /**
     * The component's entry for this class's own binding (classId 0); the providers go into the slots
     * in the order that binding reads them.
     */
    public static DataModule_ProvideDvirSyncFactory create(Provider provider, Provider provider2, Provider provider3, Provider provider4, Provider provider5, Provider provider6, Provider provider7, Provider provider8, Provider provider9) {
        return new DataModule_ProvideDvirSyncFactory(provider, provider2, provider3, provider4, provider5, provider6, provider7, provider8, provider9, 0);
    }
}
