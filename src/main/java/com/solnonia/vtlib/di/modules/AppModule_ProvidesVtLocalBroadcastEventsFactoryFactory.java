/*
 * Produces VtLocalBroadcastEvents by calling AppModule.providesVtLocalBroadcastEventsFactory with
 * a CoroutineScope and a CoroutineDispatcherProvider. Both are taken from stored providers on
 * every get(). Because no result is kept, each call runs the module method anew, and a null result
 * from it is rejected.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.events.stream.VtLocalBroadcastEvents;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class AppModule_ProvidesVtLocalBroadcastEventsFactoryFactory implements Factory<VtLocalBroadcastEvents> {
  private final Provider<CoroutineScope> applicationScopeProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

  /**
   * Holds the two providers without calling them.
   */
  public AppModule_ProvidesVtLocalBroadcastEventsFactoryFactory(
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    this.applicationScopeProvider = applicationScopeProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public VtLocalBroadcastEvents get() {
    // Reads the scope before the dispatcher provider; the module method expects its arguments in
    // that order.
    return providesVtLocalBroadcastEventsFactory(applicationScopeProvider.get(), dispatcherProvider.get());
  }

  public static AppModule_ProvidesVtLocalBroadcastEventsFactoryFactory create(
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    return new AppModule_ProvidesVtLocalBroadcastEventsFactoryFactory(applicationScopeProvider, dispatcherProvider);
  }

  /**
   * Lets a caller supply the scope and dispatcher provider directly instead of through providers.
   */
  public static VtLocalBroadcastEvents providesVtLocalBroadcastEventsFactory(
      CoroutineScope applicationScope, CoroutineDispatcherProvider dispatcher) {
    // If the module method returns null, checkNotNullFromProvides throws NullPointerException
    // instead of passing the null on.
    return Preconditions.checkNotNullFromProvides(AppModule.providesVtLocalBroadcastEventsFactory(applicationScope, dispatcher));
  }
}
