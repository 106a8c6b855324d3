package com.solnonia.vtlib.di.components;

import com.solnonia.drivertraq.dialogs.DriverAuthenticationDialog;
import com.solnonia.drivertraq.dialogs.DriverAuthenticationDialog_MembersInjector;
import com.solnonia.drivertraq.dialogs.can_additional_hours_dialog.AdditionalHoursContract$Presenter;
import com.solnonia.drivertraq.dialogs.can_additional_hours_dialog.CanAdlHoursInputDialog;
import com.solnonia.drivertraq.dialogs.can_additional_hours_dialog.CanAdlHoursInputDialog_MembersInjector;
import com.solnonia.drivertraq.dialogs.country_cycle_selector_dialog.ZoneCycleSelectorDialog;
import com.solnonia.drivertraq.dialogs.duty_status_change_dialog.DutyStatusChangeContract$Presenter;
import com.solnonia.drivertraq.dialogs.duty_status_change_dialog.DutyStatusChangeDialog;
import com.solnonia.drivertraq.dialogs.duty_status_change_dialog.DutyStatusChangeDialog_MembersInjector;
import com.solnonia.drivertraq.dialogs.duty_status_change_dialog.DutyStatusChangeModel;
import com.solnonia.drivertraq.dialogs.reassign_driving_time_dialog.ReassignDrivingTimeContract$Presenter;
import com.solnonia.drivertraq.dialogs.reassign_driving_time_dialog.ReassignDrivingTimeDialog;
import com.solnonia.drivertraq.dialogs.reassign_driving_time_dialog.ReassignDrivingTimeDialog_MembersInjector;
import com.solnonia.drivertraq.dialogs.start_break_dialog.StartBreakContract$Presenter;
import com.solnonia.drivertraq.dialogs.start_break_dialog.StartBreakDialog;
import com.solnonia.drivertraq.dialogs.start_break_dialog.StartBreakDialog_MembersInjector;
import com.solnonia.drivertraq.dvir.DvirHistoryContract$Presenter;
import com.solnonia.drivertraq.dvir.DvirHistoryFragment;
import com.solnonia.drivertraq.dvir.DvirHistoryFragment_MembersInjector;
import com.solnonia.drivertraq.equipment.manage.EquipmentContract$Presenter;
import com.solnonia.drivertraq.equipment.manage.EquipmentFragment;
import com.solnonia.drivertraq.equipment.manage.EquipmentFragment_MembersInjector;
import com.solnonia.drivertraq.util.CredentialValidator;
import com.solnonia.vtlib.authentication.AuthenticatorContract$Presenter;
import com.solnonia.vtlib.authentication.AuthenticatorFragment;
import com.solnonia.vtlib.authentication.AuthenticatorFragment_MembersInjector;
import com.solnonia.vtlib.authentication.dialogs.ManageCoDriversDialog;
import com.solnonia.vtlib.authentication.dialogs.ManageCoDriversDialog_MembersInjector;
import com.solnonia.vtlib.authentication.dialogs.manage_co_drivers_dialog.ManageCoDriversContract$Presenter;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory;
import com.solnonia.vtlib.di.modules.AuthenticatorFragmentModule_ProvideAuthenticatorPresenterFactory;
import com.solnonia.vtlib.di.modules.AuthenticatorFragmentModule_ProvideIntentFactory;
import com.solnonia.vtlib.di.modules.CanAdditionalHoursDialogModule_ProviderAdditionalHoursDialogPresenterFactory;
import com.solnonia.vtlib.di.modules.DutyStatusChangeDialogModule_ProviderDutyStatusChangeModuleFactory;
import com.solnonia.vtlib.di.modules.DutyStatusChangeDialogModule_ProviderDutyStatusChangePresenterFactory;
import com.solnonia.vtlib.di.modules.DvirHistoryFragmentModule_ProvideDvirHistoryPresenterFactory;
import com.solnonia.vtlib.di.modules.EquipmentFragmentModule_ProvideEquipmentPresenterFactory;
import com.solnonia.vtlib.di.modules.ManageCoDriversDialogModule_ProviderManageCodriversPresenterFactory;
import com.solnonia.vtlib.di.modules.StartBreakDialogModule_ProviderStartBreakDialogPresenterFactory;
import com.solnonia.vtlib.di.modules.ZoneCycleSelectorDialogModule_ProviderZoneCycleSelectorPresenterFactory;
import com.solnonia.vtlib.events.stream.VtLocalBroadcastEvents;
import com.solnonia.vtlib.okhttp.OkHttpHelper;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.helper.UserPreferenceDbHelper;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.NetworkUtils;
import com.solnonia.vtlib.util.UserUtils;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineScope;

// Nested component implementations that wire up dialogs and fragments, each creating its
// presenter and injecting it into its target.
public abstract class DaggerApplicationComponent {

  private static final class ReassignDrivingTimeDialogComponentImpl implements ReassignDrivingTimeDialogComponent {
    private Provider providerReassignDrivingTimePresenterProvider;

    private ReassignDrivingTimeDialog injectReassignDrivingTimeDialog(
        ReassignDrivingTimeDialog instance) {
      ReassignDrivingTimeDialog_MembersInjector.injectReassignDrivingTimePresenter(instance, (ReassignDrivingTimeContract$Presenter) providerReassignDrivingTimePresenterProvider.get());
      return instance;
    }
  }

  /**
   * Component for ManageCoDriversDialog. Its presenter does not depend on the dialog instance,
   * only on application-level providers.
   */
  private static final class ManageCoDriversDialogComponentImpl implements ManageCoDriversDialogComponent {
    private final ApplicationComponentImpl applicationComponentImpl;

    private final ManageCoDriversDialogComponentImpl manageCoDriversDialogComponentImpl = this;

    private Provider providerManageCodriversPresenterProvider;

    private ManageCoDriversDialogComponentImpl(
        ApplicationComponentImpl applicationComponentImpl,
        ManageCoDriversDialog manageCoDriversDialogArg) {
      this.applicationComponentImpl = applicationComponentImpl;

      initialize(manageCoDriversDialogArg);
    }

    private void initialize(final ManageCoDriversDialog manageCoDriversDialogArg) {
      // Wrapped in DoubleCheck, so the presenter is created on first injection and then reused for
      // this component's lifetime. A new component is needed for a fresh presenter.
      this.providerManageCodriversPresenterProvider = DoubleCheck.provider(ManageCoDriversDialogModule_ProviderManageCodriversPresenterFactory.create(applicationComponentImpl.provideEventFactoryProvider, applicationComponentImpl.providesVbusEventsFactoryProvider, applicationComponentImpl.applicationComponentProvider));
    }

    @Override
    public void inject(ManageCoDriversDialog dialog) {
      injectManageCoDriversDialog(dialog);
    }

    private ManageCoDriversDialog injectManageCoDriversDialog(ManageCoDriversDialog instance) {
      // The cast is required because the raw Provider returns Object.
      ManageCoDriversDialog_MembersInjector.injectManageCoDriverPresenter(instance, (ManageCoDriversContract$Presenter) providerManageCodriversPresenterProvider.get());
      return instance;
    }
  }

  /**
   * Component scoped to one AuthenticatorFragment. The fragment given to the constructor is the
   * one bound into the graph, so inject() should receive that same instance, or the presenter will
   * hold a different fragment from the one being injected.
   */
  private static final class AuthenticatorFragmentComponentImpl implements AuthenticatorFragmentComponent {
    private final ApplicationComponentImpl applicationComponentImpl;

    private final AuthenticatorFragmentComponentImpl authenticatorFragmentComponentImpl = this;

    private Provider fragmentProvider;

    private Provider bindProvider;

    private Provider provideIntentProvider;

    private Provider provideAuthenticatorPresenterProvider;

    private AuthenticatorFragmentComponentImpl(
        ApplicationComponentImpl applicationComponentImpl,
        AuthenticatorFragment authenticatorFragmentArg) {
      this.applicationComponentImpl = applicationComponentImpl;

      initialize(authenticatorFragmentArg);
    }

    /**
     * Order matters. Each factory captures the provider references at create() time, so
     * fragmentProvider must be assigned before bindProvider, provideIntentProvider and the
     * presenter factory read it. Moving a line earlier would hand them a null field.
     */
    private void initialize(final AuthenticatorFragment authenticatorFragmentArg) {
      this.fragmentProvider = InstanceFactory.create(authenticatorFragmentArg);
      // DoubleCheck memoizes, so the fragment, intent and presenter are each produced at most once
      // per component instance and then reused on every later get().
      this.bindProvider = DoubleCheck.provider(fragmentProvider);
      // The intent is derived from the construction-time fragment and is resolved lazily on first
      // get(), not here.
      this.provideIntentProvider = DoubleCheck.provider(AuthenticatorFragmentModule_ProvideIntentFactory.create(fragmentProvider));
      // Nothing is built yet. The presenter is only created on the first get(), which happens
      // inside injectAuthenticatorFragment. The dispatcher provider passed here is the same
      // application-level one injected into the fragment, so both receive whatever that provider
      // supplies.
      this.provideAuthenticatorPresenterProvider = DoubleCheck.provider(AuthenticatorFragmentModule_ProvideAuthenticatorPresenterFactory.create(applicationComponentImpl.providesApplicationContextProvider, applicationComponentImpl.provideAccountCreatorProvider, applicationComponentImpl.providesAccountGeneralProvider, applicationComponentImpl.providesAccountPropertyApiRequestProvider, applicationComponentImpl.providesAccountPropertyUtilProvider, applicationComponentImpl.providesApplicationStateProvider, bindProvider, applicationComponentImpl.provideCoroutineDispatcherProvider, provideIntentProvider));
    }

    @Override
    public void inject(AuthenticatorFragment fragment) {
      injectAuthenticatorFragment(fragment);
    }

    /**
     * Members are set one after another, and the presenter's get() here is what first constructs
     * it. A second inject on the same component reuses that presenter rather than creating a new
     * one.
     */
    private AuthenticatorFragment injectAuthenticatorFragment(AuthenticatorFragment instance) {
      AuthenticatorFragment_MembersInjector.injectActivityInitializerFactory(instance, (ActivityInitializerFactory) applicationComponentImpl.providesActivityInitializerFactoryProvider.get());
      AuthenticatorFragment_MembersInjector.injectApplicationScope(instance, (CoroutineScope) applicationComponentImpl.provideApplicationCoroutineScopeProvider.get());
      AuthenticatorFragment_MembersInjector.injectDispatcherProvider(instance, (CoroutineDispatcherProvider) applicationComponentImpl.provideCoroutineDispatcherProvider.get());
      AuthenticatorFragment_MembersInjector.injectAuthenticatorPresenter(instance, (AuthenticatorContract$Presenter) provideAuthenticatorPresenterProvider.get());
      AuthenticatorFragment_MembersInjector.injectDevicePrefs(instance, (VtDevicePreferences) applicationComponentImpl.providesVtDevicePreferencesProvider.get());
      AuthenticatorFragment_MembersInjector.injectNetworkUtils(instance, (NetworkUtils) applicationComponentImpl.providesNetworkUtilsProvider.get());
      AuthenticatorFragment_MembersInjector.injectOkHttpHelper(instance, (OkHttpHelper) applicationComponentImpl.provideOkHttpHelperProvider.get());
      return instance;
    }
  }

  /**
   * Component scoped to one CanAdlHoursInputDialog. The field declaration order does not matter;
   * what matters is the assignment order in initialize.
   */
  private static final class CanAdditionalHoursDialogComponentImpl implements CanAdditionalHoursDialogComponent {
    private final ApplicationComponentImpl applicationComponentImpl;

    private final CanAdditionalHoursDialogComponentImpl canAdditionalHoursDialogComponentImpl = this;

    private Provider providerAdditionalHoursDialogPresenterProvider;

    private Provider fragmentProvider;

    private Provider bindsProvider;

    private CanAdditionalHoursDialogComponentImpl(
        ApplicationComponentImpl applicationComponentImpl,
        CanAdlHoursInputDialog canAdlHoursInputDialogArg) {
      this.applicationComponentImpl = applicationComponentImpl;

      initialize(canAdlHoursInputDialogArg);
    }

    /**
     * fragmentProvider has to be set before bindsProvider and the presenter factory, which capture
     * it when they are created.
     */
    private void initialize(final CanAdlHoursInputDialog canAdlHoursInputDialogArg) {
      this.fragmentProvider = InstanceFactory.create(canAdlHoursInputDialogArg);
      this.bindsProvider = DoubleCheck.provider(fragmentProvider);
      // The presenter receives the construction-time dialog through bindsProvider plus
      // application-level dependencies. DoubleCheck keeps it to one presenter per component.
      this.providerAdditionalHoursDialogPresenterProvider = DoubleCheck.provider(CanAdditionalHoursDialogModule_ProviderAdditionalHoursDialogPresenterFactory.create(bindsProvider, applicationComponentImpl.providesApplicationStateProvider, applicationComponentImpl.providesApplicationContextProvider, applicationComponentImpl.providesEldEventActionsProvider, applicationComponentImpl.provideEventFactoryProvider, applicationComponentImpl.providesVbusEventsFactoryProvider, applicationComponentImpl.provideApplicationCoroutineScopeProvider));
    }

    @Override
    public void inject(CanAdlHoursInputDialog canadlHoursInputDialog) {
      injectCanAdlHoursInputDialog(canadlHoursInputDialog);
    }

    private CanAdlHoursInputDialog injectCanAdlHoursInputDialog(
        CanAdlHoursInputDialog instance) {
      CanAdlHoursInputDialog_MembersInjector.injectAdditionalHoursPresenter(instance, (AdditionalHoursContract$Presenter) providerAdditionalHoursDialogPresenterProvider.get());
      return instance;
    }
  }

  /**
   * Component for StartBreakDialog. As with co-drivers, the presenter takes no reference to the
   * dialog itself.
   */
  private static final class StartBreakDialogComponentImpl implements StartBreakDialogComponent {
    private final ApplicationComponentImpl applicationComponentImpl;

    private final StartBreakDialogComponentImpl startBreakDialogComponentImpl = this;

    private Provider providerStartBreakDialogPresenterProvider;

    private StartBreakDialogComponentImpl(ApplicationComponentImpl applicationComponentImpl,
        StartBreakDialog startBreakDialogArg) {
      this.applicationComponentImpl = applicationComponentImpl;

      initialize(startBreakDialogArg);
    }

    private void initialize(final StartBreakDialog startBreakDialogArg) {
      // Memoized per component. The constructor argument is not bound into the graph here.
      this.providerStartBreakDialogPresenterProvider = DoubleCheck.provider(StartBreakDialogModule_ProviderStartBreakDialogPresenterFactory.create(applicationComponentImpl.providesApplicationContextProvider, applicationComponentImpl.providesAccountPropertyUtilProvider, applicationComponentImpl.providesApplicationStateProvider, applicationComponentImpl.provideApplicationCoroutineScopeProvider, applicationComponentImpl.provideEventFactoryProvider, applicationComponentImpl.providesVbusEventsFactoryProvider));
    }

    @Override
    public void inject(StartBreakDialog dialog) {
      injectStartBreakDialog(dialog);
    }

    private StartBreakDialog injectStartBreakDialog(StartBreakDialog instance) {
      StartBreakDialog_MembersInjector.injectStartBreakPresenter(instance, (StartBreakContract$Presenter) providerStartBreakDialogPresenterProvider.get());
      return instance;
    }
  }

  /**
   * Component scoped to one EquipmentFragment. The presenter is built with the fragment passed to
   * the constructor, so inject() should be given that same fragment.
   */
  private static final class EquipmentFragmentComponentImpl implements EquipmentFragmentComponent {
    private final ApplicationComponentImpl applicationComponentImpl;

    private final EquipmentFragmentComponentImpl equipmentFragmentComponentImpl = this;

    private Provider fragmentProvider;

    private Provider provideEquipmentPresenterProvider;

    private Provider bindProvider;

    private EquipmentFragmentComponentImpl(ApplicationComponentImpl applicationComponentImpl,
        EquipmentFragment equipmentFragmentArg) {
      this.applicationComponentImpl = applicationComponentImpl;

      initialize(equipmentFragmentArg);
    }

    /**
     * fragmentProvider is assigned first because bindProvider and the presenter factory capture it
     * at creation.
     */
    private void initialize(final EquipmentFragment equipmentFragmentArg) {
      this.fragmentProvider = InstanceFactory.create(equipmentFragmentArg);
      this.bindProvider = DoubleCheck.provider(fragmentProvider);
      this.provideEquipmentPresenterProvider = DoubleCheck.provider(EquipmentFragmentModule_ProvideEquipmentPresenterFactory.create(bindProvider, applicationComponentImpl.providesApplicationStateProvider, applicationComponentImpl.provideContentResolverProvider, applicationComponentImpl.providesEquipmentUtilProvider, applicationComponentImpl.provideSchedulerProvider, applicationComponentImpl.providesSyncHelperProvider));
    }

    @Override
    public void inject(EquipmentFragment fragment) {
      injectEquipmentFragment(fragment);
    }

    private EquipmentFragment injectEquipmentFragment(EquipmentFragment instance) {
      EquipmentFragment_MembersInjector.injectEquipmentPresenter(instance, (EquipmentContract$Presenter) provideEquipmentPresenterProvider.get());
      return instance;
    }
  }

  /**
   * Component scoped to one DvirHistoryFragment. The same rule applies: the constructor fragment
   * is the one handed to the presenter.
   */
  private static final class DvirHistoryFragmentComponentImpl implements DvirHistoryFragmentComponent {
    private final ApplicationComponentImpl applicationComponentImpl;

    private final DvirHistoryFragmentComponentImpl dvirHistoryFragmentComponentImpl = this;

    private Provider fragmentProvider;

    private Provider provideDvirHistoryPresenterProvider;

    private Provider bindProvider;

    private DvirHistoryFragmentComponentImpl(ApplicationComponentImpl applicationComponentImpl,
        DvirHistoryFragment dvirHistoryFragmentArg) {
      this.applicationComponentImpl = applicationComponentImpl;

      initialize(dvirHistoryFragmentArg);
    }

    /**
     * Same ordering constraint as the other fragment components. The fragment provider must exist
     * before the providers built on top of it.
     */
    private void initialize(final DvirHistoryFragment dvirHistoryFragmentArg) {
      this.fragmentProvider = InstanceFactory.create(dvirHistoryFragmentArg);
      this.bindProvider = DoubleCheck.provider(fragmentProvider);
      // One presenter per component, created lazily on the first get() in
      // injectDvirHistoryFragment.
      this.provideDvirHistoryPresenterProvider = DoubleCheck.provider(DvirHistoryFragmentModule_ProvideDvirHistoryPresenterFactory.create(bindProvider, applicationComponentImpl.providesDvirFormHistoryApiRequestProvider, applicationComponentImpl.providesAccountPropertyUtilProvider, applicationComponentImpl.providesEquipmentUtilProvider, applicationComponentImpl.providesNetworkUtilsProvider, applicationComponentImpl.providesUserUtilsProvider, applicationComponentImpl.provideCoroutineDispatcherProvider, applicationComponentImpl.provideApplicationCoroutineScopeProvider));
    }

    @Override
    public void inject(DvirHistoryFragment fragment) {
      injectDvirHistoryFragment(fragment);
    }

    private DvirHistoryFragment injectDvirHistoryFragment(DvirHistoryFragment instance) {
      DvirHistoryFragment_MembersInjector.injectDvirHistoryPresenter(instance, (DvirHistoryContract$Presenter) provideDvirHistoryPresenterProvider.get());
      return instance;
    }
  }

  /**
   * Component scoped to one DutyStatusChangeDialog, with its own DutyStatusChangeModel and
   * presenter.
   */
  private static final class DutyStatusChangeDialogComponentImpl implements DutyStatusChangeDialogComponent {
    private final ApplicationComponentImpl applicationComponentImpl;

    private final DutyStatusChangeDialogComponentImpl dutyStatusChangeDialogComponentImpl = this;

    private Provider providerDutyStatusChangeModuleProvider;

    private Provider providerDutyStatusChangePresenterProvider;

    private Provider fragmentProvider;

    private Provider bindsProvider;

    private DutyStatusChangeDialogComponentImpl(
        ApplicationComponentImpl applicationComponentImpl,
        DutyStatusChangeDialog dutyStatusChangeDialogArg) {
      this.applicationComponentImpl = applicationComponentImpl;

      initialize(dutyStatusChangeDialogArg);
    }

    /**
     * The model provider is created first because the presenter factory below captures it.
     * Swapping these lines would pass a null provider to the presenter.
     */
    private void initialize(final DutyStatusChangeDialog dutyStatusChangeDialogArg) {
      this.providerDutyStatusChangeModuleProvider = DoubleCheck.provider(DutyStatusChangeDialogModule_ProviderDutyStatusChangeModuleFactory.create());
      this.fragmentProvider = InstanceFactory.create(dutyStatusChangeDialogArg);
      this.bindsProvider = DoubleCheck.provider(fragmentProvider);
      // The presenter and the dialog draw on the same memoized model provider, so they end up
      // sharing one DutyStatusChangeModel instance for the life of this component.
      this.providerDutyStatusChangePresenterProvider = DoubleCheck.provider(DutyStatusChangeDialogModule_ProviderDutyStatusChangePresenterFactory.create(bindsProvider, providerDutyStatusChangeModuleProvider, applicationComponentImpl.provideEventFactoryProvider, applicationComponentImpl.applicationComponentProvider));
    }

    @Override
    public void inject(DutyStatusChangeDialog dialog) {
      injectDutyStatusChangeDialog(dialog);
    }

    private DutyStatusChangeDialog injectDutyStatusChangeDialog(DutyStatusChangeDialog instance) {
      // Model is injected before the presenter. Both get() calls return the single memoized
      // instances, so the model seen by the dialog is the one the presenter was built with.
      DutyStatusChangeDialog_MembersInjector.injectModel(instance, (DutyStatusChangeModel) providerDutyStatusChangeModuleProvider.get());
      DutyStatusChangeDialog_MembersInjector.injectDutyStatusChangePresenter(instance, (DutyStatusChangeContract$Presenter) providerDutyStatusChangePresenterProvider.get());
      // Taken straight from the application component rather than memoized here, so its lifetime
      // is whatever that provider gives.
      DutyStatusChangeDialog_MembersInjector.injectVtLocalBroadcastEvents(instance, (VtLocalBroadcastEvents) applicationComponentImpl.providesVtLocalBroadcastEventsFactoryProvider.get());
      return instance;
    }
  }

  /**
   * Component for DriverAuthenticationDialog. It holds no providers of its own, so every member
   * comes from the application component and is resolved on each inject call.
   */
  private static final class DriverAuthenticationDialogComponentImpl implements DriverAuthenticationDialogComponent {
    private final ApplicationComponentImpl applicationComponentImpl;

    private final DriverAuthenticationDialogComponentImpl driverAuthenticationDialogComponentImpl = this;

    private DriverAuthenticationDialogComponentImpl(
        ApplicationComponentImpl applicationComponentImpl,
        DriverAuthenticationDialog dialog) {
      this.applicationComponentImpl = applicationComponentImpl;

    }

    @Override
    public void inject(DriverAuthenticationDialog dialog) {
      injectDriverAuthenticationDialog(dialog);
    }

    private DriverAuthenticationDialog injectDriverAuthenticationDialog(
        DriverAuthenticationDialog instance) {
      // Each get() here returns whatever the application-level provider supplies; nothing is
      // memoized at this level.
      DriverAuthenticationDialog_MembersInjector.injectAccountGeneral(instance, (AccountGeneral) applicationComponentImpl.providesAccountGeneralProvider.get());
      DriverAuthenticationDialog_MembersInjector.injectAccountPropertyUtil(instance, (AccountPropertyUtil) applicationComponentImpl.providesAccountPropertyUtilProvider.get());
      DriverAuthenticationDialog_MembersInjector.injectCredentialValidator(instance, (CredentialValidator) applicationComponentImpl.providesCredentialValidatorProvider.get());
      DriverAuthenticationDialog_MembersInjector.injectDevicePrefs(instance, (VtDevicePreferences) applicationComponentImpl.providesVtDevicePreferencesProvider.get());
      // The server authenticator comes from a method call on the application component rather than
      // a provider field, so it is obtained afresh on each injection.
      DriverAuthenticationDialog_MembersInjector.injectServerAuthenticator(instance, applicationComponentImpl.solnoNiaServerAuthenticator());
      DriverAuthenticationDialog_MembersInjector.injectUserPrefsDbHelper(instance, (UserPreferenceDbHelper) applicationComponentImpl.provideUserPreferenceDbHelperProvider.get());
      DriverAuthenticationDialog_MembersInjector.injectUserUtils(instance, (UserUtils) applicationComponentImpl.providesUserUtilsProvider.get());
      return instance;
    }
  }

  /**
   * Component for ZoneCycleSelectorDialog. Its presenter depends only on application-level
   * providers.
   */
  private static final class ZoneCycleSelectorDialogComponentImpl implements ZoneCycleSelectorDialogComponent {
    private final ApplicationComponentImpl applicationComponentImpl;

    private final ZoneCycleSelectorDialogComponentImpl zoneCycleSelectorDialogComponentImpl = this;

    private Provider providerZoneCycleSelectorPresenterProvider;

    private ZoneCycleSelectorDialogComponentImpl(
        ApplicationComponentImpl applicationComponentImpl,
        ZoneCycleSelectorDialog zoneCycleSelectorDialogArg) {
      this.applicationComponentImpl = applicationComponentImpl;

      initialize(zoneCycleSelectorDialogArg);
    }

    private void initialize(final ZoneCycleSelectorDialog zoneCycleSelectorDialogArg) {
      // Memoized, so one presenter is created per component instance, on first request.
      this.providerZoneCycleSelectorPresenterProvider = DoubleCheck.provider(ZoneCycleSelectorDialogModule_ProviderZoneCycleSelectorPresenterFactory.create(applicationComponentImpl.providesAccountPropertyUtilProvider, applicationComponentImpl.providesApplicationStateProvider, applicationComponentImpl.provideApplicationCoroutineScopeProvider, applicationComponentImpl.providesDriverDailyUtilProvider, applicationComponentImpl.provideEventFactoryProvider, applicationComponentImpl.providesSyncHelperProvider, applicationComponentImpl.providesVbusEventsFactoryProvider, applicationComponentImpl.providesVtDevicePreferencesProvider));
    }

    @Override
    public void inject(ZoneCycleSelectorDialog dialog) {
      injectZoneCycleSelectorDialog(dialog);
    }
  }
}
