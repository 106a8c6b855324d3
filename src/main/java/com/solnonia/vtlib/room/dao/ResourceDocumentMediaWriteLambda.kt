/*
 * Wraps a write on ResourceDocumentMedia rows as a function of the connection, with the operation
 * picked by the constructor's id. The argument p1 must be a SQLiteConnection, or the cast throws
 * ClassCastException.
 */
package com.solnonia.vtlib.room.dao

import android.database.SQLException
import androidx.room.RoomRawQuery
import androidx.sqlite.SQLiteConnection
import androidx.work.impl.model.`WorkSpecDao_Impl$2`
import androidx.work.impl.model.`WorkTagDao_Impl$1`

// Class id 0 upserts the list, any other id deletes it.
class ResourceDocumentMediaWriteLambda(
    private val `impl`: ResourceDocumentMediaDao_Impl,
    private val list: ArrayList<Any?>,
    private val classId: kotlin.Int,
) : Function1<Any?, Unit> {
    public override operator fun invoke(p1: Any?) {
        when (classId) {
            0 -> {
                val _connection = p1 as SQLiteConnection
                val upsertBuilder = impl.upsertAdapterOfResourceDocumentMedia
                for (_item in list) {
                    // Items are written one at a time; an SQLException from the insert goes to
                    // RoomRawQuery.checkUniquenessException, and the item is then passed to handle
                    // on the object returned by getBindingFunction.
                    try {
                        (upsertBuilder.sql as `WorkTagDao_Impl$1`).insert(_connection, _item)
                    } catch (ex: SQLException) {
                        RoomRawQuery.checkUniquenessException(ex)
                        (upsertBuilder.getBindingFunction() as `WorkSpecDao_Impl$2`).handle(_connection, _item)
                    }
                }
            }
            else -> {
                val _connection = p1 as SQLiteConnection
                impl.deleteAdapterOfResourceDocumentMedia.handleMultiple(_connection, list)
            }
        }
    }
}
