/*
 * A single class serves two connection callbacks, and which one runs depends only on which public
 * constructor built it. Passing (id, dao) selects the inline query, while passing (dao, id) hands
 * the connection to the DAO's runQueryWithLong. The inline path prepares one SELECT and binds the
 * id to its only placeholder. It resolves every column index by name, then steps at most once. On
 * a row, it reads each column with a null check where the model field is nullable and turns
 * timestamp columns into date-time values through the DAO's shared converters. It builds VbusData
 * positionally, then assigns id, serverId, lastChangedDate and restState as properties. With no
 * row it returns null, and the statement is closed in every case.
 */
package com.solnonia.vtlib.room.dao

import androidx.room.util.getColumnIndexOrThrow

import androidx.sqlite.SQLiteConnection
import com.solnonia.vtlib.model.impl.VbusData

/**
 * Shared function object for two connection lambdas of [VbusDataDao_Impl]; [class_id] selects the body:
 * 0 loads the latest non-deleting [VbusData] of a vehicle asset, 1 delegates to the DAO.
 */
class VbusDataDaoLambda15 private constructor(
    val class_id: Int,
    val id: Long,
    val dao: VbusDataDao_Impl,
) : Function1<Any?, Any?> {

    /**
     * Putting the id first selects class_id 0, the inline query. The two constructors differ only
     * in parameter order, so swapping the arguments at a call site changes which body runs.
     */
    constructor(id: Long, dao: VbusDataDao_Impl) : this(0, id, dao)

    /**
     * Putting the DAO first selects class_id 1, the delegating body.
     */
    constructor(dao: VbusDataDao_Impl, id: Long) : this(1, id, dao)

    override fun invoke(argument: Any?): Any? {
        // Since the constructor taking class_id is private, 1 is the only nonzero value that can
        // reach this branch.
        if (class_id != 0) {
            val connection = argument as SQLiteConnection
            return VbusDataDao_Impl.runQueryWithLong(dao, id, connection)
        }
        // Rows whose restState is 'DELETING' are skipped. Under SQL comparison rules, a row with a
        // NULL restState also fails the != test and is skipped too. Ordering by timestamp
        // descending with LIMIT 1 leaves only the newest remaining row for the asset.
        val sql =
            "\n" +
                "        SELECT * FROM VbusData \n" +
                "        WHERE restState != 'DELETING'\n" +
                "        AND vehicleAssetId = ? \n" +
                "        ORDER BY timestamp DESC \n" +
                "        LIMIT 1\n" +
                "    "
        val _argIndex: Int
        // SQLite placeholders are numbered from 1, and the query has exactly one, for
        // vehicleAssetId.
        _argIndex = 1
        val connection = argument as SQLiteConnection
        val _stmt = connection.prepare(sql)
        try {
            // The id must be bound before the first step; an unbound placeholder would be treated
            // as NULL and match no rows.
            _stmt.bindLong(_argIndex, id)
            // Indexes are looked up by column name on the prepared statement before any row is
            // read. A renamed or missing column therefore throws here even when the table is
            // empty, instead of producing misread values later.
            val _columnIndexOfTimestamp = getColumnIndexOrThrow(_stmt, "timestamp")
            val _columnIndexOfEngineRpm = getColumnIndexOrThrow(_stmt, "engineRpm")
            val _columnIndexOfSpeedKph = getColumnIndexOrThrow(_stmt, "speedKph")
            val _columnIndexOfOdometerKm = getColumnIndexOrThrow(_stmt, "odometerKm")
            val _columnIndexOfEngineHours = getColumnIndexOrThrow(_stmt, "engineHours")
            val _columnIndexOfDriverHistoryId = getColumnIndexOrThrow(_stmt, "driverHistoryId")
            val _columnIndexOfUserServerId = getColumnIndexOrThrow(_stmt, "userServerId")
            val _columnIndexOfVehicleAssetId = getColumnIndexOrThrow(_stmt, "vehicleAssetId")
            val _columnIndexOfBatteryVoltage = getColumnIndexOrThrow(_stmt, "batteryVoltage")
            val _columnIndexOfDeviceSerialNumber = getColumnIndexOrThrow(_stmt, "deviceSerialNumber")
            val _columnIndexOfDtc = getColumnIndexOrThrow(_stmt, "dtc")
            val _columnIndexOfDtcTimestamp = getColumnIndexOrThrow(_stmt, "dtcTimestamp")
            val _columnIndexOfEngineCoolantTempCelsius = getColumnIndexOrThrow(_stmt, "engineCoolantTempCelsius")
            val _columnIndexOfEngineOilPressurekPa = getColumnIndexOrThrow(_stmt, "engineOilPressurekPa")
            val _columnIndexOfEngineRpmTimestamp = getColumnIndexOrThrow(_stmt, "engineRpmTimestamp")
            val _columnIndexOfEngineHoursTimestamp = getColumnIndexOrThrow(_stmt, "engineHoursTimestamp")
            val _columnIndexOfFirmwareVersion = getColumnIndexOrThrow(_stmt, "firmwareVersion")
            val _columnIndexOfFuelEconomy = getColumnIndexOrThrow(_stmt, "fuelEconomy")
            val _columnIndexOfFuelLevel = getColumnIndexOrThrow(_stmt, "fuelLevel")
            val _columnIndexOfFuelRate = getColumnIndexOrThrow(_stmt, "fuelRate")
            val _columnIndexOfGpsFixAccuracy = getColumnIndexOrThrow(_stmt, "gpsFixAccuracy")
            val _columnIndexOfHeading = getColumnIndexOrThrow(_stmt, "heading")
            val _columnIndexOfHighResOdometerKm = getColumnIndexOrThrow(_stmt, "highResOdometerKm")
            val _columnIndexOfHighResOdometerTimestamp = getColumnIndexOrThrow(_stmt, "highResOdometerTimestamp")
            val _columnIndexOfHighResTripKm = getColumnIndexOrThrow(_stmt, "highResTripKm")
            val _columnIndexOfIgnition = getColumnIndexOrThrow(_stmt, "ignition")
            val _columnIndexOfLatitude = getColumnIndexOrThrow(_stmt, "latitude")
            val _columnIndexOfLongitude = getColumnIndexOrThrow(_stmt, "longitude")
            val _columnIndexOfLatlonTimestamp = getColumnIndexOrThrow(_stmt, "latlonTimestamp")
            val _columnIndexOfManagerName = getColumnIndexOrThrow(_stmt, "managerName")
            val _columnIndexOfMilStatus = getColumnIndexOrThrow(_stmt, "milStatus")
            val _columnIndexOfOdometerKmTimestamp = getColumnIndexOrThrow(_stmt, "odometerKmTimestamp")
            val _columnIndexOfParkingBrake = getColumnIndexOrThrow(_stmt, "parkingBrake")
            val _columnIndexOfPtoStatus = getColumnIndexOrThrow(_stmt, "ptoStatus")
            val _columnIndexOfSatellite = getColumnIndexOrThrow(_stmt, "satellite")
            val _columnIndexOfSeatBelt = getColumnIndexOrThrow(_stmt, "seatBelt")
            val _columnIndexOfThrottle = getColumnIndexOrThrow(_stmt, "throttle")
            val _columnIndexOfTotalFuelUsed = getColumnIndexOrThrow(_stmt, "totalFuelUsed")
            val _columnIndexOfTransCurrentGear = getColumnIndexOrThrow(_stmt, "transCurrentGear")
            val _columnIndexOfTripEngineHours = getColumnIndexOrThrow(_stmt, "tripEngineHours")
            val _columnIndexOfTripFuelUsed = getColumnIndexOrThrow(_stmt, "tripFuelUsed")
            val _columnIndexOfTripOdometerKm = getColumnIndexOrThrow(_stmt, "tripOdometerKm")
            val _columnIndexOfTurnSignal = getColumnIndexOrThrow(_stmt, "turnSignal")
            val _columnIndexOfSpeedKphTimestamp = getColumnIndexOrThrow(_stmt, "speedKphTimestamp")
            val _columnIndexOfVin = getColumnIndexOrThrow(_stmt, "vin")
            val _columnIndexOfId = getColumnIndexOrThrow(_stmt, "_id")
            val _columnIndexOfServerId = getColumnIndexOrThrow(_stmt, "serverId")
            val _columnIndexOfLastChangedDate = getColumnIndexOrThrow(_stmt, "lastChangedDate")
            val _columnIndexOfRestState = getColumnIndexOrThrow(_stmt, "restState")
            // This stays null unless the single step below finds a row.
            val _result: VbusData?
            if (_stmt.step()) {
                val _tmpTimestamp: Long?
                if (_stmt.isNull(_columnIndexOfTimestamp)) {
                    _tmpTimestamp = null
                } else {
                    _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
                }

                // One converters instance is reused for every timestamp column and for restState
                // further down.
                val converters = dao.__converters
                val _tmp = converters.dateTimeFromTimestamp(_tmpTimestamp)

                // The model's main timestamp is non-null. If the converter yields null, error()
                // throws IllegalStateException and the finally block still closes the statement.
                if (_tmp == null) {
                    error("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
                }
                // These four Double fields are read without a null check, so a NULL column arrives
                // as 0.0.
                val _tmpEngineRpm: Double
                _tmpEngineRpm = _stmt.getDouble(_columnIndexOfEngineRpm)
                val _tmpSpeedKph: Double
                _tmpSpeedKph = _stmt.getDouble(_columnIndexOfSpeedKph)
                val _tmpOdometerKm: Double
                _tmpOdometerKm = _stmt.getDouble(_columnIndexOfOdometerKm)
                val _tmpEngineHours: Double
                _tmpEngineHours = _stmt.getDouble(_columnIndexOfEngineHours)
                val _tmpDriverHistoryId: Long?
                if (_stmt.isNull(_columnIndexOfDriverHistoryId)) {
                    _tmpDriverHistoryId = null
                } else {
                    _tmpDriverHistoryId = _stmt.getLong(_columnIndexOfDriverHistoryId)
                }
                // userServerId is a non-null Long; a NULL column here reads as 0.
                val _tmpUserServerId: Long
                _tmpUserServerId = _stmt.getLong(_columnIndexOfUserServerId)
                val _tmpVehicleAssetId: Long?
                if (_stmt.isNull(_columnIndexOfVehicleAssetId)) {
                    _tmpVehicleAssetId = null
                } else {
                    _tmpVehicleAssetId = _stmt.getLong(_columnIndexOfVehicleAssetId)
                }
                val _tmpBatteryVoltage: Double?
                if (_stmt.isNull(_columnIndexOfBatteryVoltage)) {
                    _tmpBatteryVoltage = null
                } else {
                    _tmpBatteryVoltage = _stmt.getDouble(_columnIndexOfBatteryVoltage)
                }
                val _tmpDeviceSerialNumber: String?
                if (_stmt.isNull(_columnIndexOfDeviceSerialNumber)) {
                    _tmpDeviceSerialNumber = null
                } else {
                    _tmpDeviceSerialNumber = _stmt.getText(_columnIndexOfDeviceSerialNumber)
                }
                val _tmpDtc: String?
                if (_stmt.isNull(_columnIndexOfDtc)) {
                    _tmpDtc = null
                } else {
                    _tmpDtc = _stmt.getText(_columnIndexOfDtc)
                }
                val _tmpDtcTimestamp: Long?
                if (_stmt.isNull(_columnIndexOfDtcTimestamp)) {
                    _tmpDtcTimestamp = null
                } else {
                    _tmpDtcTimestamp = _stmt.getLong(_columnIndexOfDtcTimestamp)
                }

                // The DTC time has no null check after conversion, so a null value passes straight
                // into the model.
                val _tmp_1 = converters.dateTimeFromTimestamp(_tmpDtcTimestamp)

                val _tmpEngineCoolantTempCelsius: Double?
                if (_stmt.isNull(_columnIndexOfEngineCoolantTempCelsius)) {
                    _tmpEngineCoolantTempCelsius = null
                } else {
                    _tmpEngineCoolantTempCelsius = _stmt.getDouble(_columnIndexOfEngineCoolantTempCelsius)
                }
                val _tmpEngineOilPressurekPa: Double?
                if (_stmt.isNull(_columnIndexOfEngineOilPressurekPa)) {
                    _tmpEngineOilPressurekPa = null
                } else {
                    _tmpEngineOilPressurekPa = _stmt.getDouble(_columnIndexOfEngineOilPressurekPa)
                }
                val _tmpEngineRpmTimestamp: Long?
                if (_stmt.isNull(_columnIndexOfEngineRpmTimestamp)) {
                    _tmpEngineRpmTimestamp = null
                } else {
                    _tmpEngineRpmTimestamp = _stmt.getLong(_columnIndexOfEngineRpmTimestamp)
                }

                // The engine RPM time and the engine hours time below are both required, just like
                // the main timestamp.
                val _tmp_2 = converters.dateTimeFromTimestamp(_tmpEngineRpmTimestamp)

                if (_tmp_2 == null) {
                    error("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
                }
                val _tmpEngineHoursTimestamp: Long?
                if (_stmt.isNull(_columnIndexOfEngineHoursTimestamp)) {
                    _tmpEngineHoursTimestamp = null
                } else {
                    _tmpEngineHoursTimestamp = _stmt.getLong(_columnIndexOfEngineHoursTimestamp)
                }

                val _tmp_3 = converters.dateTimeFromTimestamp(_tmpEngineHoursTimestamp)

                if (_tmp_3 == null) {
                    error("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
                }
                val _tmpFirmwareVersion: String?
                if (_stmt.isNull(_columnIndexOfFirmwareVersion)) {
                    _tmpFirmwareVersion = null
                } else {
                    _tmpFirmwareVersion = _stmt.getText(_columnIndexOfFirmwareVersion)
                }
                val _tmpFuelEconomy: Double?
                if (_stmt.isNull(_columnIndexOfFuelEconomy)) {
                    _tmpFuelEconomy = null
                } else {
                    _tmpFuelEconomy = _stmt.getDouble(_columnIndexOfFuelEconomy)
                }
                val _tmpFuelLevel: Int?
                if (_stmt.isNull(_columnIndexOfFuelLevel)) {
                    _tmpFuelLevel = null
                } else {
                    // Integers come back from SQLite as 64-bit values, and toInt keeps only the
                    // low 32 bits. For example, 4294967297 becomes 1. The same narrowing applies
                    // to every Int column in this method.
                    _tmpFuelLevel = _stmt.getLong(_columnIndexOfFuelLevel).toInt()
                }
                val _tmpFuelRate: Double?
                if (_stmt.isNull(_columnIndexOfFuelRate)) {
                    _tmpFuelRate = null
                } else {
                    _tmpFuelRate = _stmt.getDouble(_columnIndexOfFuelRate)
                }
                val _tmpGpsFixAccuracy: Int?
                if (_stmt.isNull(_columnIndexOfGpsFixAccuracy)) {
                    _tmpGpsFixAccuracy = null
                } else {
                    _tmpGpsFixAccuracy = _stmt.getLong(_columnIndexOfGpsFixAccuracy).toInt()
                }
                val _tmpHeading: Int
                // heading is a non-null Int read with no null check, so a NULL column gives 0.
                _tmpHeading = _stmt.getLong(_columnIndexOfHeading).toInt()
                val _tmpHighResOdometerKm: Double?
                if (_stmt.isNull(_columnIndexOfHighResOdometerKm)) {
                    _tmpHighResOdometerKm = null
                } else {
                    _tmpHighResOdometerKm = _stmt.getDouble(_columnIndexOfHighResOdometerKm)
                }
                val _tmpHighResOdometerTimestamp: Long?
                if (_stmt.isNull(_columnIndexOfHighResOdometerTimestamp)) {
                    _tmpHighResOdometerTimestamp = null
                } else {
                    _tmpHighResOdometerTimestamp = _stmt.getLong(_columnIndexOfHighResOdometerTimestamp)
                }

                val _tmp_4 = converters.dateTimeFromTimestamp(_tmpHighResOdometerTimestamp)

                val _tmpHighResTripKm: Double?
                if (_stmt.isNull(_columnIndexOfHighResTripKm)) {
                    _tmpHighResTripKm = null
                } else {
                    _tmpHighResTripKm = _stmt.getDouble(_columnIndexOfHighResTripKm)
                }
                val _tmpIgnition: Boolean?
                val _tmp_5: Int?
                if (_stmt.isNull(_columnIndexOfIgnition)) {
                    _tmp_5 = null
                } else {
                    // Booleans are stored as integers. The next lines keep null as null, map 0 to
                    // false and map any other value, such as 1 or -1, to true.
                    _tmp_5 = _stmt.getLong(_columnIndexOfIgnition).toInt()
                }
                val _tmp_6: Int?
                _tmp_6 = _tmp_5
                // Example: a stored 2 yields true, a stored 0 yields false, and a NULL yields
                // null.
                _tmpIgnition = if (_tmp_6 == null) null else _tmp_6 != 0
                val _tmpLatitude: Double?
                if (_stmt.isNull(_columnIndexOfLatitude)) {
                    _tmpLatitude = null
                } else {
                    _tmpLatitude = _stmt.getDouble(_columnIndexOfLatitude)
                }
                val _tmpLongitude: Double?
                if (_stmt.isNull(_columnIndexOfLongitude)) {
                    _tmpLongitude = null
                } else {
                    _tmpLongitude = _stmt.getDouble(_columnIndexOfLongitude)
                }
                val _tmpLatlonTimestamp: Long?
                if (_stmt.isNull(_columnIndexOfLatlonTimestamp)) {
                    _tmpLatlonTimestamp = null
                } else {
                    _tmpLatlonTimestamp = _stmt.getLong(_columnIndexOfLatlonTimestamp)
                }

                // The lat/lon time is converted without a null check and may be null in the model.
                val _tmp_7 = converters.dateTimeFromTimestamp(_tmpLatlonTimestamp)

                val _tmpManagerName: String
                // managerName is read with no null check, matching the model's non-null String
                // parameter.
                _tmpManagerName = _stmt.getText(_columnIndexOfManagerName)
                val _tmpMilStatus: Double
                // milStatus is read as a non-null Double, so a NULL column gives 0.0.
                _tmpMilStatus = _stmt.getDouble(_columnIndexOfMilStatus)
                val _tmpOdometerKmTimestamp: Long?
                if (_stmt.isNull(_columnIndexOfOdometerKmTimestamp)) {
                    _tmpOdometerKmTimestamp = null
                } else {
                    _tmpOdometerKmTimestamp = _stmt.getLong(_columnIndexOfOdometerKmTimestamp)
                }

                val _tmp_8 = converters.dateTimeFromTimestamp(_tmpOdometerKmTimestamp)

                // The odometer time is required; a null conversion result aborts the read.
                if (_tmp_8 == null) {
                    error("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
                }
                val _tmpParkingBrake: Int?
                if (_stmt.isNull(_columnIndexOfParkingBrake)) {
                    _tmpParkingBrake = null
                } else {
                    _tmpParkingBrake = _stmt.getLong(_columnIndexOfParkingBrake).toInt()
                }
                val _tmpPtoStatus: Boolean?
                val _tmp_9: Int?
                if (_stmt.isNull(_columnIndexOfPtoStatus)) {
                    _tmp_9 = null
                } else {
                    _tmp_9 = _stmt.getLong(_columnIndexOfPtoStatus).toInt()
                }
                val _tmp_10: Int?
                _tmp_10 = _tmp_9
                // ptoStatus uses the same integer-to-Boolean rule as ignition: null stays null, 0
                // is false, anything else is true.
                _tmpPtoStatus = if (_tmp_10 == null) null else _tmp_10 != 0
                val _tmpSatellite: Int?
                if (_stmt.isNull(_columnIndexOfSatellite)) {
                    _tmpSatellite = null
                } else {
                    _tmpSatellite = _stmt.getLong(_columnIndexOfSatellite).toInt()
                }
                val _tmpSeatBelt: Boolean?
                val _tmp_11: Int?
                if (_stmt.isNull(_columnIndexOfSeatBelt)) {
                    _tmp_11 = null
                } else {
                    _tmp_11 = _stmt.getLong(_columnIndexOfSeatBelt).toInt()
                }
                val _tmp_12: Int?
                _tmp_12 = _tmp_11
                // seatBelt follows the same integer-to-Boolean rule.
                _tmpSeatBelt = if (_tmp_12 == null) null else _tmp_12 != 0
                val _tmpThrottle: Double?
                if (_stmt.isNull(_columnIndexOfThrottle)) {
                    _tmpThrottle = null
                } else {
                    _tmpThrottle = _stmt.getDouble(_columnIndexOfThrottle)
                }
                val _tmpTotalFuelUsed: Double?
                if (_stmt.isNull(_columnIndexOfTotalFuelUsed)) {
                    _tmpTotalFuelUsed = null
                } else {
                    _tmpTotalFuelUsed = _stmt.getDouble(_columnIndexOfTotalFuelUsed)
                }
                val _tmpTransCurrentGear: Int?
                if (_stmt.isNull(_columnIndexOfTransCurrentGear)) {
                    _tmpTransCurrentGear = null
                } else {
                    _tmpTransCurrentGear = _stmt.getLong(_columnIndexOfTransCurrentGear).toInt()
                }
                val _tmpTripEngineHours: Double?
                if (_stmt.isNull(_columnIndexOfTripEngineHours)) {
                    _tmpTripEngineHours = null
                } else {
                    _tmpTripEngineHours = _stmt.getDouble(_columnIndexOfTripEngineHours)
                }
                val _tmpTripFuelUsed: Double?
                if (_stmt.isNull(_columnIndexOfTripFuelUsed)) {
                    _tmpTripFuelUsed = null
                } else {
                    _tmpTripFuelUsed = _stmt.getDouble(_columnIndexOfTripFuelUsed)
                }
                val _tmpTripOdometerKm: Double?
                if (_stmt.isNull(_columnIndexOfTripOdometerKm)) {
                    _tmpTripOdometerKm = null
                } else {
                    _tmpTripOdometerKm = _stmt.getDouble(_columnIndexOfTripOdometerKm)
                }
                val _tmpTurnSignal: Int?
                if (_stmt.isNull(_columnIndexOfTurnSignal)) {
                    _tmpTurnSignal = null
                } else {
                    _tmpTurnSignal = _stmt.getLong(_columnIndexOfTurnSignal).toInt()
                }
                val _tmpSpeedKphTimestamp: Long?
                if (_stmt.isNull(_columnIndexOfSpeedKphTimestamp)) {
                    _tmpSpeedKphTimestamp = null
                } else {
                    _tmpSpeedKphTimestamp = _stmt.getLong(_columnIndexOfSpeedKphTimestamp)
                }

                // The speed time is required, just like the odometer time above.
                val _tmp_13 = converters.dateTimeFromTimestamp(_tmpSpeedKphTimestamp)

                if (_tmp_13 == null) {
                    error("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
                }
                val _tmpVin: String?
                if (_stmt.isNull(_columnIndexOfVin)) {
                    _tmpVin = null
                } else {
                    _tmpVin = _stmt.getText(_columnIndexOfVin)
                }
                // Arguments are passed by position, so their order must match the VbusData
                // constructor exactly. Many neighbouring values share the Double or Int? type, so
                // a swap would compile and silently mix fields. The numbered _tmp_N values are the
                // converted date-times.
                val _tmpModel: VbusData =
                    VbusData(
                        _tmp,
                        _tmpEngineRpm,
                        _tmpSpeedKph,
                        _tmpOdometerKm,
                        _tmpEngineHours,
                        _tmpDriverHistoryId,
                        _tmpUserServerId,
                        _tmpVehicleAssetId,
                        _tmpBatteryVoltage,
                        _tmpDeviceSerialNumber,
                        _tmpDtc,
                        _tmp_1,
                        _tmpEngineCoolantTempCelsius,
                        _tmpEngineOilPressurekPa,
                        _tmp_2,
                        _tmp_3,
                        _tmpFirmwareVersion,
                        _tmpFuelEconomy,
                        _tmpFuelLevel,
                        _tmpFuelRate,
                        _tmpGpsFixAccuracy,
                        _tmpHeading,
                        _tmpHighResOdometerKm,
                        _tmp_4,
                        _tmpHighResTripKm,
                        _tmpIgnition,
                        _tmpLatitude,
                        _tmpLongitude,
                        _tmp_7,
                        _tmpManagerName,
                        _tmpMilStatus,
                        _tmp_8,
                        _tmpParkingBrake,
                        _tmpPtoStatus,
                        _tmpSatellite,
                        _tmpSeatBelt,
                        _tmpThrottle,
                        _tmpTotalFuelUsed,
                        _tmpTransCurrentGear,
                        _tmpTripEngineHours,
                        _tmpTripFuelUsed,
                        _tmpTripOdometerKm,
                        _tmpTurnSignal,
                        _tmp_13,
                        _tmpVin
                    )
                // id, serverId, lastChangedDate and restState are not constructor parameters; they
                // are set as properties once the model exists.
                _tmpModel.id = _stmt.getLong(_columnIndexOfId)
                // serverId is nullable, so it gets the same null check as the other nullable
                // integer columns.
                if (_stmt.isNull(_columnIndexOfServerId)) {
                    _tmpModel.serverId = null
                } else {
                    _tmpModel.serverId = _stmt.getLong(_columnIndexOfServerId)
                }
                val _tmpLastChangedDate: Long?
                if (_stmt.isNull(_columnIndexOfLastChangedDate)) {
                    _tmpLastChangedDate = null
                } else {
                    _tmpLastChangedDate = _stmt.getLong(_columnIndexOfLastChangedDate)
                }

                val _tmp_14 = converters.dateTimeFromTimestamp(_tmpLastChangedDate)

                // lastChangedDate is required; a null conversion result throws before the model is
                // returned.
                if (_tmp_14 == null) {
                    error("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
                }
                _tmpModel.lastChangedDate = _tmp_14
                val _tmpRestState: String?
                if (_stmt.isNull(_columnIndexOfRestState)) {
                    _tmpRestState = null
                } else {
                    _tmpRestState = _stmt.getText(_columnIndexOfRestState)
                }

                // The raw text, which may be null, goes to the converter, and whatever the
                // converter returns is stored on the model as is.
                val _tmp_15 = converters.restStateFromString(_tmpRestState)
                _tmpModel.restState = _tmp_15
                _result = _tmpModel
            } else {
                // No matching row, which includes the case where every row for the asset is marked
                // DELETING, gives null instead of an exception.
                _result = null
            }
            return _result
        } finally {
            // The statement is closed even when a required date-time is missing and error() throws
            // partway through the row.
            _stmt.close()
        }
    }
}
