package com.solnonia.vtlib.room.dao

import androidx.sqlite.db.SupportSQLiteQuery
import androidx.room.RoomSQLiteQuery

import androidx.room.RoomRawQuery
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.solnonia.vtlib.model.impl.RequestMetric
import com.solnonia.vtlib.room.AppDatabase
import com.solnonia.vtlib.room.converters.Converters
import kotlin.ExceptionsKt

public class RequestMetricDao_Impl(
    db: AppDatabase,
) : RequestMetricDao(db) {
    val converters: Converters = Converters()

    val db: AppDatabase

    val insertAdapterOfRequestMetric: RequestMetricInsertAdapter

    init {
        this.db = db
        // Class id 0 makes the adapter bind RequestMetric fields and use the RequestMetric insert
        // query.
        this.insertAdapterOfRequestMetric = RequestMetricInsertAdapter(this, 0)
    }

    @Suppress("UNCHECKED_CAST")
    public override fun getTableInfo(query: SupportSQLiteQuery): List<TableInfo> {
        val rawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
        val sql = rawQuery.sql as String
        return ExceptionsKt.performBlocking(db, true, false) { connection: SQLiteConnection ->
            val stmt = connection.prepare(sql)
            try {
                (rawQuery.getBindingFunction() as (SQLiteStatement) -> Unit).invoke(stmt)
                buildList {
                    // Each row adds its first column as text; an empty result gives an empty list.
                    while (stmt.step()) {
                        add(
                            TableInfo(
                            columnName = stmt.getText(0)
                        )
                        )
                    }
                }
            } finally {
                // Closed in finally so the statement is released even when binding or stepping
                // throws.
                stmt.close()
            }
        } as List<TableInfo>
    }
}
