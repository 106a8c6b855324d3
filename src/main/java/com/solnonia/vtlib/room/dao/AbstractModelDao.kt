/*
 * Adds writes to the read-only DAO: inserts that copy the new row id back into the model, deletes
 * by local id, server id or user, and updates that can enforce optimistic locking on versionNum.
 * The plain insert and update paths go through the _insert and _update methods. The delete and
 * rest-state writes talk to the writable database directly.
 */
package com.solnonia.vtlib.room.dao

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import com.solnonia.hos.model.IModel
import com.solnonia.hos.model.impl.RestState
import com.solnonia.vtlib.room.AppDatabase

abstract class AbstractModelDao<T : IModel>(
    database: AppDatabase,
    clazz: Class<*>,
    @Suppress("UNUSED_PARAMETER") flags: Int = 0
) : AbstractDao<T>(database, clazz), ReadWriteDao<T> {

    open fun insert(obj: T): Long {
        obj.id = _insert(obj)
        return obj.id
    }

    /**
     * The returned ids are assigned to objects by position, so the two lists must line up index
     * for index.
     */
    override fun insert(objects: List<T>): List<Long> {
        return _insert(objects).apply {
            forEachIndexed { index, id ->
                objects[index].id = id
            }
        }
    }

    fun insertWithReplaceOnConflict(obj: T): Long {
        obj.id = _insertWithReplaceOnConflict(obj)
        return obj.id
    }

    override fun update(obj: T) = _update(obj)

    override fun delete(obj: T) = _delete(obj)

    override fun update(objects: List<T>) = _update(objects)

    open fun delete(id: Long): Int {
        val db = database.openHelper.writableDatabase
        return db.delete(tableName, "_id = ?", arrayOf<Any>(id))
    }

    open fun deleteByServerId(serverId: Long): Int {
        val db = database.openHelper.writableDatabase
        return db.delete(tableName, "serverId = ?", arrayOf<Any>(serverId))
    }

    /**
     * Chunked the same way as the reads, 495 ids per DELETE, summing the rows removed by each
     * statement.
     */
    override fun deleteBatchByServerIds(serverIds: Collection<Long>): Int {
        if (serverIds.isEmpty()) return 0

        // Delete the ids in chunks of at most 495 bound arguments each
        val sqliteMaxExpressionDepth = 500
        val maxSize = sqliteMaxExpressionDepth - 5
        var numDeleted = 0

        serverIds.chunked(maxSize) { chunk ->
            val whereBuilder = StringBuilder("serverId in (?")

            for (i in 1 until chunk.size) {
                whereBuilder.append(",?")
            }

            whereBuilder.append(")")

            val args = chunk.map { it.toString() }.toTypedArray<Any>()

            with(database.openHelper.writableDatabase) {
                numDeleted += delete(tableName, whereBuilder.toString(), args)
            }
        }

        return numDeleted
    }

    /**
     * Tables without a userServerId column are left untouched and report 0 rows deleted.
     */
    open fun deleteByUserServerId(userServerId: Long) =
        if (hasUserServerIdCol) {
            with(database.openHelper.writableDatabase) {
                delete(tableName, "userServerId = ?", arrayOf<Any>(userServerId))
            }
        } else {
            0
        }

    open fun update(obj: T, optimisticLocking: Boolean, incrementVersionNum: Boolean): Int {
        if (availableColumns.contains("versionNum") && optimisticLocking) {
            // A null version is treated as 0; for example, stored 3 with object 5 returns 0, while
            // stored 5 with object 5 goes on to the write.
            val existingVersionNum = getVersionNumber(obj.id) ?: 0L

            if (existingVersionNum < obj.versionNum) { // Only perform the update if the existing versionNum is >= versionNum
                return 0
            }
        }

        // Incremented before the write, so the stored row carries the new number.
        if (incrementVersionNum) {
            obj.versionNum++
        }

        // The row write itself: the DAO impls route update(obj) back here.
        return _update(obj)
    }

    /**
     * Existing rows update with locking but no version bump; new rows count as saved once insert
     * yields a positive id.
     */
    fun updateOrInsert(obj: T): Boolean {
        return if (obj.id > 0) {
            val numUpdated = update(obj, true, false)
            numUpdated > 0
        } else {
            insert(obj)
            obj.id > 0
        }
    }

    open fun updateRestState(id: Long, restState: RestState): Int {
        val cv = ContentValues()
        cv.put("restState", restState.name)
        val db = database.openHelper.writableDatabase
        // Stores the enum name as text in the restState column and returns the number of rows
        // changed.
        return db.update(tableName, SQLiteDatabase.CONFLICT_NONE, cv, "_id = ?", arrayOf<Any>(id))
    }

    final override fun updateRestState(obj: T): Int {
        return updateRestState(obj.id, obj.restState)
    }

}
