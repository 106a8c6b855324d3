/*
 * Reads, writes and deletes RequestMetric rows through Room's blocking connection helper, and also
 * runs arbitrary support queries whose first result column is returned as TableInfo values. Each
 * method either prepares a statement or hands the connection to an adapter inside performBlocking,
 * and closes prepared statements in a finally block so a failing bind or step still releases them.
 * Reads pass the read-only flags and run outside a transaction; writes are writable and run inside
 * one. Inserts go through a RequestMetricInsertAdapter built with id 0, created in init after db
 * is assigned, which casts back to this DAO to reach its converters.
 */
package com.solnonia.vtlib.room.dao

import androidx.sqlite.db.SupportSQLiteQuery
import androidx.room.RoomSQLiteQuery

import androidx.room.RoomRawQuery
import androidx.sqlite.SQLiteConnection
import com.solnonia.vtlib.model.impl.RequestMetric
import com.solnonia.vtlib.room.AppDatabase
import com.solnonia.vtlib.room.converters.Converters
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performBlocking
import com.solnonia.vtlib.api.HttpMethod
import com.solnonia.vtlib.sync.service.ServerObjectType

public class RequestMetricDao_Impl(
    db: AppDatabase,
) : RequestMetricDao(db) {
    val converters: Converters = Converters()

    val db: AppDatabase

    val insertAdapterOfRequestMetric: RequestMetricInsertAdapter

    init {
        this.db = db
        this.insertAdapterOfRequestMetric = RequestMetricInsertAdapter(this, 0)
    }

    @Suppress("UNCHECKED_CAST")
    public fun getTableInfo(query: SupportSQLiteQuery): List<TableInfo> {
        // The support query is copied into a Room raw query so its SQL text and bind arguments can
        // be replayed on a statement from the pooled connection.
        val rawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
        val sql = rawQuery.sql
        return performBlocking(db, true, false) { connection: SQLiteConnection ->
            val stmt = connection.prepare(sql)
            try {
                // Applies the copied arguments before the first step; without this, any ?
                // placeholders in the SQL would stay unbound.
                rawQuery.getBindingFunction().invoke(stmt)
                buildList {
                    while (stmt.step()) {
                        add(
                            TableInfo(
                            columnName = stmt.getText(0)
                        )
                        )
                    }
                }
            } finally {
                stmt.close()
            }
        }
    }

    /**
     * ORDER BY timestamp DESC LIMIT 1 leaves at most one row, the newest for this server, object
     * type and method, and null when none match. Enums are compared and read by name, so a stored
     * value that is not a constant name makes valueOf throw.
     */
    override fun getLastRequestMetric(serverId: Long, objectType: ServerObjectType, httpMethod: HttpMethod): RequestMetric? =
        performBlocking(db, true, false) { connection ->
            val stmt = connection.prepare(
                "SELECT * FROM RequestMetric WHERE userServerId = ? AND objectType = ? AND method = ? ORDER BY timestamp DESC LIMIT 1"
            )
            try {
                stmt.bindLong(1, serverId)
                stmt.bindText(2, objectType.name)
                stmt.bindText(3, httpMethod.name)
                if (stmt.step()) {
                    RequestMetric(
                        ServerObjectType.valueOf(stmt.getText(getColumnIndexOrThrow(stmt, "objectType"))),
                        Converters.dateTimeFromTimestamp(stmt.getLong(getColumnIndexOrThrow(stmt, "timestamp"))),
                        stmt.getLong(getColumnIndexOrThrow(stmt, "userServerId")),
                        HttpMethod.valueOf(stmt.getText(getColumnIndexOrThrow(stmt, "method")))
                    )
                } else {
                    null
                }
            } finally {
                stmt.close()
            }
        }

    /**
     * Runs in a transaction; because the adapter's SQL is INSERT OR REPLACE, a row clashing on a
     * unique key is replaced, and the id of the written row is returned.
     */
    override fun createOrUpdate(requestMetric: RequestMetric): Long =
        performBlocking(db, false, true) { connection -> insertAdapterOfRequestMetric.insertAndReturnId(connection, requestMetric) }

    override fun deleteByUserServerId(userServerId: Long): Int =
        performBlocking(db, false, true) { connection ->
            val stmt = connection.prepare("DELETE FROM RequestMetric WHERE userServerId = ?")
            try {
                stmt.bindLong(1, userServerId)
                stmt.step()
                // Returns the number of rows removed, read from the connection after the single
                // step; 0 when the server id has no metrics.
                getTotalChangedRows(connection)
            } finally {
                stmt.close()
            }
        }
}
