/*
 * Fetches the EldMalfunction events still open for one user on one vehicle, maps each row to an
 * EldMalfunction and returns them newest begin time first. All three queries share one shape. Each
 * binds userServerId then vehicleAssetId, looks up twelve columns by name, and steps through the
 * rows. It builds each object from seven constructor values, sets five more properties, and closes
 * the statement. The branches differ only in which event types they accept and in whether
 * DiagUnidentified events of other users pass. Each call prepares a fresh statement on the
 * connection it is given.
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


// classId picks the open-event query: 0 diagnostics, 1 malfunctions, otherwise both
class EldMalfunctionDao_ImplOpenMalfunctionQuery(
    private val userServerId: Long,
    private val vehicleAssetId: Long,
    private val dao: EldMalfunctionDao_Impl,
    private val classId: Int
) : Function1<SQLiteConnection, Any> {
    /**
     * The when is an expression: the list built by the chosen branch is the value that invoke
     * returns.
     */
    override fun invoke(_connection: SQLiteConnection): Any = when (classId) {
    0 -> {
        // Only the six diagnostic types are selected. The OR lets a DiagUnidentified event match
        // whatever its userServerId, while the other diagnostics must belong to the bound user.
        // For user 7 on vehicle 9, a DiagUnidentified row of user 4 on vehicle 9 is returned, but
        // a DiagPower row of user 4 is not. Because a comparison with NULL is never true in SQL,
        // rows with a NULL restState or vehicleAssetId are also left out.
        val sql: String = """
        SELECT * FROM EldMalfunction
        WHERE eventType IN ('DiagPower', 'DiagSync', 'DiagMissing', 'DiagTransfer', 'DiagUnidentified', 'DiagOther')
        AND (userServerId == ? OR eventType == 'DiagUnidentified')
        AND vehicleAssetId == ?
        AND restState != 'DELETING'
        AND endTimestamp IS NULL
        ORDER BY beginTimestamp DESC
    """
        // Preparing inside the branch means each call compiles its own statement. The finally
        // below releases it even when a row fails to map.
        val _stmt: SQLiteStatement = _connection.prepare(sql)
        try {
            // Placeholders are positional and 1-based: slot 1 is the user filter and slot 2 is the
            // vehicle. Swapping the two binds would match other rows without any error.
            var _argIndex: Int = 1
            _stmt.bindLong(_argIndex, userServerId)
            _argIndex = 2
            _stmt.bindLong(_argIndex, vehicleAssetId)
            // The names are resolved against the SELECT * result once per query rather than once
            // per row. A missing column throws before any row is read.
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
            // step() returns false once the rows run out, so the loop runs once per matched row
            // and none when nothing matches.
            while (_stmt.step()) {
                val _item: EldMalfunction
                val _tmpBeginTimestamp: Long?
                if (_stmt.isNull(_columnIndexOfBeginTimestamp)) {
                    _tmpBeginTimestamp = null
                } else {
                    _tmpBeginTimestamp = _stmt.getLong(_columnIndexOfBeginTimestamp)
                }
                // The begin time goes through the DAO's converters instance, while the other time
                // columns call Converters directly.
                val _converters = dao.__converters
                val _tmpBeginTimestamp_1: KotlinxDateTime? = _converters.dateTimeFromTimestamp(_tmpBeginTimestamp)
                // One row with a null begin time aborts the whole branch, and no partial list is
                // returned.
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
                // A NULL driverHistoryUUID column reaches the converter as null, and the
                // converter's result is taken as the field value.
                _tmpDriverHistoryUUID = Converters.uuidFromString(_tmp)
                val _tmpEventType: REventType?
                val _tmpEventType_1: String
                _tmpEventType_1 = _stmt.getText(_columnIndexOfEventType)
                // The SQL has already limited eventType to the diagnostic names, so this
                // conversion only sees those strings.
                _tmpEventType = getEventTypeFrom(_tmpEventType_1)
                if (_tmpEventType == null) {
                    error("Expected NON-NULL 'com.solnonia.hosrules.model.REventType', but it was NULL.")
                }
                // Every matched row has a NULL end because of endTimestamp IS NULL, so this branch
                // of the check is the one taken and the converter receives null.
                val _tmpEndTimestamp: Long?
                if (_stmt.isNull(_columnIndexOfEndTimestamp)) {
                    _tmpEndTimestamp = null
                } else {
                    _tmpEndTimestamp = _stmt.getLong(_columnIndexOfEndTimestamp)
                }
                val _tmpEndTimestamp_1: KotlinxDateTime? = Converters.dateTimeFromTimestamp(_tmpEndTimestamp)
                val _tmpUserServerId: Long
                _tmpUserServerId = _stmt.getLong(_columnIndexOfUserServerId)
                // vehicleAssetId == ? excludes NULL vehicle ids, so matched rows always carry the
                // bound vehicle id here.
                val _tmpVehicleAssetId: Long?
                if (_stmt.isNull(_columnIndexOfVehicleAssetId)) {
                    _tmpVehicleAssetId = null
                } else {
                    _tmpVehicleAssetId = _stmt.getLong(_columnIndexOfVehicleAssetId)
                }
                // For DiagUnidentified rows the userServerId passed here can differ from the bound
                // user, because of the OR in the query.
                _item = EldMalfunction(_tmpBeginTimestamp_1, _tmpDescription, _tmpDriverHistoryUUID, _tmpEventType, _tmpEndTimestamp_1,
                        _tmpUserServerId, _tmpVehicleAssetId)
                // id and versionNum are read with getLong and no null check, so these columns are
                // expected to be non-null.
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
                val _tmpLastChangedDate: Long?
                if (_stmt.isNull(_columnIndexOfLastChangedDate)) {
                    _tmpLastChangedDate = null
                } else {
                    _tmpLastChangedDate = _stmt.getLong(_columnIndexOfLastChangedDate)
                }
                // A null last-changed date fails the query just as a null begin time does.
                val _tmpLastChangedDate_1: KotlinxDateTime? = Converters.dateTimeFromTimestamp(_tmpLastChangedDate)
                if (_tmpLastChangedDate_1 == null) {
                    error("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
                }
                _item.lastChangedDate = _tmpLastChangedDate_1
                // Rows with a NULL restState were excluded by the SQL, so the text passed on here
                // comes from a non-null column.
                val _tmpRestState_1: String?
                if (_stmt.isNull(_columnIndexOfRestState)) {
                    _tmpRestState_1 = null
                } else {
                    _tmpRestState_1 = _stmt.getText(_columnIndexOfRestState)
                }
                val _tmpRestState = Converters.restStateFromString(_tmpRestState_1)
                _item.restState = _tmpRestState
                _result.add(_item)
            }
            // The list of open diagnostics, newest first, is this branch's result.
            _result
        } finally {
            _stmt.close()
        }
    }
    1 -> {
        // Only the seven malfunction types are selected, and userServerId must match exactly, with
        // no exception for unidentified events. For user 7 on vehicle 9, a MalPower row of user 7
        // is returned, but one of user 4 never is. Among open events, begin times of 100, 300 and
        // 200 come back as 300, 200, 100.
        val sql: String = """
        SELECT * FROM EldMalfunction
        WHERE eventType IN ('MalPower', 'MalSync', 'MalTime', 'MalPos', 'MalRecord', 'MalTransfer', 'MalOther')
        AND userServerId == ?
        AND vehicleAssetId == ?
        AND restState != 'DELETING'
        AND endTimestamp IS NULL
        ORDER BY beginTimestamp DESC
    """
        // This statement is separate from the other branches', so only one is prepared per invoke
        // call.
        val _stmt: SQLiteStatement = _connection.prepare(sql)
        try {
            // The binding order is the same as in the diagnostics branch: user first, vehicle
            // second, matching the two placeholders in this SQL.
            var _argIndex: Int = 1
            _stmt.bindLong(_argIndex, userServerId)
            _argIndex = 2
            _stmt.bindLong(_argIndex, vehicleAssetId)
            // The lookups match the other branches exactly, so the mapping code below relies on
            // SELECT * returning the same twelve columns.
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
            // An empty result here means the user has no open malfunction on that vehicle.
            while (_stmt.step()) {
                val _item: EldMalfunction
                val _tmpBeginTimestamp: Long?
                if (_stmt.isNull(_columnIndexOfBeginTimestamp)) {
                    _tmpBeginTimestamp = null
                } else {
                    _tmpBeginTimestamp = _stmt.getLong(_columnIndexOfBeginTimestamp)
                }
                val _converters = dao.__converters
                val _tmpBeginTimestamp_1: KotlinxDateTime? = _converters.dateTimeFromTimestamp(_tmpBeginTimestamp)
                // The converters instance is fetched from the DAO anew for each row.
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
                // Only malfunction names reach this conversion, and a null result throws just as
                // in the diagnostics branch.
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
                // The end is always NULL for these rows, so this object's end time is whatever the
                // converter makes of null.
                val _tmpEndTimestamp_1: KotlinxDateTime? = Converters.dateTimeFromTimestamp(_tmpEndTimestamp)
                val _tmpUserServerId: Long
                _tmpUserServerId = _stmt.getLong(_columnIndexOfUserServerId)
                val _tmpVehicleAssetId: Long?
                if (_stmt.isNull(_columnIndexOfVehicleAssetId)) {
                    _tmpVehicleAssetId = null
                } else {
                    _tmpVehicleAssetId = _stmt.getLong(_columnIndexOfVehicleAssetId)
                }
                // Here the userServerId passed in always equals the bound user, since the query
                // has no OR.
                _item = EldMalfunction(_tmpBeginTimestamp_1, _tmpDescription, _tmpDriverHistoryUUID, _tmpEventType, _tmpEndTimestamp_1,
                        _tmpUserServerId, _tmpVehicleAssetId)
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
                val _tmpLastChangedDate: Long?
                if (_stmt.isNull(_columnIndexOfLastChangedDate)) {
                    _tmpLastChangedDate = null
                } else {
                    _tmpLastChangedDate = _stmt.getLong(_columnIndexOfLastChangedDate)
                }
                // The last-changed date is required here too, and a null aborts the branch.
                val _tmpLastChangedDate_1: KotlinxDateTime? = Converters.dateTimeFromTimestamp(_tmpLastChangedDate)
                if (_tmpLastChangedDate_1 == null) {
                    error("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
                }
                _item.lastChangedDate = _tmpLastChangedDate_1
                val _tmpRestState_1: String?
                if (_stmt.isNull(_columnIndexOfRestState)) {
                    _tmpRestState_1 = null
                } else {
                    _tmpRestState_1 = _stmt.getText(_columnIndexOfRestState)
                }
                // The restState read back can never be DELETING, because the query filters that
                // value out.
                val _tmpRestState = Converters.restStateFromString(_tmpRestState_1)
                _item.restState = _tmpRestState
                _result.add(_item)
            }
            // The rows are in descending begin-time order, exactly as the SQL sorted them.
            _result
        } finally {
            _stmt.close()
        }
    }
    else -> {
        // All thirteen types are accepted, and the OR still names only DiagUnidentified. This
        // yields the same rows as branches 0 and 1 together, sorted as one list. For user 7 on
        // vehicle 9, take open rows MalSync of user 7 beginning at 500, DiagUnidentified of user 4
        // at 600, and DiagSync of user 4 at 400. The result is DiagUnidentified(600) then
        // MalSync(500).
        val sql: String = """
        SELECT * FROM EldMalfunction
        WHERE eventType IN ('DiagPower', 'DiagSync', 'DiagMissing', 'DiagTransfer', 'DiagUnidentified', 'DiagOther',
                            'MalPower', 'MalSync', 'MalTime', 'MalPos', 'MalRecord', 'MalTransfer', 'MalOther')
        AND (userServerId == ? OR eventType == 'DiagUnidentified')
        AND vehicleAssetId == ?
        AND restState != 'DELETING'
        AND endTimestamp IS NULL
        ORDER BY beginTimestamp DESC
    """
        // A single statement covers both kinds of event, so the caller gets one merged ordering
        // rather than two lists to combine.
        val _stmt: SQLiteStatement = _connection.prepare(sql)
        try {
            // Both OR-queries bind the user into slot 1. Slot 2 filters the vehicle for every
            // type, including DiagUnidentified.
            var _argIndex: Int = 1
            _stmt.bindLong(_argIndex, userServerId)
            _argIndex = 2
            _stmt.bindLong(_argIndex, vehicleAssetId)
            // The same twelve names are required here, since diagnostics and malfunctions share
            // the EldMalfunction table.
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
            // Rows of both kinds arrive interleaved by begin time, and each is mapped the same way
            // whatever its type.
            while (_stmt.step()) {
                val _item: EldMalfunction
                val _tmpBeginTimestamp: Long?
                if (_stmt.isNull(_columnIndexOfBeginTimestamp)) {
                    _tmpBeginTimestamp = null
                } else {
                    _tmpBeginTimestamp = _stmt.getLong(_columnIndexOfBeginTimestamp)
                }
                val _converters = dao.__converters
                // Begin times are both the sort key and a required field, and a null one fails the
                // branch.
                val _tmpBeginTimestamp_1: KotlinxDateTime? = _converters.dateTimeFromTimestamp(_tmpBeginTimestamp)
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
                // Any of the thirteen accepted names reaches the conversion here.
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
                // As in the other branches, the end time is null for every row this query can
                // return.
                val _tmpEndTimestamp_1: KotlinxDateTime? = Converters.dateTimeFromTimestamp(_tmpEndTimestamp)
                val _tmpUserServerId: Long
                _tmpUserServerId = _stmt.getLong(_columnIndexOfUserServerId)
                val _tmpVehicleAssetId: Long?
                if (_stmt.isNull(_columnIndexOfVehicleAssetId)) {
                    _tmpVehicleAssetId = null
                } else {
                    _tmpVehicleAssetId = _stmt.getLong(_columnIndexOfVehicleAssetId)
                }
                // Diagnostics and malfunctions are built with the same constructor, and only
                // eventType tells them apart.
                _item = EldMalfunction(_tmpBeginTimestamp_1, _tmpDescription, _tmpDriverHistoryUUID, _tmpEventType, _tmpEndTimestamp_1,
                        _tmpUserServerId, _tmpVehicleAssetId)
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
                val _tmpLastChangedDate: Long?
                if (_stmt.isNull(_columnIndexOfLastChangedDate)) {
                    _tmpLastChangedDate = null
                } else {
                    _tmpLastChangedDate = _stmt.getLong(_columnIndexOfLastChangedDate)
                }
                // The last-changed date must convert to a non-null value, or the merged list is
                // discarded.
                val _tmpLastChangedDate_1: KotlinxDateTime? = Converters.dateTimeFromTimestamp(_tmpLastChangedDate)
                if (_tmpLastChangedDate_1 == null) {
                    error("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
                }
                _item.lastChangedDate = _tmpLastChangedDate_1
                val _tmpRestState_1: String?
                if (_stmt.isNull(_columnIndexOfRestState)) {
                    _tmpRestState_1 = null
                } else {
                    _tmpRestState_1 = _stmt.getText(_columnIndexOfRestState)
                }
                // Unlike the begin and last-changed times, restState is not checked for null after
                // conversion.
                val _tmpRestState = Converters.restStateFromString(_tmpRestState_1)
                _item.restState = _tmpRestState
                _result.add(_item)
            }
            // The merged list is the value of the else branch and so of invoke.
            _result
        } finally {
            _stmt.close()
        }
    }
    }
}
