package com.solnonia.vtlib.room.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.sqlite.db.SupportSQLiteQueryBuilder
import com.solnonia.hos.model.impl.RestState
import com.solnonia.vtlib.media.SignatureMedia
import com.solnonia.vtlib.media.WorkOrderMedia
import com.solnonia.vtlib.model.impl.WorkOrder
import com.solnonia.vtlib.room.AppDatabase

/**
 * Work orders. Edits made on the device mark the row DIRTY so the next sync sends them.
 */
@Dao
abstract class WorkOrderDao(database: AppDatabase) : AbstractModelDao<WorkOrder>(database, WorkOrder::class.java) {

    /**
     * Work orders requested to start within [startMillis, endMillis], of one user or of all users
     * when [userServerId] is null, closed ones only with [showClosed], re-read whenever the
     * WorkOrder table changes.
     */
    fun observeWorkOrders(userServerId: Long?, startMillis: Long, endMillis: Long, showClosed: Boolean): LiveData<List<WorkOrder>> =
        database.invalidationTracker.createLiveData(arrayOf(tableName), false) {
            val where = StringBuilder("restState != ? AND requestedStartTime >= ? AND requestedStartTime <= ?")
            val args = mutableListOf<Any>(RestState.DELETING.name, startMillis, endMillis)
            if (userServerId != null) {
                where.append(" AND userServerId = ?")
                args.add(userServerId)
            }
            if (!showClosed) {
                where.append(" AND completedTime = 0")
            }
            getViaQuery(
                SupportSQLiteQueryBuilder.builder(tableName)
                    .selection(where.toString(), args.toTypedArray())
                    .orderBy("requestedStartTime ASC")
                    .create()
            ).map { it as WorkOrder }
        }

    /** Stores a change made on the device, to be sent by the next sync. */
    fun updateModel(workOrder: WorkOrder): Int {
        workOrder.restState = RestState.DIRTY
        return update(workOrder, true, true)
    }

    fun getSignatureFilename(serverId: Long?): String? =
        getByServerId(serverId)?.signatureFilename

    /**
     * The order's photos: WorkOrderMedia rows keyed by its local id, saved with the row; and its
     * customer signature, the stored file (which the sync sends).
     */
    override fun loadRelations(obj: WorkOrder) {
        obj.media = database.workOrderMediaDao().getAllByForeignKeyId(obj.id)
        obj.signatureFilename?.let { obj.signatureMedia = SignatureMedia().apply { absolutePath = it } }
    }

    override fun insert(obj: WorkOrder): Long = super.insert(obj).also { saveMedia(obj) }

    override fun update(obj: WorkOrder, optimisticLocking: Boolean, incrementVersionNum: Boolean): Int =
        super.update(obj, optimisticLocking, incrementVersionNum).also { if (it > 0) saveMedia(obj) }

    // A photo taken on the check-in screen or parsed from the server arrives as plain Media
    private fun saveMedia(obj: WorkOrder) = database.workOrderMediaDao().saveAll(obj.media.map { media ->
        media as? WorkOrderMedia ?: WorkOrderMedia().apply { id = media.id; serverId = media.serverId; absolutePath = media.absolutePath }
    }, obj.id)
}
