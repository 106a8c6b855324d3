/*
 * Supplies MyUserApiRequest instances from six dependencies: a Context, an OkHttpHelper, a
 * TerminalDao_Impl, a TerminalSync, a Gson and a CoroutineDispatcherProvider. Unlike the other
 * API-request factories in this package, it also needs the terminal DAO and sync objects. get
 * resolves these between the HTTP helper and Gson before calling
 * NetModule.provideMyUserApiRequest. Each get re-resolves all six and calls the module again.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.google.gson.Gson;
import com.solnonia.vtlib.api.MyUserApiRequest;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.okhttp.OkHttpHelper;
import com.solnonia.vtlib.room.dao.TerminalDao_Impl;
import com.solnonia.vtlib.sync.TerminalSync;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetModule_ProvideMyUserApiRequestFactory implements Factory<MyUserApiRequest> {
  private final Provider<Context> contextProvider;

  private final Provider<OkHttpHelper> okHttpHelperProvider;

  /**
   * Typed as the concrete TerminalDao_Impl class, so the binding that feeds this provider must
   * supply exactly that class.
   */
  private final Provider<TerminalDao_Impl> terminalDaoProvider;

  private final Provider<TerminalSync> terminalSyncProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

  /**
   * The order of the six parameters is the same here, in create, in get and in the static method;
   * keep all four aligned with the module method.
   */
  public NetModule_ProvideMyUserApiRequestFactory(Provider<Context> contextProvider,
      Provider<OkHttpHelper> okHttpHelperProvider, Provider<TerminalDao_Impl> terminalDaoProvider,
      Provider<TerminalSync> terminalSyncProvider, Provider<Gson> gsonProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    this.contextProvider = contextProvider;
    this.okHttpHelperProvider = okHttpHelperProvider;
    this.terminalDaoProvider = terminalDaoProvider;
    this.terminalSyncProvider = terminalSyncProvider;
    this.gsonProvider = gsonProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public MyUserApiRequest get() {
    // Resolution runs left to right, so the terminal objects are obtained after the HTTP helper
    // and before Gson and the dispatcher provider.
    return provideMyUserApiRequest(contextProvider.get(), okHttpHelperProvider.get(), terminalDaoProvider.get(), terminalSyncProvider.get(), gsonProvider.get(), dispatcherProvider.get());
  }

  public static NetModule_ProvideMyUserApiRequestFactory create(Provider<Context> contextProvider,
      Provider<OkHttpHelper> okHttpHelperProvider, Provider<TerminalDao_Impl> terminalDaoProvider,
      Provider<TerminalSync> terminalSyncProvider, Provider<Gson> gsonProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    return new NetModule_ProvideMyUserApiRequestFactory(contextProvider, okHttpHelperProvider, terminalDaoProvider, terminalSyncProvider, gsonProvider, dispatcherProvider);
  }

  public static MyUserApiRequest provideMyUserApiRequest(Context context,
      OkHttpHelper okHttpHelper, TerminalDao_Impl terminalDao, TerminalSync terminalSync, Gson gson,
      CoroutineDispatcherProvider dispatcher) {
    // A null from the module method is turned into a NullPointerException instead of being
    // returned.
    return Preconditions.checkNotNullFromProvides(NetModule.provideMyUserApiRequest(context, okHttpHelper, terminalDao, terminalSync, gson, dispatcher));
  }
}
