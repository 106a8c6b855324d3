/*
 * Makes NetModule.providesDriverDailyDocumentApiRequest available to Dagger as a Factory producing
 * DriverDailyDocumentDtoApiRequest. It keeps six providers: context, OkHttpHelper, Gson and the
 * dispatcher provider, plus DriverDailyDocumentMediaDao_Impl and ParserUtils. get() resolves them
 * and passes the values through the static method. That method calls NetModule and rejects a null
 * result with NullPointerException.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.google.gson.Gson;
import com.solnonia.vtlib.api.DriverDailyDocumentDtoApiRequest;
import com.solnonia.vtlib.api.serializer.ParserUtils;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.okhttp.OkHttpHelper;
import com.solnonia.vtlib.room.dao.DriverDailyDocumentMediaDao_Impl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetModule_ProvidesDriverDailyDocumentApiRequestFactory implements Factory<DriverDailyDocumentDtoApiRequest> {
  private final Provider<Context> contextProvider;

  private final Provider<OkHttpHelper> okHttpHelperProvider;

  private final Provider<Gson> gsonProvider;

  /**
   * Typed to the concrete DriverDailyDocumentMediaDao_Impl, so only a binding for that exact class
   * satisfies it.
   */
  private final Provider<DriverDailyDocumentMediaDao_Impl> dailyDocumentMediaDaoProvider;

  /**
   * ParserUtils comes from the graph like the other inputs. It is resolved again on each get()
   * rather than held by the factory.
   */
  private final Provider<ParserUtils> parserUtilsProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

  /**
   * Stores the providers without calling them; no DAO or ParserUtils is requested until get()
   * runs.
   */
  public NetModule_ProvidesDriverDailyDocumentApiRequestFactory(Provider<Context> contextProvider,
      Provider<OkHttpHelper> okHttpHelperProvider, Provider<Gson> gsonProvider,
      Provider<DriverDailyDocumentMediaDao_Impl> dailyDocumentMediaDaoProvider,
      Provider<ParserUtils> parserUtilsProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    this.contextProvider = contextProvider;
    this.okHttpHelperProvider = okHttpHelperProvider;
    this.gsonProvider = gsonProvider;
    this.dailyDocumentMediaDaoProvider = dailyDocumentMediaDaoProvider;
    this.parserUtilsProvider = parserUtilsProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public DriverDailyDocumentDtoApiRequest get() {
    // The argument order mirrors the module method: context, OkHttpHelper, Gson,
    // DriverDailyDocumentMediaDao_Impl, ParserUtils, dispatcher provider. Every call resolves all
    // providers again and returns a separate request.
    return providesDriverDailyDocumentApiRequest(contextProvider.get(), okHttpHelperProvider.get(), gsonProvider.get(), dailyDocumentMediaDaoProvider.get(), parserUtilsProvider.get(), dispatcherProvider.get());
  }

  /**
   * Same as the constructor; the provider order must follow the parameter list.
   */
  public static NetModule_ProvidesDriverDailyDocumentApiRequestFactory create(
      Provider<Context> contextProvider, Provider<OkHttpHelper> okHttpHelperProvider,
      Provider<Gson> gsonProvider,
      Provider<DriverDailyDocumentMediaDao_Impl> dailyDocumentMediaDaoProvider,
      Provider<ParserUtils> parserUtilsProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    return new NetModule_ProvidesDriverDailyDocumentApiRequestFactory(contextProvider, okHttpHelperProvider, gsonProvider, dailyDocumentMediaDaoProvider, parserUtilsProvider, dispatcherProvider);
  }

  /**
   * Usable with resolved values. NetModule must return non-null, or this throws
   * NullPointerException.
   */
  public static DriverDailyDocumentDtoApiRequest providesDriverDailyDocumentApiRequest(
      Context context, OkHttpHelper okHttpHelper, Gson gson,
      DriverDailyDocumentMediaDao_Impl dailyDocumentMediaDao, ParserUtils parserUtils,
      CoroutineDispatcherProvider dispatcherProvider) {
    return Preconditions.checkNotNullFromProvides(NetModule.providesDriverDailyDocumentApiRequest(context, okHttpHelper, gson, dailyDocumentMediaDao, parserUtils, dispatcherProvider));
  }
}
