/*
 * Hands out a WifiManager obtained from AppModule.providesWifiManager using a Context read from
 * its provider on each get().
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import android.net.wifi.WifiManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvidesWifiManagerFactory implements Factory<WifiManager> {
  private final Provider<Context> contextProvider;

  public AppModule_ProvidesWifiManagerFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public WifiManager get() {
    // The Context is looked up again on every call, and nothing from a previous call is reused.
    return providesWifiManager(contextProvider.get());
  }

  public static AppModule_ProvidesWifiManagerFactory create(Provider<Context> contextProvider) {
    return new AppModule_ProvidesWifiManagerFactory(contextProvider);
  }

  public static WifiManager providesWifiManager(Context context) {
    // A null from the module method is turned into a NullPointerException.
    return Preconditions.checkNotNullFromProvides(AppModule.providesWifiManager(context));
  }
}
