package com.solnonia.vtlib.di.components;
import com.solnonia.vtlib.app.VtApplication;
import com.solnonia.vtlib.di.modules.AppModule_ProvideAssetStatusUtilFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvideEventFactoryFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvideParserUtilsFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesActivityInitializerFactoryFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesAppUtilsFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesApplicationStateFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesCheckUtilFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesDriverDailyUtilFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesDriverEventsFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesDvirUtilFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesEquipmentUtilFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesHosAlgUpdateManagerFactoryFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesIntegrationPointsPublisherFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesResourcesFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesUserSessionFactoryFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesVbusEventsFactoryFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesVehicleEventsFactoryFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesVtLocalBroadcastEventsFactoryFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideDriverCalcDbHelperFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideDvirFormTemplateDbHelperFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideDvirFormTemplateSyncFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideEldMalfunctionDbHelperFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideFailedResourceSyncDbHelperFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideJobSiteDbHelperFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideLoggedInUserDbHelperFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideRequestDataMetricDaoFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideRequestMetricDaoFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideTerminalDaoFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideUserPreferenceDbHelperFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideWorkOrderCheckDbHelperFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideWorkOrderDbHelperFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideWorkOrderMediaDbHelperFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvidesAssetDaoFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvideAuthenticationInterceptorFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvideDataUsageInterceptorFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvideLogInterceptorFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvideOkHttpClientFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvideOkHttpHelperFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvideReceivedCookiesInterceptorFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvideSolnoNiaExceptionParserFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvidesAccountPropertyApiRequestFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvidesAssetApiRequestFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvidesAssetStatusApiRequestFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvidesDvirApiRequestFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvidesDvirFormApiRequestFactory;
import com.solnonia.vtlib.okhttp.AuthenticationInterceptor;
import com.solnonia.vtlib.okhttp.DataUsageInterceptor;
import com.solnonia.vtlib.okhttp.LogInterceptor;
import com.solnonia.vtlib.okhttp.ReceivedCookiesInterceptor;
import dagger.internal.DelegateFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.MapFactory;
import dagger.internal.Provider;

/**
 * Holds the application-wide dependency graph. Each binding is reached through a Provider field,
 * and the initialize steps fill those fields in dependency order.
 */
public abstract class DaggerApplicationComponent {

    /**
     * Every field is typed as a raw Provider, so the compiler cannot catch two providers swapped
     * in a create(...) call. Argument order must match each factory's parameter list exactly.
     */
    private static final class ApplicationComponentImpl implements ApplicationComponent {
        private Provider createGsonProvider;
        private Provider mapOfClassOfAndInterceptorProvider;
        private Provider provideApplicationCoroutineScopeProvider;
        private Provider provideAssetDbHelperProvider;
        private Provider provideAssetStatusUtilProvider;
        private Provider provideAuthenticationInterceptorProvider;
        private Provider provideCoroutineDispatcherProvider;
        private Provider provideDataUsageInterceptorProvider;
        private Provider provideDriverCalcDbHelperProvider;
        private Provider provideDriverDailyDbHelperProvider;
        private Provider provideDriverHistoryDbHelperProvider;
        private Provider provideDriverStatusSenderProvider;
        private Provider provideDvirAreaDbHelperProvider;
        private Provider provideDvirDbHelperProvider;
        private Provider provideDvirFormDbHelperProvider;
        private Provider provideDvirFormMediaDbHelperProvider;
        private Provider provideDvirFormTemplateDbHelperProvider;
        private Provider provideDvirFormTemplateSyncProvider;
        private Provider provideDvirPointDbHelperProvider;
        private Provider provideDvirPointMediaDbHelperProvider;
        private Provider provideDvirSignatureMediaDbHelperProvider;
        private Provider provideEldMalfunctionDbHelperProvider;
        private Provider provideEventFactoryProvider;
        private Provider provideFailedResourceSyncDbHelperProvider;
        private Provider provideJobSiteDbHelperProvider;
        private Provider provideLogInterceptorProvider;
        private Provider provideLoggedInUserDbHelperProvider;
        private Provider provideOkHttpClientProvider;
        private Provider provideOkHttpHelperProvider;
        private Provider provideParserUtilsProvider;
        private Provider provideReceivedCookiesInterceptorProvider;
        private Provider provideRequestDataMetricDaoProvider;
        private Provider provideRequestMetricDaoProvider;
        private Provider provideRoomDatabaseProvider;
        private Provider provideTerminalDaoProvider;
        private Provider provideUserDbHelperProvider;
        private Provider provideUserPreferenceDbHelperProvider;
        private Provider provideSolnoNiaExceptionParserProvider;
        private Provider provideWorkOrderCheckDbHelperProvider;
        private Provider provideWorkOrderDbHelperProvider;
        private Provider provideWorkOrderMediaDbHelperProvider;
        private Provider providesAccountGeneralProvider;
        private Provider providesAccountManagerProvider;
        private Provider providesAccountPropertyApiRequestProvider;
        private Provider providesAccountPropertyUtilProvider;
        private Provider providesActivityInitializerFactoryProvider;
        private Provider providesAppUtilsProvider;
        private Provider providesApplicationContextProvider;
        private Provider providesApplicationPreferencesProvider;
        private Provider providesApplicationStateProvider;
        private Provider providesAssetApiRequestProvider;
        private Provider providesAssetDaoProvider;
        private Provider providesAssetStatusApiRequestProvider;
        private Provider providesCheckUtilProvider;
        private Provider providesDriverDailyUtilProvider;
        private Provider providesDriverEventsProvider;
        private Provider providesDvirApiRequestProvider;
        private Provider providesDvirFormApiRequestProvider;
        private Provider providesDvirUtilProvider;
        private Provider providesEquipmentUtilProvider;
        private Provider providesFirebaseCrashlyticsProvider;
        private Provider providesHosAlgUpdateManagerFactoryProvider;
        private Provider providesIntegrationPointsPublisherProvider;
        private Provider providesResourcesProvider;
        private Provider providesSyncHelperProvider;
        private Provider providesUserSessionFactoryProvider;
        private Provider providesUserUtilsProvider;
        private Provider providesVbusEventsFactoryProvider;
        private Provider providesVehicleEventsFactoryProvider;
        private Provider providesVtDevicePreferencesProvider;
        private Provider providesVtLocalBroadcastEventsFactoryProvider;

        /**
         * Each create(...) call reads the current value of the fields it is given. Any field read
         * here but not assigned here must already be set before this method runs, or the factory
         * keeps a null. Within the method, a provider is always assigned before a later line
         * passes it on.
         */
        private void initialize2(VtApplication application) {
            // This is a placeholder that breaks a dependency cycle. It is handed to factories
            // below before its real delegate exists. Calling get() on it, or on anything built
            // from it, throws IllegalStateException until setDelegate has been called once.
            providesAccountPropertyUtilProvider = new DelegateFactory();
            // DoubleCheck makes the binding lazy and one-per-component. The first get() builds the
            // instance, and every later get() returns that same instance, even across threads.
            this.provideSolnoNiaExceptionParserProvider = DoubleCheck.provider(NetModule_ProvideSolnoNiaExceptionParserFactory.create());
            Provider provider = DoubleCheck.provider(AppModule_ProvidesVtLocalBroadcastEventsFactoryFactory.create(this.provideApplicationCoroutineScopeProvider, this.provideCoroutineDispatcherProvider));
            this.providesVtLocalBroadcastEventsFactoryProvider = provider;
            this.provideAuthenticationInterceptorProvider = DoubleCheck.provider(NetModule_ProvideAuthenticationInterceptorFactory.create(this.providesApplicationContextProvider, this.providesAccountGeneralProvider, this.provideSolnoNiaExceptionParserProvider, provider));
            Provider provider2 = DataModule_ProvideRequestDataMetricDaoFactory.create(this.provideRoomDatabaseProvider);
            this.provideRequestDataMetricDaoProvider = provider2;
            this.provideDataUsageInterceptorProvider = DoubleCheck.provider(NetModule_ProvideDataUsageInterceptorFactory.create(provider2, this.providesVtDevicePreferencesProvider));
            this.provideReceivedCookiesInterceptorProvider = DoubleCheck.provider(NetModule_ProvideReceivedCookiesInterceptorFactory.create(this.providesAccountGeneralProvider));
            Provider provider3 = DoubleCheck.provider(NetModule_ProvideLogInterceptorFactory.create());
            this.provideLogInterceptorProvider = provider3;
            // The map has exactly four interceptor bindings, keyed by class, and builder(4) is
            // sized to match. The map provider itself is unscoped. Each value is a scoped
            // provider, so every map built holds the same interceptor instances. Entries are kept
            // in the order they are put here.
            Provider interceptorMap = MapFactory.builder(4).put_2(AuthenticationInterceptor.class, this.provideAuthenticationInterceptorProvider).put_2(DataUsageInterceptor.class, this.provideDataUsageInterceptorProvider).put_2(ReceivedCookiesInterceptor.class, this.provideReceivedCookiesInterceptorProvider).put_2(LogInterceptor.class, provider3).build();
            this.mapOfClassOfAndInterceptorProvider = interceptorMap;
            Provider provider4 = DoubleCheck.provider(NetModule_ProvideOkHttpClientFactory.create(interceptorMap, this.providesVtDevicePreferencesProvider));
            this.provideOkHttpClientProvider = provider4;
            this.provideOkHttpHelperProvider = DoubleCheck.provider(NetModule_ProvideOkHttpHelperFactory.create(this.providesApplicationContextProvider, provider4, this.providesAccountManagerProvider, this.providesAccountGeneralProvider, this.providesVtDevicePreferencesProvider, this.provideSolnoNiaExceptionParserProvider, this.provideCoroutineDispatcherProvider, this.providesVtLocalBroadcastEventsFactoryProvider));
            DelegateFactory delegateFactory = new DelegateFactory();
            this.createGsonProvider = delegateFactory;
            // This takes the Gson placeholder through the local variable. It is the same object as
            // createGsonProvider, which was assigned on the line above.
            this.providesAccountPropertyApiRequestProvider = DoubleCheck.provider(NetModule_ProvidesAccountPropertyApiRequestFactory.create(this.providesApplicationContextProvider, this.provideOkHttpHelperProvider, delegateFactory, this.provideCoroutineDispatcherProvider));
            Provider provider5 = DoubleCheck.provider(DataModule_ProvideWorkOrderMediaDbHelperFactory.create(this.providesApplicationContextProvider));
            this.provideWorkOrderMediaDbHelperProvider = provider5;
            // The work-order DB helper depends on the media helper, which is created first.
            this.provideWorkOrderDbHelperProvider = DoubleCheck.provider(DataModule_ProvideWorkOrderDbHelperFactory.create(this.providesApplicationContextProvider, provider5));
            Provider provider6 = DoubleCheck.provider(DataModule_ProvideWorkOrderCheckDbHelperFactory.create(this.providesApplicationContextProvider));
            this.provideWorkOrderCheckDbHelperProvider = provider6;
            this.providesCheckUtilProvider = DoubleCheck.provider(AppModule_ProvidesCheckUtilFactory.create(this.provideWorkOrderDbHelperProvider, provider6));
            // The parser utilities read the DVIR signature media helper field. That field must be
            // non-null by this point. The result is reused by the DVIR form request here and by
            // the DVIR request and DVIR util in initialize3.
            Provider provider7 = DoubleCheck.provider(AppModule_ProvideParserUtilsFactory.create(this.providesApplicationContextProvider, this.provideOkHttpHelperProvider, this.provideDvirSignatureMediaDbHelperProvider));
            this.provideParserUtilsProvider = provider7;
            this.providesDvirFormApiRequestProvider = DoubleCheck.provider(NetModule_ProvidesDvirFormApiRequestFactory.create(this.providesApplicationContextProvider, this.provideOkHttpHelperProvider, this.createGsonProvider, this.provideDvirPointMediaDbHelperProvider, provider7, this.provideCoroutineDispatcherProvider));
            this.provideDvirFormTemplateDbHelperProvider = DoubleCheck.provider(DataModule_ProvideDvirFormTemplateDbHelperFactory.create(this.providesApplicationContextProvider, this.provideDvirAreaDbHelperProvider, this.provideDvirFormMediaDbHelperProvider));
            Provider provider8 = DoubleCheck.provider(DataModule_ProvideRequestMetricDaoFactory.create(this.provideRoomDatabaseProvider));
            this.provideRequestMetricDaoProvider = provider8;
            Provider provider9 = DoubleCheck.provider(DataModule_ProvideDvirFormTemplateSyncFactory.create(this.providesApplicationContextProvider, this.providesAccountGeneralProvider, this.providesAccountPropertyUtilProvider, this.providesDvirFormApiRequestProvider, this.provideDvirFormTemplateDbHelperProvider, provider8));
            this.provideDvirFormTemplateSyncProvider = provider9;
            Provider provider10 = DoubleCheck.provider(DataModule_ProvideTerminalDaoFactory.create(this.provideRoomDatabaseProvider));
            this.provideTerminalDaoProvider = provider10;
            // The asset request depends on the template sync and the terminal DAO. Both are
            // created just above, so the locals are guaranteed non-null.
            this.providesAssetApiRequestProvider = DoubleCheck.provider(NetModule_ProvidesAssetApiRequestFactory.create(this.providesApplicationContextProvider, this.provideOkHttpHelperProvider, this.createGsonProvider, this.provideDvirFormDbHelperProvider, provider9, provider10, this.provideCoroutineDispatcherProvider));
            this.providesDriverEventsProvider = DoubleCheck.provider(AppModule_ProvidesDriverEventsFactory.create(this.provideApplicationCoroutineScopeProvider, this.provideCoroutineDispatcherProvider));
        }

        /**
         * This step reads fields assigned in initialize2: driver events, the HTTP helper, the Gson
         * placeholder, the asset request, the parser utils and the DVIR form request. It therefore
         * has to run after initialize2.
         */
        private void initialize3(VtApplication application) {
            Provider provider = DoubleCheck.provider(AppModule_ProvidesVbusEventsFactoryFactory.create(this.provideApplicationCoroutineScopeProvider, this.provideCoroutineDispatcherProvider));
            this.providesVbusEventsFactoryProvider = provider;
            this.provideEventFactoryProvider = DoubleCheck.provider(AppModule_ProvideEventFactoryFactory.create(this.provideApplicationCoroutineScopeProvider, this.provideCoroutineDispatcherProvider, this.providesDriverEventsProvider, provider));
            this.provideEldMalfunctionDbHelperProvider = DoubleCheck.provider(DataModule_ProvideEldMalfunctionDbHelperFactory.create(this.providesApplicationContextProvider));
            DelegateFactory delegateFactory = new DelegateFactory();
            this.providesEquipmentUtilProvider = delegateFactory;
            Provider provider2 = DoubleCheck.provider(AppModule_ProvidesDriverDailyUtilFactory.create(this.providesApplicationContextProvider, this.providesAccountPropertyUtilProvider, this.provideDriverDailyDbHelperProvider, this.provideEldMalfunctionDbHelperProvider, delegateFactory, this.providesSyncHelperProvider, this.providesUserUtilsProvider));
            this.providesDriverDailyUtilProvider = provider2;
            DelegateFactory.setDelegate(this.providesEquipmentUtilProvider, DoubleCheck.provider(AppModule_ProvidesEquipmentUtilFactory.create(this.provideApplicationCoroutineScopeProvider, this.provideAssetDbHelperProvider, this.providesAssetApiRequestProvider, this.provideDvirFormDbHelperProvider, this.provideEventFactoryProvider, this.providesSyncHelperProvider, provider2, this.providesVbusEventsFactoryProvider)));
            this.providesAppUtilsProvider = DoubleCheck.provider(AppModule_ProvidesAppUtilsFactory.create(this.providesApplicationContextProvider, this.providesAccountPropertyUtilProvider, this.provideApplicationCoroutineScopeProvider, this.providesCheckUtilProvider, this.providesVtDevicePreferencesProvider, this.providesEquipmentUtilProvider, this.provideEventFactoryProvider, this.providesFirebaseCrashlyticsProvider, this.providesVbusEventsFactoryProvider));
            Provider provider3 = DoubleCheck.provider(DataModule_ProvidesAssetDaoFactory.create(this.provideRoomDatabaseProvider));
            this.providesAssetDaoProvider = provider3;
            Provider provider4 = DoubleCheck.provider(NetModule_ProvidesAssetStatusApiRequestFactory.create(this.providesApplicationContextProvider, this.provideOkHttpHelperProvider, this.createGsonProvider, this.provideCoroutineDispatcherProvider));
            this.providesAssetStatusApiRequestProvider = provider4;
            this.provideAssetStatusUtilProvider = DoubleCheck.provider(AppModule_ProvideAssetStatusUtilFactory.create(this.providesApplicationContextProvider, this.provideAssetDbHelperProvider, provider3, provider4, this.provideApplicationCoroutineScopeProvider, this.provideCoroutineDispatcherProvider));
            this.providesIntegrationPointsPublisherProvider = DoubleCheck.provider(AppModule_ProvidesIntegrationPointsPublisherFactory.create(this.providesApplicationContextProvider, this.providesAccountGeneralProvider, this.providesAccountPropertyUtilProvider, this.providesEquipmentUtilProvider, this.providesVtDevicePreferencesProvider));
            this.provideLoggedInUserDbHelperProvider = DoubleCheck.provider(DataModule_ProvideLoggedInUserDbHelperFactory.create(this.providesApplicationContextProvider));
            this.provideUserPreferenceDbHelperProvider = DoubleCheck.provider(DataModule_ProvideUserPreferenceDbHelperFactory.create(this.providesApplicationContextProvider));
            this.providesResourcesProvider = DoubleCheck.provider(AppModule_ProvidesResourcesFactory.create(this.providesApplicationContextProvider));
            this.provideDriverCalcDbHelperProvider = DoubleCheck.provider(DataModule_ProvideDriverCalcDbHelperFactory.create(this.providesApplicationContextProvider));
            DelegateFactory delegateFactory2 = new DelegateFactory();
            this.provideDriverStatusSenderProvider = delegateFactory2;
            Provider provider5 = DoubleCheck.provider(AppModule_ProvidesActivityInitializerFactoryFactory.create(this.providesApplicationContextProvider));
            this.providesActivityInitializerFactoryProvider = provider5;
            Provider provider6 = DoubleCheck.provider(AppModule_ProvidesVehicleEventsFactoryFactory.create(this.provideApplicationCoroutineScopeProvider, this.provideCoroutineDispatcherProvider));
            this.providesVehicleEventsFactoryProvider = provider6;
            // Sixteen positional raw providers are passed here. The two DB helpers and the two
            // event factories are easy to swap without a compile error.
            Provider provider7 = DoubleCheck.provider(AppModule_ProvidesHosAlgUpdateManagerFactoryFactory.create(this.providesApplicationContextProvider, this.providesSyncHelperProvider, this.providesAccountPropertyUtilProvider, this.providesAppUtilsProvider, this.providesVtDevicePreferencesProvider, this.providesDriverDailyUtilProvider, this.provideDriverHistoryDbHelperProvider, this.provideDriverCalcDbHelperProvider, delegateFactory2, this.provideEventFactoryProvider, provider5, this.providesIntegrationPointsPublisherProvider, this.provideApplicationCoroutineScopeProvider, provider6, this.providesVbusEventsFactoryProvider, this.providesUserUtilsProvider));
            this.providesHosAlgUpdateManagerFactoryProvider = provider7;
            this.providesUserSessionFactoryProvider = DoubleCheck.provider(AppModule_ProvidesUserSessionFactoryFactory.create(this.providesAccountGeneralProvider, this.provideUserPreferenceDbHelperProvider, this.providesAccountPropertyUtilProvider, this.providesResourcesProvider, provider7, this.providesApplicationContextProvider, this.providesVtDevicePreferencesProvider, this.provideDriverDailyDbHelperProvider, this.provideDvirDbHelperProvider, this.providesEquipmentUtilProvider, this.provideEventFactoryProvider, this.providesSyncHelperProvider, this.providesUserUtilsProvider, this.providesVbusEventsFactoryProvider, this.provideApplicationCoroutineScopeProvider));
            this.providesApplicationStateProvider = DoubleCheck.provider(AppModule_ProvidesApplicationStateFactory.create(this.providesApplicationContextProvider, this.providesAccountPropertyApiRequestProvider, this.providesAccountGeneralProvider, this.providesAccountPropertyUtilProvider, this.provideApplicationCoroutineScopeProvider, this.provideCoroutineDispatcherProvider, this.providesAppUtilsProvider, this.provideAssetStatusUtilProvider, this.providesDriverDailyUtilProvider, this.provideDriverHistoryDbHelperProvider, this.providesEquipmentUtilProvider, this.provideEventFactoryProvider, this.providesFirebaseCrashlyticsProvider, this.providesIntegrationPointsPublisherProvider, this.provideLoggedInUserDbHelperProvider, this.providesApplicationPreferencesProvider, this.providesSyncHelperProvider, this.provideUserDbHelperProvider, this.providesUserSessionFactoryProvider, this.providesVehicleEventsFactoryProvider, this.providesVbusEventsFactoryProvider, this.providesVtDevicePreferencesProvider));
            Provider provider8 = DoubleCheck.provider(DataModule_ProvideFailedResourceSyncDbHelperFactory.create(this.providesApplicationContextProvider));
            this.provideFailedResourceSyncDbHelperProvider = provider8;
            // The DVIR request uses the failed-resource-sync helper created just above, along with
            // the parser utils from initialize2.
            Provider provider9 = DoubleCheck.provider(NetModule_ProvidesDvirApiRequestFactory.create(this.providesApplicationContextProvider, this.provideOkHttpHelperProvider, this.createGsonProvider, provider8, this.provideCoroutineDispatcherProvider, this.provideParserUtilsProvider));
            this.providesDvirApiRequestProvider = provider9;
            this.providesDvirUtilProvider = DoubleCheck.provider(AppModule_ProvidesDvirUtilFactory.create(this.providesApplicationContextProvider, this.providesUserUtilsProvider, this.providesSyncHelperProvider, this.provideAssetDbHelperProvider, this.provideDvirAreaDbHelperProvider, this.provideDvirDbHelperProvider, this.provideDvirFormDbHelperProvider, this.provideDvirPointDbHelperProvider, this.providesVtDevicePreferencesProvider, this.providesAccountPropertyUtilProvider, this.providesApplicationStateProvider, this.provideCoroutineDispatcherProvider, provider9, this.providesDvirFormApiRequestProvider, this.provideParserUtilsProvider, this.providesVbusEventsFactoryProvider));
            this.provideJobSiteDbHelperProvider = DoubleCheck.provider(DataModule_ProvideJobSiteDbHelperFactory.create(this.providesApplicationContextProvider));
        }
    }
}
