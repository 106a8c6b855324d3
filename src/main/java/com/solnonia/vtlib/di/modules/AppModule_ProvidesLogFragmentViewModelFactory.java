/*
 * Supplies a ViewModel for the log fragment by resolving eight dependencies and passing them to
 * AppModule.providesLogFragmentViewModel. The dependencies include ApplicationState, the
 * application CoroutineScope, DriverStatusSender, EldEventActions and VbusEvents. The binding's
 * type is the ViewModel base class, so anything injected from it sees the value only as ViewModel.
 * Providers are kept unresolved until get(). The static method does the AppModule call and the
 * null check, and get() only gathers the arguments for it.
 */
package com.solnonia.vtlib.di.modules;

import androidx.lifecycle.ViewModel;

import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.events.EldEventActions;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.services.service_driver_status.DriverStatusSender;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.DriverDailyUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

/**
 * Implements Factory<ViewModel> rather than naming a concrete ViewModel subclass, so it is
 * type-compatible with the off-duty deferral factory and can be used wherever a
 * Provider<ViewModel> is accepted.
 */
public final class AppModule_ProvidesLogFragmentViewModelFactory implements Factory<ViewModel> {
  private final Provider<ApplicationState> appStateProvider;

  private final Provider<CoroutineScope> applicationScopeProvider;

  private final Provider<DriverDailyUtil> driverDailyUtilProvider;

  private final Provider<DriverStatusSender> driverStatusSenderProvider;

  private final Provider<EldEventActions> eldEventActionsProvider;

  private final Provider<EventFactory> eventFactoryProvider;

  private final Provider<SyncHelper> syncHelperProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  public AppModule_ProvidesLogFragmentViewModelFactory(Provider<ApplicationState> appStateProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<DriverDailyUtil> driverDailyUtilProvider,
      Provider<DriverStatusSender> driverStatusSenderProvider,
      Provider<EldEventActions> eldEventActionsProvider,
      Provider<EventFactory> eventFactoryProvider, Provider<SyncHelper> syncHelperProvider,
      Provider<VbusEvents> vbusEventsProvider) {
    this.appStateProvider = appStateProvider;
    this.applicationScopeProvider = applicationScopeProvider;
    this.driverDailyUtilProvider = driverDailyUtilProvider;
    this.driverStatusSenderProvider = driverStatusSenderProvider;
    this.eldEventActionsProvider = eldEventActionsProvider;
    this.eventFactoryProvider = eventFactoryProvider;
    this.syncHelperProvider = syncHelperProvider;
    this.vbusEventsProvider = vbusEventsProvider;
  }

  @Override
  public ViewModel get() {
    // Resolves all eight Providers in constructor order and makes a fresh AppModule call on every
    // get(). This class keeps no ViewModel between calls.
    return providesLogFragmentViewModel(appStateProvider.get(), applicationScopeProvider.get(), driverDailyUtilProvider.get(), driverStatusSenderProvider.get(), eldEventActionsProvider.get(), eventFactoryProvider.get(), syncHelperProvider.get(), vbusEventsProvider.get());
  }

  public static AppModule_ProvidesLogFragmentViewModelFactory create(
      Provider<ApplicationState> appStateProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<DriverDailyUtil> driverDailyUtilProvider,
      Provider<DriverStatusSender> driverStatusSenderProvider,
      Provider<EldEventActions> eldEventActionsProvider,
      Provider<EventFactory> eventFactoryProvider, Provider<SyncHelper> syncHelperProvider,
      Provider<VbusEvents> vbusEventsProvider) {
    return new AppModule_ProvidesLogFragmentViewModelFactory(appStateProvider, applicationScopeProvider, driverDailyUtilProvider, driverStatusSenderProvider, eldEventActionsProvider, eventFactoryProvider, syncHelperProvider, vbusEventsProvider);
  }

  /**
   * The eight parameters follow the constructor's order, and since all their types are distinct,
   * swapping two arguments would not compile.
   */
  public static ViewModel providesLogFragmentViewModel(ApplicationState appState, CoroutineScope applicationScope,
      DriverDailyUtil driverDailyUtil, DriverStatusSender driverStatusSender,
      EldEventActions eldEventActions, EventFactory eventFactory, SyncHelper syncHelper,
      VbusEvents vbusEvents) {
    // A null ViewModel from AppModule is rejected with a NullPointerException, so get() never
    // returns null.
    return Preconditions.checkNotNullFromProvides(AppModule.providesLogFragmentViewModel(appState, applicationScope, driverDailyUtil, driverStatusSender, eldEventActions, eventFactory, syncHelper, vbusEvents));
  }
}
