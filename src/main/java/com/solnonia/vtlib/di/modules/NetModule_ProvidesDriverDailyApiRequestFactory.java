/*
 * Stores five providers and, on each get(), resolves them and passes the values to the static
 * method. That method calls NetModule and throws NullPointerException if the result is null.
 * create() and the public constructor both only store the providers, so building the factory
 * resolves nothing.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.google.gson.Gson;
import com.solnonia.vtlib.api.DriverDailyApiRequest;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.okhttp.OkHttpHelper;
import com.solnonia.vtlib.room.dao.FailedResourceSyncDao_Impl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Builds DriverDailyApiRequest through NetModule.providesDriverDailyApiRequest. Its only extra
 * dependency beyond networking is FailedResourceSyncDao_Impl.
 */
public final class NetModule_ProvidesDriverDailyApiRequestFactory implements Factory<DriverDailyApiRequest> {
  private final Provider<Context> contextProvider;

  private final Provider<OkHttpHelper> okHttpHelperProvider;

  private final Provider<Gson> gsonProvider;

  /**
   * The DAO is requested as the concrete FailedResourceSyncDao_Impl type. The graph must therefore
   * bind that class itself; a binding for any other type does not satisfy this provider.
   */
  private final Provider<FailedResourceSyncDao_Impl> failedResourceSyncDaoProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

  /**
   * Providers are not checked for null here; a null one fails only when get() calls it.
   */
  public NetModule_ProvidesDriverDailyApiRequestFactory(Provider<Context> contextProvider,
      Provider<OkHttpHelper> okHttpHelperProvider, Provider<Gson> gsonProvider,
      Provider<FailedResourceSyncDao_Impl> failedResourceSyncDaoProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    this.contextProvider = contextProvider;
    this.okHttpHelperProvider = okHttpHelperProvider;
    this.gsonProvider = gsonProvider;
    this.failedResourceSyncDaoProvider = failedResourceSyncDaoProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public DriverDailyApiRequest get() {
    // The argument order matches the module method: context, OkHttpHelper, Gson,
    // FailedResourceSyncDao_Impl, dispatcher provider. Each call constructs a new request from
    // freshly resolved dependencies.
    return providesDriverDailyApiRequest(contextProvider.get(), okHttpHelperProvider.get(), gsonProvider.get(), failedResourceSyncDaoProvider.get(), dispatcherProvider.get());
  }

  /**
   * Static entry point equivalent to the constructor, taking the same five providers in the same
   * order.
   */
  public static NetModule_ProvidesDriverDailyApiRequestFactory create(
      Provider<Context> contextProvider, Provider<OkHttpHelper> okHttpHelperProvider,
      Provider<Gson> gsonProvider,
      Provider<FailedResourceSyncDao_Impl> failedResourceSyncDaoProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    return new NetModule_ProvidesDriverDailyApiRequestFactory(contextProvider, okHttpHelperProvider, gsonProvider, failedResourceSyncDaoProvider, dispatcherProvider);
  }

  /**
   * Callers holding resolved values can use this directly. Order is context, OkHttpHelper, Gson,
   * DAO, dispatcher provider, and a null from NetModule throws NullPointerException.
   */
  public static DriverDailyApiRequest providesDriverDailyApiRequest(Context context,
      OkHttpHelper okHttpHelper, Gson gson,
      FailedResourceSyncDao_Impl failedResourceSyncDao,
      CoroutineDispatcherProvider dispatcherProvider) {
    return Preconditions.checkNotNullFromProvides(NetModule.providesDriverDailyApiRequest(context, okHttpHelper, gson, failedResourceSyncDao, dispatcherProvider));
  }
}
