/*
 * Supplies FmcsaApiRequest instances. It resolves a Context, OkHttpHelper, Gson and
 * VtDevicePreferences and passes them to NetModule.provideFmcsaApiRequest. It mirrors the
 * account-details factory, except that device preferences take the place of the coroutine
 * dispatcher provider. Like that factory, it keeps no built instance, so each get calls the module
 * again.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.google.gson.Gson;
import com.solnonia.vtlib.api.FmcsaApiRequest;
import com.solnonia.vtlib.okhttp.OkHttpHelper;
import com.solnonia.vtlib.preferences.VtDevicePreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetModule_ProvideFmcsaApiRequestFactory implements Factory<FmcsaApiRequest> {
  private final Provider<Context> contextProvider;

  private final Provider<OkHttpHelper> okHttpHelperProvider;

  private final Provider<Gson> gsonProvider;

  /**
   * Preferences are resolved on every get, so a provider that returns a new preferences object
   * each time gives each request object its own instance.
   */
  private final Provider<VtDevicePreferences> devicePrefsProvider;

  public NetModule_ProvideFmcsaApiRequestFactory(Provider<Context> contextProvider,
      Provider<OkHttpHelper> okHttpHelperProvider, Provider<Gson> gsonProvider,
      Provider<VtDevicePreferences> devicePrefsProvider) {
    this.contextProvider = contextProvider;
    this.okHttpHelperProvider = okHttpHelperProvider;
    this.gsonProvider = gsonProvider;
    this.devicePrefsProvider = devicePrefsProvider;
  }

  @Override
  public FmcsaApiRequest get() {
    // The dependencies are fetched in the module method's parameter order, and any provider
    // failure aborts the call before construction.
    return provideFmcsaApiRequest(contextProvider.get(), okHttpHelperProvider.get(), gsonProvider.get(), devicePrefsProvider.get());
  }

  public static NetModule_ProvideFmcsaApiRequestFactory create(Provider<Context> contextProvider,
      Provider<OkHttpHelper> okHttpHelperProvider, Provider<Gson> gsonProvider,
      Provider<VtDevicePreferences> devicePrefsProvider) {
    return new NetModule_ProvideFmcsaApiRequestFactory(contextProvider, okHttpHelperProvider, gsonProvider, devicePrefsProvider);
  }

  public static FmcsaApiRequest provideFmcsaApiRequest(Context context, OkHttpHelper okHttpHelper,
      Gson gson, VtDevicePreferences devicePrefs) {
    // A null result from the module method throws NullPointerException here rather than reaching
    // the caller.
    return Preconditions.checkNotNullFromProvides(NetModule.provideFmcsaApiRequest(context, okHttpHelper, gson, devicePrefs));
  }
}
