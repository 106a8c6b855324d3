/*
 * Maps DvirForm rows to and from models and builds the queries and batched operations used to sync
 * them, for both templates and filled-in records kept in one table. Reading a row also loads its
 * areas through the area helper. For templates it also loads media, and for records it looks up
 * the template with the same name. Writes queue the form's own insert or update first, then area
 * and media operations that refer back to its index in the list, then deletes for stored areas no
 * longer on the form. Subclasses fix the template flag and the user filter for the pending-sync
 * and server-id queries.
 */
package com.solnonia.vtlib.provider.form_helper

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.provider.BaseColumns
import android.text.TextUtils

import androidx.collection.LongSparseArray

import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.media.DvirFormMediaMap
import com.solnonia.vtlib.form.model.DvirStatus
import com.solnonia.vtlib.model.impl.DvirArea
import com.solnonia.vtlib.model.impl.DvirForm
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.provider.helper.AbstractDbHelper
import com.solnonia.vtlib.provider.helper.ContentProviderOperationWithModel
import com.solnonia.vtlib.util.EnumUtils

/**
 * Reads and writes DvirForm rows. Templates and filled-in records share one table and are told
 * apart by the isTemplate column, which holds 1 or 0 (the Room schema's integer, which the DAOs write).
 */
open class DvirFormDbHelper(
    context: Context,
    private val dvirAreaDbHelper: DvirAreaDbHelper,
    private val dvirFormMediaDbHelper: DvirFormMediaDbHelper
) :
    AbstractDbHelper<DvirForm>(context, VtContract.DbDvirForm.DVIR_FORM_CONTENT_URI, VtContract.DbDvirForm.AVAILABLE_COLUMNS) {

    /**
     * Builds a model from the cursor's current row. Each call runs further queries: one for the
     * areas, plus media for templates or the matching template for records. Converting many rows
     * therefore costs several queries per row.
     */
    override fun cursorToModel(cursor: Cursor): DvirForm {
        val model = DvirForm()
        setupModel(cursor, model)

        with(model) {
            accountServerId = cursor.getLong(cursor.getColumnIndex("accountServerId"))
            description = cursor.getString(cursor.getColumnIndex("description"))
            name = cursor.getString(cursor.getColumnIndex("name"))
            // isTemplate is stored as 1 or 0. Only 1 reads as true.
            this.isTemplate = cursor.getInt(cursor.getColumnIndex("isTemplate")) == 1
            val columnIndex: Int = cursor.getColumnIndex("status")
            // A null status column, or a null result from EnumUtils.getEnum for the stored text,
            // becomes NOT_STARTED, so status is never null after loading.
            this.status = (if (!cursor.isNull(columnIndex)) EnumUtils.getEnum(DvirStatus::class.java, cursor.getString(columnIndex), null) else null) ?: DvirStatus.NOT_STARTED
        }
        model.areas = this.dvirAreaDbHelper.getAllFromDvirForm(model)

        // Templates carry media and a soft-delete time, while records carry owner and equipment
        // instead. Those columns are read only on the branch that matches the flag.
        if (model.isTemplate) {
            model.media = dvirFormMediaDbHelper.getAllByModelId(model.id).filterIsInstance<DvirFormMediaMap>()
            if (!cursor.isNull(cursor.getColumnIndex("deletedAt"))) {
                model.deletedAt = RDateTime(cursor.getLong(cursor.getColumnIndex("deletedAt")))
            }
        }else {
            // No template id column is read here; it is rebuilt by looking up a template with the
            // same name. If none is found, templateId keeps the model's default, and a found
            // template without a serverId gives 0.
            val foundTemplate = getFormTemplateByName(model.name)
            if (foundTemplate != null) {
                model.templateId = foundTemplate.serverId ?: 0L
            }
            model.userServerId = cursor.getLong(cursor.getColumnIndex("userServerId"))
            model.equipmentId = cursor.getLong(cursor.getColumnIndex("equipmentId"))
        }
        return model
    }

    /**
     * Only records write userServerId and equipmentId, matching what cursorToModel reads back.
     * deletedAt and status are written for both kinds, with status stored as the enum's name.
     */
    override fun modelToValues(dvirForm: DvirForm): ContentValues {
        val values = setupValues(dvirForm)
        values.put("accountServerId", dvirForm.accountServerId)
        values.put("name", dvirForm.name)
        values.put("description", dvirForm.description)
        // Written as 1 or 0, as the selections below and the DAOs compare it.
        values.put("isTemplate", dvirForm.isTemplate)
        putNull(values, "deletedAt", dvirForm.deletedAt)
        values.put("status", dvirForm.status.name)
        if(!dvirForm.isTemplate) {
            values.put("userServerId", dvirForm.userServerId)
            putNull(values, "equipmentId", dvirForm.equipmentId)
        }
        return values
    }

    fun getAllDvirFormTemplates(): List<DvirForm> {
        // Lists templates that are neither marked DELETING nor soft-deleted through deletedAt.
        val selection = "restState!=? AND isTemplate=?" +
                " AND deletedAt IS NULL"
        val cursor =
            contentResolver.query(uri, null, selection,arrayOf(RestState.DELETING.name, "1"),null)
        return getListCloseCursor(cursor)
    }

    fun getAllDvirFormTemplateServerIds(pageSize: Int, callback: (HashSet<Long>) -> Unit) {
        var offset = 0
        var resultSet: HashSet<Long>? = null
        var rowCount = 0
        // Takes every template row, with no restState or deletedAt filter, unlike
        // getAllDvirFormTemplates.
        val selection =
            "isTemplate = 1"

        // Pages continue until one comes back with fewer than pageSize rows. For example, with
        // pageSize 100 and 250 rows the callback gets 100, 100, then 50 ids. With exactly 200
        // rows, a final empty set is passed. pageSize must be positive.
        while (resultSet == null || rowCount >= pageSize) {
            val cursor = contentResolver.query(
                uri,
                arrayOf("serverId"),
                selection,
                null,
                BaseColumns._ID + " ASC LIMIT $pageSize OFFSET $offset"
            )
            // A new set is made for each page, so each callback sees only that page's ids, never
            // the running total.
            resultSet = HashSet(pageSize)
            // A null cursor counts as zero rows, which ends the loop after one callback with an
            // empty set.
            rowCount = cursor?.count ?: 0
            cursor?.use {
                if (it.moveToFirst()) {
                    do {
                        resultSet.add(it.getLong(0))
                    } while (it.moveToNext())
                }
            }
            // The offset advances by the rows actually read. A short page leaves rowCount below
            // pageSize and stops the loop.
            offset += rowCount
            callback(resultSet)
        }
    }

    /**
     * Creates are DIRTY rows that have never got a serverId. The user filter is added only when a
     * user id is given and checkColumns accepts the userServerId column. That id is a Long written
     * into the clause text, while the state and flag are bound as arguments.
     */
    internal fun getPendingDvirFormCreates(userServerId: Long?, isTemplate: Boolean): List<DvirForm> {
        var whereClause: String =
            "serverId is null and " +
                    "restState =? and isTemplate =?"
        val cursor = contentResolver.query(
            uri,
            null,
            if(userServerId != null  && checkColumns(arrayOf("userServerId"))) "$whereClause and userServerId=$userServerId" else whereClause,
            arrayOf(RestState.DIRTY.name, if (isTemplate) "1" else "0"),
            VtContract.VtCols.SORT_ORDER
        )
        return getListCloseCursor(cursor)
    }

    /**
     * Updates are DIRTY rows that already have a serverId. They are ordered by local _ID rather
     * than by the contract sort order used for creates and deletes.
     */
    internal fun getPendingDvirFormUpdates(userServerId: Long?, isTemplate: Boolean): List<DvirForm> {
        var whereClause: String =
            "serverId is not null  and restState =? and " +
                    "isTemplate =?"
        val cursor = contentResolver.query(
            uri,
            null,
            if(userServerId != null && checkColumns(arrayOf("userServerId"))) "$whereClause and userServerId=$userServerId" else whereClause,
            arrayOf(RestState.DIRTY.name, if (isTemplate) "1" else "0"),
            BaseColumns._ID
        )
        return getListCloseCursor(cursor)
    }

    /**
     * Deletes are rows in the DELETING state, whether or not they have a serverId.
     */
    internal fun getPendingDvirFormDeletes(userServerId: Long?, isTemplate: Boolean): List<DvirForm> {
        var whereClause = ("restState =? and " +
                "isTemplate = ?")
        val cursor = contentResolver.query(
            uri,
            null,
            if(userServerId != null && checkColumns(arrayOf("userServerId"))) "$whereClause and userServerId=${userServerId}" else whereClause,
            arrayOf(RestState.DELETING.name, if (isTemplate) "1" else "0"),
            VtContract.VtCols.SORT_ORDER
        )
        return getListCloseCursor(cursor)
    }

    /**
     * Delegates so that area and media operations are always queued with the form's insert; the
     * returned index is not needed here.
     */
    override fun addInsertOperations(operations: MutableList<ContentProviderOperationWithModel>, model: DvirForm) {
        addInsertOperationsResultBackReference(operations, model)
    }

    override fun addUpdateOperations(operations: MutableList<ContentProviderOperationWithModel>, model: DvirForm, dirtyOnly: Boolean, forceUpdate: Boolean) {
        super.addUpdateOperations(operations, model, dirtyOnly, forceUpdate)

        // This is the index of the last operation super added, which the media and area operations
        // refer to. Here media is queued before areas, the reverse of the insert path.
        val backReference = operations.size - 1
        if(model.isTemplate)
        dvirFormMediaDbHelper.addOperationsWithBackReference(
            operations,
            model.media,
            model.id,
            backReference
        )

        // Areas are reconciled on every update, so stored areas missing from model.areas get
        // delete operations.
        addDependentDvirAreaOperations(operations, model, backReference)
    }

    /**
     * Queues the form's insert and its dependent operations, and returns the form insert's index
     * so callers can point further operations at it. For example, with 3 operations already
     * queued, the form insert lands at index 3, and new areas and media use back reference 3.
     */
    fun addInsertOperationsResultBackReference(operations: MutableList<ContentProviderOperationWithModel>, model: DvirForm): Int {
        super.addInsertOperations(operations, model)

        val dvirFormBackReference = operations.size - 1
        addDependentDvirAreaOperations(operations, model, dvirFormBackReference)

        if(model.isTemplate)
        dvirFormMediaDbHelper.addOperationsWithBackReference(
            operations,
            model.media,
            model.id,
            dvirFormBackReference
        )
        return dvirFormBackReference
    }

    /**
     * Reconciles the model's areas with the stored ones: matched areas are updated, new ones
     * inserted, and stored ones absent from the model deleted. For example, stored areas 5, 6 and
     * 7 with a model holding area 5 and one new area yields an update of 5, one insert, and
     * deletes of 6 and 7.
     */
    private fun addDependentDvirAreaOperations(
        operations: MutableList<ContentProviderOperationWithModel>,
        dvirForm: DvirForm,
        dvirFormBackReference: Int
    ) {
        val existingAreas = dvirAreaDbHelper.getAllFromDvirForm(dvirForm)
        val existingAreaMap =
            LongSparseArray<DvirArea>(existingAreas.size).apply {
                existingAreas.forEach { put(it.id, it) }
            }

        for (area in dvirForm.areas) {
            // Each area is tied to this form's local id. While the form is unsaved that id is 0,
            // which selects the back-reference insert below.
            area.dvirFormId = dvirForm.id

            // If we have not yet saved it, check if we already have the area, just local id is missing
            if (area.id == 0L) {
                // An unsaved area with a positive serverId may already be stored. Reusing its
                // local id turns the insert into an update and keeps that row out of the delete
                // pass.
                if ((area.serverId ?: 0L) > 0) {
                    val existingArea = dvirAreaDbHelper.getExistingModel(area)
                    if (existingArea != null) {
                        area.id = existingArea.id
                    }
                }
            }

            if (area.id > 0) {
                // The area has a local id, update
                dvirAreaDbHelper.addUpdateOperations(operations, area)
                // Removing the id from the map spares it from the delete loop; an id not in the
                // map makes this a no-op.
                existingAreaMap.remove(area.id)
            } else {
                area.restState = RestState.DIRTY
                if (area.dvirFormId == 0L) {
                    // The form has no local id yet, so the area insert is given the form
                    // operation's index to refer to instead of a fixed form id.
                    dvirAreaDbHelper.addInsertOperationsWithBackReference(operations, area, dvirFormBackReference)
                } else {
                    dvirAreaDbHelper.addInsertOperations(operations, area)
                }
            }
        }

        // Delete any remaining areas that are no longer in the dvirForm
        for (i in 0 until existingAreaMap.size()) {
            val id = existingAreaMap.keyAt(i)
            // These delete operations carry no model, only the area URI and id.
            operations.add(ContentProviderOperationWithModel(null, getDeleteOperation(dvirAreaDbHelper.uri, id)))
        }
    }

    companion object {
        private val DUMMY_FORM_NONE = DvirForm().apply { name = "None" }
    }

    /**
     * Pages through this user's record server ids exactly as the template version does. pageSize
     * must be positive here too, or the loop does not end.
     */
    fun getAllDvirFormRecordServerIds(userServerId: Long, pageSize: Int, callback: (HashSet<Long>) -> Unit){
        var offset = 0
        var resultSet: HashSet<Long>? = null
        val selection =
            "userServerId = $userServerId" +
            " AND isTemplate = 0"
        var rowCount = 0

        while (resultSet == null || rowCount >= pageSize) {
            val cursor = contentResolver.query(
                uri,
                arrayOf("serverId"),
                selection,
                null,
                BaseColumns._ID + " ASC LIMIT $pageSize OFFSET $offset"
            )
            resultSet = HashSet(pageSize)
            rowCount = cursor?.count ?: 0
            cursor?.use {
                if (it.moveToFirst()) {
                    do {
                        resultSet.add(it.getLong(0))
                    } while (it.moveToNext())
                }
            }
            offset += rowCount
            callback(resultSet)
        }
    }

    fun getDvirFormFromDvir(dvirId: Long): List<DvirForm> {
        // The join text is passed as the selection on the DvirToDvirForm URI, with the DELETING
        // state name and the dvir id bound in that order. Only linked forms not marked DELETING
        // come back.
        val query = "SELECT a.* FROM DvirForm a " +
                "INNER JOIN DvirToDvirForm b WHERE a.${BaseColumns._ID} = b.dvirFormId " +
                "AND a.restState != ? AND b.dvirId = ?"

        val cursor = contentResolver.query(
            VtContract.DbDvirToDvirForm.DVIR_TO_DVIR_FORM_CONTENT_URI,
            null,
            query,
            arrayOf(RestState.DELETING.name, dvirId.toString()),
            null
        )

        return getListCloseCursor(cursor)
    }
    /**
     * Sets restState on every form linked to the dvir through DvirToDvirForm in one update,
     * leaving other columns unchanged.
     */
    fun updateAllRestStateFromDvir(dvirId: Long, restState: RestState) {
        val cv = ContentValues().apply {
            put("restState", restState.name)
        }
        contentResolver.update(
            VtContract.DbDvirForm.DVIR_FORM_CONTENT_URI,
            cv,
            "${BaseColumns._ID} IN ( SELECT dvirFormId FROM " +
                    "DvirToDvirForm WHERE dvirId =?)",
            arrayOf(dvirId.toString())
        )
    }

    /**
     * Returns 0 when no row has this id or the query gives no cursor.
     */
    fun getEquipmentId(formId: Long): Long {
        contentResolver.query(
            uri,
            arrayOf("equipmentId"),
            "${BaseColumns._ID} = ?",
            arrayOf(formId.toString()),
            null
        )?.use { cursor ->
            if (cursor.moveToFirst()) {
                return cursor.getLong(0)
            }
        }
        return 0
    }
    /**
     * Matches template rows with this name, with no restState or deletedAt filter. cursorToModel
     * calls this once for each record it loads.
     */
    fun getFormTemplateByName(formName: String): DvirForm? {
       var criteria = arrayOf("name=?", "isTemplate=?")
        return getOneCloseCursor(
            contentResolver.query(
                VtContract.DbDvirForm.DVIR_FORM_CONTENT_URI,
                null,
                TextUtils.join(" and ", criteria),
                arrayOf(formName, "1"),
                null
            )
        )
    }
}
