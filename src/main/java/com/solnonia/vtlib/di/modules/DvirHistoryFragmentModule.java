package com.solnonia.vtlib.di.modules;

import com.solnonia.drivertraq.dvir.DvirHistoryFragment;
import com.solnonia.drivertraq.dvir.DvirHistoryPresenter;
import com.solnonia.vtlib.api.DvirFormHistoryApiRequest;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.EquipmentUtil;
import com.solnonia.vtlib.util.NetworkUtils;
import com.solnonia.vtlib.util.UserUtils;

import kotlinx.coroutines.CoroutineScope;

/**
 * Provides the presenter of the DVIR history screen.
 */
public abstract class DvirHistoryFragmentModule {

    /**
     * Parameter order here differs from the presenter constructor, which takes the scope before
     * the dispatcher provider. The two types differ, so a swap fails to compile.
     */
    static DvirHistoryPresenter provideDvirHistoryPresenter(
            DvirHistoryFragment view,
            DvirFormHistoryApiRequest dvirFormHistoryApiRequest,
            AccountPropertyUtil accountPropertyUtil,
            EquipmentUtil equipmentUtil,
            NetworkUtils networkUtils,
            UserUtils userUtils,
            CoroutineDispatcherProvider coroutineDispatcherProvider,
            CoroutineScope applicationScope) {

        // Scope and dispatcher provider are swapped relative to this method's own parameters, to
        // match the constructor. The presenter is built for the history fragment, the only view.
        return new DvirHistoryPresenter(view, dvirFormHistoryApiRequest, accountPropertyUtil, equipmentUtil, networkUtils, userUtils, applicationScope, coroutineDispatcherProvider);
    }
}
