/*
 * Provides a Resources binding by passing the Context from contextProvider to
 * AppModule.providesResources when get() runs; the Provider is only stored until then.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import android.content.res.Resources;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvidesResourcesFactory implements Factory<Resources> {
  private final Provider<Context> contextProvider;

  public AppModule_ProvidesResourcesFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public Resources get() {
    return providesResources(contextProvider.get());
  }

  public static AppModule_ProvidesResourcesFactory create(Provider<Context> contextProvider) {
    return new AppModule_ProvidesResourcesFactory(contextProvider);
  }

  public static Resources providesResources(Context context) {
    // A null Resources from AppModule is rejected with a NullPointerException.
    return Preconditions.checkNotNullFromProvides(AppModule.providesResources(context));
  }
}
