package com.solnonia.vtlib.di.components;
import com.solnonia.vtlib.app.VtApplication;
import com.solnonia.vtlib.di.modules.BroadcastReceiverInjectorModule_ContributeVtBroadcastReceiverInjector$vtlib_release$VtBroadcastReceiverSubcomponent;
import com.solnonia.vtlib.di.modules.DataModule_ProvideAccountPropertySyncFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideAssetSyncFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideDriverCalcSyncFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideDriverDailyDocumentSyncFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideDriverDailyDocumentWithMediaDaoFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideDriverDailySyncFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideDriverHistorySyncFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideDvirFormRecordDbHelperFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideDvirFormRecordSyncFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideDvirSyncFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideEldMalfuctionSyncFactory;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeEditLogFragmentInjector$vtlib_release$EditLogFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeHosTimeRemainingClocksDialogInjector$vtlib_release$HosTimeRemainingClocksDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeTransferDataDialogInjector$vtlib_release$UsaDataTransferDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeViewLogFragmentInjector$vtlib_release$ViewLogFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.NetModule_ProvidesDriverCalcApiRequestFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvidesDriverDailyApiRequestFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvidesDriverDailyDocumentApiRequestFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvidesDriverDailyDocumentWithMediaApiRequestFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvidesDriverHistoryApiRequestFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvidesEldMalfunctionApiRequestFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvidesJobSiteApiRequestFactory;
import com.solnonia.vtlib.di.modules.ServiceInjectorModule_ContributeVbusServiceInjector$vtlib_release$VbusServiceSubcomponent;
import com.solnonia.vtlib.di.modules.ServiceInjectorModule_ContributeVtServiceInjector$vtlib_release$VtServiceSubcomponent;
import dagger.internal.DoubleCheck;
import dagger.internal.Provider;

/**
 * Outer holder type. It is abstract, and the wiring is done by the nested component
 * implementation.
 */
public abstract class DaggerApplicationComponent {
  /**
   * Application-wide component. The memoized bindings held in the Provider fields below are shared
   * by every subcomponent built from this instance.
   */
  private static final class ApplicationComponentImpl implements ApplicationComponent {
    /**
     * Self reference handed to each subcomponent factory. Inside the anonymous providers below,
     * `this` is the Provider itself, so this field is how they pass the component.
     */
    private final ApplicationComponentImpl applicationComponentImpl = this;

    /**
     * Provider fields start out null and are filled in by the initialize methods. A create call
     * keeps the value the field holds at the moment it runs, so a field must be assigned before
     * any create call that names it, or that factory holds null.
     */
    private Provider createGsonProvider;

    private Provider editLogFragmentSubcomponentFactoryProvider;

    private Provider hosTimeRemainingClocksDialogSubcomponentFactoryProvider;

    private Provider provideAccountPropertyDbHelperProvider;

    private Provider provideAccountPropertySyncProvider;

    private Provider provideAssetDbHelperProvider;

    private Provider provideAssetSyncProvider;

    private Provider provideCoroutineDispatcherProvider;

    private Provider provideDriverCalcDbHelperProvider;

    private Provider provideDriverCalcSyncProvider;

    private Provider provideDriverDailyDbHelperProvider;

    private Provider provideDriverDailyDocumentMediaDbHelperProvider;

    private Provider provideDriverDailyDocumentSyncProvider;

    private Provider provideDriverDailyDocumentWithMediaDaoProvider;

    private Provider provideDriverDailySyncProvider;

    private Provider provideDriverHistoryDbHelperProvider;

    private Provider provideDriverHistorySyncProvider;

    private Provider provideDvirAreaDbHelperProvider;

    private Provider provideDvirDbHelperProvider;

    private Provider provideDvirFormMediaDbHelperProvider;

    private Provider provideDvirFormRecordDbHelperProvider;

    private Provider provideDvirFormRecordSyncProvider;

    private Provider provideDvirSyncProvider;

    private Provider provideEldMalfuctionSyncProvider;

    private Provider provideEldMalfunctionDbHelperProvider;

    private Provider provideFailedResourceSyncDbHelperProvider;

    private Provider provideOkHttpHelperProvider;

    private Provider provideParserUtilsProvider;

    private Provider provideRequestMetricDaoProvider;

    private Provider provideRoomDatabaseProvider;

    private Provider providesAccountGeneralProvider;

    private Provider providesAccountPropertyApiRequestProvider;

    private Provider providesAccountPropertyUtilProvider;

    private Provider providesApplicationContextProvider;

    private Provider providesApplicationStateProvider;

    private Provider providesAssetApiRequestProvider;

    private Provider providesDriverCalcApiRequestProvider;

    private Provider providesDriverDailyApiRequestProvider;

    private Provider providesDriverDailyDocumentApiRequestProvider;

    private Provider providesDriverDailyDocumentWithMediaApiRequestProvider;

    private Provider providesDriverDailyUtilProvider;

    private Provider providesDriverHistoryApiRequestProvider;

    private Provider providesDvirApiRequestProvider;

    private Provider providesDvirFormApiRequestProvider;

    private Provider providesEldMalfunctionApiRequestProvider;

    private Provider providesJobSiteApiRequestProvider;

    private Provider usaDataTransferDialogSubcomponentFactoryProvider;

    private Provider vbusServiceSubcomponentFactoryProvider;

    private Provider viewLogFragmentSubcomponentFactoryProvider;

    private Provider vtBroadcastReceiverSubcomponentFactoryProvider;

    private Provider vtServiceSubcomponentFactoryProvider;

    /**
     * One step of the wiring. Fields read here but not assigned here, such as the application
     * context, account general, db helpers, OkHttp helper, Gson and the coroutine dispatcher
     * providers, must already be set when this runs. Within the method, each assignment sits below
     * every provider it reads.
     */
    private void initialize7(final VtApplication applicationParam) {
      // Subcomponent factory providers are not wrapped in DoubleCheck, so every get() builds a new
      // factory. They read no other provider field, so their position among the assignments does
      // not matter.
      this.hosTimeRemainingClocksDialogSubcomponentFactoryProvider = new Provider() {
        @Override
        public FragmentInjectorModule_ContributeHosTimeRemainingClocksDialogInjector$vtlib_release$HosTimeRemainingClocksDialogSubcomponent.Factory get(
            ) {
          return new HosTimeRemainingClocksDialogSubcomponentFactory(applicationComponentImpl);
        }
      };
      this.usaDataTransferDialogSubcomponentFactoryProvider = new Provider() {
        @Override
        public FragmentInjectorModule_ContributeTransferDataDialogInjector$vtlib_release$UsaDataTransferDialogSubcomponent.Factory get(
            ) {
          return new UsaDataTransferDialogSubcomponentFactory(applicationComponentImpl);
        }
      };
      this.viewLogFragmentSubcomponentFactoryProvider = new Provider() {
        @Override
        public FragmentInjectorModule_ContributeViewLogFragmentInjector$vtlib_release$ViewLogFragmentSubcomponent.Factory get(
            ) {
          return new ViewLogFragmentSubcomponentFactory(applicationComponentImpl);
        }
      };
      this.editLogFragmentSubcomponentFactoryProvider = new Provider() {
        @Override
        public FragmentInjectorModule_ContributeEditLogFragmentInjector$vtlib_release$EditLogFragmentSubcomponent.Factory get(
            ) {
          return new EditLogFragmentSubcomponentFactory(applicationComponentImpl);
        }
      };
      this.vtBroadcastReceiverSubcomponentFactoryProvider = new Provider() {
        @Override
        public BroadcastReceiverInjectorModule_ContributeVtBroadcastReceiverInjector$vtlib_release$VtBroadcastReceiverSubcomponent.Factory get(
            ) {
          return new VtBroadcastReceiverSubcomponentFactory(applicationComponentImpl);
        }
      };
      this.vtServiceSubcomponentFactoryProvider = new Provider() {
        @Override
        public ServiceInjectorModule_ContributeVtServiceInjector$vtlib_release$VtServiceSubcomponent.Factory get(
            ) {
          return new VtServiceSubcomponentFactory(applicationComponentImpl);
        }
      };
      this.vbusServiceSubcomponentFactoryProvider = new Provider() {
        @Override
        public ServiceInjectorModule_ContributeVbusServiceInjector$vtlib_release$VbusServiceSubcomponent.Factory get(
            ) {
          return new VbusServiceSubcomponentFactory(applicationComponentImpl);
        }
      };
      // DoubleCheck.provider memoizes. The first get() builds the object under a lock, and later
      // calls return that same instance, so each sync and API request below is a single shared
      // instance for this component.
      this.provideAccountPropertySyncProvider = DoubleCheck.provider(DataModule_ProvideAccountPropertySyncFactory.create(providesApplicationContextProvider, providesAccountGeneralProvider, providesAccountPropertyApiRequestProvider, provideAccountPropertyDbHelperProvider, providesAccountPropertyUtilProvider, provideRequestMetricDaoProvider));
      this.provideAssetSyncProvider = DoubleCheck.provider(DataModule_ProvideAssetSyncFactory.create(providesApplicationContextProvider, providesApplicationStateProvider, providesAccountGeneralProvider, providesAccountPropertyUtilProvider, providesAssetApiRequestProvider, provideAssetDbHelperProvider, providesDriverDailyUtilProvider, provideRequestMetricDaoProvider));
      // Must stay above the driver history sync provider, which takes this API request provider as
      // an argument.
      this.providesDriverHistoryApiRequestProvider = DoubleCheck.provider(NetModule_ProvidesDriverHistoryApiRequestFactory.create(providesApplicationContextProvider, provideOkHttpHelperProvider, createGsonProvider, provideAssetDbHelperProvider, provideCoroutineDispatcherProvider));
      this.provideDriverHistorySyncProvider = DoubleCheck.provider(DataModule_ProvideDriverHistorySyncFactory.create(providesApplicationContextProvider, providesApplicationStateProvider, providesAccountGeneralProvider, providesAccountPropertyUtilProvider, providesDriverHistoryApiRequestProvider, provideDriverHistoryDbHelperProvider, provideRequestMetricDaoProvider));
      // Reads the driver history sync provider assigned on the line above, so it cannot move
      // higher. The driver calc sync on the next line reads this one in turn.
      this.providesDriverCalcApiRequestProvider = DoubleCheck.provider(NetModule_ProvidesDriverCalcApiRequestFactory.create(providesApplicationContextProvider, provideOkHttpHelperProvider, createGsonProvider, providesApplicationStateProvider, provideDriverHistoryDbHelperProvider, provideDriverHistorySyncProvider, provideCoroutineDispatcherProvider));
      this.provideDriverCalcSyncProvider = DoubleCheck.provider(DataModule_ProvideDriverCalcSyncFactory.create(providesApplicationContextProvider, providesAccountGeneralProvider, providesAccountPropertyUtilProvider, providesDriverCalcApiRequestProvider, provideDriverCalcDbHelperProvider, provideDriverHistoryDbHelperProvider, provideRequestMetricDaoProvider));
      this.providesDriverDailyDocumentApiRequestProvider = DoubleCheck.provider(NetModule_ProvidesDriverDailyDocumentApiRequestFactory.create(providesApplicationContextProvider, provideOkHttpHelperProvider, createGsonProvider, provideDriverDailyDocumentMediaDbHelperProvider, provideParserUtilsProvider, provideCoroutineDispatcherProvider));
      // Wraps the driver daily document API request provider assigned just above. Swapping these
      // two lines would hand the factory a null provider.
      this.providesDriverDailyDocumentWithMediaApiRequestProvider = DoubleCheck.provider(NetModule_ProvidesDriverDailyDocumentWithMediaApiRequestFactory.create(providesDriverDailyDocumentApiRequestProvider));
      this.provideDriverDailyDocumentWithMediaDaoProvider = DoubleCheck.provider(DataModule_ProvideDriverDailyDocumentWithMediaDaoFactory.create(provideRoomDatabaseProvider));
      // Depends on both the with-media API request and the with-media DAO assigned on the two
      // lines above.
      this.provideDriverDailyDocumentSyncProvider = DoubleCheck.provider(DataModule_ProvideDriverDailyDocumentSyncFactory.create(providesApplicationContextProvider, providesAccountGeneralProvider, providesAccountPropertyUtilProvider, providesDriverDailyDocumentWithMediaApiRequestProvider, provideDriverDailyDocumentWithMediaDaoProvider, provideRequestMetricDaoProvider));
      this.providesDriverDailyApiRequestProvider = DoubleCheck.provider(NetModule_ProvidesDriverDailyApiRequestFactory.create(providesApplicationContextProvider, provideOkHttpHelperProvider, createGsonProvider, provideFailedResourceSyncDbHelperProvider, provideCoroutineDispatcherProvider));
      // Uses the driver daily API request provider from the line above. It also shares the failed
      // resource sync db helper with that request and with the DVIR sync.
      this.provideDriverDailySyncProvider = DoubleCheck.provider(DataModule_ProvideDriverDailySyncFactory.create(providesApplicationContextProvider, providesApplicationStateProvider, providesAccountGeneralProvider, providesAccountPropertyUtilProvider, providesDriverDailyApiRequestProvider, provideDriverDailyDbHelperProvider, provideRequestMetricDaoProvider, providesDriverDailyUtilProvider, provideFailedResourceSyncDbHelperProvider));
      // The form record db helper is read by both the form record sync and the DVIR sync below, so
      // it is assigned before either of them.
      this.provideDvirFormRecordDbHelperProvider = DoubleCheck.provider(DataModule_ProvideDvirFormRecordDbHelperFactory.create(providesApplicationContextProvider, provideDvirAreaDbHelperProvider, provideDvirFormMediaDbHelperProvider));
      this.provideDvirFormRecordSyncProvider = DoubleCheck.provider(DataModule_ProvideDvirFormRecordSyncFactory.create(providesApplicationContextProvider, providesAccountGeneralProvider, providesAccountPropertyUtilProvider, providesDvirFormApiRequestProvider, provideDvirFormRecordDbHelperProvider, provideRequestMetricDaoProvider));
      this.provideDvirSyncProvider = DoubleCheck.provider(DataModule_ProvideDvirSyncFactory.create(providesApplicationContextProvider, providesApplicationStateProvider, providesAccountGeneralProvider, providesAccountPropertyUtilProvider, providesDvirApiRequestProvider, provideDvirDbHelperProvider, provideDvirFormRecordDbHelperProvider, provideRequestMetricDaoProvider, provideFailedResourceSyncDbHelperProvider));
      // Reads provideAssetSyncProvider, assigned near the top of this method, so this line has to
      // stay below it.
      this.providesEldMalfunctionApiRequestProvider = DoubleCheck.provider(NetModule_ProvidesEldMalfunctionApiRequestFactory.create(providesApplicationContextProvider, provideOkHttpHelperProvider, createGsonProvider, provideAssetDbHelperProvider, provideAssetSyncProvider, provideCoroutineDispatcherProvider));
      // Uses the ELD malfunction API request provider from the previous line.
      this.provideEldMalfuctionSyncProvider = DoubleCheck.provider(DataModule_ProvideEldMalfuctionSyncFactory.create(providesApplicationContextProvider, providesApplicationStateProvider, providesAccountGeneralProvider, providesAccountPropertyUtilProvider, providesEldMalfunctionApiRequestProvider, provideEldMalfunctionDbHelperProvider, provideRequestMetricDaoProvider));
      // Takes only context, HTTP, Gson and dispatcher providers, none assigned in this method, so
      // its position here depends only on those fields being set beforehand.
      this.providesJobSiteApiRequestProvider = DoubleCheck.provider(NetModule_ProvidesJobSiteApiRequestFactory.create(providesApplicationContextProvider, provideOkHttpHelperProvider, createGsonProvider, provideCoroutineDispatcherProvider));
    }
  }
}
