/*
 * Synchronizes a user's driver dailies with the server on top of AbstractDaoSync. It adds a
 * retention-date header to requests, matches server dailies to local ones by log date, and retries
 * queued PDF uploads after the base upload. A shared mutex makes each handleRequest run the
 * inherited sync path one at a time across all instances. Before the base merge, server data can
 * refresh co-driver shipping docs and remove local PDFs; applied changes trigger an HOS
 * recalculation for the account's session.
 */
package com.solnonia.vtlib.sync

import android.accounts.Account
import android.content.Context

import com.solnonia.hos.model.IModel
import com.solnonia.hos.model.impl.ModelChanges
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.api.DriverDailyApiRequest
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.model.impl.DriverDaily
import com.solnonia.vtlib.room.dao.DriverDailyDao
import com.solnonia.vtlib.room.dao.FailedResourceSyncDao_Impl
import com.solnonia.vtlib.room.dao.RequestMetricDao_Impl
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.service.ServerRequestParams
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.DateParser
import com.solnonia.vtlib.util.DriverDailyUtil

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class DriverDailySync(
    context: Context,
    private val appState: ApplicationState,
    accountGeneral: AccountGeneral,
    accountPropertyUtil: AccountPropertyUtil,
    private val driverDailyApiRequest: DriverDailyApiRequest,
    private val driverDailyDao: DriverDailyDao,
    requestMetricDao: RequestMetricDao_Impl,
    private val driverDailyUtil: DriverDailyUtil,
    private val failedResourceSyncDao: FailedResourceSyncDao_Impl
) : AbstractDaoSync<DriverDaily, DriverDailyDao>(
    context,
    accountGeneral,
    accountPropertyUtil,
    ServerObjectType.DRIVER_DAILY,
    driverDailyApiRequest,
    driverDailyDao,
    requestMetricDao
) {

    init {
        // Runs once per instance at construction, registering driver daily documents alongside
        // this object type.
        addDependentObjectType(ServerObjectType.DRIVER_DAILY_DOCUMENT)
    }

    companion object {
        // Shared by all instances so that only one driver daily request is handled at a time.
        private val driverSyncMutex = Mutex()
    }

    override fun addQueryStringParams(
        account: Account,
        extraStandardHeaders: HashMap<String, String>,
        syncRequestType: SyncRequestType
    ) {
        // Base parameters go in first, so this header overwrites any "from-log-date" the base call
        // may have set.
        super.addQueryStringParams(account, extraStandardHeaders, syncRequestType)

        val dateFormat = DateParser.getUtcDateOnlyFormat()
        val fromLogDate = getFullSyncDataRetentionDate(account)
        extraStandardHeaders["from-log-date"] = dateFormat.print(fromLogDate)
    }

    override fun getFullSyncDataRetentionDate(account: Account): KotlinxDateTime {
        val numDays = accountPropertyUtil.getHosSyncDays()
        // With getHosSyncDays() returning 8, any time on a given day yields the start of the day
        // eight days earlier.
        return RDateTime.now().withTimeAtStartOfDay().minusDays(numDays)
    }

    override suspend fun getMatchingLocalModels(chunk: List<DriverDaily>): List<ServerToLocalModel<DriverDaily, DriverDaily>> {
        // Match local dailies to server dailies by log date; a server daily without a local daily
        // for its log date gets no local model.
        val userId = chunk.firstOrNull()?.userServerId
        val localDriverDailies = if (userId != null) {
            val logDates = chunk.map { it.logDate.toString() }
            // associateBy keeps the last local daily when two share a log date string.
            driverDailyDao.getDailiesForLogDatesWithRelations(userId, logDates)
                .associateBy { localDaily ->
                    localDaily.logDate.toString()
                }
        } else {
            mapOf()
        }

        return chunk.map { serverModel ->
            val logDate = serverModel.logDate.toString()
            // The pairs keep the chunk's order, one per server daily.
            ServerToLocalModel(serverModel, localDriverDailies[logDate])
        }
    }

    override suspend fun handleRequest(
        account: Account,
        params: ServerRequestParams
    ) {
        // withLock releases the mutex even when the inherited request handling throws.
        driverSyncMutex.withLock {
            super.handleRequest(account, params)
        }
    }

    override suspend fun onApplyChanges(account: Account, changes: ModelChanges<DriverDaily>) {
        val userSession = appState.getUserSessionByAccountName(account.name)
        // With no session for the account name, no recalculation happens.
        userSession?.hosAlgUpdateManager?.recalcAfterDriverDailyChanges(changes, true)
    }

    override suspend fun sendUpdatesToServer(account: Account, changes: ModelChanges.Builder<DriverDaily>) {
        super.sendUpdatesToServer(account, changes)

        // Runs only after the inherited upload has completed.
        val failedObjectSyncs = failedResourceSyncDao.getQueuedRetryUploadsOfObjectType(ServerObjectType.DRIVER_DAILY)

        // Each queued failure is either retried against the current local daily or has its record
        // removed.
        failedObjectSyncs.forEach { failedResourceSync ->
            val driverDaily = driverDailyDao.get(failedResourceSync.objectId)

            if (driverDaily != null) {
                driverDailyApiRequest.retryUploadPdf(
                    account,
                    failedResourceSync,
                    driverDaily
                )
            } else {
                // Driver daily no longer exists, so delete failed sync
                failedResourceSyncDao.delete(failedResourceSync.id)
            }
        }
    }

    override fun updateServerModelFromLocalModel(
        serverModel: DriverDaily,
        localModelToUpdate: DriverDaily
    ) {
        val newServerDriverDaily = serverModel
        val localDriverDaily = localModelToUpdate

        val shippingDocsManifestChanged = localDriverDaily.shippingDocsManifest != newServerDriverDaily.shippingDocsManifest
        val shippingDocsShipperCommodityChanged = localDriverDaily.shippingDocsShipperCommodity != newServerDriverDaily.shippingDocsShipperCommodity

        // The co-driver update only runs when either shipping field differs. The session is found
        // by the local daily's username, and each co-driver receives the server daily's values.
        if (shippingDocsManifestChanged || shippingDocsShipperCommodityChanged) {
            val userSession = appState.getUserSessionByAccountName(localDriverDaily.username)
            userSession?.coDrivers?.forEach { coDriver ->
                driverDailyUtil.setCoDriverShippingDocs(
                    coDriver,
                    userSession,
                    newServerDriverDaily
                )
            }
        }

        // For example, a local daily certified at 10:00 loses its PDFs when the server's daily is
        // certified at 11:00 or is uncertified. A server certification at 09:00, at 10:00, or a
        // local daily with no certification keeps the PDFs.
        if (localDriverDaily.certifyTimestamp != null &&
            (newServerDriverDaily.certifyTimestamp == null || localDriverDaily.certifyTimestamp!! < newServerDriverDaily.certifyTimestamp!!)
        ) {
            // The local daily is certified and the server daily is uncertified or certified later;
            // delete the local pdf files
            driverDailyUtil.deleteAssociatedPdfFiles(localDriverDaily)
        }

        // The base merge runs last, so the checks above see the local values as they were before
        // merging.
        super.updateServerModelFromLocalModel(newServerDriverDaily, localDriverDaily)
    }
}
