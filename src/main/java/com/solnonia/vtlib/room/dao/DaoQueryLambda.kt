/*
 * Runs one prepared SQLite query on a SQLiteConnection and turns every result row into a model
 * object, choosing between two row layouts by classId. An instance is built with the SQL, its text
 * arguments, one extra long parameter and that parameter's position, and is then invoked as a
 * function with the connection. This lets it be passed anywhere a (SQLiteConnection) -> Any block
 * is expected. Each branch prepares the statement, binds parameters, resolves column positions by
 * name once, walks the rows with step(), converts columns through Converters and related helpers,
 * and closes the statement in a finally block. The result is an ArrayList typed as Any, so callers
 * must cast it to the list type that matches the classId they passed.
 */
package com.solnonia.vtlib.room.dao

import androidx.room.util.getColumnIndexOrThrow

import androidx.sqlite.SQLiteConnection

import com.solnonia.hosrules.model.CanOffDutyDeferDay
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RTimeZone
import com.solnonia.vtlib.room.converters.Converters
import com.solnonia.vtlib.util.EnumUtils

import java.util.UUID


/**
 * Runs a query on the connection and maps its rows: classId 0 reads DriverDaily rows,
 * any other classId reads EldMalfunction rows.
 */
class DaoQueryLambda(
    val sql: String,
    val args: List<String>,
    val index: Int,
    val value: Long,
    val dao: AbstractModelDao,
    val classId: Int
) : (SQLiteConnection) -> Any {
    /**
     * invoke prepares sql as given, binds args as text in order, binds value as a long at
     * placeholder index + 1, and lets classId pick the row mapping. Every row is stepped before
     * returning, so the whole result set is held in memory as one list. An exception from a
     * converter or a failed non-null check propagates out of invoke, and no partial list is
     * returned.
     */
    override fun invoke(connection: SQLiteConnection): Any {
        // Only classId 0 selects the DriverDaily mapping. Every other value, including negative
        // ones, falls to the else branch, so an unexpected classId is not rejected here; it fails
        // in getColumnIndexOrThrow only if the query lacks the malfunction columns.
        when (classId) {
            0 -> {
                // The statement is prepared before the try, so if prepare throws there is nothing
                // to close. Once the statement exists, the finally block closes it on every exit
                // path, including the error() calls inside the row loop.
                val _stmt = connection.prepare(sql)
                try {
                    // Inside this lambda, index and value are the element position and text, and
                    // they shadow the constructor properties. SQLite placeholders are 1-based, so
                    // element 0 goes to placeholder 1; with args ["A", "B"] the two texts fill
                    // placeholders 1 and 2.
                    args.forEachIndexed { index, value ->
                        _stmt.bindText(index + 1, value)
                    }
                    // Here index and value are the constructor properties again. The caller
                    // chooses index so that index + 1 names the long's placeholder; with two text
                    // args and index 2, the long lands at placeholder 3, after the texts.
                    _stmt.bindLong(index + 1, value)
                    // Every column position is looked up by name once, before stepping, so each
                    // row is read by integer position. getColumnIndexOrThrow throws if a name is
                    // absent from the result, which stops the query before any row is read. Only
                    // the column names matter, not their order in the SELECT.
                    val _columnIndexOfAndroidOsVersion = getColumnIndexOrThrow(_stmt, "androidOsVersion")
                    val _columnIndexOfAndroidSoftwareVersion = getColumnIndexOrThrow(_stmt, "androidSoftwareVersion")
                    val _columnIndexOfCanOffDutyDeferDay = getColumnIndexOrThrow(_stmt, "canOffDutyDeferDay")
                    val _columnIndexOfCanTotalPCDist = getColumnIndexOrThrow(_stmt, "canTotalPCDist")
                    val _columnIndexOfCanPCLimitReachedTs = getColumnIndexOrThrow(_stmt, "canPCLimitReachedTs")
                    val _columnIndexOfCargo = getColumnIndexOrThrow(_stmt, "cargo")
                    val _columnIndexOfCarrier = getColumnIndexOrThrow(_stmt, "carrier")
                    val _columnIndexOfCarrierDotNumber = getColumnIndexOrThrow(_stmt, "carrierDotNumber")
                    val _columnIndexOfCertified = getColumnIndexOrThrow(_stmt, "certified")
                    val _columnIndexOfCertifyTimestamp = getColumnIndexOrThrow(_stmt, "certifyTimestamp")
                    // Several stored column names differ from the item fields they fill:
                    // coDrivers, coDriverHistory, trailersAttached, trailerHistory, vehicleHistory
                    // and vehicleSelected feed fields ending in StringIds or StringId. Renaming a
                    // column means changing both the lookup string and the assignment below.
                    val _columnIndexOfCoDriversStringIds = getColumnIndexOrThrow(_stmt, "coDrivers")
                    val _columnIndexOfCoDriverHistoryStringIds = getColumnIndexOrThrow(_stmt, "coDriverHistory")
                    val _columnIndexOfCycleCan = getColumnIndexOrThrow(_stmt, "cycleCan")
                    val _columnIndexOfCycleMex = getColumnIndexOrThrow(_stmt, "cycleMex")
                    val _columnIndexOfCycleUsa = getColumnIndexOrThrow(_stmt, "cycleUsa")
                    val _columnIndexOfDriverFullName = getColumnIndexOrThrow(_stmt, "driverFullName")
                    val _columnIndexOfExceptions = getColumnIndexOrThrow(_stmt, "exceptions")
                    val _columnIndexOfExceptionRemarks = getColumnIndexOrThrow(_stmt, "exceptionRemarks")
                    val _columnIndexOfHomeTerminalAddress = getColumnIndexOrThrow(_stmt, "homeTerminalAddress")
                    val _columnIndexOfHomeTerminalTimeZone = getColumnIndexOrThrow(_stmt, "homeTerminalTimeZone")
                    val _columnIndexOfIosOsVersion = getColumnIndexOrThrow(_stmt, "iosOsVersion")
                    val _columnIndexOfIosSoftwareVersion = getColumnIndexOrThrow(_stmt, "iosSoftwareVersion")
                    val _columnIndexOfLogDate = getColumnIndexOrThrow(_stmt, "logDate")
                    val _columnIndexOfMainOfficeAddress = getColumnIndexOrThrow(_stmt, "mainOfficeAddress")
                    val _columnIndexOfManualLog = getColumnIndexOrThrow(_stmt, "manualLog")
                    val _columnIndexOfOperatingZone = getColumnIndexOrThrow(_stmt, "operatingZone")
                    val _columnIndexOfPdfToken = getColumnIndexOrThrow(_stmt, "pdfToken")
                    val _columnIndexOfShippingDocsManifest = getColumnIndexOrThrow(_stmt, "shippingDocsManifest")
                    val _columnIndexOfShippingDocsShipperCommodity = getColumnIndexOrThrow(_stmt, "shippingDocsShipperCommodity")
                    val _columnIndexOfStartTimeOfDay = getColumnIndexOrThrow(_stmt, "startTimeOfDay")
                    val _columnIndexOfTrailersAttachedStringIds = getColumnIndexOrThrow(_stmt, "trailersAttached")
                    val _columnIndexOfTrailerHistoryStringIds = getColumnIndexOrThrow(_stmt, "trailerHistory")
                    val _columnIndexOfVehicleHistoryStringIds = getColumnIndexOrThrow(_stmt, "vehicleHistory")
                    val _columnIndexOfVehicleStringId = getColumnIndexOrThrow(_stmt, "vehicleSelected")
                    val _columnIndexOfUseGpsOdometer = getColumnIndexOrThrow(_stmt, "useGpsOdometer")
                    val _columnIndexOfUsername = getColumnIndexOrThrow(_stmt, "username")
                    val _columnIndexOfUserServerId = getColumnIndexOrThrow(_stmt, "userServerId")
                    val _columnIndexOfTotalDrivingHours = getColumnIndexOrThrow(_stmt, "totalDrivingHours")
                    val _columnIndexOfTotalOffDutyHours = getColumnIndexOrThrow(_stmt, "totalOffDutyHours")
                    val _columnIndexOfTotalOnDutyNDHours = getColumnIndexOrThrow(_stmt, "totalOnDutyNDHours")
                    val _columnIndexOfTotalSleeperHours = getColumnIndexOrThrow(_stmt, "totalSleeperHours")
                    val _columnIndexOfTotalWaitingAtWellSiteHours = getColumnIndexOrThrow(_stmt, "totalWaitingAtWellSiteHours")
                    // The identity and sync columns _id, versionNum, serverId, lastChangedDate and
                    // restState are resolved last. The else branch reads them the same way.
                    val _columnIndexOfId = getColumnIndexOrThrow(_stmt, "_id")
                    val _columnIndexOfVersionNum = getColumnIndexOrThrow(_stmt, "versionNum")
                    val _columnIndexOfServerId = getColumnIndexOrThrow(_stmt, "serverId")
                    val _columnIndexOfLastChangedDate = getColumnIndexOrThrow(_stmt, "lastChangedDate")
                    val _columnIndexOfRestState = getColumnIndexOrThrow(_stmt, "restState")
                    // Rows are appended in the order step() returns them, so any ordering comes
                    // only from the SQL. A query that matches no rows yields an empty list, never
                    // null.
                    val _result = ArrayList<com.solnonia.vtlib.model.impl.DriverDaily>()
                    while (_stmt.step()) {
                        // The item is made with its no-argument constructor and then filled field
                        // by field. Any field not assigned below keeps whatever value that
                        // constructor gives it.
                        val _item = com.solnonia.vtlib.model.impl.DriverDaily()
                        // Nullable text columns follow one pattern: isNull is checked first, and
                        // getText is called only when a value is present, so SQL NULL reaches the
                        // model as Kotlin null.
                        val _tmpAndroidOsVersion: String?
                        if (_stmt.isNull(_columnIndexOfAndroidOsVersion)) {
                            _tmpAndroidOsVersion = null
                        } else {
                            _tmpAndroidOsVersion = _stmt.getText(_columnIndexOfAndroidOsVersion)
                        }
                        _item.androidOsVersion = _tmpAndroidOsVersion
                        val _tmpAndroidSoftwareVersion: String?
                        if (_stmt.isNull(_columnIndexOfAndroidSoftwareVersion)) {
                            _tmpAndroidSoftwareVersion = null
                        } else {
                            _tmpAndroidSoftwareVersion = _stmt.getText(_columnIndexOfAndroidSoftwareVersion)
                        }
                        _item.androidSoftwareVersion = _tmpAndroidSoftwareVersion
                        val _tmp: String?
                        if (_stmt.isNull(_columnIndexOfCanOffDutyDeferDay)) {
                            _tmp = null
                        } else {
                            _tmp = _stmt.getText(_columnIndexOfCanOffDutyDeferDay)
                        }
                        // EnumUtils.getEnum receives the stored text together with
                        // CanOffDutyDeferDay.None as its fallback argument. The result is cast to
                        // the nullable type and checked, so a null from getEnum ends the whole
                        // query with an IllegalStateException rather than storing null.
                        val _tmpCanOffDutyDeferDay = EnumUtils.getEnum(CanOffDutyDeferDay::class.java, _tmp, CanOffDutyDeferDay.None) as CanOffDutyDeferDay?
                        if (_tmpCanOffDutyDeferDay == null) {
                            error("Expected NON-NULL 'com.solnonia.hosrules.model.CanOffDutyDeferDay', but it was NULL.")
                        }
                        _item.canOffDutyDeferDay = _tmpCanOffDutyDeferDay
                        // canTotalPCDist is read with getDouble and no isNull check, so the column
                        // is treated as always holding a number.
                        _item.canTotalPCDist = _stmt.getDouble(_columnIndexOfCanTotalPCDist)
                        val _tmp_1: Long?
                        if (_stmt.isNull(_columnIndexOfCanPCLimitReachedTs)) {
                            _tmp_1 = null
                        } else {
                            _tmp_1 = _stmt.getLong(_columnIndexOfCanPCLimitReachedTs)
                        }
                        // Timestamps are stored as longs and converted by
                        // Converters.dateTimeFromTimestamp. For canPCLimitReachedTs the
                        // converter's result is assigned without a null check, unlike
                        // lastChangedDate further down, which must be non-null.
                        _item.canPCLimitReachedTs = Converters.dateTimeFromTimestamp(_tmp_1)
                        val _tmp_2: String?
                        if (_stmt.isNull(_columnIndexOfCargo)) {
                            _tmp_2 = null
                        } else {
                            _tmp_2 = _stmt.getText(_columnIndexOfCargo)
                        }
                        // cargo, cycleCan, cycleMex, cycleUsa, logDate, startTimeOfDay and
                        // operatingZone each go through a Converters function and then a non-null
                        // check. If the converter returns null for the value read, error() ends
                        // the query with a message naming the expected type.
                        val _tmpCargo = Converters.cargoFromString(_tmp_2)
                        if (_tmpCargo == null) {
                            error("Expected NON-NULL 'com.solnonia.hosrules.model.RCargo', but it was NULL.")
                        }
                        _item.cargo = _tmpCargo
                        // Required text columns such as carrier are read straight with getText and
                        // no isNull check, so the schema is expected to keep them NOT NULL.
                        val _tmpCarrier: String
                        _tmpCarrier = _stmt.getText(_columnIndexOfCarrier)
                        _item.carrier = _tmpCarrier
                        val _tmpCarrierDotNumber: String
                        _tmpCarrierDotNumber = _stmt.getText(_columnIndexOfCarrierDotNumber)
                        _item.carrierDotNumber = _tmpCarrierDotNumber
                        // Booleans are stored as integers, and only a stored value of exactly 1
                        // becomes true. A stored 0, 2 or -1 all become false.
                        _item.certified = _stmt.getLong(_columnIndexOfCertified).toInt() == 1
                        val _tmp_3: Long?
                        if (_stmt.isNull(_columnIndexOfCertifyTimestamp)) {
                            _tmp_3 = null
                        } else {
                            _tmp_3 = _stmt.getLong(_columnIndexOfCertifyTimestamp)
                        }
                        _item.certifyTimestamp = Converters.dateTimeFromTimestamp(_tmp_3)
                        val _tmpCoDriversStringIds: String
                        _tmpCoDriversStringIds = _stmt.getText(_columnIndexOfCoDriversStringIds)
                        // The co-driver ids are kept as the raw stored text; nothing here splits
                        // or parses them.
                        _item.coDriversStringIds = _tmpCoDriversStringIds
                        val _tmpCoDriverHistoryStringIds: String
                        _tmpCoDriverHistoryStringIds = _stmt.getText(_columnIndexOfCoDriverHistoryStringIds)
                        _item.coDriverHistoryStringIds = _tmpCoDriverHistoryStringIds
                        val _tmp_4: String?
                        if (_stmt.isNull(_columnIndexOfCycleCan)) {
                            _tmp_4 = null
                        } else {
                            _tmp_4 = _stmt.getText(_columnIndexOfCycleCan)
                        }
                        // The one converter cycleFromString serves cycleCan, cycleMex and
                        // cycleUsa. All three checks share the same error text, so the message
                        // alone does not say which of the three columns failed.
                        val _tmpCycleCan = Converters.cycleFromString(_tmp_4)
                        if (_tmpCycleCan == null) {
                            error("Expected NON-NULL 'com.solnonia.hosrules.model.RCycle', but it was NULL.")
                        }
                        _item.cycleCan = _tmpCycleCan
                        val _tmp_5: String?
                        if (_stmt.isNull(_columnIndexOfCycleMex)) {
                            _tmp_5 = null
                        } else {
                            _tmp_5 = _stmt.getText(_columnIndexOfCycleMex)
                        }
                        val _tmpCycleMex = Converters.cycleFromString(_tmp_5)
                        if (_tmpCycleMex == null) {
                            error("Expected NON-NULL 'com.solnonia.hosrules.model.RCycle', but it was NULL.")
                        }
                        _item.cycleMex = _tmpCycleMex
                        val _tmp_6: String?
                        if (_stmt.isNull(_columnIndexOfCycleUsa)) {
                            _tmp_6 = null
                        } else {
                            _tmp_6 = _stmt.getText(_columnIndexOfCycleUsa)
                        }
                        val _tmpCycleUsa = Converters.cycleFromString(_tmp_6)
                        if (_tmpCycleUsa == null) {
                            error("Expected NON-NULL 'com.solnonia.hosrules.model.RCycle', but it was NULL.")
                        }
                        _item.cycleUsa = _tmpCycleUsa
                        val _tmpDriverFullName: String
                        _tmpDriverFullName = _stmt.getText(_columnIndexOfDriverFullName)
                        _item.driverFullName = _tmpDriverFullName
                        val _tmp_7: String?
                        _tmp_7 = _stmt.getText(_columnIndexOfExceptions)
                        // exceptions is read with getText and no isNull check. The converter's
                        // result is assigned as is.
                        _item.exceptions = Converters.hosExceptionsFromString(_tmp_7)
                        val _tmpExceptionRemarks: String?
                        if (_stmt.isNull(_columnIndexOfExceptionRemarks)) {
                            _tmpExceptionRemarks = null
                        } else {
                            _tmpExceptionRemarks = _stmt.getText(_columnIndexOfExceptionRemarks)
                        }
                        _item.exceptionRemarks = _tmpExceptionRemarks
                        val _tmpHomeTerminalAddress: String
                        _tmpHomeTerminalAddress = _stmt.getText(_columnIndexOfHomeTerminalAddress)
                        _item.homeTerminalAddress = _tmpHomeTerminalAddress
                        val _tmp_8: String?
                        if (_stmt.isNull(_columnIndexOfHomeTerminalTimeZone)) {
                            _tmp_8 = null
                        } else {
                            _tmp_8 = _stmt.getText(_columnIndexOfHomeTerminalTimeZone)
                        }
                        // RTimeZone.of is called only when the text is present, so a NULL time
                        // zone column never reaches it. Tracing a NULL column: _tmp_8 is null,
                        // _tmpHomeTerminalTimeZone is null, and the check below ends the query.
                        val _tmpHomeTerminalTimeZone = if (_tmp_8 != null) RTimeZone.of(_tmp_8) else null
                        if (_tmpHomeTerminalTimeZone == null) {
                            error("Expected NON-NULL 'com.solnonia.hosrules.time.RTimeZone', but it was NULL.")
                        }
                        _item.homeTerminalTimeZone = _tmpHomeTerminalTimeZone
                        val _tmpIosOsVersion: String?
                        if (_stmt.isNull(_columnIndexOfIosOsVersion)) {
                            _tmpIosOsVersion = null
                        } else {
                            _tmpIosOsVersion = _stmt.getText(_columnIndexOfIosOsVersion)
                        }
                        _item.iosOsVersion = _tmpIosOsVersion
                        val _tmpIosSoftwareVersion: String?
                        if (_stmt.isNull(_columnIndexOfIosSoftwareVersion)) {
                            _tmpIosSoftwareVersion = null
                        } else {
                            _tmpIosSoftwareVersion = _stmt.getText(_columnIndexOfIosSoftwareVersion)
                        }
                        _item.iosSoftwareVersion = _tmpIosSoftwareVersion
                        val _tmp_9: String?
                        if (_stmt.isNull(_columnIndexOfLogDate)) {
                            _tmp_9 = null
                        } else {
                            _tmp_9 = _stmt.getText(_columnIndexOfLogDate)
                        }
                        // logDate is stored as text and becomes a date through
                        // Converters.localDateFromString. A null result is not allowed.
                        val _tmpLogDate = Converters.localDateFromString(_tmp_9)
                        if (_tmpLogDate == null) {
                            error("Expected NON-NULL 'com.solnonia.hosrules.time.RLocalDate', but it was NULL.")
                        }
                        _item.logDate = _tmpLogDate
                        val _tmpMainOfficeAddress: String
                        _tmpMainOfficeAddress = _stmt.getText(_columnIndexOfMainOfficeAddress)
                        _item.mainOfficeAddress = _tmpMainOfficeAddress
                        // manualLog uses the same rule as certified: only exactly 1 reads as true.
                        _item.manualLog = _stmt.getLong(_columnIndexOfManualLog).toInt() == 1
                        val _tmp_10: String?
                        _tmp_10 = _stmt.getText(_columnIndexOfOperatingZone)
                        // operatingZone is read without an isNull check, converted, and then
                        // required to be non-null.
                        val _tmpOperatingZone = Converters.operatingZoneFromString(_tmp_10)
                        if (_tmpOperatingZone == null) {
                            error("Expected NON-NULL 'com.solnonia.hosrules.model.ROperatingZone', but it was NULL.")
                        }
                        _item.operatingZone = _tmpOperatingZone
                        val _tmpPdfToken: String?
                        if (_stmt.isNull(_columnIndexOfPdfToken)) {
                            _tmpPdfToken = null
                        } else {
                            _tmpPdfToken = _stmt.getText(_columnIndexOfPdfToken)
                        }
                        _item.pdfToken = _tmpPdfToken
                        val _tmpShippingDocsManifest: String
                        _tmpShippingDocsManifest = _stmt.getText(_columnIndexOfShippingDocsManifest)
                        _item.shippingDocsManifest = _tmpShippingDocsManifest
                        val _tmpShippingDocsShipperCommodity: String
                        _tmpShippingDocsShipperCommodity = _stmt.getText(_columnIndexOfShippingDocsShipperCommodity)
                        _item.shippingDocsShipperCommodity = _tmpShippingDocsShipperCommodity
                        val _tmp_11: String?
                        if (_stmt.isNull(_columnIndexOfStartTimeOfDay)) {
                            _tmp_11 = null
                        } else {
                            _tmp_11 = _stmt.getText(_columnIndexOfStartTimeOfDay)
                        }
                        // startTimeOfDay is stored as text and converted with localTimeFromString.
                        // A null result ends the query.
                        val _tmpStartTimeOfDay = Converters.localTimeFromString(_tmp_11)
                        if (_tmpStartTimeOfDay == null) {
                            error("Expected NON-NULL 'com.solnonia.hosrules.time.RLocalTime', but it was NULL.")
                        }
                        _item.startTimeOfDay = _tmpStartTimeOfDay
                        val _tmpTrailersAttachedStringIds: String
                        _tmpTrailersAttachedStringIds = _stmt.getText(_columnIndexOfTrailersAttachedStringIds)
                        _item.trailersAttachedStringIds = _tmpTrailersAttachedStringIds
                        val _tmpTrailerHistoryStringIds: String
                        _tmpTrailerHistoryStringIds = _stmt.getText(_columnIndexOfTrailerHistoryStringIds)
                        _item.trailerHistoryStringIds = _tmpTrailerHistoryStringIds
                        val _tmpVehicleHistoryStringIds: String
                        _tmpVehicleHistoryStringIds = _stmt.getText(_columnIndexOfVehicleHistoryStringIds)
                        _item.vehicleHistoryStringIds = _tmpVehicleHistoryStringIds
                        val _tmpVehicleStringId: String
                        _tmpVehicleStringId = _stmt.getText(_columnIndexOfVehicleStringId)
                        _item.vehicleStringId = _tmpVehicleStringId
                        // useGpsOdometer follows the same rule: only a stored 1 becomes true.
                        _item.useGpsOdometer = _stmt.getLong(_columnIndexOfUseGpsOdometer).toInt() == 1
                        val _tmpUsername: String
                        _tmpUsername = _stmt.getText(_columnIndexOfUsername)
                        _item.username = _tmpUsername
                        val _tmpUserServerId: Long
                        // userServerId is read with getLong and no null check, so the column is
                        // treated as always present.
                        _tmpUserServerId = _stmt.getLong(_columnIndexOfUserServerId)
                        _item.userServerId = _tmpUserServerId
                        val _tmp_12: Long?
                        if (_stmt.isNull(_columnIndexOfTotalDrivingHours)) {
                            _tmp_12 = null
                        } else {
                            _tmp_12 = _stmt.getLong(_columnIndexOfTotalDrivingHours)
                        }
                        // The five total*Hours columns hold longs that are passed to
                        // Converters.durationFromString. Their results are assigned without a null
                        // check, so these fields take whatever the converter returns, including
                        // for a NULL column.
                        _item.totalDrivingHours = Converters.durationFromString(_tmp_12)
                        val _tmp_13: Long?
                        if (_stmt.isNull(_columnIndexOfTotalOffDutyHours)) {
                            _tmp_13 = null
                        } else {
                            _tmp_13 = _stmt.getLong(_columnIndexOfTotalOffDutyHours)
                        }
                        _item.totalOffDutyHours = Converters.durationFromString(_tmp_13)
                        val _tmp_14: Long?
                        if (_stmt.isNull(_columnIndexOfTotalOnDutyNDHours)) {
                            _tmp_14 = null
                        } else {
                            _tmp_14 = _stmt.getLong(_columnIndexOfTotalOnDutyNDHours)
                        }
                        _item.totalOnDutyNDHours = Converters.durationFromString(_tmp_14)
                        val _tmp_15: Long?
                        if (_stmt.isNull(_columnIndexOfTotalSleeperHours)) {
                            _tmp_15 = null
                        } else {
                            _tmp_15 = _stmt.getLong(_columnIndexOfTotalSleeperHours)
                        }
                        _item.totalSleeperHours = Converters.durationFromString(_tmp_15)
                        val _tmp_16: Long?
                        if (_stmt.isNull(_columnIndexOfTotalWaitingAtWellSiteHours)) {
                            _tmp_16 = null
                        } else {
                            _tmp_16 = _stmt.getLong(_columnIndexOfTotalWaitingAtWellSiteHours)
                        }
                        _item.totalWaitingAtWellSiteHours = Converters.durationFromString(_tmp_16)
                        val _tmpId: Long
                        // _id and versionNum are read with getLong and no null check. serverId is
                        // checked, so a NULL server id stays null instead of becoming a number.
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
                        val _tmp_17: Long?
                        if (_stmt.isNull(_columnIndexOfLastChangedDate)) {
                            _tmp_17 = null
                        } else {
                            _tmp_17 = _stmt.getLong(_columnIndexOfLastChangedDate)
                        }
                        // lastChangedDate must convert to a non-null RDateTime. A row whose
                        // conversion yields null fails the entire query, not just that row.
                        val _tmpLastChangedDate = Converters.dateTimeFromTimestamp(_tmp_17)
                        if (_tmpLastChangedDate == null) {
                            error("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
                        }
                        _item.lastChangedDate = _tmpLastChangedDate
                        val _tmp_18: String?
                        if (_stmt.isNull(_columnIndexOfRestState)) {
                            _tmp_18 = null
                        } else {
                            _tmp_18 = _stmt.getText(_columnIndexOfRestState)
                        }
                        // The restState text goes to restStateFromString, and the result is
                        // assigned unchecked, so it may be null.
                        _item.restState = Converters.restStateFromString(_tmp_18)
                        _result.add(_item)
                    }
                    // Returning from inside try still runs the finally block, so the statement is
                    // closed after the list is complete and before the caller receives it.
                    return _result
                } finally {
                    _stmt.close()
                }
            }
            else -> {
                // The else branch repeats the same prepare and binding steps. A change to how
                // parameters are bound must be made in both branches.
                val _stmt = connection.prepare(sql)
                try {
                    args.forEachIndexed { index, value ->
                        _stmt.bindText(index + 1, value)
                    }
                    _stmt.bindLong(index + 1, value)
                    // Twelve columns are resolved here. Extra columns in the result are ignored,
                    // and any missing one throws before the first row is read.
                    val _columnIndexOfBeginTimestamp = getColumnIndexOrThrow(_stmt, "beginTimestamp")
                    val _columnIndexOfDescription = getColumnIndexOrThrow(_stmt, "description")
                    val _columnIndexOfDriverHistoryUUID = getColumnIndexOrThrow(_stmt, "driverHistoryUUID")
                    val _columnIndexOfEventType = getColumnIndexOrThrow(_stmt, "eventType")
                    val _columnIndexOfEndTimestamp = getColumnIndexOrThrow(_stmt, "endTimestamp")
                    val _columnIndexOfUserServerId = getColumnIndexOrThrow(_stmt, "userServerId")
                    val _columnIndexOfVehicleAssetId = getColumnIndexOrThrow(_stmt, "vehicleAssetId")
                    val _columnIndexOfId = getColumnIndexOrThrow(_stmt, "_id")
                    val _columnIndexOfVersionNum = getColumnIndexOrThrow(_stmt, "versionNum")
                    val _columnIndexOfServerId = getColumnIndexOrThrow(_stmt, "serverId")
                    val _columnIndexOfLastChangedDate = getColumnIndexOrThrow(_stmt, "lastChangedDate")
                    val _columnIndexOfRestState = getColumnIndexOrThrow(_stmt, "restState")
                    val _result = ArrayList<com.solnonia.vtlib.model.impl.EldMalfunction>()
                    while (_stmt.step()) {
                        // EldMalfunction is built through its constructor, so all seven
                        // constructor values are read before the object exists. id, versionNum,
                        // serverId, lastChangedDate and restState are set on it afterwards.
                        val _item: com.solnonia.vtlib.model.impl.EldMalfunction
                        val _tmp: Long?
                        if (_stmt.isNull(_columnIndexOfBeginTimestamp)) {
                            _tmp = null
                        } else {
                            _tmp = _stmt.getLong(_columnIndexOfBeginTimestamp)
                        }
                        // beginTimestamp is required, and a null conversion ends the query.
                        // endTimestamp below is allowed to stay null.
                        val _tmpBeginTimestamp: RDateTime? = Converters.dateTimeFromTimestamp(_tmp)
                        if (_tmpBeginTimestamp == null) {
                            error("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
                        }
                        val _tmpDescription: String
                        _tmpDescription = _stmt.getText(_columnIndexOfDescription)
                        // driverHistoryUUID is optional. Its text goes through
                        // Converters.uuidFromString, and the result is passed to the constructor
                        // unchecked.
                        val _tmpDriverHistoryUUID: UUID?
                        val _tmp_1: String?
                        if (_stmt.isNull(_columnIndexOfDriverHistoryUUID)) {
                            _tmp_1 = null
                        } else {
                            _tmp_1 = _stmt.getText(_columnIndexOfDriverHistoryUUID)
                        }
                        _tmpDriverHistoryUUID = Converters.uuidFromString(_tmp_1)
                        val _tmpEventType: REventType?
                        _tmpEventType = getEventTypeFrom(_stmt.getText(_columnIndexOfEventType))
                        if (_tmpEventType == null) {
                            error("Expected NON-NULL 'com.solnonia.hosrules.model.REventType', but it was NULL.")
                        }
                        val _tmpEndTimestamp: RDateTime?
                        val _tmp_2: Long?
                        if (_stmt.isNull(_columnIndexOfEndTimestamp)) {
                            _tmp_2 = null
                        } else {
                            _tmp_2 = _stmt.getLong(_columnIndexOfEndTimestamp)
                        }
                        // endTimestamp's converted value goes to the constructor with no null
                        // check, so an open-ended row keeps a null end.
                        _tmpEndTimestamp = Converters.dateTimeFromTimestamp(_tmp_2)
                        val _tmpUserServerId: Long
                        // userServerId is read without a null check. vehicleAssetId below is
                        // checked, so a NULL reaches the constructor as null.
                        _tmpUserServerId = _stmt.getLong(_columnIndexOfUserServerId)
                        val _tmpVehicleAssetId: Long?
                        if (_stmt.isNull(_columnIndexOfVehicleAssetId)) {
                            _tmpVehicleAssetId = null
                        } else {
                            _tmpVehicleAssetId = _stmt.getLong(_columnIndexOfVehicleAssetId)
                        }
                        // The arguments are positional in constructor order: begin, description,
                        // history UUID, event type, end, user server id, vehicle asset id.
                        // Reordering the constructor's parameters needs a matching change here.
                        // The begin timestamp and event type are already smart-cast to non-null by
                        // the error() checks above.
                        _item = com.solnonia.vtlib.model.impl.EldMalfunction(_tmpBeginTimestamp, _tmpDescription, _tmpDriverHistoryUUID, _tmpEventType, _tmpEndTimestamp,
                                _tmpUserServerId, _tmpVehicleAssetId)
                        val _tmpId: Long
                        // The shared fields are assigned after construction in the same way as in
                        // the DriverDaily branch.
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
                        val _tmp_3: Long?
                        if (_stmt.isNull(_columnIndexOfLastChangedDate)) {
                            _tmp_3 = null
                        } else {
                            _tmp_3 = _stmt.getLong(_columnIndexOfLastChangedDate)
                        }
                        // lastChangedDate must again convert to non-null, and a failure aborts the
                        // whole list.
                        val _tmpLastChangedDate = Converters.dateTimeFromTimestamp(_tmp_3)
                        if (_tmpLastChangedDate == null) {
                            error("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
                        }
                        _item.lastChangedDate = _tmpLastChangedDate
                        val _tmp_4: String?
                        if (_stmt.isNull(_columnIndexOfRestState)) {
                            _tmp_4 = null
                        } else {
                            _tmp_4 = _stmt.getText(_columnIndexOfRestState)
                        }
                        // restState is converted and assigned unchecked, matching the first
                        // branch.
                        _item.restState = Converters.restStateFromString(_tmp_4)
                        _result.add(_item)
                    }
                    // As in the first branch, the list is returned from inside try, and the
                    // finally block closes the statement.
                    return _result
                } finally {
                    _stmt.close()
                }
            }
        }
    }
}
