/*
 * Supplies a DutyStatusChangeContract.Presenter by delegating to
 * DutyStatusChangeDialogModule.providerDutyStatusChangePresenter. Unlike the other inputs, the
 * model and event factory providers are handed over unresolved. The module method calls their
 * get() while building the presenter, so that step, not this factory, decides when those two
 * dependencies are obtained.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.drivertraq.dialogs.duty_status_change_dialog.DutyStatusChangeContract;
import com.solnonia.drivertraq.dialogs.duty_status_change_dialog.DutyStatusChangeModel;
import com.solnonia.vtlib.di.components.ApplicationComponent;
import com.solnonia.vtlib.events.EventFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class DutyStatusChangeDialogModule_ProviderDutyStatusChangePresenterFactory implements Factory<DutyStatusChangeContract.Presenter> {
  private final Provider<DutyStatusChangeContract.View> viewProvider;

  // These are kept as providers rather than values because the module method takes Provider
  // arguments for the model and the event factory.
  private final Provider<DutyStatusChangeModel> dutyStatusChangeModelProvider;

  private final Provider<EventFactory> eventFactoryProvider;

  private final Provider<ApplicationComponent> applicationComponentProvider;

  public DutyStatusChangeDialogModule_ProviderDutyStatusChangePresenterFactory(
      Provider<DutyStatusChangeContract.View> viewProvider,
      Provider<DutyStatusChangeModel> dutyStatusChangeModelProvider,
      Provider<EventFactory> eventFactoryProvider,
      Provider<ApplicationComponent> applicationComponentProvider) {
    this.viewProvider = viewProvider;
    this.dutyStatusChangeModelProvider = dutyStatusChangeModelProvider;
    this.eventFactoryProvider = eventFactoryProvider;
    this.applicationComponentProvider = applicationComponentProvider;
  }

  @Override
  public DutyStatusChangeContract.Presenter get() {
    // Only the view and the application component are resolved here. The model and event factory
    // providers pass through unchanged, so a new DutyStatusChangeModel can be obtained per
    // presenter when that provider yields new instances.
    return providerDutyStatusChangePresenter(viewProvider.get(), dutyStatusChangeModelProvider, eventFactoryProvider, applicationComponentProvider.get());
  }

  public static DutyStatusChangeDialogModule_ProviderDutyStatusChangePresenterFactory create(
      Provider<DutyStatusChangeContract.View> viewProvider,
      Provider<DutyStatusChangeModel> dutyStatusChangeModelProvider,
      Provider<EventFactory> eventFactoryProvider,
      Provider<ApplicationComponent> applicationComponentProvider) {
    return new DutyStatusChangeDialogModule_ProviderDutyStatusChangePresenterFactory(viewProvider, dutyStatusChangeModelProvider, eventFactoryProvider, applicationComponentProvider);
  }

  public static DutyStatusChangeContract.Presenter providerDutyStatusChangePresenter(
      DutyStatusChangeContract.View view,
      Provider<DutyStatusChangeModel> dutyStatusChangeModelProvider,
      Provider<EventFactory> eventFactoryProvider,
      ApplicationComponent applicationComponent) {
    // A null presenter from the module method becomes a NullPointerException instead of being
    // returned.
    return Preconditions.checkNotNullFromProvides(DutyStatusChangeDialogModule.providerDutyStatusChangePresenter(view, dutyStatusChangeModelProvider, eventFactoryProvider, applicationComponent));
  }
}
