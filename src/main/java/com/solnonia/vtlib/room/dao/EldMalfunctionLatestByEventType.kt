/*
 * Fetches at most one malfunction: the one of the given event type with the latest start time for
 * a vehicle. invoke binds the vehicle id and the event type, looks up column positions, and steps
 * the statement once. If a row exists, it is converted field by field into an EldMalfunction, as
 * in the list queries; otherwise the result is null. No restState or end-time filter applies, so
 * the latest row may be closed or marked for deletion. The statement is closed in finally, also
 * when a conversion throws.
 */
package com.solnonia.vtlib.room.dao

import com.solnonia.vtlib.room.converters.Converters

import androidx.room.util.getColumnIndexOrThrow

import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.vtlib.model.impl.EldMalfunction
import java.util.UUID

/**
 * Loads the most recent malfunction of the given event type for a vehicle, or null if there is none.
 */
class EldMalfunctionLatestByEventType(
    private val vehicleAssetId: Long,
    private val eventType: String,
    private val impl: EldMalfunctionDao_Impl
) : Function1<SQLiteConnection, EldMalfunction?> {
    override fun invoke(connection: SQLiteConnection): EldMalfunction? {
        // Sorting by beginTimestamp in descending order and keeping one row picks the newest
        // start. Rows tied on that start are not ordered further, so SQLite decides which of them
        // comes back.
        val _sql: String = """
        SELECT * FROM EldMalfunction 
        WHERE vehicleAssetId = ? AND eventType = ? 
        ORDER BY beginTimestamp DESC 
        LIMIT 1
    """
        val _stmt: SQLiteStatement = connection.prepare(_sql)
        try {
            // Placeholders are filled 1-based: the vehicle id first, then the event type as text.
            var _argIndex: Int = 1
            _stmt.bindLong(_argIndex, vehicleAssetId)
            _argIndex = 2
            _stmt.bindText(_argIndex, eventType)
            // Positions are looked up by name even though at most one row is read. A missing
            // column throws before stepping.
            val _columnIndexOfBeginTimestamp: Int = getColumnIndexOrThrow(_stmt, "beginTimestamp")
            val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
            val _columnIndexOfDriverHistoryUUID: Int = getColumnIndexOrThrow(_stmt,
                "driverHistoryUUID")
            val _columnIndexOfEventType: Int = getColumnIndexOrThrow(_stmt, "eventType")
            val _columnIndexOfEndTimestamp: Int = getColumnIndexOrThrow(_stmt, "endTimestamp")
            val _columnIndexOfUserServerId: Int = getColumnIndexOrThrow(_stmt, "userServerId")
            val _columnIndexOfVehicleAssetId: Int = getColumnIndexOrThrow(_stmt, "vehicleAssetId")
            val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
            val _columnIndexOfVersionNum: Int = getColumnIndexOrThrow(_stmt, "versionNum")
            val _columnIndexOfServerId: Int = getColumnIndexOrThrow(_stmt, "serverId")
            val _columnIndexOfLastChangedDate: Int = getColumnIndexOrThrow(_stmt,
                "lastChangedDate")
            val _columnIndexOfRestState: Int = getColumnIndexOrThrow(_stmt, "restState")
            val _result: EldMalfunction?
            if (_stmt.step()) {
                val _tmpBeginTimestamp: KotlinxDateTime
                val _tmp: Long?
                if (_stmt.isNull(_columnIndexOfBeginTimestamp)) {
                    _tmp = null
                } else {
                    _tmp = _stmt.getLong(_columnIndexOfBeginTimestamp)
                }
                // The start must convert to a date-time. A NULL value throws an
                // IllegalStateException instead of giving a null result.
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
                // The stored event-type text is parsed into an REventType, and a null parse result
                // throws.
                _tmpEventType = getEventTypeFrom(_stmt.getText(_columnIndexOfEventType)) ?:
                    error("Expected NON-NULL 'com.solnonia.hosrules.model.REventType', but it was NULL.")
                val _tmpEndTimestamp: KotlinxDateTime?
                val _tmp_3: Long?
                if (_stmt.isNull(_columnIndexOfEndTimestamp)) {
                    _tmp_3 = null
                } else {
                    _tmp_3 = _stmt.getLong(_columnIndexOfEndTimestamp)
                }
                _tmpEndTimestamp = Converters.dateTimeFromTimestamp(_tmp_3)
                val _tmpUserServerId: Long
                _tmpUserServerId = _stmt.getLong(_columnIndexOfUserServerId)
                val _tmpVehicleAssetId: Long?
                if (_stmt.isNull(_columnIndexOfVehicleAssetId)) {
                    _tmpVehicleAssetId = null
                } else {
                    _tmpVehicleAssetId = _stmt.getLong(_columnIndexOfVehicleAssetId)
                }
                // Seven values go into the constructor call. id, versionNum, serverId,
                // lastChangedDate and restState are assigned afterwards.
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
                _tmpLastChangedDate = Converters.dateTimeFromTimestamp(_tmp_4) ?:
                    error("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
                _item.lastChangedDate = _tmpLastChangedDate
                // A NULL restState column is passed to the converter as null.
                _item.restState = Converters.restStateFromString(if (_stmt.isNull(_columnIndexOfRestState)) null else _stmt.getText(_columnIndexOfRestState))
                _result = _item
            } else {
                // When no row matches, the result is null, not an exception.
                _result = null
            }
            return _result
        } finally {
            _stmt.close()
        }
    }
}
