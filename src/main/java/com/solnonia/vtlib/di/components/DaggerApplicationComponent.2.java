package com.solnonia.vtlib.di.components;

import com.google.common.collect.ImmutableMap;
import com.solnonia.datatransfer.transfer.CanEmailTransferDialog;
import com.solnonia.datatransfer.transfer.UsaDataTransferDialog;
import com.solnonia.datatransfer.transfer.UsbDataTransferActivity;
import com.solnonia.drivertraq.dialogs.AcceptHistoryDialog;
import com.solnonia.drivertraq.dialogs.AddRemarkDialog;
import com.solnonia.drivertraq.dialogs.AnnotationDialog;
import com.solnonia.drivertraq.dialogs.CanDeferralResetWarningActivityDialog;
import com.solnonia.drivertraq.dialogs.CanOffDutyDeferralWarningDialog;
import com.solnonia.drivertraq.dialogs.DriverLogFormDialog;
import com.solnonia.drivertraq.dialogs.PersonalConveyanceWarningActivityDialog;
import com.solnonia.drivertraq.dialogs.ShippingDocsDialog;
import com.solnonia.drivertraq.dialogs.SwitchEquipmentDialog;
import com.solnonia.drivertraq.dialogs.TimeRemainingClocksDialog;
import com.solnonia.drivertraq.dialogs.YardMovesWarningActivityDialog;
import com.solnonia.drivertraq.dialogs.can_offduty_deferral_dialog.CanOffDutyDeferralDialog;
import com.solnonia.drivertraq.dialogs.event_missing_location_list_dialog.EventMissingLocationListDialog;
import com.solnonia.drivertraq.dialogs.history_change_dialog.HistoryChangeDialog;
import com.solnonia.drivertraq.driver_documents.DriverDocumentListFragment;
import com.solnonia.drivertraq.driver_documents.addoredit.AddOrEditDocumentFragment;
import com.solnonia.drivertraq.driver_options.DriverOptionFragment;
import com.solnonia.drivertraq.driverlogs.DriverLogsCardFragment;
import com.solnonia.drivertraq.dvir.SelectDvirFormFragment;
import com.solnonia.drivertraq.lock_screen.LockScreenWarningActivity;
import com.solnonia.drivertraq.logreview.RoadsideInspectionStartFragment;
import com.solnonia.drivertraq.main.AxisHosDashboardFragment;
import com.solnonia.drivertraq.main.HosDashboardFragment;
import com.solnonia.drivertraq.util.CertifyLogFragmentHelper;
import com.solnonia.drivertraq.viewlog.EditLogFragment;
import com.solnonia.drivertraq.viewlog.ViewLogFragment;
import com.solnonia.hos_integration.dashboard.HosDashboardIntegrationFragment;
import com.solnonia.hos_integration.dashboard.HosDriverOptionFragment;
import com.solnonia.hos_integration.dialogs.HosTimeRemainingClocksDialog;
import com.solnonia.hos_integration.receivers.VtBroadcastReceiver;
import com.solnonia.hvat.main_activity.SplashFragment;
import com.solnonia.vtlib.activities.MultipleLoginWarningActivityDialog;
import com.solnonia.vtlib.activities.send_email_activity.SendEmailActivityDialog;
import com.solnonia.vtlib.activities.switch_yard_move_activity.SwitchYardMovesActivityDialog;
import com.solnonia.vtlib.app.VtApplication;
import com.solnonia.vtlib.compliance_tests.MalfunctionListDialog;
import com.solnonia.vtlib.di.modules.AppModule_ProvideApplicationCoroutineScopeFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvideCoroutineDispatcherProviderFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesAccountGeneralFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesAccountManagerFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesApplicationPreferencesFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesFirebaseCrashlyticsFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesSyncHelperFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesUserUtilsFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesVtDevicePreferencesFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideAccountPropertyDbHelperFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideAssetDbHelperFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideDriverDailyDbHelperFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideDriverDailyDocumentMediaDbHelperFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideDriverHistoryDbHelperFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideDvirAreaDbHelperFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideDvirDbHelperFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideDvirFormDbHelperFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideDvirFormMediaDbHelperFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideDvirPointDbHelperFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideDvirPointMediaDbHelperFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideDvirSignatureMediaDbHelperFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideRoomDatabaseFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideUserDbHelperFactory;
import com.solnonia.vtlib.form.pdfgenerate.PdfCertifiedLogViewModel;
import com.solnonia.vtlib.form.pdfgenerate.PdfDvirFragment;
import com.solnonia.vtlib.form.perform.DvirPointFinishFragment;
import com.solnonia.vtlib.form.perform.DvirSummaryFragment;
import com.solnonia.vtlib.media.MediaReportActivity;
import com.solnonia.vtlib.preferences.HosPreferenceFragment;
import com.solnonia.vtlib.services.VtService;
import com.solnonia.vtlib.services.service_vbus.VbusService;
import com.solnonia.vtlib.util.VtAppCompatActivity;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Provider;

import java.util.Map;

/**
 * This is the generated entry point for ApplicationComponent. All the wiring lives in the nested
 * implementation.
 */
public abstract class DaggerApplicationComponent {

  /**
   * This holds one provider per binding. Its field order only needs to stay consistent with how
   * initialize() assigns the fields; assignment order is what matters.
   */
  private static final class ApplicationComponentImpl implements ApplicationComponent {
    /**
     * These fields are placed into the injector map by class. Each must hold a provider before
     * that map is built.
     */
    private Provider canDeferralResetWarningActivityDialogSubcomponentFactoryProvider;

    private Provider yardMovesWarningActivityDialogSubcomponentFactoryProvider;

    private Provider sendEmailActivityDialogSubcomponentFactoryProvider;

    private Provider lockScreenWarningActivitySubcomponentFactoryProvider;

    private Provider mediaReportActivitySubcomponentFactoryProvider;

    private Provider personalConveyanceWarningActivityDialogSubcomponentFactoryProvider;

    private Provider usbDataTransferActivitySubcomponentFactoryProvider;

    private Provider switchYardMovesActivityDialogSubcomponentFactoryProvider;

    private Provider vtAppCompatActivitySubcomponentFactoryProvider;

    private Provider multipleLoginWarningActivityDialogSubcomponentFactoryProvider;

    private Provider canOffDutyDeferralWarningDialogSubcomponentFactoryProvider;

    private Provider acceptHistoryDialogSubcomponentFactoryProvider;

    private Provider addRemarkDialogSubcomponentFactoryProvider;

    private Provider addOrEditDocumentFragmentSubcomponentFactoryProvider;

    private Provider annotationDialogSubcomponentFactoryProvider;

    private Provider axisHosDashboardFragmentSubcomponentFactoryProvider;

    private Provider canEmailTransferDialogSubcomponentFactoryProvider;

    private Provider canOffDutyDeferralDialogSubcomponentFactoryProvider;

    private Provider certifyLogFragmentHelperSubcomponentFactoryProvider;

    private Provider driverDocumentListFragmentSubcomponentFactoryProvider;

    private Provider driverLogsCardFragmentSubcomponentFactoryProvider;

    private Provider driverLogFormDialogSubcomponentFactoryProvider;

    private Provider driverOptionFragmentSubcomponentFactoryProvider;

    private Provider dvirPointFinishFragmentSubcomponentFactoryProvider;

    private Provider dvirSummaryFragmentSubcomponentFactoryProvider;

    private Provider eventMissingLocationListDialogSubcomponentFactoryProvider;

    private Provider historyChangeDialogSubcomponentFactoryProvider;

    private Provider hosDashboardFragmentSubcomponentFactoryProvider;

    private Provider hosDashboardIntegrationFragmentSubcomponentFactoryProvider;

    private Provider hosDriverOptionFragmentSubcomponentFactoryProvider;

    private Provider hosPreferenceFragmentSubcomponentFactoryProvider;

    private Provider malfunctionListDialogSubcomponentFactoryProvider;

    private Provider pdfCertifiedLogViewModelSubcomponentFactoryProvider;

    private Provider pdfDvirFragmentSubcomponentFactoryProvider;

    private Provider roadsideInspectionStartFragmentSubcomponentFactoryProvider;

    private Provider selectDvirFormFragmentSubcomponentFactoryProvider;

    private Provider shippingDocsDialogSubcomponentFactoryProvider;

    private Provider splashFragmentSubcomponentFactoryProvider;

    private Provider switchEquipmentDialogSubcomponentFactoryProvider;

    private Provider timeRemainingClocksDialogSubcomponentFactoryProvider;

    private Provider hosTimeRemainingClocksDialogSubcomponentFactoryProvider;

    private Provider usaDataTransferDialogSubcomponentFactoryProvider;

    private Provider viewLogFragmentSubcomponentFactoryProvider;

    private Provider editLogFragmentSubcomponentFactoryProvider;

    private Provider vtBroadcastReceiverSubcomponentFactoryProvider;

    private Provider vtServiceSubcomponentFactoryProvider;

    private Provider vbusServiceSubcomponentFactoryProvider;

    /**
     * This wraps the application passed to initialize(), and it is the root every
     * context-dependent provider below is built from.
     */
    private Provider appProvider;

    private Provider providesApplicationContextProvider;

    private Provider provideCoroutineDispatcherProvider;

    private Provider provideApplicationCoroutineScopeProvider;

    private Provider provideDriverHistoryDbHelperProvider;

    private Provider provideAccountPropertyDbHelperProvider;

    private Provider provideAssetDbHelperProvider;

    private Provider providesFirebaseCrashlyticsProvider;

    private Provider provideDriverDailyDbHelperProvider;

    private Provider provideRoomDatabaseProvider;

    private Provider provideDriverDailyDocumentMediaDbHelperProvider;

    private Provider provideDvirPointMediaDbHelperProvider;

    private Provider provideDvirPointDbHelperProvider;

    private Provider provideDvirAreaDbHelperProvider;

    private Provider provideDvirFormMediaDbHelperProvider;

    private Provider provideDvirFormDbHelperProvider;

    private Provider provideUserDbHelperProvider;

    private Provider providesAccountManagerProvider;

    private Provider providesAccountGeneralProvider;

    private Provider providesUserUtilsProvider;

    private Provider providesSyncHelperProvider;

    private Provider provideDvirSignatureMediaDbHelperProvider;

    private Provider provideDvirDbHelperProvider;

    private Provider providesApplicationPreferencesProvider;

    private Provider providesVtDevicePreferencesProvider;

    /**
     * This map keys each injectable Android class to its subcomponent factory provider. Lookup
     * uses the exact runtime class of the object being injected, so a subclass is not matched by
     * its parent's entry. ImmutableMap.build() throws on a duplicate key, so each class may appear
     * only once. Only the providers are stored here; no subcomponent factory is created until an
     * injection asks for it.
     */
    private Map mapOfClassOfAndProviderOfAndroidInjectorFactoryOf(
        ) {
      // The expected size is only a capacity hint and matches the 47 entries below. Adding or
      // removing an entry without changing it does not fail, but the count should be kept in step.
      return ImmutableMap.builderWithExpectedSize(47)
          .put(SendEmailActivityDialog.class, sendEmailActivityDialogSubcomponentFactoryProvider)
          .put(LockScreenWarningActivity.class, lockScreenWarningActivitySubcomponentFactoryProvider)
          .put(MediaReportActivity.class, mediaReportActivitySubcomponentFactoryProvider)
          .put(
              PersonalConveyanceWarningActivityDialog.class,
              personalConveyanceWarningActivityDialogSubcomponentFactoryProvider)
          .put(UsbDataTransferActivity.class, usbDataTransferActivitySubcomponentFactoryProvider)
          .put(
              YardMovesWarningActivityDialog.class,
              yardMovesWarningActivityDialogSubcomponentFactoryProvider)
          .put(
              SwitchYardMovesActivityDialog.class,
              switchYardMovesActivityDialogSubcomponentFactoryProvider)
          .put(VtAppCompatActivity.class, vtAppCompatActivitySubcomponentFactoryProvider)
          .put(
              MultipleLoginWarningActivityDialog.class,
              multipleLoginWarningActivityDialogSubcomponentFactoryProvider)
          .put(
              CanOffDutyDeferralWarningDialog.class,
              canOffDutyDeferralWarningDialogSubcomponentFactoryProvider)
          .put(
              CanDeferralResetWarningActivityDialog.class,
              canDeferralResetWarningActivityDialogSubcomponentFactoryProvider)
          .put(AcceptHistoryDialog.class, acceptHistoryDialogSubcomponentFactoryProvider)
          .put(AddRemarkDialog.class, addRemarkDialogSubcomponentFactoryProvider)
          .put(
              AddOrEditDocumentFragment.class,
              addOrEditDocumentFragmentSubcomponentFactoryProvider)
          .put(AnnotationDialog.class, annotationDialogSubcomponentFactoryProvider)
          .put(AxisHosDashboardFragment.class, axisHosDashboardFragmentSubcomponentFactoryProvider)
          .put(CanEmailTransferDialog.class, canEmailTransferDialogSubcomponentFactoryProvider)
          .put(CanOffDutyDeferralDialog.class, canOffDutyDeferralDialogSubcomponentFactoryProvider)
          .put(
              CertifyLogFragmentHelper.class,
              certifyLogFragmentHelperSubcomponentFactoryProvider)
          .put(
              DriverDocumentListFragment.class,
              driverDocumentListFragmentSubcomponentFactoryProvider)
          .put(DriverLogsCardFragment.class, driverLogsCardFragmentSubcomponentFactoryProvider)
          .put(DriverLogFormDialog.class, driverLogFormDialogSubcomponentFactoryProvider)
          .put(DriverOptionFragment.class, driverOptionFragmentSubcomponentFactoryProvider)
          .put(DvirPointFinishFragment.class, dvirPointFinishFragmentSubcomponentFactoryProvider)
          .put(DvirSummaryFragment.class, dvirSummaryFragmentSubcomponentFactoryProvider)
          .put(
              EventMissingLocationListDialog.class,
              eventMissingLocationListDialogSubcomponentFactoryProvider)
          .put(HistoryChangeDialog.class, historyChangeDialogSubcomponentFactoryProvider)
          .put(HosDashboardFragment.class, hosDashboardFragmentSubcomponentFactoryProvider)
          .put(
              HosDashboardIntegrationFragment.class,
              hosDashboardIntegrationFragmentSubcomponentFactoryProvider)
          .put(HosDriverOptionFragment.class, hosDriverOptionFragmentSubcomponentFactoryProvider)
          .put(HosPreferenceFragment.class, hosPreferenceFragmentSubcomponentFactoryProvider)
          .put(MalfunctionListDialog.class, malfunctionListDialogSubcomponentFactoryProvider)
          .put(PdfCertifiedLogViewModel.class, pdfCertifiedLogViewModelSubcomponentFactoryProvider)
          .put(PdfDvirFragment.class, pdfDvirFragmentSubcomponentFactoryProvider)
          .put(
              RoadsideInspectionStartFragment.class,
              roadsideInspectionStartFragmentSubcomponentFactoryProvider)
          .put(SelectDvirFormFragment.class, selectDvirFormFragmentSubcomponentFactoryProvider)
          .put(ShippingDocsDialog.class, shippingDocsDialogSubcomponentFactoryProvider)
          .put(SplashFragment.class, splashFragmentSubcomponentFactoryProvider)
          .put(SwitchEquipmentDialog.class, switchEquipmentDialogSubcomponentFactoryProvider)
          .put(TimeRemainingClocksDialog.class, timeRemainingClocksDialogSubcomponentFactoryProvider)
          .put(
              HosTimeRemainingClocksDialog.class,
              hosTimeRemainingClocksDialogSubcomponentFactoryProvider)
          .put(UsaDataTransferDialog.class, usaDataTransferDialogSubcomponentFactoryProvider)
          .put(ViewLogFragment.class, viewLogFragmentSubcomponentFactoryProvider)
          .put(EditLogFragment.class, editLogFragmentSubcomponentFactoryProvider)
          .put(VtBroadcastReceiver.class, vtBroadcastReceiverSubcomponentFactoryProvider)
          .put(VtService.class, vtServiceSubcomponentFactoryProvider)
          .put(VbusService.class, vbusServiceSubcomponentFactoryProvider)
          .build();
    }

    /**
     * A new map and injector are built on each call. The second map, keyed by class name, is
     * empty, so a lookup depends entirely on the Class-keyed map above. An object whose class is
     * absent there cannot be injected: inject() throws, while maybeInject() returns false.
     */
    private DispatchingAndroidInjector dispatchingAndroidInjectorOfObject() {
      return DispatchingAndroidInjector_Factory.newInstance(
          mapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), ImmutableMap.of());
    }

    /**
     * Every provider is created eagerly here, in dependency order, because each factory's create()
     * receives the provider fields assigned above it. If a line is moved above the provider it
     * reads, that argument is still null when it is captured, and the factory keeps that null. No
     * object is built during this method, since DoubleCheck defers each module call until the
     * first get().
     */
    private void initialize(final VtApplication application) {
      // InstanceFactory wraps an already built object and rejects null, so the component cannot be
      // initialized without an application.
      this.appProvider = InstanceFactory.create(application);
      // Scoped bindings are wrapped in DoubleCheck, which memoizes the first get() with
      // double-checked locking. Every consumer in this component therefore sees one instance, even
      // when first requested from several threads. The application context binding is the
      // application instance itself, so anything asking for a context gets that object.
      this.providesApplicationContextProvider =
          DoubleCheck.provider(appProvider);
      this.provideCoroutineDispatcherProvider =
          DoubleCheck.provider(AppModule_ProvideCoroutineDispatcherProviderFactory.create());
      // The application scope is built from the same memoized dispatcher provider, so the scope
      // and every other consumer of the dispatcher share one dispatcher instance.
      this.provideApplicationCoroutineScopeProvider = DoubleCheck.provider(
              AppModule_ProvideApplicationCoroutineScopeFactory
                  .create(provideCoroutineDispatcherProvider));
      this.provideDriverHistoryDbHelperProvider =
          DoubleCheck.provider(DataModule_ProvideDriverHistoryDbHelperFactory
              .create(providesApplicationContextProvider));
      this.provideAccountPropertyDbHelperProvider =
          DoubleCheck.provider(DataModule_ProvideAccountPropertyDbHelperFactory
              .create(providesApplicationContextProvider));
      this.providesFirebaseCrashlyticsProvider =
          DoubleCheck.provider(AppModule_ProvidesFirebaseCrashlyticsFactory.create());
      this.provideAssetDbHelperProvider =
          DoubleCheck.provider(DataModule_ProvideAssetDbHelperFactory
              .create(providesApplicationContextProvider));
      this.provideDriverDailyDbHelperProvider =
          DoubleCheck.provider(DataModule_ProvideDriverDailyDbHelperFactory
              .create(providesApplicationContextProvider));
      // The Room database is memoized, so it is opened once per component and shared by every
      // helper created from it.
      this.provideRoomDatabaseProvider =
          DoubleCheck.provider(DataModule_ProvideRoomDatabaseFactory
              .create(providesApplicationContextProvider));
      // Unlike the other DB helpers, this one is built from the Room database, not from the
      // context, so it must follow the database provider.
      this.provideDriverDailyDocumentMediaDbHelperProvider =
          DoubleCheck.provider(DataModule_ProvideDriverDailyDocumentMediaDbHelperFactory
              .create(provideRoomDatabaseProvider));
      this.provideDvirPointMediaDbHelperProvider =
          DoubleCheck.provider(DataModule_ProvideDvirPointMediaDbHelperFactory
              .create(providesApplicationContextProvider));
      this.provideDvirPointDbHelperProvider =
          DoubleCheck.provider(DataModule_ProvideDvirPointDbHelperFactory.create(
              providesApplicationContextProvider, provideDvirPointMediaDbHelperProvider));
      this.provideDvirAreaDbHelperProvider =
          DoubleCheck.provider(DataModule_ProvideDvirAreaDbHelperFactory.create(
              providesApplicationContextProvider, provideDvirPointDbHelperProvider));
      this.provideDvirFormMediaDbHelperProvider =
          DoubleCheck.provider(DataModule_ProvideDvirFormMediaDbHelperFactory
              .create(providesApplicationContextProvider));
      // This is the deepest chain: form helper, then area helper, then point helper, then
      // point-media helper. All four must already be assigned in that order above. Because each is
      // wrapped in DoubleCheck, the form and area helpers share one point helper instance instead
      // of each building their own.
      this.provideDvirFormDbHelperProvider =
          DoubleCheck.provider(DataModule_ProvideDvirFormDbHelperFactory.create(
              providesApplicationContextProvider,
              provideDvirAreaDbHelperProvider,
              provideDvirFormMediaDbHelperProvider));
      this.provideUserDbHelperProvider =
          DoubleCheck.provider(DataModule_ProvideUserDbHelperFactory
              .create(providesApplicationContextProvider));
      this.providesAccountManagerProvider =
          DoubleCheck.provider(AppModule_ProvidesAccountManagerFactory
              .create(providesApplicationContextProvider));
      // The account helper depends on the account manager provider, which is why that provider is
      // assigned first.
      this.providesAccountGeneralProvider =
          DoubleCheck.provider(AppModule_ProvidesAccountGeneralFactory.create(
              providesApplicationContextProvider, providesAccountManagerProvider));
      // The user utilities need both the user DB helper and the account helper, and both must be
      // assigned before this line.
      this.providesUserUtilsProvider =
          DoubleCheck.provider(AppModule_ProvidesUserUtilsFactory.create(
              provideUserDbHelperProvider, providesAccountGeneralProvider));
      // The sync helper receives the same scope and dispatcher singletons as the rest of the
      // component, plus the account helper that also backs the user and DVIR helpers.
      this.providesSyncHelperProvider =
          DoubleCheck.provider(AppModule_ProvidesSyncHelperFactory.create(
              providesApplicationContextProvider,
              providesAccountGeneralProvider,
              provideApplicationCoroutineScopeProvider,
              provideCoroutineDispatcherProvider));
      this.provideDvirSignatureMediaDbHelperProvider =
          DoubleCheck.provider(DataModule_ProvideDvirSignatureMediaDbHelperFactory
              .create(providesApplicationContextProvider));
      // The DVIR helper pulls in the whole form chain, the signature media helper and the account
      // helper. It is therefore among the last DB helpers created.
      this.provideDvirDbHelperProvider =
          DoubleCheck.provider(DataModule_ProvideDvirDbHelperFactory.create(
              providesApplicationContextProvider,
              provideDvirFormDbHelperProvider,
              provideDvirSignatureMediaDbHelperProvider,
              providesAccountGeneralProvider));
      this.providesApplicationPreferencesProvider =
          DoubleCheck.provider(AppModule_ProvidesApplicationPreferencesFactory
              .create(providesApplicationContextProvider));
      // The device preferences are built on top of the application preferences provider, so that
      // provider must be assigned first.
      this.providesVtDevicePreferencesProvider =
          DoubleCheck.provider(AppModule_ProvidesVtDevicePreferencesFactory.create(
              providesApplicationContextProvider, providesApplicationPreferencesProvider));
    }
  }
}
