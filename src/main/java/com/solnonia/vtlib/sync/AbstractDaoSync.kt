/*
 * Keeps the local DAO in step with server data for one model type, building on AbstractDataSync.
 * Incoming server models are matched to stored rows by server id, one chunk at a time. Each is
 * then queued for insert or update, and the writes go out in batches of maxOperationsPerBatch,
 * with every change recorded on the ModelChanges builder. A full sync also deletes local rows
 * whose server ids the server did not return. Subclasses shape the flow through doBeforeInsert,
 * shouldIgnoreChange and updateServerModelFromLocalModel.
 */
package com.solnonia.vtlib.sync

import android.accounts.Account
import android.content.Context

import com.solnonia.evvivan.R
import com.solnonia.hos.model.IModel
import com.solnonia.hos.model.impl.ModelChanges
import com.solnonia.vtlib.api.IRestfulApiRequest
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.exceptions.UniqueConstraintViolationException
import com.solnonia.vtlib.room.dao.ReadWriteDao
import com.solnonia.vtlib.room.dao.RequestMetricDao_Impl
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.extensions.TAG

import java.util.LinkedList

import timber.log.Timber

abstract class AbstractDaoSync<T : IModel, D : ReadWriteDao<T>>(
    context: Context,
    accountGeneral: AccountGeneral,
    val accountPropertyUtil: AccountPropertyUtil,
    type: ServerObjectType,
    request: IRestfulApiRequest<T>,
    val dao: D,
    requestMetricDao: RequestMetricDao_Impl
) : AbstractDataSync<T>(context, accountGeneral, type, request, requestMetricDao) {

    /**
     * Read once at construction. It sizes the insert and update batches and the pages of local ids
     * walked during a full sync.
     */
    val maxOperationsPerBatch = context.resources.getInteger(R.integer.max_operations_per_batch)

    /*
     * Pairs each server model with the local model stored under the same server id,
     * or with null if there is no such local model.
     */
    open suspend fun getMatchingLocalModels(
        serverModels: List<T>
    ): List<ServerToLocalModel<T, T>> {
        // Null server ids are left out of the lookup, but the map below still covers every server
        // model, so the result keeps the input's order and size.
        val serverIds = serverModels.mapNotNull { it.serverId }
        val localModels = dao.getByServerIds(serverIds)
        // If two local models share a server id, associateBy keeps the last one returned by the
        // DAO.
        val localModelMap = localModels.associateBy { it.serverId }
        return serverModels.map { ServerToLocalModel(it, localModelMap[it.serverId]) }
    }

    override suspend fun createOrUpdateLocalModels(
        account: Account,
        serverModels: List<T>,
        updateBuilder: ModelChanges.Builder<T>
    ) {
        val modelsToInsert: MutableList<T> = LinkedList()
        val modelsToUpdate: MutableList<T> = LinkedList()

        // Lookups run 495 server models at a time. For example, 1,000 models give chunks of 495,
        // 495 and 10.
        for (serverModelsSublist in serverModels.chunked(495)) {
            val serverToLocalModels: List<ServerToLocalModel<T, T>> =
                getMatchingLocalModels(serverModelsSublist)
            for (serverToLocal in serverToLocalModels) {
                val serverModel = serverToLocal.serverModel
                val localModel = serverToLocal.localModel
                // Ignored models are neither recorded on the builder nor written.
                if (shouldIgnoreChange(serverModel, account)) {
                    continue
                }
                // No stored row with this server id, so the server model itself becomes the new
                // row after doBeforeInsert has run on it.
                if (localModel == null) { //Create new
                    doBeforeInsert(serverModel, account, updateBuilder)
                    updateBuilder.create(serverModel)
                    modelsToInsert.add(serverModel)
                } else if (serverModel.lastChangedDate > localModel.lastChangedDate) {
                    //Model has changed, update
                    updateServerModelFromLocalModel(serverModel, localModel)
                    // Only a strictly newer lastChangedDate causes an update, and equal or older
                    // server models are skipped. The server model, now carrying the local id and
                    // version, is the object that gets written.
                    updateBuilder.update(serverModel)
                    modelsToUpdate.add(serverModel)
                }
            }
        }

        // Writing starts only after every chunk has been classified, and all inserts go out before
        // any update.
        modelsToInsert.chunked(maxOperationsPerBatch).forEach { chunk ->
            dao.insert(chunk)
        }

        modelsToUpdate.chunked(maxOperationsPerBatch).forEach { chunk ->
            dao.update(chunk)
        }
    }

    /**
     * Called before committing the model in the database for the first time.
     *
     * @param serverModel The model about to be inserted.
     */
    open fun doBeforeInsert(
        serverModel: T,
        account: Account,
        updateBuilder: ModelChanges.Builder<T>
    ) {

    }

    /**
     * Called for every server model to determine if it should be ignored.
     *
     * @return true if the model should be ignored, false otherwise.
     */
    open fun shouldIgnoreChange(serverModel: T, account: Account): Boolean {
        return false
    }

    /**
     * Applies the full server data set, then pages through this user's local server ids in batches
     * of maxOperationsPerBatch. Each id the server did not return is added to the builder's delete
     * list and removed from the DAO, and the counts are logged.
     */
    override suspend fun performFullSync(account: Account, updateBuilder: ModelChanges.Builder<T>) {
        val userServerId = accountGeneral.getUserServerIdFromAccount(account)
        val serverIds =
            applyChangesFromServer(account, SyncRequestType.FULL_SYNC, updateBuilder)

        Timber.tag(TAG).d("Count From Server: ${serverIds.size}")

        var totalProcessedCount = 0

        dao.getAllServerIds(userServerId, maxOperationsPerBatch) { localIds ->
            val orphans = localIds.filterNot { serverIds.contains(it) }
            updateBuilder.serverIdDeleteList.addAll(orphans)
            val deleteCount = dao.deleteBatchByServerIds(orphans)
            totalProcessedCount += localIds.size
            Timber.tag(TAG).d("Count Local Processed: ${localIds.size}, Deleted Count: $deleteCount, minServerId: ${localIds.minOrNull()},maxServerId: ${localIds.maxOrNull()}")
        }

        Timber.tag(TAG).d("Total Processed: $totalProcessedCount")
    }

    /**
     * Updates a single row at once, instead of queuing it as createOrUpdateLocalModels does.
     */
    override suspend fun updateExisting(
        account: Account,
        localModel: T,
        serverModelToInsert: T,
        updateBuilder: ModelChanges.Builder<T>
    ) {
        updateServerModelFromLocalModel(serverModelToInsert, localModel)
        updateBuilder.update(serverModelToInsert)
        dao.update(serverModelToInsert)
    }

    /**
     * Called before an update to ensure that values are set appropriately.
     *
     * @param serverModel   The model coming from the server.
     * @param localModelToUpdate    The local model stored in the database.
     */
    open fun updateServerModelFromLocalModel(serverModel: T, localModelToUpdate: T) {
        // Copying the local id makes the update hit the existing row. The version starts from the
        // local value and is raised by one when the local model says so.
        serverModel.id = localModelToUpdate.id
        serverModel.versionNum = localModelToUpdate.versionNum

        if (localModelToUpdate.shouldIncrementVersionNumber(serverModel)) {
            serverModel.versionNum++
        }
    }

    /**
     * Deletes by the model's local row and records the change by local id, not by server id.
     */
    final override fun deleteModelById(model: T, updateBuilder: ModelChanges.Builder<T>) {
        dao.delete(model)
        updateBuilder.deleteByLocalId(model.id)
    }

    override suspend fun deleteModelsByServerId(account: Account, serverModels: List<T>, updateBuilder: ModelChanges.Builder<T>) {
        updateBuilder.serverIdDeleteList.addAll(serverModels.mapNotNull { model -> model.serverId })
        // The whole builder list is passed to the DAO, so any server ids added to this builder
        // earlier are sent again.
        dao.deleteBatchByServerIds(updateBuilder.serverIdDeleteList)
    }

    /**
     * Pending work is always looked up for the user server id tied to the account.
     */
    override suspend fun getModelsToCreate(account: Account): List<T> {
        val userIdTwo = accountGeneral.getUserServerIdFromAccount(account)
        return dao.getPendingCreates(userIdTwo)
    }

    override suspend fun getModelsToDelete(account: Account): List<T> {
        val userIdTwo = accountGeneral.getUserServerIdFromAccount(account)
        return dao.getPendingDeletes(userIdTwo)
    }

    override suspend fun getModelsToUpdate(account: Account): List<T> {
        val userServerId = accountGeneral.getUserServerIdFromAccount(account)
        return dao.getPendingUpdates(userServerId)
    }

    override suspend fun onUniqueConstraintViolationExceptionOccurred(
        account: Account,
        model: T,
        e: UniqueConstraintViolationException,
        updateBuilder: ModelChanges.Builder<T>
    ) {
        logException(e, "Unique constraint violation exception", false)
        val existingServerId = e.existingObjectId.toLong()

        // When the conflicting server id already belongs to a different stored row, this local
        // model is dropped as a duplicate. Otherwise it takes that id and goes to
        // deleteOrReplaceInvalidObject.
        if (model.serverId != existingServerId && dao.getByServerId(existingServerId) != null) {
            deleteModelById(model, updateBuilder)
        } else {
            model.serverId = existingServerId
            deleteOrReplaceInvalidObject(account, model, updateBuilder)
        }
    }
}
