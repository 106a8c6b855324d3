/*
 * Supplies DriverHistoryApiRequest instances to Dagger. get() resolves five providers (Context,
 * OkHttpHelper, Gson, AssetDao and the coroutine dispatcher provider) and hands the values to the
 * static providesDriverHistoryApiRequest, which delegates to NetModule and rejects a null result.
 * create() builds the factory from the same five providers.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.google.gson.Gson;
import com.solnonia.vtlib.api.DriverHistoryApiRequest;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.okhttp.OkHttpHelper;
import com.solnonia.vtlib.room.dao.AssetDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetModule_ProvidesDriverHistoryApiRequestFactory implements Factory<DriverHistoryApiRequest> {
  /**
   * Each Provider field is held as given and only dereferenced inside get(), so building the
   * factory constructs none of the dependencies.
   */
  private final Provider<Context> contextProvider;

  private final Provider<OkHttpHelper> okHttpHelperProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<AssetDao> assetDaoProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

  public NetModule_ProvidesDriverHistoryApiRequestFactory(Provider<Context> contextProvider,
      Provider<OkHttpHelper> okHttpHelperProvider, Provider<Gson> gsonProvider,
      Provider<AssetDao> assetDaoProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    this.contextProvider = contextProvider;
    this.okHttpHelperProvider = okHttpHelperProvider;
    this.gsonProvider = gsonProvider;
    this.assetDaoProvider = assetDaoProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public DriverHistoryApiRequest get() {
    // Arguments are evaluated left to right, so the providers are resolved in this order; if one
    // throws, the later ones are never asked. Nothing is kept, so every call returns what
    // NetModule builds anew.
    return providesDriverHistoryApiRequest(contextProvider.get(), okHttpHelperProvider.get(), gsonProvider.get(), assetDaoProvider.get(), dispatcherProvider.get());
  }

  public static NetModule_ProvidesDriverHistoryApiRequestFactory create(
      Provider<Context> contextProvider, Provider<OkHttpHelper> okHttpHelperProvider,
      Provider<Gson> gsonProvider, Provider<AssetDao> assetDaoProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    return new NetModule_ProvidesDriverHistoryApiRequestFactory(contextProvider, okHttpHelperProvider, gsonProvider, assetDaoProvider, dispatcherProvider);
  }

  public static DriverHistoryApiRequest providesDriverHistoryApiRequest(Context context,
      OkHttpHelper okHttpHelper, Gson gson, AssetDao assetDao,
      CoroutineDispatcherProvider dispatcher) {
    // Dagger's checkNotNullFromProvides turns a null from NetModule into a NullPointerException
    // instead of passing it on.
    return Preconditions.checkNotNullFromProvides(NetModule.providesDriverHistoryApiRequest(context, okHttpHelper, gson, assetDao, dispatcher));
  }
}
