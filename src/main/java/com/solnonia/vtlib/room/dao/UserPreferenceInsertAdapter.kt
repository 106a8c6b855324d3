/*
 * Supplies the INSERT statements for UserPreferenceDao_Impl, chosen by classId: 0 gives INSERT OR
 * ABORT, and any other value gives INSERT OR REPLACE. The two branches bind the same eight values
 * in the same order, so the DAO's _insert and _insertWithReplaceOnConflict differ only in how they
 * handle a conflicting row.
 */
package com.solnonia.vtlib.room.dao

import com.solnonia.vtlib.room.converters.Converters

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.model.impl.UserPreference

class UserPreferenceInsertAdapter(private val owner: UserPreferenceDao_Impl, private val classId: Int) : EntityInsertAdapter<UserPreference>() {

    override fun createQuery(): String {
        return when(classId) {
            // nullif(?, 0) turns an id of 0 into NULL, so a new object with id 0 binds NULL and
            // the table assigns the key, while id 42 is inserted as 42.
            0 -> "INSERT OR ABORT INTO `UserPreference` (`userServerId`,`prefType`,`key`,`stringVal`,`_id`,`serverId`,`lastChangedDate`,`restState`) VALUES (?,?,?,?,nullif(?, 0),?,?,?)"
            else -> "INSERT OR REPLACE INTO `UserPreference` (`userServerId`,`prefType`,`key`,`stringVal`,`_id`,`serverId`,`lastChangedDate`,`restState`) VALUES (?,?,?,?,nullif(?, 0),?,?,?)"
        }

    }

    /**
     * Positions must match the column list, and position 5 binds the raw id, which nullif may turn
     * into NULL.
     */
    override fun bind(statement: SQLiteStatement, `value`: UserPreference) {
        when(classId) {
            0 -> {
                statement.bindLong(1, value.userServerId)
                statement.bindText(2, value.prefType.name)
                statement.bindText(3, value.key)
                statement.bindText(4, value.stringVal)
                statement.bindLong(5, value.id)
                val _tmpServerId: Long? = value.serverId
                if (_tmpServerId == null) {
                    statement.bindNull(6)
                } else {
                    statement.bindLong(6, _tmpServerId)
                }
                val _tmp: RDateTime  = value.lastChangedDate
                // The timestamp is stored as a Long, and a null from the converter becomes SQL
                // NULL.
                val _tmp_1: Long? = Converters.dateTimeToTimestamp(_tmp)
                if (_tmp_1 == null) {
                    statement.bindNull(7)
                } else {
                    statement.bindLong(7, _tmp_1)
                }
                val _tmp_2: String? = Converters.restStateToString(value.restState)
                if (_tmp_2 == null) {
                    statement.bindNull(8)
                } else {
                    statement.bindText(8, _tmp_2)
                }
            }
            else -> {
                // This branch binds exactly as branch 0 does; only the SQL text from createQuery
                // differs.
                statement.bindLong(1, value.userServerId)
                statement.bindText(2, value.prefType.name)
                statement.bindText(3, value.key)
                statement.bindText(4, value.stringVal)
                statement.bindLong(5, value.id)
                val _tmpServerId: Long? = value.serverId
                if (_tmpServerId == null) {
                    statement.bindNull(6)
                } else {
                    statement.bindLong(6, _tmpServerId)
                }
                val _tmp: RDateTime  = value.lastChangedDate
                val _tmp_1: Long? = Converters.dateTimeToTimestamp(_tmp)
                if (_tmp_1 == null) {
                    statement.bindNull(7)
                } else {
                    statement.bindLong(7, _tmp_1)
                }
                val _tmp_2: String? = Converters.restStateToString(value.restState)
                if (_tmp_2 == null) {
                    statement.bindNull(8)
                } else {
                    statement.bindText(8, _tmp_2)
                }
            }
        }
    }
}
