/*
 * Dagger factory that builds UnidentifiedDriverEvents from the application CoroutineScope and a
 * CoroutineDispatcherProvider, both taken from injected providers and handed to
 * AppModule.providesUnidentifiedDriverEvents. Instances come from create or the constructor. get
 * resolves both providers on every call, so whether one instance is shared depends on the
 * component's scoping, not on this class.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.events.stream.UnidentifiedDriverEvents;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvidesUnidentifiedDriverEventsFactory implements Factory<UnidentifiedDriverEvents> {
  private final Provider<CoroutineScope> applicationScopeProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

  public AppModule_ProvidesUnidentifiedDriverEventsFactory(
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    this.applicationScopeProvider = applicationScopeProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public UnidentifiedDriverEvents get() {
    // The scope is resolved before the dispatcher provider, and both are consulted again on each
    // get.
    return providesUnidentifiedDriverEvents(applicationScopeProvider.get(), dispatcherProvider.get());
  }

  public static AppModule_ProvidesUnidentifiedDriverEventsFactory create(
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    return new AppModule_ProvidesUnidentifiedDriverEventsFactory(applicationScopeProvider, dispatcherProvider);
  }

  public static UnidentifiedDriverEvents providesUnidentifiedDriverEvents(
      CoroutineScope applicationScope, CoroutineDispatcherProvider dispatcherProvider) {
    // checkNotNullFromProvides throws NullPointerException when the module method returns null, so
    // injection sites never receive null.
    return Preconditions.checkNotNullFromProvides(AppModule.providesUnidentifiedDriverEvents(applicationScope, dispatcherProvider));
  }
}
