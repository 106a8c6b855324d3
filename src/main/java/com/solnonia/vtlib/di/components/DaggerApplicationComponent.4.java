package com.solnonia.vtlib.di.components;

import com.solnonia.vtlib.app.VtApplication;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesAccountPropertyUtilFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesCanOutputFilePdfCreatorFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesCanUnidentifiedOutputFilePdfCreatorFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesConnectivityManagerFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesDailyLogHtmlPdfCreatorFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesDailyLogPdfCreatorFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesDeviceManagerConnectionStatusUtilFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesDvirHtmlPdfCreatorFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesDvirPdfCreatorFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesImageLoaderFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesNetworkUtilsFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesWifiManagerFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideContentResolverFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideDeviceManagerConnectionStatusDbHelperFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideDriverStatusDaoFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideTerminalSyncFactory;
import com.solnonia.vtlib.di.modules.NetModule_CreateGsonFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvideAccountDetailsApiRequestFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvideDriverStatusSenderFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvideFmcsaApiRequestFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvideMyUserApiRequestFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvideTerminalApiRequestFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvideUserApiRequestFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvidesDriverStatusApiRequestFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvidesDriversWhoHaveDrivenVehicleApiRequestFactory;
import dagger.internal.DelegateFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.Provider;

// Generated application component. The inner implementation class holds the provider fields
// and wires them together by setting delegates and creating the dependency graph entries.
public abstract class DaggerApplicationComponent {

    /**
     * Component implementation that keeps one provider per binding. Providers that wrap
     * DoubleCheck hand out a single cached instance per component; a provider without it builds a
     * fresh object on each get().
     */
    private static final class ApplicationComponentImpl implements ApplicationComponent {
        private Provider createGsonProvider;
        private Provider providesFirebaseCrashlyticsProvider;
        private Provider providesAccountPropertyUtilProvider;
        private Provider provideOkHttpHelperProvider;
        private Provider providesDriverStatusApiRequestProvider;
        private Provider provideApplicationCoroutineScopeProvider;
        private Provider provideWorkOrderDbHelperProvider;
        private Provider provideRoomDatabaseProvider;
        private Provider provideDriverStatusDaoProvider;
        private Provider provideDriverStatusSenderProvider;
        private Provider provideAccountDetailsApiRequestProvider;
        private Provider provideTerminalSyncProvider;
        private Provider provideMyUserApiRequestProvider;
        private Provider provideUserApiRequestProvider;
        private Provider provideContentResolverProvider;
        private Provider providesDriversWhoHaveDrivenVehicleApiRequestProvider;
        private Provider provideFmcsaApiRequestProvider;
        private Provider providesVbusEventsFactoryProvider;
        private Provider providesConnectivityManagerProvider;
        private Provider providesWifiManagerProvider;
        private Provider providesNetworkUtilsProvider;
        private Provider provideDriverDailyDbHelperProvider;
        private Provider provideDriverDailyDocumentMediaDbHelperProvider;
        private Provider provideDriverHistoryDbHelperProvider;
        private Provider provideDvirAreaDbHelperProvider;
        private Provider provideDvirFormDbHelperProvider;
        private Provider provideDvirFormMediaDbHelperProvider;
        private Provider provideDvirPointMediaDbHelperProvider;
        private Provider providesDvirUtilProvider;
        private Provider provideParserUtilsProvider;
        private Provider provideTerminalDaoProvider;
        private Provider provideUserDbHelperProvider;
        private Provider provideWorkOrderMediaDbHelperProvider;
        private Provider providesImageLoaderProvider;
        private Provider providesCanUnidentifiedOutputFilePdfCreatorProvider;
        private Provider providesDailyLogHtmlPdfCreatorProvider;
        private Provider provideAccountPropertyDbHelperProvider;
        private Provider provideAssetDbHelperProvider;
        private Provider provideCoroutineDispatcherProvider;
        private Provider provideDeviceManagerConnectionStatusDbHelperProvider;
        private Provider provideJobSiteDbHelperProvider;
        private Provider provideOkHttpClientProvider;
        private Provider provideRequestMetricDaoProvider;
        private Provider provideTerminalApiRequestProvider;
        private Provider providesAccountGeneralProvider;
        private Provider providesAppUtilsProvider;
        private Provider providesApplicationContextProvider;
        private Provider providesApplicationStateProvider;
        private Provider providesCanOutputFilePdfCreatorProvider;
        private Provider providesDailyLogPdfCreatorProvider;
        private Provider providesDeviceManagerConnectionStatusUtilProvider;
        private Provider providesDriverDailyUtilProvider;
        private Provider providesDvirHtmlPdfCreatorProvider;
        private Provider providesDvirPdfCreatorProvider;
        private Provider providesEquipmentUtilProvider;
        private Provider providesIntegrationPointsPublisherProvider;
        private Provider providesUserUtilsProvider;
        private Provider providesVtDevicePreferencesProvider;

        /**
         * Each factory create() call captures the provider objects held in the fields at that
         * moment. Every field read here and not assigned here must already be non-null when this
         * runs, and each field assigned here must be set before a later line reads it, or the
         * factory keeps a null.
         */
        private void initialize4(VtApplication vtApplicationParam) {
            // createGsonProvider already holds a DelegateFactory that other bindings captured
            // before the real factory existed. setDelegate fills in that placeholder so the cycle
            // resolves. Calling get() on the placeholder before this line throws, and setting a
            // delegate twice also throws.
            DelegateFactory.setDelegate(createGsonProvider, DoubleCheck.provider(NetModule_CreateGsonFactory.create(providesApplicationContextProvider, provideAssetDbHelperProvider, provideDriverDailyDbHelperProvider, provideDriverDailyDocumentMediaDbHelperProvider, provideDriverHistoryDbHelperProvider, provideDvirAreaDbHelperProvider, provideDvirFormDbHelperProvider, provideDvirFormMediaDbHelperProvider, provideDvirPointMediaDbHelperProvider, providesDvirUtilProvider, provideJobSiteDbHelperProvider, provideTerminalDaoProvider, provideUserDbHelperProvider, provideWorkOrderDbHelperProvider, provideWorkOrderMediaDbHelperProvider, provideParserUtilsProvider)));
            // This binding is a placeholder that is filled in the same way, and it reads
            // createGsonProvider. That is fine in either order, because the Gson instance is only
            // built when first requested, not here.
            DelegateFactory.setDelegate(providesAccountPropertyUtilProvider, DoubleCheck.provider(AppModule_ProvidesAccountPropertyUtilFactory.create(providesApplicationContextProvider, provideAccountPropertyDbHelperProvider, providesFirebaseCrashlyticsProvider, createGsonProvider)));
            // This must be assigned before the driver status sender delegate below, which captures
            // this field.
            this.providesDriverStatusApiRequestProvider = DoubleCheck.provider(NetModule_ProvidesDriverStatusApiRequestFactory.create(providesApplicationContextProvider, provideOkHttpHelperProvider, createGsonProvider, provideCoroutineDispatcherProvider));
            this.providesConnectivityManagerProvider = DoubleCheck.provider(AppModule_ProvidesConnectivityManagerFactory.create(providesApplicationContextProvider));
            this.providesWifiManagerProvider = DoubleCheck.provider(AppModule_ProvidesWifiManagerFactory.create(providesApplicationContextProvider));
            // The connectivity and Wi-Fi providers on the two lines above must be assigned first,
            // because this captures both fields.
            this.providesNetworkUtilsProvider = DoubleCheck.provider(AppModule_ProvidesNetworkUtilsFactory.create(providesConnectivityManagerProvider, providesWifiManagerProvider));
            // This is the only binding here not wrapped in DoubleCheck, so each get() asks the
            // Room database provider for the DAO again instead of caching one.
            this.provideDriverStatusDaoProvider = DataModule_ProvideDriverStatusDaoFactory.create(provideRoomDatabaseProvider);
            // This fills the sender placeholder that earlier bindings captured. It depends on the
            // API request, network utils and DAO providers assigned just above, so it cannot move
            // ahead of them.
            DelegateFactory.setDelegate(provideDriverStatusSenderProvider, DoubleCheck.provider(NetModule_ProvideDriverStatusSenderFactory.create(providesApplicationContextProvider, provideApplicationCoroutineScopeProvider, providesAccountPropertyUtilProvider, provideCoroutineDispatcherProvider, providesDriverStatusApiRequestProvider, providesVtDevicePreferencesProvider, provideAssetDbHelperProvider, providesNetworkUtilsProvider, provideDriverStatusDaoProvider, provideUserDbHelperProvider, providesIntegrationPointsPublisherProvider, providesVbusEventsFactoryProvider)));
            this.provideAccountDetailsApiRequestProvider = DoubleCheck.provider(NetModule_ProvideAccountDetailsApiRequestFactory.create(providesApplicationContextProvider, provideOkHttpHelperProvider, createGsonProvider, provideCoroutineDispatcherProvider));
            this.provideTerminalApiRequestProvider = DoubleCheck.provider(NetModule_ProvideTerminalApiRequestFactory.create(providesApplicationContextProvider, provideOkHttpHelperProvider, createGsonProvider, provideCoroutineDispatcherProvider));
            // The terminal API request provider on the previous line must exist first. The MyUser
            // and User request bindings below in turn capture this sync provider.
            this.provideTerminalSyncProvider = DoubleCheck.provider(DataModule_ProvideTerminalSyncFactory.create(providesApplicationContextProvider, providesAccountGeneralProvider, providesAccountPropertyUtilProvider, provideTerminalApiRequestProvider, provideTerminalDaoProvider, provideRequestMetricDaoProvider));
            this.provideMyUserApiRequestProvider = DoubleCheck.provider(NetModule_ProvideMyUserApiRequestFactory.create(providesApplicationContextProvider, provideOkHttpHelperProvider, provideTerminalDaoProvider, provideTerminalSyncProvider, createGsonProvider, provideCoroutineDispatcherProvider));
            this.provideUserApiRequestProvider = DoubleCheck.provider(NetModule_ProvideUserApiRequestFactory.create(providesApplicationContextProvider, providesAccountGeneralProvider, provideOkHttpHelperProvider, provideTerminalDaoProvider, provideTerminalSyncProvider, createGsonProvider, provideCoroutineDispatcherProvider));
            this.provideContentResolverProvider = DoubleCheck.provider(DataModule_ProvideContentResolverFactory.create(providesApplicationContextProvider));
            this.providesDriversWhoHaveDrivenVehicleApiRequestProvider = DoubleCheck.provider(NetModule_ProvidesDriversWhoHaveDrivenVehicleApiRequestFactory.create(providesApplicationContextProvider, provideCoroutineDispatcherProvider, createGsonProvider, provideOkHttpHelperProvider));
            this.provideFmcsaApiRequestProvider = DoubleCheck.provider(NetModule_ProvideFmcsaApiRequestFactory.create(providesApplicationContextProvider, provideOkHttpHelperProvider, createGsonProvider, providesVtDevicePreferencesProvider));
            // The image loader is assigned before every PDF creator below, since each of them
            // captures it.
            this.providesImageLoaderProvider = DoubleCheck.provider(AppModule_ProvidesImageLoaderFactory.create(providesApplicationContextProvider, provideOkHttpClientProvider, provideCoroutineDispatcherProvider));
            // The CAN output creator on the next line takes this unidentified creator as a
            // dependency, so this order must stay.
            this.providesCanUnidentifiedOutputFilePdfCreatorProvider = DoubleCheck.provider(AppModule_ProvidesCanUnidentifiedOutputFilePdfCreatorFactory.create(providesApplicationContextProvider, providesAccountGeneralProvider, providesAppUtilsProvider, providesAccountPropertyUtilProvider, provideApplicationCoroutineScopeProvider, providesApplicationStateProvider, providesVtDevicePreferencesProvider, provideCoroutineDispatcherProvider, providesDriverDailyUtilProvider, providesDvirUtilProvider, providesEquipmentUtilProvider, providesImageLoaderProvider, providesUserUtilsProvider));
            this.providesCanOutputFilePdfCreatorProvider = DoubleCheck.provider(AppModule_ProvidesCanOutputFilePdfCreatorFactory.create(providesApplicationContextProvider, providesAccountGeneralProvider, providesAppUtilsProvider, providesAccountPropertyUtilProvider, provideApplicationCoroutineScopeProvider, providesApplicationStateProvider, providesVtDevicePreferencesProvider, provideCoroutineDispatcherProvider, providesDriverDailyUtilProvider, providesDvirUtilProvider, providesEquipmentUtilProvider, providesImageLoaderProvider, providesUserUtilsProvider, providesCanUnidentifiedOutputFilePdfCreatorProvider, providesVbusEventsFactoryProvider));
            // A local copy is kept so that the exact same cached DVIR HTML creator is both exposed
            // through the field and passed into the daily log HTML creator. Both therefore share
            // one instance.
            Provider dvirHtmlPdfCreatorProvider = DoubleCheck.provider(AppModule_ProvidesDvirHtmlPdfCreatorFactory.create(providesApplicationContextProvider, providesAccountGeneralProvider, providesAppUtilsProvider, providesAccountPropertyUtilProvider, provideApplicationCoroutineScopeProvider, providesApplicationStateProvider, providesVtDevicePreferencesProvider, provideCoroutineDispatcherProvider, providesDriverDailyUtilProvider, providesDvirUtilProvider, providesEquipmentUtilProvider, providesImageLoaderProvider, providesUserUtilsProvider));
            this.providesDvirHtmlPdfCreatorProvider = dvirHtmlPdfCreatorProvider;
            // This receives the DVIR HTML creator built just above, not a second one.
            this.providesDailyLogHtmlPdfCreatorProvider = DoubleCheck.provider(AppModule_ProvidesDailyLogHtmlPdfCreatorFactory.create(providesApplicationContextProvider, providesAccountGeneralProvider, providesAppUtilsProvider, providesAccountPropertyUtilProvider, provideApplicationCoroutineScopeProvider, providesApplicationStateProvider, providesVtDevicePreferencesProvider, provideCoroutineDispatcherProvider, providesDriverDailyUtilProvider, dvirHtmlPdfCreatorProvider, providesDvirUtilProvider, providesEquipmentUtilProvider, providesImageLoaderProvider, providesUserUtilsProvider, providesVbusEventsFactoryProvider));
            // Same pattern as the HTML pair: one cached DVIR PDF creator is shared by the field
            // and the daily log PDF creator.
            Provider dvirPdfCreatorProvider = DoubleCheck.provider(AppModule_ProvidesDvirPdfCreatorFactory.create(providesApplicationContextProvider, providesAccountGeneralProvider, providesAppUtilsProvider, providesAccountPropertyUtilProvider, provideApplicationCoroutineScopeProvider, providesApplicationStateProvider, providesVtDevicePreferencesProvider, provideCoroutineDispatcherProvider, providesDriverDailyUtilProvider, providesDvirUtilProvider, providesEquipmentUtilProvider, providesImageLoaderProvider, providesUserUtilsProvider));
            this.providesDvirPdfCreatorProvider = dvirPdfCreatorProvider;
            this.providesDailyLogPdfCreatorProvider = DoubleCheck.provider(AppModule_ProvidesDailyLogPdfCreatorFactory.create(providesApplicationContextProvider, providesAccountGeneralProvider, providesAppUtilsProvider, providesAccountPropertyUtilProvider, provideApplicationCoroutineScopeProvider, providesApplicationStateProvider, providesVtDevicePreferencesProvider, provideCoroutineDispatcherProvider, providesDriverDailyUtilProvider, dvirPdfCreatorProvider, providesDvirUtilProvider, providesEquipmentUtilProvider, providesImageLoaderProvider, providesUserUtilsProvider));
            this.provideDeviceManagerConnectionStatusDbHelperProvider = DoubleCheck.provider(DataModule_ProvideDeviceManagerConnectionStatusDbHelperFactory.create(providesApplicationContextProvider));
            // This captures the DB helper provider assigned on the line above, so the two lines
            // must stay in this order.
            this.providesDeviceManagerConnectionStatusUtilProvider = DoubleCheck.provider(AppModule_ProvidesDeviceManagerConnectionStatusUtilFactory.create(provideDeviceManagerConnectionStatusDbHelperProvider));
        }
    }
}
