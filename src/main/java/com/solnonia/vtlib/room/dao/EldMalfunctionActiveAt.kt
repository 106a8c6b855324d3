/*
 * Loads the malfunctions of one vehicle and event type that are in force at a given moment, newest
 * start first, and skips rows marked as being deleted. invoke takes an open SQLiteConnection,
 * binds the four constructor values in order, looks up column positions once and turns each row
 * into an EldMalfunction. The seven constructor values are converted first; id, versionNum,
 * serverId, lastChangedDate and restState are then set on the built object. The statement is
 * closed in finally, so it is released even when a conversion throws.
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
 * beginAtOrBefore is an inclusive upper bound on a malfunction's start, and endAfter is an
 * exclusive lower bound on its end. eventType is compared as stored text.
 */
class EldMalfunctionActiveAt(
    private val vehicleAssetId: Long,
    private val eventType: String,
    private val beginAtOrBefore: Long,
    private val endAfter: Long,
    private val impl: EldMalfunctionDao_Impl
) : Function1<SQLiteConnection, List<EldMalfunction>> {
    override fun invoke(connection: SQLiteConnection): List<EldMalfunction> {
        // The begin bound is inclusive and the end bound exclusive. With 100 bound to both, a
        // malfunction from 100 with no end matches, one from 90 ending at 100 does not, and one
        // from 90 ending at 101 does. A NULL end counts as still active. The restState test also
        // drops rows whose restState is NULL, because a comparison with NULL is never true.
        val _sql: String = """
        SELECT * FROM EldMalfunction 
        WHERE vehicleAssetId = ?
        AND eventType = ?
        AND beginTimestamp <= ?
        AND (endTimestamp > ? OR endTimestamp IS NULL)
        AND restState != 'DELETING'
        ORDER BY beginTimestamp DESC
    """
        val _stmt: SQLiteStatement = connection.prepare(_sql)
        try {
            var _argIndex: Int = 1
            _stmt.bindLong(_argIndex, vehicleAssetId)
            _argIndex = 2
            _stmt.bindText(_argIndex, eventType)
            _argIndex = 3
            _stmt.bindLong(_argIndex, beginAtOrBefore)
            _argIndex = 4
            _stmt.bindLong(_argIndex, endAfter)
            // Column positions are looked up by name once and reused for every row. A missing
            // column throws here, before any row is read.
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
            val _result: MutableList<EldMalfunction> = mutableListOf<EldMalfunction>()
            while (_stmt.step()) {
                val _tmpBeginTimestamp: KotlinxDateTime
                val _tmp: Long?
                if (_stmt.isNull(_columnIndexOfBeginTimestamp)) {
                    _tmp = null
                } else {
                    _tmp = _stmt.getLong(_columnIndexOfBeginTimestamp)
                }
                // beginTimestamp must convert to a date-time. A NULL value stops the whole read
                // with an IllegalStateException.
                _tmpBeginTimestamp = Converters.dateTimeFromTimestamp(_tmp) ?:
                    error("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
                val _tmpDescription: String
                // description is read without a null check and passed on as a non-null String.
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
                // The stored text is parsed back into an REventType. Text that parses to null
                // throws and ends the query.
                _tmpEventType = _stmt.getText(_columnIndexOfEventType).getEventTypeFrom() ?:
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
                // The first seven values go through the constructor in its parameter order. The
                // other fields are mutable and are assigned after construction.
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
                _item.restState = Converters.restStateFromString(if (_stmt.isNull(_columnIndexOfRestState)) null else _stmt.getText(_columnIndexOfRestState))
                _result.add(_item)
            }
            // The list is empty when nothing is active at the given bounds.
            return _result
        } finally {
            _stmt.close()
        }
    }
}
