/*
 * Persists work orders together with their dependent field rows, their media rows and the
 * signature file whose path is kept on the row. Reading a row issues further queries: media
 * through WorkOrderMediaDbHelper and fields through FieldsDbHelper. A stored signature path is
 * wrapped in a SignatureMedia. Writes are queued as ContentProviderOperationWithModel entries. The
 * base class adds the work order's own operation, and the field and media operations that follow
 * point back to its position, so a batch can link children to a newly inserted row. Deleting by
 * client id removes the signature file before the row.
 */
package com.solnonia.vtlib.provider.helper

import com.solnonia.hosrules.time.millis
import android.content.ContentProviderOperation
import android.content.ContentValues
import android.content.Context
import android.database.Cursor

import com.solnonia.hos.model.IModel
import com.solnonia.vtlib.media.SignatureMedia
import com.solnonia.vtlib.model.impl.WorkOrder
import com.solnonia.vtlib.provider.VtContract

import java.io.File

class WorkOrderDbHelper(
    context: Context,
    private val workOrderMediaDbHelper: WorkOrderMediaDbHelper
) : AbstractDbHelper<IModel>(
    context,
    VtContract.DbWorkOrder.WORKORDER_CONTENT_URI,
    VtContract.DbWorkOrder.AVAILABLE_COLUMNS
) {

    /**
     * Each converted row costs extra queries for media and fields, so loading many work orders
     * scales with the number of rows.
     */
    override fun cursorToModel(cursor: Cursor): WorkOrder {
        val workOrder = WorkOrder()
        setupModel(cursor, workOrder)
        workOrder.actualStartTime = getRDateTime(cursor, "actualStartTime")
        workOrder.actualStopTime = getRDateTime(cursor, "actualStopTime")
        workOrder.comment = cursor.getString(cursor.getColumnIndex("comment"))
        workOrder.completedTime = getRDateTime(cursor, "completedTime")
        workOrder.description = cursor.getString(cursor.getColumnIndex("description"))
        workOrder.jobSiteId = cursor.getLong(cursor.getColumnIndex("jobSiteId"))
        workOrder.requestedStartTime = getRDateTime(cursor, "requestedStartTime")
        workOrder.signatureFilename = getStringOrNull(cursor, "signatureFilename")
        workOrder.totalTimeWorked = getRDuration(cursor, "totalTimeWorked")
        workOrder.userServerId = getLongOrNull(cursor, "userServerId")
        workOrder.viewTimeStamp = getRDateTime(cursor, "viewTimeStamp")

        // load WorkOrderMedia
        workOrder.media = workOrderMediaDbHelper.getAllByModelId(workOrder.id).toMutableList()

        // add SignatureMedia to the workOrder
        val signatureFilename = workOrder.signatureFilename
        // A null signatureFilename leaves signatureMedia as it was.
        if (signatureFilename != null) {
            val media = SignatureMedia()
            media.absolutePath = signatureFilename
            workOrder.signatureMedia = media
        }

        // load and add fields
        workOrder.putAllFields(
            FieldsDbHelper.getFields(
                contentResolver,
                VtContract.DbWorkOrder.WORKORDER_FIELD_CONTENT_URI,
                "workOrderId",
                workOrder.id
            )
        )
        return workOrder
    }

    override fun modelToValues(model: IModel): ContentValues = modelToValues(model as WorkOrder)

    /**
     * Times and the duration are stored as millis. The nullable signatureFilename and userServerId
     * are written as explicit NULLs, so an update clears any earlier value.
     */
    fun modelToValues(model: WorkOrder): ContentValues {
        val values = setupValues(model)
        values.put("actualStartTime", model.actualStartTime.millis)
        values.put("actualStopTime", model.actualStopTime.millis)
        values.put("comment", model.comment)
        values.put("completedTime", model.completedTime.millis)
        values.put("description", model.description)
        values.put("jobSiteId", model.jobSiteId)
        values.put("requestedStartTime", model.requestedStartTime.millis)
        if (model.signatureFilename == null) {
            values.putNull("signatureFilename")
        } else {
            values.put("signatureFilename", model.signatureFilename)
        }
        values.put("totalTimeWorked", model.totalTimeWorked.millis)
        if (model.userServerId == null) {
            values.putNull("userServerId")
        } else {
            values.put("userServerId", model.userServerId)
        }
        values.put("viewTimeStamp", model.viewTimeStamp.millis)
        return values
    }

    override fun addUpdateOperations(operations: MutableList<ContentProviderOperationWithModel>, model: IModel, flag1: Boolean, flag2: Boolean) {
        addUpdateOperations(operations, model as WorkOrder, flag1, flag2)
    }

    fun addUpdateOperations(
        operations: MutableList<ContentProviderOperationWithModel>,
        model: WorkOrder,
        isSetRestState: Boolean,
        isInsertDiagnostic: Boolean
    ) {
        super.addUpdateOperations(operations, model, isSetRestState, isInsertDiagnostic)

        // Position of the operation the base class just appended for this work order. The media
        // operations reference it.
        val index = operations.size - 1

        // workOrderField operations
        FieldsDbHelper.addDependentUpdateOperations(
            operations,
            contentResolver,
            VtContract.DbWorkOrder.WORKORDER_FIELD_CONTENT_URI,
            "workOrderId",
            model
        )

        // workOrderMedia operations
        workOrderMediaDbHelper.addOperationsWithBackReference(operations, model.media, model.id, index)
    }

    override fun addInsertOperations(operations: MutableList<ContentProviderOperationWithModel>, model: IModel) {
        addInsertOperations(operations, model as WorkOrder)
    }

    fun addInsertOperations(operations: MutableList<ContentProviderOperationWithModel>, model: WorkOrder) {
        super.addInsertOperations(operations, model)

        // This back-reference index lets field and media inserts use the id the provider assigns
        // to the new work order when the batch is applied.
        val index = operations.size - 1

        // workOrderField operations
        FieldsDbHelper.addDependentInsertOperations(
            operations,
            contentResolver,
            VtContract.DbWorkOrder.WORKORDER_FIELD_CONTENT_URI,
            "workOrderId",
            model,
            index
        )

        // workOrderMedia operations
        workOrderMediaDbHelper.addOperationsWithBackReference(operations, model.media, model.id, index)
    }

    /**
     * The signature path is looked up by _id before the row is removed, because it can no longer
     * be read afterwards. The file is deleted first, and the result of that deletion is ignored.
     */
    override fun delete(id: Long): Int {
        deleteFile(getFilenameByClientId(id))
        return super.delete(id)
    }

    /**
     * Returns true only when a path is given, the file exists and deleting it succeeds.
     */
    private fun deleteFile(sFilename: String?): Boolean {
        if (sFilename != null) {
            val file = File(sFilename)
            if (file.exists()) {
                return file.delete()
            }
        }
        return false
    }

    fun getFilenameByClientId(id: Long): String? {
        return getFilenameById(id, "_id")
    }

    fun getFilenameByServerId(id: Long): String? {
        return getFilenameById(id, "serverId")
    }

    /**
     * idSelection is inserted into the selection as a column name, while the id is bound as an
     * argument. Returns the first matching row's signatureFilename, or null when the cursor is
     * null or empty.
     */
    fun getFilenameById(id: Long, idSelection: String): String? {
        var filename: String? = null
        val cursor =
            contentResolver.query(VtContract.DbWorkOrder.WORKORDER_CONTENT_URI, arrayOf("signatureFilename"), "$idSelection=?", arrayOf(id.toString()), null)
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                filename = cursor.getString(0)
            }
            cursor.close()
        }
        return filename
    }
}
