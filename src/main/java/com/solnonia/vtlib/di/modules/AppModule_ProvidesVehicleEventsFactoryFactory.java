/*
 * Creates VehicleEvents by calling AppModule.providesVehicleEventsFactory with a CoroutineScope
 * and a CoroutineDispatcherProvider, each drawn from its own provider. The work happens only in
 * get(), which repeats both provider lookups and the module call every time, and it rejects a null
 * result.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.events.stream.VehicleEvents;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class AppModule_ProvidesVehicleEventsFactoryFactory implements Factory<VehicleEvents> {
  private final Provider<CoroutineScope> applicationScopeProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

  /**
   * Saves the two providers; neither one is called at construction time.
   */
  public AppModule_ProvidesVehicleEventsFactoryFactory(
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    this.applicationScopeProvider = applicationScopeProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public VehicleEvents get() {
    // The scope is fetched before the dispatcher provider, and both are handed to the module
    // method in that order.
    return providesVehicleEventsFactory(applicationScopeProvider.get(), dispatcherProvider.get());
  }

  public static AppModule_ProvidesVehicleEventsFactoryFactory create(
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    return new AppModule_ProvidesVehicleEventsFactoryFactory(applicationScopeProvider, dispatcherProvider);
  }

  /**
   * Static path for callers that already hold the scope and dispatcher provider, skipping the
   * Provider wrappers.
   */
  public static VehicleEvents providesVehicleEventsFactory(CoroutineScope applicationScope,
      CoroutineDispatcherProvider dispatcher) {
    return Preconditions.checkNotNullFromProvides(AppModule.providesVehicleEventsFactory(applicationScope, dispatcher));
  }
}
