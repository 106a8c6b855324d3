package com.solnonia.vtlib.di.components;

import com.solnonia.datatransfer.transfer.CanEmailTransferDialog;
import com.solnonia.datatransfer.transfer.CanEmailTransferDialog_MembersInjector;
import com.solnonia.datatransfer.transfer.UsbDataTransferActivity;
import com.solnonia.drivertraq.dialogs.AcceptHistoryDialog;
import com.solnonia.drivertraq.dialogs.AcceptHistoryDialog_MembersInjector;
import com.solnonia.drivertraq.dialogs.AddRemarkDialog;
import com.solnonia.drivertraq.dialogs.AddRemarkDialog_MembersInjector;
import com.solnonia.drivertraq.dialogs.AnnotationDialog;
import com.solnonia.drivertraq.dialogs.AnnotationDialog_MembersInjector;
import com.solnonia.drivertraq.dialogs.CanDeferralResetWarningActivityDialog;
import com.solnonia.drivertraq.dialogs.CanOffDutyDeferralWarningDialog;
import com.solnonia.drivertraq.dialogs.YardMovesWarningActivityDialog;
import com.solnonia.drivertraq.dialogs.YardMovesWarningActivityDialog_MembersInjector;
import com.solnonia.drivertraq.dialogs.can_offduty_deferral_dialog.CanOffDutyDeferralDialog;
import com.solnonia.drivertraq.dialogs.can_offduty_deferral_dialog.CanOffDutyDeferralDialog_MembersInjector;
import com.solnonia.drivertraq.driver_documents.addoredit.AddOrEditDocumentFragment;
import com.solnonia.drivertraq.driver_documents.addoredit.AddOrEditDocumentFragment_MembersInjector;
import com.solnonia.drivertraq.main.AxisHosDashboardFragment;
import com.solnonia.drivertraq.main.HosDashboardFragment_MembersInjector;
import com.solnonia.vtlib.activities.MultipleLoginWarningActivityDialog;
import com.solnonia.vtlib.activities.MultipleLoginWarningActivityDialog_MembersInjector;
import com.solnonia.vtlib.activities.switch_yard_move_activity.SwitchYardMovesActivityDialog;
import com.solnonia.vtlib.activities.switch_yard_move_activity.SwitchYardMovesActivityDialog_MembersInjector;
import com.solnonia.vtlib.di.modules.ActivityInjectorModule_ContributeCanDeferralResetWarningActivityDialog$vtlib_release$CanDeferralResetWarningActivityDialogSubcomponent;
import com.solnonia.vtlib.di.modules.ActivityInjectorModule_ContributeCanOffDutyDeferralWarningDialog$vtlib_release$CanOffDutyDeferralWarningDialogSubcomponent;
import com.solnonia.vtlib.di.modules.ActivityInjectorModule_ContributeMultipleLoginWarningActivityDialogInjector$vtlib_release$MultipleLoginWarningActivityDialogSubcomponent;
import com.solnonia.vtlib.di.modules.ActivityInjectorModule_ContributeSwitchYardMovesActivityDialogInjector$vtlib_release$SwitchYardMovesActivityDialogSubcomponent;
import com.solnonia.vtlib.di.modules.ActivityInjectorModule_ContributeUsbDataTransferActivity$vtlib_release$UsbDataTransferActivitySubcomponent;
import com.solnonia.vtlib.di.modules.ActivityInjectorModule_ContributeVtAppCompatActivityInjector$vtlib_release$VtAppCompatActivitySubcomponent;
import com.solnonia.vtlib.di.modules.ActivityInjectorModule_ContributeYardMovesWarningActivityDialogInjector$vtlib_release$YardMovesWarningActivityDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeAcceptHistoryDialogInjector$vtlib_release$AcceptHistoryDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeAddOrEditDocumentInjector$vtlib_release$AddOrEditDocumentFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeAddRemarkDialogInjector$vtlib_release$AddRemarkDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeAnnotationDialogInjector$vtlib_release$AnnotationDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeCanEmailTransferDialog$vtlib_release$CanEmailTransferDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeCanOffDutyDeferralDialogInjector$vtlib_release$CanOffDutyDeferralDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributesAxisHosDashboardFragment$vtlib_release$AxisHosDashboardFragmentSubcomponent;
import com.solnonia.vtlib.util.VtAppCompatActivity;

/**
 * Holder for the per-screen injectors. Each nested class serves exactly one activity, fragment or
 * dialog type, and takes every value it sets from the shared ApplicationComponentImpl. No
 * screen-level bindings are kept here.
 */
public abstract class DaggerApplicationComponent {

  /**
   * Injector for AcceptHistoryDialog. This dialog receives the largest set of members here: six of
   * them, two of which come from getter methods rather than provider fields.
   */
  private static final class AcceptHistoryDialogSubcomponentImpl implements FragmentInjectorModule_ContributeAcceptHistoryDialogInjector$vtlib_release$AcceptHistoryDialogSubcomponent {
    private final AcceptHistoryDialogSubcomponentImpl acceptHistoryDialogSubcomponentImpl = this;

    private final ApplicationComponentImpl applicationComponentImpl;

    /**
     * Only the application component is stored. Every value is looked up again on each inject
     * call, so nothing is kept for a particular dialog instance.
     */
    private AcceptHistoryDialogSubcomponentImpl(ApplicationComponentImpl applicationComponentImpl, AcceptHistoryDialog dialog) {
      this.applicationComponentImpl = applicationComponentImpl;



    }

    /**
     * Members are set on the object passed in. The instance returned by the helper is discarded,
     * so callers must keep their own reference.
     */
    @Override
    public void inject(AcceptHistoryDialog acceptHistoryDialogParam) {
      injectAcceptHistoryDialog(acceptHistoryDialogParam);
    }

    private AcceptHistoryDialog injectAcceptHistoryDialog(AcceptHistoryDialog instance) {
      // This value comes from a method on the application component, not a provider field. Whether
      // each call yields a new object is decided by that method.
      AcceptHistoryDialog_MembersInjector.injectEldEventActions(instance, applicationComponentImpl.getEldEventActions());
      // get() runs once per injection. Whether two dialogs end up sharing one object depends on
      // how the provider is scoped, not on this class.
      AcceptHistoryDialog_MembersInjector.injectDevicePrefs(instance, applicationComponentImpl.providesVtDevicePreferencesProvider.get());
      AcceptHistoryDialog_MembersInjector.injectDriverHistoryDbHelper(instance, applicationComponentImpl.provideDriverHistoryDbHelperProvider.get());
      AcceptHistoryDialog_MembersInjector.injectEquipmentUtil(instance, applicationComponentImpl.providesEquipmentUtilProvider.get());
      AcceptHistoryDialog_MembersInjector.injectUserUtils(instance, applicationComponentImpl.providesUserUtilsProvider.get());
      AcceptHistoryDialog_MembersInjector.injectAnnotationUtil(instance, applicationComponentImpl.getAnnotationUtil());
      return instance;
    }
  }

  /**
   * Injector for AddOrEditDocumentFragment, reached through the FragmentInjectorModule
   * contribution.
   */
  private static final class AddOrEditDocumentFragmentSubcomponentImpl implements FragmentInjectorModule_ContributeAddOrEditDocumentInjector$vtlib_release$AddOrEditDocumentFragmentSubcomponent {
    private final AddOrEditDocumentFragmentSubcomponentImpl addOrEditDocumentFragmentSubcomponentImpl = this;

    private final ApplicationComponentImpl applicationComponentImpl;

    private AddOrEditDocumentFragmentSubcomponentImpl(ApplicationComponentImpl applicationComponentImpl, AddOrEditDocumentFragment fragment) {
      this.applicationComponentImpl = applicationComponentImpl;



    }

    @Override
    public void inject(AddOrEditDocumentFragment addOrEditDocumentFragmentParam) {
      injectAddOrEditDocumentFragment(addOrEditDocumentFragmentParam);
    }

    /**
     * No line below reads a member set by an earlier line. Each value is fetched straight from the
     * application component, so these calls do not depend on each other's order.
     */
    private AddOrEditDocumentFragment injectAddOrEditDocumentFragment(AddOrEditDocumentFragment instance) {
      AddOrEditDocumentFragment_MembersInjector.injectViewModelFactory(instance, applicationComponentImpl.providesViewModelFactoryProvider.get());
      AddOrEditDocumentFragment_MembersInjector.injectEventFactory(instance, applicationComponentImpl.provideEventFactoryProvider.get());
      AddOrEditDocumentFragment_MembersInjector.injectImageLoader(instance, applicationComponentImpl.providesImageLoaderProvider.get());
      AddOrEditDocumentFragment_MembersInjector.injectStateBoundariesUtil(instance, applicationComponentImpl.provideStateBoundariesUtilProvider.get());
      AddOrEditDocumentFragment_MembersInjector.injectSyncHelper(instance, applicationComponentImpl.providesSyncHelperProvider.get());
      AddOrEditDocumentFragment_MembersInjector.injectEquipmentUtil(instance, applicationComponentImpl.providesEquipmentUtilProvider.get());
      return instance;
    }
  }

  /**
   * Injector for AddRemarkDialog. The event factory is its only injected member.
   */
  private static final class AddRemarkDialogSubcomponentImpl implements FragmentInjectorModule_ContributeAddRemarkDialogInjector$vtlib_release$AddRemarkDialogSubcomponent {
    private final AddRemarkDialogSubcomponentImpl addRemarkDialogSubcomponentImpl = this;

    private final ApplicationComponentImpl applicationComponentImpl;

    private AddRemarkDialogSubcomponentImpl(ApplicationComponentImpl applicationComponentImpl, AddRemarkDialog dialog) {
      this.applicationComponentImpl = applicationComponentImpl;



    }

    @Override
    public void inject(AddRemarkDialog addRemarkDialogParam) {
      injectAddRemarkDialog(addRemarkDialogParam);
    }

    private AddRemarkDialog injectAddRemarkDialog(AddRemarkDialog instance) {
      AddRemarkDialog_MembersInjector.injectEventFactory(instance, applicationComponentImpl.provideEventFactoryProvider.get());
      return instance;
    }
  }

  /**
   * Injector for AnnotationDialog. It shares the eld-event-actions getter with
   * AcceptHistoryDialog.
   */
  private static final class AnnotationDialogSubcomponentImpl implements FragmentInjectorModule_ContributeAnnotationDialogInjector$vtlib_release$AnnotationDialogSubcomponent {
    private final AnnotationDialogSubcomponentImpl annotationDialogSubcomponentImpl = this;

    private final ApplicationComponentImpl applicationComponentImpl;

    private AnnotationDialogSubcomponentImpl(ApplicationComponentImpl applicationComponentImpl, AnnotationDialog dialog) {
      this.applicationComponentImpl = applicationComponentImpl;



    }

    @Override
    public void inject(AnnotationDialog annotationDialogParam) {
      injectAnnotationDialog(annotationDialogParam);
    }

    private AnnotationDialog injectAnnotationDialog(AnnotationDialog instance) {
      AnnotationDialog_MembersInjector.injectEldEventActions(instance, applicationComponentImpl.getEldEventActions());
      return instance;
    }
  }

  /**
   * Injector for AxisHosDashboardFragment.
   */
  private static final class AxisHosDashboardFragmentSubcomponentImpl implements FragmentInjectorModule_ContributesAxisHosDashboardFragment$vtlib_release$AxisHosDashboardFragmentSubcomponent {
    private final AxisHosDashboardFragmentSubcomponentImpl axisHosDashboardFragmentSubcomponentImpl = this;

    private final ApplicationComponentImpl applicationComponentImpl;

    private AxisHosDashboardFragmentSubcomponentImpl(ApplicationComponentImpl applicationComponentImpl, AxisHosDashboardFragment fragment) {
      this.applicationComponentImpl = applicationComponentImpl;



    }

    @Override
    public void inject(AxisHosDashboardFragment axisHosDashboardFragmentParam) {
      injectAxisHosDashboardFragment(axisHosDashboardFragmentParam);
    }

    /**
     * The factory is set through HosDashboardFragment's injector, not one named for
     * AxisHosDashboardFragment. A member declared only on this subclass would need its own call
     * added here.
     */
    private AxisHosDashboardFragment injectAxisHosDashboardFragment(AxisHosDashboardFragment instance) {
      HosDashboardFragment_MembersInjector.injectViewModelFactory(instance, applicationComponentImpl.providesViewModelFactoryProvider.get());
      return instance;
    }
  }

  /**
   * Injector for CanEmailTransferDialog. It is registered through the fragment module even though
   * the type lives in the datatransfer package.
   */
  private static final class CanEmailTransferDialogSubcomponentImpl implements FragmentInjectorModule_ContributeCanEmailTransferDialog$vtlib_release$CanEmailTransferDialogSubcomponent {
    private final CanEmailTransferDialogSubcomponentImpl canEmailTransferDialogSubcomponentImpl = this;

    private final ApplicationComponentImpl applicationComponentImpl;

    private CanEmailTransferDialogSubcomponentImpl(ApplicationComponentImpl applicationComponentImpl, CanEmailTransferDialog dialog) {
      this.applicationComponentImpl = applicationComponentImpl;



    }

    @Override
    public void inject(CanEmailTransferDialog canEmailTransferDialogParam) {
      injectCanEmailTransferDialog(canEmailTransferDialogParam);
    }

    /**
     * Network utils and the view-model factory come from separate providers, and each is fetched
     * on every injection.
     */
    private CanEmailTransferDialog injectCanEmailTransferDialog(CanEmailTransferDialog instance) {
      CanEmailTransferDialog_MembersInjector.injectNetworkUtils(instance, applicationComponentImpl.providesNetworkUtilsProvider.get());
      CanEmailTransferDialog_MembersInjector.injectViewModelFactory(instance, applicationComponentImpl.providesViewModelFactoryProvider.get());
      return instance;
    }
  }

  /**
   * Injector for CanOffDutyDeferralDialog. The view-model factory is its only member.
   */
  private static final class CanOffDutyDeferralDialogSubcomponentImpl implements FragmentInjectorModule_ContributeCanOffDutyDeferralDialogInjector$vtlib_release$CanOffDutyDeferralDialogSubcomponent {
    private final CanOffDutyDeferralDialogSubcomponentImpl canOffDutyDeferralDialogSubcomponentImpl = this;

    private final ApplicationComponentImpl applicationComponentImpl;

    private CanOffDutyDeferralDialogSubcomponentImpl(ApplicationComponentImpl applicationComponentImpl, CanOffDutyDeferralDialog dialog) {
      this.applicationComponentImpl = applicationComponentImpl;



    }

    @Override
    public void inject(CanOffDutyDeferralDialog canOffDutyDeferralDialogParam) {
      injectCanOffDutyDeferralDialog(canOffDutyDeferralDialogParam);
    }

    private CanOffDutyDeferralDialog injectCanOffDutyDeferralDialog(CanOffDutyDeferralDialog instance) {
      CanOffDutyDeferralDialog_MembersInjector.injectViewModelFactory(instance, applicationComponentImpl.providesViewModelFactoryProvider.get());
      return instance;
    }
  }

  /**
   * From here on, the injectors belong to ActivityInjectorModule contributions. The types above
   * come from FragmentInjectorModule, and moving a type between modules changes which subcomponent
   * interface it must implement.
   */
  private static final class SwitchYardMovesActivityDialogSubcomponentImpl implements ActivityInjectorModule_ContributeSwitchYardMovesActivityDialogInjector$vtlib_release$SwitchYardMovesActivityDialogSubcomponent {
    private final SwitchYardMovesActivityDialogSubcomponentImpl switchYardMovesActivityDialogSubcomponentImpl = this;

    private final ApplicationComponentImpl applicationComponentImpl;

    private SwitchYardMovesActivityDialogSubcomponentImpl(ApplicationComponentImpl applicationComponentImpl, SwitchYardMovesActivityDialog dialog) {
      this.applicationComponentImpl = applicationComponentImpl;



    }

    @Override
    public void inject(SwitchYardMovesActivityDialog switchYardMovesActivityDialogParam) {
      injectSwitchYardMovesActivityDialog(switchYardMovesActivityDialogParam);
    }

    private SwitchYardMovesActivityDialog injectSwitchYardMovesActivityDialog(SwitchYardMovesActivityDialog instance) {
      SwitchYardMovesActivityDialog_MembersInjector.injectViewModelFactory(instance, applicationComponentImpl.providesViewModelFactoryProvider.get());
      return instance;
    }
  }

  /**
   * Injector for MultipleLoginWarningActivityDialog. Local broadcast events are its only member.
   */
  private static final class MultipleLoginWarningActivityDialogSubcomponentImpl implements ActivityInjectorModule_ContributeMultipleLoginWarningActivityDialogInjector$vtlib_release$MultipleLoginWarningActivityDialogSubcomponent {
    private final MultipleLoginWarningActivityDialogSubcomponentImpl multipleLoginWarningActivityDialogSubcomponentImpl = this;

    private final ApplicationComponentImpl applicationComponentImpl;

    private MultipleLoginWarningActivityDialogSubcomponentImpl(ApplicationComponentImpl applicationComponentImpl, MultipleLoginWarningActivityDialog dialog) {
      this.applicationComponentImpl = applicationComponentImpl;



    }

    @Override
    public void inject(MultipleLoginWarningActivityDialog multipleLoginWarningActivityDialogParam) {
      injectMultipleLoginWarningActivityDialog(multipleLoginWarningActivityDialogParam);
    }

    private MultipleLoginWarningActivityDialog injectMultipleLoginWarningActivityDialog(
        MultipleLoginWarningActivityDialog instance) {
      // The broadcast-events object is fetched when injection runs. Whether later injections get
      // the same object depends on how that provider is scoped.
      MultipleLoginWarningActivityDialog_MembersInjector.injectVtLocalBroadcastEvents(instance, applicationComponentImpl.providesVtLocalBroadcastEventsFactoryProvider.get());
      return instance;
    }
  }

  /**
   * Injector for YardMovesWarningActivityDialog. It receives two members.
   */
  private static final class YardMovesWarningActivityDialogSubcomponentImpl implements ActivityInjectorModule_ContributeYardMovesWarningActivityDialogInjector$vtlib_release$YardMovesWarningActivityDialogSubcomponent {
    private final YardMovesWarningActivityDialogSubcomponentImpl yardMovesWarningActivityDialogSubcomponentImpl = this;

    private final ApplicationComponentImpl applicationComponentImpl;

    private YardMovesWarningActivityDialogSubcomponentImpl(ApplicationComponentImpl applicationComponentImpl, YardMovesWarningActivityDialog dialog) {
      this.applicationComponentImpl = applicationComponentImpl;



    }

    @Override
    public void inject(YardMovesWarningActivityDialog yardMovesWarningActivityDialogParam) {
      injectYardMovesWarningActivityDialog(yardMovesWarningActivityDialogParam);
    }

    private YardMovesWarningActivityDialog injectYardMovesWarningActivityDialog(
        YardMovesWarningActivityDialog instance) {
      // The event factory and vehicle events come from separate providers. Neither call reads a
      // value set on the dialog.
      YardMovesWarningActivityDialog_MembersInjector.injectEventFactory(instance, applicationComponentImpl.provideEventFactoryProvider.get());
      YardMovesWarningActivityDialog_MembersInjector.injectVehicleEvents(instance, applicationComponentImpl.providesVehicleEventsFactoryProvider.get());
      return instance;
    }
  }

  /**
   * Injector for CanOffDutyDeferralWarningDialog. It is registered alongside the activity dialogs.
   */
  private static final class CanOffDutyDeferralWarningDialogSubcomponentImpl implements ActivityInjectorModule_ContributeCanOffDutyDeferralWarningDialog$vtlib_release$CanOffDutyDeferralWarningDialogSubcomponent {
    private final CanOffDutyDeferralWarningDialogSubcomponentImpl canOffDutyDeferralWarningDialogSubcomponentImpl = this;

    private final ApplicationComponentImpl applicationComponentImpl;

    private CanOffDutyDeferralWarningDialogSubcomponentImpl(ApplicationComponentImpl applicationComponentImpl, CanOffDutyDeferralWarningDialog dialog) {
      this.applicationComponentImpl = applicationComponentImpl;



    }

    @Override
    public void inject(CanOffDutyDeferralWarningDialog canOffDutyDeferralWarningDialogParam) {

    }
  }

  /**
   * Injector for CanDeferralResetWarningActivityDialog. It follows the same constructor shape as
   * the other activity-dialog injectors.
   */
  private static final class CanDeferralResetWarningActivityDialogSubcomponentImpl implements ActivityInjectorModule_ContributeCanDeferralResetWarningActivityDialog$vtlib_release$CanDeferralResetWarningActivityDialogSubcomponent {
    private final CanDeferralResetWarningActivityDialogSubcomponentImpl canDeferralResetWarningActivityDialogSubcomponentImpl = this;

    private final ApplicationComponentImpl applicationComponentImpl;

    private CanDeferralResetWarningActivityDialogSubcomponentImpl(ApplicationComponentImpl applicationComponentImpl, CanDeferralResetWarningActivityDialog dialog) {
      this.applicationComponentImpl = applicationComponentImpl;



    }

    @Override
    public void inject(CanDeferralResetWarningActivityDialog canDeferralResetWarningActivityDialogParam) {

    }
  }

  /**
   * Injector for UsbDataTransferActivity. It is registered through the activity module.
   */
  private static final class UsbDataTransferActivitySubcomponentImpl implements ActivityInjectorModule_ContributeUsbDataTransferActivity$vtlib_release$UsbDataTransferActivitySubcomponent {
    private final UsbDataTransferActivitySubcomponentImpl usbDataTransferActivitySubcomponentImpl = this;

    private final ApplicationComponentImpl applicationComponentImpl;

    private UsbDataTransferActivitySubcomponentImpl(ApplicationComponentImpl applicationComponentImpl, UsbDataTransferActivity activity) {
      this.applicationComponentImpl = applicationComponentImpl;


    }

    @Override
    public void inject(UsbDataTransferActivity usbDataTransferActivityParam) {
      injectUsbDataTransferActivity(usbDataTransferActivityParam);
    }
  }

  /**
   * Injector for VtAppCompatActivity. It is built, like every other injector here, from the
   * application component and the target instance.
   */
  private static final class VtAppCompatActivitySubcomponentImpl implements ActivityInjectorModule_ContributeVtAppCompatActivityInjector$vtlib_release$VtAppCompatActivitySubcomponent {
    private final VtAppCompatActivitySubcomponentImpl vtAppCompatActivitySubcomponentImpl = this;

    private final ApplicationComponentImpl applicationComponentImpl;

    private VtAppCompatActivitySubcomponentImpl(ApplicationComponentImpl applicationComponentImpl, VtAppCompatActivity activity) {
      this.applicationComponentImpl = applicationComponentImpl;


    }

    @Override
    public void inject(VtAppCompatActivity vtAppCompatActivityParam) {

    }
  }
}
