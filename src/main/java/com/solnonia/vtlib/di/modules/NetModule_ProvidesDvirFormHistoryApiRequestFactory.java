/*
 * Supplies DvirFormHistoryApiRequest to Dagger. get() resolves Context, OkHttpHelper, Gson and the
 * coroutine dispatcher provider, and the static helper passes them to NetModule and refuses a null
 * result.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.google.gson.Gson;
import com.solnonia.vtlib.api.DvirFormHistoryApiRequest;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.okhttp.OkHttpHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetModule_ProvidesDvirFormHistoryApiRequestFactory implements Factory<DvirFormHistoryApiRequest> {
  /**
   * The four providers are stored unresolved, so building the factory creates none of its
   * dependencies.
   */
  private final Provider<Context> contextProvider;

  private final Provider<OkHttpHelper> okHttpHelperProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

  /**
   * The parameter order must match create() and get(), which pass the providers in the same
   * sequence.
   */
  public NetModule_ProvidesDvirFormHistoryApiRequestFactory(Provider<Context> contextProvider,
      Provider<OkHttpHelper> okHttpHelperProvider, Provider<Gson> gsonProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    this.contextProvider = contextProvider;
    this.okHttpHelperProvider = okHttpHelperProvider;
    this.gsonProvider = gsonProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public DvirFormHistoryApiRequest get() {
    // Resolved left to right on each call with no caching, so every get() returns what NetModule
    // builds at that moment.
    return providesDvirFormHistoryApiRequest(contextProvider.get(), okHttpHelperProvider.get(), gsonProvider.get(), dispatcherProvider.get());
  }

  public static NetModule_ProvidesDvirFormHistoryApiRequestFactory create(
      Provider<Context> contextProvider, Provider<OkHttpHelper> okHttpHelperProvider,
      Provider<Gson> gsonProvider, Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    return new NetModule_ProvidesDvirFormHistoryApiRequestFactory(contextProvider, okHttpHelperProvider, gsonProvider, dispatcherProvider);
  }

  public static DvirFormHistoryApiRequest providesDvirFormHistoryApiRequest(Context context,
      OkHttpHelper okHttpHelper, Gson gson, CoroutineDispatcherProvider dispatcherProvider) {
    // checkNotNullFromProvides turns a null from NetModule into a NullPointerException, so get()
    // never returns null.
    return Preconditions.checkNotNullFromProvides(NetModule.providesDvirFormHistoryApiRequest(context, okHttpHelper, gson, dispatcherProvider));
  }
}
