/*
 * Exposes NetModule.providesAccountPropertyApiRequest as a Dagger Factory for
 * AccountPropertyApiRequest. It holds four providers: context, OkHttpHelper, Gson and the
 * dispatcher provider. Each get() resolves all of them and passes the values through the static
 * method. That method rejects a null NetModule result with NullPointerException.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.google.gson.Gson;
import com.solnonia.vtlib.api.AccountPropertyApiRequest;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.okhttp.OkHttpHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetModule_ProvidesAccountPropertyApiRequestFactory implements Factory<AccountPropertyApiRequest> {
  private final Provider<Context> contextProvider;

  private final Provider<OkHttpHelper> okHttpHelperProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

  /**
   * Only stores the providers; no dependency is requested until get() runs.
   */
  public NetModule_ProvidesAccountPropertyApiRequestFactory(Provider<Context> contextProvider,
      Provider<OkHttpHelper> okHttpHelperProvider, Provider<Gson> gsonProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    this.contextProvider = contextProvider;
    this.okHttpHelperProvider = okHttpHelperProvider;
    this.gsonProvider = gsonProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public AccountPropertyApiRequest get() {
    // Providers are asked left to right. An exception from one skips the rest, and no request is
    // built.
    return providesAccountPropertyApiRequest(contextProvider.get(), okHttpHelperProvider.get(), gsonProvider.get(), dispatcherProvider.get());
  }

  /**
   * Equivalent to the constructor; the four providers must be passed in the same order.
   */
  public static NetModule_ProvidesAccountPropertyApiRequestFactory create(
      Provider<Context> contextProvider, Provider<OkHttpHelper> okHttpHelperProvider,
      Provider<Gson> gsonProvider, Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    return new NetModule_ProvidesAccountPropertyApiRequestFactory(contextProvider, okHttpHelperProvider, gsonProvider, dispatcherProvider);
  }

  /**
   * Applies the same null check for callers that already hold the four values.
   */
  public static AccountPropertyApiRequest providesAccountPropertyApiRequest(Context context,
      OkHttpHelper okHttpHelper, Gson gson, CoroutineDispatcherProvider dispatcherProvider) {
    return Preconditions.checkNotNullFromProvides(NetModule.providesAccountPropertyApiRequest(context, okHttpHelper, gson, dispatcherProvider));
  }
}
