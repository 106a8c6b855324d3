/*
 * Builds a JobSiteSync for Dagger from six dependencies: a Context, two account helpers, a
 * JobSiteApiRequest and two concrete DAO implementations. Providers are stored at construction.
 * get() resolves all six and passes them to the static provideJobSiteSync, which delegates to
 * DataModule.provideJobSiteSync and rejects null. Unlike the ELD malfunction sync factory, no
 * ApplicationState is passed in.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.api.JobSiteApiRequest;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.room.dao.JobSiteDao_Impl;
import com.solnonia.vtlib.room.dao.RequestMetricDao_Impl;
import com.solnonia.vtlib.sync.JobSiteSync;
import com.solnonia.vtlib.util.AccountPropertyUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideJobSiteSyncFactory implements Factory<JobSiteSync> {
    private final Provider<Context> contextProvider;

    private final Provider<AccountGeneral> accountGeneralProvider;

    private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;

    private final Provider<JobSiteApiRequest> apiRequestProvider;

    /**
     * Both DAO providers are typed to the _Impl classes, not the DAO interfaces, so whatever binds
     * them must supply those exact classes.
     */
    private final Provider<JobSiteDao_Impl> jobSiteDaoProvider;

    private final Provider<RequestMetricDao_Impl> requestMetricDaoProvider;

    public DataModule_ProvideJobSiteSyncFactory(Provider<Context> contextProvider, Provider<AccountGeneral> accountGeneralProvider, Provider<AccountPropertyUtil> accountPropertyUtilProvider, Provider<JobSiteApiRequest> apiRequestProvider, Provider<JobSiteDao_Impl> jobSiteDaoProvider, Provider<RequestMetricDao_Impl> requestMetricDaoProvider) {
        this.contextProvider = contextProvider;
        this.accountGeneralProvider = accountGeneralProvider;
        this.accountPropertyUtilProvider = accountPropertyUtilProvider;
        this.apiRequestProvider = apiRequestProvider;
        this.jobSiteDaoProvider = jobSiteDaoProvider;
        this.requestMetricDaoProvider = requestMetricDaoProvider;
    }

    /**
     * If any provider throws, the ones after it in the argument list are not called and no
     * JobSiteSync is built.
     */
    @Override
    public JobSiteSync get() {
        // Every provider is asked for a value on each call, left to right. The JobSiteDao_Impl
        // passed in is whatever its provider returns at that moment.
        return provideJobSiteSync(contextProvider.get(), accountGeneralProvider.get(), accountPropertyUtilProvider.get(), apiRequestProvider.get(), jobSiteDaoProvider.get(), requestMetricDaoProvider.get());
    }

    /**
     * Wraps the six providers in a new factory without resolving them.
     */
    public static DataModule_ProvideJobSiteSyncFactory create(Provider<Context> contextProvider, Provider<AccountGeneral> accountGeneralProvider, Provider<AccountPropertyUtil> accountPropertyUtilProvider, Provider<JobSiteApiRequest> apiRequestProvider, Provider<JobSiteDao_Impl> jobSiteDaoProvider, Provider<RequestMetricDao_Impl> requestMetricDaoProvider) {
        return new DataModule_ProvideJobSiteSyncFactory(contextProvider, accountGeneralProvider, accountPropertyUtilProvider, apiRequestProvider, jobSiteDaoProvider, requestMetricDaoProvider);
    }

    /**
     * Takes the six values in the same order as DataModule.provideJobSiteSync and forwards them
     * unchanged. A null result surfaces as a NullPointerException rather than reaching the caller.
     */
    public static JobSiteSync provideJobSiteSync(Context context, AccountGeneral accountGeneral, AccountPropertyUtil accountPropertyUtil, JobSiteApiRequest apiRequest, JobSiteDao_Impl jobSiteDao, RequestMetricDao_Impl requestMetricDao) {
        return Preconditions.checkNotNullFromProvides(DataModule.provideJobSiteSync(context, accountGeneral, accountPropertyUtil, apiRequest, jobSiteDao, requestMetricDao));
    }
}
