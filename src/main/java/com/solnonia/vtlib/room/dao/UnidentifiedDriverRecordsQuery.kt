/*
 * Runs one parameterized SELECT over DriverHistory for a given vehicle and user and maps every
 * returned row into a DriverHistory object. invoke receives the connection as an untyped argument
 * and prepares the SQL. It binds the nine placeholders in order, looks up each column's position
 * once, then steps through the rows and fills one object per row, converting stored values through
 * Converters. Optional filters are written as '? IS NULL OR …' pairs, so a null constructor value
 * turns its clause off. The statement is closed in a finally block whether mapping finishes or
 * throws.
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

import java.util.ArrayList

import com.solnonia.hosrules.model.getEventTypeFrom


/**
 * Holds the filter values captured at construction. Each invoke call prepares and runs the query
 * again with them, so repeated calls read the table's rows as they are at that moment.
 */
internal class UnidentifiedDriverRecordsQuery(
    private val vehicleAssetId: Long,
    private val userId: Long,
    private val rejectedUserServerId: String?,
    private val lastSyncTime: Long?,
    private val dao: DriverHistoryDao_Impl,
    private val automaticTransitionsOnly: Boolean
) : (Any?) -> Any? {

    /**
     * Returns an ArrayList<DriverHistory> typed as Any, to fit the (Any?) -> Any? function shape
     * the class implements.
     */
    override fun invoke(p1: Any?): Any {
        // Any argument other than an SQLiteConnection throws a ClassCastException here, before a
        // statement exists to close.
        val connection = p1 as SQLiteConnection
        // Placeholders are numbered 1 to 9 from left to right. Because != with NULL yields NULL in
        // SQL, rows whose restState is NULL are excluded along with 'DELETING' ones. In the same
        // way, a row with a NULL note is excluded whenever the automatic-transition flag is 1.
        val _sql = "\n        SELECT * FROM DriverHistory\n        WHERE vehicleAssetId = ?\n        AND deletedAt IS NULL\n        AND eventType IN ('Driving', 'OnDuty')\n        AND recordStatus = 'Active'\n        AND restState != 'DELETING'\n        AND userServerId = ?\n        AND validEndTime IS NULL\n        AND (? IS NULL OR rejectedByUserServerIds NOT LIKE '%' || ? || '%')\n        AND (? IS NULL OR eventTime >= ?)\n        AND (? IS NULL OR eventTime <= ?)\n        AND (? = 0 OR note LIKE '%Automatic Transition%')\n    "
        // Prepared outside the try, so a failure while preparing leaves nothing to close.
        val statement: SQLiteStatement = connection.prepare(_sql)

        try {
            var index = 1
            // Binding indexes are 1-based; placeholder 1 is the vehicleAssetId comparison.
            statement.bindLong(index, vehicleAssetId)
            index = 2
            // userId is compared against the userServerId column, not against any column named
            // userId.
            statement.bindLong(index, userId)
            var argIndex: Int
            // Placeholders 3 and 4 both carry rejectedUserServerId: one feeds the IS NULL test and
            // the other feeds the LIKE pattern. For example, "42" produces rejectedByUserServerIds
            // NOT LIKE '%42%'. When a value is given, a row whose column is NULL also fails,
            // because NULL NOT LIKE yields NULL.
            if (rejectedUserServerId == null) {
                argIndex = 3
                statement.bindNull(argIndex)
            } else {
                argIndex = 3
                statement.bindText(argIndex, rejectedUserServerId)
            }

            // Must bind the same value as placeholder 3. A null here with a non-null value there
            // would make the clause match every row.
            if (rejectedUserServerId == null) {
                argIndex = 4
                statement.bindNull(argIndex)
            } else {
                argIndex = 4
                statement.bindText(argIndex, rejectedUserServerId)
            }

            // Placeholders 5 and 6 both carry lastSyncTime. For example, 1000 keeps rows with
            // eventTime >= 1000, and null makes '? IS NULL' true, so every eventTime passes.
            if (lastSyncTime == null) {
                argIndex = 5
                statement.bindNull(argIndex)
            } else {
                argIndex = 5
                statement.bindLong(argIndex, lastSyncTime)
            }

            if (lastSyncTime == null) {
                argIndex = 6
                statement.bindNull(argIndex)
            } else {
                argIndex = 6
                statement.bindLong(argIndex, lastSyncTime)
            }

            // The upper eventTime bound is never set by this query
            argIndex = 7
            // Binding NULL to both 7 and 8 makes '? IS NULL' true, so the eventTime <= ? half of
            // that clause is never evaluated.
            var lastIndex = 8
            statement.bindNull(argIndex)
            statement.bindNull(lastIndex)
            lastIndex = 9
            // With 0 the clause reads 0 = 0 and every note passes. With 1 only rows whose note
            // contains 'Automatic Transition' remain.
            val automaticFlag = if (automaticTransitionsOnly) 1 else 0

            statement.bindLong(lastIndex, automaticFlag.toLong())
            // Column positions are resolved once, before the row loop, and then reused for every
            // row. getColumnIndexOrThrow throws if a name is absent from the SELECT * result, so a
            // renamed table column fails here before any row is read.
            val _cursorIndexOfAutoEventEndTimestamp = getColumnIndexOrThrow(statement, "autoEventEndTimestamp")
            val _cursorIndexOfCanAdlHoursWorkShiftStart = getColumnIndexOrThrow(statement, "canAdlHoursWorkShiftStart")
            val _cursorIndexOfCanAdlHoursWorkShiftEnd = getColumnIndexOrThrow(statement, "canAdlHoursWorkShiftEnd")
            val _cursorIndexOfCanAdlHoursDriving = getColumnIndexOrThrow(statement, "canAdlHoursDriving")
            val _cursorIndexOfCanAdlHoursOffDuty = getColumnIndexOrThrow(statement, "canAdlHoursOffDuty")
            val _cursorIndexOfCanAdlHoursOnDuty = getColumnIndexOrThrow(statement, "canAdlHoursOnDuty")
            val _cursorIndexOfCanAdlHoursSleeper = getColumnIndexOrThrow(statement, "canAdlHoursSleeper")
            val _cursorIndexOfCanOffDutyTimeDeferred = getColumnIndexOrThrow(statement, "canOffDutyTimeDeferred")
            val _cursorIndexOfCertificationCount = getColumnIndexOrThrow(statement, "certificationCount")
            val _cursorIndexOfCertificationDate = getColumnIndexOrThrow(statement, "certificationDate")
            val _cursorIndexOfChangeRequestedBy = getColumnIndexOrThrow(statement, "changeRequestedBy")
            val _cursorIndexOfChangeRequestedByName = getColumnIndexOrThrow(statement, "changeRequestedByName")
            val _cursorIndexOfCoDriverUserIds = getColumnIndexOrThrow(statement, "coDriverUserIds")
            val _cursorIndexOfCoDriverUsernames = getColumnIndexOrThrow(statement, "coDriverUsernames")
            val _cursorIndexOfDataCheck = getColumnIndexOrThrow(statement, "dataCheck")
            val _cursorIndexOfDiagnosticIndicator = getColumnIndexOrThrow(statement, "isDiagnosticIndicator")
            val _cursorIndexOfDistanceLastGpsKm = getColumnIndexOrThrow(statement, "distanceLastGpsKm")
            val _cursorIndexOfEngineHours = getColumnIndexOrThrow(statement, "engineHours")
            val _cursorIndexOfEditReason = getColumnIndexOrThrow(statement, "editReason")
            val _cursorIndexOfEditTime = getColumnIndexOrThrow(statement, "editTime")
            val _cursorIndexOfEventSequenceIdentifier = getColumnIndexOrThrow(statement, "eventSequenceIdentifier")
            val _cursorIndexOfEventTime = getColumnIndexOrThrow(statement, "eventTime")
            val _cursorIndexOfEventType = getColumnIndexOrThrow(statement, "eventType")
            val _cursorIndexOfEventTypeSpecificData = getColumnIndexOrThrow(statement, "eventTypeSpecificData")
            val _cursorIndexOfGpsSource = getColumnIndexOrThrow(statement, "gpsSource")
            val _cursorIndexOfLocation = getColumnIndexOrThrow(statement, "location")
            val _cursorIndexOfLatitude = getColumnIndexOrThrow(statement, "latitude")
            val _cursorIndexOfLongitude = getColumnIndexOrThrow(statement, "longitude")
            val _cursorIndexOfMalfunctionIndicator = getColumnIndexOrThrow(statement, "isMalfunctionIndicator")
            val _cursorIndexOfNote = getColumnIndexOrThrow(statement, "note")
            val _cursorIndexOfNote2 = getColumnIndexOrThrow(statement, "note2")
            val _cursorIndexOfOdometerKm = getColumnIndexOrThrow(statement, "odometerKm")
            val _cursorIndexOfOdometerSource = getColumnIndexOrThrow(statement, "odometerSource")
            val _cursorIndexOfRecordOrigin = getColumnIndexOrThrow(statement, "recordOrigin")
            val _cursorIndexOfRecordStatus = getColumnIndexOrThrow(statement, "recordStatus")
            val _cursorIndexOfRejectionReason = getColumnIndexOrThrow(statement, "rejectionReason")
            val _cursorIndexOfRegulationMode = getColumnIndexOrThrow(statement, "regulationMode")
            val _cursorIndexOfRelatedUuid = getColumnIndexOrThrow(statement, "relatedUuid")
            val _cursorIndexOfShippingDocsManifestNo = getColumnIndexOrThrow(statement, "shippingDocsManifestNo")
            val _cursorIndexOfSpeedKph = getColumnIndexOrThrow(statement, "speedKph")
            val _cursorIndexOfState = getColumnIndexOrThrow(statement, "state")
            val _cursorIndexOfTrailerNumbers = getColumnIndexOrThrow(statement, "trailerNumbers")
            val _cursorIndexOfUserServerId = getColumnIndexOrThrow(statement, "userServerId")
            val _cursorIndexOfUsername = getColumnIndexOrThrow(statement, "username")
            val _cursorIndexOfVehicleAssetId = getColumnIndexOrThrow(statement, "vehicleAssetId")
            val _cursorIndexOfVin = getColumnIndexOrThrow(statement, "vin")
            val _cursorIndexOfDeletedAt = getColumnIndexOrThrow(statement, "deletedAt")
            val _cursorIndexOfIsDriverEdit = getColumnIndexOrThrow(statement, "isDriverEdit")
            val _cursorIndexOfModifiedAt = getColumnIndexOrThrow(statement, "modifiedAt")
            val _cursorIndexOfUuid = getColumnIndexOrThrow(statement, "uuid")
            val _cursorIndexOfValidBeginTime = getColumnIndexOrThrow(statement, "validBeginTime")
            val _cursorIndexOfValidEndTime = getColumnIndexOrThrow(statement, "validEndTime")
            val _cursorIndexOfRejectedByUserServerIds = getColumnIndexOrThrow(statement, "rejectedByUserServerIds")
            // The key column is stored as _id but is written to the item's id property below.
            val _cursorIndexOfId = getColumnIndexOrThrow(statement, "_id")
            val _cursorIndexOfVersionNum = getColumnIndexOrThrow(statement, "versionNum")
            val _cursorIndexOfServerId = getColumnIndexOrThrow(statement, "serverId")
            val _cursorIndexOfLastChangedDate = getColumnIndexOrThrow(statement, "lastChangedDate")
            val _cursorIndexOfRestState = getColumnIndexOrThrow(statement, "restState")
            // Rows arrive in whatever order SQLite returns them, because the SQL has no ORDER BY.
            val _result = ArrayList<DriverHistory>()

            // Each step() call moves to the next row and returns false after the last one, which
            // ends the loop.
            while (statement.step()) {
                // Every row gets a fresh DriverHistory, so no item in the result shares state with
                // another.
                val _item = DriverHistory()
                // Nullable columns follow one pattern: a NULL column passes null to the converter,
                // otherwise the raw value is passed in.
                _item.autoEventEndTimestamp =
                    Converters.dateTimeFromTimestamp(if (statement.isNull(_cursorIndexOfAutoEventEndTimestamp)) null else statement.getLong(_cursorIndexOfAutoEventEndTimestamp))
                _item.canAdlHoursWorkShiftStart =
                    Converters.dateTimeFromTimestamp(if (statement.isNull(_cursorIndexOfCanAdlHoursWorkShiftStart)) null else statement.getLong(_cursorIndexOfCanAdlHoursWorkShiftStart))
                _item.canAdlHoursWorkShiftEnd =
                    Converters.dateTimeFromTimestamp(if (statement.isNull(_cursorIndexOfCanAdlHoursWorkShiftEnd)) null else statement.getLong(_cursorIndexOfCanAdlHoursWorkShiftEnd))
                // These duration fields are stored as integers and read with getLong before
                // conversion.
                _item.canAdlHoursDriving =
                    Converters.durationFromString(if (statement.isNull(_cursorIndexOfCanAdlHoursDriving)) null else statement.getLong(_cursorIndexOfCanAdlHoursDriving))
                _item.canAdlHoursOffDuty =
                    Converters.durationFromString(if (statement.isNull(_cursorIndexOfCanAdlHoursOffDuty)) null else statement.getLong(_cursorIndexOfCanAdlHoursOffDuty))
                _item.canAdlHoursOnDuty =
                    Converters.durationFromString(if (statement.isNull(_cursorIndexOfCanAdlHoursOnDuty)) null else statement.getLong(_cursorIndexOfCanAdlHoursOnDuty))
                _item.canAdlHoursSleeper =
                    Converters.durationFromString(if (statement.isNull(_cursorIndexOfCanAdlHoursSleeper)) null else statement.getLong(_cursorIndexOfCanAdlHoursSleeper))
                // This field cannot be null. If the converter yields null, the exception ends the
                // whole query, the finally block closes the statement, and no partial list is
                // returned.
                val _tmpCanOffDutyTimeDeferred: KotlinxDuration =
                    Converters.durationFromString(if (statement.isNull(_cursorIndexOfCanOffDutyTimeDeferred)) null else statement.getLong(_cursorIndexOfCanOffDutyTimeDeferred))
                        ?: throw IllegalStateException("Expected NON-NULL 'com.solnonia.hosrules.time.RDuration', but it was NULL.")
                _item.canOffDutyTimeDeferred = _tmpCanOffDutyTimeDeferred
                // The stored integer is narrowed with toInt, so values outside the Int range wrap.
                _item.certificationCount = statement.getLong(_cursorIndexOfCertificationCount).toInt()
                _item.certificationDate = Converters.localDateFromString(if (statement.isNull(_cursorIndexOfCertificationDate)) null else statement.getText(_cursorIndexOfCertificationDate))
                // Read with getLong and no null check, unlike the optional columns below.
                _item.changeRequestedBy = statement.getLong(_cursorIndexOfChangeRequestedBy)
                if (statement.isNull(_cursorIndexOfChangeRequestedByName)) {
                    _item.changeRequestedByName = null
                } else {
                    _item.changeRequestedByName = statement.getText(_cursorIndexOfChangeRequestedByName)
                }

                _item.coDriverUserIds = Converters.longListFromString(if (statement.isNull(_cursorIndexOfCoDriverUserIds)) null else statement.getText(_cursorIndexOfCoDriverUserIds))
                _item.coDriverUsernames = Converters.stringListFromString(if (statement.isNull(_cursorIndexOfCoDriverUsernames)) null else statement.getText(_cursorIndexOfCoDriverUsernames))
                _item.dataCheck = statement.getLong(_cursorIndexOfDataCheck).toInt()
                // Flags are stored as integers, and only exactly 1 maps to true. For example, 2
                // becomes false.
                _item.isDiagnosticIndicator = statement.getLong(_cursorIndexOfDiagnosticIndicator).toInt() == 1
                _item.distanceLastGpsKm = statement.getDouble(_cursorIndexOfDistanceLastGpsKm)
                // engineHours is also required to be non-null; a null converter result aborts the
                // query in the same way as above.
                val _tmpEngineHours: KotlinxDuration =
                    Converters.durationFromString(if (statement.isNull(_cursorIndexOfEngineHours)) null else statement.getLong(_cursorIndexOfEngineHours))
                        ?: throw IllegalStateException("Expected NON-NULL 'com.solnonia.hosrules.time.RDuration', but it was NULL.")
                _item.engineHours = _tmpEngineHours
                _item.editReason = statement.getText(_cursorIndexOfEditReason)
                _item.editTime =
                    Converters.dateTimeFromTimestamp(if (statement.isNull(_cursorIndexOfEditTime)) null else statement.getLong(_cursorIndexOfEditTime))
                if (statement.isNull(_cursorIndexOfEventSequenceIdentifier)) {
                    _item.eventSequenceIdentifier = null
                } else {
                    _item.eventSequenceIdentifier = statement.getLong(_cursorIndexOfEventSequenceIdentifier)
                }

                // eventTime must convert to a non-null value; a NULL column throws instead of
                // producing an item.
                val _tmpEventTime: KotlinxDateTime =
                    Converters.dateTimeFromTimestamp(if (statement.isNull(_cursorIndexOfEventTime)) null else statement.getLong(_cursorIndexOfEventTime))
                        ?: throw IllegalStateException("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
                _item.eventTime = _tmpEventTime
                // The text is parsed with getEventTypeFrom, and a null result throws. The WHERE
                // clause admits only the stored texts 'Driving' and 'OnDuty'.
                val _tmpEventType: REventType = statement.getText(_cursorIndexOfEventType).getEventTypeFrom()
                    ?: throw IllegalStateException("Expected NON-NULL 'com.solnonia.hosrules.model.REventType', but it was NULL.")
                _item.eventType = _tmpEventType
                _item.eventTypeSpecificData = statement.getText(_cursorIndexOfEventTypeSpecificData)
                _item.gpsSource = Converters.gpsSourceFromString(if (statement.isNull(_cursorIndexOfGpsSource)) null else statement.getText(_cursorIndexOfGpsSource))
                _item.location = statement.getText(_cursorIndexOfLocation)
                _item.latitude = statement.getDouble(_cursorIndexOfLatitude)
                _item.longitude = statement.getDouble(_cursorIndexOfLongitude)
                _item.isMalfunctionIndicator = statement.getLong(_cursorIndexOfMalfunctionIndicator).toInt() == 1
                _item.note = statement.getText(_cursorIndexOfNote)
                // note2 goes through the list converter, while note above is copied as plain text.
                _item.note2 = Converters.stringListFromString(if (statement.isNull(_cursorIndexOfNote2)) null else statement.getText(_cursorIndexOfNote2))
                _item.odometerKm = statement.getDouble(_cursorIndexOfOdometerKm)
                _item.odometerSource = Converters.odometerSourceFromString(if (statement.isNull(_cursorIndexOfOdometerSource)) null else statement.getText(_cursorIndexOfOdometerSource))
                _item.recordOrigin = Converters.recordOriginFromString(if (statement.isNull(_cursorIndexOfRecordOrigin)) null else statement.getText(_cursorIndexOfRecordOrigin))
                // The WHERE clause admits only rows whose recordStatus text is 'Active'.
                _item.recordStatus = Converters.recordStatusFromString(if (statement.isNull(_cursorIndexOfRecordStatus)) null else statement.getText(_cursorIndexOfRecordStatus))
                if (statement.isNull(_cursorIndexOfRejectionReason)) {
                    _item.rejectionReason = null
                } else {
                    _item.rejectionReason = statement.getText(_cursorIndexOfRejectionReason)
                }

                _item.regulationMode = Converters.regulationModeFromString(if (statement.isNull(_cursorIndexOfRegulationMode)) null else statement.getText(_cursorIndexOfRegulationMode))
                _item.relatedUuid = Converters.uuidFromString(if (statement.isNull(_cursorIndexOfRelatedUuid)) null else statement.getText(_cursorIndexOfRelatedUuid))
                if (statement.isNull(_cursorIndexOfShippingDocsManifestNo)) {
                    _item.shippingDocsManifestNo = null
                } else {
                    _item.shippingDocsManifestNo = statement.getText(_cursorIndexOfShippingDocsManifestNo)
                }

                _item.speedKph = statement.getDouble(_cursorIndexOfSpeedKph)
                // state is read as text and handed to its own converter.
                _item.state = Converters.stateFromString(if (statement.isNull(_cursorIndexOfState)) null else statement.getText(_cursorIndexOfState))
                if (statement.isNull(_cursorIndexOfTrailerNumbers)) {
                    _item.trailerNumbers = null
                } else {
                    _item.trailerNumbers = statement.getText(_cursorIndexOfTrailerNumbers)
                }

                _item.userServerId = statement.getLong(_cursorIndexOfUserServerId)
                _item.username = statement.getText(_cursorIndexOfUsername)
                // The WHERE clause requires this column to equal the bound vehicleAssetId, so
                // returned rows always hold that value here.
                if (statement.isNull(_cursorIndexOfVehicleAssetId)) {
                    _item.vehicleAssetId = null
                } else {
                    _item.vehicleAssetId = statement.getLong(_cursorIndexOfVehicleAssetId)
                }

                _item.vin = statement.getText(_cursorIndexOfVin)
                // The WHERE clause keeps only rows with deletedAt IS NULL, so the converter always
                // receives null here.
                _item.deletedAt = Converters.dateTimeFromTimestamp(if (statement.isNull(_cursorIndexOfDeletedAt)) null else statement.getLong(_cursorIndexOfDeletedAt))
                _item.isDriverEdit = statement.getLong(_cursorIndexOfIsDriverEdit).toInt() == 1
                _item.modifiedAt = Converters.dateTimeFromTimestamp(if (statement.isNull(_cursorIndexOfModifiedAt)) null else statement.getLong(_cursorIndexOfModifiedAt))
                _item.uuid = Converters.uuidFromString(if (statement.isNull(_cursorIndexOfUuid)) null else statement.getText(_cursorIndexOfUuid))
                // validBeginTime must convert to a non-null value; a null result throws and ends
                // the query.
                val _tmpValidBeginTime: KotlinxDateTime =
                    Converters.dateTimeFromTimestamp(if (statement.isNull(_cursorIndexOfValidBeginTime)) null else statement.getLong(_cursorIndexOfValidBeginTime))
                        ?: throw IllegalStateException("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
                _item.validBeginTime = _tmpValidBeginTime
                // The WHERE clause keeps only rows with validEndTime IS NULL, so the converter
                // always receives null here.
                _item.validEndTime =
                    Converters.dateTimeFromTimestamp(if (statement.isNull(_cursorIndexOfValidEndTime)) null else statement.getLong(_cursorIndexOfValidEndTime))
                // This is the same column that the NOT LIKE filter tests as text; here it is
                // parsed into a set.
                _item.rejectedByUserServerIds =
                    Converters.longSetFromString(if (statement.isNull(_cursorIndexOfRejectedByUserServerIds)) null else statement.getText(_cursorIndexOfRejectedByUserServerIds))
                _item.id = statement.getLong(_cursorIndexOfId)
                _item.versionNum = statement.getLong(_cursorIndexOfVersionNum)
                // serverId stays null for rows whose column is NULL.
                if (statement.isNull(_cursorIndexOfServerId)) {
                    _item.serverId = null
                } else {
                    _item.serverId = statement.getLong(_cursorIndexOfServerId)
                }

                // lastChangedDate must convert to a non-null value; a NULL column throws and ends
                // the query.
                val _tmpLastChangedDate: KotlinxDateTime =
                    Converters.dateTimeFromTimestamp(if (statement.isNull(_cursorIndexOfLastChangedDate)) null else statement.getLong(_cursorIndexOfLastChangedDate))
                        ?: throw IllegalStateException("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
                _item.lastChangedDate = _tmpLastChangedDate
                // Returned rows never hold NULL or 'DELETING' in restState, because of the !=
                // filter.
                _item.restState = Converters.restStateFromString(if (statement.isNull(_cursorIndexOfRestState)) null else statement.getText(_cursorIndexOfRestState))
                // The item is added only after every field is set, so a throw partway through a
                // row drops that row.
                _result.add(_item)
            }

            // Returns an empty list when no row matches.
            return _result
        } finally {
            // Runs on both normal return and any exception, so the prepared statement is always
            // released.
            statement.close()
        }
    }
}
