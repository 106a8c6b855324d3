/*
 * Dagger factory that produces a BroadcastHandlerFactory, gathering fifteen dependencies: the app
 * context and application state, the application CoroutineScope, account and user utilities, four
 * Room DAOs for assets, ELD malfunctions, logged-in users and driver history, equipment and driver
 * daily helpers, event creation, Gson, sync and the VbusEvents stream. The component calls
 * create() to capture the providers without resolving any of them. Each get() resolves all fifteen
 * and passes them, in the static method's parameter order, to
 * AppModule.provideBroadcastHandlerFactory. The static helper rejects a null result, so the
 * binding never yields null.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.google.gson.Gson;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.di.factories.BroadcastHandlerFactory;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.room.dao.AssetDao;
import com.solnonia.vtlib.room.dao.DriverHistoryDao;
import com.solnonia.vtlib.room.dao.EldMalfunctionDao;
import com.solnonia.vtlib.room.dao.LoggedInUserDao;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.DriverDailyUtil;
import com.solnonia.vtlib.util.EquipmentUtil;
import com.solnonia.vtlib.util.UserUtils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class AppModule_ProvideBroadcastHandlerFactoryFactory implements Factory<BroadcastHandlerFactory> {
  /**
   * Fields hold Providers so that no dependency is built when this factory is constructed, only
   * when get() is invoked.
   */
  private final Provider<Context> contextProvider;

  private final Provider<ApplicationState> appStateProvider;

  private final Provider<CoroutineScope> applicationScopeProvider;

  private final Provider<AccountPropertyUtil> accountPropUtilProvider;

  private final Provider<AssetDao> assetDaoProvider;

  private final Provider<EldMalfunctionDao> eldMalfunctionDaoProvider;

  private final Provider<LoggedInUserDao> loggedInUserDaoProvider;

  private final Provider<EquipmentUtil> equipmentUtilProvider;

  private final Provider<EventFactory> eventFactoryProvider;

  private final Provider<DriverDailyUtil> driverDailyUtilProvider;

  private final Provider<DriverHistoryDao> driverHistoryDaoProvider;

  private final Provider<UserUtils> userUtilsProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<SyncHelper> syncHelperProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  /**
   * All fifteen parameter types are distinct, so a swapped argument in create() or in the
   * component's call fails to compile instead of wiring the wrong provider.
   */
  public AppModule_ProvideBroadcastHandlerFactoryFactory(Provider<Context> contextProvider,
      Provider<ApplicationState> appStateProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<AccountPropertyUtil> accountPropUtilProvider,
      Provider<AssetDao> assetDaoProvider,
      Provider<EldMalfunctionDao> eldMalfunctionDaoProvider, Provider<LoggedInUserDao> loggedInUserDaoProvider,
      Provider<EquipmentUtil> equipmentUtilProvider, Provider<EventFactory> eventFactoryProvider,
      Provider<DriverDailyUtil> driverDailyUtilProvider,
      Provider<DriverHistoryDao> driverHistoryDaoProvider,
      Provider<UserUtils> userUtilsProvider, Provider<Gson> gsonProvider,
      Provider<SyncHelper> syncHelperProvider, Provider<VbusEvents> vbusEventsProvider) {
    // Assignment order differs from the parameter list, which has no effect because each line
    // simply stores one final field; only the pairing of each parameter with its field matters.
    this.eldMalfunctionDaoProvider = eldMalfunctionDaoProvider;
    this.contextProvider = contextProvider;
    this.appStateProvider = appStateProvider;
    this.applicationScopeProvider = applicationScopeProvider;
    this.accountPropUtilProvider = accountPropUtilProvider;
    this.assetDaoProvider = assetDaoProvider;
    this.loggedInUserDaoProvider = loggedInUserDaoProvider;
    this.equipmentUtilProvider = equipmentUtilProvider;
    this.eventFactoryProvider = eventFactoryProvider;
    this.driverDailyUtilProvider = driverDailyUtilProvider;
    this.driverHistoryDaoProvider = driverHistoryDaoProvider;
    this.userUtilsProvider = userUtilsProvider;
    this.gsonProvider = gsonProvider;
    this.syncHelperProvider = syncHelperProvider;
    this.vbusEventsProvider = vbusEventsProvider;
  }

  @Override
  public BroadcastHandlerFactory get() {
    // Resolves every provider on each call and keeps no reference to the returned factory; any
    // reuse of a single BroadcastHandlerFactory has to come from scoping in the component, not
    // from this class.
    return provideBroadcastHandlerFactory(contextProvider.get(), appStateProvider.get(), applicationScopeProvider.get(), accountPropUtilProvider.get(), assetDaoProvider.get(), eldMalfunctionDaoProvider.get(), loggedInUserDaoProvider.get(), equipmentUtilProvider.get(), eventFactoryProvider.get(), driverDailyUtilProvider.get(), driverHistoryDaoProvider.get(), userUtilsProvider.get(), gsonProvider.get(), syncHelperProvider.get(), vbusEventsProvider.get());
  }

  /**
   * Static creation point for the component; returns a new factory instance on each call and
   * touches none of the providers.
   */
  public static AppModule_ProvideBroadcastHandlerFactoryFactory create(
      Provider<Context> contextProvider, Provider<ApplicationState> appStateProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<AccountPropertyUtil> accountPropUtilProvider,
      Provider<AssetDao> assetDaoProvider,
      Provider<EldMalfunctionDao> eldMalfunctionDaoProvider, Provider<LoggedInUserDao> loggedInUserDaoProvider,
      Provider<EquipmentUtil> equipmentUtilProvider, Provider<EventFactory> eventFactoryProvider,
      Provider<DriverDailyUtil> driverDailyUtilProvider,
      Provider<DriverHistoryDao> driverHistoryDaoProvider,
      Provider<UserUtils> userUtilsProvider, Provider<Gson> gsonProvider,
      Provider<SyncHelper> syncHelperProvider, Provider<VbusEvents> vbusEventsProvider) {
    return new AppModule_ProvideBroadcastHandlerFactoryFactory(contextProvider, appStateProvider, applicationScopeProvider, accountPropUtilProvider, assetDaoProvider, eldMalfunctionDaoProvider, loggedInUserDaoProvider, equipmentUtilProvider, eventFactoryProvider, driverDailyUtilProvider, driverHistoryDaoProvider, userUtilsProvider, gsonProvider, syncHelperProvider, vbusEventsProvider);
  }

  /**
   * Lets generated component code supply already-resolved dependencies directly, bypassing the
   * Provider indirection used by get().
   */
  public static BroadcastHandlerFactory provideBroadcastHandlerFactory(Context context,
      ApplicationState appState, CoroutineScope applicationScope,
      AccountPropertyUtil accountPropUtil, AssetDao assetDao,
      EldMalfunctionDao eldMalfunctionDao, LoggedInUserDao loggedInUserDao, EquipmentUtil equipmentUtil,
      EventFactory eventFactory, DriverDailyUtil driverDailyUtil,
      DriverHistoryDao driverHistoryDao, UserUtils userUtils, Gson gson,
      SyncHelper syncHelper, VbusEvents vbusEvents) {
    // A null return from AppModule is rejected with a NullPointerException, so no injection site
    // receives a null BroadcastHandlerFactory.
    return Preconditions.checkNotNullFromProvides(AppModule.provideBroadcastHandlerFactory(context, appState, applicationScope, accountPropUtil, assetDao, eldMalfunctionDao, loggedInUserDao, equipmentUtil, eventFactory, driverDailyUtil, driverHistoryDao, userUtils, gson, syncHelper, vbusEvents));
  }
}
