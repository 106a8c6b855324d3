/*
 * Each get() resolves the context, AppUtils and OkHttpHelper providers anew and hands the values
 * to AppModule.provideAuthenticator through the static helper. The component may also call that
 * helper directly with already-built values. Construction through create() only stores the
 * providers, so nothing is built before the first get().
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.authentication.authenticator.SolnoNiaServerAuthenticator;
import com.solnonia.vtlib.okhttp.OkHttpHelper;
import com.solnonia.vtlib.util.AppUtils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies SolnoNiaServerAuthenticator from Context, AppUtils and OkHttpHelper.
 */
public final class AppModule_ProvideAuthenticatorFactory implements Factory<SolnoNiaServerAuthenticator> {
  private final Provider<Context> contextProvider;

  private final Provider<AppUtils> appUtilsProvider;

  private final Provider<OkHttpHelper> okHttpHelperProvider;

  public AppModule_ProvideAuthenticatorFactory(Provider<Context> contextProvider,
      Provider<AppUtils> appUtilsProvider, Provider<OkHttpHelper> okHttpHelperProvider) {
    this.contextProvider = contextProvider;
    this.appUtilsProvider = appUtilsProvider;
    this.okHttpHelperProvider = okHttpHelperProvider;
  }

  @Override
  public SolnoNiaServerAuthenticator get() {
    // No instance is kept, so repeated calls yield whatever the module returns each time, whether
    // new or shared.
    return provideAuthenticator(contextProvider.get(), appUtilsProvider.get(), okHttpHelperProvider.get());
  }

  public static AppModule_ProvideAuthenticatorFactory create(Provider<Context> contextProvider,
      Provider<AppUtils> appUtilsProvider, Provider<OkHttpHelper> okHttpHelperProvider) {
    return new AppModule_ProvideAuthenticatorFactory(contextProvider, appUtilsProvider, okHttpHelperProvider);
  }

  public static SolnoNiaServerAuthenticator provideAuthenticator(Context context,
      AppUtils appUtils, OkHttpHelper okHttpHelper) {
    // A null authenticator from the module becomes a NullPointerException here instead of reaching
    // injection sites.
    return Preconditions.checkNotNullFromProvides(AppModule.provideAuthenticator(context, appUtils, okHttpHelper));
  }
}
