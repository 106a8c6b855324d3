/*
 * Reads DriverDaily rows on a given SQLite connection, or hands the connection to one of two DAO
 * helpers, depending on the `kind` value fixed at construction. `invoke` is the single entry
 * point. For kind 0, `selectByUserServerId` prepares a statement and binds the id. It then
 * resolves every column index once and maps each row into a new DriverDaily. Text and integer
 * columns go through Converters and EnumUtils, and a null result for any property that must be set
 * throws an IllegalStateException. The statement is closed in a finally block whether mapping
 * succeeds or fails.
 */
package com.solnonia.vtlib.room.dao

import androidx.room.util.getColumnIndexOrThrow

import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.solnonia.hosrules.model.CanOffDutyDeferDay
import com.solnonia.hosrules.model.RCargo
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.ROperatingZone
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.hosrules.time.RLocalTime
import com.solnonia.hosrules.time.RTimeZone
import com.solnonia.vtlib.model.impl.DriverDaily
import com.solnonia.vtlib.room.converters.Converters
import com.solnonia.vtlib.util.EnumUtils

/**
 * Runs one of the DAO's id-based statements on a connection; [kind] selects which one.
 */
class DriverDailyIdQuery(
    private val dao: DriverDailyDao_Impl,
    private val id: Long,
    private val kind: Int,
) : Function1<SQLiteConnection, Any?> {

    /**
     * Takes the id before the DAO and always sets kind to 0, so an instance built this way only
     * ever runs the userServerId select.
     */
    constructor(id: Long, dao: DriverDailyDao_Impl) : this(dao, id, 0)

    /**
     * The return type is Any? because the branches return different things: kind 0 yields a
     * List<DriverDaily>. Kind 1 and every other value, including negative ones, pass the DAO, id
     * and connection to the two DriverDailyDao_Impl helpers and return whatever they return.
     */
    override operator fun invoke(connection: SQLiteConnection): Any? {
        return when (kind) {
            0 -> selectByUserServerId(connection)
            1 -> DriverDailyDao_Impl.connectionBlockForId(dao, id, connection)
            else -> DriverDailyDao_Impl.secondConnectionBlockForId(dao, id, connection)
        }
    }

    /**
     * Returns an empty list when no row has this userServerId. The query has no ORDER BY, so the
     * list follows SQLite's row order.
     */
    private fun selectByUserServerId(connection: SQLiteConnection): List<DriverDaily> {
        // The statement is prepared outside the try, so if prepare throws there is no statement to
        // close.
        val _stmt: SQLiteStatement =
            connection.prepare("SELECT * FROM DriverDaily WHERE userServerId = ?")
        return try {
            // SQLite parameters are 1-based, so index 1 binds the single ? placeholder to id.
            _stmt.bindLong(1, id)
            // All column positions are looked up by name before the first step, so the column
            // order of SELECT * does not matter. If any named column is absent,
            // getColumnIndexOrThrow throws and no row is read.
            val _columnIndexOfAndroidOsVersion: Int =
                getColumnIndexOrThrow(_stmt, "androidOsVersion")
            val _columnIndexOfAndroidSoftwareVersion: Int =
                getColumnIndexOrThrow(_stmt, "androidSoftwareVersion")
            val _columnIndexOfCanOffDutyDeferDay: Int =
                getColumnIndexOrThrow(_stmt, "canOffDutyDeferDay")
            val _columnIndexOfCanTotalPCDist: Int = getColumnIndexOrThrow(_stmt, "canTotalPCDist")
            val _columnIndexOfCanPCLimitReachedTs: Int =
                getColumnIndexOrThrow(_stmt, "canPCLimitReachedTs")
            val _columnIndexOfCargo: Int = getColumnIndexOrThrow(_stmt, "cargo")
            val _columnIndexOfCarrier: Int = getColumnIndexOrThrow(_stmt, "carrier")
            val _columnIndexOfCarrierDotNumber: Int =
                getColumnIndexOrThrow(_stmt, "carrierDotNumber")
            val _columnIndexOfCertified: Int = getColumnIndexOrThrow(_stmt, "certified")
            val _columnIndexOfCertifyTimestamp: Int =
                getColumnIndexOrThrow(_stmt, "certifyTimestamp")
            val _columnIndexOfCoDriversStringIds: Int = getColumnIndexOrThrow(_stmt, "coDrivers")
            val _columnIndexOfCoDriverHistoryStringIds: Int =
                getColumnIndexOrThrow(_stmt, "coDriverHistory")
            val _columnIndexOfCycleCan: Int = getColumnIndexOrThrow(_stmt, "cycleCan")
            val _columnIndexOfCycleMex: Int = getColumnIndexOrThrow(_stmt, "cycleMex")
            val _columnIndexOfCycleUsa: Int = getColumnIndexOrThrow(_stmt, "cycleUsa")
            val _columnIndexOfDriverFullName: Int = getColumnIndexOrThrow(_stmt, "driverFullName")
            val _columnIndexOfExceptions: Int = getColumnIndexOrThrow(_stmt, "exceptions")
            val _columnIndexOfExceptionRemarks: Int =
                getColumnIndexOrThrow(_stmt, "exceptionRemarks")
            val _columnIndexOfHomeTerminalAddress: Int =
                getColumnIndexOrThrow(_stmt, "homeTerminalAddress")
            val _columnIndexOfHomeTerminalTimeZone: Int =
                getColumnIndexOrThrow(_stmt, "homeTerminalTimeZone")
            val _columnIndexOfIosOsVersion: Int = getColumnIndexOrThrow(_stmt, "iosOsVersion")
            val _columnIndexOfIosSoftwareVersion: Int =
                getColumnIndexOrThrow(_stmt, "iosSoftwareVersion")
            val _columnIndexOfLogDate: Int = getColumnIndexOrThrow(_stmt, "logDate")
            val _columnIndexOfMainOfficeAddress: Int =
                getColumnIndexOrThrow(_stmt, "mainOfficeAddress")
            val _columnIndexOfManualLog: Int = getColumnIndexOrThrow(_stmt, "manualLog")
            val _columnIndexOfOperatingZone: Int = getColumnIndexOrThrow(_stmt, "operatingZone")
            val _columnIndexOfPdfToken: Int = getColumnIndexOrThrow(_stmt, "pdfToken")
            val _columnIndexOfShippingDocsManifest: Int =
                getColumnIndexOrThrow(_stmt, "shippingDocsManifest")
            val _columnIndexOfShippingDocsShipperCommodity: Int =
                getColumnIndexOrThrow(_stmt, "shippingDocsShipperCommodity")
            val _columnIndexOfStartTimeOfDay: Int = getColumnIndexOrThrow(_stmt, "startTimeOfDay")
            val _columnIndexOfTrailersAttachedStringIds: Int =
                getColumnIndexOrThrow(_stmt, "trailersAttached")
            val _columnIndexOfTrailerHistoryStringIds: Int =
                getColumnIndexOrThrow(_stmt, "trailerHistory")
            val _columnIndexOfVehicleHistoryStringIds: Int =
                getColumnIndexOrThrow(_stmt, "vehicleHistory")
            val _columnIndexOfVehicleStringId: Int = getColumnIndexOrThrow(_stmt, "vehicleSelected")
            val _columnIndexOfUseGpsOdometer: Int = getColumnIndexOrThrow(_stmt, "useGpsOdometer")
            val _columnIndexOfUsername: Int = getColumnIndexOrThrow(_stmt, "username")
            val _columnIndexOfUserServerId: Int = getColumnIndexOrThrow(_stmt, "userServerId")
            val _columnIndexOfTotalDrivingHours: Int =
                getColumnIndexOrThrow(_stmt, "totalDrivingHours")
            val _columnIndexOfTotalOffDutyHours: Int =
                getColumnIndexOrThrow(_stmt, "totalOffDutyHours")
            val _columnIndexOfTotalOnDutyNDHours: Int =
                getColumnIndexOrThrow(_stmt, "totalOnDutyNDHours")
            val _columnIndexOfTotalSleeperHours: Int =
                getColumnIndexOrThrow(_stmt, "totalSleeperHours")
            val _columnIndexOfTotalWaitingAtWellSiteHours: Int =
                getColumnIndexOrThrow(_stmt, "totalWaitingAtWellSiteHours")
            val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
            val _columnIndexOfVersionNum: Int = getColumnIndexOrThrow(_stmt, "versionNum")
            val _columnIndexOfServerId: Int = getColumnIndexOrThrow(_stmt, "serverId")
            val _columnIndexOfLastChangedDate: Int =
                getColumnIndexOrThrow(_stmt, "lastChangedDate")
            val _columnIndexOfRestState: Int = getColumnIndexOrThrow(_stmt, "restState")
            val _result: MutableList<DriverDaily> = mutableListOf()
            // step returns true while a row is available. Each pass creates a fresh DriverDaily
            // and sets all of its mapped properties, so items never share state.
            while (_stmt.step()) {
                val _item: DriverDaily = DriverDaily()
                // A nullable text column stays null when the SQL value is NULL; otherwise its text
                // is copied over as is.
                if (_stmt.isNull(_columnIndexOfAndroidOsVersion)) {
                    _item.androidOsVersion = null
                } else {
                    _item.androidOsVersion = _stmt.getText(_columnIndexOfAndroidOsVersion)
                }
                if (_stmt.isNull(_columnIndexOfAndroidSoftwareVersion)) {
                    _item.androidSoftwareVersion = null
                } else {
                    _item.androidSoftwareVersion = _stmt.getText(_columnIndexOfAndroidSoftwareVersion)
                }
                // The stored text, or null, goes to EnumUtils.getEnum with CanOffDutyDeferDay.None
                // as the default. The following null check still throws if getEnum returns null.
                val _tmp: String? = if (_stmt.isNull(_columnIndexOfCanOffDutyDeferDay)) {
                    null
                } else {
                    _stmt.getText(_columnIndexOfCanOffDutyDeferDay)
                }
                val _tmp_1: CanOffDutyDeferDay? = EnumUtils.getEnum(
                    CanOffDutyDeferDay::class.java,
                    _tmp,
                    CanOffDutyDeferDay.None
                )
                // error throws IllegalStateException, which ends the whole query. The finally
                // block still closes the statement, and no partial list is returned to the caller.
                if (_tmp_1 == null) {
                    error("Expected NON-NULL 'com.solnonia.hosrules.model.CanOffDutyDeferDay', but it was NULL.")
                }
                _item.canOffDutyDeferDay = _tmp_1
                // This column is read as a double with no isNull check and stored directly.
                val _tmpCanTotalPCDist: Double = _stmt.getDouble(_columnIndexOfCanTotalPCDist)
                _item.canTotalPCDist = _tmpCanTotalPCDist
                // The timestamp is stored as an integer. NULL stays null and is passed to
                // dateTimeFromTimestamp, and the result is assigned without a check, so this
                // property may be null.
                val _tmp_2: Long? = if (_stmt.isNull(_columnIndexOfCanPCLimitReachedTs)) null else
                    _stmt.getLong(_columnIndexOfCanPCLimitReachedTs)
                val _tmp_3: RDateTime? = Converters.dateTimeFromTimestamp(_tmp_2)
                _item.canPCLimitReachedTs = _tmp_3
                val _tmp_4: String? = if (_stmt.isNull(_columnIndexOfCargo)) null else
                    _stmt.getText(_columnIndexOfCargo)
                // Cargo text is converted by cargoFromString, and the cargo must come back
                // non-null or the query fails.
                val _tmp_5: RCargo? = Converters.cargoFromString(_tmp_4)
                if (_tmp_5 == null) {
                    error("Expected NON-NULL 'com.solnonia.hosrules.model.RCargo', but it was NULL.")
                }
                _item.cargo = _tmp_5
                // Carrier and several later text columns are read with getText and no isNull
                // check, then assigned straight to non-null String properties.
                val _tmpCarrier: String = _stmt.getText(_columnIndexOfCarrier)
                _item.carrier = _tmpCarrier
                val _tmpCarrierDotNumber: String = _stmt.getText(_columnIndexOfCarrierDotNumber)
                _item.carrierDotNumber = _tmpCarrierDotNumber
                // Flags are stored as integers, and only the value 1 maps to true. For example, a
                // stored 2 or -1 becomes false, just like 0.
                val _tmpCertified: Int = _stmt.getLong(_columnIndexOfCertified).toInt()
                _item.certified = _tmpCertified == 1
                // certifyTimestamp goes through the same path as canPCLimitReachedTs and may stay
                // null.
                val _tmp_6: Long? = if (_stmt.isNull(_columnIndexOfCertifyTimestamp)) null else
                    _stmt.getLong(_columnIndexOfCertifyTimestamp)
                val _tmp_7: RDateTime? = Converters.dateTimeFromTimestamp(_tmp_6)
                _item.certifyTimestamp = _tmp_7
                // Co-driver ids are kept in one text column and assigned unparsed to
                // coDriversStringIds. Any splitting happens elsewhere.
                val _tmpCoDriversStringIds: String = _stmt.getText(_columnIndexOfCoDriversStringIds)
                _item.coDriversStringIds = _tmpCoDriversStringIds
                val _tmpCoDriverHistoryStringIds: String =
                    _stmt.getText(_columnIndexOfCoDriverHistoryStringIds)
                _item.coDriverHistoryStringIds = _tmpCoDriverHistoryStringIds
                // Each of the three cycle columns (Canada, Mexico, USA by column name) is
                // converted separately by cycleFromString. Every one must yield a non-null RCycle.
                val _tmp_8: String? = if (_stmt.isNull(_columnIndexOfCycleCan)) null else
                    _stmt.getText(_columnIndexOfCycleCan)
                val _tmp_9: RCycle? = Converters.cycleFromString(_tmp_8)
                if (_tmp_9 == null) {
                    error("Expected NON-NULL 'com.solnonia.hosrules.model.RCycle', but it was NULL.")
                }
                _item.cycleCan = _tmp_9
                val _tmp_10: String? = if (_stmt.isNull(_columnIndexOfCycleMex)) null else
                    _stmt.getText(_columnIndexOfCycleMex)
                val _tmp_11: RCycle? = Converters.cycleFromString(_tmp_10)
                if (_tmp_11 == null) {
                    error("Expected NON-NULL 'com.solnonia.hosrules.model.RCycle', but it was NULL.")
                }
                _item.cycleMex = _tmp_11
                val _tmp_12: String? = if (_stmt.isNull(_columnIndexOfCycleUsa)) null else
                    _stmt.getText(_columnIndexOfCycleUsa)
                val _tmp_13: RCycle? = Converters.cycleFromString(_tmp_12)
                if (_tmp_13 == null) {
                    error("Expected NON-NULL 'com.solnonia.hosrules.model.RCycle', but it was NULL.")
                }
                _item.cycleUsa = _tmp_13
                val _tmpDriverFullName: String = _stmt.getText(_columnIndexOfDriverFullName)
                _item.driverFullName = _tmpDriverFullName
                // The exceptions column is read as text without an isNull check. It is passed to
                // hosExceptionsFromString, and the result is assigned without a null check.
                val _tmp_14: String = _stmt.getText(_columnIndexOfExceptions)
                val _tmp_15 = Converters.hosExceptionsFromString(_tmp_14)
                _item.exceptions = _tmp_15
                if (_stmt.isNull(_columnIndexOfExceptionRemarks)) {
                    _item.exceptionRemarks = null
                } else {
                    _item.exceptionRemarks = _stmt.getText(_columnIndexOfExceptionRemarks)
                }
                val _tmpHomeTerminalAddress: String =
                    _stmt.getText(_columnIndexOfHomeTerminalAddress)
                _item.homeTerminalAddress = _tmpHomeTerminalAddress
                val _tmp_16: String? = if (_stmt.isNull(_columnIndexOfHomeTerminalTimeZone)) null
                    else _stmt.getText(_columnIndexOfHomeTerminalTimeZone)
                // RTimeZone.of is only called on non-null text. A NULL column gives a null zone,
                // and the next check turns that into an error.
                val _tmp_17: RTimeZone? = if (_tmp_16 != null) RTimeZone.of(_tmp_16) else null
                if (_tmp_17 == null) {
                    error("Expected NON-NULL 'com.solnonia.hosrules.time.RTimeZone', but it was NULL.")
                }
                _item.homeTerminalTimeZone = _tmp_17
                if (_stmt.isNull(_columnIndexOfIosOsVersion)) {
                    _item.iosOsVersion = null
                } else {
                    _item.iosOsVersion = _stmt.getText(_columnIndexOfIosOsVersion)
                }
                if (_stmt.isNull(_columnIndexOfIosSoftwareVersion)) {
                    _item.iosSoftwareVersion = null
                } else {
                    _item.iosSoftwareVersion = _stmt.getText(_columnIndexOfIosSoftwareVersion)
                }
                // logDate is stored as text and converted by localDateFromString. A null result
                // aborts the query.
                val _tmp_18: String? = if (_stmt.isNull(_columnIndexOfLogDate)) null else
                    _stmt.getText(_columnIndexOfLogDate)
                val _tmp_19: RLocalDate? = Converters.localDateFromString(_tmp_18)
                if (_tmp_19 == null) {
                    error("Expected NON-NULL 'com.solnonia.hosrules.time.RLocalDate', but it was NULL.")
                }
                _item.logDate = _tmp_19
                val _tmpMainOfficeAddress: String = _stmt.getText(_columnIndexOfMainOfficeAddress)
                _item.mainOfficeAddress = _tmpMainOfficeAddress
                // manualLog follows the same integer-to-boolean rule as certified, where only 1
                // means true.
                val _tmpManualLog: Int = _stmt.getLong(_columnIndexOfManualLog).toInt()
                _item.manualLog = _tmpManualLog == 1
                // operatingZone is read without an isNull check. If its converter returns null,
                // the query fails.
                val _tmp_20: String = _stmt.getText(_columnIndexOfOperatingZone)
                val _tmp_21: ROperatingZone? =
                    Converters.operatingZoneFromString(_tmp_20)
                if (_tmp_21 == null) {
                    error("Expected NON-NULL 'com.solnonia.hosrules.model.ROperatingZone', but it was NULL.")
                }
                _item.operatingZone = _tmp_21
                // pdfToken is optional and stays null when the column is NULL.
                if (_stmt.isNull(_columnIndexOfPdfToken)) {
                    _item.pdfToken = null
                } else {
                    _item.pdfToken = _stmt.getText(_columnIndexOfPdfToken)
                }
                val _tmpShippingDocsManifest: String = _stmt.getText(_columnIndexOfShippingDocsManifest)
                _item.shippingDocsManifest = _tmpShippingDocsManifest
                val _tmpShippingDocsShipperCommodity: String =
                    _stmt.getText(_columnIndexOfShippingDocsShipperCommodity)
                _item.shippingDocsShipperCommodity = _tmpShippingDocsShipperCommodity
                // startTimeOfDay is stored as text and must convert to a non-null RLocalTime.
                val _tmp_22: String? = if (_stmt.isNull(_columnIndexOfStartTimeOfDay)) null else
                    _stmt.getText(_columnIndexOfStartTimeOfDay)
                val _tmp_23: RLocalTime? = Converters.localTimeFromString(_tmp_22)
                if (_tmp_23 == null) {
                    error("Expected NON-NULL 'com.solnonia.hosrules.time.RLocalTime', but it was NULL.")
                }
                _item.startTimeOfDay = _tmp_23
                // The trailer and vehicle id columns, like the co-driver ones, are copied as raw
                // text with no parsing here.
                val _tmpTrailersAttachedStringIds: String =
                    _stmt.getText(_columnIndexOfTrailersAttachedStringIds)
                _item.trailersAttachedStringIds = _tmpTrailersAttachedStringIds
                val _tmpTrailerHistoryStringIds: String =
                    _stmt.getText(_columnIndexOfTrailerHistoryStringIds)
                _item.trailerHistoryStringIds = _tmpTrailerHistoryStringIds
                val _tmpVehicleHistoryStringIds: String =
                    _stmt.getText(_columnIndexOfVehicleHistoryStringIds)
                _item.vehicleHistoryStringIds = _tmpVehicleHistoryStringIds
                val _tmpVehicleStringId: String = _stmt.getText(_columnIndexOfVehicleStringId)
                _item.vehicleStringId = _tmpVehicleStringId
                // useGpsOdometer is true only for a stored 1.
                val _tmpUseGpsOdometer: Int = _stmt.getLong(_columnIndexOfUseGpsOdometer).toInt()
                _item.useGpsOdometer = _tmpUseGpsOdometer == 1
                val _tmpUsername: String = _stmt.getText(_columnIndexOfUsername)
                _item.username = _tmpUsername
                // Every returned row matched the bound parameter, so this value always equals id.
                val _tmpUserServerId: Long = _stmt.getLong(_columnIndexOfUserServerId)
                _item.userServerId = _tmpUserServerId
                // Each total-hours column is read as a nullable integer and passed to
                // durationFromString. The result is assigned without a null check.
                val _tmp_24: Long? = if (_stmt.isNull(_columnIndexOfTotalDrivingHours)) null else
                    _stmt.getLong(_columnIndexOfTotalDrivingHours)
                val _tmp_25 = Converters.durationFromString(_tmp_24)
                _item.totalDrivingHours = _tmp_25
                val _tmp_26: Long? = if (_stmt.isNull(_columnIndexOfTotalOffDutyHours)) null else
                    _stmt.getLong(_columnIndexOfTotalOffDutyHours)
                val _tmp_27 = Converters.durationFromString(_tmp_26)
                _item.totalOffDutyHours = _tmp_27
                val _tmp_28: Long? = if (_stmt.isNull(_columnIndexOfTotalOnDutyNDHours)) null else
                    _stmt.getLong(_columnIndexOfTotalOnDutyNDHours)
                val _tmp_29 = Converters.durationFromString(_tmp_28)
                _item.totalOnDutyNDHours = _tmp_29
                val _tmp_30: Long? = if (_stmt.isNull(_columnIndexOfTotalSleeperHours)) null else
                    _stmt.getLong(_columnIndexOfTotalSleeperHours)
                val _tmp_31 = Converters.durationFromString(_tmp_30)
                _item.totalSleeperHours = _tmp_31
                val _tmp_32: Long? = if (_stmt.isNull(_columnIndexOfTotalWaitingAtWellSiteHours))
                    null else _stmt.getLong(_columnIndexOfTotalWaitingAtWellSiteHours)
                val _tmp_33 = Converters.durationFromString(_tmp_32)
                _item.totalWaitingAtWellSiteHours = _tmp_33
                // _id and versionNum are read as longs with no isNull check.
                val _tmpId: Long = _stmt.getLong(_columnIndexOfId)
                _item.id = _tmpId
                val _tmpVersionNum: Long = _stmt.getLong(_columnIndexOfVersionNum)
                _item.versionNum = _tmpVersionNum
                // serverId is nullable and stays null when the column is NULL.
                if (_stmt.isNull(_columnIndexOfServerId)) {
                    _item.serverId = null
                } else {
                    _item.serverId = _stmt.getLong(_columnIndexOfServerId)
                }
                // lastChangedDate uses the same timestamp converter as the other date-times but,
                // unlike them, must be non-null.
                val _tmp_34: Long? = if (_stmt.isNull(_columnIndexOfLastChangedDate)) null else
                    _stmt.getLong(_columnIndexOfLastChangedDate)
                val _tmp_35: RDateTime? = Converters.dateTimeFromTimestamp(_tmp_34)
                if (_tmp_35 == null) {
                    error("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
                }
                _item.lastChangedDate = _tmp_35
                // restState is nullable text. Its converted value is assigned without a null
                // check.
                val _tmp_36: String? = if (_stmt.isNull(_columnIndexOfRestState)) null else
                    _stmt.getText(_columnIndexOfRestState)
                val _tmp_37 = Converters.restStateFromString(_tmp_36)
                _item.restState = _tmp_37
                _result.add(_item)
            }
            // The list is the value of the try expression. It is returned after the finally block
            // has closed the statement.
            _result
        } finally {
            // This runs on normal completion and on any exception, including the error calls
            // above, so the statement is always released.
            _stmt.close()
        }
    }
}
