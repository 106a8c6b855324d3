/*
 * Builds a TerminalSync for Dagger from a Context, AccountGeneral, AccountPropertyUtil, a
 * TerminalApiRequest and two concrete DAO classes. The constructor stores one Provider per
 * dependency. get() resolves them and passes the values to the static provideTerminalSync, which
 * forwards them to DataModule.provideTerminalSync and checks the result for null. Its shape
 * matches the job-site sync factory, with TerminalApiRequest and TerminalDao_Impl in place of the
 * job-site types.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.api.TerminalApiRequest;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.room.dao.RequestMetricDao_Impl;
import com.solnonia.vtlib.room.dao.TerminalDao_Impl;
import com.solnonia.vtlib.sync.TerminalSync;
import com.solnonia.vtlib.util.AccountPropertyUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies TerminalSync from six providers. Unlike the job-site and preference syncs, it reads
 * through a TerminalDao_Impl rather than a db helper. No instance is kept.
 */
public final class DataModule_ProvideTerminalSyncFactory implements Factory<TerminalSync> {
    private final Provider<Context> contextProvider;

    private final Provider<AccountGeneral> accountGeneralProvider;

    private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;

    private final Provider<TerminalApiRequest> apiRequestProvider;

    /**
     * Typed to the TerminalDao_Impl class, not the TerminalDao interface that
     * DataModule_ProvideTerminalDaoFactory returns, so the binding behind it must yield that
     * concrete class.
     */
    private final Provider<TerminalDao_Impl> terminalDaoProvider;

    private final Provider<RequestMetricDao_Impl> requestMetricDaoProvider;

    public DataModule_ProvideTerminalSyncFactory(Provider<Context> contextProvider, Provider<AccountGeneral> accountGeneralProvider, Provider<AccountPropertyUtil> accountPropertyUtilProvider, Provider<TerminalApiRequest> apiRequestProvider, Provider<TerminalDao_Impl> terminalDaoProvider, Provider<RequestMetricDao_Impl> requestMetricDaoProvider) {
        this.contextProvider = contextProvider;
        this.accountGeneralProvider = accountGeneralProvider;
        this.accountPropertyUtilProvider = accountPropertyUtilProvider;
        this.apiRequestProvider = apiRequestProvider;
        this.terminalDaoProvider = terminalDaoProvider;
        this.requestMetricDaoProvider = requestMetricDaoProvider;
    }

    /**
     * Java evaluates the arguments before the call. A provider that throws therefore stops the
     * later ones from being asked, and no TerminalSync is built.
     */
    @Override
    public TerminalSync get() {
        // All six providers are resolved on each call, left to right, so TerminalDao_Impl and
        // RequestMetricDao_Impl come from the AppDatabase provider as it stands then.
        return provideTerminalSync(contextProvider.get(), accountGeneralProvider.get(), accountPropertyUtilProvider.get(), apiRequestProvider.get(), terminalDaoProvider.get(), requestMetricDaoProvider.get());
    }

    /**
     * Only stores the providers; none is resolved until get() runs.
     */
    public static DataModule_ProvideTerminalSyncFactory create(Provider<Context> contextProvider, Provider<AccountGeneral> accountGeneralProvider, Provider<AccountPropertyUtil> accountPropertyUtilProvider, Provider<TerminalApiRequest> apiRequestProvider, Provider<TerminalDao_Impl> terminalDaoProvider, Provider<RequestMetricDao_Impl> requestMetricDaoProvider) {
        return new DataModule_ProvideTerminalSyncFactory(contextProvider, accountGeneralProvider, accountPropertyUtilProvider, apiRequestProvider, terminalDaoProvider, requestMetricDaoProvider);
    }

    /**
     * Forwards its six arguments to DataModule unchanged. A null TerminalSync from there is turned
     * into a NullPointerException, so callers never receive null.
     */
    public static TerminalSync provideTerminalSync(Context context, AccountGeneral accountGeneral, AccountPropertyUtil accountPropertyUtil, TerminalApiRequest apiRequest, TerminalDao_Impl terminalDao, RequestMetricDao_Impl requestMetricDao) {
        return Preconditions.checkNotNullFromProvides(DataModule.provideTerminalSync(context, accountGeneral, accountPropertyUtil, apiRequest, terminalDao, requestMetricDao));
    }
}
