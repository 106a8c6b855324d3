/*
 * Finds one user's DISCONNECTED connection-status periods that overlap a time window, and turns
 * each row into a DeviceManagerConnectionStatus. The object is built with its bounds and then
 * invoked with an open SQLiteConnection. invoke prepares the query, binds the four values, looks
 * up the column positions once, then steps through the rows and fills each entity through setters.
 * Timestamps are stored as longs and Converters turns them into date-times. The statement is
 * closed on every exit.
 */
package com.solnonia.vtlib.room.dao

import com.solnonia.vtlib.room.converters.Converters

import androidx.room.util.getColumnIndexOrThrow

import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.vtlib.model.impl.ConnectionStatus
import com.solnonia.vtlib.model.impl.DeviceManagerConnectionStatus
import com.solnonia.vtlib.util.EnumUtils

/**
 * beginTimestampBefore is a strict upper bound on a period's start, and endTimestampAtOrAfter is
 * an inclusive lower bound on its end.
 */
class DisconnectedDeviceManagerStatuses(
    private val beginTimestampBefore: Long,
    private val endTimestampAtOrAfter: Long,
    private val userServerId: Long,
    private val impl: DeviceManagerConnectionStatusDao_Impl,
) : Function1<SQLiteConnection, List<DeviceManagerConnectionStatus>> {
    override fun invoke(connection: SQLiteConnection): List<DeviceManagerConnectionStatus> {
        // Overlap test: a period matches when it starts strictly before beginTimestampBefore and
        // ends at or after endTimestampAtOrAfter, and a NULL end counts as still open. For
        // example, with 100 and 50 bound, a period from 40 to 60 matches and so does an open
        // period from 40, while a period from 30 to 49 does not, nor one starting at 100. Rows
        // come back oldest start first.
        val _sql: String = """
        SELECT * FROM DeviceManagerConnectionStatus 
        WHERE connectionStatus = ? 
        AND beginTimestamp < ? 
        AND (endTimestamp >= ? OR endTimestamp IS NULL) 
        AND userServerId = ?
        ORDER BY beginTimestamp
    """
        val _stmt: SQLiteStatement = connection.prepare(_sql)
        try {
            var _argIndex: Int = 1
            // Argument positions are 1-based. The status is fixed as text here, so every returned
            // row carries this status.
            _stmt.bindText(_argIndex, "DISCONNECTED")
            _argIndex = 2
            _stmt.bindLong(_argIndex, beginTimestampBefore)
            _argIndex = 3
            _stmt.bindLong(_argIndex, endTimestampAtOrAfter)
            _argIndex = 4
            _stmt.bindLong(_argIndex, userServerId)
            // Positions are looked up by name once, before stepping, because SELECT * fixes no
            // column order. A missing column makes getColumnIndexOrThrow throw before any row is
            // read.
            val _columnIndexOfBeginTimestamp: Int = getColumnIndexOrThrow(_stmt, "beginTimestamp")
            val _columnIndexOfEndTimestamp: Int = getColumnIndexOrThrow(_stmt, "endTimestamp")
            val _columnIndexOfConnectionStatus: Int = getColumnIndexOrThrow(_stmt, "connectionStatus")
            val _columnIndexOfUserServerId: Int = getColumnIndexOrThrow(_stmt, "userServerId")
            val _columnIndexOfAssetId: Int = getColumnIndexOrThrow(_stmt, "assetId")
            val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
            val _columnIndexOfServerId: Int = getColumnIndexOrThrow(_stmt, "serverId")
            val _columnIndexOfLastChangedDate: Int = getColumnIndexOrThrow(_stmt, "lastChangedDate")
            val _columnIndexOfRestState: Int = getColumnIndexOrThrow(_stmt, "restState")
            val _result: MutableList<DeviceManagerConnectionStatus> = mutableListOf<DeviceManagerConnectionStatus>()
            while (_stmt.step()) {
                val _item: DeviceManagerConnectionStatus = DeviceManagerConnectionStatus()
                val _tmpBeginTimestamp: Long?
                if (_stmt.isNull(_columnIndexOfBeginTimestamp)) {
                    _tmpBeginTimestamp = null
                } else {
                    _tmpBeginTimestamp = _stmt.getLong(_columnIndexOfBeginTimestamp)
                }
                _item.setBeginTimestamp(Converters.dateTimeFromTimestamp(_tmpBeginTimestamp))
                val _tmpEndTimestamp: Long?
                if (_stmt.isNull(_columnIndexOfEndTimestamp)) {
                    _tmpEndTimestamp = null
                } else {
                    _tmpEndTimestamp = _stmt.getLong(_columnIndexOfEndTimestamp)
                }
                _item.endTimestamp = Converters.dateTimeFromTimestamp(_tmpEndTimestamp)
                val _tmpConnectionStatus: String?
                if (_stmt.isNull(_columnIndexOfConnectionStatus)) {
                    _tmpConnectionStatus = null
                } else {
                    _tmpConnectionStatus = _stmt.getText(_columnIndexOfConnectionStatus)
                }
                _item.connectionStatus = EnumUtils.getEnum(ConnectionStatus::class.java, _tmpConnectionStatus, null)
                val _tmpUserServerId: Long
                // This is read with no null check. A NULL userServerId cannot pass the equality
                // test in the WHERE clause, so every row here holds the bound id.
                _tmpUserServerId = _stmt.getLong(_columnIndexOfUserServerId)
                _item.userServerId = _tmpUserServerId
                val _tmpAssetId: Long?
                if (_stmt.isNull(_columnIndexOfAssetId)) {
                    _tmpAssetId = null
                } else {
                    _tmpAssetId = _stmt.getLong(_columnIndexOfAssetId)
                }
                _item.assetId = _tmpAssetId
                _item.id = _stmt.getLong(_columnIndexOfId)
                val _tmpServerId: Long?
                if (_stmt.isNull(_columnIndexOfServerId)) {
                    _tmpServerId = null
                } else {
                    _tmpServerId = _stmt.getLong(_columnIndexOfServerId)
                }
                _item.serverId = _tmpServerId
                val _tmpLastChangedDate: KotlinxDateTime
                val _tmp_1: Long?
                if (_stmt.isNull(_columnIndexOfLastChangedDate)) {
                    _tmp_1 = null
                } else {
                    _tmp_1 = _stmt.getLong(_columnIndexOfLastChangedDate)
                }
                // lastChangedDate must convert to a value. A NULL column ends the whole query with
                // an IllegalStateException from error, and the finally block still closes the
                // statement.
                _tmpLastChangedDate = Converters.dateTimeFromTimestamp(_tmp_1) ?:
                    error("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
                _item.lastChangedDate = _tmpLastChangedDate
                _item.restState = Converters.restStateFromString(if (_stmt.isNull(_columnIndexOfRestState)) null else _stmt.getText(_columnIndexOfRestState))
                _result.add(_item)
            }
            // The result is an empty list, not null, when no period matches.
            return _result
        } finally {
            _stmt.close()
        }
    }
}
