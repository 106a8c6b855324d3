/*
 * Supplies a DeviceManagerConnectionStatusUtil. On each get() it takes a
 * DeviceManagerConnectionStatusDao from its single provider, hands it to
 * AppModule.providesDeviceManagerConnectionStatusUtil and rejects a null result with a
 * NullPointerException. The static create and provides methods offer the same path to callers
 * holding a provider or an already resolved DAO.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.room.dao.DeviceManagerConnectionStatusDao;
import com.solnonia.vtlib.util.DeviceManagerConnectionStatusUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvidesDeviceManagerConnectionStatusUtilFactory implements Factory<DeviceManagerConnectionStatusUtil> {
  /**
   * Queried afresh on every get() call, never during construction.
   */
  private final Provider<DeviceManagerConnectionStatusDao> dbHelperProvider;

  public AppModule_ProvidesDeviceManagerConnectionStatusUtilFactory(
      Provider<DeviceManagerConnectionStatusDao> dbHelperProvider) {
    this.dbHelperProvider = dbHelperProvider;
  }

  @Override
  public DeviceManagerConnectionStatusUtil get() {
    return providesDeviceManagerConnectionStatusUtil(dbHelperProvider.get());
  }

  public static AppModule_ProvidesDeviceManagerConnectionStatusUtilFactory create(
      Provider<DeviceManagerConnectionStatusDao> dbHelperProvider) {
    return new AppModule_ProvidesDeviceManagerConnectionStatusUtilFactory(dbHelperProvider);
  }

  public static DeviceManagerConnectionStatusUtil providesDeviceManagerConnectionStatusUtil(
      DeviceManagerConnectionStatusDao dbHelper) {
    return Preconditions.checkNotNullFromProvides(AppModule.providesDeviceManagerConnectionStatusUtil(dbHelper));
  }
}
