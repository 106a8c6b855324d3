/*
 * Syncs DVIR records between local storage and the server by building on AbstractDaoSync. A DVIR
 * is held back from creation until each of its form records has a server id. After the base update
 * pass, PDF uploads that previously failed under resource type "DVIR" are retried, and their
 * failure records are dropped when the DVIR is gone locally. Applied changes refresh the account's
 * certified DVIR cache, and integrity violations are logged and then resolved by deleting or
 * replacing the local object.
 */
package com.solnonia.vtlib.sync

import android.accounts.Account
import android.content.Context

import com.solnonia.hos.model.IModel
import com.solnonia.hos.model.impl.ModelChanges
import com.solnonia.vtlib.api.DvirApiRequest
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.exceptions.DataIntegrityViolationException
import com.solnonia.vtlib.model.impl.Dvir
import com.solnonia.vtlib.room.dao.DvirDao
import com.solnonia.vtlib.room.dao.DvirFormRecordDao_Impl
import com.solnonia.vtlib.room.dao.FailedResourceSyncDao_Impl
import com.solnonia.vtlib.room.dao.RequestMetricDao_Impl
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.util.AccountPropertyUtil

class DvirSync(
    context: Context,
    private val appState: ApplicationState,
    accountGeneral: AccountGeneral,
    accountPropertyUtil: AccountPropertyUtil,
    private val dvirApiRequest: DvirApiRequest,
    private val dvirDao: DvirDao,
    private val dvirFormRecordDao: DvirFormRecordDao_Impl,
    requestMetricDao: RequestMetricDao_Impl,
    private val failedResourceSyncDao: FailedResourceSyncDao_Impl
) : AbstractDaoSync<Dvir, DvirDao>(context, accountGeneral, accountPropertyUtil, ServerObjectType.DVIR, dvirApiRequest, dvirDao, requestMetricDao) {

    override suspend fun getModelsToCreate(account: Account): List<Dvir> {
        val userId = accountGeneral.getUserServerIdFromAccount(account)
        // Only DVIRs whose forms have all been synced to the server can be created
        return dvirDao.getPendingCreates(userId).filter { dvir ->
            dvir.dvirForms.map {
                // A form that is missing locally yields null and so counts as unsynced, which
                // blocks the DVIR from creation. A DVIR with no forms passes, since none() on an
                // empty list is true.
                dvirFormRecordDao.get(it.id)
            }.none { it?.serverId == null }
        }
    }

    override suspend fun onApplyChanges(account: Account, changes: ModelChanges<Dvir>) {

        // Nothing happens when no session matches the account name or the session has no cache.
        // Created and updated DVIRs are passed together, but deletes are not.
        appState.getUserSessionByAccountName(account.name)?.certifiedDvirCache?.let { cache ->
            cache.update(changes.createList + changes.updateList)
        }
    }

    override suspend fun sendUpdatesToServer(account: Account, builder: ModelChanges.Builder<Dvir>) {
        // The base pass runs first, so PDF retries come after the DVIR records themselves.
        super.sendUpdatesToServer(account, builder)

        failedResourceSyncDao.getFailedResourceSyncs(resourceType = "DVIR").forEach {
            val dvir: Dvir? = dvirDao.get(it.objectId)

            if (dvir != null) {
                dvirApiRequest.retryUploadPdf(account, it, dvir)
            } else {
                // The failure points at a DVIR no longer stored locally, so its record is removed
                // instead of being retried.
                failedResourceSyncDao.delete(it.id)
            }
        }
    }

    override suspend fun onDataIntegrityViolationExceptionOccurred(
        account: Account,
        local: Dvir,
        e: DataIntegrityViolationException,
        builder: ModelChanges.Builder<Dvir>
    ) {
        logException(e, "DataIntegrityViolation", false)
        deleteOrReplaceInvalidObject(account, local, builder)
    }

    override fun updateServerModelFromLocalModel(serverModel: Dvir, localModelToUpdate: Dvir) {
        val dvir = serverModel
        val localDvir = localModelToUpdate
        // allowedSignatures is copied onto the server model before the base merge, so the server
        // model carries the local value.
        dvir.allowedSignatures = localDvir.allowedSignatures
        super.updateServerModelFromLocalModel(dvir, localDvir)
    }
}
