/*
 * Dagger factory that supplies the application CoroutineScope by resolving a
 * CoroutineDispatcherProvider on each get() and passing it to
 * AppModule.provideApplicationCoroutineScope, with a static helper that generated component code
 * can call without a factory instance.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class AppModule_ProvideApplicationCoroutineScopeFactory implements Factory<CoroutineScope> {
  private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

  public AppModule_ProvideApplicationCoroutineScopeFactory(
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public CoroutineScope get() {
    return provideApplicationCoroutineScope(dispatcherProvider.get());
  }

  public static AppModule_ProvideApplicationCoroutineScopeFactory create(
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    return new AppModule_ProvideApplicationCoroutineScopeFactory(dispatcherProvider);
  }

  public static CoroutineScope provideApplicationCoroutineScope(
      CoroutineDispatcherProvider dispatcherProvider) {
    // A null scope from the module is turned into a NullPointerException here rather than being
    // handed to dependents.
    return Preconditions.checkNotNullFromProvides(AppModule.provideApplicationCoroutineScope(dispatcherProvider));
  }
}
