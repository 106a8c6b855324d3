/*
 * Produces DriverDailySync by resolving each stored provider inside get() and forwarding the
 * values, in constructor order, to DataModule.provideDriverDailySync, whose result must be
 * non-null. Every get() call repeats the full resolution and the module call, since no result is
 * kept. The static provideDriverDailySync takes already-resolved objects and applies the same null
 * check, so it serves callers that bypass the providers.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.api.DriverDailyApiRequest;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.room.dao.DriverDailyDao;
import com.solnonia.vtlib.room.dao.FailedResourceSyncDao_Impl;
import com.solnonia.vtlib.room.dao.RequestMetricDao_Impl;
import com.solnonia.vtlib.sync.DriverDailySync;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.DriverDailyUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Assembles DriverDailySync from nine dependencies, including ApplicationState and
 * FailedResourceSyncDao_Impl. Providers stay unresolved until get(), so constructing the factory
 * creates none of them.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class DataModule_ProvideDriverDailySyncFactory implements Factory<DriverDailySync> {
  private final Provider<Context> contextProvider;

  // ApplicationState is a dependency here but not of the DriverCalcSync factory, so this sync
  // cannot be built until an ApplicationState binding resolves.
  private final Provider<ApplicationState> appStateProvider;

  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;

  private final Provider<DriverDailyApiRequest> apiRequestProvider;

  // Named dbHelper but typed DriverDailyDao, so the graph must bind DriverDailyDao for it; a
  // DriverDailyDbHelper binding will not satisfy it.
  private final Provider<DriverDailyDao> dbHelperProvider;

  private final Provider<RequestMetricDao_Impl> requestMetricDaoProvider;

  private final Provider<DriverDailyUtil> driverDailyUtilProvider;

  // Keyed on the concrete FailedResourceSyncDao_Impl class, so only a binding for that exact class
  // matches.
  private final Provider<FailedResourceSyncDao_Impl> failedResourceSyncDaoProvider;

  public DataModule_ProvideDriverDailySyncFactory(Provider<Context> contextProvider,
      Provider<ApplicationState> appStateProvider,
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<DriverDailyApiRequest> apiRequestProvider,
      Provider<DriverDailyDao> dbHelperProvider,
      Provider<RequestMetricDao_Impl> requestMetricDaoProvider,
      Provider<DriverDailyUtil> driverDailyUtilProvider,
      Provider<FailedResourceSyncDao_Impl> failedResourceSyncDaoProvider) {
    this.contextProvider = contextProvider;
    this.appStateProvider = appStateProvider;
    this.accountGeneralProvider = accountGeneralProvider;
    this.accountPropertyUtilProvider = accountPropertyUtilProvider;
    this.apiRequestProvider = apiRequestProvider;
    this.dbHelperProvider = dbHelperProvider;
    this.requestMetricDaoProvider = requestMetricDaoProvider;
    this.driverDailyUtilProvider = driverDailyUtilProvider;
    this.failedResourceSyncDaoProvider = failedResourceSyncDaoProvider;
  }

  @Override
  public DriverDailySync get() {
    // Providers are resolved left to right in the order listed, Context first and
    // FailedResourceSyncDao_Impl last; if any provider throws, the later ones are not resolved and
    // no DriverDailySync is created.
    return provideDriverDailySync(contextProvider.get(), appStateProvider.get(), accountGeneralProvider.get(), accountPropertyUtilProvider.get(), apiRequestProvider.get(), dbHelperProvider.get(), requestMetricDaoProvider.get(), driverDailyUtilProvider.get(), failedResourceSyncDaoProvider.get());
  }

  // Static counterpart of the constructor; the nine providers are only stored.
  public static DataModule_ProvideDriverDailySyncFactory create(Provider<Context> contextProvider,
      Provider<ApplicationState> appStateProvider,
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<DriverDailyApiRequest> apiRequestProvider,
      Provider<DriverDailyDao> dbHelperProvider,
      Provider<RequestMetricDao_Impl> requestMetricDaoProvider,
      Provider<DriverDailyUtil> driverDailyUtilProvider,
      Provider<FailedResourceSyncDao_Impl> failedResourceSyncDaoProvider) {
    return new DataModule_ProvideDriverDailySyncFactory(contextProvider, appStateProvider, accountGeneralProvider, accountPropertyUtilProvider, apiRequestProvider, dbHelperProvider, requestMetricDaoProvider, driverDailyUtilProvider, failedResourceSyncDaoProvider);
  }

  public static DriverDailySync provideDriverDailySync(Context context, ApplicationState appState,
      AccountGeneral accountGeneral, AccountPropertyUtil accountPropertyUtil,
      DriverDailyApiRequest apiRequest, DriverDailyDao dbHelper,
      RequestMetricDao_Impl requestMetricDao, DriverDailyUtil driverDailyUtil,
      FailedResourceSyncDao_Impl failedResourceSyncDao) {
    // A null result from the module method is turned into a NullPointerException here, so get()
    // never returns null.
    return Preconditions.checkNotNullFromProvides(DataModule.provideDriverDailySync(context, appState, accountGeneral, accountPropertyUtil, apiRequest, dbHelper, requestMetricDao, driverDailyUtil, failedResourceSyncDao));
  }
}
