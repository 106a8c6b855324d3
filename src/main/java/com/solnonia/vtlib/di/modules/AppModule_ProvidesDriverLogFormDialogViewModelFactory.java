/*
 * Supplies the driver log form dialog ViewModel by resolving six dependencies on each get(): a
 * Context, DriverDailyUtil, EventFactory, VbusEvents, ApplicationState and a CoroutineScope. These
 * go to AppModule.providesDriverLogFormDialogViewModel and the result is null-checked before it is
 * returned. The return type is the base ViewModel, so the concrete class is not visible to callers
 * without a cast.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import androidx.lifecycle.ViewModel;

import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.util.DriverDailyUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class AppModule_ProvidesDriverLogFormDialogViewModelFactory implements Factory<ViewModel> {
  /**
   * The type is plain Context, and nothing in this factory checks which kind of Context the
   * provider supplies.
   */
  private final Provider<Context> appContextProvider;

  private final Provider<DriverDailyUtil> driverDailyUtilProvider;

  private final Provider<EventFactory> eventFactoryProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  private final Provider<ApplicationState> appStateProvider;

  private final Provider<CoroutineScope> applicationScopeProvider;

  public AppModule_ProvidesDriverLogFormDialogViewModelFactory(Provider<Context> appContextProvider,
      Provider<DriverDailyUtil> driverDailyUtilProvider, Provider<EventFactory> eventFactoryProvider,
      Provider<VbusEvents> vbusEventsProvider, Provider<ApplicationState> appStateProvider,
      Provider<CoroutineScope> applicationScopeProvider) {
    this.appContextProvider = appContextProvider;
    this.driverDailyUtilProvider = driverDailyUtilProvider;
    this.eventFactoryProvider = eventFactoryProvider;
    this.vbusEventsProvider = vbusEventsProvider;
    this.appStateProvider = appStateProvider;
    this.applicationScopeProvider = applicationScopeProvider;
  }

  @Override
  public ViewModel get() {
    // Arguments evaluate left to right, so appContext is obtained first and the scope last. If
    // DriverDailyUtil's provider throws, EventFactory, VbusEvents, state and scope are never
    // requested and no ViewModel is built.
    return providesDriverLogFormDialogViewModel(appContextProvider.get(), driverDailyUtilProvider.get(), eventFactoryProvider.get(), vbusEventsProvider.get(), appStateProvider.get(), applicationScopeProvider.get());
  }

  public static AppModule_ProvidesDriverLogFormDialogViewModelFactory create(
      Provider<Context> appContextProvider, Provider<DriverDailyUtil> driverDailyUtilProvider,
      Provider<EventFactory> eventFactoryProvider, Provider<VbusEvents> vbusEventsProvider,
      Provider<ApplicationState> appStateProvider,
      Provider<CoroutineScope> applicationScopeProvider) {
    return new AppModule_ProvidesDriverLogFormDialogViewModelFactory(appContextProvider, driverDailyUtilProvider, eventFactoryProvider, vbusEventsProvider, appStateProvider, applicationScopeProvider);
  }

  public static ViewModel providesDriverLogFormDialogViewModel(Context appContext,
      DriverDailyUtil driverDailyUtil, EventFactory eventFactory, VbusEvents vbusEvents,
      ApplicationState appState, CoroutineScope applicationScope) {
    // Throws a NullPointerException when the module returns null, so this path never hands out a
    // null ViewModel.
    return Preconditions.checkNotNullFromProvides(AppModule.providesDriverLogFormDialogViewModel(appContext, driverDailyUtil, eventFactory, vbusEvents, appState, applicationScope));
  }
}
