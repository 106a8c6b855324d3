package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.google.gson.Gson;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.di.factories.BroadcastHandlerFactory;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.provider.helper.AssetDbHelper;
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper;
import com.solnonia.vtlib.provider.helper.LoggedInUserDbHelper;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.DriverDailyUtil;
import com.solnonia.vtlib.util.EquipmentUtil;
import com.solnonia.vtlib.util.UserUtils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

/**
 * Supplies a BroadcastHandlerFactory; the class name doubles "Factory" because the provided type
 * is itself a factory. Fourteen dependencies are held as providers.
 */
public final class AppModule_ProvideBroadcastHandlerFactoryFactory implements Factory<BroadcastHandlerFactory> {
  private final Provider<Context> contextProvider;

  private final Provider<ApplicationState> appStateProvider;

  private final Provider<CoroutineScope> applicationScopeProvider;

  private final Provider<AccountPropertyUtil> accountPropUtilProvider;

  private final Provider<AssetDbHelper> assetDbHelperProvider;

  private final Provider<LoggedInUserDbHelper> loggedInUserDbHelperProvider;

  private final Provider<EquipmentUtil> equipmentUtilProvider;

  private final Provider<EventFactory> eventFactoryProvider;

  private final Provider<DriverDailyUtil> driverDailyUtilProvider;

  private final Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider;

  private final Provider<UserUtils> userUtilsProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<SyncHelper> syncHelperProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  /**
   * All fourteen parameter types are distinct. Reordering them cannot silently pass the wrong
   * dependency, because a mismatch is a compile error.
   */
  public AppModule_ProvideBroadcastHandlerFactoryFactory(Provider<Context> contextProvider,
      Provider<ApplicationState> appStateProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<AccountPropertyUtil> accountPropUtilProvider,
      Provider<AssetDbHelper> assetDbHelperProvider,
      Provider<LoggedInUserDbHelper> loggedInUserDbHelperProvider,
      Provider<EquipmentUtil> equipmentUtilProvider, Provider<EventFactory> eventFactoryProvider,
      Provider<DriverDailyUtil> driverDailyUtilProvider,
      Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider,
      Provider<UserUtils> userUtilsProvider, Provider<Gson> gsonProvider,
      Provider<SyncHelper> syncHelperProvider, Provider<VbusEvents> vbusEventsProvider) {
    this.contextProvider = contextProvider;
    this.appStateProvider = appStateProvider;
    this.applicationScopeProvider = applicationScopeProvider;
    this.accountPropUtilProvider = accountPropUtilProvider;
    this.assetDbHelperProvider = assetDbHelperProvider;
    this.loggedInUserDbHelperProvider = loggedInUserDbHelperProvider;
    this.equipmentUtilProvider = equipmentUtilProvider;
    this.eventFactoryProvider = eventFactoryProvider;
    this.driverDailyUtilProvider = driverDailyUtilProvider;
    this.driverHistoryDbHelperProvider = driverHistoryDbHelperProvider;
    this.userUtilsProvider = userUtilsProvider;
    this.gsonProvider = gsonProvider;
    this.syncHelperProvider = syncHelperProvider;
    this.vbusEventsProvider = vbusEventsProvider;
  }

  @Override
  public BroadcastHandlerFactory get() {
    // Every call resolves all fourteen providers in order and rebuilds the handler factory through
    // the module method. No instance is cached here.
    return provideBroadcastHandlerFactory(contextProvider.get(), appStateProvider.get(), applicationScopeProvider.get(), accountPropUtilProvider.get(), assetDbHelperProvider.get(), loggedInUserDbHelperProvider.get(), equipmentUtilProvider.get(), eventFactoryProvider.get(), driverDailyUtilProvider.get(), driverHistoryDbHelperProvider.get(), userUtilsProvider.get(), gsonProvider.get(), syncHelperProvider.get(), vbusEventsProvider.get());
  }

  public static AppModule_ProvideBroadcastHandlerFactoryFactory create(
      Provider<Context> contextProvider, Provider<ApplicationState> appStateProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<AccountPropertyUtil> accountPropUtilProvider,
      Provider<AssetDbHelper> assetDbHelperProvider,
      Provider<LoggedInUserDbHelper> loggedInUserDbHelperProvider,
      Provider<EquipmentUtil> equipmentUtilProvider, Provider<EventFactory> eventFactoryProvider,
      Provider<DriverDailyUtil> driverDailyUtilProvider,
      Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider,
      Provider<UserUtils> userUtilsProvider, Provider<Gson> gsonProvider,
      Provider<SyncHelper> syncHelperProvider, Provider<VbusEvents> vbusEventsProvider) {
    // Only wraps the providers. Creating this factory builds none of the fourteen dependencies.
    return new AppModule_ProvideBroadcastHandlerFactoryFactory(contextProvider, appStateProvider, applicationScopeProvider, accountPropUtilProvider, assetDbHelperProvider, loggedInUserDbHelperProvider, equipmentUtilProvider, eventFactoryProvider, driverDailyUtilProvider, driverHistoryDbHelperProvider, userUtilsProvider, gsonProvider, syncHelperProvider, vbusEventsProvider);
  }

  /**
   * Static entry point for callers that already hold every dependency. It skips the providers
   * entirely.
   */
  public static BroadcastHandlerFactory provideBroadcastHandlerFactory(Context context,
      ApplicationState appState, CoroutineScope applicationScope,
      AccountPropertyUtil accountPropUtil, AssetDbHelper assetDbHelper,
      LoggedInUserDbHelper loggedInUserDbHelper, EquipmentUtil equipmentUtil,
      EventFactory eventFactory, DriverDailyUtil driverDailyUtil,
      DriverHistoryDbHelper driverHistoryDbHelper, UserUtils userUtils, Gson gson,
      SyncHelper syncHelper, VbusEvents vbusEvents) {
    // If the module method returns null, this throws NullPointerException instead of returning it.
    return Preconditions.checkNotNullFromProvides(AppModule.provideBroadcastHandlerFactory(context, appState, applicationScope, accountPropUtil, assetDbHelper, loggedInUserDbHelper, equipmentUtil, eventFactory, driverDailyUtil, driverHistoryDbHelper, userUtils, gson, syncHelper, vbusEvents));
  }
}
