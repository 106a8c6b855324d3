/*
 * Selects one vehicle's malfunctions by start time alone, oldest first, and turns each row into an
 * EldMalfunction. invoke binds the vehicle id and both bounds to the prepared statement and looks
 * up every column position by name. It then steps through the rows, converting the timestamps, the
 * UUID, the event type and restState through Converters and getEventTypeFrom before it builds each
 * item and sets its other fields. Unlike the active-at query, this one applies no restState
 * filter, so rows in any state are returned, including those marked DELETING. The statement is
 * closed in finally on every path.
 */
package com.solnonia.vtlib.room.dao

import com.solnonia.hosrules.model.getEventTypeFrom
import com.solnonia.vtlib.room.converters.Converters

import androidx.room.util.getColumnIndexOrThrow

import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.vtlib.model.impl.EldMalfunction
import java.util.UUID

/**
 * Loads the malfunctions of a vehicle whose begin timestamp lies within the given range.
 */
class EldMalfunctionByVehicleAndTimeRange(
    private val vehicleAssetId: Long,
    private val beginTimestampFrom: Long,
    private val beginTimestampTo: Long,
    private val impl: EldMalfunctionDao_Impl
) : Function1<SQLiteConnection, List<EldMalfunction>> {
    override fun invoke(connection: SQLiteConnection): List<EldMalfunction> {
        // Both bounds are inclusive, and only beginTimestamp is tested. With 10 and 20 bound,
        // starts of 10, 15 and 20 match and 21 does not. A malfunction that began at 5 and is
        // still open is left out. When beginTimestampFrom is greater than beginTimestampTo, no row
        // can match and the list is empty.
        val _sql: String = """
        SELECT * FROM EldMalfunction
        WHERE vehicleAssetId = ?
        AND beginTimestamp >= ?
        AND beginTimestamp <= ?
        ORDER BY beginTimestamp
    """
        val _stmt: SQLiteStatement = connection.prepare(_sql)
        try {
            // Positions are 1-based and follow the order of the placeholders: the vehicle, then
            // the lower bound, then the upper bound.
            var _argIndex: Int = 1
            _stmt.bindLong(_argIndex, vehicleAssetId)
            _argIndex = 2
            _stmt.bindLong(_argIndex, beginTimestampFrom)
            _argIndex = 3
            _stmt.bindLong(_argIndex, beginTimestampTo)
            // Positions are looked up once, before stepping, because SELECT * fixes no column
            // order. getColumnIndexOrThrow throws if the table lacks any of these columns.
            val _columnIndexOfBeginTimestamp: Int = getColumnIndexOrThrow(_stmt, "beginTimestamp")
            val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
            val _columnIndexOfDriverHistoryUUID: Int = getColumnIndexOrThrow(_stmt, "driverHistoryUUID")
            val _columnIndexOfEventType: Int = getColumnIndexOrThrow(_stmt, "eventType")
            val _columnIndexOfEndTimestamp: Int = getColumnIndexOrThrow(_stmt, "endTimestamp")
            val _columnIndexOfUserServerId: Int = getColumnIndexOrThrow(_stmt, "userServerId")
            val _columnIndexOfVehicleAssetId: Int = getColumnIndexOrThrow(_stmt, "vehicleAssetId")
            val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
            val _columnIndexOfVersionNum: Int = getColumnIndexOrThrow(_stmt, "versionNum")
            val _columnIndexOfServerId: Int = getColumnIndexOrThrow(_stmt, "serverId")
            val _columnIndexOfLastChangedDate: Int = getColumnIndexOrThrow(_stmt, "lastChangedDate")
            val _columnIndexOfRestState: Int = getColumnIndexOrThrow(_stmt, "restState")
            val _result: MutableList<EldMalfunction> = mutableListOf<EldMalfunction>()
            while (_stmt.step()) {
                val _tmpBeginTimestamp: KotlinxDateTime
                val _tmp: Long?
                if (_stmt.isNull(_columnIndexOfBeginTimestamp)) {
                    _tmp = null
                } else {
                    _tmp = _stmt.getLong(_columnIndexOfBeginTimestamp)
                }
                // A NULL beginTimestamp, or one the converter turns into null, throws an
                // IllegalStateException and discards the rows read so far.
                _tmpBeginTimestamp = Converters.dateTimeFromTimestamp(_tmp) ?:
                    error("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
                val _tmpDescription: String
                _tmpDescription = _stmt.getText(_columnIndexOfDescription)
                val _tmpDriverHistoryUUID: UUID?
                val _tmp_1: String?
                if (_stmt.isNull(_columnIndexOfDriverHistoryUUID)) {
                    _tmp_1 = null
                } else {
                    _tmp_1 = _stmt.getText(_columnIndexOfDriverHistoryUUID)
                }
                _tmpDriverHistoryUUID = Converters.uuidFromString(_tmp_1)
                val _tmpEventType: REventType
                // The event type is stored as text and parsed back. If parsing gives null, the
                // query fails instead of building an item without a type.
                _tmpEventType = _stmt.getText(_columnIndexOfEventType).getEventTypeFrom() ?:
                    error("Expected NON-NULL 'com.solnonia.hosrules.model.REventType', but it was NULL.")
                val _tmpEndTimestamp: KotlinxDateTime?
                val _tmp_3: Long?
                if (_stmt.isNull(_columnIndexOfEndTimestamp)) {
                    _tmp_3 = null
                } else {
                    _tmp_3 = _stmt.getLong(_columnIndexOfEndTimestamp)
                }
                // endTimestamp stays nullable, so an open malfunction keeps a null end.
                _tmpEndTimestamp = Converters.dateTimeFromTimestamp(_tmp_3)
                val _tmpUserServerId: Long
                _tmpUserServerId = _stmt.getLong(_columnIndexOfUserServerId)
                val _tmpVehicleAssetId: Long?
                if (_stmt.isNull(_columnIndexOfVehicleAssetId)) {
                    _tmpVehicleAssetId = null
                } else {
                    _tmpVehicleAssetId = _stmt.getLong(_columnIndexOfVehicleAssetId)
                }
                val _item: EldMalfunction = EldMalfunction(_tmpBeginTimestamp,_tmpDescription,_tmpDriverHistoryUUID,_tmpEventType,_tmpEndTimestamp,_tmpUserServerId,_tmpVehicleAssetId)
                _item.id = _stmt.getLong(_columnIndexOfId)
                _item.versionNum = _stmt.getLong(_columnIndexOfVersionNum)
                val _tmpServerId: Long?
                if (_stmt.isNull(_columnIndexOfServerId)) {
                    _tmpServerId = null
                } else {
                    _tmpServerId = _stmt.getLong(_columnIndexOfServerId)
                }
                _item.serverId = _tmpServerId
                val _tmpLastChangedDate: KotlinxDateTime
                val _tmp_4: Long?
                if (_stmt.isNull(_columnIndexOfLastChangedDate)) {
                    _tmp_4 = null
                } else {
                    _tmp_4 = _stmt.getLong(_columnIndexOfLastChangedDate)
                }
                // lastChangedDate is required in the same way as beginTimestamp.
                _tmpLastChangedDate = Converters.dateTimeFromTimestamp(_tmp_4) ?:
                    error("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
                _item.lastChangedDate = _tmpLastChangedDate
                _item.restState = Converters.restStateFromString(if (_stmt.isNull(_columnIndexOfRestState)) null else _stmt.getText(_columnIndexOfRestState))
                _result.add(_item)
            }
            // The list is returned in ascending start order, as produced by ORDER BY.
            return _result
        } finally {
            _stmt.close()
        }
    }

}
