/*
 * Builds DriverCalcSync from seven injected dependencies that mix a Context, account helpers, an
 * API request object and DAO types, two of which are named by their concrete _Impl classes. The
 * factory only stores providers; get() resolves each one and forwards the values in constructor
 * order to DataModule.provideDriverCalcSync, and repeats the whole resolution on every call. The
 * static provideDriverCalcSync lets callers that already hold the seven objects skip the providers
 * while keeping the same null check.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.api.DriverCalcApiRequest;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.room.dao.DriverCalcDao_Impl;
import com.solnonia.vtlib.room.dao.DriverHistoryDao;
import com.solnonia.vtlib.room.dao.RequestMetricDao_Impl;
import com.solnonia.vtlib.sync.DriverCalcSync;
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
public final class DataModule_ProvideDriverCalcSyncFactory implements Factory<DriverCalcSync> {
  // Providers, not instances, are stored so that constructing the factory creates nothing; each
  // one is resolved only inside get().
  private final Provider<Context> contextProvider;

  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;

  private final Provider<DriverCalcApiRequest> apiRequestProvider;

  // Typed as DriverCalcDao_Impl itself, so the graph must have a binding keyed on that exact
  // class; a binding for some other type will not satisfy it.
  private final Provider<DriverCalcDao_Impl> driverCalcDaoProvider;

  private final Provider<DriverHistoryDao> driverHistoryDaoProvider;

  private final Provider<RequestMetricDao_Impl> requestMetricDaoProvider;

  public DataModule_ProvideDriverCalcSyncFactory(Provider<Context> contextProvider,
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<DriverCalcApiRequest> apiRequestProvider,
      Provider<DriverCalcDao_Impl> driverCalcDaoProvider,
      Provider<DriverHistoryDao> driverHistoryDaoProvider,
      Provider<RequestMetricDao_Impl> requestMetricDaoProvider) {
    this.contextProvider = contextProvider;
    this.accountGeneralProvider = accountGeneralProvider;
    this.accountPropertyUtilProvider = accountPropertyUtilProvider;
    this.apiRequestProvider = apiRequestProvider;
    this.driverCalcDaoProvider = driverCalcDaoProvider;
    this.driverHistoryDaoProvider = driverHistoryDaoProvider;
    this.requestMetricDaoProvider = requestMetricDaoProvider;
  }

  @Override
  public DriverCalcSync get() {
    // Java evaluates the arguments left to right, so the providers are resolved in declaration
    // order, Context first and RequestMetricDao_Impl last; if one throws, those after it are never
    // resolved.
    return provideDriverCalcSync(contextProvider.get(), accountGeneralProvider.get(), accountPropertyUtilProvider.get(), apiRequestProvider.get(), driverCalcDaoProvider.get(), driverHistoryDaoProvider.get(), requestMetricDaoProvider.get());
  }

  // Static counterpart of the constructor that only stores the seven providers; nothing is
  // resolved until get().
  public static DataModule_ProvideDriverCalcSyncFactory create(Provider<Context> contextProvider,
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<DriverCalcApiRequest> apiRequestProvider,
      Provider<DriverCalcDao_Impl> driverCalcDaoProvider,
      Provider<DriverHistoryDao> driverHistoryDaoProvider,
      Provider<RequestMetricDao_Impl> requestMetricDaoProvider) {
    return new DataModule_ProvideDriverCalcSyncFactory(contextProvider, accountGeneralProvider, accountPropertyUtilProvider, apiRequestProvider, driverCalcDaoProvider, driverHistoryDaoProvider, requestMetricDaoProvider);
  }

  public static DriverCalcSync provideDriverCalcSync(Context context,
      AccountGeneral accountGeneral, AccountPropertyUtil accountPropertyUtil,
      DriverCalcApiRequest apiRequest, DriverCalcDao_Impl driverCalcDao,
      DriverHistoryDao driverHistoryDao, RequestMetricDao_Impl requestMetricDao) {
    // A null from DataModule.provideDriverCalcSync surfaces as a NullPointerException here, so
    // callers of get() can rely on a non-null DriverCalcSync.
    return Preconditions.checkNotNullFromProvides(DataModule.provideDriverCalcSync(context, accountGeneral, accountPropertyUtil, apiRequest, driverCalcDao, driverHistoryDao, requestMetricDao));
  }
}
