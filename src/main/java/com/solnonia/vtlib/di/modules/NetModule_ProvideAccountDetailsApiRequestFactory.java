/*
 * Supplies AccountDetailsApiRequest instances to Dagger. It pulls a Context, OkHttpHelper, Gson
 * and CoroutineDispatcherProvider from four stored providers and hands them to
 * NetModule.provideAccountDetailsApiRequest. Callers build the factory with create or the
 * constructor, then call get whenever they need an instance. The factory keeps no instance of its
 * own, so each get runs the module method again.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.google.gson.Gson;
import com.solnonia.vtlib.api.AccountDetailsApiRequest;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.okhttp.OkHttpHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetModule_ProvideAccountDetailsApiRequestFactory implements Factory<AccountDetailsApiRequest> {
  /**
   * The providers are stored rather than their values, so each dependency is resolved only when
   * get runs, not when the factory is built.
   */
  private final Provider<Context> contextProvider;

  private final Provider<OkHttpHelper> okHttpHelperProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

  public NetModule_ProvideAccountDetailsApiRequestFactory(Provider<Context> contextProvider,
      Provider<OkHttpHelper> okHttpHelperProvider, Provider<Gson> gsonProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    this.contextProvider = contextProvider;
    this.okHttpHelperProvider = okHttpHelperProvider;
    this.gsonProvider = gsonProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public AccountDetailsApiRequest get() {
    // The arguments are fetched left to right, so a provider that throws stops the call before the
    // module method runs.
    return provideAccountDetailsApiRequest(contextProvider.get(), okHttpHelperProvider.get(), gsonProvider.get(), dispatcherProvider.get());
  }

  public static NetModule_ProvideAccountDetailsApiRequestFactory create(
      Provider<Context> contextProvider, Provider<OkHttpHelper> okHttpHelperProvider,
      Provider<Gson> gsonProvider, Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    return new NetModule_ProvideAccountDetailsApiRequestFactory(contextProvider, okHttpHelperProvider, gsonProvider, dispatcherProvider);
  }

  public static AccountDetailsApiRequest provideAccountDetailsApiRequest(Context context,
      OkHttpHelper okHttpHelper, Gson gson, CoroutineDispatcherProvider dispatcher) {
    // Throws NullPointerException if the module method returns null, so neither this static path
    // nor get ever hands back null.
    return Preconditions.checkNotNullFromProvides(NetModule.provideAccountDetailsApiRequest(context, okHttpHelper, gson, dispatcher));
  }
}
