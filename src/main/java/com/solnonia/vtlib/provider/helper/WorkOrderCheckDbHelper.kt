/*
 * Records check-in and check-out times against work orders in a content provider table. Times are
 * stored as millis, and a checkOutTime of 0 marks an entry as still open, which the active-entry
 * queries rely on.
 */
package com.solnonia.vtlib.provider.helper

import com.solnonia.hosrules.time.millis
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.provider.BaseColumns

import com.solnonia.hos.model.IModel
import com.solnonia.vtlib.model.impl.WorkOrder
import com.solnonia.vtlib.model.impl.WorkOrderCheckInOut
import com.solnonia.vtlib.provider.VtContract

class WorkOrderCheckDbHelper(context: Context) : AbstractDbHelper<WorkOrderCheckInOut>(
    context,
    VtContract.DbWorkOrderCheck.WORKORDER_CHECK_CONTENT_URI,
    VtContract.DbWorkOrderCheck.AVAILABLE_COLUMNS
) {

    /**
     * Reads _id directly into the model rather than through the shared base-column setup.
     */
    override fun cursorToModel(cursor: Cursor): WorkOrderCheckInOut {
        val checkInOut = WorkOrderCheckInOut()
        checkInOut.id = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID))
        checkInOut.checkInTime = getRDateTime(cursor, "checkInTime")
        checkInOut.checkOutTime = getRDateTime(cursor, "checkOutTime")
        checkInOut.userEmail = cursor.getString(cursor.getColumnIndex("userEmail"))
        checkInOut.workOrderId = cursor.getLong(cursor.getColumnIndex("workOrderId"))

        return checkInOut
    }

    @JvmName("modelToValuesOfModel") fun modelToValues(model: IModel): ContentValues = modelToValues(model as WorkOrderCheckInOut)

    /**
     * Builds values from scratch without setupValues, so only the four check columns are written.
     */
    override fun modelToValues(model: WorkOrderCheckInOut): ContentValues {
        val values = ContentValues()
        values.put("checkInTime", model.checkInTime.millis)
        values.put("checkOutTime", model.checkOutTime.millis)
        values.put("userEmail", model.userEmail)
        values.put("workOrderId", model.workOrderId)
        return values
    }

    /**
     * Finds an open entry across all work orders: one that is checked in but whose checkOutTime is
     * still 0.
     */
    fun getActiveCheckInOut(): WorkOrderCheckInOut? {
        val cursor = contentResolver.query(VtContract.DbWorkOrderCheck.WORKORDER_CHECK_CONTENT_URI,
                null,
                "checkInTime > ? AND checkOutTime = ?",
                arrayOf("0", "0"),
                null)

        return getOneCloseCursor(cursor)
    }

    /**
     * Returns all entries for one work order, earliest check-in first.
     */
    fun getCheckInOut(workOrder: WorkOrder): List<WorkOrderCheckInOut> {
        val cursor = contentResolver.query(VtContract.DbWorkOrderCheck.WORKORDER_CHECK_CONTENT_URI,
                null,
                "workOrderId=?",
                arrayOf(workOrder.id.toString()),
                "checkInTime ASC")

        return getListCloseCursor(cursor)
    }

    /**
     * If several entries for the work order are open, the ascending order puts the earliest
     * check-in first for getOneCloseCursor.
     */
    fun getActiveCheckInOut(workOrder: WorkOrder): WorkOrderCheckInOut? {
        val cursor = contentResolver.query(
            VtContract.DbWorkOrderCheck.WORKORDER_CHECK_CONTENT_URI,
            null,
            "workOrderId = ? AND checkInTime > 0 AND checkOutTime = 0",
            arrayOf(workOrder.id.toString()),
            "checkInTime ASC")

        return getOneCloseCursor(cursor)
    }
}
