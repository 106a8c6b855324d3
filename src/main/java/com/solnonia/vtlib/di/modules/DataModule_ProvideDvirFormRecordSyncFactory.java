/*
 * Wires the DvirFormRecordSync that pairs the form API request with record storage. get() resolves
 * six providers: Context, AccountGeneral, AccountPropertyUtil, DvirFormApiRequest,
 * DvirFormRecordDao_Impl and RequestMetricDao_Impl. It passes them in that order through the
 * static provideDvirFormRecordSync to DataModule. The record store is taken as the concrete
 * DvirFormRecordDao_Impl, and the metric store as RequestMetricDao_Impl, so the binding graph must
 * offer those exact types.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.api.DvirFormApiRequest;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.room.dao.DvirFormRecordDao_Impl;
import com.solnonia.vtlib.room.dao.RequestMetricDao_Impl;
import com.solnonia.vtlib.sync.DvirFormRecordSync;
import com.solnonia.vtlib.util.AccountPropertyUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies DvirFormRecordSync by combining account access, the form API request, the record db
 * helper and RequestMetricDao_Impl. Resolving the record helper from here also pulls in the area, point
 * and media helpers behind it.
 */
public final class DataModule_ProvideDvirFormRecordSyncFactory implements Factory<DvirFormRecordSync> {
  private final Provider<Context> contextProvider;

  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;

  private final Provider<DvirFormApiRequest> apiRequestProvider;

  /**
   * Keyed on the concrete DAO class, so Dagger needs a binding for DvirFormRecordDao_Impl itself;
   * a binding for any other type does not satisfy it.
   */
  private final Provider<DvirFormRecordDao_Impl> dvirFormRecordDaoProvider;

  /**
   * This is the same metric DAO type that the template sync factory takes.
   */
  private final Provider<RequestMetricDao_Impl> requestMetricDaoProvider;

  public DataModule_ProvideDvirFormRecordSyncFactory(Provider<Context> contextProvider,
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<DvirFormApiRequest> apiRequestProvider,
      Provider<DvirFormRecordDao_Impl> dvirFormRecordDaoProvider,
      Provider<RequestMetricDao_Impl> requestMetricDaoProvider) {
    this.contextProvider = contextProvider;
    this.accountGeneralProvider = accountGeneralProvider;
    this.accountPropertyUtilProvider = accountPropertyUtilProvider;
    this.apiRequestProvider = apiRequestProvider;
    this.dvirFormRecordDaoProvider = dvirFormRecordDaoProvider;
    this.requestMetricDaoProvider = requestMetricDaoProvider;
  }

  @Override
  public DvirFormRecordSync get() {
    // All six providers are resolved before DataModule runs, so a failure in any of them aborts
    // before the sync object exists.
    return provideDvirFormRecordSync(contextProvider.get(), accountGeneralProvider.get(), accountPropertyUtilProvider.get(), apiRequestProvider.get(), dvirFormRecordDaoProvider.get(), requestMetricDaoProvider.get());
  }

  public static DataModule_ProvideDvirFormRecordSyncFactory create(Provider<Context> contextProvider,
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<DvirFormApiRequest> apiRequestProvider,
      Provider<DvirFormRecordDao_Impl> dvirFormRecordDaoProvider,
      Provider<RequestMetricDao_Impl> requestMetricDaoProvider) {
    return new DataModule_ProvideDvirFormRecordSyncFactory(contextProvider, accountGeneralProvider, accountPropertyUtilProvider, apiRequestProvider, dvirFormRecordDaoProvider, requestMetricDaoProvider);
  }

  public static DvirFormRecordSync provideDvirFormRecordSync(Context context,
      AccountGeneral accountGeneral, AccountPropertyUtil accountPropertyUtil,
      DvirFormApiRequest apiRequest, DvirFormRecordDao_Impl dvirFormRecordDao,
      RequestMetricDao_Impl requestMetricDao) {
    // A null return from DataModule throws a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(DataModule.provideDvirFormRecordSync(context, accountGeneral, accountPropertyUtil, apiRequest, dvirFormRecordDao, requestMetricDao));
  }
}
