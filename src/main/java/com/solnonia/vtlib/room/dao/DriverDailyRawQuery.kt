/*
 * Prepares the given SQL and lets the RoomRawQuery bind its arguments. It then turns rows into
 * DriverDaily objects through the DAO's statement converter. Kind 0 collects every row into a
 * list, while any other kind steps once and returns one object or null. The statement is closed in
 * a finally block on every path.
 */
package com.solnonia.vtlib.room.dao

import androidx.room.RoomRawQuery
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.solnonia.vtlib.model.impl.DriverDaily

/**
 * Runs a raw query; [kind] 0 returns every matching row, any other value only the first row or null.
 */
class DriverDailyRawQuery(
    private val _sql: String,
    private val query: RoomRawQuery,
    private val dao: DriverDailyDao_Impl,
    private val kind: Int,
) : Function1<SQLiteConnection, Any?> {

    override operator fun invoke(connection: SQLiteConnection): Any? {
        val _stmt: SQLiteStatement = connection.prepare(_sql)
        return try {
            // Binding happens before the first step, because step executes the statement with
            // whatever values are bound.
            query.getBindingFunction().invoke(_stmt)
            when (kind) {
                0 -> {
                    val _result: MutableList<DriverDaily> = mutableListOf()
                    while (_stmt.step()) {
                        val _item: DriverDaily =
                            dao.__entityStatementConverter_comSolnoniaVtlibModelImplDriverDaily(_stmt)
                        _result.add(_item)
                    }
                    _result
                }
                else -> if (_stmt.step()) {
                    // Only the first row is converted; any further rows are ignored.
                    dao.__entityStatementConverter_comSolnoniaVtlibModelImplDriverDaily(_stmt)
                } else {
                    null
                }
            }
        } finally {
            _stmt.close()
        }
    }
}
