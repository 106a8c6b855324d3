/*
 * Builds a DriverStatusSender for Dagger from twelve dependencies: a Context, a CoroutineScope, an
 * AccountPropertyUtil, a dispatcher provider, the driver-status API request, device preferences,
 * three DAOs, an integration-points publisher and a VbusEvents stream. The constructor and create
 * only store one provider per dependency. get then resolves all twelve in a fixed order and
 * forwards them to NetModule.provideDriverStatusSender, returning its non-null result. Nothing is
 * stored, so every get call re-resolves the twelve providers and runs the module method again. How
 * many senders exist therefore depends on how this factory is wrapped.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.hos_integration.util.IntegrationPointsPublisher;
import com.solnonia.vtlib.api.DriverStatusApiRequest;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.room.dao.AssetDao;
import com.solnonia.vtlib.room.dao.UserDao;
import com.solnonia.vtlib.room.dao.DriverStatusDao;
import com.solnonia.vtlib.services.service_driver_status.DriverStatusSender;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.NetworkUtils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class NetModule_ProvideDriverStatusSenderFactory implements Factory<DriverStatusSender> {
  private final Provider<Context> contextProvider;

  /**
   * Holds the CoroutineScope handed to the sender. This factory never creates or cancels a scope
   * itself; it only forwards whatever the provider yields on each get.
   */
  private final Provider<CoroutineScope> applicationScopeProvider;

  private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

  private final Provider<DriverStatusApiRequest> driverStatusApiRequestProvider;

  private final Provider<VtDevicePreferences> devicePrefsProvider;

  private final Provider<AssetDao> assetDaoProvider;

  private final Provider<NetworkUtils> networkUtilsProvider;

  private final Provider<DriverStatusDao> driverStatusDaoProvider;

  private final Provider<UserDao> userDaoProvider;

  private final Provider<IntegrationPointsPublisher> integrationPointsPublisherProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  /**
   * The constructor, create, get and provideDriverStatusSender all use the same twelve-type
   * sequence. A change to the module method's signature requires keeping all four in step.
   */
  public NetModule_ProvideDriverStatusSenderFactory(Provider<Context> contextProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider,
      Provider<DriverStatusApiRequest> driverStatusApiRequestProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<AssetDao> assetDaoProvider, Provider<NetworkUtils> networkUtilsProvider,
      Provider<DriverStatusDao> driverStatusDaoProvider,
      Provider<UserDao> userDaoProvider,
      Provider<IntegrationPointsPublisher> integrationPointsPublisherProvider,
      Provider<VbusEvents> vbusEventsProvider) {
    this.contextProvider = contextProvider;
    this.applicationScopeProvider = applicationScopeProvider;
    this.accountPropertyUtilProvider = accountPropertyUtilProvider;
    this.dispatcherProvider = dispatcherProvider;
    this.driverStatusApiRequestProvider = driverStatusApiRequestProvider;
    this.devicePrefsProvider = devicePrefsProvider;
    this.assetDaoProvider = assetDaoProvider;
    this.networkUtilsProvider = networkUtilsProvider;
    this.driverStatusDaoProvider = driverStatusDaoProvider;
    this.userDaoProvider = userDaoProvider;
    this.integrationPointsPublisherProvider = integrationPointsPublisherProvider;
    this.vbusEventsProvider = vbusEventsProvider;
  }

  @Override
  public DriverStatusSender get() {
    // The providers are resolved left to right. If any provider throws, the sequence stops before
    // later dependencies are created and before the module method runs.
    return provideDriverStatusSender(contextProvider.get(), applicationScopeProvider.get(), accountPropertyUtilProvider.get(), dispatcherProvider.get(), driverStatusApiRequestProvider.get(), devicePrefsProvider.get(), assetDaoProvider.get(), networkUtilsProvider.get(), driverStatusDaoProvider.get(), userDaoProvider.get(), integrationPointsPublisherProvider.get(), vbusEventsProvider.get());
  }

  public static NetModule_ProvideDriverStatusSenderFactory create(Provider<Context> contextProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider,
      Provider<DriverStatusApiRequest> driverStatusApiRequestProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<AssetDao> assetDaoProvider, Provider<NetworkUtils> networkUtilsProvider,
      Provider<DriverStatusDao> driverStatusDaoProvider,
      Provider<UserDao> userDaoProvider,
      Provider<IntegrationPointsPublisher> integrationPointsPublisherProvider,
      Provider<VbusEvents> vbusEventsProvider) {
    // Unlike the zero-argument log interceptor factory, this create returns a new factory on every
    // call, because each instance carries its own providers.
    return new NetModule_ProvideDriverStatusSenderFactory(contextProvider, applicationScopeProvider, accountPropertyUtilProvider, dispatcherProvider, driverStatusApiRequestProvider, devicePrefsProvider, assetDaoProvider, networkUtilsProvider, driverStatusDaoProvider, userDaoProvider, integrationPointsPublisherProvider, vbusEventsProvider);
  }

  public static DriverStatusSender provideDriverStatusSender(Context context,
      CoroutineScope applicationScope, AccountPropertyUtil accountPropertyUtil,
      CoroutineDispatcherProvider dispatcher, DriverStatusApiRequest driverStatusApiRequest,
      VtDevicePreferences devicePrefs, AssetDao assetDao, NetworkUtils networkUtils,
      DriverStatusDao driverStatusDao, UserDao userDao,
      IntegrationPointsPublisher integrationPointsPublisher, VbusEvents vbusEvents) {
    // Static entry point for callers that already hold all twelve objects. The null check turns a
    // null module result into a NullPointerException instead of returning it.
    return Preconditions.checkNotNullFromProvides(NetModule.provideDriverStatusSender(context, applicationScope, accountPropertyUtil, dispatcher, driverStatusApiRequest, devicePrefs, assetDao, networkUtils, driverStatusDao, userDao, integrationPointsPublisher, vbusEvents));
  }
}
