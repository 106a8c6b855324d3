/*
 * Syncs driver calc records between the local DAO and the server on top of AbstractDaoSync,
 * changing which rows get uploaded, which query parameters are sent and how server records are
 * matched to local ones. Pending creates are held back until their driver history has a positive
 * server id. Each incoming server model is matched to a local row first by server id, then by
 * driver history id. Request handling runs under one mutex shared through the companion object,
 * and an update that overwrites a local row in DELETING state is reported to Crashlytics and the
 * log.
 */
package com.solnonia.vtlib.sync

import android.accounts.Account
import android.content.Context

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.api.DriverCalcApiRequest
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.exceptions.VtReportErrorException
import com.solnonia.vtlib.model.impl.DriverCalc
import com.solnonia.vtlib.room.dao.DriverCalcDao_Impl
import com.solnonia.vtlib.room.dao.DriverHistoryDao
import com.solnonia.vtlib.room.dao.RequestMetricDao_Impl
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.service.ServerRequestParams
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.DateParser
import com.solnonia.vtlib.util.extensions.TAG

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.datetime.DateTimeUnit

import timber.log.Timber

class DriverCalcSync(
    context: Context,
    accountGeneral: AccountGeneral,
    accountPropertyUtil: AccountPropertyUtil,
    driverCalcApiRequest: DriverCalcApiRequest,
    val driverCalcDao: DriverCalcDao_Impl,
    val driverHistoryDao: DriverHistoryDao,
    requestMetricDao: RequestMetricDao_Impl
) : AbstractDaoSync<DriverCalc, DriverCalcDao_Impl>(
    context,
    accountGeneral,
    accountPropertyUtil,
    ServerObjectType.DRIVER_CALC,
    driverCalcApiRequest,
    driverCalcDao,
    requestMetricDao
) {

    override suspend fun getModelsToCreate(account: Account): List<DriverCalc> {
        val userServerId = accountGeneral.getUserServerIdFromAccount(account)
        return driverCalcDao.getPendingCreates(userServerId)
            .filter { calc ->
                val driverHistory = driverHistoryDao.get(calc.driverHistoryId)
                // A driver history that is not found maps to -1, so its calc is filtered out just
                // like one whose history has a server id of 0 or less.
                val driverHistoryServerId = driverHistory?.serverId ?: -1L

                // Don't sync driver calcs for driver histories that have not yet been synced.
                driverHistoryServerId > 0
            }
    }

    /**
     * Adds a driver history event time window to the query before the base class adds its own
     * parameters.
     */
    override fun addQueryStringParams(
        account: Account,
        queryParams: HashMap<String, String>,
        syncRequestType: SyncRequestType
    ) {
        // Set driver history date range same as calc.
        queryParams["driver-history.from-event-time"] = DateParser.iso8601F.print(
            getFullSyncDataRetentionDate(account)
        )

        // The upper bound is one minute past now, so events stamped up to a minute ahead of the
        // clock are still included.
        queryParams["driver-history.to-event-time"] = DateParser.iso8601F.print(
            RDateTime.now().plus(RDuration.standardMinutes(1))
        )

        super.addQueryStringParams(account, queryParams, syncRequestType)
    }

    /**
     * Start of today minus the configured HOS sync days; with 7 days, a call at 15:00 on day 10
     * yields midnight of day 3.
     */
    override fun getFullSyncDataRetentionDate(account: Account): KotlinxDateTime {
        return RDateTime.now().withTimeAtStartOfDay().minusDays(
            accountPropertyUtil.getHosSyncDays()
        )
    }

    override suspend fun getMatchingLocalModels(serverModels: List<DriverCalc>): List<ServerToLocalModel<DriverCalc, DriverCalc>> {
        // An empty server list skips the DAO query entirely.
        val localModels = if (serverModels.isEmpty()) {
            emptyList()
        } else {
            driverCalcDao.getByServerIdsOrDriverHistoryId(
                serverModels.mapNotNull { it.serverId },
                serverModels.map { it.driverHistoryId }
            )
        }

        // associateBy keeps the last local row for any repeated key, in both maps.
        val localServerModels = localModels.associateBy { it.serverId }

        val localDriverHistModels = localModels.associateBy { it.driverHistoryId }

        // A server id match wins, the driver history id match is the fallback, and a null local
        // side means no local row matched.
        return serverModels.map { serverModel ->
            ServerToLocalModel(
                serverModel,
                localServerModels[serverModel.serverId] ?: localDriverHistModels[serverModel.driverHistoryId]
            )
        }
    }

    /**
     * calcSyncMutex lives in the companion object, so only one request runs at a time across all
     * DriverCalcSync instances; kotlinx Mutex is not reentrant, so re-entering this method while
     * holding the lock would suspend forever.
     */
    override suspend fun handleRequest(account: Account, params: ServerRequestParams) {
        calcSyncMutex.withLock {
            super.handleRequest(account, params)
        }
    }

    override fun updateServerModelFromLocalModel(serverModel: DriverCalc, localModelToUpdate: DriverCalc) {
        // A local calc that is still being deleted gets overwritten by the server copy; report it.
        if (localModelToUpdate.restState == RestState.DELETING) {
            // Server id of the driver history, or -1 when it is not stored locally; it is used
            // only in the report text.
            val serverId = driverHistoryDao.get(serverModel.driverHistoryId)?.serverId ?: -1L

            val msg = "Object was overridden. " +
                "User Id = ${serverModel.userServerId}, " +
                "Entity = DRIVER_CALC, " +
                "Model Id = ${serverModel.serverId}, " +
                "DriverHistory Id = $serverId"

            val e = VtReportErrorException(msg, null)

            // The exception is recorded as non-fatal, and the update still goes ahead below.
            FirebaseCrashlytics.getInstance().recordException(e)
            Timber.tag(TAG).d(e, "DRIVER_CALC overridden during update.")
        }

        super.updateServerModelFromLocalModel(serverModel, localModelToUpdate)
    }

    companion object {
        val calcSyncMutex = Mutex()
    }
}
