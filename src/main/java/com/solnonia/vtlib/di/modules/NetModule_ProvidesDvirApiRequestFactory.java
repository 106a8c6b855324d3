/*
 * Builds DvirApiRequest instances for Dagger. get() resolves six providers in a fixed order and
 * passes the values to the static providesDvirApiRequest, which forwards them to NetModule and
 * throws if the result is null. The factory holds only providers, never a built request, so each
 * get() runs NetModule's method again. The constructor and create() take the providers in the same
 * order as the NetModule call.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.google.gson.Gson;
import com.solnonia.vtlib.api.DvirApiRequest;
import com.solnonia.vtlib.api.serializer.ParserUtils;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.okhttp.OkHttpHelper;
import com.solnonia.vtlib.room.dao.FailedResourceSyncDao_Impl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for DvirApiRequest. Besides the network pieces it takes a
 * FailedResourceSyncDao_Impl and ParserUtils, so getting this request also resolves those database
 * and parsing helpers.
 */
public final class NetModule_ProvidesDvirApiRequestFactory implements Factory<DvirApiRequest> {
  private final Provider<Context> contextProvider;

  private final Provider<OkHttpHelper> okHttpHelperProvider;

  private final Provider<Gson> gsonProvider;

  /**
   * Typed to the concrete FailedResourceSyncDao_Impl class, so whatever binding supplies it must
   * provide that exact type.
   */
  private final Provider<FailedResourceSyncDao_Impl> failedResourceSyncDaoProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

  /**
   * Resolved last in get(), after the dispatcher provider.
   */
  private final Provider<ParserUtils> parserUtilsProvider;

  public NetModule_ProvidesDvirApiRequestFactory(Provider<Context> contextProvider,
      Provider<OkHttpHelper> okHttpHelperProvider, Provider<Gson> gsonProvider,
      Provider<FailedResourceSyncDao_Impl> failedResourceSyncDaoProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider,
      Provider<ParserUtils> parserUtilsProvider) {
    this.contextProvider = contextProvider;
    this.okHttpHelperProvider = okHttpHelperProvider;
    this.gsonProvider = gsonProvider;
    this.failedResourceSyncDaoProvider = failedResourceSyncDaoProvider;
    this.dispatcherProvider = dispatcherProvider;
    this.parserUtilsProvider = parserUtilsProvider;
  }

  @Override
  public DvirApiRequest get() {
    // Argument order matters. Here the dispatcher provider comes before ParserUtils, the reverse
    // of the DvirFormApiRequest factory, and the order must match
    // NetModule.providesDvirApiRequest.
    return providesDvirApiRequest(contextProvider.get(), okHttpHelperProvider.get(), gsonProvider.get(), failedResourceSyncDaoProvider.get(), dispatcherProvider.get(), parserUtilsProvider.get());
  }

  public static NetModule_ProvidesDvirApiRequestFactory create(Provider<Context> contextProvider,
      Provider<OkHttpHelper> okHttpHelperProvider, Provider<Gson> gsonProvider,
      Provider<FailedResourceSyncDao_Impl> failedResourceSyncDaoProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider,
      Provider<ParserUtils> parserUtilsProvider) {
    return new NetModule_ProvidesDvirApiRequestFactory(contextProvider, okHttpHelperProvider, gsonProvider, failedResourceSyncDaoProvider, dispatcherProvider, parserUtilsProvider);
  }

  public static DvirApiRequest providesDvirApiRequest(Context context, OkHttpHelper okHttpHelper,
      Gson gson, FailedResourceSyncDao_Impl failedResourceSyncDao,
      CoroutineDispatcherProvider dispatcherProvider, ParserUtils parserUtils) {
    // A null from NetModule becomes a NullPointerException through checkNotNullFromProvides.
    return Preconditions.checkNotNullFromProvides(NetModule.providesDvirApiRequest(context, okHttpHelper, gson, failedResourceSyncDao, dispatcherProvider, parserUtils));
  }
}
