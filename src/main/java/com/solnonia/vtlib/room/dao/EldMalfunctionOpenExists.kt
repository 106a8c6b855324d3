/*
 * Answers a yes-or-no question with one aggregate query: invoke binds the event type and the
 * vehicle id, steps once and reads the single result column.
 */
package com.solnonia.vtlib.room.dao

import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement

/**
 * Tells whether a vehicle has an open (not ended, not being deleted) malfunction of the given event type.
 */
class EldMalfunctionOpenExists(
    private val eventType: String,
    private val vehicleAssetId: Long,
    private val impl: EldMalfunctionDao_Impl
) : Function1<SQLiteConnection, Boolean> {
    override fun invoke(connection: SQLiteConnection): Boolean {
        val _sql: String = """
        SELECT COUNT(*) > 0 
        FROM EldMalfunction 
        WHERE eventType = ? 
        AND vehicleAssetId = ? 
        AND restState != 'DELETING'
        AND endTimestamp IS NULL
    """
        val _stmt: SQLiteStatement = connection.prepare(_sql)
        try {
            var _argIndex: Int = 1
            _stmt.bindText(_argIndex, eventType)
            _argIndex = 2
            _stmt.bindLong(_argIndex, vehicleAssetId)
            val _result: Boolean
            if (_stmt.step()) {
                val _tmp: Int
                // COUNT(*) > 0 gives 1 when at least one row matches and 0 otherwise, so comparing
                // with 1 gives the answer. Rows with a NULL restState fail the != test and are not
                // counted.
                _tmp = _stmt.getLong(0).toInt()
                _result = _tmp == 1
            } else {
                _result = false
            }
            return _result
        } finally {
            _stmt.close()
        }
    }
}
