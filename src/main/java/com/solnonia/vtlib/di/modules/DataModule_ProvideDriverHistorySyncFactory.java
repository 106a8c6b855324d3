/*
 * Builds DriverHistorySync from seven dependencies, including ApplicationState and the same
 * DriverHistoryDao type that the DriverCalcSync factory also takes. get() resolves each provider
 * and passes the values in constructor order to DataModule.provideDriverHistorySync; no result is
 * kept, so each call resolves all seven again. The static provide method accepts already-resolved
 * objects and applies the same non-null check.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.api.DriverHistoryApiRequest;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.room.dao.DriverHistoryDao;
import com.solnonia.vtlib.room.dao.RequestMetricDao_Impl;
import com.solnonia.vtlib.sync.DriverHistorySync;
import com.solnonia.vtlib.util.AccountPropertyUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class DataModule_ProvideDriverHistorySyncFactory implements Factory<DriverHistorySync> {
  // Only providers are held, so constructing this factory resolves none of the seven dependencies.
  private final Provider<Context> contextProvider;

  private final Provider<ApplicationState> appStateProvider;

  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;

  private final Provider<DriverHistoryApiRequest> apiRequestProvider;

  // The same DAO type is also a dependency of DataModule_ProvideDriverCalcSyncFactory, so both
  // syncs draw on whatever single binding the graph has for it.
  private final Provider<DriverHistoryDao> driverHistoryDaoProvider;

  private final Provider<RequestMetricDao_Impl> requestMetricDaoProvider;

  public DataModule_ProvideDriverHistorySyncFactory(Provider<Context> contextProvider,
      Provider<ApplicationState> appStateProvider,
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<DriverHistoryApiRequest> apiRequestProvider,
      Provider<DriverHistoryDao> driverHistoryDaoProvider,
      Provider<RequestMetricDao_Impl> requestMetricDaoProvider) {
    this.contextProvider = contextProvider;
    this.appStateProvider = appStateProvider;
    this.accountGeneralProvider = accountGeneralProvider;
    this.accountPropertyUtilProvider = accountPropertyUtilProvider;
    this.apiRequestProvider = apiRequestProvider;
    this.driverHistoryDaoProvider = driverHistoryDaoProvider;
    this.requestMetricDaoProvider = requestMetricDaoProvider;
  }

  @Override
  public DriverHistorySync get() {
    // Left-to-right argument evaluation resolves Context first and RequestMetricDao_Impl last; an
    // exception from one provider stops the remaining ones from being resolved.
    return provideDriverHistorySync(contextProvider.get(), appStateProvider.get(), accountGeneralProvider.get(), accountPropertyUtilProvider.get(), apiRequestProvider.get(), driverHistoryDaoProvider.get(), requestMetricDaoProvider.get());
  }

  // Static equivalent of the constructor; it stores the seven providers without resolving any.
  public static DataModule_ProvideDriverHistorySyncFactory create(Provider<Context> contextProvider,
      Provider<ApplicationState> appStateProvider,
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<DriverHistoryApiRequest> apiRequestProvider,
      Provider<DriverHistoryDao> driverHistoryDaoProvider,
      Provider<RequestMetricDao_Impl> requestMetricDaoProvider) {
    return new DataModule_ProvideDriverHistorySyncFactory(contextProvider, appStateProvider, accountGeneralProvider, accountPropertyUtilProvider, apiRequestProvider, driverHistoryDaoProvider, requestMetricDaoProvider);
  }

  public static DriverHistorySync provideDriverHistorySync(Context context,
      ApplicationState appState, AccountGeneral accountGeneral,
      AccountPropertyUtil accountPropertyUtil, DriverHistoryApiRequest apiRequest,
      DriverHistoryDao driverHistoryDao, RequestMetricDao_Impl requestMetricDao) {
    // If DataModule.provideDriverHistorySync returns null, this throws a NullPointerException
    // instead of passing null on to consumers.
    return Preconditions.checkNotNullFromProvides(DataModule.provideDriverHistorySync(context, appState, accountGeneral, accountPropertyUtil, apiRequest, driverHistoryDao, requestMetricDao));
  }
}
