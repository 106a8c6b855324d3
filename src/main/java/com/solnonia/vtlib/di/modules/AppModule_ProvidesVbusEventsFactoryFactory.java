/*
 * Supplies VbusEvents by passing an application CoroutineScope and a CoroutineDispatcherProvider
 * to AppModule.providesVbusEventsFactory. Both values are taken from their providers on each
 * get(), and each get() also repeats the module call, so this factory keeps no instance of its
 * own.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.events.stream.VbusEvents;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class AppModule_ProvidesVbusEventsFactoryFactory implements Factory<VbusEvents> {
  private final Provider<CoroutineScope> applicationScopeProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

  /**
   * Keeps the scope and dispatcher providers unevaluated until get().
   */
  public AppModule_ProvidesVbusEventsFactoryFactory(
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    this.applicationScopeProvider = applicationScopeProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public VbusEvents get() {
    // The scope is passed before the dispatcher provider, in the same order the module method
    // declares its parameters.
    return providesVbusEventsFactory(applicationScopeProvider.get(), dispatcherProvider.get());
  }

  public static AppModule_ProvidesVbusEventsFactoryFactory create(
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    return new AppModule_ProvidesVbusEventsFactoryFactory(applicationScopeProvider, dispatcherProvider);
  }

  public static VbusEvents providesVbusEventsFactory(CoroutineScope applicationScope,
      CoroutineDispatcherProvider dispatcher) {
    // A null VbusEvents from the module method is turned into a NullPointerException.
    return Preconditions.checkNotNullFromProvides(AppModule.providesVbusEventsFactory(applicationScope, dispatcher));
  }
}
