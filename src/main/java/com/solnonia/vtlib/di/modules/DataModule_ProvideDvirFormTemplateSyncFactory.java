/*
 * Wires DvirFormTemplateSync from the same six kinds of input as the record sync factory, except
 * that its store is DvirFormTemplateDao_Impl. get() resolves Context, AccountGeneral,
 * AccountPropertyUtil, DvirFormApiRequest, the template DAO and RequestMetricDao_Impl in that
 * order. It passes them through the static provideDvirFormTemplateSync to DataModule. Both DAO
 * inputs are concrete _Impl classes, so the graph must bind those exact types.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.api.DvirFormApiRequest;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.room.dao.DvirFormTemplateDao_Impl;
import com.solnonia.vtlib.room.dao.RequestMetricDao_Impl;
import com.solnonia.vtlib.sync.DvirFormTemplateSync;
import com.solnonia.vtlib.util.AccountPropertyUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies DvirFormTemplateSync by combining account access, the form API request, the template db
 * helper and RequestMetricDao_Impl. Resolving the template helper also resolves the area, point and
 * media helpers it depends on.
 */
public final class DataModule_ProvideDvirFormTemplateSyncFactory implements Factory<DvirFormTemplateSync> {
  private final Provider<Context> contextProvider;

  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;

  /**
   * The record sync factory uses the same DvirFormApiRequest type; whether both get one shared
   * instance depends on how this provider is bound.
   */
  private final Provider<DvirFormApiRequest> apiRequestProvider;

  /**
   * Keyed on the concrete template DAO class, so only a binding for DvirFormTemplateDao_Impl
   * satisfies it.
   */
  private final Provider<DvirFormTemplateDao_Impl> dvirFormTemplateDaoProvider;

  private final Provider<RequestMetricDao_Impl> requestMetricDaoProvider;

  public DataModule_ProvideDvirFormTemplateSyncFactory(Provider<Context> contextProvider,
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<DvirFormApiRequest> apiRequestProvider,
      Provider<DvirFormTemplateDao_Impl> dvirFormTemplateDaoProvider,
      Provider<RequestMetricDao_Impl> requestMetricDaoProvider) {
    this.contextProvider = contextProvider;
    this.accountGeneralProvider = accountGeneralProvider;
    this.accountPropertyUtilProvider = accountPropertyUtilProvider;
    this.apiRequestProvider = apiRequestProvider;
    this.dvirFormTemplateDaoProvider = dvirFormTemplateDaoProvider;
    this.requestMetricDaoProvider = requestMetricDaoProvider;
  }

  @Override
  public DvirFormTemplateSync get() {
    // Providers are resolved in constructor-parameter order before DataModule runs, so a throw
    // from any of them leaves no sync object.
    return provideDvirFormTemplateSync(contextProvider.get(), accountGeneralProvider.get(), accountPropertyUtilProvider.get(), apiRequestProvider.get(), dvirFormTemplateDaoProvider.get(), requestMetricDaoProvider.get());
  }

  public static DataModule_ProvideDvirFormTemplateSyncFactory create(
      Provider<Context> contextProvider, Provider<AccountGeneral> accountGeneralProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<DvirFormApiRequest> apiRequestProvider,
      Provider<DvirFormTemplateDao_Impl> dvirFormTemplateDaoProvider,
      Provider<RequestMetricDao_Impl> requestMetricDaoProvider) {
    return new DataModule_ProvideDvirFormTemplateSyncFactory(contextProvider, accountGeneralProvider, accountPropertyUtilProvider, apiRequestProvider, dvirFormTemplateDaoProvider, requestMetricDaoProvider);
  }

  public static DvirFormTemplateSync provideDvirFormTemplateSync(Context context,
      AccountGeneral accountGeneral, AccountPropertyUtil accountPropertyUtil,
      DvirFormApiRequest apiRequest, DvirFormTemplateDao_Impl dvirFormTemplateDao,
      RequestMetricDao_Impl requestMetricDao) {
    // checkNotNullFromProvides rejects a null from DataModule with a NullPointerException.
    return Preconditions.checkNotNullFromProvides(DataModule.provideDvirFormTemplateSync(context, accountGeneral, accountPropertyUtil, apiRequest, dvirFormTemplateDao, requestMetricDao));
  }
}
