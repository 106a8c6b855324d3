/*
 * Supplies a WorkOrderSync assembled from ten collaborators: the Context, application state,
 * account and user utilities, the work-order API request, and three DAO implementations for work
 * orders, job sites and request metrics. The constructor stores one Provider per collaborator.
 * get() resolves all ten and forwards them to DataModule.provideWorkOrderSync, and the result
 * passes a non-null check before it is returned. Because the DAOs are typed as the concrete _Impl
 * classes, the graph must offer a binding for each of those classes.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.api.WorkOrderApiRequest;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.room.dao.JobSiteDao_Impl;
import com.solnonia.vtlib.room.dao.WorkOrderDao_Impl;
import com.solnonia.vtlib.room.dao.RequestMetricDao_Impl;
import com.solnonia.vtlib.sync.WorkOrderSync;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.AppUtils;
import com.solnonia.vtlib.util.UserUtils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class DataModule_ProvideWorkOrderSyncFactory implements Factory<WorkOrderSync> {
  // There is one provider per argument of DataModule.provideWorkOrderSync. All are final and
  // assigned only in the constructor.
  private final Provider<Context> contextProvider;

  private final Provider<ApplicationState> appStateProvider;

  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;

  private final Provider<AppUtils> appUtilsProvider;

  private final Provider<UserUtils> userUtilsProvider;

  private final Provider<WorkOrderApiRequest> apiRequestProvider;

  // These three providers yield concrete DAO implementation classes, so WorkOrderDao_Impl,
  // JobSiteDao_Impl and RequestMetricDao_Impl must each be bound directly in the graph.
  private final Provider<WorkOrderDao_Impl> workOrderDaoProvider;

  private final Provider<JobSiteDao_Impl> jobSiteDaoProvider;

  private final Provider<RequestMetricDao_Impl> requestMetricDaoProvider;

  // The ten providers have ten distinct types, so passing them to this constructor in the wrong
  // order fails to compile instead of silently wiring one dependency into another's slot.
  public DataModule_ProvideWorkOrderSyncFactory(Provider<Context> contextProvider,
      Provider<ApplicationState> appStateProvider,
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<AppUtils> appUtilsProvider, Provider<UserUtils> userUtilsProvider,
      Provider<WorkOrderApiRequest> apiRequestProvider,
      Provider<WorkOrderDao_Impl> workOrderDaoProvider,
      Provider<JobSiteDao_Impl> jobSiteDaoProvider,
      Provider<RequestMetricDao_Impl> requestMetricDaoProvider) {
    this.contextProvider = contextProvider;
    this.appStateProvider = appStateProvider;
    this.accountGeneralProvider = accountGeneralProvider;
    this.accountPropertyUtilProvider = accountPropertyUtilProvider;
    this.appUtilsProvider = appUtilsProvider;
    this.userUtilsProvider = userUtilsProvider;
    this.apiRequestProvider = apiRequestProvider;
    this.workOrderDaoProvider = workOrderDaoProvider;
    this.jobSiteDaoProvider = jobSiteDaoProvider;
    this.requestMetricDaoProvider = requestMetricDaoProvider;
  }

  @Override
  public WorkOrderSync get() {
    // All ten providers are resolved in field order before the module method runs. An exception
    // from any provider stops construction before DataModule receives any argument.
    return provideWorkOrderSync(contextProvider.get(), appStateProvider.get(), accountGeneralProvider.get(), accountPropertyUtilProvider.get(), appUtilsProvider.get(), userUtilsProvider.get(), apiRequestProvider.get(), workOrderDaoProvider.get(), jobSiteDaoProvider.get(), requestMetricDaoProvider.get());
  }

  public static DataModule_ProvideWorkOrderSyncFactory create(Provider<Context> contextProvider,
      Provider<ApplicationState> appStateProvider,
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<AppUtils> appUtilsProvider, Provider<UserUtils> userUtilsProvider,
      Provider<WorkOrderApiRequest> apiRequestProvider,
      Provider<WorkOrderDao_Impl> workOrderDaoProvider,
      Provider<JobSiteDao_Impl> jobSiteDaoProvider,
      Provider<RequestMetricDao_Impl> requestMetricDaoProvider) {
    return new DataModule_ProvideWorkOrderSyncFactory(contextProvider, appStateProvider, accountGeneralProvider, accountPropertyUtilProvider, appUtilsProvider, userUtilsProvider, apiRequestProvider, workOrderDaoProvider, jobSiteDaoProvider, requestMetricDaoProvider);
  }

  public static WorkOrderSync provideWorkOrderSync(Context context, ApplicationState appState,
      AccountGeneral accountGeneral, AccountPropertyUtil accountPropertyUtil, AppUtils appUtils,
      UserUtils userUtils, WorkOrderApiRequest apiRequest, WorkOrderDao_Impl workOrderDao,
      JobSiteDao_Impl jobSiteDao, RequestMetricDao_Impl requestMetricDao) {
    // The argument order matches the parameter list of DataModule.provideWorkOrderSync. A null
    // result becomes a NullPointerException.
    return Preconditions.checkNotNullFromProvides(DataModule.provideWorkOrderSync(context, appState, accountGeneral, accountPropertyUtil, appUtils, userUtils, apiRequest, workOrderDao, jobSiteDao, requestMetricDao));
  }
}
