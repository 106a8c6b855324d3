/*
 * Provides the Room data access implementation for VbusData rows, running every insert, update and
 * delete through `performBlocking` on the shared `__db` and handing single-row writes to adapter
 * objects created once per DAO. Raw-query readers copy a caller's `SupportSQLiteQuery` into a
 * `RoomRawQuery`, bind its arguments to a freshly prepared statement, step through the rows and
 * close the statement in a `finally` block. Full entity rows are rebuilt by
 * `__entityStatementConverter_comSolnoniaVtlibModelImplVbusData`, which looks columns up by name,
 * so queries may return a subset of columns. Several overrides only wrap the superclass logic in a
 * write transaction so that whatever the superclass does commits or fails as one unit.
 */
package com.solnonia.vtlib.room.dao

import androidx.sqlite.db.SupportSQLiteQuery
import androidx.room.RoomSQLiteQuery

import androidx.room.util.getColumnIndex

import androidx.room.RoomRawQuery
import androidx.sqlite.SQLiteStatement
import com.solnonia.hos.model.impl.RestState
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.room.AppDatabase
import com.solnonia.vtlib.room.converters.Converters
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performBlocking

/**
 * Subclasses VbusDataDao with this database, the entity class and the value 1, and overrides its
 * abstract and open operations so each one runs on a connection from `__db`; the adapter fields
 * below are built once per DAO instance and reused for every call.
 */
class VbusDataDao_Impl(
    @JvmField val __db: AppDatabase
) : VbusDataDao(__db, VbusData::class.java, 1) {

    @JvmField
    val __converters = Converters()

    /**
     * Used by both plain `_insert` overloads; the constructor arguments are passed through
     * unchanged.
     */
    @JvmField
    val __insertAdapterOfVbusData = VbusDataInsertAdapter(this, 0)

    /**
     * Used only by `_insertWithReplaceOnConflict`, which keeps that path separate from the plain
     * `_insert` calls.
     */
    @JvmField
    val __insertAdapterOfVbusData_1 = VbusDataInsertAdapter(this, 1)

    /**
     * Used by `_delete`, whose return value is whatever `handle` reports for the row.
     */
    @JvmField
    val __deleteAdapterOfVbusData = EntityDeleteAdapter(0)

    /**
     * Shared by the single and list forms of `_update`, which both return counts from its `handle`
     * method.
     */
    @JvmField
    val __updateAdapterOfVbusData = DeviceManagerConnectionStatusUpdateAdapter(this, 25)

    /**
     * Inserts all objects within one write transaction and returns their ids in the same order as
     * the input; an empty list yields an empty list. If any insert throws, the exception leaves
     * the block, so the transaction is not committed and the earlier rows of the batch are not
     * kept.
     */
    override fun _insert(objects: List<VbusData>): List<Long> {
        return performBlocking(__db, false, true) { __connection ->
            objects.map { vbusData -> __insertAdapterOfVbusData.insertAndReturnId(__connection, vbusData) }
        }
    }

    /**
     * Same single-row path as `_insert(obj)`, except that it goes through the second insert
     * adapter; the id it returns comes from `insertAndReturnId`.
     */
    override fun _insertWithReplaceOnConflict(obj: VbusData): Long {
        return performBlocking(__db, false, true) { _connection ->
            __insertAdapterOfVbusData_1.insertAndReturnId(_connection, obj)
        }
    }

    override fun _insert(obj: VbusData): Long {
        return performBlocking(__db, false, true) { _connection ->
            __insertAdapterOfVbusData.insertAndReturnId(_connection, obj)
        }
    }

    /**
     * This override passes the caller's flags to super.update.
     */
    override fun update(obj: VbusData, updateAutoIncrementOnly: Boolean, incrementLastChangedDate: Boolean): Int {
        // Running `super.update` inside the write transaction opened here makes every statement it
        // issues commit together or not at all; the connection is ignored because the superclass
        // does its own work.
        return performBlocking(__db, false, true) { _ ->
            super.update(obj, updateAutoIncrementOnly, incrementLastChangedDate)
        }
    }

    /**
     * This convenience form fixes both flags to false, so it behaves like `update(obj, false,
     * false)` but still gets its own transaction.
     */
    override fun update(obj: VbusData): Int {
        return performBlocking(__db, false, true) { _ ->
            super.update(obj, false, false)
        }
    }

    override fun _delete(obj: VbusData): Int {
        return performBlocking(__db, false, true) { _connection ->
            __deleteAdapterOfVbusData.handle(_connection, obj)
        }
    }

    override fun _update(obj: VbusData): Int {
        return performBlocking(__db, false, true) { _connection ->
            __updateAdapterOfVbusData.handle(_connection, obj)
        }
    }

    /**
     * Delegates to `rawQueryTableInfo` with this DAO's database, so the caller's query runs
     * against the same `__db` that the writes use.
     */
    public override fun getTableInfo(rawQuery: SupportSQLiteQuery): List<ModelTableInfo> = rawQueryTableInfo(__db, rawQuery)

    /**
     * Reads column 0 of every row as a nullable Long, so the result size equals the row count and
     * NULL cells stay in place: rows (5), (NULL), (7) give [5, null, 7]. It opens a read-only
     * connection without a transaction.
     */
    override fun getServerIdsViaQuery(rawQuery: SupportSQLiteQuery): List<Long?> {
        // Copying into a RoomRawQuery gives a binding function that can be applied to the
        // driver-level `SQLiteStatement` prepared below; the SQL text is captured once, outside
        // the connection block.
        val _rawQuery: RoomRawQuery = RoomSQLiteQuery.copyFrom(rawQuery).toRoomRawQuery()
        val _sql: String = _rawQuery.sql
        return performBlocking(this.__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                // Arguments must be bound before the first `step`, otherwise the placeholders run
                // unbound.
                _rawQuery.getBindingFunction().invoke(_stmt)
                val _result: MutableList<Long?> = mutableListOf()
                while (_stmt.step()) {
                    val _item: Long?
                    if (_stmt.isNull(0)) {
                        _item = null
                    } else {
                        _item = _stmt.getLong(0)
                    }
                    _result.add(_item)
                }
                _result
            } finally {
                // Closing in `finally` releases the statement even when binding, stepping or
                // reading throws.
                _stmt.close()
            }
        }
    }

    /**
     * Delegates to `rawQueryLocalIds` with this DAO's database; the query is passed through
     * unchanged.
     */
    public override fun getLocalIdsByServerIdsViaQuery(rawQuery: SupportSQLiteQuery): List<ServerIdToLocalId> = rawQueryLocalIds(__db, rawQuery)

    /**
     * Builds one VbusData per row with the entity converter. The converter looks up column indices
     * again for every row, and it throws if the query leaves out a column it requires.
     */
    override fun getViaQuery(rawQuery: SupportSQLiteQuery): List<VbusData> {
        val _rawQuery: RoomRawQuery = RoomSQLiteQuery.copyFrom(rawQuery).toRoomRawQuery()
        val _sql: String = _rawQuery.sql
        return performBlocking(this.__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                _rawQuery.getBindingFunction().invoke(_stmt)
                val _result: MutableList<VbusData> = mutableListOf()
                // `step` returns false once the rows are exhausted, so a query that matches no
                // rows yields an empty list rather than an error.
                while (_stmt.step()) {
                    _result.add(__entityStatementConverter_comSolnoniaVtlibModelImplVbusData(_stmt))
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Only the first row's first column is read, and any further rows are ignored. Both an empty
     * result and a NULL cell return null, so callers cannot tell them apart: no rows gives null,
     * while a first row holding 42 gives 42.
     */
    override fun getLongViaQuery(rawQuery: SupportSQLiteQuery): Long? {
        val _rawQuery: RoomRawQuery = RoomSQLiteQuery.copyFrom(rawQuery).toRoomRawQuery()
        val _sql: String = _rawQuery.sql
        return performBlocking(this.__db, true, false) { _connection ->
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
     * Deletes every row whose stored `timestamp` is strictly below the bound: with a bound of
     * 1000, a row stamped 999 goes and one stamped 1000 stays. The bound must use the same unit as
     * the stored Long that `Converters` reads back for `timestamp`.
     */
    override fun deleteOldVbusData(millisToDeleteUpToExclusive: Long): Int {
        return performBlocking(__db, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare("DELETE FROM VbusData WHERE timestamp < ?")
            try {
                // SQLite parameter indices start at 1, and this binds the single `?` in the
                // DELETE.
                _stmt.bindLong(1, millisToDeleteUpToExclusive)
                _stmt.step()
                // The change count belongs to the connection and reflects the statement just
                // stepped, so it is read here before any other write runs on the same connection.
                getTotalChangedRows(_connection)
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Wraps the superclass deletion in a write transaction, so its statements commit together; the
     * count it returns is passed through.
     */
    override fun deleteByUserServerId(userServerId: Long): Int {
        return performBlocking(__db, false, true) { _ ->
            super.deleteByUserServerId(userServerId)
        }
    }

    /**
     * Same transactional wrapper, this time for the superclass batch delete by server id; an empty
     * collection is passed to super unchanged.
     */
    override fun deleteBatchByServerIds(serverIds: Collection<Long>): Int {
        return performBlocking(__db, false, true) { _ ->
            super.deleteBatchByServerIds(serverIds)
        }
    }

    /**
     * Runs the superclass rest-state update inside a write transaction and returns the count it
     * reports.
     */
    override fun updateRestState(id: Long, restState: RestState): Int {
        return performBlocking(__db, false, true) { _ ->
            super.updateRestState(id, restState)
        }
    }

    /**
     * Updates every object in one write transaction and returns the sum of the counts that
     * `handle` reports for each; an empty list returns 0 without touching the adapter.
     */
    override fun _update(objects: List<VbusData>): Int {
        return performBlocking(__db, false, true) { _connection ->
            var _result: Int = 0
            for (_item: VbusData in objects) {
                _result += __updateAdapterOfVbusData.handle(_connection, _item)
            }
            // The label makes the value the lambda's result, which `performBlocking` then returns
            // from `_update`.
            return@performBlocking _result
        }
    }

    /**
     * Reads a VbusData from the current row of [stmt]. Columns missing from the result keep their
     * defaults, except NON-NULL columns without a default, which throw.
     */
    fun __entityStatementConverter_comSolnoniaVtlibModelImplVbusData(stmt: SQLiteStatement): VbusData {
        // `getColumnIndex` gives -1 when the result has no column with that name, and every field
        // below branches on that sentinel.
        val _columnIndexOfTimestamp = getColumnIndex(stmt, "timestamp")
        val _columnIndexOfEngineRpm = getColumnIndex(stmt, "engineRpm")
        val _columnIndexOfSpeedKph = getColumnIndex(stmt, "speedKph")
        val _columnIndexOfOdometerKm = getColumnIndex(stmt, "odometerKm")
        val _columnIndexOfEngineHours = getColumnIndex(stmt, "engineHours")
        val _columnIndexOfDriverHistoryId = getColumnIndex(stmt, "driverHistoryId")
        val _columnIndexOfUserServerId = getColumnIndex(stmt, "userServerId")
        val _columnIndexOfVehicleAssetId = getColumnIndex(stmt, "vehicleAssetId")
        val _columnIndexOfBatteryVoltage = getColumnIndex(stmt, "batteryVoltage")
        val _columnIndexOfDeviceSerialNumber = getColumnIndex(stmt, "deviceSerialNumber")
        val _columnIndexOfDtc = getColumnIndex(stmt, "dtc")
        val _columnIndexOfDtcTimestamp = getColumnIndex(stmt, "dtcTimestamp")
        val _columnIndexOfEngineCoolantTempCelsius = getColumnIndex(stmt, "engineCoolantTempCelsius")
        val _columnIndexOfEngineOilPressurekPa = getColumnIndex(stmt, "engineOilPressurekPa")
        val _columnIndexOfEngineRpmTimestamp = getColumnIndex(stmt, "engineRpmTimestamp")
        val _columnIndexOfEngineHoursTimestamp = getColumnIndex(stmt, "engineHoursTimestamp")
        val _columnIndexOfFirmwareVersion = getColumnIndex(stmt, "firmwareVersion")
        val _columnIndexOfFuelEconomy = getColumnIndex(stmt, "fuelEconomy")
        val _columnIndexOfFuelLevel = getColumnIndex(stmt, "fuelLevel")
        val _columnIndexOfFuelRate = getColumnIndex(stmt, "fuelRate")
        val _columnIndexOfGpsFixAccuracy = getColumnIndex(stmt, "gpsFixAccuracy")
        val _columnIndexOfHeading = getColumnIndex(stmt, "heading")
        val _columnIndexOfHighResOdometerKm = getColumnIndex(stmt, "highResOdometerKm")
        val _columnIndexOfHighResOdometerTimestamp = getColumnIndex(stmt, "highResOdometerTimestamp")
        val _columnIndexOfHighResTripKm = getColumnIndex(stmt, "highResTripKm")
        val _columnIndexOfIgnition = getColumnIndex(stmt, "ignition")
        val _columnIndexOfLatitude = getColumnIndex(stmt, "latitude")
        val _columnIndexOfLongitude = getColumnIndex(stmt, "longitude")
        val _columnIndexOfLatlonTimestamp = getColumnIndex(stmt, "latlonTimestamp")
        val _columnIndexOfManagerName = getColumnIndex(stmt, "managerName")
        val _columnIndexOfMilStatus = getColumnIndex(stmt, "milStatus")
        val _columnIndexOfOdometerKmTimestamp = getColumnIndex(stmt, "odometerKmTimestamp")
        val _columnIndexOfParkingBrake = getColumnIndex(stmt, "parkingBrake")
        val _columnIndexOfPtoStatus = getColumnIndex(stmt, "ptoStatus")
        val _columnIndexOfSatellite = getColumnIndex(stmt, "satellite")
        val _columnIndexOfSeatBelt = getColumnIndex(stmt, "seatBelt")
        val _columnIndexOfThrottle = getColumnIndex(stmt, "throttle")
        val _columnIndexOfTotalFuelUsed = getColumnIndex(stmt, "totalFuelUsed")
        val _columnIndexOfTransCurrentGear = getColumnIndex(stmt, "transCurrentGear")
        val _columnIndexOfTripEngineHours = getColumnIndex(stmt, "tripEngineHours")
        val _columnIndexOfTripFuelUsed = getColumnIndex(stmt, "tripFuelUsed")
        val _columnIndexOfTripOdometerKm = getColumnIndex(stmt, "tripOdometerKm")
        val _columnIndexOfTurnSignal = getColumnIndex(stmt, "turnSignal")
        val _columnIndexOfSpeedKphTimestamp = getColumnIndex(stmt, "speedKphTimestamp")
        val _columnIndexOfVin = getColumnIndex(stmt, "vin")
        val _columnIndexOfId = getColumnIndex(stmt, "_id")
        val _columnIndexOfServerId = getColumnIndex(stmt, "serverId")
        val _columnIndexOfLastChangedDate = getColumnIndex(stmt, "lastChangedDate")
        val _columnIndexOfRestState = getColumnIndex(stmt, "restState")
        // The `check` fails with IllegalStateException when the column is absent, before any value
        // is read.
        check(_columnIndexOfTimestamp != -1) { "Missing column 'timestamp' for a NON-NULL value, column not found in result." }
        // A column that is present but holds NULL passes null into the converter, and a null
        // result throws, so `timestamp` must be both selected and non-NULL.
        val timestamp = Converters.dateTimeFromTimestamp(
            if (stmt.isNull(_columnIndexOfTimestamp)) null else stmt.getLong(_columnIndexOfTimestamp)
        ) ?: throw IllegalStateException("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
        // An absent column gives 0.0. There is no `isNull` test here, so a NULL cell is read
        // through `getDouble` like any other value.
        val engineRpm = if (_columnIndexOfEngineRpm == -1) 0.0 else stmt.getDouble(_columnIndexOfEngineRpm)
        val speedKph = if (_columnIndexOfSpeedKph == -1) 0.0 else stmt.getDouble(_columnIndexOfSpeedKph)
        val odometerKm = if (_columnIndexOfOdometerKm == -1) 0.0 else stmt.getDouble(_columnIndexOfOdometerKm)
        val engineHours = if (_columnIndexOfEngineHours == -1) 0.0 else stmt.getDouble(_columnIndexOfEngineHours)
        // This is the pattern for nullable fields: an absent column and a NULL cell both become
        // null.
        val driverHistoryId = if (_columnIndexOfDriverHistoryId == -1 || stmt.isNull(_columnIndexOfDriverHistoryId)) null else stmt.getLong(_columnIndexOfDriverHistoryId)
        val userServerId = if (_columnIndexOfUserServerId == -1) 0L else stmt.getLong(_columnIndexOfUserServerId)
        val vehicleAssetId = if (_columnIndexOfVehicleAssetId == -1 || stmt.isNull(_columnIndexOfVehicleAssetId)) null else stmt.getLong(_columnIndexOfVehicleAssetId)
        val batteryVoltage = if (_columnIndexOfBatteryVoltage == -1 || stmt.isNull(_columnIndexOfBatteryVoltage)) null else stmt.getDouble(_columnIndexOfBatteryVoltage)
        val deviceSerialNumber = if (_columnIndexOfDeviceSerialNumber == -1 || stmt.isNull(_columnIndexOfDeviceSerialNumber)) null else stmt.getText(_columnIndexOfDeviceSerialNumber)
        val dtc = if (_columnIndexOfDtc == -1 || stmt.isNull(_columnIndexOfDtc)) null else stmt.getText(_columnIndexOfDtc)
        // When the column is absent the result is null without calling the converter; otherwise
        // the converter receives the stored Long, or null for a NULL cell.
        val dtcTimestamp = if (_columnIndexOfDtcTimestamp == -1) null else Converters.dateTimeFromTimestamp(
            if (stmt.isNull(_columnIndexOfDtcTimestamp)) null else stmt.getLong(_columnIndexOfDtcTimestamp)
        )
        val engineCoolantTempCelsius = if (_columnIndexOfEngineCoolantTempCelsius == -1 || stmt.isNull(_columnIndexOfEngineCoolantTempCelsius)) null else stmt.getDouble(_columnIndexOfEngineCoolantTempCelsius)
        val engineOilPressurekPa = if (_columnIndexOfEngineOilPressurekPa == -1 || stmt.isNull(_columnIndexOfEngineOilPressurekPa)) null else stmt.getDouble(_columnIndexOfEngineOilPressurekPa)
        check(_columnIndexOfEngineRpmTimestamp != -1) { "Missing column 'engineRpmTimestamp' for a NON-NULL value, column not found in result." }
        val engineRpmTimestamp = Converters.dateTimeFromTimestamp(
            if (stmt.isNull(_columnIndexOfEngineRpmTimestamp)) null else stmt.getLong(_columnIndexOfEngineRpmTimestamp)
        ) ?: throw IllegalStateException("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
        check(_columnIndexOfEngineHoursTimestamp != -1) { "Missing column 'engineHoursTimestamp' for a NON-NULL value, column not found in result." }
        val engineHoursTimestamp = Converters.dateTimeFromTimestamp(
            if (stmt.isNull(_columnIndexOfEngineHoursTimestamp)) null else stmt.getLong(_columnIndexOfEngineHoursTimestamp)
        ) ?: throw IllegalStateException("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
        val firmwareVersion = if (_columnIndexOfFirmwareVersion == -1 || stmt.isNull(_columnIndexOfFirmwareVersion)) null else stmt.getText(_columnIndexOfFirmwareVersion)
        val fuelEconomy = if (_columnIndexOfFuelEconomy == -1 || stmt.isNull(_columnIndexOfFuelEconomy)) null else stmt.getDouble(_columnIndexOfFuelEconomy)
        // The integer is read as a Long and narrowed with `toInt`, so a stored value outside the
        // Int range wraps instead of failing.
        val fuelLevel = if (_columnIndexOfFuelLevel == -1 || stmt.isNull(_columnIndexOfFuelLevel)) null else stmt.getLong(_columnIndexOfFuelLevel).toInt()
        val fuelRate = if (_columnIndexOfFuelRate == -1 || stmt.isNull(_columnIndexOfFuelRate)) null else stmt.getDouble(_columnIndexOfFuelRate)
        val gpsFixAccuracy = if (_columnIndexOfGpsFixAccuracy == -1 || stmt.isNull(_columnIndexOfGpsFixAccuracy)) null else stmt.getLong(_columnIndexOfGpsFixAccuracy).toInt()
        // An absent column gives 0 rather than null, unlike the nullable integer fields around it.
        val heading = if (_columnIndexOfHeading == -1) 0 else stmt.getLong(_columnIndexOfHeading).toInt()
        val highResOdometerKm = if (_columnIndexOfHighResOdometerKm == -1 || stmt.isNull(_columnIndexOfHighResOdometerKm)) null else stmt.getDouble(_columnIndexOfHighResOdometerKm)
        val highResOdometerTimestamp = if (_columnIndexOfHighResOdometerTimestamp == -1) null else Converters.dateTimeFromTimestamp(
            if (stmt.isNull(_columnIndexOfHighResOdometerTimestamp)) null else stmt.getLong(_columnIndexOfHighResOdometerTimestamp)
        )
        val highResTripKm = if (_columnIndexOfHighResTripKm == -1 || stmt.isNull(_columnIndexOfHighResTripKm)) null else stmt.getDouble(_columnIndexOfHighResTripKm)
        // Booleans are stored as integers: 0 maps to false, any other value such as 2 maps to
        // true, and NULL or an absent column maps to null.
        val ignition = if (_columnIndexOfIgnition == -1) null else {
            val _tmp: Int? = if (stmt.isNull(_columnIndexOfIgnition)) null else stmt.getLong(_columnIndexOfIgnition).toInt()
            _tmp?.let { it != 0 }
        }
        val latitude = if (_columnIndexOfLatitude == -1 || stmt.isNull(_columnIndexOfLatitude)) null else stmt.getDouble(_columnIndexOfLatitude)
        val longitude = if (_columnIndexOfLongitude == -1 || stmt.isNull(_columnIndexOfLongitude)) null else stmt.getDouble(_columnIndexOfLongitude)
        val latlonTimestamp = if (_columnIndexOfLatlonTimestamp == -1) null else Converters.dateTimeFromTimestamp(
            if (stmt.isNull(_columnIndexOfLatlonTimestamp)) null else stmt.getLong(_columnIndexOfLatlonTimestamp)
        )
        check(_columnIndexOfManagerName != -1) { "Missing column 'managerName' for a NON-NULL value, column not found in result." }
        // The column must be present, but it is read with `getText` without an `isNull` test.
        val managerName = stmt.getText(_columnIndexOfManagerName)
        // An absent column falls back to 0.0, in the same way as `engineRpm`.
        val milStatus = if (_columnIndexOfMilStatus == -1) 0.0 else stmt.getDouble(_columnIndexOfMilStatus)
        check(_columnIndexOfOdometerKmTimestamp != -1) { "Missing column 'odometerKmTimestamp' for a NON-NULL value, column not found in result." }
        val odometerKmTimestamp = Converters.dateTimeFromTimestamp(
            if (stmt.isNull(_columnIndexOfOdometerKmTimestamp)) null else stmt.getLong(_columnIndexOfOdometerKmTimestamp)
        ) ?: throw IllegalStateException("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
        val parkingBrake = if (_columnIndexOfParkingBrake == -1 || stmt.isNull(_columnIndexOfParkingBrake)) null else stmt.getLong(_columnIndexOfParkingBrake).toInt()
        // Uses the same integer-to-boolean mapping as `ignition`.
        val ptoStatus = if (_columnIndexOfPtoStatus == -1) null else {
            val _tmp: Int? = if (stmt.isNull(_columnIndexOfPtoStatus)) null else stmt.getLong(_columnIndexOfPtoStatus).toInt()
            _tmp?.let { it != 0 }
        }
        val satellite = if (_columnIndexOfSatellite == -1 || stmt.isNull(_columnIndexOfSatellite)) null else stmt.getLong(_columnIndexOfSatellite).toInt()
        // Uses the same integer-to-boolean mapping as `ignition`.
        val seatBelt = if (_columnIndexOfSeatBelt == -1) null else {
            val _tmp: Int? = if (stmt.isNull(_columnIndexOfSeatBelt)) null else stmt.getLong(_columnIndexOfSeatBelt).toInt()
            _tmp?.let { it != 0 }
        }
        val throttle = if (_columnIndexOfThrottle == -1 || stmt.isNull(_columnIndexOfThrottle)) null else stmt.getDouble(_columnIndexOfThrottle)
        val totalFuelUsed = if (_columnIndexOfTotalFuelUsed == -1 || stmt.isNull(_columnIndexOfTotalFuelUsed)) null else stmt.getDouble(_columnIndexOfTotalFuelUsed)
        val transCurrentGear = if (_columnIndexOfTransCurrentGear == -1 || stmt.isNull(_columnIndexOfTransCurrentGear)) null else stmt.getLong(_columnIndexOfTransCurrentGear).toInt()
        val tripEngineHours = if (_columnIndexOfTripEngineHours == -1 || stmt.isNull(_columnIndexOfTripEngineHours)) null else stmt.getDouble(_columnIndexOfTripEngineHours)
        val tripFuelUsed = if (_columnIndexOfTripFuelUsed == -1 || stmt.isNull(_columnIndexOfTripFuelUsed)) null else stmt.getDouble(_columnIndexOfTripFuelUsed)
        val tripOdometerKm = if (_columnIndexOfTripOdometerKm == -1 || stmt.isNull(_columnIndexOfTripOdometerKm)) null else stmt.getDouble(_columnIndexOfTripOdometerKm)
        val turnSignal = if (_columnIndexOfTurnSignal == -1 || stmt.isNull(_columnIndexOfTurnSignal)) null else stmt.getLong(_columnIndexOfTurnSignal).toInt()
        // This is the last of the five required timestamp columns, and it follows the same
        // check-then-convert rule as `timestamp`.
        check(_columnIndexOfSpeedKphTimestamp != -1) { "Missing column 'speedKphTimestamp' for a NON-NULL value, column not found in result." }
        val speedKphTimestamp = Converters.dateTimeFromTimestamp(
            if (stmt.isNull(_columnIndexOfSpeedKphTimestamp)) null else stmt.getLong(_columnIndexOfSpeedKphTimestamp)
        ) ?: throw IllegalStateException("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
        val vin = if (_columnIndexOfVin == -1 || stmt.isNull(_columnIndexOfVin)) null else stmt.getText(_columnIndexOfVin)
        // Arguments are passed by position, so adding, removing or reordering a column means
        // matching VbusData's constructor parameter order exactly.
        val vbusData = VbusData(timestamp, engineRpm, speedKph, odometerKm, engineHours, driverHistoryId, userServerId, vehicleAssetId, batteryVoltage, deviceSerialNumber, dtc, dtcTimestamp, engineCoolantTempCelsius, engineOilPressurekPa, engineRpmTimestamp, engineHoursTimestamp, firmwareVersion, fuelEconomy, fuelLevel, fuelRate, gpsFixAccuracy, heading, highResOdometerKm, highResOdometerTimestamp, highResTripKm, ignition, latitude, longitude, latlonTimestamp, managerName, milStatus, odometerKmTimestamp, parkingBrake, ptoStatus, satellite, seatBelt, throttle, totalFuelUsed, transCurrentGear, tripEngineHours, tripFuelUsed, tripOdometerKm, turnSignal, speedKphTimestamp, vin)
        // These fields are set after construction. When their columns are absent, the values
        // VbusData assigns itself are left untouched.
        if (_columnIndexOfId != -1) {
            vbusData.id = stmt.getLong(_columnIndexOfId)
        }
        if (_columnIndexOfServerId != -1) {
            // A NULL `serverId` is kept as null.
            vbusData.serverId = if (stmt.isNull(_columnIndexOfServerId)) null else stmt.getLong(_columnIndexOfServerId)
        }
        if (_columnIndexOfLastChangedDate != -1) {
            // Unlike `serverId`, this field throws when the column is present but NULL, because
            // the converter result is required to be non-null.
            vbusData.lastChangedDate = (Converters.dateTimeFromTimestamp(
                if (stmt.isNull(_columnIndexOfLastChangedDate)) null else stmt.getLong(_columnIndexOfLastChangedDate)
            ) ?: throw IllegalStateException("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL."))
        }
        if (_columnIndexOfRestState != -1) {
            // The stored text, or null for a NULL cell, goes through
            // `Converters.restStateFromString`, and the result is assigned without a null check
            // here.
            vbusData.restState = (Converters.restStateFromString(
                if (stmt.isNull(_columnIndexOfRestState)) null else stmt.getText(_columnIndexOfRestState)
            ))
        }
        return vbusData
    }
}
