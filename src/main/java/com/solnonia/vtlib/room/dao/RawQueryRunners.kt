package com.solnonia.vtlib.room.dao

import androidx.room.RoomRawQuery
import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndex
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement
import androidx.sqlite.db.SupportSQLiteQuery
import com.solnonia.vtlib.room.AppDatabase

/**
 * The bodies Room generates for the @RawQuery runners every DAO shares: a read-only connection, no
 * transaction, the statement closed in finally.
 */
fun <R> runRawQuery(db: AppDatabase, query: SupportSQLiteQuery, readRow: (SQLiteStatement) -> R): List<R> {
    val _rawQuery: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
    return performBlocking(db, true, false) { _connection ->
        val _stmt: SQLiteStatement = _connection.prepare(_rawQuery.sql)
        try {
            _rawQuery.getBindingFunction().invoke(_stmt)
            val _result: MutableList<R> = mutableListOf()
            while (_stmt.step()) {
                _result.add(readRow(_stmt))
            }
            _result
        } finally {
            _stmt.close()
        }
    }
}

/** Column 0 of each row, as getServerIdsViaQuery reads it. */
fun rawQueryLongs(db: AppDatabase, query: SupportSQLiteQuery): List<Long> =
    runRawQuery(db, query) { it.getLong(0) }

/** Column 0 of the first row; null when there is no row or the value is NULL. */
fun rawQueryLong(db: AppDatabase, query: SupportSQLiteQuery): Long? =
    runRawQuery(db, query) { if (it.isNull(0)) null else it.getLong(0) }.firstOrNull()

/** Rows of (serverId, _id), as getLocalIdsByServerIds selects them. */
fun rawQueryLocalIds(db: AppDatabase, query: SupportSQLiteQuery): List<ServerIdToLocalId> =
    runRawQuery(db, query) { ServerIdToLocalId(it.getLong(0), it.getLong(1)) }

/** Rows of `PRAGMA table_info`. */
fun rawQueryTableInfo(db: AppDatabase, query: SupportSQLiteQuery): List<ModelTableInfo> =
    runRawQuery(db, query) { stmt ->
        ModelTableInfo().apply {
            val nameIndex = getColumnIndex(stmt, "name")
            val typeIndex = getColumnIndex(stmt, "type")
            if (nameIndex != -1) name = stmt.getText(nameIndex)
            if (typeIndex != -1) type = stmt.getText(typeIndex)
        }
    }
