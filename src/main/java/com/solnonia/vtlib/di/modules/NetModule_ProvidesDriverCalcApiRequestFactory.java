/*
 * Connects NetModule.providesDriverCalcApiRequest to Dagger as a Factory for DriverCalcApiRequest.
 * Besides context, OkHttpHelper, Gson and the dispatcher provider, the request takes
 * ApplicationState, DriverHistoryDao and DriverHistorySync. The factory keeps only the seven
 * providers and no other state. get() resolves them and routes them through the static method,
 * which calls NetModule and throws NullPointerException if NetModule returned null. create() and
 * the public constructor both only store the providers.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.google.gson.Gson;
import com.solnonia.vtlib.api.DriverCalcApiRequest;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.okhttp.OkHttpHelper;
import com.solnonia.vtlib.room.dao.DriverHistoryDao;
import com.solnonia.vtlib.sync.DriverHistorySync;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetModule_ProvidesDriverCalcApiRequestFactory implements Factory<DriverCalcApiRequest> {
  private final Provider<Context> contextProvider;

  private final Provider<OkHttpHelper> okHttpHelperProvider;

  private final Provider<Gson> gsonProvider;

  /**
   * ApplicationState is resolved on every get(). Each new request therefore receives whatever this
   * provider returns at that moment, not a value fixed when the factory was built.
   */
  private final Provider<ApplicationState> appStateProvider;

  private final Provider<DriverHistoryDao> driverHistoryDaoProvider;

  private final Provider<DriverHistorySync> driverHistorySyncProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

  /**
   * Nothing is resolved here; the providers are kept for later get() calls.
   */
  public NetModule_ProvidesDriverCalcApiRequestFactory(Provider<Context> contextProvider,
      Provider<OkHttpHelper> okHttpHelperProvider, Provider<Gson> gsonProvider,
      Provider<ApplicationState> appStateProvider,
      Provider<DriverHistoryDao> driverHistoryDaoProvider,
      Provider<DriverHistorySync> driverHistorySyncProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    this.contextProvider = contextProvider;
    this.okHttpHelperProvider = okHttpHelperProvider;
    this.gsonProvider = gsonProvider;
    this.appStateProvider = appStateProvider;
    this.driverHistoryDaoProvider = driverHistoryDaoProvider;
    this.driverHistorySyncProvider = driverHistorySyncProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public DriverCalcApiRequest get() {
    // The argument order follows the module method: context, OkHttpHelper, Gson, ApplicationState,
    // DriverHistoryDao, DriverHistorySync, dispatcher provider. Every call pulls each
    // provider again and returns a new request.
    return providesDriverCalcApiRequest(contextProvider.get(), okHttpHelperProvider.get(), gsonProvider.get(), appStateProvider.get(), driverHistoryDaoProvider.get(), driverHistorySyncProvider.get(), dispatcherProvider.get());
  }

  /**
   * Mirrors the constructor, and the seven providers must be passed in the same order. All seven
   * types differ, so a swapped argument fails to compile.
   */
  public static NetModule_ProvidesDriverCalcApiRequestFactory create(
      Provider<Context> contextProvider, Provider<OkHttpHelper> okHttpHelperProvider,
      Provider<Gson> gsonProvider, Provider<ApplicationState> appStateProvider,
      Provider<DriverHistoryDao> driverHistoryDaoProvider,
      Provider<DriverHistorySync> driverHistorySyncProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    return new NetModule_ProvidesDriverCalcApiRequestFactory(contextProvider, okHttpHelperProvider, gsonProvider, appStateProvider, driverHistoryDaoProvider, driverHistorySyncProvider, dispatcherProvider);
  }

  /**
   * Takes already-resolved values, in the same order as get(). A null from NetModule causes
   * NullPointerException here rather than reaching the caller.
   */
  public static DriverCalcApiRequest providesDriverCalcApiRequest(Context context,
      OkHttpHelper okHttpHelper, Gson gson, ApplicationState appState,
      DriverHistoryDao driverHistoryDao, DriverHistorySync driverHistorySync,
      CoroutineDispatcherProvider dispatcherProvider) {
    return Preconditions.checkNotNullFromProvides(NetModule.providesDriverCalcApiRequest(context, okHttpHelper, gson, appState, driverHistoryDao, driverHistorySync, dispatcherProvider));
  }
}
