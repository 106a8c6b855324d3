/*
 * Provides NetworkUtils from a ConnectivityManager and a WifiManager. Both Providers are resolved
 * only inside get() and passed to AppModule.providesNetworkUtils, whose result is null-checked
 * before it is returned.
 */
package com.solnonia.vtlib.di.modules;

import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import com.solnonia.vtlib.util.NetworkUtils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvidesNetworkUtilsFactory implements Factory<NetworkUtils> {
  private final Provider<ConnectivityManager> connectivityManagerProvider;

  private final Provider<WifiManager> wifiManagerProvider;

  public AppModule_ProvidesNetworkUtilsFactory(Provider<ConnectivityManager> connectivityManagerProvider,
      Provider<WifiManager> wifiManagerProvider) {
    this.connectivityManagerProvider = connectivityManagerProvider;
    this.wifiManagerProvider = wifiManagerProvider;
  }

  @Override
  public NetworkUtils get() {
    // Resolves the ConnectivityManager before the WifiManager on every call; nothing is cached
    // here.
    return providesNetworkUtils(connectivityManagerProvider.get(), wifiManagerProvider.get());
  }

  public static AppModule_ProvidesNetworkUtilsFactory create(
      Provider<ConnectivityManager> connectivityManagerProvider,
      Provider<WifiManager> wifiManagerProvider) {
    return new AppModule_ProvidesNetworkUtilsFactory(connectivityManagerProvider, wifiManagerProvider);
  }

  public static NetworkUtils providesNetworkUtils(ConnectivityManager connectivityManager,
      WifiManager wifiManager) {
    // A null return from AppModule throws NullPointerException instead of reaching callers.
    return Preconditions.checkNotNullFromProvides(AppModule.providesNetworkUtils(connectivityManager, wifiManager));
  }
}
