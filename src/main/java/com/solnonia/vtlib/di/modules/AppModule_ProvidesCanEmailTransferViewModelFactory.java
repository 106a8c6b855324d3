/*
 * Supplies a ViewModel to Dagger's object graph by holding nine Providers and, on each get(),
 * resolving every one of them and passing the values to
 * AppModule.providesCanEmailTransferViewModel. The constructor and create only store the
 * Providers, so no dependency is built until get() runs. The static
 * providesCanEmailTransferViewModel method does the same hand-off for callers that already hold
 * the values. Both paths reject a null result from AppModule.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import androidx.lifecycle.ViewModel;

import com.solnonia.datatransfer.transfer.CanDataTransferUtil;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.room.dao.DriverHistoryDao;
import com.solnonia.vtlib.util.NetworkUtils;
import com.solnonia.vtlib.util.UserUtils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class AppModule_ProvidesCanEmailTransferViewModelFactory
    implements Factory<ViewModel> {
  /**
   * Providers are kept instead of resolved values, so each get() asks them afresh. Whether that
   * yields a new or a shared instance is up to the Provider bound here.
   */
  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<ApplicationState> applicationStateProvider;

  private final Provider<CoroutineScope> applicationScopeProvider;

  private final Provider<Context> appContextProvider;

  private final Provider<CanDataTransferUtil> canDataTransferUtilProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

  private final Provider<DriverHistoryDao> driverHistoryDaoProvider;

  private final Provider<NetworkUtils> networkUtilsProvider;

  private final Provider<UserUtils> userUtilsProvider;

  public AppModule_ProvidesCanEmailTransferViewModelFactory(
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<ApplicationState> applicationStateProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<Context> appContextProvider, Provider<CanDataTransferUtil> canDataTransferUtilProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider,
      Provider<DriverHistoryDao> driverHistoryDaoProvider,
      Provider<NetworkUtils> networkUtilsProvider, Provider<UserUtils> userUtilsProvider) {
    this.accountGeneralProvider = accountGeneralProvider;
    this.applicationStateProvider = applicationStateProvider;
    this.applicationScopeProvider = applicationScopeProvider;
    this.appContextProvider = appContextProvider;
    this.canDataTransferUtilProvider = canDataTransferUtilProvider;
    this.dispatcherProvider = dispatcherProvider;
    this.driverHistoryDaoProvider = driverHistoryDaoProvider;
    this.networkUtilsProvider = networkUtilsProvider;
    this.userUtilsProvider = userUtilsProvider;
  }

  @Override
  public ViewModel get() {
    // Arguments are resolved left to right in the same order as AppModule's parameters. Every
    // parameter type is distinct, so a misordered argument fails to compile instead of passing the
    // wrong object. If any Provider throws, the Providers after it are never called.
    return providesCanEmailTransferViewModel(accountGeneralProvider.get(), applicationStateProvider.get(), applicationScopeProvider.get(), appContextProvider.get(), canDataTransferUtilProvider.get(), dispatcherProvider.get(), driverHistoryDaoProvider.get(), networkUtilsProvider.get(), userUtilsProvider.get());
  }

  /**
   * Static counterpart of the constructor. It adds no checks, so a null Provider is only noticed
   * when get() later calls it.
   */
  public static AppModule_ProvidesCanEmailTransferViewModelFactory create(
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<ApplicationState> applicationStateProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<Context> appContextProvider, Provider<CanDataTransferUtil> canDataTransferUtilProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider,
      Provider<DriverHistoryDao> driverHistoryDaoProvider,
      Provider<NetworkUtils> networkUtilsProvider, Provider<UserUtils> userUtilsProvider) {
    return new AppModule_ProvidesCanEmailTransferViewModelFactory(accountGeneralProvider, applicationStateProvider, applicationScopeProvider, appContextProvider, canDataTransferUtilProvider, dispatcherProvider, driverHistoryDaoProvider, networkUtilsProvider, userUtilsProvider);
  }

  public static ViewModel providesCanEmailTransferViewModel(AccountGeneral accountGeneral,
      ApplicationState applicationState, CoroutineScope applicationScope, Context appContext,
      CanDataTransferUtil canDataTransferUtil, CoroutineDispatcherProvider dispatcher,
      DriverHistoryDao driverHistoryDao, NetworkUtils networkUtils, UserUtils userUtils) {
    // checkNotNullFromProvides throws NullPointerException when AppModule returns null, so the
    // result is never null. The declared type is the ViewModel base class, not the concrete model.
    return Preconditions.checkNotNullFromProvides(AppModule.providesCanEmailTransferViewModel(accountGeneral, applicationState, applicationScope, appContext, canDataTransferUtil, dispatcher, driverHistoryDao, networkUtils, userUtils));
  }
}
