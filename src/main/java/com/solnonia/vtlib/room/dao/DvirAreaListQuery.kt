/*
 * Runs a fixed SELECT for the DvirArea rows of one form id, read in ascending orderIndex, and maps
 * each row to a new DvirArea. The class is itself a function from SQLiteConnection to a list, so
 * whatever invokes it supplies the connection and decides whether a transaction is open. Unlike
 * the DAO's getViaQuery mapping, every column must be present here. Rows are returned whatever
 * their restState, including DELETING.
 */
package com.solnonia.vtlib.room.dao

import com.solnonia.vtlib.room.converters.Converters

import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.model.impl.DvirArea

// Loads the areas of one DVIR form, ordered by their index.
internal class DvirAreaListQuery_QUERY(
    private val id: Long,
    private val dao: DvirAreaDao_Impl,
) : (SQLiteConnection) -> List<DvirArea> {
    override fun invoke(connection: SQLiteConnection): List<DvirArea> {
        // Rows with equal orderIndex come back in an order that SQLite does not define.
        val _stmt = connection.prepare("\n        SELECT * FROM DvirArea \n        WHERE dvirFormId = ?\n        ORDER BY orderIndex ASC\n    ")
        try {
            var _argIndex = 1
            _stmt.bindLong(_argIndex, id)
            // Column positions are resolved once, before stepping; getColumnIndexOrThrow throws if
            // any column is missing, so the query fails before any row is read.
            val _columnIndexOfDvirFormId = getColumnIndexOrThrow(_stmt, "dvirFormId")
            val _columnIndexOfIndex = getColumnIndexOrThrow(_stmt, "orderIndex")
            val _columnIndexOfName = getColumnIndexOrThrow(_stmt, "name")
            val _columnIndexOfId = getColumnIndexOrThrow(_stmt, "_id")
            val _columnIndexOfVersionNum = getColumnIndexOrThrow(_stmt, "versionNum")
            val _columnIndexOfServerId = getColumnIndexOrThrow(_stmt, "serverId")
            val _columnIndexOfLastChangedDate = getColumnIndexOrThrow(_stmt, "lastChangedDate")
            val _columnIndexOfRestState = getColumnIndexOrThrow(_stmt, "restState")
            // A form id with no matching rows yields an empty list.
            val _result = mutableListOf<DvirArea>()
            while (_stmt.step()) {
                val _item: DvirArea
                _item = DvirArea()
                val _tmpDvirFormId: Long
                _tmpDvirFormId = _stmt.getLong(_columnIndexOfDvirFormId)
                _item.dvirFormId = _tmpDvirFormId
                val _tmpIndex: Int
                // Truncating to Int wraps any stored value outside the Int range.
                _tmpIndex = _stmt.getLong(_columnIndexOfIndex).toInt()
                _item.index = _tmpIndex
                val _tmpName: String
                _tmpName = _stmt.getText(_columnIndexOfName)
                _item.name = _tmpName
                val _tmpId: Long
                _tmpId = _stmt.getLong(_columnIndexOfId)
                _item.id = _tmpId
                val _tmpVersionNum: Long
                _tmpVersionNum = _stmt.getLong(_columnIndexOfVersionNum)
                _item.versionNum = _tmpVersionNum
                val _tmpServerId: Long?
                if (_stmt.isNull(_columnIndexOfServerId)) {
                    _tmpServerId = null
                } else {
                    _tmpServerId = _stmt.getLong(_columnIndexOfServerId)
                }
                _item.serverId = _tmpServerId
                val _tmpLastChangedDate: RDateTime
                val _tmp: Long?
                if (_stmt.isNull(_columnIndexOfLastChangedDate)) {
                    _tmp = null
                } else {
                    _tmp = _stmt.getLong(_columnIndexOfLastChangedDate)
                }
                val _tmp_1: RDateTime? = Converters.dateTimeFromTimestamp(_tmp)
                if (_tmp_1 == null) {
                    // A null converted lastChangedDate throws IllegalStateException, which
                    // discards all rows read so far.
                    error("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
                } else {
                    _tmpLastChangedDate = _tmp_1
                }
                _item.lastChangedDate = _tmpLastChangedDate
                val _tmpRestState: RestState
                val _tmp_2: String?
                if (_stmt.isNull(_columnIndexOfRestState)) {
                    _tmp_2 = null
                } else {
                    _tmp_2 = _stmt.getText(_columnIndexOfRestState)
                }
                // A NULL restState column is still handed to the converter, and its result is
                // stored as a non-null RestState.
                _tmpRestState = Converters.restStateFromString(_tmp_2)
                _item.restState = _tmpRestState
                _result.add(_item)
            }
            return _result
        } finally {
            _stmt.close()
        }
    }
}
