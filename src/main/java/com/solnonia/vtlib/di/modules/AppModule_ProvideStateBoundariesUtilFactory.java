/*
 * Supplies StateBoundariesUtil from a Context and a DefaultSchedulerProvider. The stored providers
 * are read on each get() and their values passed to AppModule.provideStateBoundariesUtil. The
 * static method lets a caller that already holds both values skip the providers.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.geospatial.StateBoundariesUtil;
import com.solnonia.vtlib.rxjava.DefaultSchedulerProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideStateBoundariesUtilFactory implements Factory<StateBoundariesUtil> {
  private final Provider<Context> contextProvider;

  private final Provider<DefaultSchedulerProvider> schedulerProvider;

  public AppModule_ProvideStateBoundariesUtilFactory(Provider<Context> contextProvider,
      Provider<DefaultSchedulerProvider> schedulerProvider) {
    this.contextProvider = contextProvider;
    this.schedulerProvider = schedulerProvider;
  }

  @Override
  public StateBoundariesUtil get() {
    // Context is resolved before the scheduler, matching the module method's parameter order.
    return provideStateBoundariesUtil(contextProvider.get(), schedulerProvider.get());
  }

  public static AppModule_ProvideStateBoundariesUtilFactory create(
      Provider<Context> contextProvider, Provider<DefaultSchedulerProvider> schedulerProvider) {
    return new AppModule_ProvideStateBoundariesUtilFactory(contextProvider, schedulerProvider);
  }

  public static StateBoundariesUtil provideStateBoundariesUtil(Context context,
      DefaultSchedulerProvider schedulerProvider) {
    // A null from the module becomes a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(AppModule.provideStateBoundariesUtil(context, schedulerProvider));
  }
}
