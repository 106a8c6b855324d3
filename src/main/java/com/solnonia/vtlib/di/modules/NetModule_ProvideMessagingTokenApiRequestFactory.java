/*
 * Supplies MessagingTokenApiRequest instances. get resolves a Context, OkHttpHelper, Gson and
 * CoroutineDispatcherProvider, in that order, and passes them to
 * NetModule.provideMessagingTokenApiRequest. The inputs and flow match the account-details
 * factory; only the module method and the result type differ. No instance is kept, so every get
 * yields whatever a fresh module call returns.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.google.gson.Gson;
import com.solnonia.vtlib.api.MessagingTokenApiRequest;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.okhttp.OkHttpHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetModule_ProvideMessagingTokenApiRequestFactory implements Factory<MessagingTokenApiRequest> {
  /**
   * The providers are stored rather than their values, so each dependency is resolved only when
   * get runs.
   */
  private final Provider<Context> contextProvider;

  private final Provider<OkHttpHelper> okHttpHelperProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

  public NetModule_ProvideMessagingTokenApiRequestFactory(Provider<Context> contextProvider,
      Provider<OkHttpHelper> okHttpHelperProvider, Provider<Gson> gsonProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    this.contextProvider = contextProvider;
    this.okHttpHelperProvider = okHttpHelperProvider;
    this.gsonProvider = gsonProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public MessagingTokenApiRequest get() {
    // The providers' get calls run left to right before the module method, so a failing provider
    // prevents the request object from being built.
    return provideMessagingTokenApiRequest(contextProvider.get(), okHttpHelperProvider.get(), gsonProvider.get(), dispatcherProvider.get());
  }

  public static NetModule_ProvideMessagingTokenApiRequestFactory create(
      Provider<Context> contextProvider, Provider<OkHttpHelper> okHttpHelperProvider,
      Provider<Gson> gsonProvider, Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    return new NetModule_ProvideMessagingTokenApiRequestFactory(contextProvider, okHttpHelperProvider, gsonProvider, dispatcherProvider);
  }

  public static MessagingTokenApiRequest provideMessagingTokenApiRequest(Context context,
      OkHttpHelper okHttpHelper, Gson gson, CoroutineDispatcherProvider dispatcher) {
    // Throws NullPointerException if the module returns null, so callers never receive a null
    // request object.
    return Preconditions.checkNotNullFromProvides(NetModule.provideMessagingTokenApiRequest(context, okHttpHelper, gson, dispatcher));
  }
}
