package com.solnonia.vtlib.di.components;

import com.solnonia.vtlib.room.AppDatabase;

import android.content.Context;
import com.solnonia.vtlib.app.VtApplication;
import com.solnonia.vtlib.authentication.authenticator.SolnoNiaServerAuthenticator;
import com.solnonia.vtlib.di.modules.AppModule_ProvideAuthenticatorFactory;
import com.solnonia.vtlib.okhttp.OkHttpHelper;
import com.solnonia.vtlib.util.AppUtils;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

// Dagger-generated application component: builder, provider fields and the constructor that
// wires all providers through the initialize steps.
public abstract class DaggerApplicationComponent {
  /**
   * Returns a fresh Builder on every call. Its concrete type is private, so callers only see the
   * ApplicationComponent.Builder interface.
   */
  public static ApplicationComponent.Builder builder() {
    return new Builder();
  }

  /**
   * Holds the one required input. build() refuses to run until application() has been called with a
   * non-null application.
   */
  private static final class Builder implements ApplicationComponent.Builder {
    /**
     * Null until application() is called. Calling application() again replaces the earlier value.
     */
    private VtApplication app;

    @Override
    public Builder application(VtApplication application) {
      // A null argument is rejected here, at the call to application(), instead of later in build().
      this.app = Preconditions.checkNotNull(application);
      return this;
    }

    @Override
    public ApplicationComponent build() {
      // Throws IllegalStateException if application() was never called, so no component is ever built
      // without an application.
      Preconditions.checkBuilderRequirement(app, VtApplication.class);
      // Each build() makes a separate component with its own set of providers. Two builds share no
      // provider instances through this class.
      return new ApplicationComponentImpl(app);
    }
  }

  /**
   * Can only be created through Builder.build(), so every instance has passed the application
   * checks above.
   */
  public static final class ApplicationComponentImpl implements ApplicationComponent {
    /**
     * Field initializers run before the constructor body, so this self-reference is already set
     * while the initialize steps run.
     */
    public final ApplicationComponentImpl applicationComponentImpl = this;

    /**
     * None of these provider fields is final or set in its declaration. Each stays null until one
     * of the initialize steps assigns it, so a provider read before its step runs is null.
     */
    private Provider acceptHistoryDialogSubcomponentFactoryProvider;

    private Provider addOrEditDocumentFragmentSubcomponentFactoryProvider;

    private Provider addRemarkDialogSubcomponentFactoryProvider;

    private Provider annotationDialogSubcomponentFactoryProvider;

    private Provider appProvider;

    private Provider applicationComponentProvider;

    private Provider axisHosDashboardFragmentSubcomponentFactoryProvider;

    private Provider canDeferralResetWarningActivityDialogSubcomponentFactoryProvider;

    private Provider canEmailTransferDialogSubcomponentFactoryProvider;

    private Provider canOffDutyDeferralDialogSubcomponentFactoryProvider;

    private Provider canOffDutyDeferralWarningDialogSubcomponentFactoryProvider;

    private Provider certifyLogFragmentHelperSubcomponentFactoryProvider;

    private Provider createGsonProvider;

    private Provider driverDocumentListFragmentSubcomponentFactoryProvider;

    private Provider driverLogFormDialogSubcomponentFactoryProvider;

    private Provider driverLogsCardFragmentSubcomponentFactoryProvider;

    private Provider driverOptionFragmentSubcomponentFactoryProvider;

    private Provider dvirPointFinishFragmentSubcomponentFactoryProvider;

    private Provider dvirSummaryFragmentSubcomponentFactoryProvider;

    private Provider editLogFragmentSubcomponentFactoryProvider;

    private Provider eventMissingLocationListDialogSubcomponentFactoryProvider;

    private Provider historyChangeDialogSubcomponentFactoryProvider;

    private Provider hosDashboardFragmentSubcomponentFactoryProvider;

    private Provider hosDashboardIntegrationFragmentSubcomponentFactoryProvider;

    private Provider hosDriverOptionFragmentSubcomponentFactoryProvider;

    private Provider hosPreferenceFragmentSubcomponentFactoryProvider;

    private Provider hosTimeRemainingClocksDialogSubcomponentFactoryProvider;

    private Provider lockScreenWarningActivitySubcomponentFactoryProvider;

    private Provider malfunctionListDialogSubcomponentFactoryProvider;

    private Provider mapOfClassOfAndInterceptorProvider;

    private Provider mapOfClassOfAndProviderOfViewModelProvider;

    private Provider mediaReportActivitySubcomponentFactoryProvider;

    private Provider multipleLoginWarningActivityDialogSubcomponentFactoryProvider;

    private Provider pdfCertifiedLogViewModelSubcomponentFactoryProvider;

    private Provider pdfDvirFragmentSubcomponentFactoryProvider;

    private Provider personalConveyanceWarningActivityDialogSubcomponentFactoryProvider;

    private Provider provideAccountCreatorProvider;

    private Provider provideAccountDetailsApiRequestProvider;

    private Provider provideAccountPropertyDbHelperProvider;

    private Provider provideAccountPropertySyncProvider;

    private Provider provideApplicationCoroutineScopeProvider;

    private Provider provideAssetDbHelperProvider;

    private Provider provideAssetStatusUtilProvider;

    private Provider provideAssetSyncProvider;

    private Provider provideAuthenticationInterceptorProvider;

    private Provider provideAuthenticatorProvider;

    private Provider provideBorderCrossingUtilProvider;

    private Provider provideBroadcastHandlerFactoryProvider;

    private Provider provideContentResolverProvider;

    private Provider provideCoroutineDispatcherProvider;

    private Provider provideDataUsageInterceptorProvider;

    private Provider provideDeviceManagerConnectionStatusDbHelperProvider;

    private Provider provideDriverCalcDbHelperProvider;

    private Provider provideDriverCalcSyncProvider;

    private Provider provideDriverDailyDbHelperProvider;

    private Provider provideDriverDailyDocumentDaoProvider;

    private Provider provideDriverDailyDocumentMediaDbHelperProvider;

    private Provider provideDriverDailyDocumentSyncProvider;

    private Provider provideDriverDailyDocumentWithMediaDaoProvider;

    private Provider provideDriverDailySyncProvider;

    private Provider provideDriverHistoryDbHelperProvider;

    private Provider provideDriverHistorySyncProvider;

    private Provider provideDriverStatusDaoProvider;

    private Provider provideDriverStatusSenderProvider;

    private Provider provideDvirAreaDbHelperProvider;

    private Provider provideDvirDbHelperProvider;

    private Provider provideDvirFormDbHelperProvider;

    private Provider provideDvirFormMediaDbHelperProvider;

    private Provider provideDvirFormRecordDbHelperProvider;

    private Provider provideDvirFormRecordSyncProvider;

    private Provider provideDvirFormTemplateDbHelperProvider;

    private Provider provideDvirFormTemplateSyncProvider;

    private Provider provideDvirPointDbHelperProvider;

    private Provider provideDvirPointMediaDbHelperProvider;

    private Provider provideDvirSignatureMediaDbHelperProvider;

    private Provider provideDvirSyncProvider;

    private Provider provideEldMalfuctionSyncProvider;

    private Provider provideEldMalfunctionDbHelperProvider;

    private Provider provideEventFactoryProvider;

    private Provider provideFailedResourceSyncDbHelperProvider;

    private Provider provideFmcsaApiRequestProvider;

    private Provider provideJobSiteDbHelperProvider;

    private Provider provideJobSiteSyncProvider;

    private Provider provideLogInterceptorProvider;

    private Provider provideLoggedInUserDbHelperProvider;

    private Provider provideMessagingTokenApiRequestProvider;

    private Provider provideMyUserApiRequestProvider;

    private Provider provideNotificationManagerProvider;

    private Provider provideOkHttpClientProvider;

    private Provider provideOkHttpHelperProvider;

    private Provider provideParserUtilsProvider;

    private Provider providePositionCoreUtilProvider;

    private Provider provideReceivedCookiesInterceptorProvider;

    private Provider provideRequestDataMetricDaoProvider;

    private Provider provideRequestMetricDaoProvider;

    private Provider provideRoomDatabaseProvider;

    private Provider provideSchedulerProvider;

    private Provider provideStateBoundariesUtilProvider;

    private Provider provideTerminalApiRequestProvider;

    private Provider provideTerminalDaoProvider;

    private Provider provideTerminalSyncProvider;

    private Provider provideUserApiRequestProvider;

    private Provider provideUserDbHelperProvider;

    private Provider provideUserPreferenceApiRequestProvider;

    private Provider provideUserPreferenceDbHelperProvider;

    private Provider provideUserPreferenceSyncProvider;

    private Provider provideUserSyncProvider;

    private Provider provideVbusDataDbHelperProvider;

    private Provider provideVbusDataSyncProvider;

    private Provider provideSolnoNiaExceptionParserProvider;

    private Provider provideWebPageCacheInfoDaoProvider;

    private Provider provideWorkOrderCheckDbHelperProvider;

    private Provider provideWorkOrderDbHelperProvider;

    private Provider provideWorkOrderMediaDbHelperProvider;

    private Provider provideWorkOrderSyncProvider;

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

    private Provider providesCanDataTransferUtilProvider;

    private Provider providesCanEmailTransferViewModelProvider;

    private Provider providesCanOutputFilePdfCreatorProvider;

    private Provider providesCanUnidentifiedOutputFilePdfCreatorProvider;

    private Provider providesCheckUtilProvider;

    private Provider providesConnectivityManagerProvider;

    private Provider providesCredentialValidatorProvider;

    private Provider providesDailyLogHtmlPdfCreatorProvider;

    private Provider providesDailyLogPdfCreatorProvider;

    private Provider providesDeviceManagerConnectionStatusUtilProvider;

    private Provider providesDriverCalcApiRequestProvider;

    private Provider providesDriverDailyApiRequestProvider;

    private Provider providesDriverDailyDocumentApiRequestProvider;

    private Provider providesDriverDailyDocumentWithMediaApiRequestProvider;

    private Provider providesDriverDailyUtilProvider;

    private Provider providesDriverDocumentListViewModelProvider;

    private Provider providesDriverEventsProvider;

    private Provider providesDriverHistoryApiRequestProvider;

    private Provider providesDriverLogFormDialogViewModelProvider;

    private Provider providesDriverStatusApiRequestProvider;

    private Provider providesDriversWhoHaveDrivenVehicleApiRequestProvider;

    private Provider providesDrivingReassignmentApiRequestProvider;

    private Provider providesDvirApiRequestProvider;

    private Provider providesDvirFormApiRequestProvider;

    private Provider providesDvirFormHistoryApiRequestProvider;

    private Provider providesDvirHtmlPdfCreatorProvider;

    private Provider providesDvirPdfCreatorProvider;

    private Provider providesDvirUtilProvider;

    private Provider providesEldEventActionsProvider;

    private Provider providesEldMalfunctionApiRequestProvider;

    private Provider providesEmailUtilProvider;

    private Provider providesEquipmentUtilProvider;

    private Provider providesEventMissingLocationViewModelProvider;

    private Provider providesFirebaseCrashlyticsProvider;

    private Provider providesFtpUtilsProvider;

    private Provider providesHistoryChangeDialogViewModelProvider;

    private Provider providesHosAlgUpdateManagerFactoryProvider;

    private Provider providesImageLoaderProvider;

    private Provider providesIntegrationPointsDvirHelperProvider;

    private Provider providesIntegrationPointsPublisherProvider;

    private Provider providesJobSiteApiRequestProvider;

    private Provider providesLogFragmentViewModelProvider;

    private Provider providesNetworkUtilsProvider;

    private Provider providesOffDutyDeferralViewModelProvider;

    private Provider providesPdfCertifiedLogCreatorProvider;

    private Provider providesPdfCertifiedLogViewModelProvider;

    private Provider providesRemoveOldAccountsJobProvider;

    private Provider providesResourcesProvider;

    private Provider providesSendEmailViewModelProvider;

    private Provider providesSplashFragmentViewModelProvider;

    private Provider providesSwitchYardMovesViewModelProvider;

    private Provider providesSyncHelperProvider;

    private Provider providesUserSessionFactoryProvider;

    private Provider providesUserUtilsProvider;

    private Provider providesVbusDataApiRequestProvider;

    private Provider providesVbusEventsFactoryProvider;

    private Provider providesVehicleEventsFactoryProvider;

    private Provider providesViewModelFactoryProvider;

    private Provider providesVtDevicePreferencesProvider;

    private Provider providesVtLocalBroadcastEventsFactoryProvider;

    private Provider providesWifiManagerProvider;

    private Provider providesWorkOrderApiRequestProvider;

    private Provider providesWorkerFactoryProvider;

    private Provider roadsideInspectionStartFragmentSubcomponentFactoryProvider;

    private Provider selectDvirFormFragmentSubcomponentFactoryProvider;

    private Provider sendEmailActivityDialogSubcomponentFactoryProvider;

    private Provider shippingDocsDialogSubcomponentFactoryProvider;

    private Provider splashFragmentSubcomponentFactoryProvider;

    private Provider switchEquipmentDialogSubcomponentFactoryProvider;

    private Provider switchYardMovesActivityDialogSubcomponentFactoryProvider;

    private Provider timeRemainingClocksDialogSubcomponentFactoryProvider;

    private Provider usaDataTransferDialogSubcomponentFactoryProvider;

    private Provider usbDataTransferActivitySubcomponentFactoryProvider;

    private Provider vbusServiceSubcomponentFactoryProvider;

    private Provider viewLogFragmentSubcomponentFactoryProvider;

    private Provider vtAppCompatActivitySubcomponentFactoryProvider;

    private Provider vtBroadcastReceiverSubcomponentFactoryProvider;

    private Provider vtServiceSubcomponentFactoryProvider;

    private Provider yardMovesWarningActivityDialogSubcomponentFactoryProvider;

    /**
     * The constructor's whole job is to fill the provider fields, and the steps must run in this
     * order. A step may build providers on top of fields assigned by an earlier step. Moving a
     * call earlier, or reading a field that only a later step assigns, leaves a null reference
     * that fails when the provider is first used. Splitting the wiring across nine methods keeps
     * each one under the JVM's 64 KB bytecode limit per method.
     */
    private ApplicationComponentImpl(VtApplication applicationParam) {
      // The same application instance is passed to every step, so all providers that depend on the
      // application see one object.
      initialize(applicationParam);
      initialize2(applicationParam);
      initialize3(applicationParam);
      initialize4(applicationParam);
      initialize5(applicationParam);
      initialize6(applicationParam);
      initialize7(applicationParam);
      initialize8(applicationParam);
      initialize9(applicationParam);
    }

    /**
     * This method is not cached here. Every call goes back to the module's factory method with the
     * current values from three providers. Whether those values are shared between calls depends
     * on how those providers were built.
     */
    private SolnoNiaServerAuthenticator solnoNiaServerAuthenticator() {
      // Reads providesApplicationContextProvider, providesAppUtilsProvider and
      // provideOkHttpHelperProvider. It may only be called after the initialize steps that assign
      // those fields, otherwise get() is called on null. The casts are needed because the fields
      // are raw Provider, so get() returns Object. A provider holding another type would fail here
      // with ClassCastException, not at compile time.
      return AppModule_ProvideAuthenticatorFactory.provideAuthenticator((Context) providesApplicationContextProvider.get(), (AppUtils) providesAppUtilsProvider.get(), (OkHttpHelper) provideOkHttpHelperProvider.get());
    }

    @Override
    public AppDatabase getAppDatabase() {
      return (AppDatabase) provideRoomDatabaseProvider.get();
    }
  }
}
