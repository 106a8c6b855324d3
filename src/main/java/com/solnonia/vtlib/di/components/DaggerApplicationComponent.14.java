package com.solnonia.vtlib.di.components;

import com.solnonia.datatransfer.transfer.UsaDataTransferDialog;
import com.solnonia.datatransfer.transfer.UsaDataTransferDialog_MembersInjector;
import com.solnonia.drivertraq.dialogs.ShippingDocsDialog;
import com.solnonia.drivertraq.dialogs.ShippingDocsDialog_MembersInjector;
import com.solnonia.drivertraq.dialogs.SwitchEquipmentDialog;
import com.solnonia.drivertraq.dialogs.SwitchEquipmentDialog_MembersInjector;
import com.solnonia.drivertraq.dialogs.TimeRemainingClocksDialog;
import com.solnonia.drivertraq.dialogs.TimeRemainingClocksDialog_MembersInjector;
import com.solnonia.drivertraq.dvir.SelectDvirFormFragment;
import com.solnonia.drivertraq.dvir.SelectDvirFormFragment_MembersInjector;
import com.solnonia.drivertraq.logreview.RoadsideInspectionStartFragment;
import com.solnonia.drivertraq.logreview.RoadsideInspectionStartFragment_MembersInjector;
import com.solnonia.hos_integration.dialogs.HosTimeRemainingClocksDialog;
import com.solnonia.hvat.main_activity.SplashFragment;
import com.solnonia.hvat.main_activity.SplashFragment_MembersInjector;
import com.solnonia.vtlib.compliance_tests.MalfunctionListDialog;
import com.solnonia.vtlib.compliance_tests.MalfunctionListDialog_MembersInjector;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeHosPreferenceFragmentInjector$vtlib_release$HosPreferenceFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeHosTimeRemainingClocksDialogInjector$vtlib_release$HosTimeRemainingClocksDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeMalfunctionListDialogInjector$vtlib_release$MalfunctionListDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributePdfDriverTraqFragmentInjector$vtlib_release$PdfCertifiedLogViewModelSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributePdfDvirFragmentInjector$vtlib_release$PdfDvirFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeRoadsideInspectionStartFragment$vtlib_release$RoadsideInspectionStartFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeSelectDvirFormFragmentInjector$vtlib_release$SelectDvirFormFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeShippingDocsDialog$vtlib_release$ShippingDocsDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeSplashFragmentInjector$vtlib_release$SplashFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeSwitchEquipmentDialogInjector$vtlib_release$SwitchEquipmentDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeTimeRemainingClocksDialogInjector$vtlib_release$TimeRemainingClocksDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeTransferDataDialogInjector$vtlib_release$UsaDataTransferDialogSubcomponent;
import com.solnonia.vtlib.form.pdfgenerate.PdfCertifiedLogViewModel;
import com.solnonia.vtlib.form.pdfgenerate.PdfDvirFragment;
import com.solnonia.vtlib.form.pdfgenerate.PdfDvirFragment_MembersInjector;

/**
 * Holds one subcomponent per injectable screen. None of them owns a dependency; each reads every
 * value from the shared ApplicationComponentImpl when inject runs.
 */
public abstract class DaggerApplicationComponent {

  /**
   * Injector for UsaDataTransferDialog. Each instance keeps only its link to the application
   * component, so it has no per-dialog state.
   */
  private static final class UsaDataTransferDialogSubcomponentImpl implements FragmentInjectorModule_ContributeTransferDataDialogInjector$vtlib_release$UsaDataTransferDialogSubcomponent {
    private final ApplicationComponentImpl applicationComponentImpl;

    private UsaDataTransferDialogSubcomponentImpl(ApplicationComponentImpl applicationComponentImpl,
        UsaDataTransferDialog usaDataTransferDialog) {
      this.applicationComponentImpl = applicationComponentImpl;
    }

    @Override
    public void inject(UsaDataTransferDialog usaDataTransferDialog) {
      injectUsaDataTransferDialog(usaDataTransferDialog);
    }

    /**
     * Calls get() on each provider once per injection. Whether two dialogs receive the same object
     * therefore depends on how that binding is scoped in ApplicationComponentImpl, not on this
     * method.
     */
    private UsaDataTransferDialog injectUsaDataTransferDialog(UsaDataTransferDialog instance) {
      UsaDataTransferDialog_MembersInjector.injectAccountGeneral(instance, applicationComponentImpl.providesAccountGeneralProvider.get());
      UsaDataTransferDialog_MembersInjector.injectDevicePrefs(instance, applicationComponentImpl.providesVtDevicePreferencesProvider.get());
      UsaDataTransferDialog_MembersInjector.injectDriverHistoryDbHelper(instance, applicationComponentImpl.provideDriverHistoryDbHelperProvider.get());
      // The request is created lazily by the dialog, so the provider itself is injected.
      UsaDataTransferDialog_MembersInjector.injectDriversWhoHaveDrivenVehicleApiRequest(instance, applicationComponentImpl.providesDriversWhoHaveDrivenVehicleApiRequestProvider);
      UsaDataTransferDialog_MembersInjector.injectFmcsaApiRequest(instance, applicationComponentImpl.provideFmcsaApiRequestProvider.get());
      UsaDataTransferDialog_MembersInjector.injectNetworkUtils(instance, applicationComponentImpl.providesNetworkUtilsProvider.get());
      UsaDataTransferDialog_MembersInjector.injectUserDbHelper(instance, applicationComponentImpl.provideUserDbHelperProvider.get());
      UsaDataTransferDialog_MembersInjector.injectUserUtils(instance, applicationComponentImpl.providesUserUtilsProvider.get());
      return instance;
    }
  }

  /**
   * Injector for HosTimeRemainingClocksDialog. It keeps only the application component.
   */
  private static final class HosTimeRemainingClocksDialogSubcomponentImpl implements FragmentInjectorModule_ContributeHosTimeRemainingClocksDialogInjector$vtlib_release$HosTimeRemainingClocksDialogSubcomponent {
    private final HosTimeRemainingClocksDialogSubcomponentImpl hosTimeRemainingClocksDialogSubcomponentImpl = this;

    private final ApplicationComponentImpl applicationComponentImpl;

    private HosTimeRemainingClocksDialogSubcomponentImpl(
        ApplicationComponentImpl applicationComponentImpl,
        HosTimeRemainingClocksDialog hosTimeRemainingClocksDialog) {
      this.applicationComponentImpl = applicationComponentImpl;
    }

    @Override
    public void inject(HosTimeRemainingClocksDialog hosTimeRemainingClocksDialog) {
      injectHosTimeRemainingClocksDialog(hosTimeRemainingClocksDialog);
    }

    /**
     * Fills the same two members as TimeRemainingClocksDialog, using that class's member injector.
     * A member added to the base dialog's injection must also be added here, or this dialog is
     * left without it.
     */
    private HosTimeRemainingClocksDialog injectHosTimeRemainingClocksDialog(
        HosTimeRemainingClocksDialog instance) {
      TimeRemainingClocksDialog_MembersInjector.injectEventFactory(instance, applicationComponentImpl.provideEventFactoryProvider.get());
      TimeRemainingClocksDialog_MembersInjector.injectVtLocalBroadcastEvents(instance, applicationComponentImpl.providesVtLocalBroadcastEventsFactoryProvider.get());
      return instance;
    }
  }

  /**
   * Injector for TimeRemainingClocksDialog. It keeps only the application component.
   */
  private static final class TimeRemainingClocksDialogSubcomponentImpl implements FragmentInjectorModule_ContributeTimeRemainingClocksDialogInjector$vtlib_release$TimeRemainingClocksDialogSubcomponent {
    private final TimeRemainingClocksDialogSubcomponentImpl timeRemainingClocksDialogSubcomponentImpl = this;

    private final ApplicationComponentImpl applicationComponentImpl;

    private TimeRemainingClocksDialogSubcomponentImpl(
        ApplicationComponentImpl applicationComponentImpl,
        TimeRemainingClocksDialog timeRemainingClocksDialog) {
      this.applicationComponentImpl = applicationComponentImpl;
    }

    @Override
    public void inject(TimeRemainingClocksDialog timeRemainingClocksDialog) {
      injectTimeRemainingClocksDialog(timeRemainingClocksDialog);
    }

    /**
     * Sets the event factory and the local broadcast events. HosTimeRemainingClocksDialog gets the
     * same pair, so keep both methods in step.
     */
    private TimeRemainingClocksDialog injectTimeRemainingClocksDialog(
        TimeRemainingClocksDialog instance) {
      TimeRemainingClocksDialog_MembersInjector.injectEventFactory(instance, applicationComponentImpl.provideEventFactoryProvider.get());
      TimeRemainingClocksDialog_MembersInjector.injectVtLocalBroadcastEvents(instance, applicationComponentImpl.providesVtLocalBroadcastEventsFactoryProvider.get());
      return instance;
    }
  }

  /**
   * Injector for SwitchEquipmentDialog. It keeps only the application component.
   */
  private static final class SwitchEquipmentDialogSubcomponentImpl implements FragmentInjectorModule_ContributeSwitchEquipmentDialogInjector$vtlib_release$SwitchEquipmentDialogSubcomponent {
    private final SwitchEquipmentDialogSubcomponentImpl switchEquipmentDialogSubcomponentImpl = this;

    private final ApplicationComponentImpl applicationComponentImpl;

    private SwitchEquipmentDialogSubcomponentImpl(ApplicationComponentImpl applicationComponentImpl,
        SwitchEquipmentDialog switchEquipmentDialog) {
      this.applicationComponentImpl = applicationComponentImpl;
    }

    @Override
    public void inject(SwitchEquipmentDialog switchEquipmentDialog) {
      injectSwitchEquipmentDialog(switchEquipmentDialog);
    }

    /**
     * Sets all nine members from the application component, each with one get() call per
     * injection. A member missing from this list stays unset on the dialog.
     */
    private SwitchEquipmentDialog injectSwitchEquipmentDialog(SwitchEquipmentDialog instance) {
      SwitchEquipmentDialog_MembersInjector.injectAppUtils(instance, applicationComponentImpl.providesAppUtilsProvider.get());
      SwitchEquipmentDialog_MembersInjector.injectContentResolver(instance, applicationComponentImpl.provideContentResolverProvider.get());
      SwitchEquipmentDialog_MembersInjector.injectDevicePrefs(instance, applicationComponentImpl.providesVtDevicePreferencesProvider.get());
      SwitchEquipmentDialog_MembersInjector.injectDriverDailyUtil(instance, applicationComponentImpl.providesDriverDailyUtilProvider.get());
      SwitchEquipmentDialog_MembersInjector.injectEquipmentUtil(instance, applicationComponentImpl.providesEquipmentUtilProvider.get());
      SwitchEquipmentDialog_MembersInjector.injectEventFactory(instance, applicationComponentImpl.provideEventFactoryProvider.get());
      SwitchEquipmentDialog_MembersInjector.injectSyncHelper(instance, applicationComponentImpl.providesSyncHelperProvider.get());
      SwitchEquipmentDialog_MembersInjector.injectUserUtils(instance, applicationComponentImpl.providesUserUtilsProvider.get());
      SwitchEquipmentDialog_MembersInjector.injectVbusEvents(instance, applicationComponentImpl.providesVbusEventsFactoryProvider.get());
      return instance;
    }
  }

  /**
   * Injector for SplashFragment. It keeps only the application component.
   */
  private static final class SplashFragmentSubcomponentImpl implements FragmentInjectorModule_ContributeSplashFragmentInjector$vtlib_release$SplashFragmentSubcomponent {
    private final SplashFragmentSubcomponentImpl splashFragmentSubcomponentImpl = this;

    private final ApplicationComponentImpl applicationComponentImpl;

    private SplashFragmentSubcomponentImpl(ApplicationComponentImpl applicationComponentImpl,
        SplashFragment splashFragment) {
      this.applicationComponentImpl = applicationComponentImpl;
    }

    @Override
    public void inject(SplashFragment splashFragment) {
      injectSplashFragment(splashFragment);
    }

    /**
     * Sets the notification manager and the view-model factory. Any other state the fragment needs
     * has to come from that factory.
     */
    private SplashFragment injectSplashFragment(SplashFragment instance) {
      SplashFragment_MembersInjector.injectNotificationManager(instance, applicationComponentImpl.provideNotificationManagerProvider.get());
      SplashFragment_MembersInjector.injectViewModelFactory(instance, applicationComponentImpl.providesViewModelFactoryProvider.get());
      return instance;
    }
  }

  /**
   * Injector for ShippingDocsDialog. It keeps only the application component.
   */
  private static final class ShippingDocsDialogSubcomponentImpl implements FragmentInjectorModule_ContributeShippingDocsDialog$vtlib_release$ShippingDocsDialogSubcomponent {
    private final ShippingDocsDialogSubcomponentImpl shippingDocsDialogSubcomponentImpl = this;

    private final ApplicationComponentImpl applicationComponentImpl;

    private ShippingDocsDialogSubcomponentImpl(ApplicationComponentImpl applicationComponentImpl,
        ShippingDocsDialog shippingDocsDialog) {
      this.applicationComponentImpl = applicationComponentImpl;
    }

    @Override
    public void inject(ShippingDocsDialog shippingDocsDialog) {
      injectShippingDocsDialog(shippingDocsDialog);
    }

    /**
     * Sets only the event factory. Any other member the dialog declares for injection would stay
     * unset.
     */
    private ShippingDocsDialog injectShippingDocsDialog(ShippingDocsDialog instance) {
      ShippingDocsDialog_MembersInjector.injectEventFactory(instance, applicationComponentImpl.provideEventFactoryProvider.get());
      return instance;
    }
  }

  /**
   * Injector for SelectDvirFormFragment. It keeps only the application component.
   */
  private static final class SelectDvirFormFragmentSubcomponentImpl implements FragmentInjectorModule_ContributeSelectDvirFormFragmentInjector$vtlib_release$SelectDvirFormFragmentSubcomponent {
    private final SelectDvirFormFragmentSubcomponentImpl selectDvirFormFragmentSubcomponentImpl =
        this;

    private final ApplicationComponentImpl applicationComponentImpl;

    private SelectDvirFormFragmentSubcomponentImpl(
        ApplicationComponentImpl applicationComponentImpl,
        SelectDvirFormFragment selectDvirFormFragment) {
      this.applicationComponentImpl = applicationComponentImpl;
    }

    @Override
    public void inject(SelectDvirFormFragment selectDvirFormFragment) {
      injectSelectDvirFormFragment(selectDvirFormFragment);
    }

    /**
     * Sets ten members, among them both the DVIR form database helper and the DVIR utility. Each
     * value is fetched from its provider at the moment of injection.
     */
    private SelectDvirFormFragment injectSelectDvirFormFragment(
        SelectDvirFormFragment instance) {
      SelectDvirFormFragment_MembersInjector.injectAppUtils(instance, applicationComponentImpl.providesAppUtilsProvider.get());
      SelectDvirFormFragment_MembersInjector.injectContentResolver(instance, applicationComponentImpl.provideContentResolverProvider.get());
      SelectDvirFormFragment_MembersInjector.injectDevicePrefs(instance, applicationComponentImpl.providesVtDevicePreferencesProvider.get());
      SelectDvirFormFragment_MembersInjector.injectDvirFormDbHelper(instance, applicationComponentImpl.provideDvirFormDbHelperProvider.get());
      SelectDvirFormFragment_MembersInjector.injectDvirUtil(instance, applicationComponentImpl.providesDvirUtilProvider.get());
      SelectDvirFormFragment_MembersInjector.injectEquipmentUtil(instance, applicationComponentImpl.providesEquipmentUtilProvider.get());
      SelectDvirFormFragment_MembersInjector.injectEventFactory(instance, applicationComponentImpl.provideEventFactoryProvider.get());
      SelectDvirFormFragment_MembersInjector.injectImageLoader(instance, applicationComponentImpl.providesImageLoaderProvider.get());
      SelectDvirFormFragment_MembersInjector.injectSyncHelper(instance, applicationComponentImpl.providesSyncHelperProvider.get());
      SelectDvirFormFragment_MembersInjector.injectUserUtils(instance, applicationComponentImpl.providesUserUtilsProvider.get());
      return instance;
    }
  }

  /**
   * Injector for RoadsideInspectionStartFragment. It keeps only the application component.
   */
  private static final class RoadsideInspectionStartFragmentSubcomponentImpl implements FragmentInjectorModule_ContributeRoadsideInspectionStartFragment$vtlib_release$RoadsideInspectionStartFragmentSubcomponent {
    private final RoadsideInspectionStartFragmentSubcomponentImpl roadsideInspectionStartFragmentSubcomponentImpl =
        this;

    private final ApplicationComponentImpl applicationComponentImpl;

    private RoadsideInspectionStartFragmentSubcomponentImpl(
        ApplicationComponentImpl applicationComponentImpl,
        RoadsideInspectionStartFragment roadsideInspectionStartFragment) {
      this.applicationComponentImpl = applicationComponentImpl;
    }

    @Override
    public void inject(RoadsideInspectionStartFragment roadsideInspectionStartFragment) {
      injectRoadsideInspectionStartFragment(roadsideInspectionStartFragment);
    }

    /**
     * Sets the driver daily utility and the view-model factory, the same factory type the splash
     * fragment receives.
     */
    private RoadsideInspectionStartFragment injectRoadsideInspectionStartFragment(
        RoadsideInspectionStartFragment instance) {
      RoadsideInspectionStartFragment_MembersInjector.injectDriverDailyUtil(instance, applicationComponentImpl.providesDriverDailyUtilProvider.get());
      RoadsideInspectionStartFragment_MembersInjector.injectViewModelFactory(instance, applicationComponentImpl.providesViewModelFactoryProvider.get());
      return instance;
    }
  }

  /**
   * Injector for PdfDvirFragment. It keeps only the application component.
   */
  private static final class PdfDvirFragmentSubcomponentImpl implements FragmentInjectorModule_ContributePdfDvirFragmentInjector$vtlib_release$PdfDvirFragmentSubcomponent {
    private final PdfDvirFragmentSubcomponentImpl pdfDvirFragmentSubcomponentImpl = this;

    private final ApplicationComponentImpl applicationComponentImpl;

    private PdfDvirFragmentSubcomponentImpl(ApplicationComponentImpl applicationComponentImpl,
        PdfDvirFragment pdfDvirFragment) {
      this.applicationComponentImpl = applicationComponentImpl;
    }

    @Override
    public void inject(PdfDvirFragment pdfDvirFragment) {
      injectPdfDvirFragment(pdfDvirFragment);
    }

    /**
     * Sets both PDF creators, the HTML-based one and the other, along with the account and
     * equipment utility. The fragment receives both creators on every injection.
     */
    private PdfDvirFragment injectPdfDvirFragment(PdfDvirFragment instance) {
      PdfDvirFragment_MembersInjector.injectAccountGeneral(instance, applicationComponentImpl.providesAccountGeneralProvider.get());
      PdfDvirFragment_MembersInjector.injectDvirHtmlPdfCreator(instance, applicationComponentImpl.providesDvirHtmlPdfCreatorProvider.get());
      PdfDvirFragment_MembersInjector.injectDvirPdfCreator(instance, applicationComponentImpl.providesDvirPdfCreatorProvider.get());
      PdfDvirFragment_MembersInjector.injectEquipmentUtil(instance, applicationComponentImpl.providesEquipmentUtilProvider.get());
      return instance;
    }
  }

  private static final class PdfCertifiedLogViewModelSubcomponentImpl implements FragmentInjectorModule_ContributePdfDriverTraqFragmentInjector$vtlib_release$PdfCertifiedLogViewModelSubcomponent {
    private final PdfCertifiedLogViewModelSubcomponentImpl pdfCertifiedLogViewModelSubcomponentImpl =
        this;

    private final ApplicationComponentImpl applicationComponentImpl;

    private PdfCertifiedLogViewModelSubcomponentImpl(
        ApplicationComponentImpl applicationComponentImpl,
        PdfCertifiedLogViewModel pdfCertifiedLogViewModel) {
      this.applicationComponentImpl = applicationComponentImpl;
    }

    @Override
    public void inject(PdfCertifiedLogViewModel pdfCertifiedLogViewModel) {
    }
  }

  /**
   * Injector for MalfunctionListDialog. It keeps only the application component.
   */
  private static final class MalfunctionListDialogSubcomponentImpl implements FragmentInjectorModule_ContributeMalfunctionListDialogInjector$vtlib_release$MalfunctionListDialogSubcomponent {
    private final MalfunctionListDialogSubcomponentImpl malfunctionListDialogSubcomponentImpl = this;

    private final ApplicationComponentImpl applicationComponentImpl;

    private MalfunctionListDialogSubcomponentImpl(
        ApplicationComponentImpl applicationComponentImpl,
        MalfunctionListDialog malfunctionListDialog) {
      this.applicationComponentImpl = applicationComponentImpl;
    }

    @Override
    public void inject(MalfunctionListDialog malfunctionListDialog) {
      injectMalfunctionListDialog(malfunctionListDialog);
    }

    /**
     * Sets only the event factory, the same member that ShippingDocsDialog receives.
     */
    private MalfunctionListDialog injectMalfunctionListDialog(MalfunctionListDialog instance) {
      MalfunctionListDialog_MembersInjector.injectEventFactory(instance, applicationComponentImpl.provideEventFactoryProvider.get());
      return instance;
    }
  }

  private static final class HosPreferenceFragmentSubcomponentImpl implements FragmentInjectorModule_ContributeHosPreferenceFragmentInjector$vtlib_release$HosPreferenceFragmentSubcomponent {
    private final HosPreferenceFragmentSubcomponentImpl hosPreferenceFragmentSubcomponentImpl = this;
  }
}
