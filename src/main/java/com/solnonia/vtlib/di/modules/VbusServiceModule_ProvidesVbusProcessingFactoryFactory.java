/*
 * Assembles the VbusProcessingFactory from sixteen dependencies. These are Room DAOs for assets,
 * connection status, malfunctions and vbus data; the VbusEvents, VehicleEvents and
 * VtLocalBroadcastEvents streams; ELD event actions; sync and integration helpers; the application
 * CoroutineScope with its dispatcher provider; and the VbusProcessingDvirHelper type. Providers
 * stay unresolved until get(), which pulls one value from each and passes them through the static
 * method to VbusServiceModule, rejecting null. Its output is an input of
 * VbusServiceModule_ProvidesVbusCoreFactoryFactory, so this factory sits between the DVIR helper
 * and the core factory in the dependency chain.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.hos_integration.util.IntegrationPointsPublisher;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory;
import com.solnonia.vtlib.events.EldEventActions;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.events.stream.VehicleEvents;
import com.solnonia.vtlib.events.stream.VtLocalBroadcastEvents;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.room.dao.AssetDao;
import com.solnonia.vtlib.room.dao.DeviceManagerConnectionStatusDao;
import com.solnonia.vtlib.room.dao.EldMalfunctionDao;
import com.solnonia.vtlib.room.dao.VbusDataDao;
import com.solnonia.vtlib.services.service_vbus.VbusProcessingDvirHelper;
import com.solnonia.vtlib.services.service_vbus.VbusProcessingFactory;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class VbusServiceModule_ProvidesVbusProcessingFactoryFactory implements Factory<VbusProcessingFactory> {
  /**
   * Fields, constructor, create and get() all list the sixteen providers in the same order, from
   * applicationScopeProvider to vbusEventsProvider. Keeping that order in all four places is what
   * lets each value land in the right module parameter.
   */
  private final Provider<CoroutineScope> applicationScopeProvider;

  private final Provider<AssetDao> assetDaoProvider;

  private final Provider<DeviceManagerConnectionStatusDao> connStatusDaoProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

  private final Provider<VtDevicePreferences> devicePrefsProvider;

  private final Provider<EldEventActions> eldEventActionsProvider;

  private final Provider<EldMalfunctionDao> eldMalfunctionDaoProvider;

  private final Provider<EventFactory> eventFactoryProvider;

  private final Provider<ActivityInitializerFactory> activityInitializerFactoryProvider;

  private final Provider<IntegrationPointsPublisher> integrationPointsPublisherProvider;

  private final Provider<VtLocalBroadcastEvents> vtLocalBroadcastEventsProvider;

  private final Provider<SyncHelper> syncHelperProvider;

  private final Provider<VbusDataDao> vbusDataDaoProvider;

  /**
   * Supplies the DVIR helper. If this provider is
   * VbusServiceModule_ProvidesVbusProcessingDvirHelperFactory without outside scoping, each get()
   * here also performs that factory's eight lookups and builds a new helper.
   */
  private final Provider<VbusProcessingDvirHelper> vbusProcessingDvirHelperProvider;

  private final Provider<VehicleEvents> vehicleEventsProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  /**
   * Every parameter has a different Provider type argument, so an argument in the wrong slot does
   * not compile. The providers are stored without a null check, so a null provider surfaces as a
   * NullPointerException only when get() reaches it.
   */
  public VbusServiceModule_ProvidesVbusProcessingFactoryFactory(
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<AssetDao> assetDaoProvider,
      Provider<DeviceManagerConnectionStatusDao> connStatusDaoProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<EldEventActions> eldEventActionsProvider,
      Provider<EldMalfunctionDao> eldMalfunctionDaoProvider,
      Provider<EventFactory> eventFactoryProvider,
      Provider<ActivityInitializerFactory> activityInitializerFactoryProvider,
      Provider<IntegrationPointsPublisher> integrationPointsPublisherProvider,
      Provider<VtLocalBroadcastEvents> vtLocalBroadcastEventsProvider,
      Provider<SyncHelper> syncHelperProvider,
      Provider<VbusDataDao> vbusDataDaoProvider,
      Provider<VbusProcessingDvirHelper> vbusProcessingDvirHelperProvider,
      Provider<VehicleEvents> vehicleEventsProvider,
      Provider<VbusEvents> vbusEventsProvider) {
    this.applicationScopeProvider = applicationScopeProvider;
    this.assetDaoProvider = assetDaoProvider;
    this.connStatusDaoProvider = connStatusDaoProvider;
    this.dispatcherProvider = dispatcherProvider;
    this.devicePrefsProvider = devicePrefsProvider;
    this.eldEventActionsProvider = eldEventActionsProvider;
    this.eldMalfunctionDaoProvider = eldMalfunctionDaoProvider;
    this.eventFactoryProvider = eventFactoryProvider;
    this.activityInitializerFactoryProvider = activityInitializerFactoryProvider;
    this.integrationPointsPublisherProvider = integrationPointsPublisherProvider;
    this.vtLocalBroadcastEventsProvider = vtLocalBroadcastEventsProvider;
    this.syncHelperProvider = syncHelperProvider;
    this.vbusDataDaoProvider = vbusDataDaoProvider;
    this.vbusProcessingDvirHelperProvider = vbusProcessingDvirHelperProvider;
    this.vehicleEventsProvider = vehicleEventsProvider;
    this.vbusEventsProvider = vbusEventsProvider;
  }

  /**
   * Resolves the sixteen providers strictly left to right. An exception from any of them stops the
   * rest, and nothing from a previous call is reused. The cost of one call is therefore the sum of
   * the costs of every dependency's own provider, including any chains behind them.
   */
  @Override
  public VbusProcessingFactory get() {
    return providesVbusProcessingFactory(applicationScopeProvider.get(), assetDaoProvider.get(), connStatusDaoProvider.get(), dispatcherProvider.get(), devicePrefsProvider.get(), eldEventActionsProvider.get(), eldMalfunctionDaoProvider.get(), eventFactoryProvider.get(), activityInitializerFactoryProvider.get(), integrationPointsPublisherProvider.get(), vtLocalBroadcastEventsProvider.get(), syncHelperProvider.get(), vbusDataDaoProvider.get(), vbusProcessingDvirHelperProvider.get(), vehicleEventsProvider.get(), vbusEventsProvider.get());
  }

  /**
   * Static counterpart of the constructor with identical parameter order. It returns a new,
   * unshared factory on every call.
   */
  public static VbusServiceModule_ProvidesVbusProcessingFactoryFactory create(
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<AssetDao> assetDaoProvider,
      Provider<DeviceManagerConnectionStatusDao> connStatusDaoProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<EldEventActions> eldEventActionsProvider,
      Provider<EldMalfunctionDao> eldMalfunctionDaoProvider,
      Provider<EventFactory> eventFactoryProvider,
      Provider<ActivityInitializerFactory> activityInitializerFactoryProvider,
      Provider<IntegrationPointsPublisher> integrationPointsPublisherProvider,
      Provider<VtLocalBroadcastEvents> vtLocalBroadcastEventsProvider,
      Provider<SyncHelper> syncHelperProvider,
      Provider<VbusDataDao> vbusDataDaoProvider,
      Provider<VbusProcessingDvirHelper> vbusProcessingDvirHelperProvider,
      Provider<VehicleEvents> vehicleEventsProvider,
      Provider<VbusEvents> vbusEventsProvider) {
    return new VbusServiceModule_ProvidesVbusProcessingFactoryFactory(applicationScopeProvider, assetDaoProvider, connStatusDaoProvider, dispatcherProvider, devicePrefsProvider, eldEventActionsProvider, eldMalfunctionDaoProvider, eventFactoryProvider, activityInitializerFactoryProvider, integrationPointsPublisherProvider, vtLocalBroadcastEventsProvider, syncHelperProvider, vbusDataDaoProvider, vbusProcessingDvirHelperProvider, vehicleEventsProvider, vbusEventsProvider);
  }

  /**
   * Gives code that already holds the sixteen values a direct way to build the processing factory,
   * with no providers involved. If VbusServiceModule.providesVbusProcessingFactory returns null,
   * checkNotNullFromProvides throws NullPointerException here rather than letting the null
   * propagate to VbusCoreFactory construction.
   */
  public static VbusProcessingFactory providesVbusProcessingFactory(
      CoroutineScope applicationScope, AssetDao assetDao,
      DeviceManagerConnectionStatusDao connStatusDao,
      CoroutineDispatcherProvider dispatcher, VtDevicePreferences devicePrefs,
      EldEventActions eldEventActions, EldMalfunctionDao eldMalfunctionDao,
      EventFactory eventFactory, ActivityInitializerFactory activityInitializerFactory,
      IntegrationPointsPublisher integrationPointsPublisher,
      VtLocalBroadcastEvents vtLocalBroadcastEvents, SyncHelper syncHelper,
      VbusDataDao vbusDataDao, VbusProcessingDvirHelper vbusProcessingDvirHelper,
      VehicleEvents vehicleEvents, VbusEvents vbusEvents) {
    return Preconditions.checkNotNullFromProvides(VbusServiceModule.providesVbusProcessingFactory(applicationScope, assetDao, connStatusDao, dispatcher, devicePrefs, eldEventActions, eldMalfunctionDao, eventFactory, activityInitializerFactory, integrationPointsPublisher, vtLocalBroadcastEvents, syncHelper, vbusDataDao, vbusProcessingDvirHelper, vehicleEvents, vbusEvents));
  }
}
