/*
 * Supplies an AccountPropertySync to the Dagger graph. get() reads the Context, AccountGeneral,
 * API request, DAO, AccountPropertyUtil and request-metric DAO from six providers and passes them
 * to the static provideAccountPropertySync. That method forwards them to
 * DataModule.provideAccountPropertySync, which tags the sync and turns off user filtering. No
 * instance is cached here, so each get() yields a separately built sync.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.api.AccountPropertyApiRequest;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.room.dao.AccountPropertyDao;
import com.solnonia.vtlib.room.dao.RequestMetricDao_Impl;
import com.solnonia.vtlib.sync.AccountPropertySync;
import com.solnonia.vtlib.util.AccountPropertyUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideAccountPropertySyncFactory implements Factory<AccountPropertySync> {
    private final Provider<AccountPropertyApiRequest> accountPropertyApiRequestProvider;
    private final Provider<AccountPropertyDao> accountPropertyDaoProvider;
    private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;
    private final Provider<AccountGeneral> accountGeneralProvider;
    private final Provider<Context> contextProvider;
    private final Provider<RequestMetricDao_Impl> requestMetricDaoProvider;

    /**
     * Parameter order (context, account, API request, DAO, util, metric DAO) matches create() and
     * get() but not the field declarations; keep them aligned by name when editing.
     */
    public DataModule_ProvideAccountPropertySyncFactory(Provider<Context> contextProvider, Provider<AccountGeneral> accountGeneralProvider, Provider<AccountPropertyApiRequest> accountPropertyApiRequestProvider, Provider<AccountPropertyDao> accountPropertyDaoProvider, Provider<AccountPropertyUtil> accountPropertyUtilProvider, Provider<RequestMetricDao_Impl> requestMetricDaoProvider) {
        this.contextProvider = contextProvider;
        this.accountGeneralProvider = accountGeneralProvider;
        this.accountPropertyApiRequestProvider = accountPropertyApiRequestProvider;
        this.accountPropertyDaoProvider = accountPropertyDaoProvider;
        this.accountPropertyUtilProvider = accountPropertyUtilProvider;
        this.requestMetricDaoProvider = requestMetricDaoProvider;
    }

    /**
     * Providers are read in the module method's argument order on every call; the metric DAO
     * provider must yield the concrete RequestMetricDao_Impl type.
     */
    @Override // javax.inject.Provider
    public AccountPropertySync get() {
        return provideAccountPropertySync(this.contextProvider.get(), this.accountGeneralProvider.get(), this.accountPropertyApiRequestProvider.get(), this.accountPropertyDaoProvider.get(), this.accountPropertyUtilProvider.get(), this.requestMetricDaoProvider.get());
    }

    public static DataModule_ProvideAccountPropertySyncFactory create(Provider<Context> contextProvider, Provider<AccountGeneral> accountGeneralProvider, Provider<AccountPropertyApiRequest> accountPropertyApiRequestProvider, Provider<AccountPropertyDao> accountPropertyDaoProvider, Provider<AccountPropertyUtil> accountPropertyUtilProvider, Provider<RequestMetricDao_Impl> requestMetricDaoProvider) {
        return new DataModule_ProvideAccountPropertySyncFactory(contextProvider, accountGeneralProvider, accountPropertyApiRequestProvider, accountPropertyDaoProvider, accountPropertyUtilProvider, requestMetricDaoProvider);
    }

    public static AccountPropertySync provideAccountPropertySync(Context context, AccountGeneral accountGeneral, AccountPropertyApiRequest accountPropertyApiRequest, AccountPropertyDao accountPropertyDao, AccountPropertyUtil accountPropertyUtil, RequestMetricDao_Impl requestMetricDao) {
        // If DataModule.provideAccountPropertySync returns null, this throws rather than handing a
        // null sync to consumers.
        return Preconditions.checkNotNullFromProvides(DataModule.provideAccountPropertySync(context, accountGeneral, accountPropertyApiRequest, accountPropertyDao, accountPropertyUtil, requestMetricDao));
    }
}
