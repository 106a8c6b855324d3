/*
 * Adapts NetModule.provideUserPreferenceApiRequest to a Dagger Factory for
 * UserPreferenceApiRequest. It combines the networking inputs (context, OkHttpHelper, Gson,
 * dispatcher provider) with AssetDao and AssetSync. The factory holds six providers and no other
 * state. get() resolves them and delegates to the static method, which calls NetModule and throws
 * NullPointerException if NetModule returned null. create() and the public constructor are
 * interchangeable; both only store the providers.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.google.gson.Gson;
import com.solnonia.vtlib.api.UserPreferenceApiRequest;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.okhttp.OkHttpHelper;
import com.solnonia.vtlib.room.dao.AssetDao;
import com.solnonia.vtlib.sync.AssetSync;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetModule_ProvideUserPreferenceApiRequestFactory implements Factory<UserPreferenceApiRequest> {
  private final Provider<Context> contextProvider;

  private final Provider<OkHttpHelper> okHttpHelperProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<AssetDao> assetDaoProvider;

  private final Provider<AssetSync> assetSyncProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

  /**
   * Construction stores the providers only, so no AssetDao or AssetSync is requested until get()
   * runs.
   */
  public NetModule_ProvideUserPreferenceApiRequestFactory(Provider<Context> contextProvider,
      Provider<OkHttpHelper> okHttpHelperProvider, Provider<Gson> gsonProvider,
      Provider<AssetDao> assetDaoProvider, Provider<AssetSync> assetSyncProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    this.contextProvider = contextProvider;
    this.okHttpHelperProvider = okHttpHelperProvider;
    this.gsonProvider = gsonProvider;
    this.assetDaoProvider = assetDaoProvider;
    this.assetSyncProvider = assetSyncProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public UserPreferenceApiRequest get() {
    // The argument order matches the module method: context, OkHttpHelper, Gson, AssetDao,
    // AssetSync, dispatcher provider. Each call yields a new instance built from freshly resolved
    // dependencies.
    return provideUserPreferenceApiRequest(contextProvider.get(), okHttpHelperProvider.get(), gsonProvider.get(), assetDaoProvider.get(), assetSyncProvider.get(), dispatcherProvider.get());
  }

  /**
   * The providers themselves are not checked for null here. A null provider shows up only as a
   * NullPointerException when get() calls it.
   */
  public static NetModule_ProvideUserPreferenceApiRequestFactory create(
      Provider<Context> contextProvider, Provider<OkHttpHelper> okHttpHelperProvider,
      Provider<Gson> gsonProvider, Provider<AssetDao> assetDaoProvider,
      Provider<AssetSync> assetSyncProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    return new NetModule_ProvideUserPreferenceApiRequestFactory(contextProvider, okHttpHelperProvider, gsonProvider, assetDaoProvider, assetSyncProvider, dispatcherProvider);
  }

  /**
   * Takes resolved values in the same order as get(). A null result from NetModule becomes a
   * NullPointerException here instead of reaching the caller.
   */
  public static UserPreferenceApiRequest provideUserPreferenceApiRequest(Context context,
      OkHttpHelper okHttpHelper, Gson gson, AssetDao assetDao, AssetSync assetSync,
      CoroutineDispatcherProvider dispatcherProvider) {
    return Preconditions.checkNotNullFromProvides(NetModule.provideUserPreferenceApiRequest(context, okHttpHelper, gson, assetDao, assetSync, dispatcherProvider));
  }
}
