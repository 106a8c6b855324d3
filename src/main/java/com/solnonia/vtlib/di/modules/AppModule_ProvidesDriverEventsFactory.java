/*
 * Supplies DriverEvents. On each get() it fetches a CoroutineScope and a
 * CoroutineDispatcherProvider from their providers, passes them to AppModule.providesDriverEvents
 * and throws a NullPointerException if that returns null. create and the static provides method
 * mirror the constructor and get() for callers holding providers or resolved values.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.events.stream.DriverEvents;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class AppModule_ProvidesDriverEventsFactory implements Factory<DriverEvents> {
  private final Provider<CoroutineScope> applicationScopeProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

  public AppModule_ProvidesDriverEventsFactory(Provider<CoroutineScope> applicationScopeProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    this.applicationScopeProvider = applicationScopeProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public DriverEvents get() {
    // The scope is resolved before the dispatcher provider. Nothing is stored between calls, so
    // repeated get() calls each reach the module.
    return providesDriverEvents(applicationScopeProvider.get(), dispatcherProvider.get());
  }

  public static AppModule_ProvidesDriverEventsFactory create(
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    return new AppModule_ProvidesDriverEventsFactory(applicationScopeProvider, dispatcherProvider);
  }

  public static DriverEvents providesDriverEvents(CoroutineScope applicationScope,
      CoroutineDispatcherProvider dispatcherProvider) {
    return Preconditions.checkNotNullFromProvides(AppModule.providesDriverEvents(applicationScope, dispatcherProvider));
  }
}
