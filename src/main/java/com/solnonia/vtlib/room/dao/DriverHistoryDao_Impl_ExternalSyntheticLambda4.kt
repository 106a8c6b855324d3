/*
 * Given a SQLiteConnection, runs one of four DriverHistory reads chosen by kind, each using the
 * single Long held in id. Two of the reads are written out here: the newest open row for a vehicle
 * asset whose eventType is one of four listed power values, and every row for a user whose
 * recordStatus is InactiveChangeRequested. The other two kinds are passed, together with the DAO,
 * to static query functions on DriverHistoryDao_Impl. Both local reads prepare a statement, bind
 * id, look up every column index by name, turn each row into a DriverHistory through the DAO's
 * Converters, and close the statement in a finally block. Invoking with anything other than a
 * SQLiteConnection fails on the cast.
 */
package com.solnonia.vtlib.room.dao

import androidx.room.util.getColumnIndexOrThrow

import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.getEventTypeFrom
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.hosrules.time.KotlinxDuration
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.room.converters.Converters

/**
 * The three values are fixed at construction and read on every invoke. id means a vehicle asset id
 * for kind 0 and a user server id for kind 1, and is passed on unchanged for the other kinds.
 * Because the declared result is Any?, callers must cast it themselves: a nullable DriverHistory
 * for kind 0, and an ArrayList for kind 1.
 */
class `DriverHistoryDao_Impl$$ExternalSyntheticLambda4`(
    val id: Long,
    val dao: DriverHistoryDao_Impl,
    val kind: Int,
) : Function1<Any?, Any?> {

    /**
     * Takes the DAO first and the id second, then reorders them into the primary constructor. Both
     * forms build the same object, so (dao, 7L, 1) gives the same fields as (7L, dao, 1).
     */
    constructor(dao: DriverHistoryDao_Impl, id: Long, kind: Int) : this(id, dao, kind)

    /**
     * Returns the single newest matching row as a DriverHistory, or null when the query yields no
     * row. The mapping below throws IllegalStateException when any required converted value comes
     * back null: canOffDutyTimeDeferred, engineHours, eventTime, eventType, validBeginTime or
     * lastChangedDate. A malformed row therefore makes the call fail rather than return null.
     */
    private fun loadLatestPowerEvent(vehicleAssetId: Long, connection: SQLiteConnection): Any? {
        // A row qualifies only if it is still open (validEndTime IS NULL), is not soft-deleted
        // (deletedAt IS NULL), and has a restState other than DELETING. In SQL a NULL restState
        // makes that comparison unknown, so such rows are skipped too. Sorting by eventTime
        // descending with LIMIT 1 keeps the latest event; if two rows share that eventTime, SQLite
        // does not promise which one is picked.
        val statement: SQLiteStatement = connection.prepare("\n        SELECT * FROM DriverHistory\n        WHERE eventType IN ('PowerOff', 'PowerOffRP', 'PowerOn', 'PowerOnRP')\n        AND vehicleAssetId = ?\n        AND restState != 'DELETING'\n        AND validEndTime IS NULL\n        AND deletedAt IS NULL\n        ORDER BY eventTime DESC\n        LIMIT 1\n    ")
        // The try starts right after prepare so that the finally below closes the statement on
        // every exit path. That includes binding failures, missing columns and the
        // IllegalStateException thrown for null required values.
        try {
            // Parameter indexes start at 1, matching the single placeholder in the vehicleAssetId
            // condition. For example, 42 limits the search to rows whose vehicleAssetId equals 42;
            // a row with a NULL vehicleAssetId never matches.
            statement.bindLong(1, vehicleAssetId)
            // All indexes are looked up by column name once, before any row is read, because
            // SELECT * returns columns in table order and this code does not fix that order. If
            // any named column is missing from the result, the lookup throws before stepping.
            val autoEventEndTimestampIndex = getColumnIndexOrThrow(statement, "autoEventEndTimestamp")
            val canAdlHoursWorkShiftStartIndex = getColumnIndexOrThrow(statement, "canAdlHoursWorkShiftStart")
            val canAdlHoursWorkShiftEndIndex = getColumnIndexOrThrow(statement, "canAdlHoursWorkShiftEnd")
            val canAdlHoursDrivingIndex = getColumnIndexOrThrow(statement, "canAdlHoursDriving")
            val canAdlHoursOffDutyIndex = getColumnIndexOrThrow(statement, "canAdlHoursOffDuty")
            val canAdlHoursOnDutyIndex = getColumnIndexOrThrow(statement, "canAdlHoursOnDuty")
            val canAdlHoursSleeperIndex = getColumnIndexOrThrow(statement, "canAdlHoursSleeper")
            val canOffDutyTimeDeferredIndex = getColumnIndexOrThrow(statement, "canOffDutyTimeDeferred")
            val certificationCountIndex = getColumnIndexOrThrow(statement, "certificationCount")
            val certificationDateIndex = getColumnIndexOrThrow(statement, "certificationDate")
            val changeRequestedByIndex = getColumnIndexOrThrow(statement, "changeRequestedBy")
            val changeRequestedByNameIndex = getColumnIndexOrThrow(statement, "changeRequestedByName")
            val coDriverUserIdsIndex = getColumnIndexOrThrow(statement, "coDriverUserIds")
            val coDriverUsernamesIndex = getColumnIndexOrThrow(statement, "coDriverUsernames")
            val dataCheckIndex = getColumnIndexOrThrow(statement, "dataCheck")
            val diagnosticIndicatorIndex = getColumnIndexOrThrow(statement, "isDiagnosticIndicator")
            val distanceLastGpsKmIndex = getColumnIndexOrThrow(statement, "distanceLastGpsKm")
            val engineHoursIndex = getColumnIndexOrThrow(statement, "engineHours")
            val editReasonIndex = getColumnIndexOrThrow(statement, "editReason")
            val editTimeIndex = getColumnIndexOrThrow(statement, "editTime")
            val eventSequenceIdentifierIndex = getColumnIndexOrThrow(statement, "eventSequenceIdentifier")
            val eventTimeIndex = getColumnIndexOrThrow(statement, "eventTime")
            val eventTypeIndex = getColumnIndexOrThrow(statement, "eventType")
            val eventTypeSpecificDataIndex = getColumnIndexOrThrow(statement, "eventTypeSpecificData")
            val gpsSourceIndex = getColumnIndexOrThrow(statement, "gpsSource")
            val locationIndex = getColumnIndexOrThrow(statement, "location")
            val latitudeIndex = getColumnIndexOrThrow(statement, "latitude")
            val longitudeIndex = getColumnIndexOrThrow(statement, "longitude")
            val malfunctionIndicatorIndex = getColumnIndexOrThrow(statement, "isMalfunctionIndicator")
            val noteIndex = getColumnIndexOrThrow(statement, "note")
            val note2Index = getColumnIndexOrThrow(statement, "note2")
            val odometerKmIndex = getColumnIndexOrThrow(statement, "odometerKm")
            val odometerSourceIndex = getColumnIndexOrThrow(statement, "odometerSource")
            val recordOriginIndex = getColumnIndexOrThrow(statement, "recordOrigin")
            val recordStatusIndex = getColumnIndexOrThrow(statement, "recordStatus")
            val rejectionReasonIndex = getColumnIndexOrThrow(statement, "rejectionReason")
            val regulationModeIndex = getColumnIndexOrThrow(statement, "regulationMode")
            val relatedUuidIndex = getColumnIndexOrThrow(statement, "relatedUuid")
            val shippingDocsManifestNoIndex = getColumnIndexOrThrow(statement, "shippingDocsManifestNo")
            val speedKphIndex = getColumnIndexOrThrow(statement, "speedKph")
            val stateIndex = getColumnIndexOrThrow(statement, "state")
            val trailerNumbersIndex = getColumnIndexOrThrow(statement, "trailerNumbers")
            val userServerIdIndex = getColumnIndexOrThrow(statement, "userServerId")
            val usernameIndex = getColumnIndexOrThrow(statement, "username")
            val vehicleAssetIdIndex = getColumnIndexOrThrow(statement, "vehicleAssetId")
            val vinIndex = getColumnIndexOrThrow(statement, "vin")
            val deletedAtIndex = getColumnIndexOrThrow(statement, "deletedAt")
            val driverEditIndex = getColumnIndexOrThrow(statement, "isDriverEdit")
            val modifiedAtIndex = getColumnIndexOrThrow(statement, "modifiedAt")
            val uuidIndex = getColumnIndexOrThrow(statement, "uuid")
            val validBeginTimeIndex = getColumnIndexOrThrow(statement, "validBeginTime")
            val validEndTimeIndex = getColumnIndexOrThrow(statement, "validEndTime")
            val rejectedByUserServerIdsIndex = getColumnIndexOrThrow(statement, "rejectedByUserServerIds")
            val idIndex = getColumnIndexOrThrow(statement, "_id")
            val versionNumIndex = getColumnIndexOrThrow(statement, "versionNum")
            val serverIdIndex = getColumnIndexOrThrow(statement, "serverId")
            val lastChangedDateIndex = getColumnIndexOrThrow(statement, "lastChangedDate")
            val restStateIndex = getColumnIndexOrThrow(statement, "restState")
            // Stays null unless step finds a row, which is how an empty result becomes a null
            // return.
            var driverHistory: DriverHistory? = null
            // A single step is enough because LIMIT 1 caps the result at one row; a second row is
            // never read.
            if (statement.step()) {
                // A fresh entity is filled field by field. Fields not assigned here keep whatever
                // the DriverHistory constructor set.
                val history = DriverHistory()
                // The converter instance belongs to the DAO, so values decode the same way as in
                // the DAO's other reads.
                val converters: Converters = dao.__converters
                // Nullable timestamp columns follow one pattern: SQL NULL is passed to the
                // converter as null, and otherwise the stored long is passed. What the converter
                // returns for null is decided in Converters, not here.
                history.autoEventEndTimestamp = converters.dateTimeFromTimestamp(if (statement.isNull(autoEventEndTimestampIndex)) null else statement.getLong(autoEventEndTimestampIndex))
                history.canAdlHoursWorkShiftStart = converters.dateTimeFromTimestamp(if (statement.isNull(canAdlHoursWorkShiftStartIndex)) null else statement.getLong(canAdlHoursWorkShiftStartIndex))
                history.canAdlHoursWorkShiftEnd = converters.dateTimeFromTimestamp(if (statement.isNull(canAdlHoursWorkShiftEndIndex)) null else statement.getLong(canAdlHoursWorkShiftEndIndex))
                // These four duration columns are stored as integers and read with getLong before
                // conversion. They use the same converter as the required durations further down,
                // but a null result is simply stored.
                history.canAdlHoursDriving = converters.durationFromString(if (statement.isNull(canAdlHoursDrivingIndex)) null else statement.getLong(canAdlHoursDrivingIndex))
                history.canAdlHoursOffDuty = converters.durationFromString(if (statement.isNull(canAdlHoursOffDutyIndex)) null else statement.getLong(canAdlHoursOffDutyIndex))
                history.canAdlHoursOnDuty = converters.durationFromString(if (statement.isNull(canAdlHoursOnDutyIndex)) null else statement.getLong(canAdlHoursOnDutyIndex))
                history.canAdlHoursSleeper = converters.durationFromString(if (statement.isNull(canAdlHoursSleeperIndex)) null else statement.getLong(canAdlHoursSleeperIndex))
                // Unlike the four durations above, this one is required. A null result from the
                // converter, whether the column was NULL or the value did not convert, aborts the
                // whole read with IllegalStateException.
                val canOffDutyTimeDeferred: KotlinxDuration? = converters.durationFromString(if (statement.isNull(canOffDutyTimeDeferredIndex)) null else statement.getLong(canOffDutyTimeDeferredIndex))
                if (canOffDutyTimeDeferred == null) {
                    throw IllegalStateException("Expected NON-NULL 'com.solnonia.hosrules.time.RDuration', but it was NULL.")
                }
                history.canOffDutyTimeDeferred = canOffDutyTimeDeferred
                // toInt keeps only the low 32 bits of the stored long, so 3 stays 3 and 4294967299
                // also becomes 3.
                history.certificationCount = statement.getLong(certificationCountIndex).toInt()
                history.certificationDate = converters.localDateFromString(if (statement.isNull(certificationDateIndex)) null else statement.getText(certificationDateIndex))
                history.changeRequestedBy = statement.getLong(changeRequestedByIndex)
                history.changeRequestedByName = if (statement.isNull(changeRequestedByNameIndex)) null else statement.getText(changeRequestedByNameIndex)
                // List columns are stored as one text value and split by the converter:
                // longListFromString for ids, stringListFromString for names.
                history.coDriverUserIds = converters.longListFromString(if (statement.isNull(coDriverUserIdsIndex)) null else statement.getText(coDriverUserIdsIndex))
                history.coDriverUsernames = converters.stringListFromString(if (statement.isNull(coDriverUsernamesIndex)) null else statement.getText(coDriverUsernamesIndex))
                history.dataCheck = statement.getLong(dataCheckIndex).toInt()
                // Only a value whose low 32 bits equal 1 maps to true. Stored 0, 2 or -1 all give
                // false, while 4294967297 gives true because toInt runs before the compare.
                history.isDiagnosticIndicator = statement.getLong(diagnosticIndicatorIndex).toInt() == 1
                // Real columns are read directly as doubles, with no converter and no null
                // handling.
                history.distanceLastGpsKm = statement.getDouble(distanceLastGpsKmIndex)
                // Required like canOffDutyTimeDeferred: a null converted value stops the read with
                // IllegalStateException.
                val engineHours: KotlinxDuration? = converters.durationFromString(if (statement.isNull(engineHoursIndex)) null else statement.getLong(engineHoursIndex))
                if (engineHours == null) {
                    throw IllegalStateException("Expected NON-NULL 'com.solnonia.hosrules.time.RDuration', but it was NULL.")
                }
                history.engineHours = engineHours
                history.editReason = statement.getText(editReasonIndex)
                history.editTime = converters.dateTimeFromTimestamp(if (statement.isNull(editTimeIndex)) null else statement.getLong(editTimeIndex))
                // Nullable integer columns map straight to a Long?, keeping SQL NULL as null
                // rather than 0.
                history.eventSequenceIdentifier = if (statement.isNull(eventSequenceIdentifierIndex)) null else statement.getLong(eventSequenceIdentifierIndex)
                // eventTime must convert to a non-null value; it is also the column both queries
                // sort on.
                val eventTime: KotlinxDateTime? = converters.dateTimeFromTimestamp(if (statement.isNull(eventTimeIndex)) null else statement.getLong(eventTimeIndex))
                if (eventTime == null) {
                    throw IllegalStateException("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
                }
                history.eventTime = eventTime
                // Every row this query returns has one of the four eventType texts listed in the
                // WHERE clause. getEventTypeFrom must map that text to a non-null REventType, or
                // the read throws.
                val eventTypeFrom: REventType? = getEventTypeFrom(statement.getText(eventTypeIndex))
                if (eventTypeFrom == null) {
                    throw IllegalStateException("Expected NON-NULL 'com.solnonia.hosrules.model.REventType', but it was NULL.")
                }
                history.eventType = eventTypeFrom
                history.eventTypeSpecificData = statement.getText(eventTypeSpecificDataIndex)
                // Enum-like text columns go through their own converter, with null forwarded for
                // SQL NULL. The converter decides how unrecognised text is handled.
                history.gpsSource = converters.gpsSourceFromString(if (statement.isNull(gpsSourceIndex)) null else statement.getText(gpsSourceIndex))
                history.location = statement.getText(locationIndex)
                history.latitude = statement.getDouble(latitudeIndex)
                history.longitude = statement.getDouble(longitudeIndex)
                // Same 1-means-true rule as isDiagnosticIndicator.
                history.isMalfunctionIndicator = statement.getLong(malfunctionIndicatorIndex).toInt() == 1
                history.note = statement.getText(noteIndex)
                // note2 is a single text column decoded into a list of strings by the same
                // converter used for coDriverUsernames.
                history.note2 = converters.stringListFromString(if (statement.isNull(note2Index)) null else statement.getText(note2Index))
                history.odometerKm = statement.getDouble(odometerKmIndex)
                history.odometerSource = converters.odometerSourceFromString(if (statement.isNull(odometerSourceIndex)) null else statement.getText(odometerSourceIndex))
                history.recordOrigin = converters.recordOriginFromString(if (statement.isNull(recordOriginIndex)) null else statement.getText(recordOriginIndex))
                history.recordStatus = converters.recordStatusFromString(if (statement.isNull(recordStatusIndex)) null else statement.getText(recordStatusIndex))
                history.rejectionReason = if (statement.isNull(rejectionReasonIndex)) null else statement.getText(rejectionReasonIndex)
                history.regulationMode = converters.regulationModeFromString(if (statement.isNull(regulationModeIndex)) null else statement.getText(regulationModeIndex))
                history.relatedUuid = converters.uuidFromString(if (statement.isNull(relatedUuidIndex)) null else statement.getText(relatedUuidIndex))
                history.shippingDocsManifestNo = if (statement.isNull(shippingDocsManifestNoIndex)) null else statement.getText(shippingDocsManifestNoIndex)
                history.speedKph = statement.getDouble(speedKphIndex)
                history.state = converters.stateFromString(if (statement.isNull(stateIndex)) null else statement.getText(stateIndex))
                history.trailerNumbers = if (statement.isNull(trailerNumbersIndex)) null else statement.getText(trailerNumbersIndex)
                // userServerId is taken as a plain long with no null check, while vehicleAssetId
                // and serverId below keep SQL NULL as null.
                history.userServerId = statement.getLong(userServerIdIndex)
                history.username = statement.getText(usernameIndex)
                // The entity field is nullable, but in this query the WHERE clause makes it equal
                // the bound id for the returned row.
                history.vehicleAssetId = if (statement.isNull(vehicleAssetIdIndex)) null else statement.getLong(vehicleAssetIdIndex)
                history.vin = statement.getText(vinIndex)
                history.deletedAt = converters.dateTimeFromTimestamp(if (statement.isNull(deletedAtIndex)) null else statement.getLong(deletedAtIndex))
                history.isDriverEdit = statement.getLong(driverEditIndex).toInt() == 1
                history.modifiedAt = converters.dateTimeFromTimestamp(if (statement.isNull(modifiedAtIndex)) null else statement.getLong(modifiedAtIndex))
                history.uuid = converters.uuidFromString(if (statement.isNull(uuidIndex)) null else statement.getText(uuidIndex))
                // validBeginTime is required. validEndTime on the next line is optional, and in
                // this query it is always NULL because of the WHERE clause, so it receives
                // whatever the converter gives for null.
                val validBeginTime: KotlinxDateTime? = converters.dateTimeFromTimestamp(if (statement.isNull(validBeginTimeIndex)) null else statement.getLong(validBeginTimeIndex))
                if (validBeginTime == null) {
                    throw IllegalStateException("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
                }
                history.validBeginTime = validBeginTime
                history.validEndTime = converters.dateTimeFromTimestamp(if (statement.isNull(validEndTimeIndex)) null else statement.getLong(validEndTimeIndex))
                history.rejectedByUserServerIds = converters.longSetFromString(if (statement.isNull(rejectedByUserServerIdsIndex)) null else statement.getText(rejectedByUserServerIdsIndex))
                // _id is the local row key and versionNum a plain counter; both are read as longs
                // with no null handling.
                history.id = statement.getLong(idIndex)
                history.versionNum = statement.getLong(versionNumIndex)
                history.serverId = if (statement.isNull(serverIdIndex)) null else statement.getLong(serverIdIndex)
                // lastChangedDate is the last required value. Reaching the next assignment means
                // every required field converted to a non-null value.
                val lastChangedDate: KotlinxDateTime? = converters.dateTimeFromTimestamp(if (statement.isNull(lastChangedDateIndex)) null else statement.getLong(lastChangedDateIndex))
                if (lastChangedDate == null) {
                    throw IllegalStateException("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
                }
                history.lastChangedDate = lastChangedDate
                // The query already excluded DELETING and NULL, so only other stored restState
                // values reach this converter.
                history.restState = converters.restStateFromString(if (statement.isNull(restStateIndex)) null else statement.getText(restStateIndex))
                // The entity is assigned only after every field is set, so a throw midway never
                // leaves a half-filled result in driverHistory.
                driverHistory = history
            }
            // Returned inside try, so the finally still closes the statement before the caller
            // gets the value.
            return driverHistory
        } finally {
            // Closes the statement in all three cases: a row was found, none was found, or the
            // mapping threw.
            statement.close()
        }
    }

    /**
     * Returns every matching row as an ArrayList<DriverHistory>, newest eventTime first. No
     * matches give an empty list, never null. Each row is mapped exactly as in
     * loadLatestPowerEvent, including the IllegalStateException on required values, so one bad row
     * discards the rows already read.
     */
    private fun loadInactiveChangeRequested(userServerId: Long, connection: SQLiteConnection): Any? {
        // Selects a user's rows whose recordStatus equals InactiveChangeRequested, excluding
        // soft-deleted rows and rows whose restState is DELETING or NULL. There is no LIMIT and no
        // validEndTime condition, so closed rows are included and the list grows with the number
        // of matches.
        val statement: SQLiteStatement = connection.prepare("\n        SELECT * FROM DriverHistory\n        WHERE recordStatus = 'InactiveChangeRequested'\n        AND restState != 'DELETING'\n        AND userServerId = ?\n        AND deletedAt IS NULL\n        ORDER BY eventTime DESC\n    ")
        try {
            // The single placeholder binds to userServerId; for example, id 9 returns only rows
            // whose userServerId is 9.
            statement.bindLong(1, userServerId)
            // Indexes are resolved once here and reused for every row the loop reads, so the
            // per-row work is only reading and converting.
            val autoEventEndTimestampIndex = getColumnIndexOrThrow(statement, "autoEventEndTimestamp")
            val canAdlHoursWorkShiftStartIndex = getColumnIndexOrThrow(statement, "canAdlHoursWorkShiftStart")
            val canAdlHoursWorkShiftEndIndex = getColumnIndexOrThrow(statement, "canAdlHoursWorkShiftEnd")
            val canAdlHoursDrivingIndex = getColumnIndexOrThrow(statement, "canAdlHoursDriving")
            val canAdlHoursOffDutyIndex = getColumnIndexOrThrow(statement, "canAdlHoursOffDuty")
            val canAdlHoursOnDutyIndex = getColumnIndexOrThrow(statement, "canAdlHoursOnDuty")
            val canAdlHoursSleeperIndex = getColumnIndexOrThrow(statement, "canAdlHoursSleeper")
            val canOffDutyTimeDeferredIndex = getColumnIndexOrThrow(statement, "canOffDutyTimeDeferred")
            val certificationCountIndex = getColumnIndexOrThrow(statement, "certificationCount")
            val certificationDateIndex = getColumnIndexOrThrow(statement, "certificationDate")
            val changeRequestedByIndex = getColumnIndexOrThrow(statement, "changeRequestedBy")
            val changeRequestedByNameIndex = getColumnIndexOrThrow(statement, "changeRequestedByName")
            val coDriverUserIdsIndex = getColumnIndexOrThrow(statement, "coDriverUserIds")
            val coDriverUsernamesIndex = getColumnIndexOrThrow(statement, "coDriverUsernames")
            val dataCheckIndex = getColumnIndexOrThrow(statement, "dataCheck")
            val diagnosticIndicatorIndex = getColumnIndexOrThrow(statement, "isDiagnosticIndicator")
            val distanceLastGpsKmIndex = getColumnIndexOrThrow(statement, "distanceLastGpsKm")
            val engineHoursIndex = getColumnIndexOrThrow(statement, "engineHours")
            val editReasonIndex = getColumnIndexOrThrow(statement, "editReason")
            val editTimeIndex = getColumnIndexOrThrow(statement, "editTime")
            val eventSequenceIdentifierIndex = getColumnIndexOrThrow(statement, "eventSequenceIdentifier")
            val eventTimeIndex = getColumnIndexOrThrow(statement, "eventTime")
            val eventTypeIndex = getColumnIndexOrThrow(statement, "eventType")
            val eventTypeSpecificDataIndex = getColumnIndexOrThrow(statement, "eventTypeSpecificData")
            val gpsSourceIndex = getColumnIndexOrThrow(statement, "gpsSource")
            val locationIndex = getColumnIndexOrThrow(statement, "location")
            val latitudeIndex = getColumnIndexOrThrow(statement, "latitude")
            val longitudeIndex = getColumnIndexOrThrow(statement, "longitude")
            val malfunctionIndicatorIndex = getColumnIndexOrThrow(statement, "isMalfunctionIndicator")
            val noteIndex = getColumnIndexOrThrow(statement, "note")
            val note2Index = getColumnIndexOrThrow(statement, "note2")
            val odometerKmIndex = getColumnIndexOrThrow(statement, "odometerKm")
            val odometerSourceIndex = getColumnIndexOrThrow(statement, "odometerSource")
            val recordOriginIndex = getColumnIndexOrThrow(statement, "recordOrigin")
            val recordStatusIndex = getColumnIndexOrThrow(statement, "recordStatus")
            val rejectionReasonIndex = getColumnIndexOrThrow(statement, "rejectionReason")
            val regulationModeIndex = getColumnIndexOrThrow(statement, "regulationMode")
            val relatedUuidIndex = getColumnIndexOrThrow(statement, "relatedUuid")
            val shippingDocsManifestNoIndex = getColumnIndexOrThrow(statement, "shippingDocsManifestNo")
            val speedKphIndex = getColumnIndexOrThrow(statement, "speedKph")
            val stateIndex = getColumnIndexOrThrow(statement, "state")
            val trailerNumbersIndex = getColumnIndexOrThrow(statement, "trailerNumbers")
            val userServerIdIndex = getColumnIndexOrThrow(statement, "userServerId")
            val usernameIndex = getColumnIndexOrThrow(statement, "username")
            val vehicleAssetIdIndex = getColumnIndexOrThrow(statement, "vehicleAssetId")
            val vinIndex = getColumnIndexOrThrow(statement, "vin")
            val deletedAtIndex = getColumnIndexOrThrow(statement, "deletedAt")
            val driverEditIndex = getColumnIndexOrThrow(statement, "isDriverEdit")
            val modifiedAtIndex = getColumnIndexOrThrow(statement, "modifiedAt")
            val uuidIndex = getColumnIndexOrThrow(statement, "uuid")
            val validBeginTimeIndex = getColumnIndexOrThrow(statement, "validBeginTime")
            val validEndTimeIndex = getColumnIndexOrThrow(statement, "validEndTime")
            val rejectedByUserServerIdsIndex = getColumnIndexOrThrow(statement, "rejectedByUserServerIds")
            val idIndex = getColumnIndexOrThrow(statement, "_id")
            val versionNumIndex = getColumnIndexOrThrow(statement, "versionNum")
            val serverIdIndex = getColumnIndexOrThrow(statement, "serverId")
            val lastChangedDateIndex = getColumnIndexOrThrow(statement, "lastChangedDate")
            val restStateIndex = getColumnIndexOrThrow(statement, "restState")
            // Rows are appended in the order step returns them, which is the ORDER BY order.
            val list = ArrayList<DriverHistory>()
            // Each call to step advances one row and returns false after the last, ending the
            // loop. With zero matches the body never runs.
            while (statement.step()) {
                // A new entity is created per row, so the list holds distinct objects.
                val history = DriverHistory()
                // The DAO's converters are read once per row, so decoding matches the single-row
                // query above.
                val converters: Converters = dao.__converters
                history.autoEventEndTimestamp = converters.dateTimeFromTimestamp(if (statement.isNull(autoEventEndTimestampIndex)) null else statement.getLong(autoEventEndTimestampIndex))
                history.canAdlHoursWorkShiftStart = converters.dateTimeFromTimestamp(if (statement.isNull(canAdlHoursWorkShiftStartIndex)) null else statement.getLong(canAdlHoursWorkShiftStartIndex))
                history.canAdlHoursWorkShiftEnd = converters.dateTimeFromTimestamp(if (statement.isNull(canAdlHoursWorkShiftEndIndex)) null else statement.getLong(canAdlHoursWorkShiftEndIndex))
                history.canAdlHoursDriving = converters.durationFromString(if (statement.isNull(canAdlHoursDrivingIndex)) null else statement.getLong(canAdlHoursDrivingIndex))
                history.canAdlHoursOffDuty = converters.durationFromString(if (statement.isNull(canAdlHoursOffDutyIndex)) null else statement.getLong(canAdlHoursOffDutyIndex))
                history.canAdlHoursOnDuty = converters.durationFromString(if (statement.isNull(canAdlHoursOnDutyIndex)) null else statement.getLong(canAdlHoursOnDutyIndex))
                history.canAdlHoursSleeper = converters.durationFromString(if (statement.isNull(canAdlHoursSleeperIndex)) null else statement.getLong(canAdlHoursSleeperIndex))
                // Required duration, with the same rule as the single-row read: a null result
                // aborts the whole list.
                val canOffDutyTimeDeferred: KotlinxDuration? = converters.durationFromString(if (statement.isNull(canOffDutyTimeDeferredIndex)) null else statement.getLong(canOffDutyTimeDeferredIndex))
                if (canOffDutyTimeDeferred == null) {
                    throw IllegalStateException("Expected NON-NULL 'com.solnonia.hosrules.time.RDuration', but it was NULL.")
                }
                history.canOffDutyTimeDeferred = canOffDutyTimeDeferred
                // The same low-32-bit truncation applies as in the single-row read.
                history.certificationCount = statement.getLong(certificationCountIndex).toInt()
                history.certificationDate = converters.localDateFromString(if (statement.isNull(certificationDateIndex)) null else statement.getText(certificationDateIndex))
                history.changeRequestedBy = statement.getLong(changeRequestedByIndex)
                history.changeRequestedByName = if (statement.isNull(changeRequestedByNameIndex)) null else statement.getText(changeRequestedByNameIndex)
                history.coDriverUserIds = converters.longListFromString(if (statement.isNull(coDriverUserIdsIndex)) null else statement.getText(coDriverUserIdsIndex))
                history.coDriverUsernames = converters.stringListFromString(if (statement.isNull(coDriverUsernamesIndex)) null else statement.getText(coDriverUsernamesIndex))
                history.dataCheck = statement.getLong(dataCheckIndex).toInt()
                // Only a low-32-bit value of 1 yields true, as with the other flag columns.
                history.isDiagnosticIndicator = statement.getLong(diagnosticIndicatorIndex).toInt() == 1
                history.distanceLastGpsKm = statement.getDouble(distanceLastGpsKmIndex)
                val engineHours: KotlinxDuration? = converters.durationFromString(if (statement.isNull(engineHoursIndex)) null else statement.getLong(engineHoursIndex))
                if (engineHours == null) {
                    throw IllegalStateException("Expected NON-NULL 'com.solnonia.hosrules.time.RDuration', but it was NULL.")
                }
                history.engineHours = engineHours
                history.editReason = statement.getText(editReasonIndex)
                history.editTime = converters.dateTimeFromTimestamp(if (statement.isNull(editTimeIndex)) null else statement.getLong(editTimeIndex))
                history.eventSequenceIdentifier = if (statement.isNull(eventSequenceIdentifierIndex)) null else statement.getLong(eventSequenceIdentifierIndex)
                // eventTime is required here as well, and the list is ordered by it.
                val eventTime: KotlinxDateTime? = converters.dateTimeFromTimestamp(if (statement.isNull(eventTimeIndex)) null else statement.getLong(eventTimeIndex))
                if (eventTime == null) {
                    throw IllegalStateException("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
                }
                history.eventTime = eventTime
                // Unlike the power-event query, this one does not filter on eventType. Any stored
                // eventType text may arrive here, and it must map to an REventType or the read
                // throws.
                val eventTypeFrom: REventType? = getEventTypeFrom(statement.getText(eventTypeIndex))
                if (eventTypeFrom == null) {
                    throw IllegalStateException("Expected NON-NULL 'com.solnonia.hosrules.model.REventType', but it was NULL.")
                }
                history.eventType = eventTypeFrom
                history.eventTypeSpecificData = statement.getText(eventTypeSpecificDataIndex)
                history.gpsSource = converters.gpsSourceFromString(if (statement.isNull(gpsSourceIndex)) null else statement.getText(gpsSourceIndex))
                history.location = statement.getText(locationIndex)
                history.latitude = statement.getDouble(latitudeIndex)
                history.longitude = statement.getDouble(longitudeIndex)
                history.isMalfunctionIndicator = statement.getLong(malfunctionIndicatorIndex).toInt() == 1
                history.note = statement.getText(noteIndex)
                history.note2 = converters.stringListFromString(if (statement.isNull(note2Index)) null else statement.getText(note2Index))
                history.odometerKm = statement.getDouble(odometerKmIndex)
                history.odometerSource = converters.odometerSourceFromString(if (statement.isNull(odometerSourceIndex)) null else statement.getText(odometerSourceIndex))
                history.recordOrigin = converters.recordOriginFromString(if (statement.isNull(recordOriginIndex)) null else statement.getText(recordOriginIndex))
                // Every row here was selected with recordStatus InactiveChangeRequested, so in
                // this method the converter always receives that text.
                history.recordStatus = converters.recordStatusFromString(if (statement.isNull(recordStatusIndex)) null else statement.getText(recordStatusIndex))
                history.rejectionReason = if (statement.isNull(rejectionReasonIndex)) null else statement.getText(rejectionReasonIndex)
                history.regulationMode = converters.regulationModeFromString(if (statement.isNull(regulationModeIndex)) null else statement.getText(regulationModeIndex))
                history.relatedUuid = converters.uuidFromString(if (statement.isNull(relatedUuidIndex)) null else statement.getText(relatedUuidIndex))
                history.shippingDocsManifestNo = if (statement.isNull(shippingDocsManifestNoIndex)) null else statement.getText(shippingDocsManifestNoIndex)
                history.speedKph = statement.getDouble(speedKphIndex)
                history.state = converters.stateFromString(if (statement.isNull(stateIndex)) null else statement.getText(stateIndex))
                history.trailerNumbers = if (statement.isNull(trailerNumbersIndex)) null else statement.getText(trailerNumbersIndex)
                // Always equals the bound id, since the WHERE clause filters on it.
                history.userServerId = statement.getLong(userServerIdIndex)
                history.username = statement.getText(usernameIndex)
                // Unlike the power-event query, vehicleAssetId is not filtered here, so it may be
                // NULL and become null.
                history.vehicleAssetId = if (statement.isNull(vehicleAssetIdIndex)) null else statement.getLong(vehicleAssetIdIndex)
                history.vin = statement.getText(vinIndex)
                history.deletedAt = converters.dateTimeFromTimestamp(if (statement.isNull(deletedAtIndex)) null else statement.getLong(deletedAtIndex))
                history.isDriverEdit = statement.getLong(driverEditIndex).toInt() == 1
                history.modifiedAt = converters.dateTimeFromTimestamp(if (statement.isNull(modifiedAtIndex)) null else statement.getLong(modifiedAtIndex))
                history.uuid = converters.uuidFromString(if (statement.isNull(uuidIndex)) null else statement.getText(uuidIndex))
                val validBeginTime: KotlinxDateTime? = converters.dateTimeFromTimestamp(if (statement.isNull(validBeginTimeIndex)) null else statement.getLong(validBeginTimeIndex))
                if (validBeginTime == null) {
                    throw IllegalStateException("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
                }
                history.validBeginTime = validBeginTime
                history.validEndTime = converters.dateTimeFromTimestamp(if (statement.isNull(validEndTimeIndex)) null else statement.getLong(validEndTimeIndex))
                history.rejectedByUserServerIds = converters.longSetFromString(if (statement.isNull(rejectedByUserServerIdsIndex)) null else statement.getText(rejectedByUserServerIdsIndex))
                // The row key and version are read as plain longs.
                history.id = statement.getLong(idIndex)
                history.versionNum = statement.getLong(versionNumIndex)
                history.serverId = if (statement.isNull(serverIdIndex)) null else statement.getLong(serverIdIndex)
                // This is the last required value; if it converts, the row is complete apart from
                // restState.
                val lastChangedDate: KotlinxDateTime? = converters.dateTimeFromTimestamp(if (statement.isNull(lastChangedDateIndex)) null else statement.getLong(lastChangedDateIndex))
                if (lastChangedDate == null) {
                    throw IllegalStateException("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
                }
                history.lastChangedDate = lastChangedDate
                history.restState = converters.restStateFromString(if (statement.isNull(restStateIndex)) null else statement.getText(restStateIndex))
                // A row is added only after all its fields are set. If a later row throws, the
                // whole call fails and this list is never returned.
                list.add(history)
            }
            // Returned from inside try; the finally closes the statement first.
            return list
        } finally {
            // Closing in finally releases the prepared statement whether the loop finished or
            // threw.
            statement.close()
        }
    }

    // Dispatches on kind: 0 and 1 run the queries above, 2 and others delegate to the DAO.
    override fun invoke(p0: Any?): Any? {
        // p0 is cast inside each branch, so a wrong argument type fails with ClassCastException
        // only after the branch is chosen. The connection is passed on and never closed here.
        return when (kind) {
            // For example, kind 0 with id 42 returns the latest open power event for vehicle asset
            // 42, or null.
            0 -> loadLatestPowerEvent(id, p0 as SQLiteConnection)
            // Here id is used as a user server id, and the result is a possibly empty list.
            1 -> loadInactiveChangeRequested(id, p0 as SQLiteConnection)
            // The static helpers take the DAO explicitly because this object holds it only as a
            // field. Kind values such as 3 or -1 fall through to the else branch, so an unknown
            // kind raises no error.
            2 -> DriverHistoryDao_Impl.getDriverHistoryAtTimeQuery(dao, id, p0 as SQLiteConnection)
            else -> DriverHistoryDao_Impl.getDatesContainingInsertedOrUpdatedRecordsQuery(dao, id, p0 as SQLiteConnection)
        }
    }
}
