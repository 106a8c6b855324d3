package com.solnonia.vtlib.di.components;

import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.solnonia.datatransfer.transfer.CanEmailTransferViewModel;
import com.solnonia.drivertraq.dialogs.DriverLogFormViewModel;
import com.solnonia.drivertraq.dialogs.can_offduty_deferral_dialog.CanOffDutyDeferralViewModel;
import com.solnonia.drivertraq.dialogs.event_missing_location_list_dialog.EventMissingLocationViewModel;
import com.solnonia.drivertraq.dialogs.history_change_dialog.HistoryChangeDialogViewModel;
import com.solnonia.drivertraq.driver_documents.DriverDocumentViewModel;
import com.solnonia.drivertraq.util.AnnotationUtil;
import com.solnonia.drivertraq.viewlog.LogFragmentViewModel;
import com.solnonia.hos_integration.util.IntegrationPointsDvirHelper;
import com.solnonia.hos_integration.util.IntegrationPointsPublisher;
import com.solnonia.hvat.main_activity.SplashFragmentViewModel;
import com.solnonia.hvat.workorder.CheckUtil;
import com.solnonia.vtlib.activities.send_email_activity.SendEmailViewModel;
import com.solnonia.vtlib.activities.switch_yard_move_activity.SwitchYardMovesViewModel;
import com.solnonia.vtlib.api.AccountDetailsApiRequest;
import com.solnonia.vtlib.api.AccountPropertyApiRequest;
import com.solnonia.vtlib.api.MyUserApiRequest;
import com.solnonia.vtlib.api.UserApiRequest;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.app.VtApplication;
import com.solnonia.vtlib.authentication.util.AccountCreator;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvideAccountCreatorFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvideBorderCrossingUtilFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvideBroadcastHandlerFactoryFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvideNotificationManagerFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidePositionCoreUtilFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesAnnotationUtilFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesCredentialValidatorFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesEldEventActionsFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesRemoveOldAccountsJobFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesSplashFragmentViewModelFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesViewModelFactoryFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideDriverStatusDaoFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvidesDrivingReassignmentApiRequestFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvidesDvirFormHistoryApiRequestFactory;
import com.solnonia.vtlib.events.EldEventActions;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.form.pdfgenerate.PdfCertifiedLogViewModel;
import com.solnonia.vtlib.okhttp.OkHttpHelper;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.form_helper.DvirDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirFormDbHelper;
import com.solnonia.vtlib.provider.helper.AssetDbHelper;
import com.solnonia.vtlib.provider.helper.DeviceManagerConnectionStatusDbHelper;
import com.solnonia.vtlib.provider.helper.DriverCalcDbHelper;
import com.solnonia.vtlib.provider.helper.DriverDailyDbHelper;
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper;
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper;
import com.solnonia.vtlib.provider.helper.UserDbHelper;
import com.solnonia.vtlib.provider.helper.UserPreferenceDbHelper;
import com.solnonia.vtlib.provider.helper.VbusDataDbHelper;
import com.solnonia.vtlib.provider.helper.WorkOrderDbHelper;
import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.dao.AssetStatusDao;
import com.solnonia.vtlib.room.dao.DriverStatusDao;
import com.solnonia.vtlib.services.service_driver_status.DriverStatusSender;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.AppUtils;
import com.solnonia.vtlib.util.DeviceManagerConnectionStatusUtil;
import com.solnonia.vtlib.util.DriverDailyUtil;
import com.solnonia.vtlib.util.DvirUtil;
import com.solnonia.vtlib.util.EmailUtil;
import com.solnonia.vtlib.util.EquipmentUtil;
import com.solnonia.vtlib.util.FtpUtils;
import com.solnonia.vtlib.util.NetworkUtils;
import com.solnonia.vtlib.util.UserUtils;
import com.solnonia.vtlib.work.workers.RemoveAccountTask;
import dagger.internal.DoubleCheck;
import dagger.internal.MapProviderFactory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineScope;

/**
 * Holds the application-wide Dagger component implementation; it is only reachable through the
 * ApplicationComponent interface it implements.
 */
public abstract class DaggerApplicationComponent {
    /**
     * Every dependency lives in a Provider field, and the getters below read from those fields. So
     * every field a getter touches must be assigned before that getter is first called.
     */
    private static final class ApplicationComponentImpl implements ApplicationComponent {
        /**
         * The Provider fields are raw, so get() returns Object. Each getter casts the result to
         * the type its interface method declares.
         */
        private Provider provideAccountCreatorProvider;

        private Provider provideApplicationCoroutineScopeProvider;

        private Provider provideWorkOrderDbHelperProvider;

        private Provider provideBorderCrossingUtilProvider;
        private Provider provideBroadcastHandlerFactoryProvider;
        private Provider providesHistoryChangeDialogViewModelProvider;
        private Provider provideCoroutineDispatcherProvider;
        private Provider provideDeviceManagerConnectionStatusDbHelperProvider;

        private Provider provideEldMalfunctionDbHelperProvider;
        private Provider provideStateBoundariesUtilProvider;
        private Provider provideTerminalDaoProvider;
        private Provider provideUserApiRequestProvider;
        private Provider provideUserDbHelperProvider;
        private Provider provideVbusDataDbHelperProvider;
        private Provider providesAccountManagerProvider;
        private Provider createGsonProvider;
        private Provider mapOfClassOfAndProviderOfViewModelProvider;
        private Provider provideAccountDetailsApiRequestProvider;
        private Provider provideAssetDbHelperProvider;
        private Provider provideAuthenticatorProvider;
        private Provider provideContentResolverProvider;
        private Provider provideDriverCalcDbHelperProvider;
        private Provider provideDriverDailyDbHelperProvider;
        private Provider provideDriverHistoryDbHelperProvider;
        private Provider provideDriverStatusSenderProvider;
        private Provider provideDvirDbHelperProvider;
        private Provider provideDvirFormDbHelperProvider;
        private Provider provideEventFactoryProvider;
        private Provider provideLoggedInUserDbHelperProvider;
        private Provider provideMyUserApiRequestProvider;
        private Provider provideNotificationManagerProvider;
        private Provider provideOkHttpHelperProvider;
        private Provider providePositionCoreUtilProvider;
        private Provider provideRoomDatabaseProvider;
        private Provider provideUserPreferenceDbHelperProvider;
        private Provider providesAccountGeneralProvider;
        private Provider providesAccountPropertyApiRequestProvider;
        private Provider providesAccountPropertyUtilProvider;
        private Provider providesActivityInitializerFactoryProvider;
        private Provider providesAppUtilsProvider;
        private Provider providesApplicationContextProvider;
        private Provider providesApplicationStateProvider;
        private Provider providesAssetDaoProvider;
        private Provider providesCanEmailTransferViewModelProvider;
        private Provider providesCheckUtilProvider;
        private Provider providesCredentialValidatorProvider;
        private Provider providesDeviceManagerConnectionStatusUtilProvider;
        private Provider providesDriverDailyUtilProvider;
        private Provider providesDriverDocumentListViewModelProvider;
        private Provider providesDriverLogFormDialogViewModelProvider;
        private Provider providesDrivingReassignmentApiRequestProvider;
        private Provider providesDvirFormHistoryApiRequestProvider;
        private Provider providesDvirUtilProvider;
        private Provider providesEmailUtilProvider;
        private Provider providesEquipmentUtilProvider;
        private Provider providesEventMissingLocationViewModelProvider;
        private Provider providesFirebaseCrashlyticsProvider;
        private Provider providesFtpUtilsProvider;
        private Provider providesIntegrationPointsDvirHelperProvider;
        private Provider providesIntegrationPointsPublisherProvider;
        private Provider providesLogFragmentViewModelProvider;
        private Provider providesNetworkUtilsProvider;
        private Provider providesOffDutyDeferralViewModelProvider;
        private Provider providesPdfCertifiedLogViewModelProvider;
        private Provider providesResourcesProvider;
        private Provider providesSendEmailViewModelProvider;
        private Provider providesSplashFragmentViewModelProvider;
        private Provider providesSwitchYardMovesViewModelProvider;
        private Provider providesSyncHelperProvider;
        private Provider providesUserUtilsProvider;
        private Provider providesVbusEventsFactoryProvider;
        private Provider providesViewModelFactoryProvider;
        private Provider providesVtDevicePreferencesProvider;

        /**
         * Each assignment hands the factory the current values of other Provider fields. A field
         * that is still null at that moment stays null inside the factory, so the order of these
         * steps matters. Every provider used here must already be set before this method runs.
         */
        private void initialize9(VtApplication application) {
            // This must come before the map below, because the map captures this field's value at
            // build time. Swapping the two lines would leave the splash entry without a usable
            // provider.
            this.providesSplashFragmentViewModelProvider = AppModule_ProvidesSplashFragmentViewModelFactory.create(this.providesApplicationStateProvider, this.providesAccountGeneralProvider, this.providesUserUtilsProvider, this.provideAccountCreatorProvider, this.providesApplicationContextProvider, this.providesAppUtilsProvider, this.providesAccountPropertyUtilProvider, this.provideUserPreferenceDbHelperProvider, this.providesVtDevicePreferencesProvider, this.provideCoroutineDispatcherProvider, this.providesSyncHelperProvider);
            // Maps each view model class to the provider the view model factory uses to build it
            this.mapOfClassOfAndProviderOfViewModelProvider = MapProviderFactory.builder(11).put(SendEmailViewModel.class, this.providesSendEmailViewModelProvider).put(SwitchYardMovesViewModel.class, this.providesSwitchYardMovesViewModelProvider).put(CanEmailTransferViewModel.class, this.providesCanEmailTransferViewModelProvider).put(CanOffDutyDeferralViewModel.class, this.providesOffDutyDeferralViewModelProvider).put(HistoryChangeDialogViewModel.class, this.providesHistoryChangeDialogViewModelProvider).put(DriverDocumentViewModel.class, this.providesDriverDocumentListViewModelProvider).put(DriverLogFormViewModel.class, this.providesDriverLogFormDialogViewModelProvider).put(EventMissingLocationViewModel.class, this.providesEventMissingLocationViewModelProvider).put(LogFragmentViewModel.class, this.providesLogFragmentViewModelProvider).put(PdfCertifiedLogViewModel.class, this.providesPdfCertifiedLogViewModelProvider).put(SplashFragmentViewModel.class, this.providesSplashFragmentViewModelProvider).build();
            // The factory itself is created once and cached, but it holds providers rather than
            // instances. Whether a view model is shared or rebuilt per request depends on each
            // provider in the map.
            this.providesViewModelFactoryProvider = DoubleCheck.provider(AppModule_ProvidesViewModelFactoryFactory.create(this.mapOfClassOfAndProviderOfViewModelProvider));
            // DoubleCheck makes the wrapped factory run at most once per component. Later get()
            // calls return the same NotificationManager from any thread.
            this.provideNotificationManagerProvider = DoubleCheck.provider(AppModule_ProvideNotificationManagerFactory.create(this.providesApplicationContextProvider));
            // The broadcast handler factory is cached for the component's lifetime. The objects it
            // was built with are read once, on the first get().
            this.provideBroadcastHandlerFactoryProvider = DoubleCheck.provider(AppModule_ProvideBroadcastHandlerFactoryFactory.create(this.providesApplicationContextProvider, this.providesApplicationStateProvider, this.provideApplicationCoroutineScopeProvider, this.providesAccountPropertyUtilProvider, this.provideAssetDbHelperProvider, this.provideLoggedInUserDbHelperProvider, this.providesEquipmentUtilProvider, this.provideEventFactoryProvider, this.providesDriverDailyUtilProvider, this.provideDriverHistoryDbHelperProvider, this.providesUserUtilsProvider, this.createGsonProvider, this.providesSyncHelperProvider, this.providesVbusEventsFactoryProvider));
            // The first get() resolves all ten dependencies. Any of them that is itself cached is
            // shared with every other holder of that provider.
            this.provideBorderCrossingUtilProvider = DoubleCheck.provider(AppModule_ProvideBorderCrossingUtilFactory.create(this.providesAccountPropertyUtilProvider, this.providesApplicationStateProvider, this.provideApplicationCoroutineScopeProvider, this.providesVtDevicePreferencesProvider, this.providesDriverDailyUtilProvider, this.provideDriverStatusSenderProvider, this.provideEventFactoryProvider, this.providesActivityInitializerFactoryProvider, this.provideStateBoundariesUtilProvider, this.providesSyncHelperProvider));
            this.providePositionCoreUtilProvider = DoubleCheck.provider(AppModule_ProvidePositionCoreUtilFactory.create(this.providesApplicationContextProvider, this.provideApplicationCoroutineScopeProvider, this.providesApplicationStateProvider, this.providesAccountPropertyUtilProvider, this.provideEventFactoryProvider, this.providesActivityInitializerFactoryProvider, this.providesIntegrationPointsPublisherProvider, this.provideTerminalDaoProvider, this.providesVbusEventsFactoryProvider));
            // The authenticator provider must already be assigned here, since the validator
            // captures it at this point.
            this.providesCredentialValidatorProvider = DoubleCheck.provider(AppModule_ProvidesCredentialValidatorFactory.create(this.providesApplicationContextProvider, this.providesAccountGeneralProvider, this.providesVtDevicePreferencesProvider, this.provideUserPreferenceDbHelperProvider, this.provideAuthenticatorProvider));
            // Both API request objects share the same OkHttpHelper and coroutine dispatcher
            // provider as the rest of the component. Gson is supplied only to the DVIR form
            // history request.
            this.providesDvirFormHistoryApiRequestProvider = DoubleCheck.provider(NetModule_ProvidesDvirFormHistoryApiRequestFactory.create(this.providesApplicationContextProvider, this.provideOkHttpHelperProvider, this.createGsonProvider, this.provideCoroutineDispatcherProvider));
            this.providesDrivingReassignmentApiRequestProvider = DoubleCheck.provider(NetModule_ProvidesDrivingReassignmentApiRequestFactory.create(this.providesApplicationContextProvider, this.provideOkHttpHelperProvider));
        }

        /**
         * Returns whatever the driver status sender provider yields. No new instance is made here
         * unless that provider makes one.
         */
        @Override
        public DriverStatusSender getDriverStatusSender() {
            return (DriverStatusSender) provideDriverStatusSenderProvider.get();
        }

        @Override
        public AccountGeneral getAccountGeneral() {
            return (AccountGeneral) providesAccountGeneralProvider.get();
        }

        @Override
        public AccountManager getAccountManager() {
            return (AccountManager) providesAccountManagerProvider.get();
        }

        @Override
        public AccountCreator getAccountCreator() {
            // This bypasses provideAccountCreatorProvider and calls the module method directly.
            // The module method therefore runs again on every call, with no caching here. All
            // eleven dependencies are resolved at call time, so calling this before they are
            // available fails here rather than at startup.
            return AppModule_ProvideAccountCreatorFactory.provideAccountCreator((Context) providesApplicationContextProvider.get(), (AccountGeneral) providesAccountGeneralProvider.get(), (ApplicationState) providesApplicationStateProvider.get(), (AppUtils) providesAppUtilsProvider.get(), (VtDevicePreferences) providesVtDevicePreferencesProvider.get(), (AccountDetailsApiRequest) provideAccountDetailsApiRequestProvider.get(), (AccountPropertyApiRequest) providesAccountPropertyApiRequestProvider.get(), (MyUserApiRequest) provideMyUserApiRequestProvider.get(), (UserApiRequest) provideUserApiRequestProvider.get(), (UserDbHelper) provideUserDbHelperProvider.get(), solnoNiaServerAuthenticator(), (SyncHelper) providesSyncHelperProvider.get());
        }

        @Override
        public ApplicationState getApplicationState() {
            return (ApplicationState) providesApplicationStateProvider.get();
        }

        @Override
        public Context getApplicationContext() {
            return (Context) providesApplicationContextProvider.get();
        }

        /**
         * Returns the application-level coroutine scope. The same provider is handed to the
         * broadcast handler, border crossing and position utilities, so work launched in any of
         * them shares this scope.
         */
        @Override
        public CoroutineScope getApplicationScope() {
            return (CoroutineScope) provideApplicationCoroutineScopeProvider.get();
        }

        @Override
        public ContentResolver getContentResolver() {
            return (ContentResolver) provideContentResolverProvider.get();
        }

        @Override
        public CoroutineDispatcherProvider getCoroutineDispatcherProvider() {
            return (CoroutineDispatcherProvider) provideCoroutineDispatcherProvider.get();
        }

        @Override
        public OkHttpHelper getOkHttpHelper() {
            return (OkHttpHelper) provideOkHttpHelperProvider.get();
        }

        @Override
        public Resources getResources() {
            return (Resources) providesResourcesProvider.get();
        }

        @Override
        public SyncHelper getSyncHelper() {
            return (SyncHelper) providesSyncHelperProvider.get();
        }

        @Override
        public AccountPropertyUtil getAccountPropertyUtil() {
            return (AccountPropertyUtil) providesAccountPropertyUtilProvider.get();
        }

        @Override
        public AppUtils getAppUtils() {
            return (AppUtils) providesAppUtilsProvider.get();
        }

        @Override
        public CheckUtil getCheckUtils() {
            return (CheckUtil) providesCheckUtilProvider.get();
        }

        @Override
        public DeviceManagerConnectionStatusUtil getDeviceManagerConnectionStatusUtil() {
            return (DeviceManagerConnectionStatusUtil) providesDeviceManagerConnectionStatusUtilProvider.get();
        }

        @Override
        public DriverStatusDao getDriverStatusDao() {
            // The DAO is obtained from the Room database on every call, with no caching in this
            // method. Only the database itself comes from its provider.
            return DataModule_ProvideDriverStatusDaoFactory.provideDriverStatusDao((AppDatabase) provideRoomDatabaseProvider.get());
        }

        /**
         * This is the same device preferences provider that the credential validator, border
         * crossing util and other objects receive. Callers therefore see the preferences those
         * objects use.
         */
        @Override
        public VtDevicePreferences getDevicePrefs() {
            return (VtDevicePreferences) providesVtDevicePreferencesProvider.get();
        }

        @Override
        public DriverDailyUtil getDriverDailyUtil() {
            return (DriverDailyUtil) providesDriverDailyUtilProvider.get();
        }

        @Override
        public DvirUtil getDvirUtil() {
            return (DvirUtil) providesDvirUtilProvider.get();
        }

        @Override
        public EldEventActions getEldEventActions() {
            // Each call runs the module method again with freshly resolved dependencies. Callers
            // that need one shared EldEventActions must keep the returned object themselves.
            return AppModule_ProvidesEldEventActionsFactory.providesEldEventActions((Context) providesApplicationContextProvider.get(), (CoroutineScope) provideApplicationCoroutineScopeProvider.get(), (ApplicationState) providesApplicationStateProvider.get(), (FirebaseCrashlytics) providesFirebaseCrashlyticsProvider.get(), (VtDevicePreferences) providesVtDevicePreferencesProvider.get(), (DriverDailyUtil) providesDriverDailyUtilProvider.get(), (DriverHistoryDbHelper) provideDriverHistoryDbHelperProvider.get(), (DriverStatusSender) provideDriverStatusSenderProvider.get(), (EldMalfunctionDbHelper) provideEldMalfunctionDbHelperProvider.get(), (EquipmentUtil) providesEquipmentUtilProvider.get(), (EventFactory) provideEventFactoryProvider.get(), (SyncHelper) providesSyncHelperProvider.get(), (VbusEvents) providesVbusEventsFactoryProvider.get(), (UserUtils) providesUserUtilsProvider.get());
        }

        @Override
        public EmailUtil getEmailUtil() {
            return (EmailUtil) providesEmailUtilProvider.get();
        }

        @Override
        public FtpUtils getFtpUtils() {
            return (FtpUtils) providesFtpUtilsProvider.get();
        }

        @Override
        public EquipmentUtil getEquipmentUtil() {
            return (EquipmentUtil) providesEquipmentUtilProvider.get();
        }

        @Override
        public EventFactory getEventFactory() {
            return (EventFactory) provideEventFactoryProvider.get();
        }

        @Override
        public FirebaseCrashlytics getFirebaseCrashlytics() {
            return (FirebaseCrashlytics) providesFirebaseCrashlyticsProvider.get();
        }

        @Override
        public NetworkUtils getNetworkUtils() {
            return (NetworkUtils) providesNetworkUtilsProvider.get();
        }

        @Override
        public ActivityInitializerFactory getActivityInitializerFactory() {
            return (ActivityInitializerFactory) providesActivityInitializerFactoryProvider.get();
        }

        @Override
        public AnnotationUtil getAnnotationUtil() {
            // Built on every call from the context, account property util and device preferences,
            // with nothing cached in this method.
            return AppModule_ProvidesAnnotationUtilFactory.providesAnnotationUtil((Context) providesApplicationContextProvider.get(), (AccountPropertyUtil) providesAccountPropertyUtilProvider.get(), (VtDevicePreferences) providesVtDevicePreferencesProvider.get());
        }

        @Override
        public IntegrationPointsPublisher getIntegrationPointsPublisher() {
            return (IntegrationPointsPublisher) providesIntegrationPointsPublisherProvider.get();
        }

        @Override
        public IntegrationPointsDvirHelper getIntegrationPointsDvirHelper() {
            return (IntegrationPointsDvirHelper) providesIntegrationPointsDvirHelperProvider.get();
        }

        @Override
        public RemoveAccountTask getRemoveAccountTask() {
            // Resolves the Room database and every database helper listed here, even if the task
            // ends up touching only some of them. Each call builds the task again through the
            // module method.
            return AppModule_ProvidesRemoveOldAccountsJobFactory.providesRemoveOldAccountsJob((AccountGeneral) providesAccountGeneralProvider.get(), (AppDatabase) provideRoomDatabaseProvider.get(), (DeviceManagerConnectionStatusDbHelper) provideDeviceManagerConnectionStatusDbHelperProvider.get(), (DriverCalcDbHelper) provideDriverCalcDbHelperProvider.get(), (DriverDailyDbHelper) provideDriverDailyDbHelperProvider.get(), (DriverHistoryDbHelper) provideDriverHistoryDbHelperProvider.get(), (DvirDbHelper) provideDvirDbHelperProvider.get(), (DvirFormDbHelper) provideDvirFormDbHelperProvider.get(), (EldMalfunctionDbHelper) provideEldMalfunctionDbHelperProvider.get(), (UserPreferenceDbHelper) provideUserPreferenceDbHelperProvider.get(), (VbusDataDbHelper) provideVbusDataDbHelperProvider.get(), (WorkOrderDbHelper) provideWorkOrderDbHelperProvider.get());
        }

        @Override
        public UserUtils getUserUtils() {
            return (UserUtils) providesUserUtilsProvider.get();
        }

        @Override
        public AssetDbHelper getAssetDbHelper() {
            return (AssetDbHelper) provideAssetDbHelperProvider.get();
        }

        @Override
        public AssetStatusDao getAssetStatusDao() {
            // Reads from providesAssetDaoProvider, unlike getDriverStatusDao, which pulls its DAO
            // straight from the database. Any caching therefore depends on how that provider was
            // set up.
            return (AssetStatusDao) providesAssetDaoProvider.get();
        }
    }
}
