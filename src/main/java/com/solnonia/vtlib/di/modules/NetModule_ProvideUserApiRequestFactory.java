/*
 * Wraps NetModule.provideUserApiRequest as a Dagger Factory for UserApiRequest, which needs seven
 * inputs: context, AccountGeneral, OkHttpHelper, TerminalDao, TerminalSync, Gson and the
 * dispatcher provider. create() and the constructor only store the providers. get() resolves all
 * seven on every call and hands them to the static method. That method forwards them to NetModule
 * and throws NullPointerException on a null result. Whether repeated get() calls share instances
 * depends on NetModule and on the providers passed in.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.google.gson.Gson;
import com.solnonia.vtlib.api.UserApiRequest;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.okhttp.OkHttpHelper;
import com.solnonia.vtlib.room.dao.TerminalDao;
import com.solnonia.vtlib.sync.TerminalSync;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetModule_ProvideUserApiRequestFactory implements Factory<UserApiRequest> {
  private final Provider<Context> contextProvider;

  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<OkHttpHelper> okHttpHelperProvider;

  private final Provider<TerminalDao> terminalDaoProvider;

  private final Provider<TerminalSync> terminalSyncProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

  /**
   * Providers are kept rather than resolved here, so building the factory never touches the
   * AccountGeneral, TerminalDao or TerminalSync objects.
   */
  public NetModule_ProvideUserApiRequestFactory(Provider<Context> contextProvider,
      Provider<AccountGeneral> accountGeneralProvider, Provider<OkHttpHelper> okHttpHelperProvider,
      Provider<TerminalDao> terminalDaoProvider, Provider<TerminalSync> terminalSyncProvider,
      Provider<Gson> gsonProvider, Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    this.contextProvider = contextProvider;
    this.accountGeneralProvider = accountGeneralProvider;
    this.okHttpHelperProvider = okHttpHelperProvider;
    this.terminalDaoProvider = terminalDaoProvider;
    this.terminalSyncProvider = terminalSyncProvider;
    this.gsonProvider = gsonProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public UserApiRequest get() {
    // The seven get() calls run left to right in NetModule's parameter order. A failure in
    // terminalDaoProvider, for example, stops before TerminalSync, Gson and the dispatcher
    // provider are requested.
    return provideUserApiRequest(contextProvider.get(), accountGeneralProvider.get(), okHttpHelperProvider.get(), terminalDaoProvider.get(), terminalSyncProvider.get(), gsonProvider.get(), dispatcherProvider.get());
  }

  public static NetModule_ProvideUserApiRequestFactory create(Provider<Context> contextProvider,
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<OkHttpHelper> okHttpHelperProvider, Provider<TerminalDao> terminalDaoProvider,
      Provider<TerminalSync> terminalSyncProvider, Provider<Gson> gsonProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    return new NetModule_ProvideUserApiRequestFactory(contextProvider, accountGeneralProvider, okHttpHelperProvider, terminalDaoProvider, terminalSyncProvider, gsonProvider, dispatcherProvider);
  }

  /**
   * Callable directly with resolved values; the result still passes the non-null check before it
   * is returned.
   */
  public static UserApiRequest provideUserApiRequest(Context context,
      AccountGeneral accountGeneral, OkHttpHelper okHttpHelper, TerminalDao terminalDao,
      TerminalSync terminalSync, Gson gson, CoroutineDispatcherProvider dispatcherProvider) {
    return Preconditions.checkNotNullFromProvides(NetModule.provideUserApiRequest(context, accountGeneral, okHttpHelper, terminalDao, terminalSync, gson, dispatcherProvider));
  }
}
