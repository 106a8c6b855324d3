/*
 * Reads WorkOrderCheckInOut rows through one private helper that applies a WHERE clause to this
 * DAO's table, sorts by checkInTime with the newest first, and runs the query through getViaQuery.
 * The public lookups differ only in the filter they pass. The single-row ones keep the first row,
 * so the latest open check-in wins.
 */
package com.solnonia.vtlib.room.dao

import androidx.room.Dao
import androidx.sqlite.db.SupportSQLiteQueryBuilder
import com.solnonia.vtlib.model.impl.WorkOrderCheckInOut
import com.solnonia.vtlib.room.AppDatabase

/**
 * Check-ins and check-outs of work orders. A check-in is active while its checkOutTime is still
 * 0 (the time a new WorkOrderCheckInOut starts with).
 */
@Dao
abstract class WorkOrderCheckDao(database: AppDatabase) :
    AbstractModelDao<WorkOrderCheckInOut>(database, WorkOrderCheckInOut::class.java) {

    private fun query(where: String, args: Array<Any>): List<WorkOrderCheckInOut> =
        getViaQuery(
            SupportSQLiteQueryBuilder.builder(tableName)
                .selection(where, args)
                .orderBy("checkInTime DESC")
                .create()
        )

    fun getCheckInOutListForWorkOrder(workOrderId: Long): List<WorkOrderCheckInOut> =
        query("workOrderId = ?", arrayOf(workOrderId))

    /**
     * Matches an open check-in on any work order, and returns null when no row has checkOutTime 0.
     */
    fun getActiveCheckInOut(): WorkOrderCheckInOut? =
        query("checkOutTime = ?", arrayOf(0L)).firstOrNull()

    fun getActiveCheckInOutForWorkOrder(workOrderId: Long): WorkOrderCheckInOut? =
        query("workOrderId = ? AND checkOutTime = ?", arrayOf(workOrderId, 0L)).firstOrNull()

    fun checkInActive(workOrderId: Long): WorkOrderCheckInOut? = getActiveCheckInOutForWorkOrder(workOrderId)
}
