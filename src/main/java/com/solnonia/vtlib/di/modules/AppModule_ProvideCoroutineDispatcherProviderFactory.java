/*
 * Dagger factory for the CoroutineDispatcherProvider binding, which needs no dependencies, so
 * create() always hands back one shared factory held in a static holder.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideCoroutineDispatcherProviderFactory implements Factory<CoroutineDispatcherProvider> {
  @Override
  public CoroutineDispatcherProvider get() {
    return provideCoroutineDispatcherProvider();
  }

  public static AppModule_ProvideCoroutineDispatcherProviderFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static CoroutineDispatcherProvider provideCoroutineDispatcherProvider() {
    return Preconditions.checkNotNullFromProvides(AppModule.provideCoroutineDispatcherProvider());
  }

  /**
   * JVM class initialization creates INSTANCE lazily and thread-safely on the first create() call.
   */
  private abstract static class InstanceHolder {
    private static final AppModule_ProvideCoroutineDispatcherProviderFactory INSTANCE = new AppModule_ProvideCoroutineDispatcherProviderFactory();
  }
}
