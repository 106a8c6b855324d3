/*
 * Syncs driver daily documents with media on top of AbstractDaoSync, limiting full syncs to a
 * retention window and replacing the change-apply step. On apply, it runs a full sync from the
 * server to collect the server ids it returned. It then pages through the user's local server ids
 * in batches sized by a resource integer, removing each batch from that set and counting the rows
 * seen. Both counts are only logged.
 */
package com.solnonia.vtlib.sync

import com.solnonia.vtlib.model.impl.DriverDailyDocumentWithMedia
import com.solnonia.hos.model.IModel
import android.accounts.Account
import android.content.Context

import com.solnonia.evvivan.R
import com.solnonia.hos.model.impl.ModelChanges
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.api.IRestfulApiRequest
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.room.dao.ReadWriteDao
import com.solnonia.vtlib.room.dao.RequestMetricDao_Impl
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.extensions.TAG

import timber.log.Timber

class DriverDailyDocumentSync(
    context: Context,
    accountGeneral: AccountGeneral,
    accountPropertyUtil: AccountPropertyUtil,
    type: ServerObjectType,
    api: IRestfulApiRequest<DriverDailyDocumentWithMedia>,
    dao: ReadWriteDao<DriverDailyDocumentWithMedia>,
    requestMetricsDao: RequestMetricDao_Impl
) : AbstractDaoSync<DriverDailyDocumentWithMedia, ReadWriteDao<DriverDailyDocumentWithMedia>>(context, accountGeneral, accountPropertyUtil, type, api, dao, requestMetricsDao) {

    /**
     * Same window as driver calc: start of today minus the HOS sync days from account properties.
     */
    override fun getFullSyncDataRetentionDate(account: Account): KotlinxDateTime {
        return RDateTime.now().withTimeAtStartOfDay().minusDays(
            accountPropertyUtil.getHosSyncDays()
        )
    }

    override suspend fun onApplyChanges(account: Account, changes: ModelChanges<DriverDailyDocumentWithMedia>) {
        val maxOperations = appContext.resources.getInteger(R.integer.max_operations_per_batch)
        val userServerId = accountGeneral.getUserServerIdFromAccount(account)

        // The returned ids go into a mutable set so that each local batch can be removed from it.
        val allSyncedServerIds = applyChangesFromServer(account, SyncRequestType.FULL_SYNC, ModelChanges.Builder<DriverDailyDocumentWithMedia>()).toMutableSet()
        Timber.tag(TAG).d("Count From Server: ${allSyncedServerIds.size}")
        // Walk the local server ids in batches against the ids the full sync returned.
        var totalProcessed = 0
        // Each callback call receives a group of local server ids and adds its size to
        // totalProcessed.
        dao.getAllServerIds(userServerId, maxOperations) { rowsToKeep ->
            totalProcessed += rowsToKeep.count()
            allSyncedServerIds.removeAll(rowsToKeep)
        }
        Timber.tag(TAG).d("Total Processed: $totalProcessed")
    }
}
