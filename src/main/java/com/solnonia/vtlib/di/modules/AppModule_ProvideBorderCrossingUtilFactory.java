/*
 * Dagger factory that assembles a BorderCrossingUtil from eleven dependencies, ranging from the
 * application context, account properties and device preferences to state boundary lookups, event
 * creation, driver status sending and sync. The component builds the factory with create(), which
 * only stores the providers. Each get() then resolves all eleven in the static method's parameter
 * order and delegates to AppModule.provideBorderCrossingUtil. The static helper ensures the module
 * never hands back null.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import com.solnonia.geospatial.StateBoundariesUtil;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.services.service_driver_status.DriverStatusSender;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.BorderCrossingUtil;
import com.solnonia.vtlib.util.DriverDailyUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class AppModule_ProvideBorderCrossingUtilFactory implements Factory<BorderCrossingUtil> {

  /**
   * Every field holds a Provider rather than the dependency itself, so nothing is constructed
   * until get() runs.
   */
  private final Provider<Context> appContextProvider;
  private final Provider<AccountPropertyUtil> acctPropUtilsProvider;

  private final Provider<ApplicationState> appStateProvider;

  private final Provider<CoroutineScope> applicationScopeProvider;

  private final Provider<VtDevicePreferences> devicePreferencesProvider;

  private final Provider<DriverDailyUtil> driverDailyUtilProvider;

  private final Provider<DriverStatusSender> driverStatusSenderProvider;

  private final Provider<EventFactory> eventFactoryProvider;

  private final Provider<ActivityInitializerFactory> activityInitializerFactoryProvider;

  private final Provider<StateBoundariesUtil> stateBoundariesUtilProvider;

  private final Provider<SyncHelper> syncHelperProvider;

  /**
   * Each parameter type is distinct, so a reordering mistake between create(), this constructor
   * and get() fails to compile rather than silently wiring the wrong provider.
   */
  public AppModule_ProvideBorderCrossingUtilFactory(Provider<Context> appContextProvider, Provider<AccountPropertyUtil> acctPropUtilsProvider,
      Provider<ApplicationState> appStateProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<VtDevicePreferences> devicePreferencesProvider,
      Provider<DriverDailyUtil> driverDailyUtilProvider,
      Provider<DriverStatusSender> driverStatusSenderProvider,
      Provider<EventFactory> eventFactoryProvider,
      Provider<ActivityInitializerFactory> activityInitializerFactoryProvider,
      Provider<StateBoundariesUtil> stateBoundariesUtilProvider,
      Provider<SyncHelper> syncHelperProvider) {
    // These assignments only capture the providers and invoke none of them, so no dependency is
    // created while the graph is being wired.
    this.appContextProvider = appContextProvider;
    this.acctPropUtilsProvider = acctPropUtilsProvider;
    this.appStateProvider = appStateProvider;
    this.applicationScopeProvider = applicationScopeProvider;
    this.devicePreferencesProvider = devicePreferencesProvider;
    this.driverDailyUtilProvider = driverDailyUtilProvider;
    this.driverStatusSenderProvider = driverStatusSenderProvider;
    this.eventFactoryProvider = eventFactoryProvider;
    this.activityInitializerFactoryProvider = activityInitializerFactoryProvider;
    this.stateBoundariesUtilProvider = stateBoundariesUtilProvider;
    this.syncHelperProvider = syncHelperProvider;
  }

  @Override
  public BorderCrossingUtil get() {
    // Each call resolves all eleven providers and keeps no reference to the result; any single
    // shared BorderCrossingUtil has to come from scoping in the component.
    return provideBorderCrossingUtil(appContextProvider.get(), acctPropUtilsProvider.get(), appStateProvider.get(), applicationScopeProvider.get(), devicePreferencesProvider.get(), driverDailyUtilProvider.get(), driverStatusSenderProvider.get(), eventFactoryProvider.get(), activityInitializerFactoryProvider.get(), stateBoundariesUtilProvider.get(), syncHelperProvider.get());
  }

  /**
   * Static entry point for the component; it creates a fresh factory each time and performs no
   * dependency lookups.
   */
  public static AppModule_ProvideBorderCrossingUtilFactory create(
      Provider<Context> appContextProvider, Provider<AccountPropertyUtil> acctPropUtilsProvider, Provider<ApplicationState> appStateProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<VtDevicePreferences> devicePreferencesProvider,
      Provider<DriverDailyUtil> driverDailyUtilProvider,
      Provider<DriverStatusSender> driverStatusSenderProvider,
      Provider<EventFactory> eventFactoryProvider,
      Provider<ActivityInitializerFactory> activityInitializerFactoryProvider,
      Provider<StateBoundariesUtil> stateBoundariesUtilProvider,
      Provider<SyncHelper> syncHelperProvider) {
    return new AppModule_ProvideBorderCrossingUtilFactory(appContextProvider, acctPropUtilsProvider, appStateProvider, applicationScopeProvider, devicePreferencesProvider, driverDailyUtilProvider, driverStatusSenderProvider, eventFactoryProvider, activityInitializerFactoryProvider, stateBoundariesUtilProvider, syncHelperProvider);
  }

  /**
   * Exposed so the component can pass already-resolved values without going through a factory
   * instance.
   */
  public static BorderCrossingUtil provideBorderCrossingUtil(Context appContext, AccountPropertyUtil acctPropUtils,
      ApplicationState appState, CoroutineScope applicationScope,
      VtDevicePreferences devicePreferences, DriverDailyUtil driverDailyUtil,
      DriverStatusSender driverStatusSender, EventFactory eventFactory,
      ActivityInitializerFactory activityInitializerFactory,
      StateBoundariesUtil stateBoundariesUtil, SyncHelper syncHelper) {
    // checkNotNullFromProvides throws NullPointerException when AppModule returns null, so a
    // BorderCrossingUtil from this binding is never null.
    return Preconditions.checkNotNullFromProvides(AppModule.provideBorderCrossingUtil(appContext, acctPropUtils, appState, applicationScope, devicePreferences, driverDailyUtil, driverStatusSender, eventFactory, activityInitializerFactory, stateBoundariesUtil, syncHelper));
  }
}
