/*
 * Supplies an EventFactory by holding four providers and resolving them only when get() runs, then
 * handing the values to AppModule.provideEventFactory. The static create method wires the factory
 * from providers. The static provideEventFactory accepts values already in hand and skips the
 * providers. Both paths end in the same module call and the same non-null check.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.DriverEvents;
import com.solnonia.vtlib.events.stream.VbusEvents;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class AppModule_ProvideEventFactoryFactory implements Factory<EventFactory> {
  private final Provider<CoroutineScope> applicationScopeProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

  private final Provider<DriverEvents> driverEventsProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  public AppModule_ProvideEventFactoryFactory(
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider,
      Provider<DriverEvents> driverEventsProvider, Provider<VbusEvents> vbusEventsProvider) {
    this.applicationScopeProvider = applicationScopeProvider;
    this.dispatcherProvider = dispatcherProvider;
    this.driverEventsProvider = driverEventsProvider;
    this.vbusEventsProvider = vbusEventsProvider;
  }

  @Override
  public EventFactory get() {
    // Each call resolves all four providers left to right and calls the module again. No instance
    // is kept here, so repeated calls reach the module each time.
    return provideEventFactory(applicationScopeProvider.get(), dispatcherProvider.get(), driverEventsProvider.get(), vbusEventsProvider.get());
  }

  public static AppModule_ProvideEventFactoryFactory create(
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider,
      Provider<DriverEvents> driverEventsProvider, Provider<VbusEvents> vbusEventsProvider) {
    return new AppModule_ProvideEventFactoryFactory(applicationScopeProvider, dispatcherProvider, driverEventsProvider, vbusEventsProvider);
  }

  public static EventFactory provideEventFactory(CoroutineScope applicationScope,
      CoroutineDispatcherProvider dispatcher, DriverEvents driverEvents, VbusEvents vbusEvents) {
    // checkNotNullFromProvides throws a NullPointerException when the module method returns null,
    // so null never reaches code that injects EventFactory.
    return Preconditions.checkNotNullFromProvides(AppModule.provideEventFactory(applicationScope, dispatcher, driverEvents, vbusEvents));
  }
}
