/*
 * Supplies ZoneCycleSelectorPresenter instances to the graph. The factory holds one Provider per
 * input, and get() resolves all eight and forwards them to the static
 * providerZoneCycleSelectorPresenter. That method calls the module method and checks the result
 * for null. create() and the constructor take the same providers in the same order, and that order
 * must match the module method's parameters.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.drivertraq.dialogs.country_cycle_selector_dialog.ZoneCycleSelectorPresenter;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.DriverDailyUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class ZoneCycleSelectorDialogModule_ProviderZoneCycleSelectorPresenterFactory implements Factory<ZoneCycleSelectorPresenter> {
  /**
   * Only the providers are stored, not the objects they yield. Every get() asks each provider
   * again and uses whatever that provider returns at that time.
   */
  private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;

  private final Provider<ApplicationState> applicationStateProvider;

  private final Provider<CoroutineScope> applicationScopeProvider;

  private final Provider<DriverDailyUtil> driverDailyUtilProvider;

  private final Provider<EventFactory> eventFactoryProvider;

  private final Provider<SyncHelper> syncHelperProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  private final Provider<VtDevicePreferences> devicePrefsProvider;

  public ZoneCycleSelectorDialogModule_ProviderZoneCycleSelectorPresenterFactory(
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<ApplicationState> applicationStateProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<DriverDailyUtil> driverDailyUtilProvider,
      Provider<EventFactory> eventFactoryProvider, Provider<SyncHelper> syncHelperProvider,
      Provider<VbusEvents> vbusEventsProvider,
      Provider<VtDevicePreferences> devicePrefsProvider) {
    // The providers are stored without being called or checked for null, so a null provider fails
    // only when get() runs.
    this.accountPropertyUtilProvider = accountPropertyUtilProvider;
    this.applicationStateProvider = applicationStateProvider;
    this.applicationScopeProvider = applicationScopeProvider;
    this.driverDailyUtilProvider = driverDailyUtilProvider;
    this.eventFactoryProvider = eventFactoryProvider;
    this.syncHelperProvider = syncHelperProvider;
    this.vbusEventsProvider = vbusEventsProvider;
    this.devicePrefsProvider = devicePrefsProvider;
  }

  @Override
  public ZoneCycleSelectorPresenter get() {
    // Providers are resolved left to right in parameter order, eight calls per request. A new
    // presenter is built each time, so a caller that wants one instance must keep the result.
    return providerZoneCycleSelectorPresenter(accountPropertyUtilProvider.get(), applicationStateProvider.get(), applicationScopeProvider.get(), driverDailyUtilProvider.get(), eventFactoryProvider.get(), syncHelperProvider.get(), vbusEventsProvider.get(), devicePrefsProvider.get());
  }

  /**
   * Takes the same eight providers as the constructor, in the same order, and returns a new
   * factory wrapping them.
   */
  public static ZoneCycleSelectorDialogModule_ProviderZoneCycleSelectorPresenterFactory create(
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<ApplicationState> applicationStateProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<DriverDailyUtil> driverDailyUtilProvider,
      Provider<EventFactory> eventFactoryProvider, Provider<SyncHelper> syncHelperProvider,
      Provider<VbusEvents> vbusEventsProvider,
      Provider<VtDevicePreferences> devicePrefsProvider) {
    return new ZoneCycleSelectorDialogModule_ProviderZoneCycleSelectorPresenterFactory(accountPropertyUtilProvider, applicationStateProvider, applicationScopeProvider, driverDailyUtilProvider, eventFactoryProvider, syncHelperProvider, vbusEventsProvider, devicePrefsProvider);
  }

  public static ZoneCycleSelectorPresenter providerZoneCycleSelectorPresenter(
      AccountPropertyUtil accountPropertyUtil, ApplicationState applicationState,
      CoroutineScope applicationScope, DriverDailyUtil driverDailyUtil, EventFactory eventFactory,
      SyncHelper syncHelper, VbusEvents vbusEvents, VtDevicePreferences devicePrefs) {
    // checkNotNullFromProvides throws a NullPointerException only when the module returns null.
    // The eight inputs are passed through unchecked to the module method.
    return Preconditions.checkNotNullFromProvides(ZoneCycleSelectorDialogModule.providerZoneCycleSelectorPresenter(accountPropertyUtil, applicationState, applicationScope, driverDailyUtil, eventFactory, syncHelper, vbusEvents, devicePrefs));
  }
}
