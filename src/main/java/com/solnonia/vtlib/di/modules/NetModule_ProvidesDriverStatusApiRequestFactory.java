/*
 * Supplies DriverStatusApiRequest to Dagger. get() fetches Context, OkHttpHelper, Gson and the
 * coroutine dispatcher provider, then passes them to the static providesDriverStatusApiRequest,
 * which calls NetModule and refuses a null result.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.google.gson.Gson;
import com.solnonia.vtlib.api.DriverStatusApiRequest;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.okhttp.OkHttpHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetModule_ProvidesDriverStatusApiRequestFactory implements Factory<DriverStatusApiRequest> {
  /**
   * Providers are only stored here, and none is asked for a value until get() runs.
   */
  private final Provider<Context> contextProvider;

  private final Provider<OkHttpHelper> okHttpHelperProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

  public NetModule_ProvidesDriverStatusApiRequestFactory(Provider<Context> contextProvider,
      Provider<OkHttpHelper> okHttpHelperProvider, Provider<Gson> gsonProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    this.contextProvider = contextProvider;
    this.okHttpHelperProvider = okHttpHelperProvider;
    this.gsonProvider = gsonProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public DriverStatusApiRequest get() {
    // The four providers are resolved left to right, and no instance is cached, so each call goes
    // through NetModule again.
    return providesDriverStatusApiRequest(contextProvider.get(), okHttpHelperProvider.get(), gsonProvider.get(), dispatcherProvider.get());
  }

  public static NetModule_ProvidesDriverStatusApiRequestFactory create(
      Provider<Context> contextProvider, Provider<OkHttpHelper> okHttpHelperProvider,
      Provider<Gson> gsonProvider, Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    return new NetModule_ProvidesDriverStatusApiRequestFactory(contextProvider, okHttpHelperProvider, gsonProvider, dispatcherProvider);
  }

  public static DriverStatusApiRequest providesDriverStatusApiRequest(Context context,
      OkHttpHelper okHttpHelper, Gson gson, CoroutineDispatcherProvider dispatcher) {
    // Being static, it can be called with values already in hand, bypassing the providers. A null
    // from NetModule raises NullPointerException via checkNotNullFromProvides.
    return Preconditions.checkNotNullFromProvides(NetModule.providesDriverStatusApiRequest(context, okHttpHelper, gson, dispatcher));
  }
}
