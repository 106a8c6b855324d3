/*
 * Syncs ELD malfunction records scoped to the currently selected vehicle rather than to the user.
 * Both the regular query parameters and the parameters used when applying server deletes get an
 * asset-id taken from the selected vehicle's server id. That id falls back to -1 when no vehicle
 * is selected or the vehicle has no server id. The full-sync retention date is midnight today
 * minus the account's HOS sync day count.
 */
package com.solnonia.vtlib.sync

import com.solnonia.vtlib.model.impl.EldMalfunction
import com.solnonia.hos.model.IModel
import android.accounts.Account
import android.content.Context

import com.solnonia.hos.model.impl.ModelChanges
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.api.EldMalfunctionApiRequest
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.room.dao.EldMalfunctionDao
import com.solnonia.vtlib.room.dao.RequestMetricDao_Impl
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.util.AccountPropertyUtil

class EldMalfunctionSync(
    context: Context,
    private val appState: ApplicationState,
    accountGeneral: AccountGeneral,
    accountPropertyUtil: AccountPropertyUtil,
    eldMalfunctionApiRequest: EldMalfunctionApiRequest,
    eldMalfunctionDao: EldMalfunctionDao,
    requestMetricDao: RequestMetricDao_Impl
) : AbstractDaoSync<EldMalfunction, EldMalfunctionDao>(
    context,
    accountGeneral,
    accountPropertyUtil,
    ServerObjectType.ELD_MALFUNCTION,
    eldMalfunctionApiRequest,
    eldMalfunctionDao,requestMetricDao
) {

    init {
        // Requests are not filtered by user, because scoping comes from asset-id, and each request
        // is limited to 3000 items.
        isUserFilteredRequest = false
        requestItemCountLimit = 3000
    }

    override fun addQueryStringParams(account: Account, params: HashMap<String, String>, type: SyncRequestType) {
        val vehicleId = appState.selectedVehicle?.serverId ?: -1L
        params["asset-id"] = vehicleId.toString()
        super.addQueryStringParams(account, params, type)
    }

    override suspend fun applyDeletesFromServer(account: Account, builder: ModelChanges.Builder<EldMalfunction>,
                                                params: HashMap<String, String>) {
        val vehicleId = appState.selectedVehicle?.serverId ?: -1L
        params["asset-id"] = vehicleId.toString()
        super.applyDeletesFromServer(account, builder, params)
    }

    override fun getFullSyncDataRetentionDate(account: Account): KotlinxDateTime {
        // For example, with 14 sync days, a call at 10:30 on day D returns 00:00 on day D minus
        // 14.
        return RDateTime.now().withTimeAtStartOfDay().minusDays(accountPropertyUtil.getHosSyncDays())
    }
}
