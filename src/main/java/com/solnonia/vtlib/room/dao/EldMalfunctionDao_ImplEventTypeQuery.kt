/*
 * Runs a caller-supplied SELECT over EldMalfunction rows and turns each result row into an
 * EldMalfunction, returning them as a list in the order the query yields them. Parameters are
 * bound in a fixed layout: the text values first, then the long values, then the vehicle asset id.
 * The SQL must therefore place its placeholders in that order, with stringCount + longCount + 1
 * slots. The statement is read once, row by row, and is closed in a finally block whether mapping
 * succeeds or throws.
 */
package com.solnonia.vtlib.room.dao

import androidx.room.util.getColumnIndexOrThrow

import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement

import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.vtlib.model.impl.EldMalfunction
import com.solnonia.vtlib.room.converters.Converters

import java.util.UUID

import kotlin.getEventTypeFrom


/**
 * stringCount and longCount are the slots reserved for each list. The next group starts right
 * after the reserved slots, not after the items actually bound, so each count should match its
 * list's size.
 */
class EldMalfunctionDao_ImplEventTypeQuery(
    private val sql: String,
    private val stringArgs: List<String>,
    private val stringCount: Int,
    private val longArgs: List<Long>,
    private val longCount: Int,
    private val vehicleAssetId: Long,
    private val dao: EldMalfunctionDao_Impl
) : Function1<SQLiteConnection, Any> {
    override fun invoke(_connection: SQLiteConnection): Any {
        val _stmt: SQLiteStatement = _connection.prepare(sql)
        try {
            var _argIndex: Int = 1
            for (_item: String in stringArgs) {
                _stmt.bindText(_argIndex, _item)
                _argIndex++
            }
            // With stringCount 2 and longCount 3, the texts fill slots 1 and 2, the longs fill
            // slots 3 to 5, and the vehicle id lands in slot 6.
            _argIndex = 1 + stringCount
            for (_item_1: Long in longArgs) {
                _stmt.bindLong(_argIndex, _item_1)
                _argIndex++
            }
            // the vehicle id follows both placeholder lists
            _argIndex = 1 + stringCount + longCount
            _stmt.bindLong(_argIndex, vehicleAssetId)
            // Positions are looked up once by name before the loop, and the lookup throws if the
            // result lacks any of these twelve columns, so the SQL must return all of them.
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
            val _result: MutableList<EldMalfunction> = mutableListOf()
            while (_stmt.step()) {
                val _item_2: EldMalfunction
                // Nullable columns are tested with isNull before they are read, so a SQL NULL
                // becomes a Kotlin null rather than a number.
                val _tmpBeginTimestamp: Long?
                if (_stmt.isNull(_columnIndexOfBeginTimestamp)) {
                    _tmpBeginTimestamp = null
                } else {
                    _tmpBeginTimestamp = _stmt.getLong(_columnIndexOfBeginTimestamp)
                }
                val _converters = dao.__converters
                val _tmpBeginTimestamp_1: KotlinxDateTime? = _converters.dateTimeFromTimestamp(_tmpBeginTimestamp)
                // A null converted begin time makes error() throw IllegalStateException and
                // discards the rows already mapped. The finally block still closes the statement.
                if (_tmpBeginTimestamp_1 == null) {
                    error("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
                }
                val _tmpDescription: String
                _tmpDescription = _stmt.getText(_columnIndexOfDescription)
                val _tmpDriverHistoryUUID: UUID?
                val _tmp: String?
                if (_stmt.isNull(_columnIndexOfDriverHistoryUUID)) {
                    _tmp = null
                } else {
                    _tmp = _stmt.getText(_columnIndexOfDriverHistoryUUID)
                }
                _tmpDriverHistoryUUID = Converters.uuidFromString(_tmp)
                val _tmpEventType: REventType?
                val _tmpEventType_1: String
                _tmpEventType_1 = _stmt.getText(_columnIndexOfEventType)
                // The stored text is turned into an REventType, and a null result fails the whole
                // query in the same way.
                _tmpEventType = getEventTypeFrom(_tmpEventType_1)
                if (_tmpEventType == null) {
                    error("Expected NON-NULL 'com.solnonia.hosrules.model.REventType', but it was NULL.")
                }
                val _tmpEndTimestamp: Long?
                if (_stmt.isNull(_columnIndexOfEndTimestamp)) {
                    _tmpEndTimestamp = null
                } else {
                    _tmpEndTimestamp = _stmt.getLong(_columnIndexOfEndTimestamp)
                }
                // The end time has no null check after conversion, so an event without an end
                // keeps a null end.
                val _tmpEndTimestamp_1: KotlinxDateTime? = Converters.dateTimeFromTimestamp(_tmpEndTimestamp)
                val _tmpUserServerId: Long
                _tmpUserServerId = _stmt.getLong(_columnIndexOfUserServerId)
                val _tmpVehicleAssetId: Long?
                if (_stmt.isNull(_columnIndexOfVehicleAssetId)) {
                    _tmpVehicleAssetId = null
                } else {
                    _tmpVehicleAssetId = _stmt.getLong(_columnIndexOfVehicleAssetId)
                }
                // The constructor takes only these seven values, so id, versionNum, serverId,
                // lastChangedDate and restState are set as properties right after it.
                _item_2 = EldMalfunction(_tmpBeginTimestamp_1, _tmpDescription, _tmpDriverHistoryUUID, _tmpEventType, _tmpEndTimestamp_1,
                        _tmpUserServerId, _tmpVehicleAssetId)
                val _tmpId: Long
                _tmpId = _stmt.getLong(_columnIndexOfId)
                _item_2.id = _tmpId
                val _tmpVersionNum: Long
                _tmpVersionNum = _stmt.getLong(_columnIndexOfVersionNum)
                _item_2.versionNum = _tmpVersionNum
                val _tmpServerId: Long?
                if (_stmt.isNull(_columnIndexOfServerId)) {
                    _tmpServerId = null
                } else {
                    _tmpServerId = _stmt.getLong(_columnIndexOfServerId)
                }
                _item_2.serverId = _tmpServerId
                val _tmpLastChangedDate: Long?
                if (_stmt.isNull(_columnIndexOfLastChangedDate)) {
                    _tmpLastChangedDate = null
                } else {
                    _tmpLastChangedDate = _stmt.getLong(_columnIndexOfLastChangedDate)
                }
                val _tmpLastChangedDate_1: KotlinxDateTime? = Converters.dateTimeFromTimestamp(_tmpLastChangedDate)
                // Unlike the end time, a null last-changed date is rejected.
                if (_tmpLastChangedDate_1 == null) {
                    error("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
                }
                _item_2.lastChangedDate = _tmpLastChangedDate_1
                val _tmpRestState_1: String?
                if (_stmt.isNull(_columnIndexOfRestState)) {
                    _tmpRestState_1 = null
                } else {
                    _tmpRestState_1 = _stmt.getText(_columnIndexOfRestState)
                }
                val _tmpRestState = Converters.restStateFromString(_tmpRestState_1)
                _item_2.restState = _tmpRestState
                _result.add(_item_2)
            }
            // Zero matching rows give an empty list, not null.
            return _result
        } finally {
            _stmt.close()
        }
    }
}
