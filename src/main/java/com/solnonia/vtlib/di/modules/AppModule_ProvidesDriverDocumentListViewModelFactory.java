/*
 * Supplies the driver document list ViewModel. On each get() it resolves the application state,
 * the DAO implementation and a CoroutineScope, calls AppModule.providesDriverDocumentListViewModel
 * and null-checks the result. The value is typed as the base ViewModel, so callers that need the
 * concrete class must cast.
 */
package com.solnonia.vtlib.di.modules;

import androidx.lifecycle.ViewModel;

import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.room.dao.DriverDailyDocumentDao_Impl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class AppModule_ProvidesDriverDocumentListViewModelFactory implements Factory<ViewModel> {
  private final Provider<ApplicationState> appStateProvider;

  /**
   * Typed to the concrete DriverDailyDocumentDao_Impl class rather than an interface, so whatever
   * binds it must supply that exact class or a subclass.
   */
  private final Provider<DriverDailyDocumentDao_Impl> driverDailyDocumentDaoProvider;

  private final Provider<CoroutineScope> applicationScopeProvider;

  public AppModule_ProvidesDriverDocumentListViewModelFactory(Provider<ApplicationState> appStateProvider,
      Provider<DriverDailyDocumentDao_Impl> driverDailyDocumentDaoProvider,
      Provider<CoroutineScope> applicationScopeProvider) {
    this.appStateProvider = appStateProvider;
    this.driverDailyDocumentDaoProvider = driverDailyDocumentDaoProvider;
    this.applicationScopeProvider = applicationScopeProvider;
  }

  @Override
  public ViewModel get() {
    // The three providers are queried in the order state, DAO, scope. Nothing is cached here, so
    // each call yields whatever the module method returns for that call.
    return providesDriverDocumentListViewModel(appStateProvider.get(), driverDailyDocumentDaoProvider.get(), applicationScopeProvider.get());
  }

  public static AppModule_ProvidesDriverDocumentListViewModelFactory create(
      Provider<ApplicationState> appStateProvider,
      Provider<DriverDailyDocumentDao_Impl> driverDailyDocumentDaoProvider,
      Provider<CoroutineScope> applicationScopeProvider) {
    return new AppModule_ProvidesDriverDocumentListViewModelFactory(appStateProvider, driverDailyDocumentDaoProvider, applicationScopeProvider);
  }

  public static ViewModel providesDriverDocumentListViewModel(ApplicationState appState,
      DriverDailyDocumentDao_Impl driverDailyDocumentDao, CoroutineScope applicationScope) {
    return Preconditions.checkNotNullFromProvides(AppModule.providesDriverDocumentListViewModel(appState, driverDailyDocumentDao, applicationScope));
  }
}
