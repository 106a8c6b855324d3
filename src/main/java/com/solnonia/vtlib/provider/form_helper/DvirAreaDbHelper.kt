/*
 * Maps DVIR area rows to and from DvirArea models through the content provider, and builds batch
 * operations that keep an area's points in step with the stored rows. Reading an area also loads
 * its points through DvirPointDbHelper, ordered by index. Inserting or updating an area appends
 * the area's own operation first, then operations for its points, which may back-reference that
 * earlier position, so the list must be applied in order as one batch. Points stored for the area
 * but missing from the model are queued for deletion.
 */
package com.solnonia.vtlib.provider.form_helper

import android.content.ContentProviderOperation
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.util.LongSparseArray
import com.solnonia.hos.model.impl.RestState
import com.solnonia.vtlib.model.impl.DvirArea
import com.solnonia.vtlib.model.impl.DvirForm
import com.solnonia.vtlib.model.impl.Model
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.provider.helper.AbstractDbHelper
import com.solnonia.vtlib.provider.helper.ContentProviderOperationWithModel

class DvirAreaDbHelper(context: Context, private val dvirPointDbHelper: DvirPointDbHelper) :
        AbstractDbHelper<DvirArea>(context, VtContract.DbDvirArea.DVIR_AREA_CONTENT_URI,
                VtContract.DbDvirArea.AVAILABLE_COLUMNS) {

    override fun cursorToModel(cursor: Cursor): DvirArea {
        val dvirArea = DvirArea()
        setupModel(cursor, dvirArea)
        dvirArea.name = cursor.getString(cursor.getColumnIndex("name"))
        dvirArea.dvirFormId = cursor.getLong(cursor.getColumnIndex("dvirFormId"))
        dvirArea.index = cursor.getInt(cursor.getColumnIndex("orderIndex"))

        // Copied into an ArrayList so the points can be sorted in place by ascending index before
        // they are added to the area.
        val dvirPoints = ArrayList(dvirPointDbHelper.getAllFromDvirArea(dvirArea.id))

        dvirPoints.sortBy { it.index }
        dvirArea.dvirPoints += dvirPoints

        return dvirArea
    }

    override fun modelToValues(model: DvirArea): ContentValues {
        val values = setupValues(model)

        values.put("name", model.name)
        values.put("dvirFormId", model.dvirFormId)
        values.put("orderIndex", model.index)

        return values
    }

    fun getAllFromDvirForm(dvirForm: DvirForm): List<DvirArea> {
        val c = contentResolver.query(
                VtContract.DbDvirArea.DVIR_AREA_CONTENT_URI,
                null,
                "dvirFormId =?",
                arrayOf(dvirForm.id.toString()),
                "orderIndex ASC")
        return getListCloseCursor(c)
    }

    fun getExistingModel(dvirArea: DvirArea): DvirArea? {
        var existingDvirArea: DvirArea? = null

        // A null or non-positive serverId skips the server lookup; a failed lookup falls back to
        // matching by form id and name.
        if ((dvirArea.serverId ?: 0L) > 0)
            existingDvirArea = getByServerId(dvirArea.serverId)
        if (existingDvirArea == null)
            existingDvirArea = getByName(dvirArea.dvirFormId, dvirArea.name)

        return existingDvirArea
    }

    fun getByName(dvirFormId: Long, dvirAreaName: String): DvirArea? {
        val c = contentResolver.query(uri, null, "dvirFormId=? AND name=?",
                arrayOf(dvirFormId.toString(), dvirAreaName), null)
        return getOneCloseCursor(c)
    }

    override fun addInsertOperations(operations: MutableList<ContentProviderOperationWithModel>, model: DvirArea) {
        super.addInsertOperations(operations, model)
        // After the base call, operations.size - 1 is the position of the last operation in the
        // list, which new points use as their back-reference.
        addDependentDvirPointOperations(operations, model, operations.size - 1)
    }

    override fun addUpdateOperations(operations: MutableList<ContentProviderOperationWithModel>, model: DvirArea,
                                     makeDirty: Boolean, activeOnly: Boolean) {
        super.addUpdateOperations(operations, model, makeDirty, activeOnly)
        addDependentDvirPointOperations(operations, model, operations.size - 1)
    }

    private fun addDependentDvirPointOperations(operations: MutableList<ContentProviderOperationWithModel>,
                                                dvirArea: DvirArea, backReferenceIndex: Int) {
        // Every stored point starts in this map, and each point still in the model is removed from
        // it, so only dropped points remain. For example, with stored ids 5, 6 and 7 and a model
        // holding 5 plus one new point, 5 is updated, the new point is inserted, and 6 and 7 are
        // deleted.
        val existingDvirPoints = dvirPointDbHelper.getAllFromDvirArea(dvirArea.id)
        val existingDvirPointSparseArray = LongSparseArray<Model>(existingDvirPoints.size)

        for (dp in existingDvirPoints)
            existingDvirPointSparseArray.put(dp.id, dp)

        for (dvirPoint in dvirArea.dvirPoints) {
            dvirPoint.dvirAreaId = dvirArea.id
            // An id of 0 means the point has no stored row yet; adopting the id of a matching
            // stored point turns it into an update rather than a duplicate insert.
            if (dvirPoint.id == 0L) {
                val existingDvirPoint = dvirPointDbHelper.getExistingModel(dvirPoint)
                if (existingDvirPoint != null) dvirPoint.id = existingDvirPoint.id
            }

            if (dvirPoint.id > 0) {
                dvirPointDbHelper.addUpdateOperations(operations, dvirPoint)
                existingDvirPointSparseArray.remove(dvirPoint.id)
            } else {
                dvirPoint.restState = RestState.DIRTY
                // The area id copied above is 0 when the area has no row yet, so the point takes
                // its area id from the result of the operation at backReferenceIndex.
                if (dvirPoint.dvirAreaId == 0L) {
                    dvirPointDbHelper.addInsertOperationsWithBackReference(operations, dvirPoint, backReferenceIndex)
                } else {
                    dvirPointDbHelper.addInsertOperations(operations, dvirPoint)
                }
            }
        }

        // Stored points that are no longer part of the area get deleted
        for (i in 0 until existingDvirPointSparseArray.size()) {
            val id = existingDvirPointSparseArray.keyAt(i)
            val deleteOp = getDeleteOperation(dvirPointDbHelper.uri, id)
            // Delete operations carry no model.
            operations.add(ContentProviderOperationWithModel(null, deleteOp))
        }
    }

    /**
     * Used when the parent form is inserted in the same batch: dvirFormId is filled from the
     * result of the operation at backReferenceIndex, and every point of the area then
     * back-references this area's insert.
     */
    fun addInsertOperationsWithBackReference(operations: MutableList<ContentProviderOperationWithModel>,
                                             model: DvirArea, backReferenceIndex: Int) {
        val operation = ContentProviderOperation
                .newInsert(uri)
                .withValues(modelToValues(model))
                .withValueBackReference("dvirFormId", backReferenceIndex)
                .build()
        operations.add(ContentProviderOperationWithModel(model, operation))

        val dvirAreaInsertIndex = operations.size - 1

        for (dp in model.dvirPoints)
            dvirPointDbHelper.addInsertOperationsWithBackReference(operations, dp, dvirAreaInsertIndex)
    }
}
