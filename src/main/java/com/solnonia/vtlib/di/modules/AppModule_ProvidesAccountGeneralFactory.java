/*
 * Supplies AccountGeneral, which the module builds from a Context and an AccountManager. get()
 * reads both providers afresh on every call. The static providesAccountGeneral applies the same
 * module call and non-null check to values already in hand.
 */
package com.solnonia.vtlib.di.modules;

import android.accounts.AccountManager;
import android.content.Context;

import com.solnonia.vtlib.authentication.util.AccountGeneral;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvidesAccountGeneralFactory implements Factory<AccountGeneral> {
  private final Provider<Context> contextProvider;

  /**
   * The AccountManager comes from the graph rather than being built here, so whatever instance is
   * bound for AccountManager is passed on.
   */
  private final Provider<AccountManager> accountManagerProvider;

  public AppModule_ProvidesAccountGeneralFactory(Provider<Context> contextProvider,
      Provider<AccountManager> accountManagerProvider) {
    this.contextProvider = contextProvider;
    this.accountManagerProvider = accountManagerProvider;
  }

  @Override
  public AccountGeneral get() {
    return providesAccountGeneral(contextProvider.get(), accountManagerProvider.get());
  }

  public static AppModule_ProvidesAccountGeneralFactory create(Provider<Context> contextProvider,
      Provider<AccountManager> accountManagerProvider) {
    return new AppModule_ProvidesAccountGeneralFactory(contextProvider, accountManagerProvider);
  }

  public static AccountGeneral providesAccountGeneral(Context context,
      AccountManager accountManager) {
    // Rejects a null module result with a NullPointerException.
    return Preconditions.checkNotNullFromProvides(AppModule.providesAccountGeneral(context, accountManager));
  }
}
