/*
 * Supplies the off-duty deferral ViewModel, typed as the ViewModel base class, from
 * ApplicationState, DriverDailyUtil, EventFactory, the application CoroutineScope and VbusEvents.
 * It follows the same shape as the log fragment ViewModel factory: Providers are stored at
 * construction, resolved in get() and forwarded to a static method that calls AppModule and
 * rejects null. Its five dependencies are a subset of that factory's eight. The order differs,
 * though: CoroutineScope comes fourth here rather than second.
 */
package com.solnonia.vtlib.di.modules;

import androidx.lifecycle.ViewModel;

import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.util.DriverDailyUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class AppModule_ProvidesOffDutyDeferralViewModelFactory implements Factory<ViewModel> {
  private final Provider<ApplicationState> appStateProvider;

  private final Provider<DriverDailyUtil> driverDailyUtilProvider;

  private final Provider<EventFactory> eventFactoryProvider;

  private final Provider<CoroutineScope> applicationScopeProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  public AppModule_ProvidesOffDutyDeferralViewModelFactory(Provider<ApplicationState> appStateProvider,
      Provider<DriverDailyUtil> driverDailyUtilProvider,
      Provider<EventFactory> eventFactoryProvider,
      Provider<CoroutineScope> applicationScopeProvider, Provider<VbusEvents> vbusEventsProvider) {
    this.appStateProvider = appStateProvider;
    this.driverDailyUtilProvider = driverDailyUtilProvider;
    this.eventFactoryProvider = eventFactoryProvider;
    this.applicationScopeProvider = applicationScopeProvider;
    this.vbusEventsProvider = vbusEventsProvider;
  }

  @Override
  public ViewModel get() {
    // Each call resolves all five Providers again and asks AppModule for a new value; no instance
    // is held between calls.
    return providesOffDutyDeferralViewModel(appStateProvider.get(), driverDailyUtilProvider.get(), eventFactoryProvider.get(), applicationScopeProvider.get(), vbusEventsProvider.get());
  }

  public static AppModule_ProvidesOffDutyDeferralViewModelFactory create(
      Provider<ApplicationState> appStateProvider, Provider<DriverDailyUtil> driverDailyUtilProvider,
      Provider<EventFactory> eventFactoryProvider,
      Provider<CoroutineScope> applicationScopeProvider, Provider<VbusEvents> vbusEventsProvider) {
    return new AppModule_ProvidesOffDutyDeferralViewModelFactory(appStateProvider, driverDailyUtilProvider, eventFactoryProvider, applicationScopeProvider, vbusEventsProvider);
  }

  public static ViewModel providesOffDutyDeferralViewModel(ApplicationState appState,
      DriverDailyUtil driverDailyUtil, EventFactory eventFactory,
      CoroutineScope applicationScope, VbusEvents vbusEvents) {
    // Converts a null result from AppModule into a NullPointerException, so this binding never
    // hands out null.
    return Preconditions.checkNotNullFromProvides(AppModule.providesOffDutyDeferralViewModel(appState, driverDailyUtil, eventFactory, applicationScope, vbusEvents));
  }
}
