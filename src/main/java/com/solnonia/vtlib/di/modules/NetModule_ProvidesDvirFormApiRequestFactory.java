/*
 * Builds DvirFormApiRequest instances for Dagger. get() fetches a value from each of its six
 * providers and hands them to the static providesDvirFormApiRequest, which calls NetModule and
 * rejects null. Nothing built is stored, so each get() yields NetModule's fresh result. The
 * constructor, create() and both call sites share one parameter order.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.google.gson.Gson;
import com.solnonia.vtlib.api.DvirFormApiRequest;
import com.solnonia.vtlib.api.serializer.ParserUtils;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.okhttp.OkHttpHelper;
import com.solnonia.vtlib.room.dao.DvirPointMediaDao_Impl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for DvirFormApiRequest. It depends on DvirPointMediaDao_Impl and ParserUtils in
 * addition to Context, OkHttpHelper, Gson and the dispatcher provider.
 */
public final class NetModule_ProvidesDvirFormApiRequestFactory implements Factory<DvirFormApiRequest> {
  private final Provider<Context> contextProvider;

  private final Provider<OkHttpHelper> okHttpHelperProvider;

  private final Provider<Gson> gsonProvider;

  /**
   * Typed to the concrete DvirPointMediaDao_Impl class, so the binding that supplies it must offer
   * that exact type.
   */
  private final Provider<DvirPointMediaDao_Impl> dvirPointMediaDaoProvider;

  private final Provider<ParserUtils> parserUtilsProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

  /**
   * Only stores the six providers, and no dependency is created until get() runs.
   */
  public NetModule_ProvidesDvirFormApiRequestFactory(Provider<Context> contextProvider,
      Provider<OkHttpHelper> okHttpHelperProvider, Provider<Gson> gsonProvider,
      Provider<DvirPointMediaDao_Impl> dvirPointMediaDaoProvider,
      Provider<ParserUtils> parserUtilsProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    this.contextProvider = contextProvider;
    this.okHttpHelperProvider = okHttpHelperProvider;
    this.gsonProvider = gsonProvider;
    this.dvirPointMediaDaoProvider = dvirPointMediaDaoProvider;
    this.parserUtilsProvider = parserUtilsProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public DvirFormApiRequest get() {
    // ParserUtils is resolved before the dispatcher provider here, the opposite of the
    // DvirApiRequest factory. The order has to match NetModule.providesDvirFormApiRequest.
    return providesDvirFormApiRequest(contextProvider.get(), okHttpHelperProvider.get(), gsonProvider.get(), dvirPointMediaDaoProvider.get(), parserUtilsProvider.get(), dispatcherProvider.get());
  }

  public static NetModule_ProvidesDvirFormApiRequestFactory create(Provider<Context> contextProvider,
      Provider<OkHttpHelper> okHttpHelperProvider, Provider<Gson> gsonProvider,
      Provider<DvirPointMediaDao_Impl> dvirPointMediaDaoProvider,
      Provider<ParserUtils> parserUtilsProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    return new NetModule_ProvidesDvirFormApiRequestFactory(contextProvider, okHttpHelperProvider, gsonProvider, dvirPointMediaDaoProvider, parserUtilsProvider, dispatcherProvider);
  }

  public static DvirFormApiRequest providesDvirFormApiRequest(Context context,
      OkHttpHelper okHttpHelper, Gson gson, DvirPointMediaDao_Impl dvirPointMediaDao,
      ParserUtils parserUtils, CoroutineDispatcherProvider dispatcherProvider) {
    // Being static, this can be called with values already in hand. A null from NetModule raises
    // NullPointerException via checkNotNullFromProvides.
    return Preconditions.checkNotNullFromProvides(NetModule.providesDvirFormApiRequest(context, okHttpHelper, gson, dvirPointMediaDao, parserUtils, dispatcherProvider));
  }
}
