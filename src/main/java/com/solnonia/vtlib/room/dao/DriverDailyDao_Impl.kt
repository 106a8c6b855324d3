/*
 * Moves DriverDaily records between the SQLite table `DriverDaily` and DriverDaily objects, and
 * carries out the DAO's inserts, deletes, updates and queries on AppDatabase. Writes go through
 * the insert, delete and update adapters built in init. Overridden base-class operations are
 * routed through private super helpers. Each write runs inside performBlocking as a blocking write
 * transaction. Reads prepare a statement, replay the bound arguments, step through the rows and
 * turn each row into a DriverDaily with one shared row converter, closing the statement in a
 * finally block. LiveData readers register on the `DriverDaily` table, so their query runs again
 * whenever that table is invalidated.
 */
package com.solnonia.vtlib.room.dao

import androidx.sqlite.db.SupportSQLiteQuery
import androidx.room.util.getColumnIndex

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomRawQuery
import androidx.room.RoomSQLiteQuery
import androidx.room.util.performBlocking
import androidx.room.util.performSuspending
import androidx.room.util.appendPlaceholders
import androidx.lifecycle.LiveData
import androidx.sqlite.SQLiteStatement
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.model.CanOffDutyDeferDay
import com.solnonia.hosrules.model.RCargo
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.ROperatingZone
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.hosrules.time.RLocalTime
import com.solnonia.hosrules.time.RTimeZone
import com.solnonia.vtlib.model.impl.DriverDaily
import com.solnonia.vtlib.room.AppDatabase
import com.solnonia.vtlib.room.converters.Converters
import com.solnonia.vtlib.util.EnumUtils

/**
 * Concrete DAO for DriverDaily. It hands the AppDatabase to DriverDailyDao and also keeps its own
 * reference for every query it runs.
 */
@Suppress("NAME_SHADOWING", "UNCHECKED_CAST", "LocalVariableName", "RedundantSuppression")
public class DriverDailyDao_Impl(
    __db: AppDatabase,
) : DriverDailyDao(__db) {
    /**
     * Database used by every performBlocking, performSuspending and invalidation tracker call
     * below; it is assigned in init before any adapter is built.
     */
    private val __db: AppDatabase

    private val __converters: Converters = Converters()

    /**
     * Insert adapter built with argument 0; only the single-object and list forms of _insert use
     * it.
     */
    private val __insertAdapterOfDriverDaily: EntityInsertAdapter<DriverDaily>

    /**
     * Second insert adapter, built with argument 1; only _insertWithReplaceOnConflict uses it.
     */
    private val __insertAdapterOfDriverDaily_1: EntityInsertAdapter<DriverDaily>

    /**
     * Deletes exactly one row matched on `_id`; no other field of the passed entity affects which
     * row goes.
     */
    private val __deleteAdapterOfDriverDaily: EntityDeleteOrUpdateAdapter<DriverDaily>

    /**
     * Update adapter shared by both _update overloads, single object and list.
     */
    private val __updateAdapterOfDriverDaily: DeviceManagerConnectionStatusUpdateAdapter
    init {
        this.__db = __db
        this.__insertAdapterOfDriverDaily = DriverDailyInsertAdapter(this, 0)
        this.__insertAdapterOfDriverDaily_1 = DriverDailyInsertAdapter(this, 1)
        this.__deleteAdapterOfDriverDaily = object : EntityDeleteOrUpdateAdapter<DriverDaily>() {
            // The one placeholder is filled by bind below; SQLite parameter indexes start at 1, so
            // entity.id goes to index 1.
            override fun createQuery(): String = "DELETE FROM `DriverDaily` WHERE `_id` = ?"

            override fun bind(statement: SQLiteStatement, entity: DriverDaily) {
                statement.bindLong(1, entity.id)
            }
        }
        this.__updateAdapterOfDriverDaily = DeviceManagerConnectionStatusUpdateAdapter(this, 6)
    }

    /**
     * Builds one DriverDaily from the statement's current row. Columns are looked up by name, so
     * the same converter serves SELECT * as well as raw queries that return only some columns. A
     * column absent from the result gets index -1, and its property keeps whatever DriverDaily()
     * set. For example, a query selecting only `_id` and `logDate` fills id and logDate and
     * nothing else. Several columns must convert to non-null values; if one does not, checkNotNull
     * throws IllegalStateException and the whole read fails.
     */
    private fun __entityStatementConverter_comSolnoniaVtlibModelImplDriverDaily(stmt: SQLiteStatement): DriverDaily {
        val _columnIndexOfDriverDaily: Int = getColumnIndex(stmt, "androidOsVersion")
        val _columnIndexOfDriverDaily_1: Int = getColumnIndex(stmt, "androidSoftwareVersion")
        val _columnIndexOfDriverDaily_2: Int = getColumnIndex(stmt, "canOffDutyDeferDay")
        val _columnIndexOfDriverDaily_3: Int = getColumnIndex(stmt, "canTotalPCDist")
        val _columnIndexOfDriverDaily_4: Int = getColumnIndex(stmt, "canPCLimitReachedTs")
        val _columnIndexOfDriverDaily_5: Int = getColumnIndex(stmt, "cargo")
        val _columnIndexOfDriverDaily_6: Int = getColumnIndex(stmt, "carrier")
        val _columnIndexOfDriverDaily_7: Int = getColumnIndex(stmt, "carrierDotNumber")
        val _columnIndexOfDriverDaily_8: Int = getColumnIndex(stmt, "certified")
        val _columnIndexOfDriverDaily_9: Int = getColumnIndex(stmt, "certifyTimestamp")
        val _columnIndexOfDriverDaily_10: Int = getColumnIndex(stmt, "coDrivers")
        val _columnIndexOfDriverDaily_11: Int = getColumnIndex(stmt, "coDriverHistory")
        val _columnIndexOfDriverDaily_12: Int = getColumnIndex(stmt, "cycleCan")
        val _columnIndexOfDriverDaily_13: Int = getColumnIndex(stmt, "cycleMex")
        val _columnIndexOfDriverDaily_14: Int = getColumnIndex(stmt, "cycleUsa")
        val _columnIndexOfDriverDaily_15: Int = getColumnIndex(stmt, "driverFullName")
        val _columnIndexOfDriverDaily_16: Int = getColumnIndex(stmt, "exceptions")
        val _columnIndexOfDriverDaily_17: Int = getColumnIndex(stmt, "exceptionRemarks")
        val _columnIndexOfDriverDaily_18: Int = getColumnIndex(stmt, "homeTerminalAddress")
        val _columnIndexOfDriverDaily_19: Int = getColumnIndex(stmt, "homeTerminalTimeZone")
        val _columnIndexOfDriverDaily_20: Int = getColumnIndex(stmt, "iosOsVersion")
        val _columnIndexOfDriverDaily_21: Int = getColumnIndex(stmt, "iosSoftwareVersion")
        val _columnIndexOfDriverDaily_22: Int = getColumnIndex(stmt, "logDate")
        val _columnIndexOfDriverDaily_23: Int = getColumnIndex(stmt, "mainOfficeAddress")
        val _columnIndexOfDriverDaily_24: Int = getColumnIndex(stmt, "manualLog")
        val _columnIndexOfDriverDaily_25: Int = getColumnIndex(stmt, "operatingZone")
        val _columnIndexOfDriverDaily_26: Int = getColumnIndex(stmt, "pdfToken")
        val _columnIndexOfDriverDaily_27: Int = getColumnIndex(stmt, "shippingDocsManifest")
        val _columnIndexOfDriverDaily_28: Int = getColumnIndex(stmt, "shippingDocsShipperCommodity")
        val _columnIndexOfDriverDaily_29: Int = getColumnIndex(stmt, "startTimeOfDay")
        val _columnIndexOfDriverDaily_30: Int = getColumnIndex(stmt, "trailersAttached")
        val _columnIndexOfDriverDaily_31: Int = getColumnIndex(stmt, "trailerHistory")
        val _columnIndexOfDriverDaily_32: Int = getColumnIndex(stmt, "vehicleHistory")
        val _columnIndexOfDriverDaily_33: Int = getColumnIndex(stmt, "vehicleSelected")
        val _columnIndexOfDriverDaily_34: Int = getColumnIndex(stmt, "useGpsOdometer")
        val _columnIndexOfDriverDaily_35: Int = getColumnIndex(stmt, "username")
        val _columnIndexOfDriverDaily_36: Int = getColumnIndex(stmt, "userServerId")
        val _columnIndexOfDriverDaily_37: Int = getColumnIndex(stmt, "totalDrivingHours")
        val _columnIndexOfDriverDaily_38: Int = getColumnIndex(stmt, "totalOffDutyHours")
        val _columnIndexOfDriverDaily_39: Int = getColumnIndex(stmt, "totalOnDutyNDHours")
        val _columnIndexOfDriverDaily_40: Int = getColumnIndex(stmt, "totalSleeperHours")
        val _columnIndexOfDriverDaily_41: Int = getColumnIndex(stmt, "totalWaitingAtWellSiteHours")
        val _columnIndexOfDriverDaily_42: Int = getColumnIndex(stmt, "_id")
        val _columnIndexOfDriverDaily_43: Int = getColumnIndex(stmt, "versionNum")
        val _columnIndexOfDriverDaily_44: Int = getColumnIndex(stmt, "serverId")
        val _columnIndexOfDriverDaily_45: Int = getColumnIndex(stmt, "lastChangedDate")
        val _columnIndexOfDriverDaily_46: Int = getColumnIndex(stmt, "restState")
        // Starts from a default-constructed object; each block below overwrites one property only
        // when its column is present.
        val _result: DriverDaily = DriverDaily()
        // Nullable text pattern: a NULL column stores null and any other value is read as text.
        // The same shape repeats for the other optional string columns.
        if (_columnIndexOfDriverDaily != -1) {
            val _tmp: String?
            if (stmt.isNull(_columnIndexOfDriverDaily)) {
                _tmp = null
            } else {
                _tmp = stmt.getText(_columnIndexOfDriverDaily)
            }
            _result.androidOsVersion = _tmp
        }
        if (_columnIndexOfDriverDaily_1 != -1) {
            val _tmp: String?
            if (stmt.isNull(_columnIndexOfDriverDaily_1)) {
                _tmp = null
            } else {
                _tmp = stmt.getText(_columnIndexOfDriverDaily_1)
            }
            _result.androidSoftwareVersion = _tmp
        }
        if (_columnIndexOfDriverDaily_2 != -1) {
            val _tmp: String?
            if (stmt.isNull(_columnIndexOfDriverDaily_2)) {
                _tmp = null
            } else {
                _tmp = stmt.getText(_columnIndexOfDriverDaily_2)
            }
            // EnumUtils.getEnum gets CanOffDutyDeferDay.None as its fallback argument. If the call
            // still yields null, checkNotNull throws with the message below and the row is not
            // returned.
            val _tmp_1: CanOffDutyDeferDay =
                checkNotNull(EnumUtils.getEnum(CanOffDutyDeferDay::class.java, _tmp, CanOffDutyDeferDay.None)) {
                    "Expected NON-NULL 'com.solnonia.hosrules.model.CanOffDutyDeferDay', but it was NULL."
                }
            _result.canOffDutyDeferDay = _tmp_1
        }
        if (_columnIndexOfDriverDaily_3 != -1) {
            val _tmpCanTotalPCDist: Double
            // Read with no null check; SQLite's column accessor gives 0.0 for a NULL value.
            _tmpCanTotalPCDist = stmt.getDouble(_columnIndexOfDriverDaily_3)
            _result.canTotalPCDist = _tmpCanTotalPCDist
        }
        if (_columnIndexOfDriverDaily_4 != -1) {
            val _tmpCanPCLimitReachedTs: Long?
            if (stmt.isNull(_columnIndexOfDriverDaily_4)) {
                _tmpCanPCLimitReachedTs = null
            } else {
                _tmpCanPCLimitReachedTs = stmt.getLong(_columnIndexOfDriverDaily_4)
            }
            // The timestamp and its converted RDateTime are both nullable here, so a NULL column
            // leaves canPCLimitReachedTs null instead of failing the read as lastChangedDate does.
            val _tmp_2: RDateTime? = Converters.dateTimeFromTimestamp(_tmpCanPCLimitReachedTs)
            _result.canPCLimitReachedTs = _tmp_2
        }
        if (_columnIndexOfDriverDaily_5 != -1) {
            val _tmp_3: String?
            if (stmt.isNull(_columnIndexOfDriverDaily_5)) {
                _tmp_3 = null
            } else {
                _tmp_3 = stmt.getText(_columnIndexOfDriverDaily_5)
            }
            // Cargo is required: NULL text or a converter result of null ends the read with
            // IllegalStateException.
            val _tmp_4: RCargo = checkNotNull(Converters.cargoFromString(_tmp_3)) {
                "Expected NON-NULL 'com.solnonia.hosrules.model.RCargo', but it was NULL."
            }
            _result.cargo = _tmp_4
        }
        if (_columnIndexOfDriverDaily_6 != -1) {
            val _tmp_5: String?
            _tmp_5 = stmt.getText(_columnIndexOfDriverDaily_6)
            _result.carrier = _tmp_5
        }
        if (_columnIndexOfDriverDaily_7 != -1) {
            val _tmp_6: String?
            _tmp_6 = stmt.getText(_columnIndexOfDriverDaily_7)
            _result.carrierDotNumber = _tmp_6
        }
        if (_columnIndexOfDriverDaily_8 != -1) {
            val _tmp_7: Int
            // Booleans are stored as integers and only the value 1 counts as true. A stored 0, or
            // any other value such as 2, gives false.
            _tmp_7 = stmt.getLong(_columnIndexOfDriverDaily_8).toInt()
            _result.certified = _tmp_7 == 1
        }
        if (_columnIndexOfDriverDaily_9 != -1) {
            val _tmpCertifyTimestamp: Long?
            if (stmt.isNull(_columnIndexOfDriverDaily_9)) {
                _tmpCertifyTimestamp = null
            } else {
                _tmpCertifyTimestamp = stmt.getLong(_columnIndexOfDriverDaily_9)
            }
            // Same nullable timestamp rule as canPCLimitReachedTs: NULL stays null.
            val _tmp_8: RDateTime? = Converters.dateTimeFromTimestamp(_tmpCertifyTimestamp)
            _result.certifyTimestamp = _tmp_8
        }
        if (_columnIndexOfDriverDaily_10 != -1) {
            val _tmp_9: String?
            _tmp_9 = stmt.getText(_columnIndexOfDriverDaily_10)
            // The `coDrivers` column is kept as raw text in coDriversStringIds; this converter
            // does not parse it.
            _result.coDriversStringIds = _tmp_9
        }
        if (_columnIndexOfDriverDaily_11 != -1) {
            val _tmp_10: String?
            _tmp_10 = stmt.getText(_columnIndexOfDriverDaily_11)
            _result.coDriverHistoryStringIds = _tmp_10
        }
        if (_columnIndexOfDriverDaily_12 != -1) {
            val _tmp_11: String?
            if (stmt.isNull(_columnIndexOfDriverDaily_12)) {
                _tmp_11 = null
            } else {
                _tmp_11 = stmt.getText(_columnIndexOfDriverDaily_12)
            }
            // Each of the three cycle columns (cycleCan, cycleMex, cycleUsa) must convert to a
            // non-null RCycle, or the read fails.
            val _tmp_12: RCycle = checkNotNull(Converters.cycleFromString(_tmp_11)) {
                "Expected NON-NULL 'com.solnonia.hosrules.model.RCycle', but it was NULL."
            }
            _result.cycleCan = _tmp_12
        }
        if (_columnIndexOfDriverDaily_13 != -1) {
            val _tmp_13: String?
            if (stmt.isNull(_columnIndexOfDriverDaily_13)) {
                _tmp_13 = null
            } else {
                _tmp_13 = stmt.getText(_columnIndexOfDriverDaily_13)
            }
            val _tmp_14: RCycle = checkNotNull(Converters.cycleFromString(_tmp_13)) {
                "Expected NON-NULL 'com.solnonia.hosrules.model.RCycle', but it was NULL."
            }
            _result.cycleMex = _tmp_14
        }
        if (_columnIndexOfDriverDaily_14 != -1) {
            val _tmp_15: String?
            if (stmt.isNull(_columnIndexOfDriverDaily_14)) {
                _tmp_15 = null
            } else {
                _tmp_15 = stmt.getText(_columnIndexOfDriverDaily_14)
            }
            val _tmp_16: RCycle = checkNotNull(Converters.cycleFromString(_tmp_15)) {
                "Expected NON-NULL 'com.solnonia.hosrules.model.RCycle', but it was NULL."
            }
            _result.cycleUsa = _tmp_16
        }
        if (_columnIndexOfDriverDaily_15 != -1) {
            val _tmp_17: String?
            _tmp_17 = stmt.getText(_columnIndexOfDriverDaily_15)
            _result.driverFullName = _tmp_17
        }
        if (_columnIndexOfDriverDaily_16 != -1) {
            val _tmp_18: String
            _tmp_18 = stmt.getText(_columnIndexOfDriverDaily_16)
            // The text is handed to Converters.hosExceptionsFromString and the result is stored as
            // is, with no non-null check.
            val _tmp_19 = Converters.hosExceptionsFromString(_tmp_18)
            _result.exceptions = _tmp_19
        }
        if (_columnIndexOfDriverDaily_17 != -1) {
            val _tmp_20: String?
            if (stmt.isNull(_columnIndexOfDriverDaily_17)) {
                _tmp_20 = null
            } else {
                _tmp_20 = stmt.getText(_columnIndexOfDriverDaily_17)
            }
            // exceptionRemarks is optional; a NULL column leaves it null.
            _result.exceptionRemarks = _tmp_20
        }
        if (_columnIndexOfDriverDaily_18 != -1) {
            val _tmp_21: String?
            _tmp_21 = stmt.getText(_columnIndexOfDriverDaily_18)
            _result.homeTerminalAddress = _tmp_21
        }
        if (_columnIndexOfDriverDaily_19 != -1) {
            val _tmp_22: String?
            if (stmt.isNull(_columnIndexOfDriverDaily_19)) {
                _tmp_22 = null
            } else {
                _tmp_22 = stmt.getText(_columnIndexOfDriverDaily_19)
            }
            // A NULL column skips RTimeZone.of through ?.let and then fails checkNotNull, so every
            // row that includes this column needs a stored time zone.
            val _tmp_23: RTimeZone = checkNotNull(_tmp_22?.let { RTimeZone.of(it) }) {
                "Expected NON-NULL 'com.solnonia.hosrules.time.RTimeZone', but it was NULL."
            }
            _result.homeTerminalTimeZone = _tmp_23
        }
        if (_columnIndexOfDriverDaily_20 != -1) {
            val _tmp_24: String?
            if (stmt.isNull(_columnIndexOfDriverDaily_20)) {
                _tmp_24 = null
            } else {
                _tmp_24 = stmt.getText(_columnIndexOfDriverDaily_20)
            }
            _result.iosOsVersion = _tmp_24
        }
        if (_columnIndexOfDriverDaily_21 != -1) {
            val _tmp_25: String?
            if (stmt.isNull(_columnIndexOfDriverDaily_21)) {
                _tmp_25 = null
            } else {
                _tmp_25 = stmt.getText(_columnIndexOfDriverDaily_21)
            }
            _result.iosSoftwareVersion = _tmp_25
        }
        if (_columnIndexOfDriverDaily_22 != -1) {
            val _tmp_26: String?
            if (stmt.isNull(_columnIndexOfDriverDaily_22)) {
                _tmp_26 = null
            } else {
                _tmp_26 = stmt.getText(_columnIndexOfDriverDaily_22)
            }
            // logDate is required. NULL text, or text that Converters.localDateFromString turns
            // into null, stops the read.
            val _tmp_27: RLocalDate = checkNotNull(Converters.localDateFromString(_tmp_26)) {
                "Expected NON-NULL 'com.solnonia.hosrules.time.RLocalDate', but it was NULL."
            }
            _result.logDate = _tmp_27
        }
        if (_columnIndexOfDriverDaily_23 != -1) {
            val _tmp_28: String?
            _tmp_28 = stmt.getText(_columnIndexOfDriverDaily_23)
            _result.mainOfficeAddress = _tmp_28
        }
        if (_columnIndexOfDriverDaily_24 != -1) {
            val _tmp_29: Int
            _tmp_29 = stmt.getLong(_columnIndexOfDriverDaily_24).toInt()
            // Same integer-to-boolean rule as certified: only 1 is true.
            _result.manualLog = _tmp_29 == 1
        }
        if (_columnIndexOfDriverDaily_25 != -1) {
            val _tmp_30: String
            _tmp_30 = stmt.getText(_columnIndexOfDriverDaily_25)
            // The operating zone must convert to non-null; the text is read without an isNull
            // check before conversion.
            val _tmp_31: ROperatingZone =
                    checkNotNull(Converters.operatingZoneFromString(_tmp_30)) {
                        "Expected NON-NULL 'com.solnonia.hosrules.model.ROperatingZone', but it was NULL."
                    }
            _result.operatingZone = _tmp_31
        }
        if (_columnIndexOfDriverDaily_26 != -1) {
            val _tmp_32: String?
            if (stmt.isNull(_columnIndexOfDriverDaily_26)) {
                _tmp_32 = null
            } else {
                _tmp_32 = stmt.getText(_columnIndexOfDriverDaily_26)
            }
            // pdfToken is optional and stays null when the column is NULL.
            _result.pdfToken = _tmp_32
        }
        if (_columnIndexOfDriverDaily_27 != -1) {
            val _tmp_33: String?
            _tmp_33 = stmt.getText(_columnIndexOfDriverDaily_27)
            _result.shippingDocsManifest = _tmp_33
        }
        if (_columnIndexOfDriverDaily_28 != -1) {
            val _tmp_34: String?
            _tmp_34 = stmt.getText(_columnIndexOfDriverDaily_28)
            _result.shippingDocsShipperCommodity = _tmp_34
        }
        if (_columnIndexOfDriverDaily_29 != -1) {
            val _tmp_35: String?
            if (stmt.isNull(_columnIndexOfDriverDaily_29)) {
                _tmp_35 = null
            } else {
                _tmp_35 = stmt.getText(_columnIndexOfDriverDaily_29)
            }
            // startTimeOfDay is required; a null conversion result stops the read.
            val _tmp_36: RLocalTime = checkNotNull(Converters.localTimeFromString(_tmp_35)) {
                "Expected NON-NULL 'com.solnonia.hosrules.time.RLocalTime', but it was NULL."
            }
            _result.startTimeOfDay = _tmp_36
        }
        if (_columnIndexOfDriverDaily_30 != -1) {
            val _tmp_37: String?
            _tmp_37 = stmt.getText(_columnIndexOfDriverDaily_30)
            // Trailer, trailer-history, vehicle-history and selected-vehicle columns are stored
            // unparsed as strings in the *StringIds and vehicleStringId properties.
            _result.trailersAttachedStringIds = _tmp_37
        }
        if (_columnIndexOfDriverDaily_31 != -1) {
            val _tmp_38: String?
            _tmp_38 = stmt.getText(_columnIndexOfDriverDaily_31)
            _result.trailerHistoryStringIds = _tmp_38
        }
        if (_columnIndexOfDriverDaily_32 != -1) {
            val _tmp_39: String?
            _tmp_39 = stmt.getText(_columnIndexOfDriverDaily_32)
            _result.vehicleHistoryStringIds = _tmp_39
        }
        if (_columnIndexOfDriverDaily_33 != -1) {
            val _tmp_40: String?
            _tmp_40 = stmt.getText(_columnIndexOfDriverDaily_33)
            _result.vehicleStringId = _tmp_40
        }
        if (_columnIndexOfDriverDaily_34 != -1) {
            val _tmp_41: Int
            _tmp_41 = stmt.getLong(_columnIndexOfDriverDaily_34).toInt()
            // Same integer-to-boolean rule: only 1 is true.
            _result.useGpsOdometer = _tmp_41 == 1
        }
        if (_columnIndexOfDriverDaily_35 != -1) {
            val _tmp_42: String?
            _tmp_42 = stmt.getText(_columnIndexOfDriverDaily_35)
            _result.username = _tmp_42
        }
        if (_columnIndexOfDriverDaily_36 != -1) {
            val _tmp_43: Long
            // A primitive read; a NULL userServerId comes back from SQLite as 0.
            _tmp_43 = stmt.getLong(_columnIndexOfDriverDaily_36)
            _result.userServerId = _tmp_43
        }
        if (_columnIndexOfDriverDaily_37 != -1) {
            val _tmpTotalDrivingHours: Long?
            if (stmt.isNull(_columnIndexOfDriverDaily_37)) {
                _tmpTotalDrivingHours = null
            } else {
                _tmpTotalDrivingHours = stmt.getLong(_columnIndexOfDriverDaily_37)
            }
            // The nullable integer, null included, is passed to Converters.durationFromString, and
            // its result is stored without a non-null check; the four total-hours blocks below
            // follow the same path.
            val _tmp_44 = Converters.durationFromString(_tmpTotalDrivingHours)
            _result.totalDrivingHours = _tmp_44
        }
        if (_columnIndexOfDriverDaily_38 != -1) {
            val _tmpTotalOffDutyHours: Long?
            if (stmt.isNull(_columnIndexOfDriverDaily_38)) {
                _tmpTotalOffDutyHours = null
            } else {
                _tmpTotalOffDutyHours = stmt.getLong(_columnIndexOfDriverDaily_38)
            }
            val _tmp_45 = Converters.durationFromString(_tmpTotalOffDutyHours)
            _result.totalOffDutyHours = _tmp_45
        }
        if (_columnIndexOfDriverDaily_39 != -1) {
            val _tmpTotalOnDutyNDHours: Long?
            if (stmt.isNull(_columnIndexOfDriverDaily_39)) {
                _tmpTotalOnDutyNDHours = null
            } else {
                _tmpTotalOnDutyNDHours = stmt.getLong(_columnIndexOfDriverDaily_39)
            }
            val _tmp_46 = Converters.durationFromString(_tmpTotalOnDutyNDHours)
            _result.totalOnDutyNDHours = _tmp_46
        }
        if (_columnIndexOfDriverDaily_40 != -1) {
            val _tmpTotalSleeperHours: Long?
            if (stmt.isNull(_columnIndexOfDriverDaily_40)) {
                _tmpTotalSleeperHours = null
            } else {
                _tmpTotalSleeperHours = stmt.getLong(_columnIndexOfDriverDaily_40)
            }
            val _tmp_47 = Converters.durationFromString(_tmpTotalSleeperHours)
            _result.totalSleeperHours = _tmp_47
        }
        if (_columnIndexOfDriverDaily_41 != -1) {
            val _tmpTotalWaitingAtWellSiteHours: Long?
            if (stmt.isNull(_columnIndexOfDriverDaily_41)) {
                _tmpTotalWaitingAtWellSiteHours = null
            } else {
                _tmpTotalWaitingAtWellSiteHours = stmt.getLong(_columnIndexOfDriverDaily_41)
            }
            val _tmp_48 = Converters.durationFromString(_tmpTotalWaitingAtWellSiteHours)
            _result.totalWaitingAtWellSiteHours = _tmp_48
        }
        if (_columnIndexOfDriverDaily_42 != -1) {
            val _tmp_49: Long
            _tmp_49 = stmt.getLong(_columnIndexOfDriverDaily_42)
            // `_id` fills id, which is the key the delete adapter binds.
            _result.id = _tmp_49
        }
        if (_columnIndexOfDriverDaily_43 != -1) {
            val _tmp_50: Long
            _tmp_50 = stmt.getLong(_columnIndexOfDriverDaily_43)
            // versionNum is read as a primitive, so NULL becomes 0.
            _result.versionNum = _tmp_50
        }
        if (_columnIndexOfDriverDaily_44 != -1) {
            val _tmp_51: Long?
            if (stmt.isNull(_columnIndexOfDriverDaily_44)) {
                _tmp_51 = null
            } else {
                _tmp_51 = stmt.getLong(_columnIndexOfDriverDaily_44)
            }
            // serverId keeps NULL as null here, unlike getServerIdsViaQuery, which turns NULL into
            // 0.
            _result.serverId = _tmp_51
        }
        if (_columnIndexOfDriverDaily_45 != -1) {
            val _tmpLastChangedDate: Long?
            if (stmt.isNull(_columnIndexOfDriverDaily_45)) {
                _tmpLastChangedDate = null
            } else {
                _tmpLastChangedDate = stmt.getLong(_columnIndexOfDriverDaily_45)
            }
            // lastChangedDate is required. A NULL timestamp, or a converter result of null, throws
            // and the row is not returned.
            val _tmp_52: RDateTime = checkNotNull(Converters.dateTimeFromTimestamp(_tmpLastChangedDate)) {
                "Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL."
            }
            _result.lastChangedDate = _tmp_52
        }
        if (_columnIndexOfDriverDaily_46 != -1) {
            val _tmp_53: String?
            if (stmt.isNull(_columnIndexOfDriverDaily_46)) {
                _tmp_53 = null
            } else {
                _tmp_53 = stmt.getText(_columnIndexOfDriverDaily_46)
            }
            // restState goes through its converter with no non-null check, so whatever the
            // converter returns for NULL is stored.
            _result.restState = Converters.restStateFromString(_tmp_53)
        }
        return _result
    }

    /**
     * Runs as a blocking write transaction and returns the row id that the first insert adapter
     * reports.
     */
    public override fun _insert(obj: DriverDaily): Long = performBlocking(__db, false, true) { _connection ->
        __insertAdapterOfDriverDaily.insertAndReturnId(_connection, obj)
    }

    /**
     * Same as _insert but uses the adapter built with argument 1.
     */
    public override fun _insertWithReplaceOnConflict(obj: DriverDaily): Long = performBlocking(__db, false, true) { _connection ->
        __insertAdapterOfDriverDaily_1.insertAndReturnId(_connection, obj)
    }

    /**
     * Returns the number of rows the delete changed; 0 means no row had that `_id`.
     */
    public override fun _delete(obj: DriverDaily): Int = performBlocking(__db, false, true) { _connection ->
        __deleteAdapterOfDriverDaily.handle(_connection, obj)
    }

    /**
     * Returns the changed-row count from the shared update adapter.
     */
    public override fun _update(obj: DriverDaily): Int = performBlocking(__db, false, true) { _connection ->
        __updateAdapterOfDriverDaily.handle(_connection, obj)
    }

    /**
     * Inserts the list in one transaction and returns one id per object, in list order; an empty
     * list gives an empty result.
     */
    public override fun _insert(objects: List<DriverDaily>): List<Long> = performBlocking(__db, false, true) { _connection ->
        __insertAdapterOfDriverDaily.insertAndReturnIdsList(_connection, objects)
    }

    /**
     * Returns the total number of changed rows across all objects in the list.
     */
    public override fun _update(objects: List<DriverDaily>): Int = performBlocking(__db, false, true) { _connection ->
        __updateAdapterOfDriverDaily.handleMultiple(_connection, objects)
    }

    // Delegates to the base update with the given skipNullValues and syncable.
    public override fun update(obj: DriverDaily, skipNullValues: Boolean, syncable: Boolean): Int = performBlocking(__db, false, true) { _connection ->
        superUpdate(obj, skipNullValues, syncable)
    }

    /**
     * Same as the three-argument update with skipNullValues and syncable both false.
     */
    public override fun update(obj: DriverDaily): Int = performBlocking(__db, false, true) { _connection ->
        superUpdate(obj, false, false)
    }

    /**
     * Like the other overrides below, this runs the DriverDailyDao implementation inside a write
     * transaction; the connection parameter is not used by the block.
     */
    public override fun deleteBatchByServerIds(serverIds: Collection<Long>): Int = performBlocking(__db, false, true) { _connection ->
        superDeleteBatchByServerIds(serverIds)
    }

    public override fun deleteByServerId(serverId: Long): Int = performBlocking(__db, false, true) { _connection ->
        superDeleteByServerId(serverId)
    }

    public override fun deleteByUserServerId(userServerId: Long): Int = performBlocking(__db, false, true) { _connection ->
        superDeleteByUserServerId(userServerId)
    }

    public override fun updateRestState(dailyId: Long, restState: RestState): Int = performBlocking(__db, false, true) { _connection ->
        superUpdateRestState(dailyId, restState)
    }

    /**
     * Runs any caller-built query read-only, without a transaction. Each returned row is mapped
     * through the shared converter, and a query with no rows gives an empty list. Because columns
     * are matched by name, the query may select any subset of the table's columns.
     */
    public override fun getViaQuery(query: SupportSQLiteQuery): List<DriverDaily> {
        // The query's SQL and bound arguments are copied into a RoomRawQuery so they can be
        // replayed onto the statement prepared on Room's own connection.
        val _rawQuery: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
        val _sql: String = _rawQuery.sql
        return performBlocking(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                // Applies the copied arguments to the prepared statement before the first step.
                _rawQuery.getBindingFunction().invoke(_stmt)
                val _result: MutableList<DriverDaily> = mutableListOf()
                while (_stmt.step()) {
                    val _item: DriverDaily
                    _item = __entityStatementConverter_comSolnoniaVtlibModelImplDriverDaily(_stmt)
                    _result.add(_item)
                }
                _result
            } finally {
                // Closing in finally also runs when the converter throws on a required column, so
                // the statement is released on failure too.
                _stmt.close()
            }
        }
    }

    /**
     * Returns only the first column of the first row. For example, a query yielding rows 7 and 9
     * returns 7; no rows, or a NULL in that first cell, returns null.
     */
    public override fun getLongViaQuery(query: SupportSQLiteQuery): Long? {
        val _rawQuery: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
        val _sql: String = _rawQuery.sql
        return performBlocking(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                _rawQuery.getBindingFunction().invoke(_stmt)
                val _result: Long?
                if (_stmt.step()) {
                    val _tmp: Long?
                    if (_stmt.isNull(0)) {
                        _tmp = null
                    } else {
                        _tmp = _stmt.getLong(0)
                    }
                    _result = _tmp
                } else {
                    _result = null
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Collects the first column of every row; a NULL value is added as 0L, so the list size always
     * equals the row count.
     */
    public override fun getServerIdsViaQuery(query: SupportSQLiteQuery): List<Long> {
        val _rawQuery: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
        val _sql: String = _rawQuery.sql
        return performBlocking(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                _rawQuery.getBindingFunction().invoke(_stmt)
                val _result: MutableList<Long> = mutableListOf()
                while (_stmt.step()) {
                    val _item: Long
                    if (_stmt.isNull(0)) {
                        _item = 0L
                    } else {
                        _item = _stmt.getLong(0)
                    }
                    _result.add(_item)
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Returns LiveData that reruns the query whenever the `DriverDaily` table is invalidated. Each
     * time it emits the first matching row, or null when nothing matches; any further rows are
     * ignored. The false argument means the query does not run inside a transaction.
     */
    public override fun observeDaily(query: SupportSQLiteQuery): LiveData<DriverDaily?> {
        val _rawQuery: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
        val _sql: String = _rawQuery.sql
        return __db.invalidationTracker.createLiveData(arrayOf("DriverDaily"), false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                _rawQuery.getBindingFunction().invoke(_stmt)
                if (_stmt.step()) __entityStatementConverter_comSolnoniaVtlibModelImplDriverDaily(_stmt) else null
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * LiveData of every daily for one userServerId, refreshed whenever `DriverDaily` changes; with
     * no matches it emits an empty list.
     */
    public override fun getDriverDailies(driverServerId: Long): LiveData<List<DriverDaily>> {
        val _sql = "SELECT * FROM DriverDaily WHERE userServerId = ?"
        return __db.invalidationTracker.createLiveData(arrayOf("DriverDaily"), false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                _stmt.bindLong(1, driverServerId)
                val _result = mutableListOf<DriverDaily>()
                while (_stmt.step()) {
                    _result.add(__entityStatementConverter_comSolnoniaVtlibModelImplDriverDaily(_stmt))
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Suspending read of one driver's dailies for a set of log dates. The IN list gets one
     * placeholder per date. For example, three dates build `IN (?,?,?)` with the driver id bound
     * at index 4.
     */
    public override suspend fun getDailiesForLogDates(driverServerId: Long, logDates: List<String?>?): List<DriverDaily> {
        val _stringBuilder = StringBuilder()
        _stringBuilder.append("SELECT * FROM DriverDaily WHERE logDate IN (")
        // A null list still produces one placeholder, which is later bound to NULL. Under SQL
        // comparison rules `IN (NULL)` matches no row, so a null list returns an empty result.
        val _inputSize: Int = logDates?.size ?: 1
        appendPlaceholders(_stringBuilder, _inputSize)
        _stringBuilder.append(") AND userServerId = ?")
        val _sql: String = _stringBuilder.toString()
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex = 1
                if (logDates == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    for (_item in logDates) {
                        // A null entry inside the list is bound as NULL and therefore matches no
                        // row; the other entries are still matched.
                        if (_item == null) _stmt.bindNull(_argIndex) else _stmt.bindText(_argIndex, _item)
                        _argIndex++
                    }
                }
                // Recomputes the index from the placeholder count so userServerId always lands
                // right after the IN list, even on the null-list path where the loop did not
                // advance _argIndex.
                _argIndex = 1 + _inputSize
                _stmt.bindLong(_argIndex, driverServerId)
                val _result = mutableListOf<DriverDaily>()
                while (_stmt.step()) {
                    _result.add(__entityStatementConverter_comSolnoniaVtlibModelImplDriverDaily(_stmt))
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    public override fun getTableInfo(query: SupportSQLiteQuery): List<ModelTableInfo> = rawQueryTableInfo(__db, query)

    public override fun getLocalIdsByServerIdsViaQuery(query: SupportSQLiteQuery): List<ServerIdToLocalId> = rawQueryLocalIds(__db, query)

    /**
     * These private helpers call the DriverDailyDao versions. The overrides above can then run
     * them inside performBlocking without calling themselves again.
     */
    private fun superUpdate(
        obj: DriverDaily,
        skipNullValues: Boolean,
        syncable: Boolean,
    ): Int {
        return super.update(obj, skipNullValues, syncable)
    }

    private fun superDeleteBatchByServerIds(serverIds: Collection<Long>): Int {
        return super.deleteBatchByServerIds(serverIds)
    }

    private fun superDeleteByServerId(serverId: Long): Int {
        return super.deleteByServerId(serverId)
    }

    private fun superDeleteByUserServerId(userServerId: Long): Int {
        return super.deleteByUserServerId(userServerId)
    }

    private fun superUpdateRestState(dailyId: Long, restState: RestState): Int {
        return super.updateRestState(dailyId, restState)
    }
}
