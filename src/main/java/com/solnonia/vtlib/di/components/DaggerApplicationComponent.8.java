package com.solnonia.vtlib.di.components;

import com.solnonia.vtlib.app.VtApplication;
import com.solnonia.vtlib.di.modules.AppModule_ProvideAccountCreatorFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvideAuthenticatorFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesCanDataTransferUtilFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesCanEmailTransferViewModelFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesDriverDocumentListViewModelFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesDriverLogFormDialogViewModelFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesEldEventActionsFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesEventMissingLocationViewModelFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesHistoryChangeDialogViewModelFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesLogFragmentViewModelFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesOffDutyDeferralViewModelFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesPdfCertifiedLogCreatorFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesPdfCertifiedLogViewModelFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesSendEmailViewModelFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesSwitchYardMovesViewModelFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideDriverDailyDocumentDaoFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideJobSiteSyncFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideUserPreferenceSyncFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideUserSyncFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideVbusDataSyncFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideWorkOrderSyncFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvideUserPreferenceApiRequestFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvidesVbusDataApiRequestFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvidesWorkOrderApiRequestFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Provider;

/**
 * Holds the application-wide dependency graph; the nested implementation wires every provider
 * once, and callers resolve dependencies through those providers afterwards.
 */
public abstract class DaggerApplicationComponent {

    /**
     * Each field holds the provider for one dependency. A provider wrapped in DoubleCheck hands
     * out one shared instance, created on first request. An unwrapped factory builds a new
     * instance on every request.
     */
    private static final class ApplicationComponentImpl implements ApplicationComponent {
        private Provider createGsonProvider;
        private Provider provideAccountDetailsApiRequestProvider;
        private Provider provideAccountCreatorProvider;
        private Provider provideApplicationCoroutineScopeProvider;
        private Provider provideAssetDbHelperProvider;
        private Provider provideAssetSyncProvider;
        private Provider provideAuthenticatorProvider;
        private Provider provideCoroutineDispatcherProvider;
        private Provider provideDriverDailyDocumentDaoProvider;
        private Provider provideDriverHistoryDbHelperProvider;
        private Provider provideDriverStatusSenderProvider;
        private Provider provideEldMalfunctionDbHelperProvider;
        private Provider provideEventFactoryProvider;
        private Provider provideFmcsaApiRequestProvider;
        private Provider provideJobSiteDbHelperProvider;
        private Provider provideJobSiteSyncProvider;
        private Provider provideMyUserApiRequestProvider;
        private Provider provideOkHttpHelperProvider;
        private Provider provideParserUtilsProvider;
        private Provider provideRequestMetricDaoProvider;
        private Provider provideRoomDatabaseProvider;
        private Provider provideStateBoundariesUtilProvider;
        private Provider provideUserApiRequestProvider;
        private Provider provideUserDbHelperProvider;
        private Provider provideUserPreferenceApiRequestProvider;
        private Provider provideUserPreferenceDbHelperProvider;
        private Provider provideUserPreferenceSyncProvider;
        private Provider provideUserSyncProvider;
        private Provider provideVbusDataDbHelperProvider;
        private Provider provideVbusDataSyncProvider;
        private Provider provideWorkOrderDbHelperProvider;
        private Provider provideWorkOrderMediaDbHelperProvider;
        private Provider provideWorkOrderSyncProvider;
        private Provider providesAccountGeneralProvider;
        private Provider providesAccountPropertyApiRequestProvider;
        private Provider providesAccountPropertyUtilProvider;
        private Provider providesAppUtilsProvider;
        private Provider providesApplicationContextProvider;
        private Provider providesApplicationStateProvider;
        private Provider providesCanDataTransferUtilProvider;
        private Provider providesCanEmailTransferViewModelProvider;
        private Provider providesCanOutputFilePdfCreatorProvider;
        private Provider providesDailyLogHtmlPdfCreatorProvider;
        private Provider providesDailyLogPdfCreatorProvider;
        private Provider providesDriverDailyUtilProvider;
        private Provider providesDriverDocumentListViewModelProvider;
        private Provider providesDriverLogFormDialogViewModelProvider;
        private Provider providesDriversWhoHaveDrivenVehicleApiRequestProvider;
        private Provider providesDvirUtilProvider;
        private Provider providesEldEventActionsProvider;
        private Provider providesEmailUtilProvider;
        private Provider providesEquipmentUtilProvider;
        private Provider providesEventMissingLocationViewModelProvider;
        private Provider providesFirebaseCrashlyticsProvider;
        private Provider providesHistoryChangeDialogViewModelProvider;
        private Provider providesJobSiteApiRequestProvider;
        private Provider providesLogFragmentViewModelProvider;
        private Provider providesNetworkUtilsProvider;
        private Provider providesOffDutyDeferralViewModelProvider;
        private Provider providesPdfCertifiedLogCreatorProvider;
        private Provider providesPdfCertifiedLogViewModelProvider;
        private Provider providesSendEmailViewModelProvider;
        private Provider providesSwitchYardMovesViewModelProvider;
        private Provider providesSyncHelperProvider;
        private Provider providesUserUtilsProvider;
        private Provider providesVbusDataApiRequestProvider;
        private Provider providesVbusEventsFactoryProvider;
        private Provider providesVtDevicePreferencesProvider;
        private Provider applicationComponentProvider;
        private Provider providesWorkOrderApiRequestProvider;
        /**
         * Self-reference so the component can be handed out as a dependency of the objects it
         * builds; see applicationComponentProvider below.
         */
        private final ApplicationComponentImpl applicationComponentImpl = this;

        /**
         * Order matters here. Each create() call stores the provider references it receives at
         * that moment, so a provider must be assigned before any later line passes it on; a field
         * still null at that point stays null inside the factory. Fields read here but not
         * assigned here, such as providesApplicationContextProvider or createGsonProvider, must
         * already be set before this method runs.
         */
        private void initialize8(final VtApplication vtApplicationArg) {
            // Assigned first because providesWorkOrderApiRequestProvider below takes it as an
            // input.
            this.provideJobSiteSyncProvider = DoubleCheck.provider(DataModule_ProvideJobSiteSyncFactory.create(this.providesApplicationContextProvider, this.providesAccountGeneralProvider, this.providesAccountPropertyUtilProvider, this.providesJobSiteApiRequestProvider, this.provideJobSiteDbHelperProvider, this.provideRequestMetricDaoProvider));
            // Must precede provideUserPreferenceSyncProvider, which wraps this request provider.
            this.provideUserPreferenceApiRequestProvider = DoubleCheck.provider(NetModule_ProvideUserPreferenceApiRequestFactory.create(this.providesApplicationContextProvider, this.provideOkHttpHelperProvider, this.createGsonProvider, this.provideAssetDbHelperProvider, this.provideAssetSyncProvider, this.provideCoroutineDispatcherProvider));
            this.provideUserPreferenceSyncProvider = DoubleCheck.provider(DataModule_ProvideUserPreferenceSyncFactory.create(this.providesApplicationContextProvider, this.providesAccountGeneralProvider, this.providesAccountPropertyUtilProvider, this.provideUserPreferenceApiRequestProvider, this.provideUserPreferenceDbHelperProvider, this.provideRequestMetricDaoProvider));
            this.provideUserSyncProvider = DoubleCheck.provider(DataModule_ProvideUserSyncFactory.create(this.providesApplicationContextProvider, this.providesAccountGeneralProvider, this.providesAccountPropertyUtilProvider, this.provideUserApiRequestProvider, this.provideUserDbHelperProvider, this.provideRequestMetricDaoProvider));
            // Must precede provideVbusDataSyncProvider, which takes it as an input.
            this.providesVbusDataApiRequestProvider = DoubleCheck.provider(NetModule_ProvidesVbusDataApiRequestFactory.create(this.providesApplicationContextProvider, this.provideOkHttpHelperProvider, this.createGsonProvider, this.provideCoroutineDispatcherProvider));
            this.provideVbusDataSyncProvider = DoubleCheck.provider(DataModule_ProvideVbusDataSyncFactory.create(this.providesApplicationContextProvider, this.providesAccountGeneralProvider, this.providesAccountPropertyUtilProvider, this.providesVbusDataApiRequestProvider, this.provideVbusDataDbHelperProvider, this.providesVtDevicePreferencesProvider, this.provideRequestMetricDaoProvider));
            // Depends on provideJobSiteSyncProvider from the top of this method, and must itself
            // exist before provideWorkOrderSyncProvider.
            this.providesWorkOrderApiRequestProvider = DoubleCheck.provider(NetModule_ProvidesWorkOrderApiRequestFactory.create(this.providesApplicationContextProvider, this.provideOkHttpHelperProvider, this.createGsonProvider, this.provideJobSiteSyncProvider, this.provideJobSiteDbHelperProvider, this.provideWorkOrderMediaDbHelperProvider, this.provideParserUtilsProvider, this.provideCoroutineDispatcherProvider));
            this.provideWorkOrderSyncProvider = DoubleCheck.provider(DataModule_ProvideWorkOrderSyncFactory.create(this.providesApplicationContextProvider, this.providesApplicationStateProvider, this.providesAccountGeneralProvider, this.providesAccountPropertyUtilProvider, this.providesAppUtilsProvider, this.providesUserUtilsProvider, this.providesWorkOrderApiRequestProvider, this.provideWorkOrderDbHelperProvider, this.provideJobSiteDbHelperProvider, this.provideRequestMetricDaoProvider));
            // Not wrapped in DoubleCheck, so each request yields a new view model while its
            // dependencies stay shared where they are scoped. The other view-model providers below
            // follow the same rule.
            this.providesSendEmailViewModelProvider = AppModule_ProvidesSendEmailViewModelFactory.create(this.providesAccountGeneralProvider, this.providesAccountPropertyUtilProvider, this.provideApplicationCoroutineScopeProvider, this.providesApplicationContextProvider, this.providesApplicationStateProvider, this.provideCoroutineDispatcherProvider, this.providesEmailUtilProvider, this.provideOkHttpHelperProvider, this.providesUserUtilsProvider);
            // Wraps this component as a fixed instance so factories can take the component itself
            // as a dependency. It must be set before the switch-yard and missing-location view
            // models, which both receive it.
            this.applicationComponentProvider = InstanceFactory.create(this.applicationComponentImpl);
            this.providesSwitchYardMovesViewModelProvider = AppModule_ProvidesSwitchYardMovesViewModelFactory.create(this.applicationComponentProvider, this.providesApplicationStateProvider, this.provideApplicationCoroutineScopeProvider, this.provideEventFactoryProvider, this.providesVbusEventsFactoryProvider);
            // Must precede providesCanDataTransferUtilProvider and
            // providesPdfCertifiedLogViewModelProvider, which both take it.
            this.providesPdfCertifiedLogCreatorProvider = AppModule_ProvidesPdfCertifiedLogCreatorFactory.create(this.providesCanOutputFilePdfCreatorProvider, this.providesDailyLogHtmlPdfCreatorProvider, this.providesDailyLogPdfCreatorProvider, this.providesDvirUtilProvider, this.provideEldMalfunctionDbHelperProvider, this.provideCoroutineDispatcherProvider);
            // Unscoped, so each CAN email view model built below gets its own transfer util
            // instance.
            this.providesCanDataTransferUtilProvider = AppModule_ProvidesCanDataTransferUtilFactory.create(this.providesAccountGeneralProvider, this.providesAccountPropertyUtilProvider, this.providesApplicationContextProvider, this.providesApplicationStateProvider, this.providesFirebaseCrashlyticsProvider, this.providesVtDevicePreferencesProvider, this.provideCoroutineDispatcherProvider, this.providesDriversWhoHaveDrivenVehicleApiRequestProvider, this.providesEquipmentUtilProvider, this.provideFmcsaApiRequestProvider, this.providesPdfCertifiedLogCreatorProvider, this.providesUserUtilsProvider, this.providesVbusEventsFactoryProvider);
            this.providesCanEmailTransferViewModelProvider = AppModule_ProvidesCanEmailTransferViewModelFactory.create(this.providesAccountGeneralProvider, this.providesApplicationStateProvider, this.provideApplicationCoroutineScopeProvider, this.providesApplicationContextProvider, this.providesCanDataTransferUtilProvider, this.provideCoroutineDispatcherProvider, this.provideDriverHistoryDbHelperProvider, this.providesNetworkUtilsProvider, this.providesUserUtilsProvider);
            this.providesOffDutyDeferralViewModelProvider = AppModule_ProvidesOffDutyDeferralViewModelFactory.create(this.providesApplicationStateProvider, this.providesDriverDailyUtilProvider, this.provideEventFactoryProvider, this.provideApplicationCoroutineScopeProvider, this.providesVbusEventsFactoryProvider);
            // Unscoped. It must precede the history-change, missing-location and log-fragment view
            // models, which all take it as an input.
            this.providesEldEventActionsProvider = AppModule_ProvidesEldEventActionsFactory.create(this.providesApplicationContextProvider, this.provideApplicationCoroutineScopeProvider, this.providesApplicationStateProvider, this.providesFirebaseCrashlyticsProvider, this.providesVtDevicePreferencesProvider, this.providesDriverDailyUtilProvider, this.provideDriverHistoryDbHelperProvider, this.provideDriverStatusSenderProvider, this.provideEldMalfunctionDbHelperProvider, this.providesEquipmentUtilProvider, this.provideEventFactoryProvider, this.providesSyncHelperProvider, this.providesVbusEventsFactoryProvider, this.providesUserUtilsProvider);
            this.providesHistoryChangeDialogViewModelProvider = AppModule_ProvidesHistoryChangeDialogViewModelFactory.create(this.providesApplicationContextProvider, this.providesApplicationStateProvider, this.providesDriverDailyUtilProvider, this.providesAccountPropertyUtilProvider, this.providesEldEventActionsProvider, this.providesEquipmentUtilProvider, this.provideStateBoundariesUtilProvider, this.providesSyncHelperProvider, this.providesVtDevicePreferencesProvider, this.provideEventFactoryProvider, this.provideApplicationCoroutineScopeProvider, this.providesVbusEventsFactoryProvider);
            // Scoped so every document-list view model shares one DAO built from the single room
            // database provider.
            this.provideDriverDailyDocumentDaoProvider = DoubleCheck.provider(DataModule_ProvideDriverDailyDocumentDaoFactory.create(this.provideRoomDatabaseProvider));
            this.providesDriverDocumentListViewModelProvider = AppModule_ProvidesDriverDocumentListViewModelFactory.create(this.providesApplicationStateProvider, this.provideDriverDailyDocumentDaoProvider, this.provideApplicationCoroutineScopeProvider);
            this.providesDriverLogFormDialogViewModelProvider = AppModule_ProvidesDriverLogFormDialogViewModelFactory.create(this.providesApplicationContextProvider, this.providesDriverDailyUtilProvider, this.provideEventFactoryProvider, this.providesVbusEventsFactoryProvider, this.providesApplicationStateProvider, this.provideApplicationCoroutineScopeProvider);
            this.providesEventMissingLocationViewModelProvider = AppModule_ProvidesEventMissingLocationViewModelFactory.create(this.providesApplicationContextProvider, this.applicationComponentProvider, this.providesEldEventActionsProvider, this.providesApplicationStateProvider, this.provideApplicationCoroutineScopeProvider);
            this.providesLogFragmentViewModelProvider = AppModule_ProvidesLogFragmentViewModelFactory.create(this.providesApplicationStateProvider, this.provideApplicationCoroutineScopeProvider, this.providesDriverDailyUtilProvider, this.provideDriverStatusSenderProvider, this.providesEldEventActionsProvider, this.provideEventFactoryProvider, this.providesSyncHelperProvider, this.providesVbusEventsFactoryProvider);
            this.providesPdfCertifiedLogViewModelProvider = AppModule_ProvidesPdfCertifiedLogViewModelFactory.create(this.providesAccountPropertyUtilProvider, this.providesApplicationStateProvider, this.providesFirebaseCrashlyticsProvider, this.provideEventFactoryProvider, this.providesPdfCertifiedLogCreatorProvider, this.providesVbusEventsFactoryProvider);
            // Unscoped, so each account creator built from the next line receives a fresh
            // authenticator. It must be assigned before that line.
            this.provideAuthenticatorProvider = AppModule_ProvideAuthenticatorFactory.create(this.providesApplicationContextProvider, this.providesAppUtilsProvider, this.provideOkHttpHelperProvider);
            // Last in the sequence because it depends on provideAuthenticatorProvider, set on the
            // line above, along with the user request and database providers.
            this.provideAccountCreatorProvider = AppModule_ProvideAccountCreatorFactory.create(this.providesApplicationContextProvider, this.providesAccountGeneralProvider, this.providesApplicationStateProvider, this.providesAppUtilsProvider, this.providesVtDevicePreferencesProvider, this.provideAccountDetailsApiRequestProvider, this.providesAccountPropertyApiRequestProvider, this.provideMyUserApiRequestProvider, this.provideUserApiRequestProvider, this.provideUserDbHelperProvider, this.provideAuthenticatorProvider, this.providesSyncHelperProvider);
        }
    }
}
