/*
 * Turns one DriverDaily entity into a parameterised insert on the DriverDaily table. createQuery
 * gives the SQL text, with the conflict clause chosen by adapterKind. bind then fills all 47
 * placeholders in the same column order that text lists. Nullable values and values passed through
 * Converters become SQL NULL when absent, booleans become 1 or 0, and the log date is written as
 * text. The column list, the placeholder count and the bind indices must all change together, or
 * values land in the wrong columns.
 */
package com.solnonia.vtlib.room.dao

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

import com.solnonia.hosrules.time.KotlinxLocalDate
import com.solnonia.vtlib.model.impl.DriverDaily
import com.solnonia.vtlib.room.converters.Converters

/**
 * Insert adapter for [DriverDaily] rows. [adapterKind] 0 inserts with
 * `OR ABORT`, any other value inserts with `OR REPLACE`.
 */
@Suppress("ktlint:standard:filename", "NAME_SHADOWING", "LocalVariableName", "PrivatePropertyName")
class DriverDailyInsertAdapter(
    private val daoImpl: DriverDailyDao_Impl,
    private val adapterKind: Int,
) : EntityInsertAdapter<DriverDaily>() {
    /**
     * Both branches share the same column and placeholder list and differ only in the conflict
     * clause. With adapterKind 0, a row that breaks a uniqueness or key constraint aborts the
     * insert with an error. With any other value, SQLite deletes the conflicting row and writes
     * this one in its place.
     */
    public override fun createQuery(): String = when (adapterKind) {
        0 -> "INSERT OR ABORT INTO `DriverDaily` (`androidOsVersion`,`androidSoftwareVersion`,`canOffDutyDeferDay`,`canTotalPCDist`,`canPCLimitReachedTs`,`cargo`,`carrier`,`carrierDotNumber`,`certified`,`certifyTimestamp`,`coDrivers`,`coDriverHistory`,`cycleCan`,`cycleMex`,`cycleUsa`,`driverFullName`,`exceptions`,`exceptionRemarks`,`homeTerminalAddress`,`homeTerminalTimeZone`,`iosOsVersion`,`iosSoftwareVersion`,`logDate`,`mainOfficeAddress`,`manualLog`,`operatingZone`,`pdfToken`,`shippingDocsManifest`,`shippingDocsShipperCommodity`,`startTimeOfDay`,`trailersAttached`,`trailerHistory`,`vehicleHistory`,`vehicleSelected`,`useGpsOdometer`,`username`,`userServerId`,`totalDrivingHours`,`totalOffDutyHours`,`totalOnDutyNDHours`,`totalSleeperHours`,`totalWaitingAtWellSiteHours`,`_id`,`versionNum`,`serverId`,`lastChangedDate`,`restState`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0),?,?,?,?)"
        else -> "INSERT OR REPLACE INTO `DriverDaily` (`androidOsVersion`,`androidSoftwareVersion`,`canOffDutyDeferDay`,`canTotalPCDist`,`canPCLimitReachedTs`,`cargo`,`carrier`,`carrierDotNumber`,`certified`,`certifyTimestamp`,`coDrivers`,`coDriverHistory`,`cycleCan`,`cycleMex`,`cycleUsa`,`driverFullName`,`exceptions`,`exceptionRemarks`,`homeTerminalAddress`,`homeTerminalTimeZone`,`iosOsVersion`,`iosSoftwareVersion`,`logDate`,`mainOfficeAddress`,`manualLog`,`operatingZone`,`pdfToken`,`shippingDocsManifest`,`shippingDocsShipperCommodity`,`startTimeOfDay`,`trailersAttached`,`trailerHistory`,`vehicleHistory`,`vehicleSelected`,`useGpsOdometer`,`username`,`userServerId`,`totalDrivingHours`,`totalOffDutyHours`,`totalOnDutyNDHours`,`totalSleeperHours`,`totalWaitingAtWellSiteHours`,`_id`,`versionNum`,`serverId`,`lastChangedDate`,`restState`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0),?,?,?,?)"
    }

    /**
     * Indices are 1-based and follow the column order in createQuery. Position 1 is
     * androidOsVersion and position 47 is restState. Every nullable value is checked and bound as
     * NULL rather than left unbound.
     */
    public override fun bind(statement: SQLiteStatement, entity: DriverDaily) {
        with(entity) {
            val _tmp_a: String? = androidOsVersion
            if (_tmp_a == null) {
                statement.bindNull(1)
            } else {
                statement.bindText(1, _tmp_a)
            }
            val _tmp_b: String? = androidSoftwareVersion
            if (_tmp_b == null) {
                statement.bindNull(2)
            } else {
                statement.bindText(2, _tmp_b)
            }
            // Only the name text is stored. A null canOffDutyDeferDay is written as NULL through
            // the safe call.
            val _tmp: String? = canOffDutyDeferDay?.name
            if (_tmp == null) {
                statement.bindNull(3)
            } else {
                statement.bindText(3, _tmp)
            }
            // This value is non-null and goes in as a REAL with no conversion.
            statement.bindDouble(4, canTotalPCDist)
            // Converters.dateTimeToTimestamp gives a Long or null. The Long is bound as an INTEGER
            // and null is bound as NULL. The same pattern applies to certifyTimestamp and
            // lastChangedDate.
            val _tmp_1: Long? = Converters.dateTimeToTimestamp(canPCLimitReachedTs)
            if (_tmp_1 == null) {
                statement.bindNull(5)
            } else {
                statement.bindLong(5, _tmp_1)
            }
            val _tmp_2: String? = Converters.cargoToString(cargo)
            if (_tmp_2 == null) {
                statement.bindNull(6)
            } else {
                statement.bindText(6, _tmp_2)
            }
            statement.bindText(7, carrier)
            statement.bindText(8, carrierDotNumber)
            // SQLite has no boolean type, so true is stored as 1 and false as 0. manualLog and
            // useGpsOdometer are stored the same way.
            val _tmp_3: Long = if (certified) 1L else 0L
            statement.bindLong(9, _tmp_3)
            val _tmp_4: Long? = Converters.dateTimeToTimestamp(certifyTimestamp)
            if (_tmp_4 == null) {
                statement.bindNull(10)
            } else {
                statement.bindLong(10, _tmp_4)
            }
            // The co-driver fields are stored from their string-id forms on the entity, not from
            // the underlying collections. These values are non-null and are bound without a check.
            statement.bindText(11, coDriversStringIds)
            statement.bindText(12, coDriverHistoryStringIds)
            // The three cycle fields share one converter. Each field keeps its own column: 13 for
            // Canada, 14 for Mexico and 15 for the USA.
            val _tmp_5: String? = Converters.cycleToString(cycleCan)
            if (_tmp_5 == null) {
                statement.bindNull(13)
            } else {
                statement.bindText(13, _tmp_5)
            }
            val _tmp_6: String? = Converters.cycleToString(cycleMex)
            if (_tmp_6 == null) {
                statement.bindNull(14)
            } else {
                statement.bindText(14, _tmp_6)
            }
            val _tmp_7: String? = Converters.cycleToString(cycleUsa)
            if (_tmp_7 == null) {
                statement.bindNull(15)
            } else {
                statement.bindText(15, _tmp_7)
            }
            statement.bindText(16, driverFullName)
            // The exceptions converter result is passed straight to bindText without a null
            // branch, unlike the other converter outputs here.
            statement.bindText(17, Converters.hosExceptionsToString(exceptions))
            val _tmp_8: String? = exceptionRemarks
            if (_tmp_8 == null) {
                statement.bindNull(18)
            } else {
                statement.bindText(18, _tmp_8)
            }
            statement.bindText(19, homeTerminalAddress)
            // The time zone is stored as the converter's string form, or NULL when the converter
            // returns null.
            val _tmp_9: String? = Converters.timeZoneToString(homeTerminalTimeZone)
            if (_tmp_9 == null) {
                statement.bindNull(20)
            } else {
                statement.bindText(20, _tmp_9)
            }
            val _tmp_10: String? = iosOsVersion
            if (_tmp_10 == null) {
                statement.bindNull(21)
            } else {
                statement.bindText(21, _tmp_10)
            }
            val _tmp_11: String? = iosSoftwareVersion
            if (_tmp_11 == null) {
                statement.bindNull(22)
            } else {
                statement.bindText(22, _tmp_11)
            }
            // The cast requires logDate to be a KotlinxLocalDate. Any other implementation throws
            // ClassCastException here, and the row is not inserted. The text stored is the
            // toString of its inner value.
            statement.bindText(23, (entity.logDate as KotlinxLocalDate).inner.toString())
            statement.bindText(24, mainOfficeAddress)
            val _tmp_12: Long = if (manualLog) 1L else 0L
            statement.bindLong(25, _tmp_12)
            // The operating zone is stored by its strName text, so reading it back depends on
            // matching that same string.
            statement.bindText(26, operatingZone.strName)
            val _tmp_13: String? = pdfToken
            if (_tmp_13 == null) {
                statement.bindNull(27)
            } else {
                statement.bindText(27, _tmp_13)
            }
            statement.bindText(28, shippingDocsManifest)
            statement.bindText(29, shippingDocsShipperCommodity)
            // The start of the day is stored as the text from Converters.localTimeToString, or
            // NULL.
            val _tmp_14: String? = Converters.localTimeToString(startTimeOfDay)
            if (_tmp_14 == null) {
                statement.bindNull(30)
            } else {
                statement.bindText(30, _tmp_14)
            }
            // Trailer and vehicle references, like the co-driver fields, are written from their
            // string-id forms.
            statement.bindText(31, trailersAttachedStringIds)
            statement.bindText(32, trailerHistoryStringIds)
            statement.bindText(33, vehicleHistoryStringIds)
            statement.bindText(34, vehicleStringId)
            val _tmp_15: Long = if (useGpsOdometer) 1L else 0L
            statement.bindLong(35, _tmp_15)
            statement.bindText(36, username)
            // userServerId is non-null and is bound as an INTEGER.
            statement.bindLong(37, userServerId)
            // Converters.durationToString returns a Long here, which is bound as an INTEGER. Each
            // of the five duration totals, at positions 38 to 42, follows the same null-to-NULL
            // pattern.
            val _tmp_16: Long? = Converters.durationToString(totalDrivingHours)
            if (_tmp_16 == null) {
                statement.bindNull(38)
            } else {
                statement.bindLong(38, _tmp_16)
            }
            val _tmp_17: Long? = Converters.durationToString(totalOffDutyHours)
            if (_tmp_17 == null) {
                statement.bindNull(39)
            } else {
                statement.bindLong(39, _tmp_17)
            }
            val _tmp_18: Long? = Converters.durationToString(totalOnDutyNDHours)
            if (_tmp_18 == null) {
                statement.bindNull(40)
            } else {
                statement.bindLong(40, _tmp_18)
            }
            val _tmp_19: Long? = Converters.durationToString(totalSleeperHours)
            if (_tmp_19 == null) {
                statement.bindNull(41)
            } else {
                statement.bindLong(41, _tmp_19)
            }
            val _tmp_20: Long? = Converters.durationToString(totalWaitingAtWellSiteHours)
            if (_tmp_20 == null) {
                statement.bindNull(42)
            } else {
                statement.bindLong(42, _tmp_20)
            }
            // The 43rd placeholder is wrapped in nullif(?, 0), so an id of 0 is written as NULL
            // and an id of 12 is written as 12. An id of 0 therefore never reaches `_id` as the
            // number zero.
            statement.bindLong(43, id)
            // versionNum is non-null and is bound as an INTEGER.
            statement.bindLong(44, versionNum)
            // serverId may be null, and a null value is stored as NULL.
            val _tmp_21: Long? = serverId
            if (_tmp_21 == null) {
                statement.bindNull(45)
            } else {
                statement.bindLong(45, _tmp_21)
            }
            val _tmp_22: Long? = Converters.dateTimeToTimestamp(lastChangedDate)
            if (_tmp_22 == null) {
                statement.bindNull(46)
            } else {
                statement.bindLong(46, _tmp_22)
            }
            // restState fills position 47, the last placeholder. A column added to the query must
            // get a new index in this method too.
            val _tmp_23: String? = Converters.restStateToString(restState)
            if (_tmp_23 == null) {
                statement.bindNull(47)
            } else {
                statement.bindText(47, _tmp_23)
            }
        }
    }
}
