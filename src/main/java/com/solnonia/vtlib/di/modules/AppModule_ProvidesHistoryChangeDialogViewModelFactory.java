/*
 * Supplies a ViewModel, typed only as the base ViewModel class, by resolving twelve dependencies
 * and passing them to AppModule.providesHistoryChangeDialogViewModel. The dependencies include the
 * Context, application state, daily and equipment utilities, account properties, state-boundary
 * lookup, sync helper, device preferences, event factory, application scope and event stream. The
 * constructor or create captures the Providers; each get() resolves every one of them and runs the
 * module method again, so every call can yield a different ViewModel. Unlike the DVIR and
 * equipment factories, no Provider is passed through unresolved here, so all twelve dependencies
 * must be obtainable at the moment get() runs.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import androidx.lifecycle.ViewModel;

import com.solnonia.geospatial.StateBoundariesUtil;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.events.EldEventActions;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.DriverDailyUtil;
import com.solnonia.vtlib.util.EquipmentUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class AppModule_ProvidesHistoryChangeDialogViewModelFactory implements Factory<ViewModel> {
  private final Provider<Context> contextProvider;

  private final Provider<ApplicationState> appStateProvider;

  private final Provider<DriverDailyUtil> driverDailyUtilProvider;

  private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;

  private final Provider<EldEventActions> eldEventActionsProvider;

  /**
   * EquipmentUtil is itself produced by another AppModule binding, so resolving this Provider can
   * trigger building an EquipmentUtil with all of its own dependencies during get().
   */
  private final Provider<EquipmentUtil> equipmentUtilProvider;

  private final Provider<StateBoundariesUtil> stateBoundariesUtilProvider;

  private final Provider<SyncHelper> syncHelperProvider;

  private final Provider<VtDevicePreferences> devicePreferencesProvider;

  private final Provider<EventFactory> eventFactoryProvider;

  private final Provider<CoroutineScope> applicationScopeProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  /**
   * Parameters are stored one-to-one in the same order get() reads them; any reordering must be
   * mirrored in create and in the call inside get() or dependencies will be swapped.
   */
  public AppModule_ProvidesHistoryChangeDialogViewModelFactory(
      Provider<Context> contextProvider, Provider<ApplicationState> appStateProvider,
      Provider<DriverDailyUtil> driverDailyUtilProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<EldEventActions> eldEventActionsProvider,
      Provider<EquipmentUtil> equipmentUtilProvider,
      Provider<StateBoundariesUtil> stateBoundariesUtilProvider,
      Provider<SyncHelper> syncHelperProvider, Provider<VtDevicePreferences> devicePreferencesProvider,
      Provider<EventFactory> eventFactoryProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<VbusEvents> vbusEventsProvider) {
    this.contextProvider = contextProvider;
    this.appStateProvider = appStateProvider;
    this.driverDailyUtilProvider = driverDailyUtilProvider;
    this.accountPropertyUtilProvider = accountPropertyUtilProvider;
    this.eldEventActionsProvider = eldEventActionsProvider;
    this.equipmentUtilProvider = equipmentUtilProvider;
    this.stateBoundariesUtilProvider = stateBoundariesUtilProvider;
    this.syncHelperProvider = syncHelperProvider;
    this.devicePreferencesProvider = devicePreferencesProvider;
    this.eventFactoryProvider = eventFactoryProvider;
    this.applicationScopeProvider = applicationScopeProvider;
    this.vbusEventsProvider = vbusEventsProvider;
  }

  @Override
  public ViewModel get() {
    // Resolves all twelve Providers eagerly and left to right before the module method runs; a
    // failure in any Provider aborts the call before AppModule is reached.
    return providesHistoryChangeDialogViewModel(contextProvider.get(), appStateProvider.get(), driverDailyUtilProvider.get(), accountPropertyUtilProvider.get(), eldEventActionsProvider.get(), equipmentUtilProvider.get(), stateBoundariesUtilProvider.get(), syncHelperProvider.get(), devicePreferencesProvider.get(), eventFactoryProvider.get(), applicationScopeProvider.get(), vbusEventsProvider.get());
  }

  /**
   * Convenience factory method identical to the constructor; each call creates a separate factory
   * holding the given Providers.
   */
  public static AppModule_ProvidesHistoryChangeDialogViewModelFactory create(
      Provider<Context> contextProvider, Provider<ApplicationState> appStateProvider,
      Provider<DriverDailyUtil> driverDailyUtilProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<EldEventActions> eldEventActionsProvider,
      Provider<EquipmentUtil> equipmentUtilProvider,
      Provider<StateBoundariesUtil> stateBoundariesUtilProvider,
      Provider<SyncHelper> syncHelperProvider, Provider<VtDevicePreferences> devicePreferencesProvider,
      Provider<EventFactory> eventFactoryProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<VbusEvents> vbusEventsProvider) {
    return new AppModule_ProvidesHistoryChangeDialogViewModelFactory(contextProvider, appStateProvider, driverDailyUtilProvider, accountPropertyUtilProvider, eldEventActionsProvider, equipmentUtilProvider, stateBoundariesUtilProvider, syncHelperProvider, devicePreferencesProvider, eventFactoryProvider, applicationScopeProvider, vbusEventsProvider);
  }

  public static ViewModel providesHistoryChangeDialogViewModel(Context context,
      ApplicationState appState, DriverDailyUtil driverDailyUtil,
      AccountPropertyUtil accountPropertyUtil, EldEventActions eldEventActions,
      EquipmentUtil equipmentUtil, StateBoundariesUtil stateBoundariesUtil, SyncHelper syncHelper,
      VtDevicePreferences devicePreferences, EventFactory eventFactory, CoroutineScope applicationScope,
      VbusEvents vbusEvents) {
    // checkNotNullFromProvides guarantees a non-null ViewModel: a null from
    // AppModule.providesHistoryChangeDialogViewModel throws a NullPointerException here instead of
    // reaching the caller.
    return Preconditions.checkNotNullFromProvides(AppModule.providesHistoryChangeDialogViewModel(context, appState, driverDailyUtil, accountPropertyUtil, eldEventActions, equipmentUtil, stateBoundariesUtil, syncHelper, devicePreferences, eventFactory, applicationScope, vbusEvents));
  }
}
