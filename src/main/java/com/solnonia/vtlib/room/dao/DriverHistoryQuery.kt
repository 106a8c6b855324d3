/*
 * Reads DriverHistory rows for one userServerId and one uuid from an SQLite connection and turns
 * each row into a DriverHistory object. A caller builds the query with the two filter values and a
 * classId, then invokes it with a connection; invoke either fetches the single record with the
 * newest validBeginTime or the whole set in ascending validBeginTime order. Both paths prepare a
 * statement, bind the same two parameters, resolve every column index by name, then copy each
 * column into a fresh DriverHistory, mostly through Converters. Rows whose restState is DELETING
 * or whose deletedAt is set are filtered out by the SQL, and a NULL in any of six required values
 * aborts the load with an exception. The prepared statement is closed on every path, including
 * failed rows.
 */
package com.solnonia.vtlib.room.dao

import androidx.room.util.getColumnIndexOrThrow

import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.hosrules.time.KotlinxDuration
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.room.converters.Converters
import java.util.UUID
import kotlin.getEventTypeFrom

/**
 * Carries the filter values and the branch selector for one lookup. Because it is a Function1 from
 * SQLiteConnection, any code that owns a connection can run it by calling invoke. The declared
 * result is Any?, so the caller must cast it: a DriverHistory? when classId is 0 and an
 * ArrayList<DriverHistory> for every other classId.
 */
class DriverHistoryQuery(
    private val userServerId: Long,
    private val impl: DriverHistoryDao_Impl,
    private val uuid: UUID,
    private val classId: Int
) : Function1<SQLiteConnection, Any?> {
    // classId 0 loads only the latest matching record, any other value loads all of them
    override fun invoke(p1: SQLiteConnection): Any? {
        // The branch tests only for equality with 0. For example, classId 1, 7 or -3 all take the
        // list path and return a list that may be empty but is never null, while classId 0 can
        // return null.
        return when (classId) {
            0 -> loadLatest(p1)
            else -> loadAll(p1)
        }
    }

    /**
     * Returns every matching row as its own new DriverHistory, in ascending validBeginTime order.
     * When no row matches, the loop body never runs and an empty list comes back rather than null.
     */
    private fun loadAll(_connection: SQLiteConnection): ArrayList<DriverHistory> {
        // All four conditions must hold for a row to be returned. Under SQL comparison rules, a
        // row whose restState is NULL fails the != test as well, so it is excluded along with
        // DELETING rows. Any row with a non-NULL deletedAt is skipped, whatever its restState.
        val _sql: String =       """
        SELECT * FROM DriverHistory
        WHERE restState != 'DELETING'
        AND userServerId = ?
        AND uuid = ?
        AND deletedAt IS NULL
        ORDER BY validBeginTime
    """
        // The prepared statement holds native resources and is reused for binding, column lookup
        // and stepping, so it stays open for the whole method and is closed only in the finally
        // block.
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
            // Parameter positions are 1-based and follow the order of the question marks in the
            // SQL: position 1 is userServerId and position 2 is uuid. Reordering the WHERE clauses
            // means changing these indexes to match.
            var _argIndex: Int = 1
            _stmt.bindLong(_argIndex,userServerId)
            _argIndex = 2
            // The uuid is compared as text, so it is converted before binding. If the converter
            // returns null, NULL is bound, and under SQL rules uuid = NULL is never true, so this
            // method then returns an empty list.
            val _tmp: String? = Converters.uuidToString(uuid)
            if (_tmp == null) {
                _stmt.bindNull(_argIndex)
            } else {
                _stmt.bindText(_argIndex,_tmp)
            }
            // Every column index is resolved by name once, before any row is read, so the physical
            // column order that SELECT * produces does not matter. If any named column is absent
            // from the result, the lookup throws here, before the first row is stepped, and the
            // finally block still closes the statement.
            val _columnIndexOfAutoEventEndTimestamp: Int = getColumnIndexOrThrow(_stmt, "autoEventEndTimestamp")
            val _columnIndexOfCanAdlHoursWorkShiftStart: Int = getColumnIndexOrThrow(_stmt, "canAdlHoursWorkShiftStart")
            val _columnIndexOfCanAdlHoursWorkShiftEnd: Int = getColumnIndexOrThrow(_stmt, "canAdlHoursWorkShiftEnd")
            val _columnIndexOfCanAdlHoursDriving: Int = getColumnIndexOrThrow(_stmt, "canAdlHoursDriving")
            val _columnIndexOfCanAdlHoursOffDuty: Int = getColumnIndexOrThrow(_stmt, "canAdlHoursOffDuty")
            val _columnIndexOfCanAdlHoursOnDuty: Int = getColumnIndexOrThrow(_stmt, "canAdlHoursOnDuty")
            val _columnIndexOfCanAdlHoursSleeper: Int = getColumnIndexOrThrow(_stmt, "canAdlHoursSleeper")
            val _columnIndexOfCanOffDutyTimeDeferred: Int = getColumnIndexOrThrow(_stmt, "canOffDutyTimeDeferred")
            val _columnIndexOfCertificationCount: Int = getColumnIndexOrThrow(_stmt, "certificationCount")
            val _columnIndexOfCertificationDate: Int = getColumnIndexOrThrow(_stmt, "certificationDate")
            val _columnIndexOfChangeRequestedBy: Int = getColumnIndexOrThrow(_stmt, "changeRequestedBy")
            val _columnIndexOfChangeRequestedByName: Int = getColumnIndexOrThrow(_stmt, "changeRequestedByName")
            val _columnIndexOfCoDriverUserIds: Int = getColumnIndexOrThrow(_stmt, "coDriverUserIds")
            val _columnIndexOfCoDriverUsernames: Int = getColumnIndexOrThrow(_stmt, "coDriverUsernames")
            val _columnIndexOfDataCheck: Int = getColumnIndexOrThrow(_stmt, "dataCheck")
            // The column names for the three flag fields start with "is" (isDiagnosticIndicator,
            // isMalfunctionIndicator, isDriverEdit), while the setters they feed drop that prefix,
            // so renaming a column means changing the string here, not only the setter.
            val _columnIndexOfDiagnosticIndicator: Int = getColumnIndexOrThrow(_stmt, "isDiagnosticIndicator")
            val _columnIndexOfDistanceLastGpsKm: Int = getColumnIndexOrThrow(_stmt, "distanceLastGpsKm")
            val _columnIndexOfEngineHours: Int = getColumnIndexOrThrow(_stmt, "engineHours")
            val _columnIndexOfEditReason: Int = getColumnIndexOrThrow(_stmt, "editReason")
            val _columnIndexOfEditTime: Int = getColumnIndexOrThrow(_stmt, "editTime")
            val _columnIndexOfEventSequenceIdentifier: Int = getColumnIndexOrThrow(_stmt, "eventSequenceIdentifier")
            val _columnIndexOfEventTime: Int = getColumnIndexOrThrow(_stmt, "eventTime")
            val _columnIndexOfEventType: Int = getColumnIndexOrThrow(_stmt, "eventType")
            val _columnIndexOfEventTypeSpecificData: Int = getColumnIndexOrThrow(_stmt, "eventTypeSpecificData")
            val _columnIndexOfGpsSource: Int = getColumnIndexOrThrow(_stmt, "gpsSource")
            val _columnIndexOfLocation: Int = getColumnIndexOrThrow(_stmt, "location")
            val _columnIndexOfLatitude: Int = getColumnIndexOrThrow(_stmt, "latitude")
            val _columnIndexOfLongitude: Int = getColumnIndexOrThrow(_stmt, "longitude")
            val _columnIndexOfMalfunctionIndicator: Int = getColumnIndexOrThrow(_stmt, "isMalfunctionIndicator")
            val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "note")
            val _columnIndexOfNote2: Int = getColumnIndexOrThrow(_stmt, "note2")
            val _columnIndexOfOdometerKm: Int = getColumnIndexOrThrow(_stmt, "odometerKm")
            val _columnIndexOfOdometerSource: Int = getColumnIndexOrThrow(_stmt, "odometerSource")
            val _columnIndexOfRecordOrigin: Int = getColumnIndexOrThrow(_stmt, "recordOrigin")
            val _columnIndexOfRecordStatus: Int = getColumnIndexOrThrow(_stmt, "recordStatus")
            val _columnIndexOfRejectionReason: Int = getColumnIndexOrThrow(_stmt, "rejectionReason")
            val _columnIndexOfRegulationMode: Int = getColumnIndexOrThrow(_stmt, "regulationMode")
            val _columnIndexOfRelatedUuid: Int = getColumnIndexOrThrow(_stmt, "relatedUuid")
            val _columnIndexOfShippingDocsManifestNo: Int = getColumnIndexOrThrow(_stmt, "shippingDocsManifestNo")
            val _columnIndexOfSpeedKph: Int = getColumnIndexOrThrow(_stmt, "speedKph")
            val _columnIndexOfState: Int = getColumnIndexOrThrow(_stmt, "state")
            val _columnIndexOfTrailerNumbers: Int = getColumnIndexOrThrow(_stmt, "trailerNumbers")
            val _columnIndexOfUserServerId: Int = getColumnIndexOrThrow(_stmt, "userServerId")
            val _columnIndexOfUsername: Int = getColumnIndexOrThrow(_stmt, "username")
            val _columnIndexOfVehicleAssetId: Int = getColumnIndexOrThrow(_stmt, "vehicleAssetId")
            val _columnIndexOfVin: Int = getColumnIndexOrThrow(_stmt, "vin")
            val _columnIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmt, "deletedAt")
            val _columnIndexOfDriverEdit: Int = getColumnIndexOrThrow(_stmt, "isDriverEdit")
            val _columnIndexOfModifiedAt: Int = getColumnIndexOrThrow(_stmt, "modifiedAt")
            val _columnIndexOfUuid: Int = getColumnIndexOrThrow(_stmt, "uuid")
            val _columnIndexOfValidBeginTime: Int = getColumnIndexOrThrow(_stmt, "validBeginTime")
            val _columnIndexOfValidEndTime: Int = getColumnIndexOrThrow(_stmt, "validEndTime")
            val _columnIndexOfRejectedByUserServerIds: Int = getColumnIndexOrThrow(_stmt, "rejectedByUserServerIds")
            // The row key lives in the column "_id" and is copied into setId further down.
            val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
            val _columnIndexOfVersionNum: Int = getColumnIndexOrThrow(_stmt, "versionNum")
            val _columnIndexOfServerId: Int = getColumnIndexOrThrow(_stmt, "serverId")
            val _columnIndexOfLastChangedDate: Int = getColumnIndexOrThrow(_stmt, "lastChangedDate")
            val _columnIndexOfRestState: Int = getColumnIndexOrThrow(_stmt, "restState")
            // One list per call, filled in the order the rows arrive, which is the ORDER BY order.
            val _result: ArrayList<DriverHistory> = arrayListOf<DriverHistory>()
            // Each step advances to the next row and returns false once the rows are exhausted,
            // which ends the loop.
            while (_stmt.step()) {
                val _item: DriverHistory
                _item = DriverHistory()
                // Pattern used for every converter-backed column: isNull is checked first so that
                // a NULL column reaches the converter as null instead of being read as a number.
                // What the converter turns null into is left to Converters, and the result is
                // passed to the setter unchanged.
                _item.setAutoEventEndTimestamp(Converters.dateTimeFromTimestamp(if (_stmt.isNull(_columnIndexOfAutoEventEndTimestamp)) null else _stmt.getLong(_columnIndexOfAutoEventEndTimestamp)))
                _item.setCanAdlHoursWorkShiftStart(Converters.dateTimeFromTimestamp(if (_stmt.isNull(_columnIndexOfCanAdlHoursWorkShiftStart)) null else _stmt.getLong(_columnIndexOfCanAdlHoursWorkShiftStart)))
                _item.setCanAdlHoursWorkShiftEnd(Converters.dateTimeFromTimestamp(if (_stmt.isNull(_columnIndexOfCanAdlHoursWorkShiftEnd)) null else _stmt.getLong(_columnIndexOfCanAdlHoursWorkShiftEnd)))
                // These four duration columns are read as integers and passed to
                // Converters.durationFromString; unlike the required durations below, a null
                // result is stored as is.
                _item.setCanAdlHoursDriving(Converters.durationFromString(if (_stmt.isNull(_columnIndexOfCanAdlHoursDriving)) null else _stmt.getLong(_columnIndexOfCanAdlHoursDriving)))
                _item.setCanAdlHoursOffDuty(Converters.durationFromString(if (_stmt.isNull(_columnIndexOfCanAdlHoursOffDuty)) null else _stmt.getLong(_columnIndexOfCanAdlHoursOffDuty)))
                _item.setCanAdlHoursOnDuty(Converters.durationFromString(if (_stmt.isNull(_columnIndexOfCanAdlHoursOnDuty)) null else _stmt.getLong(_columnIndexOfCanAdlHoursOnDuty)))
                _item.setCanAdlHoursSleeper(Converters.durationFromString(if (_stmt.isNull(_columnIndexOfCanAdlHoursSleeper)) null else _stmt.getLong(_columnIndexOfCanAdlHoursSleeper)))
                // canOffDutyTimeDeferred is one of the required values: the converted result must
                // not be null.
                val _tmpCanOffDutyTimeDeferred: KotlinxDuration?
                _tmpCanOffDutyTimeDeferred = Converters.durationFromString(if (_stmt.isNull(_columnIndexOfCanOffDutyTimeDeferred)) null else _stmt.getLong(_columnIndexOfCanOffDutyTimeDeferred))
                if (_tmpCanOffDutyTimeDeferred == null) {
                    // error throws an IllegalStateException, which ends the whole call, not just
                    // this row. Rows already added to the list are discarded with it, and the
                    // finally block closes the statement.
                    error("Expected NON-NULL 'com.solnonia.hosrules.time.RDuration', but it was NULL.")
                } else {
                    _item.setCanOffDutyTimeDeferred(_tmpCanOffDutyTimeDeferred)
                }
                // The count is read as a 64-bit value and narrowed with toInt, which keeps only
                // the low 32 bits. For example, 4294967297 (2^32 + 1) becomes 1.
                _item.setCertificationCount(_stmt.getLong(_columnIndexOfCertificationCount).toInt())
                _item.setCertificationDate(Converters.localDateFromString(if (_stmt.isNull(_columnIndexOfCertificationDate)) null else _stmt.getText(_columnIndexOfCertificationDate)))
                // changeRequestedBy is read with getLong and no isNull check, unlike the nullable
                // columns handled with explicit branches.
                _item.setChangeRequestedBy(_stmt.getLong(_columnIndexOfChangeRequestedBy))
                // Explicit null branch for a nullable text column: NULL becomes a null name, any
                // stored text is copied as is.
                if (_stmt.isNull(_columnIndexOfChangeRequestedByName)) {
                    _item.setChangeRequestedByName(null)
                } else {
                    _item.setChangeRequestedByName(_stmt.getText(_columnIndexOfChangeRequestedByName))
                }
                // Co-driver ids and usernames are stored as single text values and turned into
                // lists by Converters; NULL reaches the converter as null.
                _item.setCoDriverUserIds(Converters.longListFromString(if (_stmt.isNull(_columnIndexOfCoDriverUserIds)) null else _stmt.getText(_columnIndexOfCoDriverUserIds)))
                _item.setCoDriverUsernames(Converters.stringListFromString(if (_stmt.isNull(_columnIndexOfCoDriverUsernames)) null else _stmt.getText(_columnIndexOfCoDriverUsernames)))
                // dataCheck goes through the same 64-bit to 32-bit narrowing as
                // certificationCount.
                _item.setDataCheck(_stmt.getLong(_columnIndexOfDataCheck).toInt())
                val _tmpDiagnosticIndicator: Boolean
                // Only a stored value of exactly 1 gives true. For example, 0 gives false, and so
                // do 2 and -1, so any writer must store the flag as 0 or 1 for it to round-trip.
                _tmpDiagnosticIndicator = _stmt.getLong(_columnIndexOfDiagnosticIndicator).toInt() == 1
                _item.setDiagnosticIndicator(_tmpDiagnosticIndicator)
                // Distance, like the other double columns, is read with getDouble and no isNull
                // check.
                _item.setDistanceLastGpsKm(_stmt.getDouble(_columnIndexOfDistanceLastGpsKm))
                // engineHours is required: a null converted duration stops the load.
                val _tmpEngineHours: KotlinxDuration?
                _tmpEngineHours = Converters.durationFromString(if (_stmt.isNull(_columnIndexOfEngineHours)) null else _stmt.getLong(_columnIndexOfEngineHours))
                if (_tmpEngineHours == null) {
                    error("Expected NON-NULL 'com.solnonia.hosrules.time.RDuration', but it was NULL.")
                } else {
                    _item.setEngineHours(_tmpEngineHours)
                }
                // editReason is read as text without an isNull branch, as are
                // eventTypeSpecificData, location, note, username and vin further down.
                _item.setEditReason(_stmt.getText(_columnIndexOfEditReason))
                _item.setEditTime(Converters.dateTimeFromTimestamp(if (_stmt.isNull(_columnIndexOfEditTime)) null else _stmt.getLong(_columnIndexOfEditTime)))
                // The sequence identifier keeps NULL as null rather than letting it become a
                // number.
                if (_stmt.isNull(_columnIndexOfEventSequenceIdentifier)) {
                    _item.setEventSequenceIdentifier(null)
                } else {
                    _item.setEventSequenceIdentifier(_stmt.getLong(_columnIndexOfEventSequenceIdentifier))
                }
                // eventTime is required: a NULL column, or a converter result of null, aborts the
                // load.
                val _tmpEventTime: KotlinxDateTime?
                _tmpEventTime = Converters.dateTimeFromTimestamp(if (_stmt.isNull(_columnIndexOfEventTime)) null else _stmt.getLong(_columnIndexOfEventTime))
                if (_tmpEventTime == null) {
                    error("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
                } else {
                    _item.eventTime = _tmpEventTime
                }
                val _tmpEventType: REventType?
                _tmpEventType = getEventTypeFrom(_stmt.getText(_columnIndexOfEventType))
                if (_tmpEventType == null) {
                    error("Expected NON-NULL 'com.solnonia.hosrules.model.REventType', but it was NULL.")
                } else {
                    _item.eventType = _tmpEventType
                }
                _item.setEventTypeSpecificData(_stmt.getText(_columnIndexOfEventTypeSpecificData))
                // GPS source, like the other converter-backed enums below, is rebuilt from its
                // stored text, with NULL passed through as null.
                _item.setGpsSource(Converters.gpsSourceFromString(if (_stmt.isNull(_columnIndexOfGpsSource)) null else _stmt.getText(_columnIndexOfGpsSource)))
                _item.setLocation(_stmt.getText(_columnIndexOfLocation))
                // Latitude and longitude are read as plain doubles, each from its own column.
                _item.setLatitude(_stmt.getDouble(_columnIndexOfLatitude))
                _item.setLongitude(_stmt.getDouble(_columnIndexOfLongitude))
                val _tmpMalfunctionIndicator: Boolean
                // Same rule as the diagnostic flag: only exactly 1 reads as true.
                _tmpMalfunctionIndicator = _stmt.getLong(_columnIndexOfMalfunctionIndicator).toInt() == 1
                _item.setMalfunctionIndicator(_tmpMalfunctionIndicator)
                _item.setNote(_stmt.getText(_columnIndexOfNote))
                // note2 is stored as one text value and split into a list by Converters, unlike
                // note, which is copied as plain text.
                _item.setNote2(Converters.stringListFromString(if (_stmt.isNull(_columnIndexOfNote2)) null else _stmt.getText(_columnIndexOfNote2)))
                _item.setOdometerKm(_stmt.getDouble(_columnIndexOfOdometerKm))
                // Odometer source, record origin and record status each go through their own
                // converter, with NULL passed through as null.
                _item.setOdometerSource(Converters.odometerSourceFromString(if (_stmt.isNull(_columnIndexOfOdometerSource)) null else _stmt.getText(_columnIndexOfOdometerSource)))
                _item.setRecordOrigin(Converters.recordOriginFromString(if (_stmt.isNull(_columnIndexOfRecordOrigin)) null else _stmt.getText(_columnIndexOfRecordOrigin)))
                _item.setRecordStatus(Converters.recordStatusFromString(if (_stmt.isNull(_columnIndexOfRecordStatus)) null else _stmt.getText(_columnIndexOfRecordStatus)))
                // Nullable text: NULL becomes a null rejection reason.
                if (_stmt.isNull(_columnIndexOfRejectionReason)) {
                    _item.setRejectionReason(null)
                } else {
                    _item.setRejectionReason(_stmt.getText(_columnIndexOfRejectionReason))
                }
                // Regulation mode and the related uuid are rebuilt from text by Converters.
                _item.setRegulationMode(Converters.regulationModeFromString(if (_stmt.isNull(_columnIndexOfRegulationMode)) null else _stmt.getText(_columnIndexOfRegulationMode)))
                _item.setRelatedUuid(Converters.uuidFromString(if (_stmt.isNull(_columnIndexOfRelatedUuid)) null else _stmt.getText(_columnIndexOfRelatedUuid)))
                // Nullable manifest number: NULL stays null, and any text is copied verbatim.
                if (_stmt.isNull(_columnIndexOfShippingDocsManifestNo)) {
                    _item.setShippingDocsManifestNo(null)
                } else {
                    _item.setShippingDocsManifestNo(_stmt.getText(_columnIndexOfShippingDocsManifestNo))
                }
                _item.setSpeedKph(_stmt.getDouble(_columnIndexOfSpeedKph))
                // state is rebuilt from text by Converters.stateFromString.
                _item.setState(Converters.stateFromString(if (_stmt.isNull(_columnIndexOfState)) null else _stmt.getText(_columnIndexOfState)))
                // Trailer numbers are kept as one raw text value here, not split into a list.
                if (_stmt.isNull(_columnIndexOfTrailerNumbers)) {
                    _item.setTrailerNumbers(null)
                } else {
                    _item.setTrailerNumbers(_stmt.getText(_columnIndexOfTrailerNumbers))
                }
                // Because the WHERE clause filters on this column, every returned row carries the
                // same userServerId that was bound.
                _item.setUserServerId(_stmt.getLong(_columnIndexOfUserServerId))
                _item.setUsername(_stmt.getText(_columnIndexOfUsername))
                // Vehicle asset id keeps NULL as null instead of reading it as a number.
                if (_stmt.isNull(_columnIndexOfVehicleAssetId)) {
                    _item.setVehicleAssetId(null)
                } else {
                    _item.setVehicleAssetId(_stmt.getLong(_columnIndexOfVehicleAssetId))
                }
                _item.setVin(_stmt.getText(_columnIndexOfVin))
                // The query only returns rows where deletedAt IS NULL, so this converter is always
                // handed null here.
                _item.setDeletedAt(Converters.dateTimeFromTimestamp(if (_stmt.isNull(_columnIndexOfDeletedAt)) null else _stmt.getLong(_columnIndexOfDeletedAt)))
                val _tmpDriverEdit: Boolean
                // Only exactly 1 marks the record as a driver edit.
                _tmpDriverEdit = _stmt.getLong(_columnIndexOfDriverEdit).toInt() == 1
                _item.setDriverEdit(_tmpDriverEdit)
                _item.setModifiedAt(Converters.dateTimeFromTimestamp(if (_stmt.isNull(_columnIndexOfModifiedAt)) null else _stmt.getLong(_columnIndexOfModifiedAt)))
                // The stored uuid text is parsed back; for every returned row it equals the text
                // that was bound in position 2.
                _item.setUuid(Converters.uuidFromString(if (_stmt.isNull(_columnIndexOfUuid)) null else _stmt.getText(_columnIndexOfUuid)))
                // validBeginTime is required and is also the sort key; a NULL here aborts the
                // load.
                val _tmpValidBeginTime: KotlinxDateTime?
                _tmpValidBeginTime = Converters.dateTimeFromTimestamp(if (_stmt.isNull(_columnIndexOfValidBeginTime)) null else _stmt.getLong(_columnIndexOfValidBeginTime))
                if (_tmpValidBeginTime == null) {
                    error("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
                } else {
                    _item.validBeginTime = _tmpValidBeginTime
                }
                _item.setValidEndTime(Converters.dateTimeFromTimestamp(if (_stmt.isNull(_columnIndexOfValidEndTime)) null else _stmt.getLong(_columnIndexOfValidEndTime)))
                // Rejecting user ids are stored as text and rebuilt as a set by Converters.
                _item.setRejectedByUserServerIds(Converters.longSetFromString(if (_stmt.isNull(_columnIndexOfRejectedByUserServerIds)) null else _stmt.getText(_columnIndexOfRejectedByUserServerIds)))
                // The key and the version number are read with getLong and no isNull check.
                _item.setId(_stmt.getLong(_columnIndexOfId))
                _item.setVersionNum(_stmt.getLong(_columnIndexOfVersionNum))
                // serverId is nullable: NULL stays null.
                if (_stmt.isNull(_columnIndexOfServerId)) {
                    _item.setServerId(null)
                } else {
                    _item.setServerId(_stmt.getLong(_columnIndexOfServerId))
                }
                // lastChangedDate is the last of the required values; the same abort rule applies.
                val _tmpLastChangedDate: KotlinxDateTime?
                _tmpLastChangedDate = Converters.dateTimeFromTimestamp(if (_stmt.isNull(_columnIndexOfLastChangedDate)) null else _stmt.getLong(_columnIndexOfLastChangedDate))
                if (_tmpLastChangedDate == null) {
                    error("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
                } else {
                    _item.setLastChangedDate(_tmpLastChangedDate)
                }
                // restState is never DELETING here because the query excludes it, so the converter
                // only sees the remaining states or NULL text.
                _item.setRestState(Converters.restStateFromString(if (_stmt.isNull(_columnIndexOfRestState)) null else _stmt.getText(_columnIndexOfRestState)))
                // The item is added only after every column has been copied, so a row that fails a
                // required check never reaches the list.
                _result.add(_item)
            }
            return _result
        } finally {
            // Closing in finally covers normal return, a missing column and any error thrown while
            // converting a row.
            _stmt.close()
        }
    }

    /**
     * Returns the one matching record with the latest validBeginTime, or null when no row passes
     * the filters. The column mapping below matches loadAll field for field, so a new column has
     * to be added in both methods.
     */
    private fun loadLatest(_connection: SQLiteConnection): DriverHistory? {
        // DESC with LIMIT 1 keeps only the newest row. SQL leaves the order of rows with equal
        // validBeginTime unspecified, so when two records tie, this query does not decide which
        // one comes back.
        val _sql: String =       """
        SELECT * FROM DriverHistory
        WHERE restState != 'DELETING'
        AND userServerId = ?
        AND uuid = ?
        AND deletedAt IS NULL
        ORDER BY validBeginTime DESC
        LIMIT 1
    """
        // The statement stays open for binding, column lookup and the single step, and is released
        // in the finally block.
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
            var _argIndex: Int = 1
            // Bindings match loadAll: position 1 is userServerId, position 2 is the uuid text.
            _stmt.bindLong(_argIndex,userServerId)
            _argIndex = 2
            // If the uuid converts to null, NULL is bound, no row can match, and the method
            // returns null.
            val _tmp: String? = Converters.uuidToString(uuid)
            if (_tmp == null) {
                _stmt.bindNull(_argIndex)
            } else {
                _stmt.bindText(_argIndex,_tmp)
            }
            // Column indexes are resolved before stepping, so a missing column throws even when
            // the query would return no rows.
            val _columnIndexOfAutoEventEndTimestamp: Int = getColumnIndexOrThrow(_stmt, "autoEventEndTimestamp")
            val _columnIndexOfCanAdlHoursWorkShiftStart: Int = getColumnIndexOrThrow(_stmt, "canAdlHoursWorkShiftStart")
            val _columnIndexOfCanAdlHoursWorkShiftEnd: Int = getColumnIndexOrThrow(_stmt, "canAdlHoursWorkShiftEnd")
            val _columnIndexOfCanAdlHoursDriving: Int = getColumnIndexOrThrow(_stmt, "canAdlHoursDriving")
            val _columnIndexOfCanAdlHoursOffDuty: Int = getColumnIndexOrThrow(_stmt, "canAdlHoursOffDuty")
            val _columnIndexOfCanAdlHoursOnDuty: Int = getColumnIndexOrThrow(_stmt, "canAdlHoursOnDuty")
            val _columnIndexOfCanAdlHoursSleeper: Int = getColumnIndexOrThrow(_stmt, "canAdlHoursSleeper")
            val _columnIndexOfCanOffDutyTimeDeferred: Int = getColumnIndexOrThrow(_stmt, "canOffDutyTimeDeferred")
            val _columnIndexOfCertificationCount: Int = getColumnIndexOrThrow(_stmt, "certificationCount")
            val _columnIndexOfCertificationDate: Int = getColumnIndexOrThrow(_stmt, "certificationDate")
            val _columnIndexOfChangeRequestedBy: Int = getColumnIndexOrThrow(_stmt, "changeRequestedBy")
            val _columnIndexOfChangeRequestedByName: Int = getColumnIndexOrThrow(_stmt, "changeRequestedByName")
            val _columnIndexOfCoDriverUserIds: Int = getColumnIndexOrThrow(_stmt, "coDriverUserIds")
            val _columnIndexOfCoDriverUsernames: Int = getColumnIndexOrThrow(_stmt, "coDriverUsernames")
            val _columnIndexOfDataCheck: Int = getColumnIndexOrThrow(_stmt, "dataCheck")
            val _columnIndexOfDiagnosticIndicator: Int = getColumnIndexOrThrow(_stmt, "isDiagnosticIndicator")
            val _columnIndexOfDistanceLastGpsKm: Int = getColumnIndexOrThrow(_stmt, "distanceLastGpsKm")
            val _columnIndexOfEngineHours: Int = getColumnIndexOrThrow(_stmt, "engineHours")
            val _columnIndexOfEditReason: Int = getColumnIndexOrThrow(_stmt, "editReason")
            val _columnIndexOfEditTime: Int = getColumnIndexOrThrow(_stmt, "editTime")
            val _columnIndexOfEventSequenceIdentifier: Int = getColumnIndexOrThrow(_stmt, "eventSequenceIdentifier")
            val _columnIndexOfEventTime: Int = getColumnIndexOrThrow(_stmt, "eventTime")
            val _columnIndexOfEventType: Int = getColumnIndexOrThrow(_stmt, "eventType")
            val _columnIndexOfEventTypeSpecificData: Int = getColumnIndexOrThrow(_stmt, "eventTypeSpecificData")
            val _columnIndexOfGpsSource: Int = getColumnIndexOrThrow(_stmt, "gpsSource")
            val _columnIndexOfLocation: Int = getColumnIndexOrThrow(_stmt, "location")
            val _columnIndexOfLatitude: Int = getColumnIndexOrThrow(_stmt, "latitude")
            val _columnIndexOfLongitude: Int = getColumnIndexOrThrow(_stmt, "longitude")
            val _columnIndexOfMalfunctionIndicator: Int = getColumnIndexOrThrow(_stmt, "isMalfunctionIndicator")
            val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "note")
            val _columnIndexOfNote2: Int = getColumnIndexOrThrow(_stmt, "note2")
            val _columnIndexOfOdometerKm: Int = getColumnIndexOrThrow(_stmt, "odometerKm")
            val _columnIndexOfOdometerSource: Int = getColumnIndexOrThrow(_stmt, "odometerSource")
            val _columnIndexOfRecordOrigin: Int = getColumnIndexOrThrow(_stmt, "recordOrigin")
            val _columnIndexOfRecordStatus: Int = getColumnIndexOrThrow(_stmt, "recordStatus")
            val _columnIndexOfRejectionReason: Int = getColumnIndexOrThrow(_stmt, "rejectionReason")
            val _columnIndexOfRegulationMode: Int = getColumnIndexOrThrow(_stmt, "regulationMode")
            val _columnIndexOfRelatedUuid: Int = getColumnIndexOrThrow(_stmt, "relatedUuid")
            val _columnIndexOfShippingDocsManifestNo: Int = getColumnIndexOrThrow(_stmt, "shippingDocsManifestNo")
            val _columnIndexOfSpeedKph: Int = getColumnIndexOrThrow(_stmt, "speedKph")
            val _columnIndexOfState: Int = getColumnIndexOrThrow(_stmt, "state")
            val _columnIndexOfTrailerNumbers: Int = getColumnIndexOrThrow(_stmt, "trailerNumbers")
            val _columnIndexOfUserServerId: Int = getColumnIndexOrThrow(_stmt, "userServerId")
            val _columnIndexOfUsername: Int = getColumnIndexOrThrow(_stmt, "username")
            val _columnIndexOfVehicleAssetId: Int = getColumnIndexOrThrow(_stmt, "vehicleAssetId")
            val _columnIndexOfVin: Int = getColumnIndexOrThrow(_stmt, "vin")
            val _columnIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmt, "deletedAt")
            val _columnIndexOfDriverEdit: Int = getColumnIndexOrThrow(_stmt, "isDriverEdit")
            val _columnIndexOfModifiedAt: Int = getColumnIndexOrThrow(_stmt, "modifiedAt")
            val _columnIndexOfUuid: Int = getColumnIndexOrThrow(_stmt, "uuid")
            val _columnIndexOfValidBeginTime: Int = getColumnIndexOrThrow(_stmt, "validBeginTime")
            val _columnIndexOfValidEndTime: Int = getColumnIndexOrThrow(_stmt, "validEndTime")
            val _columnIndexOfRejectedByUserServerIds: Int = getColumnIndexOrThrow(_stmt, "rejectedByUserServerIds")
            val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
            val _columnIndexOfVersionNum: Int = getColumnIndexOrThrow(_stmt, "versionNum")
            val _columnIndexOfServerId: Int = getColumnIndexOrThrow(_stmt, "serverId")
            val _columnIndexOfLastChangedDate: Int = getColumnIndexOrThrow(_stmt, "lastChangedDate")
            val _columnIndexOfRestState: Int = getColumnIndexOrThrow(_stmt, "restState")
            // Declared as a val without a value and assigned exactly once in either branch below.
            val _result: DriverHistory?
            if (_stmt.step()) {
                val _tmpResult: DriverHistory
                _tmpResult = DriverHistory()
                // Same mapping as the loop in loadAll: converter-backed columns pass NULL through
                // as null before conversion.
                _tmpResult.setAutoEventEndTimestamp(Converters.dateTimeFromTimestamp(if (_stmt.isNull(_columnIndexOfAutoEventEndTimestamp)) null else _stmt.getLong(_columnIndexOfAutoEventEndTimestamp)))
                _tmpResult.setCanAdlHoursWorkShiftStart(Converters.dateTimeFromTimestamp(if (_stmt.isNull(_columnIndexOfCanAdlHoursWorkShiftStart)) null else _stmt.getLong(_columnIndexOfCanAdlHoursWorkShiftStart)))
                _tmpResult.setCanAdlHoursWorkShiftEnd(Converters.dateTimeFromTimestamp(if (_stmt.isNull(_columnIndexOfCanAdlHoursWorkShiftEnd)) null else _stmt.getLong(_columnIndexOfCanAdlHoursWorkShiftEnd)))
                _tmpResult.setCanAdlHoursDriving(Converters.durationFromString(if (_stmt.isNull(_columnIndexOfCanAdlHoursDriving)) null else _stmt.getLong(_columnIndexOfCanAdlHoursDriving)))
                _tmpResult.setCanAdlHoursOffDuty(Converters.durationFromString(if (_stmt.isNull(_columnIndexOfCanAdlHoursOffDuty)) null else _stmt.getLong(_columnIndexOfCanAdlHoursOffDuty)))
                _tmpResult.setCanAdlHoursOnDuty(Converters.durationFromString(if (_stmt.isNull(_columnIndexOfCanAdlHoursOnDuty)) null else _stmt.getLong(_columnIndexOfCanAdlHoursOnDuty)))
                _tmpResult.setCanAdlHoursSleeper(Converters.durationFromString(if (_stmt.isNull(_columnIndexOfCanAdlHoursSleeper)) null else _stmt.getLong(_columnIndexOfCanAdlHoursSleeper)))
                // canOffDutyTimeDeferred is required; null aborts and nothing is returned.
                val _tmpCanOffDutyTimeDeferred: KotlinxDuration?
                _tmpCanOffDutyTimeDeferred = Converters.durationFromString(if (_stmt.isNull(_columnIndexOfCanOffDutyTimeDeferred)) null else _stmt.getLong(_columnIndexOfCanOffDutyTimeDeferred))
                if (_tmpCanOffDutyTimeDeferred == null) {
                    // The thrown IllegalStateException escapes to the caller instead of a null
                    // result, so callers cannot tell "no row" from "bad row" by the return value
                    // alone.
                    error("Expected NON-NULL 'com.solnonia.hosrules.time.RDuration', but it was NULL.")
                } else {
                    _tmpResult.setCanOffDutyTimeDeferred(_tmpCanOffDutyTimeDeferred)
                }
                // toInt keeps the low 32 bits: a stored 4294967298 becomes 2.
                _tmpResult.setCertificationCount(_stmt.getLong(_columnIndexOfCertificationCount).toInt())
                _tmpResult.setCertificationDate(Converters.localDateFromString(if (_stmt.isNull(_columnIndexOfCertificationDate)) null else _stmt.getText(_columnIndexOfCertificationDate)))
                _tmpResult.setChangeRequestedBy(_stmt.getLong(_columnIndexOfChangeRequestedBy))
                if (_stmt.isNull(_columnIndexOfChangeRequestedByName)) {
                    _tmpResult.setChangeRequestedByName(null)
                } else {
                    _tmpResult.setChangeRequestedByName(_stmt.getText(_columnIndexOfChangeRequestedByName))
                }
                _tmpResult.setCoDriverUserIds(Converters.longListFromString(if (_stmt.isNull(_columnIndexOfCoDriverUserIds)) null else _stmt.getText(_columnIndexOfCoDriverUserIds)))
                _tmpResult.setCoDriverUsernames(Converters.stringListFromString(if (_stmt.isNull(_columnIndexOfCoDriverUsernames)) null else _stmt.getText(_columnIndexOfCoDriverUsernames)))
                _tmpResult.setDataCheck(_stmt.getLong(_columnIndexOfDataCheck).toInt())
                val _tmpDiagnosticIndicator: Boolean
                // Exactly 1 means true; every other stored number means false.
                _tmpDiagnosticIndicator = _stmt.getLong(_columnIndexOfDiagnosticIndicator).toInt() == 1
                _tmpResult.setDiagnosticIndicator(_tmpDiagnosticIndicator)
                _tmpResult.setDistanceLastGpsKm(_stmt.getDouble(_columnIndexOfDistanceLastGpsKm))
                val _tmpEngineHours: KotlinxDuration?
                _tmpEngineHours = Converters.durationFromString(if (_stmt.isNull(_columnIndexOfEngineHours)) null else _stmt.getLong(_columnIndexOfEngineHours))
                if (_tmpEngineHours == null) {
                    // A null engineHours duration aborts the load here too.
                    error("Expected NON-NULL 'com.solnonia.hosrules.time.RDuration', but it was NULL.")
                } else {
                    _tmpResult.setEngineHours(_tmpEngineHours)
                }
                _tmpResult.setEditReason(_stmt.getText(_columnIndexOfEditReason))
                _tmpResult.setEditTime(Converters.dateTimeFromTimestamp(if (_stmt.isNull(_columnIndexOfEditTime)) null else _stmt.getLong(_columnIndexOfEditTime)))
                if (_stmt.isNull(_columnIndexOfEventSequenceIdentifier)) {
                    _tmpResult.setEventSequenceIdentifier(null)
                } else {
                    _tmpResult.setEventSequenceIdentifier(_stmt.getLong(_columnIndexOfEventSequenceIdentifier))
                }
                val _tmpEventTime: KotlinxDateTime?
                _tmpEventTime = Converters.dateTimeFromTimestamp(if (_stmt.isNull(_columnIndexOfEventTime)) null else _stmt.getLong(_columnIndexOfEventTime))
                if (_tmpEventTime == null) {
                    // Required eventTime: null aborts.
                    error("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
                } else {
                    _tmpResult.eventTime = _tmpEventTime
                }
                val _tmpEventType: REventType?
                _tmpEventType = getEventTypeFrom(_stmt.getText(_columnIndexOfEventType))
                if (_tmpEventType == null) {
                    error("Expected NON-NULL 'com.solnonia.hosrules.model.REventType', but it was NULL.")
                } else {
                    _tmpResult.eventType = _tmpEventType
                }
                _tmpResult.setEventTypeSpecificData(_stmt.getText(_columnIndexOfEventTypeSpecificData))
                _tmpResult.setGpsSource(Converters.gpsSourceFromString(if (_stmt.isNull(_columnIndexOfGpsSource)) null else _stmt.getText(_columnIndexOfGpsSource)))
                _tmpResult.setLocation(_stmt.getText(_columnIndexOfLocation))
                _tmpResult.setLatitude(_stmt.getDouble(_columnIndexOfLatitude))
                _tmpResult.setLongitude(_stmt.getDouble(_columnIndexOfLongitude))
                val _tmpMalfunctionIndicator: Boolean
                // The malfunction flag follows the same exactly-1 rule.
                _tmpMalfunctionIndicator = _stmt.getLong(_columnIndexOfMalfunctionIndicator).toInt() == 1
                _tmpResult.setMalfunctionIndicator(_tmpMalfunctionIndicator)
                _tmpResult.setNote(_stmt.getText(_columnIndexOfNote))
                _tmpResult.setNote2(Converters.stringListFromString(if (_stmt.isNull(_columnIndexOfNote2)) null else _stmt.getText(_columnIndexOfNote2)))
                _tmpResult.setOdometerKm(_stmt.getDouble(_columnIndexOfOdometerKm))
                _tmpResult.setOdometerSource(Converters.odometerSourceFromString(if (_stmt.isNull(_columnIndexOfOdometerSource)) null else _stmt.getText(_columnIndexOfOdometerSource)))
                _tmpResult.setRecordOrigin(Converters.recordOriginFromString(if (_stmt.isNull(_columnIndexOfRecordOrigin)) null else _stmt.getText(_columnIndexOfRecordOrigin)))
                _tmpResult.setRecordStatus(Converters.recordStatusFromString(if (_stmt.isNull(_columnIndexOfRecordStatus)) null else _stmt.getText(_columnIndexOfRecordStatus)))
                if (_stmt.isNull(_columnIndexOfRejectionReason)) {
                    _tmpResult.setRejectionReason(null)
                } else {
                    _tmpResult.setRejectionReason(_stmt.getText(_columnIndexOfRejectionReason))
                }
                _tmpResult.setRegulationMode(Converters.regulationModeFromString(if (_stmt.isNull(_columnIndexOfRegulationMode)) null else _stmt.getText(_columnIndexOfRegulationMode)))
                _tmpResult.setRelatedUuid(Converters.uuidFromString(if (_stmt.isNull(_columnIndexOfRelatedUuid)) null else _stmt.getText(_columnIndexOfRelatedUuid)))
                if (_stmt.isNull(_columnIndexOfShippingDocsManifestNo)) {
                    _tmpResult.setShippingDocsManifestNo(null)
                } else {
                    _tmpResult.setShippingDocsManifestNo(_stmt.getText(_columnIndexOfShippingDocsManifestNo))
                }
                _tmpResult.setSpeedKph(_stmt.getDouble(_columnIndexOfSpeedKph))
                _tmpResult.setState(Converters.stateFromString(if (_stmt.isNull(_columnIndexOfState)) null else _stmt.getText(_columnIndexOfState)))
                if (_stmt.isNull(_columnIndexOfTrailerNumbers)) {
                    _tmpResult.setTrailerNumbers(null)
                } else {
                    _tmpResult.setTrailerNumbers(_stmt.getText(_columnIndexOfTrailerNumbers))
                }
                // userServerId always equals the bound value because of the WHERE filter.
                _tmpResult.setUserServerId(_stmt.getLong(_columnIndexOfUserServerId))
                _tmpResult.setUsername(_stmt.getText(_columnIndexOfUsername))
                if (_stmt.isNull(_columnIndexOfVehicleAssetId)) {
                    _tmpResult.setVehicleAssetId(null)
                } else {
                    _tmpResult.setVehicleAssetId(_stmt.getLong(_columnIndexOfVehicleAssetId))
                }
                _tmpResult.setVin(_stmt.getText(_columnIndexOfVin))
                // Always NULL here because the query requires deletedAt IS NULL.
                _tmpResult.setDeletedAt(Converters.dateTimeFromTimestamp(if (_stmt.isNull(_columnIndexOfDeletedAt)) null else _stmt.getLong(_columnIndexOfDeletedAt)))
                val _tmpDriverEdit: Boolean
                _tmpDriverEdit = _stmt.getLong(_columnIndexOfDriverEdit).toInt() == 1
                _tmpResult.setDriverEdit(_tmpDriverEdit)
                _tmpResult.setModifiedAt(Converters.dateTimeFromTimestamp(if (_stmt.isNull(_columnIndexOfModifiedAt)) null else _stmt.getLong(_columnIndexOfModifiedAt)))
                _tmpResult.setUuid(Converters.uuidFromString(if (_stmt.isNull(_columnIndexOfUuid)) null else _stmt.getText(_columnIndexOfUuid)))
                val _tmpValidBeginTime: KotlinxDateTime?
                _tmpValidBeginTime = Converters.dateTimeFromTimestamp(if (_stmt.isNull(_columnIndexOfValidBeginTime)) null else _stmt.getLong(_columnIndexOfValidBeginTime))
                if (_tmpValidBeginTime == null) {
                    error("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
                } else {
                    _tmpResult.validBeginTime = _tmpValidBeginTime
                }
                _tmpResult.setValidEndTime(Converters.dateTimeFromTimestamp(if (_stmt.isNull(_columnIndexOfValidEndTime)) null else _stmt.getLong(_columnIndexOfValidEndTime)))
                _tmpResult.setRejectedByUserServerIds(Converters.longSetFromString(if (_stmt.isNull(_columnIndexOfRejectedByUserServerIds)) null else _stmt.getText(_columnIndexOfRejectedByUserServerIds)))
                _tmpResult.setId(_stmt.getLong(_columnIndexOfId))
                _tmpResult.setVersionNum(_stmt.getLong(_columnIndexOfVersionNum))
                if (_stmt.isNull(_columnIndexOfServerId)) {
                    _tmpResult.setServerId(null)
                } else {
                    _tmpResult.setServerId(_stmt.getLong(_columnIndexOfServerId))
                }
                val _tmpLastChangedDate: KotlinxDateTime?
                _tmpLastChangedDate = Converters.dateTimeFromTimestamp(if (_stmt.isNull(_columnIndexOfLastChangedDate)) null else _stmt.getLong(_columnIndexOfLastChangedDate))
                if (_tmpLastChangedDate == null) {
                    // A null lastChangedDate aborts the load after every other field has been
                    // read.
                    error("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
                } else {
                    _tmpResult.setLastChangedDate(_tmpLastChangedDate)
                }
                _tmpResult.setRestState(Converters.restStateFromString(if (_stmt.isNull(_columnIndexOfRestState)) null else _stmt.getText(_columnIndexOfRestState)))
                // The filled object becomes the result only after every required check has passed.
                _result = _tmpResult
            } else {
                // No matching row gives null rather than an exception.
                _result = null
            }
            return _result
        } finally {
            // The statement is closed whether a record, null or an exception leaves the method.
            _stmt.close()
        }
    }
}
