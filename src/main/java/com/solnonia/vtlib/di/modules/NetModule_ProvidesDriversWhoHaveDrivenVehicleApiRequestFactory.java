/*
 * Supplies DriversWhoHaveDrivenVehicleApiRequest to Dagger by resolving Context, the coroutine
 * dispatcher provider, Gson and OkHttpHelper in get(). It passes them to NetModule through the
 * static helper, which rejects a null result.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.google.gson.Gson;
import com.solnonia.vtlib.api.DriversWhoHaveDrivenVehicleApiRequest;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.okhttp.OkHttpHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetModule_ProvidesDriversWhoHaveDrivenVehicleApiRequestFactory implements Factory<DriversWhoHaveDrivenVehicleApiRequest> {
  private final Provider<Context> contextProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<OkHttpHelper> okHttpHelperProvider;

  /**
   * The parameter order here (context, dispatcher, Gson, OkHttpHelper) differs from sibling
   * factories that put OkHttpHelper second. create(), get() and the NetModule call follow this
   * same order, so a change must be made in all of them.
   */
  public NetModule_ProvidesDriversWhoHaveDrivenVehicleApiRequestFactory(
      Provider<Context> contextProvider, Provider<CoroutineDispatcherProvider> dispatcherProvider,
      Provider<Gson> gsonProvider, Provider<OkHttpHelper> okHttpHelperProvider) {
    this.contextProvider = contextProvider;
    this.dispatcherProvider = dispatcherProvider;
    this.gsonProvider = gsonProvider;
    this.okHttpHelperProvider = okHttpHelperProvider;
  }

  @Override
  public DriversWhoHaveDrivenVehicleApiRequest get() {
    // Providers are resolved left to right on every call, and this class caches nothing.
    return providesDriversWhoHaveDrivenVehicleApiRequest(contextProvider.get(), dispatcherProvider.get(), gsonProvider.get(), okHttpHelperProvider.get());
  }

  public static NetModule_ProvidesDriversWhoHaveDrivenVehicleApiRequestFactory create(
      Provider<Context> contextProvider, Provider<CoroutineDispatcherProvider> dispatcherProvider,
      Provider<Gson> gsonProvider, Provider<OkHttpHelper> okHttpHelperProvider) {
    return new NetModule_ProvidesDriversWhoHaveDrivenVehicleApiRequestFactory(contextProvider, dispatcherProvider, gsonProvider, okHttpHelperProvider);
  }

  public static DriversWhoHaveDrivenVehicleApiRequest providesDriversWhoHaveDrivenVehicleApiRequest(
      Context context, CoroutineDispatcherProvider dispatcherProvider, Gson gson,
      OkHttpHelper okHttpHelper) {
    // checkNotNullFromProvides throws NullPointerException if NetModule returns null, so get()
    // never hands out null.
    return Preconditions.checkNotNullFromProvides(NetModule.providesDriversWhoHaveDrivenVehicleApiRequest(context, dispatcherProvider, gson, okHttpHelper));
  }
}
