/*
 * Builds the app's shared objects from one another. Each static method takes its collaborators as
 * parameters and returns one object: a new instance, a system service or an existing shared
 * instance. No method here calls another, so whatever invokes them must supply each parameter, in
 * dependency order. The dispatcher provider feeds the application coroutine scope, and both feed
 * the event holders. EventFactory, SyncHelper and the utilities are built on those holders, and
 * they in turn feed ApplicationState, the PDF creators, the worker and view-model factories and
 * the view models. The class is abstract, holds no fields and is never instantiated.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.room.dao.DriverDailyDocumentDao_Impl;
import com.solnonia.vtlib.room.dao.DriverCalcDao_Impl;
import com.solnonia.vtlib.room.dao.DvirSignatureMediaDao_Impl;
import com.solnonia.vtlib.room.dao.WorkOrderCheckDao_Impl;
import com.solnonia.vtlib.room.dao.WorkOrderDao_Impl;
import com.solnonia.vtlib.room.dao.VbusDataDao;
import com.solnonia.vtlib.room.dao.DriverCalcDao;
import com.solnonia.vtlib.room.dao.DeviceManagerConnectionStatusDao;
import com.solnonia.vtlib.room.dao.DvirPointDao;
import com.solnonia.vtlib.room.dao.DvirAreaDao;
import com.solnonia.vtlib.room.dao.DvirDao;
import com.solnonia.vtlib.room.dao.UserPreferenceDao;
import com.solnonia.vtlib.room.dao.EldMalfunctionDao;
import com.solnonia.vtlib.room.dao.DriverDailyDao;
import com.solnonia.vtlib.room.dao.DvirFormDao;
import com.solnonia.vtlib.room.dao.DvirSignatureMediaDao;
import com.solnonia.vtlib.room.dao.WorkOrderCheckDao;
import com.solnonia.vtlib.room.dao.WorkOrderDao;
import com.solnonia.vtlib.room.dao.AssetDao;
import com.solnonia.vtlib.room.dao.UserDao;
import com.solnonia.vtlib.room.dao.LoggedInUserDao;
import com.solnonia.vtlib.room.dao.DriverHistoryDao;
import android.accounts.AccountManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.work.WorkerFactory;

import coil.ImageLoader;
import coil.disk.DiskCache;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.solnonia.datatransfer.transfer.CanDataTransferUtil;
import com.solnonia.datatransfer.transfer.CanEmailTransferViewModel;
import com.solnonia.drivertraq.dialogs.DriverLogFormViewModel;
import com.solnonia.drivertraq.dialogs.can_offduty_deferral_dialog.CanOffDutyDeferralViewModel;
import com.solnonia.drivertraq.dialogs.event_missing_location_list_dialog.EventMissingLocationViewModel;
import com.solnonia.drivertraq.dialogs.history_change_dialog.HistoryChangeDialogViewModel;
import com.solnonia.drivertraq.driver_documents.DriverDocumentViewModel;
import com.solnonia.drivertraq.util.AnnotationUtil;
import com.solnonia.drivertraq.util.CredentialValidator;
import com.solnonia.drivertraq.util.DefaultCredentialValidator;
import com.solnonia.drivertraq.viewlog.LogFragmentViewModel;
import com.solnonia.geospatial.StateBoundariesUtil;
import com.solnonia.hos_integration.util.IntegrationPointsDvirHelper;
import com.solnonia.hos_integration.util.IntegrationPointsPublisher;
import com.solnonia.hvat.main_activity.SplashFragmentViewModel;
import com.solnonia.hvat.workorder.CheckUtil;
import com.solnonia.evvivan.R;
import com.solnonia.vtlib.activities.send_email_activity.SendEmailViewModel;
import com.solnonia.vtlib.activities.switch_yard_move_activity.SwitchYardMovesViewModel;
import com.solnonia.vtlib.api.AccountDetailsApiRequest;
import com.solnonia.vtlib.api.AccountPropertyApiRequest;
import com.solnonia.vtlib.api.AssetApiRequest;
import com.solnonia.vtlib.api.AssetStatusApiRequest;
import com.solnonia.vtlib.api.FmcsaApiRequest;
import com.solnonia.vtlib.api.MessagingTokenApiRequest;
import com.solnonia.vtlib.api.MyUserApiRequest;
import com.solnonia.vtlib.api.UserApiRequest;
import com.solnonia.vtlib.api.serializer.ParserUtils;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.authentication.authenticator.SolnoNiaServerAuthenticator;
import com.solnonia.vtlib.authentication.util.AccountCreator;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.coroutine.DefaultCoroutineDispatcherProvider;
import com.solnonia.vtlib.di.components.ApplicationComponent;
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory;
import com.solnonia.vtlib.di.factories.BroadcastHandlerFactory;
import com.solnonia.vtlib.di.factories.HosAlgUpdateManagerFactory;
import com.solnonia.vtlib.di.factories.UserSessionFactory;
import com.solnonia.vtlib.di.factories.VtViewModelFactory;
import com.solnonia.vtlib.events.EldEventActions;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.DriverEvents;
import com.solnonia.vtlib.events.stream.UnidentifiedDriverEvents;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.events.stream.VehicleEvents;
import com.solnonia.vtlib.events.stream.VtLocalBroadcastEvents;
import com.solnonia.vtlib.form.pdfgenerate.CanOutputFilePdfCreator;
import com.solnonia.vtlib.form.pdfgenerate.CanUnidentifiedOutputFilePdfCreator;
import com.solnonia.vtlib.form.pdfgenerate.DailyLogHtmlPdfCreator;
import com.solnonia.vtlib.form.pdfgenerate.DailyLogPdfCreator;
import com.solnonia.vtlib.form.pdfgenerate.DvirHtmlPdfCreator;
import com.solnonia.vtlib.form.pdfgenerate.DvirPdfCreator;
import com.solnonia.vtlib.form.pdfgenerate.PdfCertifiedLogCreator;
import com.solnonia.vtlib.form.pdfgenerate.PdfCertifiedLogViewModel;
import com.solnonia.vtlib.okhttp.OkHttpHelper;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.form_helper.DvirAreaDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirFormDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirPointDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirSignatureMediaDbHelper;
import com.solnonia.vtlib.provider.helper.AccountPropertyDbHelper;
import com.solnonia.vtlib.provider.helper.AssetDbHelper;
import com.solnonia.vtlib.provider.helper.DeviceManagerConnectionStatusDbHelper;
import com.solnonia.vtlib.provider.helper.DriverCalcDbHelper;
import com.solnonia.vtlib.provider.helper.DriverDailyDbHelper;
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper;
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper;
import com.solnonia.vtlib.provider.helper.LoggedInUserDbHelper;
import com.solnonia.vtlib.provider.helper.UserDbHelper;
import com.solnonia.vtlib.provider.helper.UserPreferenceDbHelper;
import com.solnonia.vtlib.provider.helper.VbusDataDbHelper;
import com.solnonia.vtlib.provider.helper.WorkOrderCheckDbHelper;
import com.solnonia.vtlib.provider.helper.WorkOrderDbHelper;
import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.dao.AssetStatusDao;
import com.solnonia.vtlib.room.dao.DriverDailyDocumentDao;
import com.solnonia.vtlib.room.dao.TerminalDao;
import com.solnonia.vtlib.room.dao.WebPageCacheInfoDao;
import com.solnonia.vtlib.rxjava.DefaultSchedulerProvider;
import com.solnonia.vtlib.rxjava.SchedulerProvider;
import com.solnonia.vtlib.services.service_driver_status.DriverStatusSender;
import com.solnonia.vtlib.services.service_position.PositionCoreUtil;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.AppUtils;
import com.solnonia.vtlib.util.DatabaseUtils;
import com.solnonia.vtlib.util.AssetStatusUtil;
import com.solnonia.vtlib.util.BorderCrossingUtil;
import com.solnonia.vtlib.util.DeviceManagerConnectionStatusUtil;
import com.solnonia.vtlib.util.DriverDailyUtil;
import com.solnonia.vtlib.util.DvirUtil;
import com.solnonia.vtlib.util.EmailUtil;
import com.solnonia.vtlib.util.EquipmentUtil;
import com.solnonia.vtlib.util.FtpUtils;
import com.solnonia.vtlib.util.NetworkUtils;
import com.solnonia.vtlib.util.UserUtils;
import com.solnonia.vtlib.work.VtWorkerFactory;
import com.solnonia.vtlib.work.workers.RemoveAccountTask;

import java.io.File;
import com.solnonia.vtlib.room.dao.AbstractModelDao;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.SupervisorKt;

import okhttp3.OkHttpClient;

/**
 * Provides the dependencies used across the app.
 */
public abstract class AppModule {

    /**
     * Builds ApplicationState from twenty-two collaborators, passed through in the same order as
     * the parameters. It takes AppUtils, AssetStatusUtil, DriverDailyUtil and UserSessionFactory,
     * so those must exist first. AccountCreator, BorderCrossingUtil, the PDF creators,
     * EldEventActions, BroadcastHandlerFactory and several view models take ApplicationState,
     * which places it in the middle of the graph.
     */
    static ApplicationState providesApplicationState(Context appContext,
                                                     AccountPropertyApiRequest accountPropertyApiRequest,
                                                     AccountGeneral accountGeneral,
                                                     AccountPropertyUtil accountPropertyUtil,
                                                     CoroutineScope applicationCoroutineScope,
                                                     CoroutineDispatcherProvider dispatcherProvider,
                                                     AppUtils appUtils,
                                                     AssetStatusUtil assetStatusUtil,
                                                     DriverDailyUtil driverDailyUtil,
                                                     DriverHistoryDao driverHistoryDao,
                                                     EquipmentUtil equipmentUtil,
                                                     EventFactory eventFactory,
                                                     FirebaseCrashlytics firebaseCrashlytics,
                                                     IntegrationPointsPublisher integrationPointsPublisher,
                                                     LoggedInUserDao loggedInUserDao,
                                                     SharedPreferences pref,
                                                     SyncHelper syncHelper,
                                                     UserDao userDao,
                                                     UserSessionFactory userSessionFactory,
                                                     VehicleEvents vehicleEvents,
                                                     VbusEvents vbusEvents,
                                                     VtDevicePreferences devicePreferences) {
        // Unlike most builders here that take VbusEvents, this one passes both the VehicleEvents
        // and VbusEvents holders whole instead of splitting them into streams.
        return new ApplicationState(
            appContext,
            accountPropertyApiRequest,
            accountGeneral,
            accountPropertyUtil,
            applicationCoroutineScope,
            dispatcherProvider,
            appUtils,
            assetStatusUtil,
            driverDailyUtil,
            driverHistoryDao,
            equipmentUtil,
            eventFactory,
            firebaseCrashlytics,
            integrationPointsPublisher,
            loggedInUserDao,
            pref,
            syncHelper,
            userDao,
            userSessionFactory,
            vehicleEvents,
            vbusEvents,
            devicePreferences
        );
    }

    /**
     * Returns the default SharedPreferences for the given context. Both ApplicationState and
     * VtDevicePreferences take a SharedPreferences parameter, which this method can supply.
     */
    static SharedPreferences providesApplicationPreferences(Context appContext) {
        // The default file is named after the context's package, so every caller that passes the
        // application context gets the same file.
        return PreferenceManager.getDefaultSharedPreferences(appContext);
    }
    
    /**
     * Exposes the context's Resources for UserSessionFactory. The authenticator, ParserUtils, the
     * credential validator and StateBoundariesUtil read their resources straight from the context
     * instead.
     */
    static Resources providesResources(Context appContext) {
        return appContext.getResources();
    }

    /**
     * Builds AccountPropertyUtil on top of the account-property DB helper, Crashlytics and Gson.
     * It is one of the most widely shared inputs here, feeding AppUtils, ApplicationState,
     * BorderCrossingUtil, the PDF creators, the publisher and several view models.
     */
    static AccountPropertyUtil providesAccountPropertyUtil(Context appContext,
                                                           AccountPropertyDbHelper accountPropertyDbHelper,
                                                           FirebaseCrashlytics firebaseCrashlytics,
                                                           Gson gson) {
        return new AccountPropertyUtil(appContext, accountPropertyDbHelper, firebaseCrashlytics, gson);
    }

    /**
     * AppUtils needs AccountPropertyUtil, CheckUtil, EquipmentUtil, EventFactory and
     * DatabaseUtils, so those must be built before it. ApplicationState, AccountCreator, the
     * authenticator, the PDF creators and SplashFragmentViewModel take AppUtils in turn.
     */
    static AppUtils providesAppUtils(
        Context appContext,
        AccountPropertyUtil accountPropertyUtil,
        CoroutineScope applicationCoroutineScope,
        CheckUtil checkUtil,
        VtDevicePreferences devicePreferences,
        EquipmentUtil equipmentUtil,
        EventFactory eventFactory,
        FirebaseCrashlytics firebaseCrashlytics,
        VbusEvents vbusEvents,
        DatabaseUtils databaseUtils
    ) {
        // The constructor order differs from the parameter list: firebaseCrashlytics comes before
        // devicePreferences. VbusEvents is split into the connection-changed stream followed by
        // the changed stream. The arguments are matched by position only, so keep this order when
        // editing.
        return new AppUtils(
            appContext,
            accountPropertyUtil,
            applicationCoroutineScope,
            checkUtil,
            firebaseCrashlytics,
            devicePreferences,
            equipmentUtil,
            eventFactory,
            vbusEvents.getVbusConnectionChangedEvents(),
            vbusEvents.getVbusChangedEvents(),
            databaseUtils
        );
    }

    /**
     * AccountCreator combines ApplicationState, AppUtils, the server authenticator, SyncHelper,
     * UserDao and four API requests. SplashFragmentViewModel is its only consumer in this module.
     */
    static AccountCreator provideAccountCreator(
        Context appContext,
        AccountGeneral accountGeneral,
        ApplicationState applicationState,
        AppUtils appUtils,
        VtDevicePreferences devicePreferences,
        AccountDetailsApiRequest accountDetailsApiRequest,
        AccountPropertyApiRequest accountPropertyApiRequest,
        MyUserApiRequest myUserApiRequest,
        UserApiRequest userApiRequest,
        UserDao userDao,
        SolnoNiaServerAuthenticator solnoNiaServerAuthenticator,
        SyncHelper syncHelper
    ) {
        return new AccountCreator(
            appContext,
            accountGeneral,
            applicationState,
            appUtils,
            devicePreferences,
            accountDetailsApiRequest,
            accountPropertyApiRequest,
            myUserApiRequest,
            userApiRequest,
            userDao,
            solnoNiaServerAuthenticator,
            syncHelper
        );
    }

    /**
     * The authenticator gets AppUtils, the HTTP helper and two endpoint strings. The strings are
     * read from resources once, at construction: the login path first, then the EULA-acceptance
     * path.
     */
    static SolnoNiaServerAuthenticator provideAuthenticator(
        Context appContext,
        AppUtils appUtils,
        OkHttpHelper okHttpHelper
    ) {
        // Only the context's resources are used here. The context itself is not handed to the
        // authenticator.
        return new SolnoNiaServerAuthenticator(
            appUtils,
            okHttpHelper,
            appContext.getResources().getString(R.string.api_login),
            appContext.getResources().getString(R.string.api_accept_eula)
        );
    }

    /**
     * Builds AssetStatusUtil on the shared coroutine scope with the asset and asset-status DAOs
     * and the status API request. ApplicationState is its consumer here.
     */
    static AssetStatusUtil provideAssetStatusUtil(
        Context appContext,
        AssetDao assetDao,
        AssetStatusDao assetStatusDao,
        AssetStatusApiRequest assetStatusApiRequest,
        CoroutineScope coroutineScope,
        CoroutineDispatcherProvider dispatcherProvider
    ) {
        // Argument order follows the constructor: the scope comes before the DAOs.
        return new AssetStatusUtil(
            coroutineScope,
            assetDao,
            assetStatusDao,
            assetStatusApiRequest
        );
    }

    /**
     * The foreground session arrives as a javax.inject.Provider, so CanDataTransferUtil obtains it
     * through get() when it needs it rather than holding one fixed instance from construction.
     * Only the vbus changed stream is passed, not the connection stream.
     */
    static CanDataTransferUtil providesCanDataTransferUtil(
        AccountGeneral accountGeneral,
        AccountPropertyUtil accountPropertyUtil,
        Context appContext,
        ApplicationState applicationState,
        FirebaseCrashlytics firebaseCrashlytics,
        VtDevicePreferences devicePreferences,
        CoroutineDispatcherProvider dispatcherProvider,
        Provider foregroundSessionProvider,
        EquipmentUtil equipmentUtil,
        FmcsaApiRequest fmcsaApiRequest,
        PdfCertifiedLogCreator pdfCertifiedLogCreator,
        UserUtils userUtils,
        VbusEvents vbusEvents
    ) {
        // Through PdfCertifiedLogCreator, this util depends on the whole PDF chain. The CAN
        // output, CAN unidentified, daily-log HTML, daily-log, DVIR HTML and DVIR creators all
        // have to be built before it.
        return new CanDataTransferUtil(
            accountGeneral,
            accountPropertyUtil,
            appContext,
            applicationState,
            firebaseCrashlytics,
            devicePreferences,
            dispatcherProvider,
            foregroundSessionProvider,
            equipmentUtil,
            fmcsaApiRequest,
            pdfCertifiedLogCreator,
            userUtils,
            vbusEvents.getVbusChangedEvents()
        );
    }

    /**
     * CheckUtil is typed to take the generated WorkOrderDao_Impl and WorkOrderCheckDao_Impl
     * classes, so its caller must supply those concrete types. AppUtils is its consumer here.
     */
    static CheckUtil providesCheckUtil(WorkOrderDao_Impl workOrderDao, WorkOrderCheckDao_Impl workOrderCheckDao) {
        return new CheckUtil(workOrderDao, workOrderCheckDao);
    }

    /**
     * EmailUtil needs only the context. SendEmailViewModel is its consumer here.
     */
    static EmailUtil providesEmailUtil(Context appContext) {
        return new EmailUtil(appContext);
    }

    /**
     * No object is built: the existing INSTANCE field is returned, so every caller shares the same
     * FtpUtils.
     */
    static FtpUtils providesFtpUtils() {
        return FtpUtils.INSTANCE;
    }

    /**
     * EventFactory receives the scope, the dispatchers, DriverEvents and the two vbus streams,
     * connection-changed first. EquipmentUtil, AppUtils, ApplicationState and several view models
     * take it, so the event holders it reads must be created before it.
     */
    static EventFactory provideEventFactory(CoroutineScope applicationCoroutineScope,
                                            CoroutineDispatcherProvider dispatcherProvider,
                                            DriverEvents driverEvents,
                                            VbusEvents vbusEvents) {
        return new EventFactory(
            applicationCoroutineScope,
            dispatcherProvider,
            driverEvents,
            vbusEvents.getVbusConnectionChangedEvents(),
            vbusEvents.getVbusChangedEvents()
        );
    }

    /**
     * Builds StateBoundariesUtil from a scheduler provider and the context's resources.
     * BorderCrossingUtil and HistoryChangeDialogViewModel take it.
     */
    static StateBoundariesUtil provideStateBoundariesUtil(
        Context appContext,
        DefaultSchedulerProvider schedulerProvider
    ) {
        // The constructor takes the scheduler first and the Resources second, the reverse of how
        // the inputs appear above.
        return new StateBoundariesUtil(schedulerProvider, appContext.getResources());
    }

    /**
     * BorderCrossingUtil draws on state boundaries, driver daily data, the status sender, events
     * and sync. It also takes ActivityInitializerFactory and ApplicationState, so both must be
     * built before it.
     */
    static BorderCrossingUtil provideBorderCrossingUtil(
        Context appContext,
        AccountPropertyUtil accountPropertyUtil,
        ApplicationState applicationState,
        CoroutineScope applicationCoroutineScope,
        VtDevicePreferences devicePreferences,
        DriverDailyUtil driverDailyUtil,
        DriverStatusSender driverStatusSender,
        EventFactory eventFactory,
        ActivityInitializerFactory activityInitializerFactory,
        StateBoundariesUtil stateBoundariesUtil,
        SyncHelper syncHelper
    ) {
        // applicationCoroutineScope precedes applicationState in the constructor, though the
        // parameter list has them the other way round.
        return new BorderCrossingUtil(
            appContext,
            accountPropertyUtil,
            applicationCoroutineScope,
            applicationState,
            devicePreferences,
            driverDailyUtil,
            driverStatusSender,
            eventFactory,
            activityInitializerFactory,
            stateBoundariesUtil,
            syncHelper
        );
    }

    /**
     * PositionCoreUtil takes ApplicationState, TerminalDao, the integration-points publisher and
     * ActivityInitializerFactory. It receives both vbus streams, connection-changed first,
     * matching EventFactory and AppUtils.
     */
    static PositionCoreUtil providePositionCoreUtil(
        Context appContext,
        CoroutineScope applicationCoroutineScope,
        ApplicationState appState,
        AccountPropertyUtil accountPropertyUtil,
        EventFactory eventFactory,
        ActivityInitializerFactory activityInitializerFatory,
        IntegrationPointsPublisher integrationPointsPublisher,
        TerminalDao terminalDao,
        VbusEvents vbusEvents
    ) {
        return new PositionCoreUtil(
            appContext,
            applicationCoroutineScope,
            appState,
            accountPropertyUtil,
            eventFactory,
            activityInitializerFatory,
            integrationPointsPublisher,
            terminalDao,
            vbusEvents.getVbusConnectionChangedEvents(),
            vbusEvents.getVbusChangedEvents()
        );
    }

    /**
     * ParserUtils is built with the context, the media endpoint string, the HTTP helper and the
     * generated signature-media DAO class.
     */
    static ParserUtils provideParserUtils(
        Context appContext,
        OkHttpHelper okHttpHelper,
        DvirSignatureMediaDao_Impl dvirSignatureMediaDao
    ) {
        // The media endpoint is resolved from resources once, here, and passed as the second
        // argument.
        return new ParserUtils(
            appContext,
            appContext.getString(R.string.api_media),
            okHttpHelper,
            dvirSignatureMediaDao
        );
    }

    /**
     * UserUtils depends only on UserDao and AccountGeneral, so it can be built early.
     * DriverDailyUtil, the PDF creators, DvirUtil, several view models and other builders take it.
     */
    static UserUtils providesUserUtils(
        UserDao userDao,
        AccountGeneral accountGeneral
    ) {
        return new UserUtils(userDao, accountGeneral);
    }

    /**
     * Wraps the SharedPreferences passed in together with the context and its package name. Nearly
     * every builder that touches settings takes the resulting VtDevicePreferences.
     */
    static VtDevicePreferences providesVtDevicePreferences(
        Context appContext,
        SharedPreferences pref
    ) {
        // The package name is read from the given context at construction and fixed for this
        // instance.
        return new VtDevicePreferences(appContext, appContext.getPackageName(), pref);
    }

    /**
     * EquipmentUtil receives the foreground session as a Provider and only the vbus changed
     * stream. It needs EventFactory and SyncHelper, while DriverDailyUtil,
     * IntegrationPointsPublisher, AppUtils and many others take it in turn.
     */
    static EquipmentUtil providesEquipmentUtil(
        CoroutineScope applicationCoroutineScope,
        AssetDao assetDao,
        AssetApiRequest assetApiRequest,
        DvirFormDao dvirFormDao,
        EventFactory eventFactory,
        SyncHelper syncHelper,
        Provider foregroundSessionProvider,
        VbusEvents vbusEvents
    ) {
        return new EquipmentUtil(
            applicationCoroutineScope,
            assetDao,
            assetApiRequest,
            dvirFormDao,
            eventFactory,
            syncHelper,
            foregroundSessionProvider,
            vbusEvents.getVbusChangedEvents()
        );
    }

    /**
     * DriverDailyUtil combines account properties, equipment, users, sync and two DAOs.
     * ApplicationState, BorderCrossingUtil, EldEventActions, the PDF creators and the log view
     * models take it.
     */
    static DriverDailyUtil providesDriverDailyUtil(
        Context appContext,
        AccountPropertyUtil accountPropertyUtil,
        DriverDailyDao driverDailyDao,
        EldMalfunctionDao eldMalfunctionDao,
        EquipmentUtil equipmentUtil,
        SyncHelper syncHelper,
        UserUtils userUtils
    ) {
        // The constructor order differs from the parameters: equipmentUtil, userUtils and
        // syncHelper come before the two DAOs, and eldMalfunctionDao comes before driverDailyDao.
        return new DriverDailyUtil(
            appContext,
            accountPropertyUtil,
            equipmentUtil,
            userUtils,
            syncHelper,
            eldMalfunctionDao,
            driverDailyDao
        );
    }

    /**
     * getSystemService(String) returns Object, so the result is cast. NetworkUtils is its consumer
     * here.
     */
    static ConnectivityManager providesConnectivityManager(Context appContext) {
        return (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Exposes the DefaultCredentialValidator implementation under the CredentialValidator type, so
     * callers depend only on that type.
     */
    static CredentialValidator providesCredentialValidator(
        Context appContext,
        AccountGeneral accountGeneral,
        VtDevicePreferences devicePreferences,
        UserPreferenceDao userPreferenceDao,
        SolnoNiaServerAuthenticator solnoNiaServerAuthenticator
    ) {
        // The driver-PIN preference key is resolved from string resources here and passed as a
        // plain string, so the validator is built without a Context.
        String driverPinKey = appContext.getString(R.string.key_prefs_driver_pin);
        return new DefaultCredentialValidator(
            accountGeneral,
            devicePreferences,
            driverPinKey,
            userPreferenceDao,
            solnoNiaServerAuthenticator
        );
    }

    /**
     * The manager is fetched from the application context, which lives as long as the process, so
     * the WifiManager is not tied to a shorter-lived context such as an Activity.
     */
    static WifiManager providesWifiManager(Context appContext) {
        return (WifiManager) appContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * NetworkUtils wraps the connectivity and Wi-Fi managers. CanEmailTransferViewModel is its
     * consumer here.
     */
    static NetworkUtils providesNetworkUtils(
        ConnectivityManager connectivityManager,
        WifiManager wifiManager
    ) {
        return new NetworkUtils(connectivityManager, wifiManager);
    }

    /**
     * DvirUtil takes five Provider parameters: app initializer, foreground session, logged-in
     * checker, ELD malfunction DB helper and integration-points publisher. Those objects are
     * obtained through get() after construction rather than being required up front. It receives
     * only the vbus changed stream.
     */
    static DvirUtil providesDvirUtil(
        Context appContext,
        UserUtils userUtils,
        SyncHelper syncHelper,
        AssetDao assetDao,
        DvirAreaDao dvirAreaDao,
        DvirDao dvirDao,
        DvirFormDao dvirFormDao,
        DvirPointDao dvirPointDao,
        VtDevicePreferences devicePreferences,
        Provider appInitializerProvider,
        Provider foregroundSessionProvider,
        CoroutineDispatcherProvider dispatcherProvider,
        Provider userLoggedInChecker,
        Provider eldMalfunctionDbHelperProvider,
        Provider integrationPointsPublisherProvider,
        VbusEvents vbusEvents
    ) {
        // dispatcherProvider moves up to fourth place in the constructor, ahead of the DAOs,
        // unlike its position in the parameter list.
        return new DvirUtil(
            appContext,
            userUtils,
            syncHelper,
            dispatcherProvider,
            assetDao,
            dvirAreaDao,
            dvirDao,
            dvirFormDao,
            dvirPointDao,
            devicePreferences,
            appInitializerProvider,
            foregroundSessionProvider,
            userLoggedInChecker,
            eldMalfunctionDbHelperProvider,
            integrationPointsPublisherProvider,
            vbusEvents.getVbusChangedEvents()
        );
    }

    /**
     * CanOutputFilePdfCreator embeds CanUnidentifiedOutputFilePdfCreator, so the unidentified
     * creator must be built first. Among the PDF creators here, it is the only one that takes both
     * vbus streams.
     */
    static CanOutputFilePdfCreator providesCanOutputFilePdfCreator(
        Context appContext,
        AccountGeneral accountGeneral,
        AppUtils appUtils,
        AccountPropertyUtil accountPropertyUtil,
        CoroutineScope applicationcoroutineScope,
        ApplicationState applicationState,
        VtDevicePreferences devicePreferences,
        CoroutineDispatcherProvider dispatcherProvider,
        DriverDailyUtil driverDailyUtil,
        DvirUtil dvirUtil,
        EquipmentUtil equipmentUtil,
        ImageLoader imageLoader,
        UserUtils userUtils,
        CanUnidentifiedOutputFilePdfCreator canUnidentifiedOutputFilePdfCreator,
        VbusEvents vbusEvents
    ) {
        // The two streams go last, connection-changed before changed.
        return new CanOutputFilePdfCreator(
            appContext,
            accountGeneral,
            appUtils,
            accountPropertyUtil,
            applicationcoroutineScope,
            applicationState,
            devicePreferences,
            dispatcherProvider,
            driverDailyUtil,
            dvirUtil,
            equipmentUtil,
            imageLoader,
            userUtils,
            canUnidentifiedOutputFilePdfCreator,
            vbusEvents.getVbusConnectionChangedEvents(),
            vbusEvents.getVbusChangedEvents()
        );
    }

    /**
     * Takes the same thirteen inputs, in the same order, as the two DVIR creators, and no vbus
     * stream. CanOutputFilePdfCreator is its consumer here.
     */
    static CanUnidentifiedOutputFilePdfCreator providesCanUnidentifiedOutputFilePdfCreator(
        Context appContext,
        AccountGeneral accountGeneral,
        AppUtils appUtils,
        AccountPropertyUtil accountPropertyUtil,
        CoroutineScope applicationCoroutineScope,
        ApplicationState applicationState,
        VtDevicePreferences vtDevicePreferences,
        CoroutineDispatcherProvider dispatcherProvider,
        DriverDailyUtil driverDailyUtil,
        DvirUtil dvirUtil,
        EquipmentUtil equipmentUtil,
        ImageLoader imageLoader,
        UserUtils userUtils
    ) {
        return new CanUnidentifiedOutputFilePdfCreator(
            appContext,
            accountGeneral,
            appUtils,
            accountPropertyUtil,
            applicationCoroutineScope,
            applicationState,
            vtDevicePreferences,
            dispatcherProvider,
            driverDailyUtil,
            dvirUtil,
            equipmentUtil,
            imageLoader,
            userUtils
        );
    }

    /**
     * DailyLogHtmlPdfCreator nests DvirHtmlPdfCreator, so the DVIR HTML creator must be built
     * first. It receives only the vbus connection-changed stream, not the changed stream.
     */
    static DailyLogHtmlPdfCreator providesDailyLogHtmlPdfCreator(
        Context appContext,
        AccountGeneral accountGeneral,
        AppUtils appUtils,
        AccountPropertyUtil accountPropertyUtil,
        CoroutineScope applicationCoroutineScope,
        ApplicationState applicationState,
        VtDevicePreferences vtDevicePreferences,
        CoroutineDispatcherProvider dispatcherProvider,
        DriverDailyUtil driverDailyUtil,
        DvirHtmlPdfCreator dvirHtmlPdfCreator,
        DvirUtil dvirUtil,
        EquipmentUtil equipmentUtil,
        ImageLoader imageLoader,
        UserUtils userUtils,
        VbusEvents vbusEvents
    ) {
        // dvirHtmlPdfCreator sits between driverDailyUtil and dvirUtil, so it is the tenth
        // argument.
        return new DailyLogHtmlPdfCreator(
            appContext,
            accountGeneral,
            appUtils,
            accountPropertyUtil,
            applicationCoroutineScope,
            applicationState,
            vtDevicePreferences,
            dispatcherProvider,
            driverDailyUtil,
            dvirHtmlPdfCreator,
            dvirUtil,
            equipmentUtil,
            imageLoader,
            userUtils,
            vbusEvents.getVbusConnectionChangedEvents()
        );
    }

    /**
     * DailyLogPdfCreator nests DvirPdfCreator in the same way the HTML variant nests
     * DvirHtmlPdfCreator. It takes no vbus stream.
     */
    static DailyLogPdfCreator providesDailyLogPdfCreator(
        Context appContext,
        AccountGeneral accountGeneral,
        AppUtils appUtils,
        AccountPropertyUtil accountPropertyUtil,
        CoroutineScope applicationCoroutineScope,
        ApplicationState applicationState,
        VtDevicePreferences vtDevicePreferences,
        CoroutineDispatcherProvider dispatcherProvider,
        DriverDailyUtil driverDailyUtil,
        DvirPdfCreator dvirPdfCreator,
        DvirUtil dvirUtil,
        EquipmentUtil equipmentUtil,
        ImageLoader imageLoader,
        UserUtils userUtils
    ) {
        // dvirPdfCreator is the tenth argument, between driverDailyUtil and dvirUtil.
        return new DailyLogPdfCreator(
            appContext,
            accountGeneral,
            appUtils,
            accountPropertyUtil,
            applicationCoroutineScope,
            applicationState,
            vtDevicePreferences,
            dispatcherProvider,
            driverDailyUtil,
            dvirPdfCreator,
            dvirUtil,
            equipmentUtil,
            imageLoader,
            userUtils
        );
    }

    /**
     * PdfCertifiedLogCreator combines three top-level creators with DvirUtil, the ELD malfunction
     * DB helper and the dispatchers. CanDataTransferUtil and PdfCertifiedLogViewModel are its
     * consumers here.
     */
    static PdfCertifiedLogCreator providesPdfCertifiedLogCreator(
        CanOutputFilePdfCreator canOutputFilePdfCreator,
        DailyLogHtmlPdfCreator dailyLogHtmlPdfCreator,
        DailyLogPdfCreator dailyLogPdfCreator,
        DvirUtil dvirUtil,
        EldMalfunctionDbHelper eldMalfunctionDbHelper,
        CoroutineDispatcherProvider dispatcherProvider
    ) {
        return new PdfCertifiedLogCreator(
            canOutputFilePdfCreator,
            dailyLogHtmlPdfCreator,
            dailyLogPdfCreator,
            dvirUtil,
            eldMalfunctionDbHelper,
            dispatcherProvider
        );
    }

    /**
     * Builds the HTML DVIR creator that DailyLogHtmlPdfCreator embeds. It takes thirteen inputs
     * and no vbus stream.
     */
    static DvirHtmlPdfCreator providesDvirHtmlPdfCreator(
        Context appContext,
        AccountGeneral accountGeneral,
        AppUtils appUtils,
        AccountPropertyUtil accountPropertyUtil,
        CoroutineScope applicationCoroutineScope,
        ApplicationState applicationState,
        VtDevicePreferences vtDevicePreferences,
        CoroutineDispatcherProvider dispatcherProvider,
        DriverDailyUtil driverDailyUtil,
        DvirUtil dvirUtil,
        EquipmentUtil equipmentUtil,
        ImageLoader imageLoader,
        UserUtils userUtils
    ) {
        return new DvirHtmlPdfCreator(
            appContext,
            accountGeneral,
            appUtils,
            accountPropertyUtil,
            applicationCoroutineScope,
            applicationState,
            vtDevicePreferences,
            dispatcherProvider,
            driverDailyUtil,
            dvirUtil,
            equipmentUtil,
            imageLoader,
            userUtils
        );
    }

    /**
     * Builds the DVIR creator that DailyLogPdfCreator embeds. Its inputs match DvirHtmlPdfCreator
     * argument for argument.
     */
    static DvirPdfCreator providesDvirPdfCreator(
        Context appContext,
        AccountGeneral accountGeneral,
        AppUtils appUtils,
        AccountPropertyUtil accountPropertyUtil,
        CoroutineScope applicationCoroutineScope,
        ApplicationState applicationState,
        VtDevicePreferences vtDevicePreferences,
        CoroutineDispatcherProvider dispatcherProvider,
        DriverDailyUtil driverDailyUtil,
        DvirUtil dvirUtil,
        EquipmentUtil equipmentUtil,
        ImageLoader imageLoader,
        UserUtils userUtils
    ) {
        return new DvirPdfCreator(
            appContext,
            accountGeneral,
            appUtils,
            accountPropertyUtil,
            applicationCoroutineScope,
            applicationState,
            vtDevicePreferences,
            dispatcherProvider,
            driverDailyUtil,
            dvirUtil,
            equipmentUtil,
            imageLoader,
            userUtils
        );
    }


    /**
     * DeviceManagerConnectionStatusUtil wraps only its DAO.
     */
    static DeviceManagerConnectionStatusUtil providesDeviceManagerConnectionStatusUtil(DeviceManagerConnectionStatusDao deviceManagerConnectionStatusDao) {
        return new DeviceManagerConnectionStatusUtil(deviceManagerConnectionStatusDao);
    }

    /**
     * EldEventActions receives VbusEvents whole rather than one of its streams.
     * HistoryChangeDialogViewModel, EventMissingLocationViewModel and LogFragmentViewModel take
     * it.
     */
    static EldEventActions providesEldEventActions(
        Context appContext,
        CoroutineScope applicationCoroutineScope,
        ApplicationState applicationState,
        FirebaseCrashlytics firebaseCrashlytics,
        VtDevicePreferences devicePreferences,
        DriverDailyUtil driverDailyUtil,
        DriverHistoryDao driverHistoryDao,
        DriverStatusSender driverStatusSender,
        EldMalfunctionDao eldMalfunctionDao,
        EquipmentUtil equipmentUtil,
        EventFactory eventFactory,
        SyncHelper syncHelper,
        VbusEvents vbusEvents,
        UserUtils userUtils
    ) {
        // Arguments follow the parameter order exactly, fourteen in all.
        return new EldEventActions(
            appContext,
            applicationCoroutineScope,
            applicationState,
            firebaseCrashlytics,
            devicePreferences,
            driverDailyUtil,
            driverHistoryDao,
            driverStatusSender,
            eldMalfunctionDao,
            equipmentUtil,
            eventFactory,
            syncHelper,
            vbusEvents,
            userUtils
        );
    }

    /**
     * Returns the default Crashlytics instance rather than constructing one. That call requires
     * the default Firebase app to be initialized first.
     */
    static FirebaseCrashlytics providesFirebaseCrashlytics() {
        return FirebaseCrashlytics.getInstance();
    }

    /**
     * IntegrationPointsPublisher is built from account, equipment and device data.
     * ApplicationState, PositionCoreUtil and HosAlgUpdateManagerFactory take it directly, while
     * DvirUtil obtains it through a Provider.
     */
    static IntegrationPointsPublisher providesIntegrationPointsPublisher(
        Context appContext,
        AccountGeneral accountGeneral,
        AccountPropertyUtil accountPropertyUtil,
        EquipmentUtil equipmentUtil,
        VtDevicePreferences devicePreferences
    ) {
        return new IntegrationPointsPublisher(
            appContext,
            accountGeneral,
            accountPropertyUtil,
            equipmentUtil,
            devicePreferences
        );
    }

    /**
     * IntegrationPointsDvirHelper needs the DVIR form DAO, DvirUtil and EquipmentUtil, so DvirUtil
     * must be built before it.
     */
    static IntegrationPointsDvirHelper providesIntegrationPointsDvirHelper(
        DvirFormDao dvirFormDao,
        DvirUtil dvirUtil,
        EquipmentUtil equipmentUtil
    ) {
        return new IntegrationPointsDvirHelper(dvirFormDao, dvirUtil, equipmentUtil);
    }

    /**
     * SyncHelper depends only on the context, the account, the scope and the dispatchers, so it
     * sits near the bottom of the graph. Many builders here take it.
     */
    static SyncHelper providesSyncHelper(
        Context appContext,
        AccountGeneral accountGeneral,
        CoroutineScope applicationCoroutineScope,
        CoroutineDispatcherProvider dispatcherProvider
    ) {
        return new SyncHelper(appContext, accountGeneral, applicationCoroutineScope, dispatcherProvider);
    }

    /**
     * AccountManager.get returns the system account manager for the given context.
     */
    static AccountManager providesAccountManager(Context appContext) {
        return AccountManager.get(appContext);
    }

    /**
     * AccountGeneral wraps the AccountManager. Much of the graph above depends on it, including
     * SyncHelper, UserUtils and the worker factory.
     */
    static AccountGeneral providesAccountGeneral(
        Context appContext,
        AccountManager accountManager
    ) {
        return new AccountGeneral(appContext, accountManager);
    }

    /**
     * This builder takes the generated DriverCalcDao_Impl class, whereas the RemoveAccountTask
     * builder takes the DriverCalcDao type. UserSessionFactory is its consumer here.
     */
    static HosAlgUpdateManagerFactory providesHosAlgUpdateManagerFactory(
        Context appContext,
        SyncHelper syncHelper,
        AccountPropertyUtil accountPropertyUtil,
        AppUtils appUtils,
        VtDevicePreferences devicePreferences,
        DriverDailyUtil driverDailyUtil,
        DriverHistoryDao driverHistoryDao,
        DriverCalcDao_Impl driverCalcDao,
        DriverStatusSender driverStatusSender,
        EventFactory eventFactory,
        ActivityInitializerFactory activityInitializerFactory,
        IntegrationPointsPublisher integrationPointsPublisher,
        CoroutineScope applicationCoroutineScope,
        VehicleEvents vehicleEvents,
        VbusEvents vbusEvents,
        UserUtils userUtils
    ) {
        // The three streams go last, in this order: vehicle updated, vbus changed, vbus connection
        // changed. That vbus order is the reverse of AppUtils and EventFactory, so keep it as
        // written.
        return new HosAlgUpdateManagerFactory(
            appContext,
            syncHelper,
            accountPropertyUtil,
            appUtils,
            devicePreferences,
            driverDailyUtil,
            driverHistoryDao,
            driverCalcDao,
            driverStatusSender,
            eventFactory,
            activityInitializerFactory,
            integrationPointsPublisher,
            applicationCoroutineScope,
            userUtils,
            vehicleEvents.getVehicleUpdatedEvents(),
            vbusEvents.getVbusChangedEvents(),
            vbusEvents.getVbusConnectionChangedEvents()
        );
    }

    /**
     * UserSessionFactory needs HosAlgUpdateManagerFactory and Resources, and ApplicationState
     * takes it. The HOS factory, and everything under it, must therefore exist before
     * ApplicationState.
     */
    static UserSessionFactory providesUserSessionFactory(
        AccountGeneral accountGeneral,
        UserPreferenceDao userPreferenceDao,
        AccountPropertyUtil accountPropertyUtil,
        Resources resources,
        HosAlgUpdateManagerFactory hosAlgUpdateManagerFactory,
        Context appContext,
        VtDevicePreferences devicePreferences,
        DriverDailyDao driverDailyDao,
        DvirDao dvirDao,
        EquipmentUtil equipmentUtil,
        EventFactory eventFactory,
        SyncHelper syncHelper,
        UserUtils userUtils,
        VbusEvents vbusEvents,
        CoroutineScope applicationCoroutineScope
    ) {
        // The constructor ends with the changed stream, then the connection stream, then the
        // scope.
        return new UserSessionFactory(
            accountGeneral,
            userPreferenceDao,
            accountPropertyUtil,
            resources,
            hosAlgUpdateManagerFactory,
            appContext,
            devicePreferences,
            driverDailyDao,
            dvirDao,
            equipmentUtil,
            eventFactory,
            syncHelper,
            userUtils,
            vbusEvents.getVbusChangedEvents(),
            vbusEvents.getVbusConnectionChangedEvents(),
            applicationCoroutineScope
        );
    }

    /**
     * The event holders are built from the scope and the dispatchers alone, so they can be created
     * before any utility that reads them.
     */
    static DriverEvents providesDriverEvents(
        CoroutineScope applicationCoroutineScope,
        CoroutineDispatcherProvider dispatcherProvider
    ) {
        return new DriverEvents(applicationCoroutineScope, dispatcherProvider);
    }

    /**
     * Same construction as DriverEvents, for the unidentified-driver stream holder.
     */
    static UnidentifiedDriverEvents providesUnidentifiedDriverEvents(
        CoroutineScope applicationCoroutineScope,
        CoroutineDispatcherProvider dispatcherProvider
    ) {
        return new UnidentifiedDriverEvents(applicationCoroutineScope, dispatcherProvider);
    }

    /**
     * VbusEvents supplies the connection-changed and changed streams that most builders here pull
     * out and pass on individually.
     */
    static VbusEvents providesVbusEventsFactory(
        CoroutineScope applicationCoroutineScope,
        CoroutineDispatcherProvider dispatcherProvider
    ) {
        return new VbusEvents(applicationCoroutineScope, dispatcherProvider);
    }

    /**
     * HosAlgUpdateManagerFactory takes the vehicle-updated stream from this holder, and
     * ApplicationState takes the holder whole.
     */
    static VehicleEvents providesVehicleEventsFactory(
        CoroutineScope applicationCoroutineScope,
        CoroutineDispatcherProvider dispatcherProvider
    ) {
        return new VehicleEvents(applicationCoroutineScope, dispatcherProvider);
    }

    /**
     * Built like the other event holders, from the shared scope and dispatchers.
     */
    static VtLocalBroadcastEvents providesVtLocalBroadcastEventsFactory(
        CoroutineScope applicationCoroutineScope,
        CoroutineDispatcherProvider dispatcherProvider
    ) {
        return new VtLocalBroadcastEvents(applicationCoroutineScope, dispatcherProvider);
    }

    /**
     * ActivityInitializerFactory depends only on the context and device preferences.
     * BorderCrossingUtil, PositionCoreUtil and HosAlgUpdateManagerFactory take it.
     */
    static ActivityInitializerFactory providesActivityInitializerFactory(Context appContext, VtDevicePreferences devicePreferences) {
        return new ActivityInitializerFactory(appContext, devicePreferences);
    }


    /**
     * AnnotationUtil is configured through setters instead of a constructor.
     */
    static AnnotationUtil providesAnnotationUtil(
        Context appContext,
        AccountPropertyUtil accountPropertyUtil,
        VtDevicePreferences devicePreferences
    ) {
        // The instance starts empty and is returned only after all three setters run, so callers
        // of this method never receive a partly configured object.
        AnnotationUtil annotationUtil = new AnnotationUtil();
        annotationUtil.setContext(appContext);
        annotationUtil.setAcctPropUtils(accountPropertyUtil);
        annotationUtil.setDevicePrefs(devicePreferences);
        return annotationUtil;
    }

    /**
     * Combines a root supervisor job with the main dispatcher to form the application-wide scope
     * that most long-lived objects here launch into.
     */
    static CoroutineScope provideApplicationCoroutineScope(CoroutineDispatcherProvider dispatcherProvider) {
        // SupervisorJob(null) has no parent, so the scope ends only when it is cancelled directly.
        // As a supervisor, a failing child does not cancel its siblings or the scope. Coroutines
        // launched without their own dispatcher run on the main dispatcher.
        return CoroutineScopeKt.CoroutineScope(SupervisorKt.SupervisorJob(null).plus(dispatcherProvider.getMain()));
    }

    /**
     * Every dispatcher taken here through getMain or getIo comes from this provider, including the
     * scope's main dispatcher and the image loader's IO dispatcher.
     */
    static CoroutineDispatcherProvider provideCoroutineDispatcherProvider() {
        return new DefaultCoroutineDispatcherProvider();
    }

    /**
     * Returns the default implementation under the SchedulerProvider type.
     */
    static SchedulerProvider provideSchedulerProvider() {
        return new DefaultSchedulerProvider();
    }

    /**
     * getSystemService(String) returns Object, so the result is cast to NotificationManager.
     */
    static NotificationManager provideNotificationManager(Context appContext) {
        return (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * BroadcastHandlerFactory gathers app state, DAOs, utilities, Gson, sync and both vbus
     * streams, connection-changed first.
     */
    static BroadcastHandlerFactory provideBroadcastHandlerFactory(
        Context appContext,
        ApplicationState applicationState,
        CoroutineScope applicationCoroutineScope,
        AccountPropertyUtil accountPropertyUtil,
        AssetDao assetDao,
        EldMalfunctionDao eldMalfunctionDao,
        LoggedInUserDao loggedInUserDao,
        EquipmentUtil equipmentUtil,
        EventFactory eventFactory,
        DriverDailyUtil driverDailyUtil,
        DriverHistoryDao driverHistoryDao,
        UserUtils userUtils,
        Gson gson,
        SyncHelper syncHelper,
        VbusEvents vbusEvents
    ) {
        return new BroadcastHandlerFactory(
            appContext,
            applicationState,
            applicationCoroutineScope,
            accountPropertyUtil,
            assetDao,
            eldMalfunctionDao,
            loggedInUserDao,
            equipmentUtil,
            eventFactory,
            driverDailyUtil,
            driverHistoryDao,
            userUtils,
            gson,
            syncHelper,
            vbusEvents.getVbusConnectionChangedEvents(),
            vbusEvents.getVbusChangedEvents()
        );
    }

    /**
     * Returns VtWorkerFactory under the WorkerFactory type. syncHelper moves ahead of
     * removeOldAccountsJob in the constructor, unlike in the parameter list.
     */
    static WorkerFactory providesWorkerFactory(
        AccountGeneral accountGeneral,
        AccountManager accountManager,
        DriverStatusSender driverStatusSender,
        VtDevicePreferences devicePreferences,
        MessagingTokenApiRequest messagingTokenApiRequest,
        MyUserApiRequest myUserApiRequest,
        RemoveAccountTask removeOldAccountsJob,
        VbusDataDao vbusDataDao,
        WebPageCacheInfoDao webPageCacheInfoDao,
        SyncHelper syncHelper,
        CoroutineDispatcherProvider dispatcherProvider
    ) {
        return new VtWorkerFactory(
            accountGeneral,
            accountManager,
            driverStatusSender,
            devicePreferences,
            messagingTokenApiRequest,
            myUserApiRequest,
            syncHelper,
            removeOldAccountsJob,
            vbusDataDao,
            webPageCacheInfoDao,
            dispatcherProvider
        );
    }

    /**
     * Collects ten DAOs into a set and hands them, with the database and the account, to
     * RemoveAccountTask. The worker factory takes the resulting task.
     */
    static RemoveAccountTask providesRemoveOldAccountsJob(
        AccountGeneral accountGeneral,
        AppDatabase appDatabase,
        DeviceManagerConnectionStatusDao deviceManagerConnectionStatusDao,
        DriverCalcDao driverCalcDao,
        DriverDailyDao driverDailyDao,
        DriverHistoryDao driverHistoryDao,
        DvirDao dvirDao,
        DvirFormDao dvirFormDao,
        EldMalfunctionDao eldMalfunctionDao,
        UserPreferenceDao userPreferenceDao,
        VbusDataDao vbusDataDao,
        WorkOrderDao workOrderDao
    ) {
        // A HashSet keeps one entry per distinct DAO by equals and hashCode and has no defined
        // iteration order, so RemoveAccountTask receives the DAOs in no particular order. Each DAO
        // must be an AbstractModelDao for add to compile.
        HashSet<AbstractModelDao<?>> sqliteDbHelperSet = new HashSet<>();
        sqliteDbHelperSet.add(deviceManagerConnectionStatusDao);
        sqliteDbHelperSet.add(driverCalcDao);
        sqliteDbHelperSet.add(driverDailyDao);
        sqliteDbHelperSet.add(driverHistoryDao);
        sqliteDbHelperSet.add(dvirDao);
        sqliteDbHelperSet.add(dvirFormDao);
        sqliteDbHelperSet.add(eldMalfunctionDao);
        sqliteDbHelperSet.add(userPreferenceDao);
        sqliteDbHelperSet.add(vbusDataDao);
        sqliteDbHelperSet.add(workOrderDao);

        // The database goes alongside the DAO set, and the account comes last.
        return new RemoveAccountTask(sqliteDbHelperSet, appDatabase, accountGeneral);
    }

    /**
     * Builds the Coil ImageLoader that all six PDF creators share. It reuses the supplied
     * OkHttpClient and runs its work on the IO dispatcher.
     */
    static ImageLoader providesImageLoader(
        Context appContext,
        OkHttpClient okHttpClient,
        CoroutineDispatcherProvider dispatcherProvider
    ) {
        // Images are cached in the image_cache folder under the app cache directory. Android may
        // clear that directory when storage runs low, so cached images can disappear between runs.
        File imageCacheDir = new File(appContext.getCacheDir(), "image_cache");

        // The disk cache is rooted at imageCacheDir, and images crossfade when they load.
        return new ImageLoader.Builder(appContext)
            .okHttpClient(okHttpClient)
            .diskCache(new DiskCache.Builder()
                .directory(imageCacheDir)
                .build())
            .crossfade(true)
            .dispatcher(dispatcherProvider.getIo())
            .build();
    }

    // ViewModel factory bindings
    static ViewModelProvider.Factory providesViewModelFactory(
        Map viewModelMap
    ) {
        // Wraps the supplied map in VtViewModelFactory. The map's contents, and therefore which
        // view models can be created, come entirely from the caller.
        return new VtViewModelFactory(viewModelMap);
    }

    /**
     * Declared to return the ViewModel base type, so only this method sees the concrete
     * SendEmailViewModel.
     */
    static ViewModel providesSendEmailViewModel(
        AccountGeneral accountGeneral,
        AccountPropertyUtil accountPropertyUtil,
        CoroutineScope applicationCoroutineScope,
        Context context,
        ApplicationState applicationState,
        CoroutineDispatcherProvider dispatcherProvider,
        EmailUtil emailUtil,
        OkHttpHelper okHttpHelper,
        UserUtils userUtils
    ) {

        // context precedes applicationCoroutineScope in the constructor, the reverse of the
        // parameter order.
        return new SendEmailViewModel(
            accountGeneral,
            accountPropertyUtil,
            context,
            applicationCoroutineScope,
            applicationState,
            dispatcherProvider,
            emailUtil,
            okHttpHelper,
            userUtils
        );
    }

    /**
     * SwitchYardMovesViewModel also takes the ApplicationComponent itself, along with the vbus
     * changed stream.
     */
    static ViewModel providesSwitchYardMovesViewModel(
        ApplicationComponent applicationComponent,
        ApplicationState applicationState,
        CoroutineScope coroutineScope,
        EventFactory evenFactory,
        VbusEvents vbusEvents
    ) {
        return new SwitchYardMovesViewModel(
            applicationComponent,
            applicationState,
            coroutineScope,
            evenFactory,
            vbusEvents.getVbusChangedEvents()
        );
    }

    /**
     * CanEmailTransferViewModel depends on CanDataTransferUtil, and through it on the whole PDF
     * chain.
     */
    static ViewModel providesCanEmailTransferViewModel(
        AccountGeneral accountGeneral,
        ApplicationState applicationState,
        CoroutineScope applicationCoroutineScope,
        Context appContext,
        CanDataTransferUtil canDataTransferUtil,
        CoroutineDispatcherProvider dispatcherProvider,
        DriverHistoryDao driverHistoryDao,
        NetworkUtils networkUtils,
        UserUtils userUtils
    ) {
        // appContext moves up to second place in the constructor, ahead of the scope and
        // ApplicationState.
        return new CanEmailTransferViewModel(
            accountGeneral,
            appContext,
            applicationCoroutineScope,
            applicationState,
            canDataTransferUtil,
            dispatcherProvider,
            driverHistoryDao,
            networkUtils,
            userUtils
        );
    }

    /**
     * The foreground session is read from ApplicationState once, when this method runs, so the
     * view model gets whatever that call returns at creation time.
     */
    static ViewModel providesOffDutyDeferralViewModel(
        ApplicationState applicationState,
        DriverDailyUtil driverDailyUtil,
        EventFactory eventFactory,
        CoroutineScope applicationCoroutineScope,
        VbusEvents vbusEvents
    ) {

        // eventFactory goes first in the constructor, although it is third in the parameter list.
        return new CanOffDutyDeferralViewModel(
            eventFactory,
            applicationState.getForegroundSession(),
            driverDailyUtil,
            applicationCoroutineScope,
            vbusEvents.getVbusChangedEvents()
        );
    }

    /**
     * HistoryChangeDialogViewModel draws on EldEventActions, StateBoundariesUtil, equipment, sync
     * and account properties. It also takes the foreground session, read once at creation.
     */
    static ViewModel providesHistoryChangeDialogViewModel(
        Context appContext,
        ApplicationState applicationState,
        DriverDailyUtil driverDailyUtil,
        AccountPropertyUtil accountPropertyUtil,
        EldEventActions eldEventActions,
        EquipmentUtil equipmentUtil,
        StateBoundariesUtil stateBoundariesUtil,
        SyncHelper syncHelper,
        VtDevicePreferences devicePreferences,
        EventFactory eventFactory,
        CoroutineScope applicationCoroutineScope,
        VbusEvents vbusEvents
    ) {

        // The vbus changed stream comes before the foreground session and the scope, at the end of
        // the argument list.
        return new HistoryChangeDialogViewModel(
            appContext,
            eldEventActions,
            eventFactory,
            devicePreferences,
            driverDailyUtil,
            accountPropertyUtil,
            equipmentUtil,
            stateBoundariesUtil,
            syncHelper,
            vbusEvents.getVbusChangedEvents(),
            applicationState.getForegroundSession(),
            applicationCoroutineScope
        );
    }

    /**
     * DriverDocumentViewModel takes the generated DriverDailyDocumentDao_Impl class and the
     * foreground session, read at creation.
     */
    static ViewModel providesDriverDocumentListViewModel(
        ApplicationState applicationState,
        DriverDailyDocumentDao_Impl driverDailyDocumentDao,
        CoroutineScope applicationCoroutineScope
    ) {
        // The DAO comes last in the constructor, after the session and the scope.
        return new DriverDocumentViewModel(
            applicationState.getForegroundSession(),
            applicationCoroutineScope,
            driverDailyDocumentDao
        );
    }

    /**
     * The context and VbusEvents are taken here, but only the changed stream is passed on. The
     * context is not passed on.
     */
    static ViewModel providesDriverLogFormDialogViewModel(
        Context appContext,
        DriverDailyUtil driverDailyUtil,
        EventFactory eventFactory,
        VbusEvents vbusEvents,
        ApplicationState applicationState,
        CoroutineScope applicationCoroutineScope
    ) {

        // The view model declares its vbus stream with another element type and never reads it;
        // the stream goes in raw.
        return new DriverLogFormViewModel(
            eventFactory,
            applicationState.getForegroundSession(),
            driverDailyUtil,
            applicationCoroutineScope,
            (StateFlow) vbusEvents.getVbusChangedEvents()
        );
    }

    /**
     * EventMissingLocationViewModel receives the ApplicationComponent, EldEventActions and the
     * foreground session, read once at creation.
     */
    static ViewModel providesEventMissingLocationViewModel(
        Context appContext,
        ApplicationComponent component,
        EldEventActions eldEventActions,
        ApplicationState applicationState,
        CoroutineScope applicationCoroutineScope
    ) {

        return new EventMissingLocationViewModel(
            appContext,
            component,
            eldEventActions,
            applicationState.getForegroundSession(),
            applicationCoroutineScope
        );
    }

    /**
     * LogFragmentViewModel takes the foreground session, read at creation, together with
     * EldEventActions, the status sender, sync and the vbus changed stream.
     */
    static ViewModel providesLogFragmentViewModel(
        ApplicationState appState,
        CoroutineScope applicationCoroutineScope,
        DriverDailyUtil driverDailyUtil,
        DriverStatusSender driverStatusSender,
        EldEventActions eldEventActions,
        EventFactory eventFactory,
        SyncHelper syncHelper,
        VbusEvents vbusEvents
    ) {
        return new LogFragmentViewModel(
            appState.getForegroundSession(),
            applicationCoroutineScope,
            driverDailyUtil,
            driverStatusSender,
            eldEventActions,
            eventFactory,
            syncHelper,
            vbusEvents.getVbusChangedEvents()
        );
    }

    /**
     * PdfCertifiedLogViewModel gets ApplicationState whole rather than its foreground session,
     * plus PdfCertifiedLogCreator and the vbus changed stream.
     */
    static ViewModel providesPdfCertifiedLogViewModel(
        AccountPropertyUtil accountPropertyUtil,
        ApplicationState applicationState,
        FirebaseCrashlytics firebaseCrashlytics,
        EventFactory eventFactory,
        PdfCertifiedLogCreator pdfCertifiedLogCreator,
        VbusEvents vbusEvents
    ) {
        return new PdfCertifiedLogViewModel(
            accountPropertyUtil,
            applicationState,
            firebaseCrashlytics,
            eventFactory,
            pdfCertifiedLogCreator,
            vbusEvents.getVbusChangedEvents()
        );
    }

    /**
     * SplashFragmentViewModel is the only consumer here of AccountCreator, and so of the
     * authenticator and account API requests behind it.
     */
    static ViewModel providesSplashFragmentViewModel(
        ApplicationState applicationState,
        AccountGeneral accountGeneral,
        UserUtils userUtils,
        AccountCreator accountCreator,
        Context appContext,
        AppUtils appUtils,
        AccountPropertyUtil accountPropertyUtil,
        UserPreferenceDao userPreferenceDao,
        VtDevicePreferences devicePreferences,
        CoroutineDispatcherProvider dispatcherProvider,
        SyncHelper syncHelper
    ) {
        // The constructor takes its arguments in a different order from the parameters, starting
        // with accountCreator and ending with userUtils. Match the constructor when editing.
        return new SplashFragmentViewModel(
            accountCreator,
            accountGeneral,
            accountPropertyUtil,
            appContext,
            appUtils,
            applicationState,
            devicePreferences,
            dispatcherProvider,
            syncHelper,
            userPreferenceDao,
            userUtils
        );
    }
}
