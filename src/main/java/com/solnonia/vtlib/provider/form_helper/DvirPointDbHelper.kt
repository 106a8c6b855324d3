/*
 * Maps DVIR point rows to DvirPoint objects and back. It also queues the provider operations that
 * write a point together with its media. Reading a point loads its columns and then its media
 * through dvirPointMediaDbHelper, which costs one more query per point. Writing a point queues the
 * point's own operation first and its media operations after it, so the media can take their
 * parent key from that earlier operation by back reference. The lookups select the points of an
 * area ordered by orderIndex, or find the stored match for an incoming point by server ID and then
 * by area and name.
 */
package com.solnonia.vtlib.provider.form_helper

import android.content.ContentProviderOperation
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.media.DvirPointToMedia
import com.solnonia.vtlib.form.model.DvirPointType
import com.solnonia.vtlib.form.view.TriStateValue
import com.solnonia.vtlib.model.impl.DvirPoint
import com.solnonia.vtlib.model.impl.DvirPointSeverity
import com.solnonia.vtlib.provider.VtContract.DbDvirPoint
import com.solnonia.vtlib.provider.helper.AbstractDbHelper
import com.solnonia.vtlib.provider.helper.ContentProviderOperationWithModel
import com.solnonia.vtlib.util.EnumUtils

/**
 * Converts DvirPoint to/from contentValues and DvirPoint Cursor
 */
class DvirPointDbHelper(
    context: Context,
    private val dvirPointMediaDbHelper: DvirPointMediaDbHelper
): AbstractDbHelper<DvirPoint>(
    context,
    DbDvirPoint.DVIR_POINT_CONTENT_URI,
    DbDvirPoint.AVAILABLE_COLUMNS
) {

    /**
     * Builds a point from the cursor's current row, which the caller positions. Each nullable
     * column is checked before it is read, so a NULL leaves that field as DvirPoint() set it
     * instead of turning into 0 or a null enum.
     */
    override fun cursorToModel(cursor: Cursor): DvirPoint {
        return DvirPoint().apply {
            setupModel(cursor, this)
            dvirAreaId = cursor.getLong(cursor.getColumnIndex("dvirAreaId"))
            comment = cursor.getString(cursor.getColumnIndex("comment"))
            mechanicComment = getStringOrNull(cursor, "mechanicComment")
            reviewerComment = getStringOrNull(cursor, "reviewerComment")
            if (!cursor.isNull(cursor.getColumnIndex("type"))) {
                // valueOf throws IllegalArgumentException for a name that matches no DvirPointType
                // constant, so an unknown stored type makes the whole read fail.
                type = DvirPointType.valueOf(cursor.getString(cursor.getColumnIndex("type"))!!)
            }
            name = cursor.getString(cursor.getColumnIndex("name"))
            index = cursor.getInt(cursor.getColumnIndex("orderIndex"))
            repairComment = cursor.getString(cursor.getColumnIndex("repairComment"))
            repairOrderNumber = cursor.getString(cursor.getColumnIndex("repairOrderNumber"))
            if (!cursor.isNull(cursor.getColumnIndex("repairedStatus"))) {
                repairedStatus = EnumUtils.getEnum(DvirPoint.RepairedStatus::class.java, cursor.getString(cursor.getColumnIndex("repairedStatus")), null)
            }
            if (!cursor.isNull(cursor.getColumnIndex("repairedAt"))) {
                repairedAt = RDateTime(cursor.getLong(cursor.getColumnIndex("repairedAt")))
            }
            if (!cursor.isNull(cursor.getColumnIndex("severity"))) {
                severity = EnumUtils.getEnum(DvirPointSeverity::class.java, cursor.getString(cursor.getColumnIndex("severity")), null)
                // When the column is non-NULL but its text resolves to null, presetSeverity falls
                // back to MINOR. When the column is NULL, neither field is touched.
                presetSeverity = severity ?: DvirPointSeverity.MINOR
            }
            // A NULL value column gives null through the safe call. Text that
            // TriStateValue.fromString rejects with IllegalArgumentException also gives null
            // instead of failing the read.
            value = try {
                cursor.getString(cursor.getColumnIndex("value"))?.let {
                    TriStateValue.fromString(it)
                }
            } catch (e: IllegalArgumentException) {
                null
            }
            if (!cursor.isNull(cursor.getColumnIndex("timestamp"))) {
                timestamp = RDateTime(cursor.getLong(cursor.getColumnIndex("timestamp")))
            }
            // Runs one more query, by this point's id, and keeps only the DvirPointToMedia entries
            // of the result.
            media = dvirPointMediaDbHelper.getAllByModelId(id).filterIsInstance<DvirPointToMedia>()
        }
    }

    /**
     * Uses the same column names that cursorToModel reads. index is stored as orderIndex, and
     * value as its value string, or null when it is unset.
     */
    override fun modelToValues(model: DvirPoint): ContentValues {
        return setupValues(model).apply {
            put("dvirAreaId", model.dvirAreaId)
            put("comment", model.comment)
            put("mechanicComment", model.mechanicComment)
            put("reviewerComment", model.reviewerComment)
            putNull("type", model.type)
            put("name", model.name)
            put("orderIndex", model.index)
            put("repairComment", model.repairComment)
            put("repairOrderNumber", model.repairOrderNumber)
            putNull("repairedStatus", model.repairedStatus)
            putNull("repairedAt", model.repairedAt)
            put("value", model.value?.value)
            putNull("severity", model.severity)
            putNull("timestamp", model.timestamp)
        }
    }

    /**
     * The media operations are appended right after the base insert, so addDependentOperations
     * takes the last queued operation as this point's row.
     */
    override fun addInsertOperations(
        operations: MutableList<ContentProviderOperationWithModel>,
        model: DvirPoint
    ) {
        super.addInsertOperations(operations, model)
        addDependentOperations(operations, model)
    }

    /**
     * Add insert operation for model with backreference column if this model is dependent.

     * @param operations the list of operations to apply
     * *
     * @param model the Model
     * *
     * @param backReferenceIndex the index of the operation the dependent model depends upon
     */
    fun addInsertOperationsWithBackReference(
        operations: MutableList<ContentProviderOperationWithModel>,
        model: DvirPoint,
        backReferenceIndex: Int
    ) {
        // withValueBackReference makes the provider fill dvirAreaId from the result of the
        // operation at backReferenceIndex, which for an insert is the new row's id. This replaces
        // the dvirAreaId written by modelToValues.
        val builder = ContentProviderOperation.newInsert(uri)
            .withValues(modelToValues(model))
            .withValueBackReference("dvirAreaId", backReferenceIndex)
        val op = builder.build()
        operations.add(ContentProviderOperationWithModel(model, op))

        // Called after this point's insert is added, so ops.size - 1 is that insert. For example,
        // with the area at index 0 and the point at index 1, the point's new media reference index
        // 1.
        addDependentOperations(operations, model)
    }

    override fun addUpdateOperations(
        operations: MutableList<ContentProviderOperationWithModel>,
        model: DvirPoint,
        allowInsertAndFallBack: Boolean,
        forceServerSync: Boolean
    ) {
        // As with inserts, the media operations follow the point's update so they can reference
        // it.
        super.addUpdateOperations(operations, model, allowInsertAndFallBack, forceServerSync)
        addDependentOperations(operations, model)
    }

    private fun addDependentOperations(ops: MutableList<ContentProviderOperationWithModel>, model: DvirPoint) {
        // This is the index of the last queued operation, expected to be this point's own
        // operation. It is passed along with model.id so the media can use either the stored id or
        // that operation's result.
        val backreferenceIndex = ops.size - 1
        dvirPointMediaDbHelper.addOperationsWithBackReference(ops, model.media, model.id, backreferenceIndex)
    }

    fun getAllFromDvirArea(dvirAreaId: Long): List<DvirPoint> {
        // Ascending orderIndex returns the points in the order of the index that modelToValues
        // writes.
        val c = contentResolver.query(
            DbDvirPoint.DVIR_POINT_CONTENT_URI,
            null, // all columns
            "dvirAreaId = ?",
            arrayOf(dvirAreaId.toString()),
            "orderIndex ASC"
        )
        return getListCloseCursor(c)
    }

    /**
     * Gets existing model in persistence if any, based on server ID, or DVIR area ID and dvir point name
     */
    internal fun getExistingModel(dvirPoint: DvirPoint): DvirPoint? {
        // A null or non-positive serverId skips the server lookup. A positive serverId with no
        // stored row also falls through to the name lookup. For example, serverId null, dvirAreaId
        // 5 and name "Brakes" search area 5 for that exact name.
        val existingByServerId = if ((dvirPoint.serverId ?: 0L) > 0) {
            getByServerId(dvirPoint.serverId)
        } else {
            null
        }
        return existingByServerId ?: getByName(dvirPoint.dvirAreaId, dvirPoint.name)
    }

    /**
     * Matches the exact name within one area. The name is passed as a selection argument, not
     * spliced into the SQL.
     */
    fun getByName(dvirAreaId: Long, dvirPointName: String): DvirPoint? {
        val selection = "dvirAreaId=? AND name=?"
        val selectionArgs = arrayOf(dvirAreaId.toString(), dvirPointName)
        val c = contentResolver.query(uri, null, selection, selectionArgs, null)
        return getOneCloseCursor(c)
    }
}
