/*
 * Supplies AccountPropertyUtil from four inputs: a Context, an AccountPropertyDbHelper, a
 * FirebaseCrashlytics instance and a Gson. Each is held as a provider and resolved only inside
 * get(). The resolved values go straight to AppModule.providesAccountPropertyUtil. The static
 * method of the same name also accepts plain values, and both paths throw on a null result.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.solnonia.vtlib.provider.helper.AccountPropertyDbHelper;
import com.solnonia.vtlib.util.AccountPropertyUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvidesAccountPropertyUtilFactory implements Factory<AccountPropertyUtil> {
  private final Provider<Context> contextProvider;

  private final Provider<AccountPropertyDbHelper> acctPropertyDbHelperProvider;

  /**
   * Crashlytics and Gson are taken from the graph, so whatever instances are bound there are
   * passed on, not ones obtained inside this class.
   */
  private final Provider<FirebaseCrashlytics> crashlyticsProvider;

  private final Provider<Gson> gsonProvider;

  public AppModule_ProvidesAccountPropertyUtilFactory(Provider<Context> contextProvider,
      Provider<AccountPropertyDbHelper> acctPropertyDbHelperProvider,
      Provider<FirebaseCrashlytics> crashlyticsProvider, Provider<Gson> gsonProvider) {
    this.contextProvider = contextProvider;
    this.acctPropertyDbHelperProvider = acctPropertyDbHelperProvider;
    this.crashlyticsProvider = crashlyticsProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public AccountPropertyUtil get() {
    // Resolves the four providers in the module's parameter order and calls the module anew each
    // time.
    return providesAccountPropertyUtil(contextProvider.get(), acctPropertyDbHelperProvider.get(), crashlyticsProvider.get(), gsonProvider.get());
  }

  public static AppModule_ProvidesAccountPropertyUtilFactory create(
      Provider<Context> contextProvider,
      Provider<AccountPropertyDbHelper> acctPropertyDbHelperProvider,
      Provider<FirebaseCrashlytics> crashlyticsProvider, Provider<Gson> gsonProvider) {
    return new AppModule_ProvidesAccountPropertyUtilFactory(contextProvider, acctPropertyDbHelperProvider, crashlyticsProvider, gsonProvider);
  }

  public static AccountPropertyUtil providesAccountPropertyUtil(Context context,
      AccountPropertyDbHelper acctPropertyDbHelper, FirebaseCrashlytics crashlytics, Gson gson) {
    // A null returned by the module throws NullPointerException before reaching any injection
    // site.
    return Preconditions.checkNotNullFromProvides(AppModule.providesAccountPropertyUtil(context, acctPropertyDbHelper, crashlytics, gson));
  }
}
