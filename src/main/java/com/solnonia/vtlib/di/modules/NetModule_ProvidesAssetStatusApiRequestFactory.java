/*
 * Exposes NetModule.providesAssetStatusApiRequest as a Dagger Factory for AssetStatusApiRequest.
 * It holds four providers: context, OkHttpHelper, Gson and the dispatcher provider. Each get()
 * resolves all four and passes them through the static method. That method throws
 * NullPointerException if NetModule returned null.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.google.gson.Gson;
import com.solnonia.vtlib.api.AssetStatusApiRequest;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.okhttp.OkHttpHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetModule_ProvidesAssetStatusApiRequestFactory implements Factory<AssetStatusApiRequest> {
  private final Provider<Context> contextProvider;

  private final Provider<OkHttpHelper> okHttpHelperProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

  /**
   * Stores the providers only; nothing is resolved until get() runs.
   */
  public NetModule_ProvidesAssetStatusApiRequestFactory(Provider<Context> contextProvider,
      Provider<OkHttpHelper> okHttpHelperProvider, Provider<Gson> gsonProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    this.contextProvider = contextProvider;
    this.okHttpHelperProvider = okHttpHelperProvider;
    this.gsonProvider = gsonProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public AssetStatusApiRequest get() {
    // Arguments are evaluated left to right. If one provider throws, the remaining ones are not
    // queried and no request is created.
    return providesAssetStatusApiRequest(contextProvider.get(), okHttpHelperProvider.get(), gsonProvider.get(), dispatcherProvider.get());
  }

  /**
   * Static counterpart of the constructor, taking the four providers in the same order.
   */
  public static NetModule_ProvidesAssetStatusApiRequestFactory create(
      Provider<Context> contextProvider, Provider<OkHttpHelper> okHttpHelperProvider,
      Provider<Gson> gsonProvider, Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    return new NetModule_ProvidesAssetStatusApiRequestFactory(contextProvider, okHttpHelperProvider, gsonProvider, dispatcherProvider);
  }

  /**
   * Usable with already-resolved values; a null from NetModule still throws NullPointerException.
   */
  public static AssetStatusApiRequest providesAssetStatusApiRequest(Context context,
      OkHttpHelper okHttpHelper, Gson gson, CoroutineDispatcherProvider dispatcherProvider) {
    return Preconditions.checkNotNullFromProvides(NetModule.providesAssetStatusApiRequest(context, okHttpHelper, gson, dispatcherProvider));
  }
}
