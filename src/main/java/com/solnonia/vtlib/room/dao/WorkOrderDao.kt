package com.solnonia.vtlib.room.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.sqlite.db.SupportSQLiteQueryBuilder
import com.solnonia.hos.model.impl.RestState
import com.solnonia.vtlib.model.impl.WorkOrder
import com.solnonia.vtlib.room.AppDatabase

/**
 * Work orders. Edits made on the device mark the row DIRTY so the next sync sends them.
 */
@Dao
abstract class WorkOrderDao(database: AppDatabase) : AbstractModelDao<WorkOrder>(database, WorkOrder::class.java) {

    /**
     * Work orders requested to start within [startMillis, endMillis], of one user or of all users
     * when [userServerId] is null, re-read whenever the WorkOrder table changes.
     */
    fun observeWorkOrders(userServerId: Long?, startMillis: Long, endMillis: Long): LiveData<List<WorkOrder>> =
        database.invalidationTracker.createLiveData(arrayOf(tableName), false) {
            val where = StringBuilder("restState != ? AND requestedStartTime >= ? AND requestedStartTime <= ?")
            val args = mutableListOf<Any>(RestState.DELETING.name, startMillis, endMillis)
            if (userServerId != null) {
                where.append(" AND userServerId = ?")
                args.add(userServerId)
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
        (getByServerId(serverId) as WorkOrder?)?.signatureFilename
}
