/*
 * Builds an EquipmentUtil by resolving eight dependencies, among them a coroutine scope, asset and
 * form DAOs, an asset API request and the event stream, and passing them to
 * AppModule.providesEquipmentUtil. The Providers are fixed at construction, and each get()
 * resolves seven of them again and calls the module method anew. The DriverDailyUtil Provider is
 * forwarded unresolved, so no DriverDailyUtil instance is requested while the EquipmentUtil is
 * being built. A null result is rejected with a NullPointerException.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.api.AssetApiRequest;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.room.dao.DvirFormDao;
import com.solnonia.vtlib.room.dao.AssetDao;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.DriverDailyUtil;
import com.solnonia.vtlib.util.EquipmentUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class AppModule_ProvidesEquipmentUtilFactory implements Factory<EquipmentUtil> {
  private final Provider<CoroutineScope> applicationScopeProvider;

  private final Provider<AssetDao> assetDaoProvider;

  private final Provider<AssetApiRequest> assetApiRequestProvider;

  private final Provider<DvirFormDao> dvirFormDaoProvider;

  private final Provider<EventFactory> eventFactoryProvider;

  private final Provider<SyncHelper> syncHelperProvider;

  /**
   * Kept as a Provider all the way into AppModule, so obtaining a DriverDailyUtil is deferred to
   * whatever the module method or EquipmentUtil does with it.
   */
  private final Provider<DriverDailyUtil> driverDailyUtilProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  public AppModule_ProvidesEquipmentUtilFactory(
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<AssetDao> assetDaoProvider,
      Provider<AssetApiRequest> assetApiRequestProvider,
      Provider<DvirFormDao> dvirFormDaoProvider,
      Provider<EventFactory> eventFactoryProvider, Provider<SyncHelper> syncHelperProvider,
      Provider<DriverDailyUtil> driverDailyUtilProvider,
      Provider<VbusEvents> vbusEventsProvider) {
    this.applicationScopeProvider = applicationScopeProvider;
    this.assetDaoProvider = assetDaoProvider;
    this.assetApiRequestProvider = assetApiRequestProvider;
    this.dvirFormDaoProvider = dvirFormDaoProvider;
    this.eventFactoryProvider = eventFactoryProvider;
    this.syncHelperProvider = syncHelperProvider;
    this.driverDailyUtilProvider = driverDailyUtilProvider;
    this.vbusEventsProvider = vbusEventsProvider;
  }

  @Override
  public EquipmentUtil get() {
    // Seven Providers are resolved in parameter order; driverDailyUtilProvider is passed as the
    // Provider object itself, matching the Provider-typed parameter of providesEquipmentUtil.
    return providesEquipmentUtil(applicationScopeProvider.get(), assetDaoProvider.get(), assetApiRequestProvider.get(), dvirFormDaoProvider.get(), eventFactoryProvider.get(), syncHelperProvider.get(), driverDailyUtilProvider, vbusEventsProvider.get());
  }

  /**
   * Returns a new factory per call that wraps the given Providers without resolving any of them
   * yet.
   */
  public static AppModule_ProvidesEquipmentUtilFactory create(
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<AssetDao> assetDaoProvider,
      Provider<AssetApiRequest> assetApiRequestProvider,
      Provider<DvirFormDao> dvirFormDaoProvider,
      Provider<EventFactory> eventFactoryProvider, Provider<SyncHelper> syncHelperProvider,
      Provider<DriverDailyUtil> driverDailyUtilProvider,
      Provider<VbusEvents> vbusEventsProvider) {
    return new AppModule_ProvidesEquipmentUtilFactory(applicationScopeProvider, assetDaoProvider, assetApiRequestProvider, dvirFormDaoProvider, eventFactoryProvider, syncHelperProvider, driverDailyUtilProvider, vbusEventsProvider);
  }

  public static EquipmentUtil providesEquipmentUtil(CoroutineScope applicationScope,
      AssetDao assetDao, AssetApiRequest assetApiRequest,
      DvirFormDao dvirFormDao, EventFactory eventFactory, SyncHelper syncHelper,
      Provider<DriverDailyUtil> driverDailyUtil, VbusEvents vbusEvents) {
    // Enforces a non-null EquipmentUtil: a null from AppModule.providesEquipmentUtil surfaces as a
    // NullPointerException here.
    return Preconditions.checkNotNullFromProvides(AppModule.providesEquipmentUtil(applicationScope, assetDao, assetApiRequest, dvirFormDao, eventFactory, syncHelper, driverDailyUtil, vbusEvents));
  }
}
