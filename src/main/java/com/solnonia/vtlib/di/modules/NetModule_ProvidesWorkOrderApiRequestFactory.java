/*
 * Supplies WorkOrderApiRequest instances to Dagger from eight providers: context, HTTP helper,
 * Gson, job-site sync, the job-site and work-order media DAO implementations, ParserUtils and a
 * dispatcher provider. get() resolves them and passes them to the static helper, which calls
 * NetModule.providesWorkOrderApiRequest and rejects a null result. create() is the plain
 * construction path, and the factory holds only the providers and no other state.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.google.gson.Gson;
import com.solnonia.vtlib.api.WorkOrderApiRequest;
import com.solnonia.vtlib.api.serializer.ParserUtils;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.okhttp.OkHttpHelper;
import com.solnonia.vtlib.room.dao.JobSiteDao_Impl;
import com.solnonia.vtlib.room.dao.WorkOrderMediaDao_Impl;
import com.solnonia.vtlib.sync.JobSiteSync;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetModule_ProvidesWorkOrderApiRequestFactory implements Factory<WorkOrderApiRequest> {
  private final Provider<Context> contextProvider;

  private final Provider<OkHttpHelper> okHttpHelperProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<JobSiteSync> jobSiteSyncProvider;

  /**
   * This field and the next are typed to the concrete DAO implementation classes rather than DAO
   * interfaces, so the graph needs bindings for JobSiteDao_Impl and WorkOrderMediaDao_Impl
   * themselves.
   */
  private final Provider<JobSiteDao_Impl> jobSiteDaoProvider;

  private final Provider<WorkOrderMediaDao_Impl> workOrderMediaDaoProvider;

  private final Provider<ParserUtils> parserUtilsProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

  public NetModule_ProvidesWorkOrderApiRequestFactory(Provider<Context> contextProvider,
      Provider<OkHttpHelper> okHttpHelperProvider, Provider<Gson> gsonProvider,
      Provider<JobSiteSync> jobSiteSyncProvider, Provider<JobSiteDao_Impl> jobSiteDaoProvider,
      Provider<WorkOrderMediaDao_Impl> workOrderMediaDaoProvider,
      Provider<ParserUtils> parserUtilsProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    this.contextProvider = contextProvider;
    this.okHttpHelperProvider = okHttpHelperProvider;
    this.gsonProvider = gsonProvider;
    this.jobSiteSyncProvider = jobSiteSyncProvider;
    this.jobSiteDaoProvider = jobSiteDaoProvider;
    this.workOrderMediaDaoProvider = workOrderMediaDaoProvider;
    this.parserUtilsProvider = parserUtilsProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public WorkOrderApiRequest get() {
    // All eight providers are queried on every call, in argument order, and a new request is built
    // each time.
    return providesWorkOrderApiRequest(contextProvider.get(), okHttpHelperProvider.get(), gsonProvider.get(), jobSiteSyncProvider.get(), jobSiteDaoProvider.get(), workOrderMediaDaoProvider.get(), parserUtilsProvider.get(), dispatcherProvider.get());
  }

  public static NetModule_ProvidesWorkOrderApiRequestFactory create(
      Provider<Context> contextProvider, Provider<OkHttpHelper> okHttpHelperProvider,
      Provider<Gson> gsonProvider, Provider<JobSiteSync> jobSiteSyncProvider,
      Provider<JobSiteDao_Impl> jobSiteDaoProvider,
      Provider<WorkOrderMediaDao_Impl> workOrderMediaDaoProvider,
      Provider<ParserUtils> parserUtilsProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    // Arguments keep the constructor's order; each parameter has a distinct Provider type, so a
    // reordering here would fail to compile rather than bind the wrong value.
    return new NetModule_ProvidesWorkOrderApiRequestFactory(contextProvider, okHttpHelperProvider, gsonProvider, jobSiteSyncProvider, jobSiteDaoProvider, workOrderMediaDaoProvider, parserUtilsProvider, dispatcherProvider);
  }

  public static WorkOrderApiRequest providesWorkOrderApiRequest(Context context,
      OkHttpHelper okHttpHelper, Gson gson, JobSiteSync jobSiteSync,
      JobSiteDao_Impl jobSiteDao, WorkOrderMediaDao_Impl workOrderMediaDao,
      ParserUtils parserUtils, CoroutineDispatcherProvider dispatcherProvider) {
    // A null from the module method becomes a NullPointerException here rather than reaching an
    // injection site.
    return Preconditions.checkNotNullFromProvides(NetModule.providesWorkOrderApiRequest(context, okHttpHelper, gson, jobSiteSync, jobSiteDao, workOrderMediaDao, parserUtils, dispatcherProvider));
  }
}
