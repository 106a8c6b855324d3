/*
 * Builds an EmailUtil from a Context by resolving the Context Provider on each get() and passing
 * it to AppModule.providesEmailUtil, which must not return null.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.util.EmailUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvidesEmailUtilFactory implements Factory<EmailUtil> {
  private final Provider<Context> contextProvider;

  public AppModule_ProvidesEmailUtilFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public EmailUtil get() {
    return providesEmailUtil(contextProvider.get());
  }

  public static AppModule_ProvidesEmailUtilFactory create(Provider<Context> contextProvider) {
    return new AppModule_ProvidesEmailUtilFactory(contextProvider);
  }

  public static EmailUtil providesEmailUtil(Context context) {
    // A null result from the module method becomes a NullPointerException here rather than a null
    // EmailUtil reaching the caller.
    return Preconditions.checkNotNullFromProvides(AppModule.providesEmailUtil(context));
  }
}
