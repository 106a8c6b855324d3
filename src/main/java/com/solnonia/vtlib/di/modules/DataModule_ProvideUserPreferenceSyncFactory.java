/*
 * Builds a UserPreferenceSync for Dagger from six dependencies. Providers are captured at
 * construction. get() resolves each one and passes the values to the static
 * provideUserPreferenceSync, which forwards them to DataModule.provideUserPreferenceSync and
 * rejects a null result. Unlike the job-site and terminal sync factories, this one requests its
 * DAO through the UserPreferenceDao type, while the metric DAO is still the concrete
 * RequestMetricDao_Impl.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.api.UserPreferenceApiRequest;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.room.dao.UserPreferenceDao;
import com.solnonia.vtlib.room.dao.RequestMetricDao_Impl;
import com.solnonia.vtlib.sync.UserPreferenceSync;
import com.solnonia.vtlib.util.AccountPropertyUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideUserPreferenceSyncFactory implements Factory<UserPreferenceSync> {
    private final Provider<Context> contextProvider;

    private final Provider<AccountGeneral> accountGeneralProvider;

    private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;

    private final Provider<UserPreferenceApiRequest> apiRequestProvider;

    private final Provider<UserPreferenceDao> userPreferenceDaoProvider;

    /**
     * The ELD malfunction, job-site and terminal sync factories require the same
     * RequestMetricDao_Impl type, so one binding of it serves all four.
     */
    private final Provider<RequestMetricDao_Impl> requestMetricDaoProvider;

    public DataModule_ProvideUserPreferenceSyncFactory(Provider<Context> contextProvider, Provider<AccountGeneral> accountGeneralProvider, Provider<AccountPropertyUtil> accountPropertyUtilProvider, Provider<UserPreferenceApiRequest> apiRequestProvider, Provider<UserPreferenceDao> userPreferenceDaoProvider, Provider<RequestMetricDao_Impl> requestMetricDaoProvider) {
        this.contextProvider = contextProvider;
        this.accountGeneralProvider = accountGeneralProvider;
        this.accountPropertyUtilProvider = accountPropertyUtilProvider;
        this.apiRequestProvider = apiRequestProvider;
        this.userPreferenceDaoProvider = userPreferenceDaoProvider;
        this.requestMetricDaoProvider = requestMetricDaoProvider;
    }

    /**
     * A provider that throws stops the remaining arguments from being evaluated. No
     * UserPreferenceSync is built, and the exception reaches the caller of get().
     */
    @Override
    public UserPreferenceSync get() {
        // Each provider is queried on every call, left to right. The UserPreferenceDao passed
        // in is whatever its provider returns at that moment, which may be a new helper per sync.
        return provideUserPreferenceSync(contextProvider.get(), accountGeneralProvider.get(), accountPropertyUtilProvider.get(), apiRequestProvider.get(), userPreferenceDaoProvider.get(), requestMetricDaoProvider.get());
    }

    /**
     * Creates the factory around the six providers; nothing is resolved yet.
     */
    public static DataModule_ProvideUserPreferenceSyncFactory create(Provider<Context> contextProvider, Provider<AccountGeneral> accountGeneralProvider, Provider<AccountPropertyUtil> accountPropertyUtilProvider, Provider<UserPreferenceApiRequest> apiRequestProvider, Provider<UserPreferenceDao> userPreferenceDaoProvider, Provider<RequestMetricDao_Impl> requestMetricDaoProvider) {
        return new DataModule_ProvideUserPreferenceSyncFactory(contextProvider, accountGeneralProvider, accountPropertyUtilProvider, apiRequestProvider, userPreferenceDaoProvider, requestMetricDaoProvider);
    }

    /**
     * Passes its six values to DataModule in the order it receives them. A null result is turned
     * into a NullPointerException.
     */
    public static UserPreferenceSync provideUserPreferenceSync(Context context, AccountGeneral accountGeneral, AccountPropertyUtil accountPropertyUtil, UserPreferenceApiRequest apiRequest, UserPreferenceDao userPreferenceDao, RequestMetricDao_Impl requestMetricDao) {
        return Preconditions.checkNotNullFromProvides(DataModule.provideUserPreferenceSync(context, accountGeneral, accountPropertyUtil, apiRequest, userPreferenceDao, requestMetricDao));
    }
}
