package com.solnonia.vtlib.di.components;

import com.solnonia.datatransfer.transfer.UsbDataTransferActivity;
import com.solnonia.datatransfer.transfer.UsbDataTransferActivity_MembersInjector;
import com.solnonia.drivertraq.dialogs.DriverAuthenticationDialog;
import com.solnonia.drivertraq.dialogs.PersonalConveyanceWarningActivityDialog;
import com.solnonia.drivertraq.dialogs.PersonalConveyanceWarningActivityDialog_MembersInjector;
import com.solnonia.drivertraq.dialogs.can_additional_hours_dialog.CanAdlHoursInputDialog;
import com.solnonia.drivertraq.dialogs.country_cycle_selector_dialog.ZoneCycleSelectorDialog;
import com.solnonia.drivertraq.dialogs.duty_status_change_dialog.DutyStatusChangeDialog;
import com.solnonia.drivertraq.dialogs.reassign_driving_time_dialog.ReassignDrivingTimeDialog;
import com.solnonia.drivertraq.dialogs.start_break_dialog.StartBreakDialog;
import com.solnonia.drivertraq.dvir.DvirHistoryFragment;
import com.solnonia.drivertraq.equipment.manage.EquipmentFragment;
import com.solnonia.drivertraq.lock_screen.LockScreenWarningActivity;
import com.solnonia.drivertraq.lock_screen.LockScreenWarningActivity_MembersInjector;
import com.solnonia.hvat.jobsite.AddOrEditJobSiteFragment;
import com.solnonia.hvat.workorder.CheckInFragment;
import com.solnonia.vtlib.activities.send_email_activity.SendEmailActivityDialog;
import com.solnonia.vtlib.activities.send_email_activity.SendEmailActivityDialog_MembersInjector;
import com.solnonia.vtlib.authentication.AuthenticatorFragment;
import com.solnonia.vtlib.authentication.dialogs.ManageCoDriversDialog;
import com.solnonia.vtlib.di.modules.ActivityInjectorModule_ContributeLockScreenWarningActivityInjector$vtlib_release;
import com.solnonia.vtlib.di.modules.ActivityInjectorModule_ContributeMediaReportActivityInjector$vtlib_release;
import com.solnonia.vtlib.di.modules.ActivityInjectorModule_ContributePersonalConveyanceWarningActivityDialogInjector$vtlib_release;
import com.solnonia.vtlib.di.modules.ActivityInjectorModule_ContributeSendEmailActivityDialog$vtlib_release;
import com.solnonia.vtlib.di.modules.ActivityInjectorModule_ContributeUsbDataTransferActivity$vtlib_release;
import com.solnonia.vtlib.di.modules.BroadcastReceiverInjectorModule_ContributeVtBroadcastReceiverInjector$vtlib_release;
import com.solnonia.vtlib.di.modules.ServiceInjectorModule_ContributeVbusServiceInjector$vtlib_release;
import com.solnonia.vtlib.di.modules.ServiceInjectorModule_ContributeVtServiceInjector$vtlib_release;
import com.solnonia.vtlib.media.MediaReportActivity;
import com.solnonia.vtlib.media.MediaReportActivity_MembersInjector;
import com.solnonia.vtlib.services.VtService;
import com.solnonia.vtlib.services.service_vbus.VbusService;

import dagger.internal.Preconditions;

/**
 * Holds the nested injectors and builders. Each one keeps a reference to the same
 * ApplicationComponentImpl, so every dependency handed to an activity, dialog, fragment or service
 * comes from that one application-level graph.
 */
public abstract class DaggerApplicationComponent {
  /**
   * Injects the three fields of a UsbDataTransferActivity from application-level providers. No
   * value depends on another, so the order of the three calls does not matter.
   */
  private static final class UsbDataTransferActivitySubcomponentImpl implements ActivityInjectorModule_ContributeUsbDataTransferActivity$vtlib_release.UsbDataTransferActivitySubcomponent {
    private final ApplicationComponentImpl applicationComponentImpl;

    /**
     * Each get() runs at the moment of injection. Whether it returns a shared or a new object is
     * up to the provider, not to this method.
     */
    private UsbDataTransferActivity injectUsbDataTransferActivity(UsbDataTransferActivity instance) {
      UsbDataTransferActivity_MembersInjector.injectApplicationScope(instance, applicationComponentImpl.provideApplicationCoroutineScopeProvider.get());
      UsbDataTransferActivity_MembersInjector.injectDevicePrefs(instance, applicationComponentImpl.providesVtDevicePreferencesProvider.get());
      UsbDataTransferActivity_MembersInjector.injectDispatcherProvider(instance, applicationComponentImpl.provideCoroutineDispatcherProvider.get());
      return instance;
    }
  }

  /**
   * Holds only the application component. The dialog passed to the constructor is not stored, so
   * the target must come through inject().
   */
  private static final class PersonalConveyanceWarningActivityDialogSubcomponentImpl implements ActivityInjectorModule_ContributePersonalConveyanceWarningActivityDialogInjector$vtlib_release.PersonalConveyanceWarningActivityDialogSubcomponent {
    private final PersonalConveyanceWarningActivityDialogSubcomponentImpl personalConveyanceWarningActivityDialogSubcomponentImpl = this;

    private final ApplicationComponentImpl applicationComponentImpl;

    /**
     * The second argument is accepted to satisfy the factory shape, but only the application
     * component is kept.
     */
    private PersonalConveyanceWarningActivityDialogSubcomponentImpl(ApplicationComponentImpl applicationComponentImpl,
        PersonalConveyanceWarningActivityDialog arg0Param) {
      this.applicationComponentImpl = applicationComponentImpl;
    }

    @Override
    public void inject(PersonalConveyanceWarningActivityDialog arg0) {
      // The return value is dropped because injection sets fields on the passed instance itself.
      injectPersonalConveyanceWarningActivityDialog(arg0);
    }

    /**
     * Sets the event factory before the vehicle events. The calls are independent, so reordering
     * them changes nothing here.
     */
    private PersonalConveyanceWarningActivityDialog injectPersonalConveyanceWarningActivityDialog(
        PersonalConveyanceWarningActivityDialog instance) {
      PersonalConveyanceWarningActivityDialog_MembersInjector.injectEventFactory(instance, applicationComponentImpl.provideEventFactoryProvider.get());
      PersonalConveyanceWarningActivityDialog_MembersInjector.injectVehicleEvents(instance, applicationComponentImpl.providesVehicleEventsFactoryProvider.get());
      return instance;
    }
  }

  /**
   * Injects MediaReportActivity with a single dependency, the image loader, taken from the
   * application graph.
   */
  private static final class MediaReportActivitySubcomponentImpl implements ActivityInjectorModule_ContributeMediaReportActivityInjector$vtlib_release.MediaReportActivitySubcomponent {
    private final MediaReportActivitySubcomponentImpl mediaReportActivitySubcomponentImpl = this;

    private final ApplicationComponentImpl applicationComponentImpl;

    private MediaReportActivitySubcomponentImpl(ApplicationComponentImpl applicationComponentImpl,
        MediaReportActivity arg0Param) {
      this.applicationComponentImpl = applicationComponentImpl;
    }

    @Override
    public void inject(MediaReportActivity arg0) {
      injectMediaReportActivity(arg0);
    }

    /**
     * Returns the same instance it received, after its image loader field is set.
     */
    private MediaReportActivity injectMediaReportActivity(MediaReportActivity instance) {
      MediaReportActivity_MembersInjector.injectImageLoader(instance, applicationComponentImpl.providesImageLoaderProvider.get());
      return instance;
    }
  }

  /**
   * Injects LockScreenWarningActivity with the event factory only. It shares the same provider as
   * the personal conveyance dialog.
   */
  private static final class LockScreenWarningActivitySubcomponentImpl implements ActivityInjectorModule_ContributeLockScreenWarningActivityInjector$vtlib_release.LockScreenWarningActivitySubcomponent {
    private final LockScreenWarningActivitySubcomponentImpl lockScreenWarningActivitySubcomponentImpl = this;

    private final ApplicationComponentImpl applicationComponentImpl;

    private LockScreenWarningActivitySubcomponentImpl(ApplicationComponentImpl applicationComponentImpl,
        LockScreenWarningActivity arg0Param) {
      this.applicationComponentImpl = applicationComponentImpl;
    }

    @Override
    public void inject(LockScreenWarningActivity arg0) {
      injectLockScreenWarningActivity(arg0);
    }

    private LockScreenWarningActivity injectLockScreenWarningActivity(LockScreenWarningActivity instance) {
      LockScreenWarningActivity_MembersInjector.injectEventFactory(instance, applicationComponentImpl.provideEventFactoryProvider.get());
      return instance;
    }
  }

  /**
   * Injects SendEmailActivityDialog with the view model factory only.
   */
  private static final class SendEmailActivityDialogSubcomponentImpl implements ActivityInjectorModule_ContributeSendEmailActivityDialog$vtlib_release.SendEmailActivityDialogSubcomponent {
    private final SendEmailActivityDialogSubcomponentImpl sendEmailActivityDialogSubcomponentImpl = this;

    private final ApplicationComponentImpl applicationComponentImpl;

    private SendEmailActivityDialogSubcomponentImpl(ApplicationComponentImpl applicationComponentImpl,
        SendEmailActivityDialog arg0Param) {
      this.applicationComponentImpl = applicationComponentImpl;
    }

    @Override
    public void inject(SendEmailActivityDialog arg0) {
      injectSendEmailActivityDialog(arg0);
    }

    private SendEmailActivityDialog injectSendEmailActivityDialog(SendEmailActivityDialog instance) {
      SendEmailActivityDialog_MembersInjector.injectViewModelFactory(instance, applicationComponentImpl.providesViewModelFactoryProvider.get());
      return instance;
    }
  }

  /**
   * Builds a CheckInFragmentComponent around one CheckInFragment. The fragment is required. A null
   * passed to fragment() throws NullPointerException at once, and calling build() without ever
   * setting it throws IllegalStateException naming CheckInFragment.
   */
  private static final class CheckInFragmentComponentBuilder implements CheckInFragmentComponent.Builder {
    private CheckInFragment fragment;

    private final ApplicationComponentImpl applicationComponentImpl;

    private CheckInFragmentComponentBuilder(ApplicationComponentImpl applicationComponentImpl) {
      this.applicationComponentImpl = applicationComponentImpl;
    }

    /**
     * May be called more than once. The last non-null fragment wins, and a null leaves the earlier
     * value in place because the check throws before the assignment.
     */
    @Override
    public CheckInFragmentComponentBuilder fragment(CheckInFragment fragment) {
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }

    /**
     * Each call creates a new component. Two builds from one builder share the same fragment and
     * application component.
     */
    @Override
    public CheckInFragmentComponent build() {
      Preconditions.checkBuilderRequirement(fragment, CheckInFragment.class);
      return new CheckInFragmentComponentImpl(applicationComponentImpl, fragment);
    }
  }

  /**
   * Same contract as the check-in builder: the fragment is required, null is rejected on set, and
   * a missing fragment fails in build().
   */
  private static final class AddOrEditJobSiteFragmentComponentBuilder implements AddOrEditJobSiteFragmentComponent.Builder {
    private AddOrEditJobSiteFragment fragment;

    private final ApplicationComponentImpl applicationComponentImpl;

    private AddOrEditJobSiteFragmentComponentBuilder(ApplicationComponentImpl applicationComponentImpl) {
      this.applicationComponentImpl = applicationComponentImpl;
    }

    @Override
    public AddOrEditJobSiteFragmentComponentBuilder fragment(AddOrEditJobSiteFragment fragment) {
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }

    @Override
    public AddOrEditJobSiteFragmentComponent build() {
      Preconditions.checkBuilderRequirement(fragment, AddOrEditJobSiteFragment.class);
      return new AddOrEditJobSiteFragmentComponentImpl(applicationComponentImpl, fragment);
    }
  }

  /**
   * The setter's parameter is named dialog, but it is stored in the field named fragment, which
   * build() checks.
   */
  private static final class ReassignDrivingTimeDialogComponentBuilder implements ReassignDrivingTimeDialogComponent.Builder {
    private ReassignDrivingTimeDialog fragment;

    private final ApplicationComponentImpl applicationComponentImpl;

    private ReassignDrivingTimeDialogComponentBuilder(ApplicationComponentImpl applicationComponentImpl) {
      this.applicationComponentImpl = applicationComponentImpl;
    }

    @Override
    public ReassignDrivingTimeDialogComponentBuilder fragment(ReassignDrivingTimeDialog dialog) {
      fragment = Preconditions.checkNotNull(dialog);
      return this;
    }

    @Override
    public ReassignDrivingTimeDialogComponent build() {
      Preconditions.checkBuilderRequirement(fragment, ReassignDrivingTimeDialog.class);
      return new ReassignDrivingTimeDialogComponentImpl(applicationComponentImpl, fragment);
    }
  }

  /**
   * Requires a ManageCoDriversDialog before build(). A null passed to the setter throws right away
   * rather than at build time.
   */
  private static final class ManageCoDriversDialogComponentBuilder implements ManageCoDriversDialogComponent.Builder {
    private ManageCoDriversDialog fragment;

    private final ApplicationComponentImpl applicationComponentImpl;

    private ManageCoDriversDialogComponentBuilder(ApplicationComponentImpl applicationComponentImpl) {
      this.applicationComponentImpl = applicationComponentImpl;
    }

    @Override
    public ManageCoDriversDialogComponentBuilder fragment(ManageCoDriversDialog dialog) {
      fragment = Preconditions.checkNotNull(dialog);
      return this;
    }

    @Override
    public ManageCoDriversDialogComponent build() {
      Preconditions.checkBuilderRequirement(fragment, ManageCoDriversDialog.class);
      return new ManageCoDriversDialogComponentImpl(applicationComponentImpl, fragment);
    }
  }

  /**
   * Requires an AuthenticatorFragment before build(). Each build returns a new
   * AuthenticatorFragmentComponentImpl.
   */
  private static final class AuthenticatorFragmentComponentBuilder implements AuthenticatorFragmentComponent.Builder {
    private AuthenticatorFragment fragment;

    private final ApplicationComponentImpl applicationComponentImpl;

    private AuthenticatorFragmentComponentBuilder(ApplicationComponentImpl applicationComponentImpl) {
      this.applicationComponentImpl = applicationComponentImpl;
    }

    @Override
    public AuthenticatorFragmentComponentBuilder fragment(AuthenticatorFragment fragment) {
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }

    @Override
    public AuthenticatorFragmentComponent build() {
      Preconditions.checkBuilderRequirement(fragment, AuthenticatorFragment.class);
      return new AuthenticatorFragmentComponentImpl(applicationComponentImpl, fragment);
    }
  }

  /**
   * The builder interface is named for additional hours, while the type it stores is
   * CanAdlHoursInputDialog. The missing-requirement message in build() names
   * CanAdlHoursInputDialog.
   */
  private static final class CanAdditionalHoursDialogComponentBuilder implements CanAdditionalHoursDialogComponent.Builder {
    private CanAdlHoursInputDialog fragment;

    private final ApplicationComponentImpl applicationComponentImpl;

    private CanAdditionalHoursDialogComponentBuilder(ApplicationComponentImpl applicationComponentImpl) {
      this.applicationComponentImpl = applicationComponentImpl;
    }

    @Override
    public CanAdditionalHoursDialogComponentBuilder fragment(CanAdlHoursInputDialog dialog) {
      fragment = Preconditions.checkNotNull(dialog);
      return this;
    }

    @Override
    public CanAdditionalHoursDialogComponent build() {
      Preconditions.checkBuilderRequirement(fragment, CanAdlHoursInputDialog.class);
      return new CanAdditionalHoursDialogComponentImpl(applicationComponentImpl, fragment);
    }
  }

  /**
   * Requires a StartBreakDialog before build(). Setting it again replaces the earlier dialog.
   */
  private static final class StartBreakDialogComponentBuilder implements StartBreakDialogComponent.Builder {
    private StartBreakDialog fragment;

    private final ApplicationComponentImpl applicationComponentImpl;

    private StartBreakDialogComponentBuilder(ApplicationComponentImpl applicationComponentImpl) {
      this.applicationComponentImpl = applicationComponentImpl;
    }

    @Override
    public StartBreakDialogComponentBuilder fragment(StartBreakDialog dialog) {
      fragment = Preconditions.checkNotNull(dialog);
      return this;
    }

    @Override
    public StartBreakDialogComponent build() {
      Preconditions.checkBuilderRequirement(fragment, StartBreakDialog.class);
      return new StartBreakDialogComponentImpl(applicationComponentImpl, fragment);
    }
  }

  /**
   * Requires an EquipmentFragment before build().
   */
  private static final class EquipmentFragmentComponentBuilder implements EquipmentFragmentComponent.Builder {
    private EquipmentFragment fragment;

    private final ApplicationComponentImpl applicationComponentImpl;

    private EquipmentFragmentComponentBuilder(ApplicationComponentImpl applicationComponentImpl) {
      this.applicationComponentImpl = applicationComponentImpl;
    }

    @Override
    public EquipmentFragmentComponentBuilder fragment(EquipmentFragment fragment) {
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }

    @Override
    public EquipmentFragmentComponent build() {
      Preconditions.checkBuilderRequirement(fragment, EquipmentFragment.class);
      return new EquipmentFragmentComponentImpl(applicationComponentImpl, fragment);
    }
  }

  /**
   * Requires a DvirHistoryFragment before build().
   */
  private static final class DvirHistoryFragmentComponentBuilder implements DvirHistoryFragmentComponent.Builder {
    private DvirHistoryFragment fragment;

    private final ApplicationComponentImpl applicationComponentImpl;

    private DvirHistoryFragmentComponentBuilder(ApplicationComponentImpl applicationComponentImpl) {
      this.applicationComponentImpl = applicationComponentImpl;
    }

    @Override
    public DvirHistoryFragmentComponentBuilder fragment(DvirHistoryFragment fragment) {
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }

    @Override
    public DvirHistoryFragmentComponent build() {
      Preconditions.checkBuilderRequirement(fragment, DvirHistoryFragment.class);
      return new DvirHistoryFragmentComponentImpl(applicationComponentImpl, fragment);
    }
  }

  /**
   * Requires a DutyStatusChangeDialog before build().
   */
  private static final class DutyStatusChangeDialogComponentBuilder implements DutyStatusChangeDialogComponent.Builder {
    private DutyStatusChangeDialog fragment;

    private final ApplicationComponentImpl applicationComponentImpl;

    private DutyStatusChangeDialogComponentBuilder(ApplicationComponentImpl applicationComponentImpl) {
      this.applicationComponentImpl = applicationComponentImpl;
    }

    @Override
    public DutyStatusChangeDialogComponentBuilder fragment(DutyStatusChangeDialog dialog) {
      fragment = Preconditions.checkNotNull(dialog);
      return this;
    }

    @Override
    public DutyStatusChangeDialogComponent build() {
      Preconditions.checkBuilderRequirement(fragment, DutyStatusChangeDialog.class);
      return new DutyStatusChangeDialogComponentImpl(applicationComponentImpl, fragment);
    }
  }

  /**
   * Requires a DriverAuthenticationDialog before build().
   */
  private static final class DriverAuthenticationDialogComponentBuilder implements DriverAuthenticationDialogComponent.Builder {
    private DriverAuthenticationDialog fragment;

    private final ApplicationComponentImpl applicationComponentImpl;

    private DriverAuthenticationDialogComponentBuilder(ApplicationComponentImpl applicationComponentImpl) {
      this.applicationComponentImpl = applicationComponentImpl;
    }

    @Override
    public DriverAuthenticationDialogComponentBuilder fragment(DriverAuthenticationDialog dialog) {
      fragment = Preconditions.checkNotNull(dialog);
      return this;
    }

    @Override
    public DriverAuthenticationDialogComponent build() {
      Preconditions.checkBuilderRequirement(fragment, DriverAuthenticationDialog.class);
      return new DriverAuthenticationDialogComponentImpl(applicationComponentImpl, fragment);
    }
  }

  /**
   * Requires a ZoneCycleSelectorDialog before build().
   */
  private static final class ZoneCycleSelectorDialogComponentBuilder implements ZoneCycleSelectorDialogComponent.Builder {
    private ZoneCycleSelectorDialog fragment;

    private final ApplicationComponentImpl applicationComponentImpl;

    private ZoneCycleSelectorDialogComponentBuilder(ApplicationComponentImpl applicationComponentImpl) {
      this.applicationComponentImpl = applicationComponentImpl;
    }

    @Override
    public ZoneCycleSelectorDialogComponentBuilder fragment(ZoneCycleSelectorDialog dialog) {
      fragment = Preconditions.checkNotNull(dialog);
      return this;
    }

    @Override
    public ZoneCycleSelectorDialogComponent build() {
      Preconditions.checkBuilderRequirement(fragment, ZoneCycleSelectorDialog.class);
      return new ZoneCycleSelectorDialogComponentImpl(applicationComponentImpl, fragment);
    }
  }

  /**
   * Takes no inputs, so build() cannot fail on a missing requirement. Every call returns a new
   * AuthenticationComponentImpl.
   */
  private static final class AuthenticationComponentBuilder implements AuthenticationComponent.Builder {
    private final ApplicationComponentImpl applicationComponentImpl;

    private AuthenticationComponentBuilder(ApplicationComponentImpl applicationComponentImpl) {
      this.applicationComponentImpl = applicationComponentImpl;
    }

    @Override
    public AuthenticationComponent build() {
      return new AuthenticationComponentImpl(applicationComponentImpl);
    }
  }

  /**
   * Unlike the builders, this factory takes the target in one call. A null service throws
   * NullPointerException in create() before any subcomponent is made.
   */
  private static final class VbusServiceSubcomponentFactory implements ServiceInjectorModule_ContributeVbusServiceInjector$vtlib_release.VbusServiceSubcomponent.Factory {
    private final ApplicationComponentImpl applicationComponentImpl;

    private VbusServiceSubcomponentFactory(ApplicationComponentImpl applicationComponentImpl) {
      this.applicationComponentImpl = applicationComponentImpl;
    }

    @Override
    public ServiceInjectorModule_ContributeVbusServiceInjector$vtlib_release.VbusServiceSubcomponent create(
        VbusService arg0) {
      // The checked value is not reassigned. The same arg0 is passed on unchanged once it is known
      // to be non-null.
      Preconditions.checkNotNull(arg0);
      return new VbusServiceSubcomponentImpl(applicationComponentImpl, arg0);
    }
  }

  /**
   * Creates a new VtServiceSubcomponentImpl for every call, each bound to the given service and
   * the shared application component.
   */
  private static final class VtServiceSubcomponentFactory implements ServiceInjectorModule_ContributeVtServiceInjector$vtlib_release.VtServiceSubcomponent.Factory {
    private final ApplicationComponentImpl applicationComponentImpl;

    private VtServiceSubcomponentFactory(ApplicationComponentImpl applicationComponentImpl) {
      this.applicationComponentImpl = applicationComponentImpl;
    }

    @Override
    public ServiceInjectorModule_ContributeVtServiceInjector$vtlib_release.VtServiceSubcomponent create(
        VtService arg0) {
      Preconditions.checkNotNull(arg0);
      return new VtServiceSubcomponentImpl(applicationComponentImpl, arg0);
    }
  }

  /**
   * Keeps the shared application component for building broadcast receiver subcomponents.
   */
  private static final class VtBroadcastReceiverSubcomponentFactory implements BroadcastReceiverInjectorModule_ContributeVtBroadcastReceiverInjector$vtlib_release.VtBroadcastReceiverSubcomponent.Factory {
    private final ApplicationComponentImpl applicationComponentImpl;

    private VtBroadcastReceiverSubcomponentFactory(ApplicationComponentImpl applicationComponentImpl) {
      this.applicationComponentImpl = applicationComponentImpl;
    }
  }
}
