/*
 * Supplies the data-usage okhttp3 Interceptor. It resolves a RequestDataMetricDao and a
 * VtDevicePreferences from two providers and passes them to NetModule.provideDataUsageInterceptor.
 * Nothing is cached, so each get performs one fresh module call.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.room.dao.RequestDataMetricDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Interceptor;

public final class NetModule_ProvideDataUsageInterceptorFactory implements Factory<Interceptor> {
  /**
   * Only the provider is held, so the DAO is obtained at get time and not when the factory is
   * created.
   */
  private final Provider<RequestDataMetricDao> daoProvider;

  private final Provider<VtDevicePreferences> devicePrefsProvider;

  public NetModule_ProvideDataUsageInterceptorFactory(Provider<RequestDataMetricDao> daoProvider,
      Provider<VtDevicePreferences> devicePrefsProvider) {
    this.daoProvider = daoProvider;
    this.devicePrefsProvider = devicePrefsProvider;
  }

  @Override
  public Interceptor get() {
    // The DAO is fetched before the preferences, matching the order of the module method's
    // parameters.
    return provideDataUsageInterceptor(daoProvider.get(), devicePrefsProvider.get());
  }

  public static NetModule_ProvideDataUsageInterceptorFactory create(
      Provider<RequestDataMetricDao> daoProvider,
      Provider<VtDevicePreferences> devicePrefsProvider) {
    return new NetModule_ProvideDataUsageInterceptorFactory(daoProvider, devicePrefsProvider);
  }

  public static Interceptor provideDataUsageInterceptor(RequestDataMetricDao dao,
      VtDevicePreferences devicePrefs) {
    // Fails fast with NullPointerException when the module returns null.
    return Preconditions.checkNotNullFromProvides(NetModule.provideDataUsageInterceptor(dao, devicePrefs));
  }
}
