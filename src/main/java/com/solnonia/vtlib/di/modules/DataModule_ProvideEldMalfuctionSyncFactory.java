/*
 * Builds an EldMalfunctionSync for Dagger from seven injected dependencies. The constructor or
 * create() stores one Provider per dependency. get() pulls a value from each and hands all seven
 * to the static provideEldMalfuctionSync, which calls DataModule.provideEldMalfuctionSync and
 * rejects a null result. No built instance is kept here, so each get() reaches DataModule again.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.api.EldMalfunctionApiRequest;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.room.dao.EldMalfunctionDao;
import com.solnonia.vtlib.room.dao.RequestMetricDao_Impl;
import com.solnonia.vtlib.sync.EldMalfunctionSync;
import com.solnonia.vtlib.util.AccountPropertyUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideEldMalfuctionSyncFactory implements Factory<EldMalfunctionSync> {
    private final Provider<Context> contextProvider;

    /**
     * Among the four sync factories in this package, only this one also passes an ApplicationState
     * to DataModule.
     */
    private final Provider<ApplicationState> appStateProvider;

    private final Provider<AccountGeneral> accountGeneralProvider;

    private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;

    private final Provider<EldMalfunctionApiRequest> apiRequestProvider;

    private final Provider<EldMalfunctionDao> eldMalfunctionDaoProvider;

    /**
     * Typed to the concrete RequestMetricDao_Impl rather than the RequestMetricDao interface that
     * DataModule_ProvideRequestMetricDaoFactory returns, so the graph needs a binding that yields
     * the _Impl class itself.
     */
    private final Provider<RequestMetricDao_Impl> requestMetricDaoProvider;

    public DataModule_ProvideEldMalfuctionSyncFactory(Provider<Context> contextProvider, Provider<ApplicationState> appStateProvider, Provider<AccountGeneral> accountGeneralProvider, Provider<AccountPropertyUtil> accountPropertyUtilProvider, Provider<EldMalfunctionApiRequest> apiRequestProvider, Provider<EldMalfunctionDao> eldMalfunctionDaoProvider, Provider<RequestMetricDao_Impl> requestMetricDaoProvider) {
        this.contextProvider = contextProvider;
        this.appStateProvider = appStateProvider;
        this.accountGeneralProvider = accountGeneralProvider;
        this.accountPropertyUtilProvider = accountPropertyUtilProvider;
        this.apiRequestProvider = apiRequestProvider;
        this.eldMalfunctionDaoProvider = eldMalfunctionDaoProvider;
        this.requestMetricDaoProvider = requestMetricDaoProvider;
    }

    @Override
    public EldMalfunctionSync get() {
        // Java evaluates these arguments left to right, so the providers are asked in field order.
        // If one throws, the later ones are not called and nothing is built.
        return provideEldMalfuctionSync(contextProvider.get(), appStateProvider.get(), accountGeneralProvider.get(), accountPropertyUtilProvider.get(), apiRequestProvider.get(), eldMalfunctionDaoProvider.get(), requestMetricDaoProvider.get());
    }

    /**
     * Wraps the given providers without resolving any of them; nothing is built until get() runs.
     */
    public static DataModule_ProvideEldMalfuctionSyncFactory create(Provider<Context> contextProvider, Provider<ApplicationState> appStateProvider, Provider<AccountGeneral> accountGeneralProvider, Provider<AccountPropertyUtil> accountPropertyUtilProvider, Provider<EldMalfunctionApiRequest> apiRequestProvider, Provider<EldMalfunctionDao> eldMalfunctionDaoProvider, Provider<RequestMetricDao_Impl> requestMetricDaoProvider) {
        return new DataModule_ProvideEldMalfuctionSyncFactory(contextProvider, appStateProvider, accountGeneralProvider, accountPropertyUtilProvider, apiRequestProvider, eldMalfunctionDaoProvider, requestMetricDaoProvider);
    }

    /**
     * Usable without a factory instance when all seven values are already at hand.
     * checkNotNullFromProvides throws a NullPointerException if DataModule returns null, so
     * callers never receive null from here.
     */
    public static EldMalfunctionSync provideEldMalfuctionSync(Context context, ApplicationState appState, AccountGeneral accountGeneral, AccountPropertyUtil accountPropertyUtil, EldMalfunctionApiRequest apiRequest, EldMalfunctionDao eldMalfunctionDao, RequestMetricDao_Impl requestMetricDao) {
        return Preconditions.checkNotNullFromProvides(DataModule.provideEldMalfuctionSync(context, appState, accountGeneral, accountPropertyUtil, apiRequest, eldMalfunctionDao, requestMetricDao));
    }
}
