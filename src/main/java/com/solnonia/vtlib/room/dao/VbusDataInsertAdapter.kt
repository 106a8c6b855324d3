/*
 * Builds the SQLite insert for one VbusData row and fills its 49 positional parameters, with
 * classId picking how a key conflict is handled. Room's EntityInsertAdapter drives the pair: it
 * prepares the SQL from createQuery, then calls bind for each entity before running the statement.
 * That is why the bind indices must follow the column list in createQuery exactly. Dates and the
 * rest state go through Converters, and nullable Booleans become 1, 0 or NULL. Int values widen to
 * Long, and any nullable value that is null is bound as SQL NULL. classId changes only the SQL
 * text: both branches of bind write the same values to the same indices.
 */
package com.solnonia.vtlib.room.dao

import com.solnonia.vtlib.room.converters.Converters

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement
import com.solnonia.vtlib.model.impl.VbusData

/**
 * Insert adapter for [VbusData]; [classId] 0 inserts with ABORT on conflict,
 * any other value inserts with REPLACE on conflict.
 */
class VbusDataInsertAdapter(
    val dao: VbusDataDao_Impl,
    val classId: Int,
) : EntityInsertAdapter<VbusData>() {

    /**
     * Fills the statement's 1-based parameters from entity in the column order of createQuery, for
     * example timestamp at 1, vin at 45, _id at 46 and restState at 49. It binds exactly 49
     * values, one for each "?" in the SQL. If a column is added, removed or moved in createQuery,
     * the matching bind must change at the same index in both branches, or values land in the
     * wrong columns. Nothing is returned; the caller steps the statement once bind has filled it.
     */
    override fun bind(statement: SQLiteStatement, entity: VbusData) {
        // The branch must match the one createQuery took for the same classId, because both sides
        // key off the same field. 0 pairs with the ABORT insert and any other value pairs with the
        // REPLACE insert. The two branches below bind identical values, so an edit to one must be
        // copied into the other.
        when (classId) {
            0 -> {
                // Converters.dateTimeToTimestamp yields a nullable Long. A null result is bound as
                // SQL NULL rather than a number, so the timestamp column can hold NULL for this
                // row. The same convert-then-null-check pattern repeats for every date field down
                // to lastChangedDate.
                val _tmp: Long? =
                    Converters.dateTimeToTimestamp(entity.timestamp)
                if (_tmp == null) {
                    statement.bindNull(1)
                } else {
                    statement.bindLong(1, _tmp)
                }
                statement.bindDouble(2, entity.engineRpm.toDouble())
                statement.bindDouble(3, entity.speedKph.toDouble())
                statement.bindDouble(4, entity.odometerKm.toDouble())
                statement.bindDouble(5, entity.engineHours.toDouble())
                // The nullable Long is copied into a local once, so the null test and the bind
                // read the same value. Null goes in as SQL NULL; otherwise the Long is bound
                // unchanged at index 6.
                val _tmpDriverHistoryId: Long? = entity.driverHistoryId
                if (_tmpDriverHistoryId == null) {
                    statement.bindNull(6)
                } else {
                    statement.bindLong(6, _tmpDriverHistoryId)
                }
                // userServerId is bound straight as a Long with no null branch, so this parameter
                // always receives a number.
                statement.bindLong(7, entity.userServerId)
                val _tmpVehicleAssetId: Long? = entity.vehicleAssetId
                if (_tmpVehicleAssetId == null) {
                    statement.bindNull(8)
                } else {
                    statement.bindLong(8, _tmpVehicleAssetId)
                }
                val _tmpBatteryVoltage: Double? = entity.batteryVoltage
                if (_tmpBatteryVoltage == null) {
                    statement.bindNull(9)
                } else {
                    statement.bindDouble(9, _tmpBatteryVoltage)
                }
                // Nullable strings follow the same rule: null becomes SQL NULL, and any other
                // value, even an empty string, is bound as text.
                val _tmpDeviceSerialNumber: String? = entity.deviceSerialNumber
                if (_tmpDeviceSerialNumber == null) {
                    statement.bindNull(10)
                } else {
                    statement.bindText(10, _tmpDeviceSerialNumber)
                }
                val _tmpDtc: String? = entity.dtc
                if (_tmpDtc == null) {
                    statement.bindNull(11)
                } else {
                    statement.bindText(11, _tmpDtc)
                }
                // Each timestamp field, such as this one, sits at its own index and passes through
                // the same converter. A null from the converter leaves only that column NULL and
                // does not affect the others.
                val _tmp_1: Long? =
                    Converters.dateTimeToTimestamp(entity.dtcTimestamp)
                if (_tmp_1 == null) {
                    statement.bindNull(12)
                } else {
                    statement.bindLong(12, _tmp_1)
                }
                val _tmpEngineCoolantTempCelsius: Double? = entity.engineCoolantTempCelsius
                if (_tmpEngineCoolantTempCelsius == null) {
                    statement.bindNull(13)
                } else {
                    statement.bindDouble(13, _tmpEngineCoolantTempCelsius)
                }
                val _tmpEngineOilPressurekPa: Double? = entity.engineOilPressurekPa
                if (_tmpEngineOilPressurekPa == null) {
                    statement.bindNull(14)
                } else {
                    statement.bindDouble(14, _tmpEngineOilPressurekPa)
                }
                val _tmp_2: Long? =
                    Converters.dateTimeToTimestamp(entity.engineRpmTimestamp)
                if (_tmp_2 == null) {
                    statement.bindNull(15)
                } else {
                    statement.bindLong(15, _tmp_2)
                }
                val _tmp_3: Long? =
                    Converters.dateTimeToTimestamp(entity.engineHoursTimestamp)
                if (_tmp_3 == null) {
                    statement.bindNull(16)
                } else {
                    statement.bindLong(16, _tmp_3)
                }
                val _tmpFirmwareVersion: String? = entity.firmwareVersion
                if (_tmpFirmwareVersion == null) {
                    statement.bindNull(17)
                } else {
                    statement.bindText(17, _tmpFirmwareVersion)
                }
                val _tmpFuelEconomy: Double? = entity.fuelEconomy
                if (_tmpFuelEconomy == null) {
                    statement.bindNull(18)
                } else {
                    statement.bindDouble(18, _tmpFuelEconomy)
                }
                // Nullable Int fields are widened with toLong because SQLiteStatement binds
                // integers only as Long. The widening cannot overflow: a fuelLevel of 75 is bound
                // as 75L at index 19.
                val _tmpFuelLevel: Int? = entity.fuelLevel
                if (_tmpFuelLevel == null) {
                    statement.bindNull(19)
                } else {
                    statement.bindLong(19, _tmpFuelLevel.toLong())
                }
                val _tmpFuelRate: Double? = entity.fuelRate
                if (_tmpFuelRate == null) {
                    statement.bindNull(20)
                } else {
                    statement.bindDouble(20, _tmpFuelRate)
                }
                val _tmpGpsFixAccuracy: Int? = entity.gpsFixAccuracy
                if (_tmpGpsFixAccuracy == null) {
                    statement.bindNull(21)
                } else {
                    statement.bindLong(21, _tmpGpsFixAccuracy.toLong())
                }
                // heading is non-null and is bound as an integer through toLong, unlike engineRpm
                // and the other non-null numbers, which are bound as doubles.
                statement.bindLong(22, entity.heading.toLong())
                val _tmpHighResOdometerKm: Double? = entity.highResOdometerKm
                if (_tmpHighResOdometerKm == null) {
                    statement.bindNull(23)
                } else {
                    statement.bindDouble(23, _tmpHighResOdometerKm)
                }
                val _tmp_4: Long? =
                    Converters.dateTimeToTimestamp(entity.highResOdometerTimestamp)
                if (_tmp_4 == null) {
                    statement.bindNull(24)
                } else {
                    statement.bindLong(24, _tmp_4)
                }
                val _tmpHighResTripKm: Double? = entity.highResTripKm
                if (_tmpHighResTripKm == null) {
                    statement.bindNull(25)
                } else {
                    statement.bindDouble(25, _tmpHighResTripKm)
                }
                // A nullable Boolean is mapped to three states before binding: true gives 1, false
                // gives 0 and null gives SQL NULL. This keeps "unknown" apart from "off" in the
                // stored ignition column.
                val _tmp_5: Boolean? = entity.ignition
                val _tmp_6: Int? = if (_tmp_5 != null) {
                    if (_tmp_5) 1 else 0
                } else {
                    null
                }
                if (_tmp_6 == null) {
                    statement.bindNull(26)
                } else {
                    statement.bindLong(26, _tmp_6.toLong())
                }
                val _tmpLatitude: Double? = entity.latitude
                if (_tmpLatitude == null) {
                    statement.bindNull(27)
                } else {
                    statement.bindDouble(27, _tmpLatitude)
                }
                val _tmpLongitude: Double? = entity.longitude
                if (_tmpLongitude == null) {
                    statement.bindNull(28)
                } else {
                    statement.bindDouble(28, _tmpLongitude)
                }
                val _tmp_7: Long? =
                    Converters.dateTimeToTimestamp(entity.latlonTimestamp)
                if (_tmp_7 == null) {
                    statement.bindNull(29)
                } else {
                    statement.bindLong(29, _tmp_7)
                }
                // managerName is bound with bindText and no null check, so its property must be a
                // non-null String.
                statement.bindText(30, entity.managerName)
                statement.bindDouble(31, entity.milStatus.toDouble())
                val _tmp_8: Long? =
                    Converters.dateTimeToTimestamp(entity.odometerKmTimestamp)
                if (_tmp_8 == null) {
                    statement.bindNull(32)
                } else {
                    statement.bindLong(32, _tmp_8)
                }
                val _tmpParkingBrake: Int? = entity.parkingBrake
                if (_tmpParkingBrake == null) {
                    statement.bindNull(33)
                } else {
                    statement.bindLong(33, _tmpParkingBrake.toLong())
                }
                // ptoStatus uses the same Boolean mapping to 1, 0 or NULL as ignition, here at
                // index 34.
                val _tmp_9: Boolean? = entity.ptoStatus
                val _tmp_10: Int? = if (_tmp_9 != null) {
                    if (_tmp_9) 1 else 0
                } else {
                    null
                }
                if (_tmp_10 == null) {
                    statement.bindNull(34)
                } else {
                    statement.bindLong(34, _tmp_10.toLong())
                }
                val _tmpSatellite: Int? = entity.satellite
                if (_tmpSatellite == null) {
                    statement.bindNull(35)
                } else {
                    statement.bindLong(35, _tmpSatellite.toLong())
                }
                // seatBelt is the third tri-state Boolean, bound at index 36 as 1, 0 or NULL.
                val _tmp_11: Boolean? = entity.seatBelt
                val _tmp_12: Int? = if (_tmp_11 != null) {
                    if (_tmp_11) 1 else 0
                } else {
                    null
                }
                if (_tmp_12 == null) {
                    statement.bindNull(36)
                } else {
                    statement.bindLong(36, _tmp_12.toLong())
                }
                val _tmpThrottle: Double? = entity.throttle
                if (_tmpThrottle == null) {
                    statement.bindNull(37)
                } else {
                    statement.bindDouble(37, _tmpThrottle)
                }
                val _tmpTotalFuelUsed: Double? = entity.totalFuelUsed
                if (_tmpTotalFuelUsed == null) {
                    statement.bindNull(38)
                } else {
                    statement.bindDouble(38, _tmpTotalFuelUsed)
                }
                val _tmpTransCurrentGear: Int? = entity.transCurrentGear
                if (_tmpTransCurrentGear == null) {
                    statement.bindNull(39)
                } else {
                    statement.bindLong(39, _tmpTransCurrentGear.toLong())
                }
                val _tmpTripEngineHours: Double? = entity.tripEngineHours
                if (_tmpTripEngineHours == null) {
                    statement.bindNull(40)
                } else {
                    statement.bindDouble(40, _tmpTripEngineHours)
                }
                val _tmpTripFuelUsed: Double? = entity.tripFuelUsed
                if (_tmpTripFuelUsed == null) {
                    statement.bindNull(41)
                } else {
                    statement.bindDouble(41, _tmpTripFuelUsed)
                }
                val _tmpTripOdometerKm: Double? = entity.tripOdometerKm
                if (_tmpTripOdometerKm == null) {
                    statement.bindNull(42)
                } else {
                    statement.bindDouble(42, _tmpTripOdometerKm)
                }
                val _tmpTurnSignal: Int? = entity.turnSignal
                if (_tmpTurnSignal == null) {
                    statement.bindNull(43)
                } else {
                    statement.bindLong(43, _tmpTurnSignal.toLong())
                }
                val _tmp_13: Long? =
                    Converters.dateTimeToTimestamp(entity.speedKphTimestamp)
                if (_tmp_13 == null) {
                    statement.bindNull(44)
                } else {
                    statement.bindLong(44, _tmp_13)
                }
                val _tmpVin: String? = entity.vin
                if (_tmpVin == null) {
                    statement.bindNull(45)
                } else {
                    statement.bindText(45, _tmpVin)
                }
                // The primary key is bound as a plain Long here. The SQL wraps this placeholder in
                // nullif(?, 0), so an id of 0 reaches the _id column as NULL, and any other id is
                // inserted as given.
                statement.bindLong(46, entity.id)
                val _tmpServerId: Long? = entity.serverId
                if (_tmpServerId == null) {
                    statement.bindNull(47)
                } else {
                    statement.bindLong(47, _tmpServerId)
                }
                // lastChangedDate uses the same converter as the other dates and is stored as a
                // number, or NULL at index 48.
                val _tmp_14: Long? =
                    Converters.dateTimeToTimestamp(entity.lastChangedDate)
                if (_tmp_14 == null) {
                    statement.bindNull(48)
                } else {
                    statement.bindLong(48, _tmp_14)
                }
                // restState is turned into text by Converters.restStateToString. A null result is
                // stored as SQL NULL at the last parameter, index 49.
                val _tmp_15: String? =
                    Converters.restStateToString(entity.restState)
                if (_tmp_15 == null) {
                    statement.bindNull(49)
                } else {
                    statement.bindText(49, _tmp_15)
                }
            }

            else -> {
                // This is the branch for every classId other than 0. It binds the same 49 values
                // at the same indices as branch 0, because only the conflict clause in createQuery
                // differs. A change to the column layout has to be made here too.
                val _tmp: Long? =
                    Converters.dateTimeToTimestamp(entity.timestamp)
                if (_tmp == null) {
                    statement.bindNull(1)
                } else {
                    statement.bindLong(1, _tmp)
                }
                // As in branch 0, these non-null values are widened to Double with no null check.
                // For example, a speedKph of 88 is bound as 88.0 at index 3.
                statement.bindDouble(2, entity.engineRpm.toDouble())
                statement.bindDouble(3, entity.speedKph.toDouble())
                statement.bindDouble(4, entity.odometerKm.toDouble())
                statement.bindDouble(5, entity.engineHours.toDouble())
                val _tmpDriverHistoryId: Long? = entity.driverHistoryId
                if (_tmpDriverHistoryId == null) {
                    statement.bindNull(6)
                } else {
                    statement.bindLong(6, _tmpDriverHistoryId)
                }
                statement.bindLong(7, entity.userServerId)
                val _tmpVehicleAssetId: Long? = entity.vehicleAssetId
                if (_tmpVehicleAssetId == null) {
                    statement.bindNull(8)
                } else {
                    statement.bindLong(8, _tmpVehicleAssetId)
                }
                val _tmpBatteryVoltage: Double? = entity.batteryVoltage
                if (_tmpBatteryVoltage == null) {
                    statement.bindNull(9)
                } else {
                    statement.bindDouble(9, _tmpBatteryVoltage)
                }
                val _tmpDeviceSerialNumber: String? = entity.deviceSerialNumber
                if (_tmpDeviceSerialNumber == null) {
                    statement.bindNull(10)
                } else {
                    statement.bindText(10, _tmpDeviceSerialNumber)
                }
                val _tmpDtc: String? = entity.dtc
                if (_tmpDtc == null) {
                    statement.bindNull(11)
                } else {
                    statement.bindText(11, _tmpDtc)
                }
                val _tmp_1: Long? =
                    Converters.dateTimeToTimestamp(entity.dtcTimestamp)
                if (_tmp_1 == null) {
                    statement.bindNull(12)
                } else {
                    statement.bindLong(12, _tmp_1)
                }
                val _tmpEngineCoolantTempCelsius: Double? = entity.engineCoolantTempCelsius
                if (_tmpEngineCoolantTempCelsius == null) {
                    statement.bindNull(13)
                } else {
                    statement.bindDouble(13, _tmpEngineCoolantTempCelsius)
                }
                val _tmpEngineOilPressurekPa: Double? = entity.engineOilPressurekPa
                if (_tmpEngineOilPressurekPa == null) {
                    statement.bindNull(14)
                } else {
                    statement.bindDouble(14, _tmpEngineOilPressurekPa)
                }
                val _tmp_2: Long? =
                    Converters.dateTimeToTimestamp(entity.engineRpmTimestamp)
                if (_tmp_2 == null) {
                    statement.bindNull(15)
                } else {
                    statement.bindLong(15, _tmp_2)
                }
                val _tmp_3: Long? =
                    Converters.dateTimeToTimestamp(entity.engineHoursTimestamp)
                if (_tmp_3 == null) {
                    statement.bindNull(16)
                } else {
                    statement.bindLong(16, _tmp_3)
                }
                val _tmpFirmwareVersion: String? = entity.firmwareVersion
                if (_tmpFirmwareVersion == null) {
                    statement.bindNull(17)
                } else {
                    statement.bindText(17, _tmpFirmwareVersion)
                }
                val _tmpFuelEconomy: Double? = entity.fuelEconomy
                if (_tmpFuelEconomy == null) {
                    statement.bindNull(18)
                } else {
                    statement.bindDouble(18, _tmpFuelEconomy)
                }
                val _tmpFuelLevel: Int? = entity.fuelLevel
                if (_tmpFuelLevel == null) {
                    statement.bindNull(19)
                } else {
                    statement.bindLong(19, _tmpFuelLevel.toLong())
                }
                val _tmpFuelRate: Double? = entity.fuelRate
                if (_tmpFuelRate == null) {
                    statement.bindNull(20)
                } else {
                    statement.bindDouble(20, _tmpFuelRate)
                }
                val _tmpGpsFixAccuracy: Int? = entity.gpsFixAccuracy
                if (_tmpGpsFixAccuracy == null) {
                    statement.bindNull(21)
                } else {
                    statement.bindLong(21, _tmpGpsFixAccuracy.toLong())
                }
                // heading is bound as an integer through toLong here as well, keeping it in step
                // with branch 0 and the column list.
                statement.bindLong(22, entity.heading.toLong())
                val _tmpHighResOdometerKm: Double? = entity.highResOdometerKm
                if (_tmpHighResOdometerKm == null) {
                    statement.bindNull(23)
                } else {
                    statement.bindDouble(23, _tmpHighResOdometerKm)
                }
                val _tmp_4: Long? =
                    Converters.dateTimeToTimestamp(entity.highResOdometerTimestamp)
                if (_tmp_4 == null) {
                    statement.bindNull(24)
                } else {
                    statement.bindLong(24, _tmp_4)
                }
                val _tmpHighResTripKm: Double? = entity.highResTripKm
                if (_tmpHighResTripKm == null) {
                    statement.bindNull(25)
                } else {
                    statement.bindDouble(25, _tmpHighResTripKm)
                }
                // The ignition value is mapped to 1 or 0, or to NULL when the property is null,
                // the same way as in branch 0.
                val _tmp_5: Boolean? = entity.ignition
                val _tmp_6: Int? = if (_tmp_5 != null) {
                    if (_tmp_5) 1 else 0
                } else {
                    null
                }
                if (_tmp_6 == null) {
                    statement.bindNull(26)
                } else {
                    statement.bindLong(26, _tmp_6.toLong())
                }
                val _tmpLatitude: Double? = entity.latitude
                if (_tmpLatitude == null) {
                    statement.bindNull(27)
                } else {
                    statement.bindDouble(27, _tmpLatitude)
                }
                val _tmpLongitude: Double? = entity.longitude
                if (_tmpLongitude == null) {
                    statement.bindNull(28)
                } else {
                    statement.bindDouble(28, _tmpLongitude)
                }
                val _tmp_7: Long? =
                    Converters.dateTimeToTimestamp(entity.latlonTimestamp)
                if (_tmp_7 == null) {
                    statement.bindNull(29)
                } else {
                    statement.bindLong(29, _tmp_7)
                }
                // managerName is non-null text and milStatus a non-null double, bound at 30 and 31
                // to match the column list.
                statement.bindText(30, entity.managerName)
                statement.bindDouble(31, entity.milStatus.toDouble())
                val _tmp_8: Long? =
                    Converters.dateTimeToTimestamp(entity.odometerKmTimestamp)
                if (_tmp_8 == null) {
                    statement.bindNull(32)
                } else {
                    statement.bindLong(32, _tmp_8)
                }
                val _tmpParkingBrake: Int? = entity.parkingBrake
                if (_tmpParkingBrake == null) {
                    statement.bindNull(33)
                } else {
                    statement.bindLong(33, _tmpParkingBrake.toLong())
                }
                val _tmp_9: Boolean? = entity.ptoStatus
                val _tmp_10: Int? = if (_tmp_9 != null) {
                    if (_tmp_9) 1 else 0
                } else {
                    null
                }
                if (_tmp_10 == null) {
                    statement.bindNull(34)
                } else {
                    statement.bindLong(34, _tmp_10.toLong())
                }
                val _tmpSatellite: Int? = entity.satellite
                if (_tmpSatellite == null) {
                    statement.bindNull(35)
                } else {
                    statement.bindLong(35, _tmpSatellite.toLong())
                }
                val _tmp_11: Boolean? = entity.seatBelt
                val _tmp_12: Int? = if (_tmp_11 != null) {
                    if (_tmp_11) 1 else 0
                } else {
                    null
                }
                if (_tmp_12 == null) {
                    statement.bindNull(36)
                } else {
                    statement.bindLong(36, _tmp_12.toLong())
                }
                val _tmpThrottle: Double? = entity.throttle
                if (_tmpThrottle == null) {
                    statement.bindNull(37)
                } else {
                    statement.bindDouble(37, _tmpThrottle)
                }
                val _tmpTotalFuelUsed: Double? = entity.totalFuelUsed
                if (_tmpTotalFuelUsed == null) {
                    statement.bindNull(38)
                } else {
                    statement.bindDouble(38, _tmpTotalFuelUsed)
                }
                val _tmpTransCurrentGear: Int? = entity.transCurrentGear
                if (_tmpTransCurrentGear == null) {
                    statement.bindNull(39)
                } else {
                    statement.bindLong(39, _tmpTransCurrentGear.toLong())
                }
                val _tmpTripEngineHours: Double? = entity.tripEngineHours
                if (_tmpTripEngineHours == null) {
                    statement.bindNull(40)
                } else {
                    statement.bindDouble(40, _tmpTripEngineHours)
                }
                val _tmpTripFuelUsed: Double? = entity.tripFuelUsed
                if (_tmpTripFuelUsed == null) {
                    statement.bindNull(41)
                } else {
                    statement.bindDouble(41, _tmpTripFuelUsed)
                }
                val _tmpTripOdometerKm: Double? = entity.tripOdometerKm
                if (_tmpTripOdometerKm == null) {
                    statement.bindNull(42)
                } else {
                    statement.bindDouble(42, _tmpTripOdometerKm)
                }
                val _tmpTurnSignal: Int? = entity.turnSignal
                if (_tmpTurnSignal == null) {
                    statement.bindNull(43)
                } else {
                    statement.bindLong(43, _tmpTurnSignal.toLong())
                }
                val _tmp_13: Long? =
                    Converters.dateTimeToTimestamp(entity.speedKphTimestamp)
                if (_tmp_13 == null) {
                    statement.bindNull(44)
                } else {
                    statement.bindLong(44, _tmp_13)
                }
                val _tmpVin: String? = entity.vin
                if (_tmpVin == null) {
                    statement.bindNull(45)
                } else {
                    statement.bindText(45, _tmpVin)
                }
                // The id bound at 46 passes through nullif(?, 0) in the REPLACE query too. An id
                // of 0 becomes NULL, and a non-zero id can collide with an existing row and
                // replace it.
                statement.bindLong(46, entity.id)
                val _tmpServerId: Long? = entity.serverId
                if (_tmpServerId == null) {
                    statement.bindNull(47)
                } else {
                    statement.bindLong(47, _tmpServerId)
                }
                val _tmp_14: Long? =
                    Converters.dateTimeToTimestamp(entity.lastChangedDate)
                if (_tmp_14 == null) {
                    statement.bindNull(48)
                } else {
                    statement.bindLong(48, _tmp_14)
                }
                // restState is converted to text or NULL and bound last, at 49, which is the final
                // placeholder in the SQL.
                val _tmp_15: String? =
                    Converters.restStateToString(entity.restState)
                if (_tmp_15 == null) {
                    statement.bindNull(49)
                } else {
                    statement.bindText(49, _tmp_15)
                }
            }
        }
    }

    /**
     * Returns the insert SQL for this adapter. The column list and its 49 placeholders fix the
     * index order that bind must follow. Both strings list the same columns in the same order and
     * differ only in the conflict clause.
     */
    override fun createQuery(): String {
        // With classId 0, an insert that breaks a uniqueness or key constraint aborts the
        // statement and fails with an error. With any other value, SQLite's REPLACE deletes the
        // conflicting row and then inserts the new one.
        return when (classId) {
            // The 46th placeholder is nullif(?, 0), which turns a bound 0 into NULL for _id. If
            // _id is an INTEGER PRIMARY KEY, SQLite then assigns a fresh rowid. For example, an
            // entity with id 0 gets a new key, while one with id 42 is inserted with 42.
            0 -> "INSERT OR ABORT INTO `VbusData` (`timestamp`,`engineRpm`,`speedKph`,`odometerKm`,`engineHours`,`driverHistoryId`,`userServerId`,`vehicleAssetId`,`batteryVoltage`,`deviceSerialNumber`,`dtc`,`dtcTimestamp`,`engineCoolantTempCelsius`,`engineOilPressurekPa`,`engineRpmTimestamp`,`engineHoursTimestamp`,`firmwareVersion`,`fuelEconomy`,`fuelLevel`,`fuelRate`,`gpsFixAccuracy`,`heading`,`highResOdometerKm`,`highResOdometerTimestamp`,`highResTripKm`,`ignition`,`latitude`,`longitude`,`latlonTimestamp`,`managerName`,`milStatus`,`odometerKmTimestamp`,`parkingBrake`,`ptoStatus`,`satellite`,`seatBelt`,`throttle`,`totalFuelUsed`,`transCurrentGear`,`tripEngineHours`,`tripFuelUsed`,`tripOdometerKm`,`turnSignal`,`speedKphTimestamp`,`vin`,`_id`,`serverId`,`lastChangedDate`,`restState`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0),?,?,?)"
            else -> "INSERT OR REPLACE INTO `VbusData` (`timestamp`,`engineRpm`,`speedKph`,`odometerKm`,`engineHours`,`driverHistoryId`,`userServerId`,`vehicleAssetId`,`batteryVoltage`,`deviceSerialNumber`,`dtc`,`dtcTimestamp`,`engineCoolantTempCelsius`,`engineOilPressurekPa`,`engineRpmTimestamp`,`engineHoursTimestamp`,`firmwareVersion`,`fuelEconomy`,`fuelLevel`,`fuelRate`,`gpsFixAccuracy`,`heading`,`highResOdometerKm`,`highResOdometerTimestamp`,`highResTripKm`,`ignition`,`latitude`,`longitude`,`latlonTimestamp`,`managerName`,`milStatus`,`odometerKmTimestamp`,`parkingBrake`,`ptoStatus`,`satellite`,`seatBelt`,`throttle`,`totalFuelUsed`,`transCurrentGear`,`tripEngineHours`,`tripFuelUsed`,`tripOdometerKm`,`turnSignal`,`speedKphTimestamp`,`vin`,`_id`,`serverId`,`lastChangedDate`,`restState`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0),?,?,?)"
        }
    }
}
