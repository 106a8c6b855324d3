/*
 * Builds EldMalfunctionApiRequest instances for Dagger. get() resolves six providers, and the
 * static providesEldMalfunctionApiRequest forwards the values to NetModule, throwing if it returns
 * null. The factory stores only providers, so each get() triggers a new NetModule call and a
 * resolution of every dependency, AssetSync included.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.google.gson.Gson;
import com.solnonia.vtlib.api.EldMalfunctionApiRequest;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.okhttp.OkHttpHelper;
import com.solnonia.vtlib.room.dao.AssetDao;
import com.solnonia.vtlib.sync.AssetSync;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for EldMalfunctionApiRequest. Getting it also resolves AssetDao and
 * AssetSync alongside the network dependencies.
 */
public final class NetModule_ProvidesEldMalfunctionApiRequestFactory implements Factory<EldMalfunctionApiRequest> {
  private final Provider<Context> contextProvider;

  private final Provider<OkHttpHelper> okHttpHelperProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<AssetDao> assetDaoProvider;

  /**
   * Like the other providers, it is not dereferenced until get(), so merely constructing this
   * factory does not build an AssetSync.
   */
  private final Provider<AssetSync> assetSyncProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

  /**
   * Holds the six providers in the same order that NetModule's method takes their values.
   */
  public NetModule_ProvidesEldMalfunctionApiRequestFactory(Provider<Context> contextProvider,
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
  public EldMalfunctionApiRequest get() {
    // Arguments are evaluated left to right, so if an earlier provider throws, the later ones
    // (AssetDao, AssetSync, dispatcher) are never asked.
    return providesEldMalfunctionApiRequest(contextProvider.get(), okHttpHelperProvider.get(), gsonProvider.get(), assetDaoProvider.get(), assetSyncProvider.get(), dispatcherProvider.get());
  }

  public static NetModule_ProvidesEldMalfunctionApiRequestFactory create(
      Provider<Context> contextProvider, Provider<OkHttpHelper> okHttpHelperProvider,
      Provider<Gson> gsonProvider, Provider<AssetDao> assetDaoProvider,
      Provider<AssetSync> assetSyncProvider, Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    // Returns a new factory on each call, and no instances are shared between factories made here.
    return new NetModule_ProvidesEldMalfunctionApiRequestFactory(contextProvider, okHttpHelperProvider, gsonProvider, assetDaoProvider, assetSyncProvider, dispatcherProvider);
  }

  public static EldMalfunctionApiRequest providesEldMalfunctionApiRequest(Context context,
      OkHttpHelper okHttpHelper, Gson gson, AssetDao assetDao, AssetSync assetSync,
      CoroutineDispatcherProvider dispatcherProvider) {
    // A null from NetModule becomes a NullPointerException from checkNotNullFromProvides instead
    // of reaching get()'s caller.
    return Preconditions.checkNotNullFromProvides(NetModule.providesEldMalfunctionApiRequest(context, okHttpHelper, gson, assetDao, assetSync, dispatcherProvider));
  }
}
