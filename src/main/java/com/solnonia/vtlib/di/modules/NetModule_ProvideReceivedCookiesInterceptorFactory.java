/*
 * Supplies the received-cookies okhttp3 Interceptor. It passes the one AccountGeneral from its
 * provider to NetModule.provideReceivedCookiesInterceptor. Each get makes a fresh module call, and
 * a null result throws NullPointerException.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.authentication.util.AccountGeneral;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Interceptor;

public final class NetModule_ProvideReceivedCookiesInterceptorFactory implements Factory<Interceptor> {
  /**
   * The only dependency. It is resolved on each get, not when the factory is created.
   */
  private final Provider<AccountGeneral> accountGeneralProvider;

  public NetModule_ProvideReceivedCookiesInterceptorFactory(
      Provider<AccountGeneral> accountGeneralProvider) {
    this.accountGeneralProvider = accountGeneralProvider;
  }

  @Override
  public Interceptor get() {
    return provideReceivedCookiesInterceptor(accountGeneralProvider.get());
  }

  public static NetModule_ProvideReceivedCookiesInterceptorFactory create(
      Provider<AccountGeneral> accountGeneralProvider) {
    // Each call builds a new factory around the given provider rather than returning a shared one.
    return new NetModule_ProvideReceivedCookiesInterceptorFactory(accountGeneralProvider);
  }

  public static Interceptor provideReceivedCookiesInterceptor(AccountGeneral accountGeneral) {
    return Preconditions.checkNotNullFromProvides(NetModule.provideReceivedCookiesInterceptor(accountGeneral));
  }
}
