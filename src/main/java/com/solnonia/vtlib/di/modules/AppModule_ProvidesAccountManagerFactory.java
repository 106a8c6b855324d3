/*
 * Supplies an AccountManager by passing the Context from its provider to
 * AppModule.providesAccountManager on each get(), rejecting a null result.
 */
package com.solnonia.vtlib.di.modules;

import android.accounts.AccountManager;
import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvidesAccountManagerFactory implements Factory<AccountManager> {
  private final Provider<Context> contextProvider;

  public AppModule_ProvidesAccountManagerFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AccountManager get() {
    return providesAccountManager(contextProvider.get());
  }

  public static AppModule_ProvidesAccountManagerFactory create(
      Provider<Context> contextProvider) {
    // Stores the provider only; the Context is not read until get().
    return new AppModule_ProvidesAccountManagerFactory(contextProvider);
  }

  public static AccountManager providesAccountManager(Context context) {
    return Preconditions.checkNotNullFromProvides(AppModule.providesAccountManager(context));
  }
}
