/*
 * Every get() calls AppModule.provideSchedulerProvider() and keeps no result, so whether callers
 * share one SchedulerProvider is decided by that method or by the component, not by this factory.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.rxjava.SchedulerProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the RxJava SchedulerProvider from AppModule.provideSchedulerProvider. It has no inputs,
 * so one factory instance serves every caller.
 */
public final class AppModule_ProvideSchedulerProviderFactory implements Factory<SchedulerProvider> {
  @Override
  public SchedulerProvider get() {
    return provideSchedulerProvider();
  }

  public static AppModule_ProvideSchedulerProviderFactory create() {
    // InstanceHolder is initialized only on the first create() call, so the JVM builds the single
    // instance lazily and exactly once, even across threads.
    return InstanceHolder.INSTANCE;
  }

  public static SchedulerProvider provideSchedulerProvider() {
    return Preconditions.checkNotNullFromProvides(AppModule.provideSchedulerProvider());
  }

  private abstract static class InstanceHolder {
    private static final AppModule_ProvideSchedulerProviderFactory INSTANCE = new AppModule_ProvideSchedulerProviderFactory();
  }
}
