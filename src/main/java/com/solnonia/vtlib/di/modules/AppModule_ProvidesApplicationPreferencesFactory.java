/*
 * Supplies the application SharedPreferences by passing the Context from its provider to
 * AppModule.providesApplicationPreferences on every get() and rejecting a null result.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvidesApplicationPreferencesFactory implements Factory<SharedPreferences> {
  private final Provider<Context> contextProvider;

  public AppModule_ProvidesApplicationPreferencesFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPreferences get() {
    // No instance is cached here, so each call reaches the module again.
    return providesApplicationPreferences(contextProvider.get());
  }

  public static AppModule_ProvidesApplicationPreferencesFactory create(
      Provider<Context> contextProvider) {
    return new AppModule_ProvidesApplicationPreferencesFactory(contextProvider);
  }

  public static SharedPreferences providesApplicationPreferences(Context context) {
    return Preconditions.checkNotNullFromProvides(AppModule.providesApplicationPreferences(context));
  }
}
