/*
 * Supplies JobSiteApiRequest to Dagger. get() resolves Context, OkHttpHelper, Gson and the
 * coroutine dispatcher provider, and the static helper passes them to NetModule and rejects a null
 * result.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.google.gson.Gson;
import com.solnonia.vtlib.api.JobSiteApiRequest;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.okhttp.OkHttpHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetModule_ProvidesJobSiteApiRequestFactory implements Factory<JobSiteApiRequest> {
  /**
   * Providers are kept unresolved, and no dependency is created until get() runs.
   */
  private final Provider<Context> contextProvider;

  private final Provider<OkHttpHelper> okHttpHelperProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

  public NetModule_ProvidesJobSiteApiRequestFactory(Provider<Context> contextProvider,
      Provider<OkHttpHelper> okHttpHelperProvider, Provider<Gson> gsonProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    this.contextProvider = contextProvider;
    this.okHttpHelperProvider = okHttpHelperProvider;
    this.gsonProvider = gsonProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public JobSiteApiRequest get() {
    // Resolved left to right on every call. This class caches nothing, so repeated calls each go
    // through NetModule.
    return providesJobSiteApiRequest(contextProvider.get(), okHttpHelperProvider.get(), gsonProvider.get(), dispatcherProvider.get());
  }

  public static NetModule_ProvidesJobSiteApiRequestFactory create(Provider<Context> contextProvider,
      Provider<OkHttpHelper> okHttpHelperProvider, Provider<Gson> gsonProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    // Each call returns a separate factory wrapping the given providers.
    return new NetModule_ProvidesJobSiteApiRequestFactory(contextProvider, okHttpHelperProvider, gsonProvider, dispatcherProvider);
  }

  public static JobSiteApiRequest providesJobSiteApiRequest(Context context,
      OkHttpHelper okHttpHelper, Gson gson, CoroutineDispatcherProvider dispatcherProvider) {
    // Being static, this can also be called with values already in hand. A null from NetModule
    // raises NullPointerException.
    return Preconditions.checkNotNullFromProvides(NetModule.providesJobSiteApiRequest(context, okHttpHelper, gson, dispatcherProvider));
  }
}
