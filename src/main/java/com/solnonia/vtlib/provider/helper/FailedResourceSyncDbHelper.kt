/*
 * Stores records of resource syncs that failed, as FailedResourceSync rows in their own content
 * URI, through AbstractDbHelper. Each row maps field for field to the model, with the last-changed
 * time kept as a millis long and the owner type as its enum name, and cursorToModel rebuilds both.
 * Queries filter by that owner type name, and an insert that fails on an SQLite constraint returns
 * null instead of throwing.
 */
package com.solnonia.vtlib.provider.helper

import com.solnonia.hosrules.time.millis
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteConstraintException
import android.net.Uri

import com.solnonia.hos.model.IModel
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.exceptions.VtSqlException
import com.solnonia.vtlib.model.impl.FailedResourceSync
import com.solnonia.vtlib.model.impl.ResourceOwner
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.util.extensions.getTAG

import timber.log.Timber

class FailedResourceSyncDbHelper(context: Context) :
    AbstractDbHelper<FailedResourceSync>(
        context,
        VtContract.DbFailedResourceSync.FAILED_RESOURCE_SYNC_CONTENT_URI,
        VtContract.DbFailedResourceSync.AVAILABLE_COLUMNS
    ) {

    /**
     * The JvmName keeps this IModel overload from clashing with the JVM signature of the typed
     * override.
     */
    @JvmName("modelToValuesOfModel") fun modelToValues(model: IModel): ContentValues = modelToValues(model as FailedResourceSync)

    override fun modelToValues(model: FailedResourceSync): ContentValues {
        val values = ContentValues()

        values.put("absolutePath", model.absolutePath)
        values.put("numNonIoFailures", model.numNonIoFailures)
        values.put("objectId", model.objectId)
        values.put("objectLastChangedDate", model.objectLastChangedDate.millis)
        values.put("objectType", model.objectType.name)

        return values
    }

    /**
     * A NULL absolutePath or objectType throws on the non-null assertions, and a name not in
     * ResourceOwner makes valueOf throw IllegalArgumentException.
     */
    override fun cursorToModel(cursor: Cursor): FailedResourceSync {
        val id = cursor.getLong(cursor.getColumnIndex("_id"))
        val absolutePath = cursor.getString(cursor.getColumnIndex("absolutePath"))
        val numNonIoFailures = cursor.getInt(cursor.getColumnIndex("numNonIoFailures"))
        val objectId = cursor.getLong(cursor.getColumnIndex("objectId"))
        val objectLastChangedDate = cursor.getLong(cursor.getColumnIndex("objectLastChangedDate"))
        val objectType = cursor.getString(cursor.getColumnIndex("objectType"))

        return FailedResourceSync(
            id, absolutePath!!, numNonIoFailures, objectId, RDateTime(objectLastChangedDate), ResourceOwner.valueOf(
                objectType!!
            )
        )
    }

    /**
     * Matches rows whose objectType equals the enum name, the same form modelToValues writes, and
     * returns them as a new mutable list.
     */
    fun getAllByObjectType(objectType: ResourceOwner): MutableList<FailedResourceSync> {
        val cursor = contentResolver.query(
            VtContract.DbFailedResourceSync.FAILED_RESOURCE_SYNC_CONTENT_URI,
            null,
            "objectType = ?",
            arrayOf(objectType.name),
            null
        )

        return getListCloseCursor(cursor).toMutableList()
    }

    @JvmName("insertModel") fun insert(model: IModel): Uri? = insert(model as FailedResourceSync)

    /**
     * Every VtSqlException is logged, but only one caused by a constraint failure becomes a null
     * result; all others are rethrown.
     */
    override fun insert(t: FailedResourceSync): Uri? {
        try {
            return super.insert(t)
        } catch (e: VtSqlException) {
            Timber.tag(getTAG()).e(e, "Error inserting failed resource sync")
            if (e.cause is SQLiteConstraintException) return null
            else throw e
        }
    }
}
