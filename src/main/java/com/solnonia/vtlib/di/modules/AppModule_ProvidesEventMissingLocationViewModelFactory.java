/*
 * Supplies a ViewModel, declared only as the base ViewModel type, by resolving an application
 * Context, the ApplicationComponent, EldEventActions, ApplicationState and an application
 * CoroutineScope, then passing them to AppModule.providesEventMissingLocationViewModel. Each get()
 * resolves all five Providers and calls the module method again, so nothing here reuses an earlier
 * ViewModel. A null result is turned into a NullPointerException.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import androidx.lifecycle.ViewModel;

import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.di.components.ApplicationComponent;
import com.solnonia.vtlib.events.EldEventActions;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

/**
 * The binding is typed as plain ViewModel, so callers of get() receive the base type and must cast
 * to use anything specific to the concrete class AppModule returns.
 */
public final class AppModule_ProvidesEventMissingLocationViewModelFactory implements Factory<ViewModel> {
  private final Provider<Context> appContextProvider;

  private final Provider<ApplicationComponent> applicationComponentProvider;

  private final Provider<EldEventActions> eldEventActionsProvider;

  private final Provider<ApplicationState> appStateProvider;

  private final Provider<CoroutineScope> applicationScopeProvider;

  public AppModule_ProvidesEventMissingLocationViewModelFactory(
      Provider<Context> appContextProvider,
      Provider<ApplicationComponent> applicationComponentProvider,
      Provider<EldEventActions> eldEventActionsProvider,
      Provider<ApplicationState> appStateProvider,
      Provider<CoroutineScope> applicationScopeProvider) {
    this.appContextProvider = appContextProvider;
    this.applicationComponentProvider = applicationComponentProvider;
    this.eldEventActionsProvider = eldEventActionsProvider;
    this.appStateProvider = appStateProvider;
    this.applicationScopeProvider = applicationScopeProvider;
  }

  @Override
  public ViewModel get() {
    // All five Providers are resolved on every call, in the order the module method's parameters
    // expect; the component itself is one of the inputs, passed as a resolved instance.
    return providesEventMissingLocationViewModel(appContextProvider.get(), applicationComponentProvider.get(), eldEventActionsProvider.get(), appStateProvider.get(), applicationScopeProvider.get());
  }

  public static AppModule_ProvidesEventMissingLocationViewModelFactory create(
      Provider<Context> appContextProvider,
      Provider<ApplicationComponent> applicationComponentProvider,
      Provider<EldEventActions> eldEventActionsProvider,
      Provider<ApplicationState> appStateProvider,
      Provider<CoroutineScope> applicationScopeProvider) {
    return new AppModule_ProvidesEventMissingLocationViewModelFactory(appContextProvider, applicationComponentProvider, eldEventActionsProvider, appStateProvider, applicationScopeProvider);
  }

  /**
   * Static form usable without a factory instance; it takes already-resolved values and only adds
   * the non-null check around the module call.
   */
  public static ViewModel providesEventMissingLocationViewModel(Context appContext,
      ApplicationComponent applicationComponent, EldEventActions eldEventActions,
      ApplicationState appState, CoroutineScope applicationScope) {
    return Preconditions.checkNotNullFromProvides(AppModule.providesEventMissingLocationViewModel(appContext, applicationComponent, eldEventActions, appState, applicationScope));
  }
}
