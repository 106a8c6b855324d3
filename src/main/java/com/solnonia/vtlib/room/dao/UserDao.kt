/*
 * Adds hand-written User queries to the generic model DAO, each reaching the database by casting
 * this to UserDao_Impl, so they work only on that subclass. One reads the comma separated feature
 * column into a set; the others return LiveData that reruns whenever the User table is invalidated
 * and map rows with the generated User row converter.
 */
package com.solnonia.vtlib.room.dao

import androidx.room.RoomSQLiteQuery

import androidx.lifecycle.LiveData
import androidx.sqlite.SQLiteConnection
import com.solnonia.hos.model.impl.RestState
import com.solnonia.vtlib.model.impl.User
import com.solnonia.vtlib.model.impl.VtFeature
import com.solnonia.vtlib.room.AppDatabase
import androidx.room.util.performBlocking
import androidx.sqlite.db.SupportSQLiteQueryBuilder

abstract class UserDao(
    database: AppDatabase,
    clazz: Class<User> = User::class.java,
    flags: Int = 0,
) : AbstractModelDao<User>(database, clazz, flags), ObservableDao<User> {

    // The features are stored as one comma separated column.
    fun getEnabledFeaturesByUserServerId(userServerId: Long): Set<VtFeature> {
        val impl = this as UserDao_Impl
        val features = performBlocking(impl.__db, true, false) { connection: SQLiteConnection ->
            val stmt = connection.prepare("select enabledFeatures from User where serverId = ?")
            try {
                stmt.bindLong(1, userServerId)
                // Null comes back both when no user has this server id and when the column is
                // NULL, and both cases end as an empty set.
                if (stmt.step() && !stmt.isNull(0)) stmt.getText(0) else null
            } finally {
                stmt.close()
            }
        }
        if (!features.isNullOrEmpty()) {
            // Example: "A, B" splits into "A" and " B", trimmed to A and B; an unknown name or an
            // empty segment from a trailing comma makes valueOf throw IllegalArgumentException,
            // and repeated names collapse in the set.
            return features.split(",").map { VtFeature.valueOf(it.trim()) }.toSet()
        }
        return emptySet()
    }

    @Suppress("UNCHECKED_CAST")
    override fun observeModel(id: Long): LiveData<User?> {
        val builder = SupportSQLiteQueryBuilder.builder(tableName)
        builder.columns(arrayOf("*"))
        // The id goes in as a bind argument and is applied later through the raw query's binding
        // function rather than being pasted into the SQL.
        builder.selection("_id = ?", arrayOf<Any?>(id))
        val query = builder.create()
        val impl = this as UserDao_Impl
        val rawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
        val sql = rawQuery.sql
        return impl.__db.invalidationTracker.createLiveData(arrayOf("User"), false) { connection: SQLiteConnection ->
            val stmt = connection.prepare(sql)
            try {
                rawQuery.getBindingFunction().invoke(stmt)
                // Only the first row is mapped; when no row has the id, the LiveData emits null.
                if (stmt.step()) impl.__entityStatementConverter_comSolnoniaVtlibModelImplUser(stmt) else null
            } finally {
                stmt.close()
            }
        }
    }

    /**
     * The active, undeleted users a work order can be assigned to, by e-mail; emitted again
     * whenever the User table changes.
     */
    fun getResourcesMutableList(): LiveData<MutableList<User>> {
        val impl = this as UserDao_Impl
        return impl.__db.invalidationTracker.createLiveData(arrayOf("User"), false) { connection: SQLiteConnection ->
            val stmt = connection.prepare(
                "SELECT * FROM User WHERE active = ? AND deletedAt IS NULL AND restState != ? ORDER BY email COLLATE NOCASE"
            )
            try {
                // active is matched as 1 and rows whose restState equals the DELETING name are
                // left out; NOCASE makes the email ordering case-insensitive.
                stmt.bindLong(1, 1)
                stmt.bindText(2, RestState.DELETING.name)
                val users = mutableListOf<User>()
                while (stmt.step()) {
                    users.add(impl.__entityStatementConverter_comSolnoniaVtlibModelImplUser(stmt))
                }
                users
            } finally {
                stmt.close()
            }
        }
    }
}
