/*
 * A callable that takes a connection, updates one preference's value and type by user and key, and
 * returns how many rows changed. Alongside the given values it always marks the row as DIRTY and
 * resets lastChangedDate to 0.
 */
package com.solnonia.vtlib.room.dao

import androidx.room.util.getTotalChangedRows
import androidx.sqlite.SQLiteConnection

import com.solnonia.vtlib.model.impl.PrefType

class UserPreferenceUpdateByKey(
    private val stringVal: String?,
    private val owner: UserPreferenceDao_Impl,
    private val prefType: PrefType,
    private val userServerId: Long,
    private val key: String
) : Function1<SQLiteConnection, Int> {
    override fun invoke(_connection: SQLiteConnection): Int {
        // restState and lastChangedDate are SQL literals, so they are set the same way whatever
        // values the constructor received.
        val _sql: String = "\n        UPDATE UserPreference\n        SET stringVal = ?,\n        prefType = ?,\n        restState = 'DIRTY',\n        lastChangedDate = 0\n        WHERE userServerId = ?\n        AND `key` = ?\n    "
        // use closes the statement even when binding or step throws.
        _connection.prepare(_sql).use { _stmt ->
            var _argIndex: Int = 1
            if (stringVal == null) {
                _stmt.bindNull(_argIndex)
            } else {
                _stmt.bindText(_argIndex, stringVal)
            }
            _argIndex = 2
            _stmt.bindText(_argIndex, prefType.name)
            _argIndex = 3
            _stmt.bindLong(_argIndex, userServerId)
            _argIndex = 4
            _stmt.bindText(_argIndex, key)
            _stmt.step()
            // The count is 0 when no preference matches the user and key.
            return getTotalChangedRows(_connection)
        }

    }
}
