/*
 * Maps vehicle bus readings between VbusData objects and rows of a content provider table, and
 * offers pruning by age and a newest-reading lookup per vehicle. Reading builds VbusData through
 * its constructor from the row, then applies the shared base columns. Writing passes every field
 * through putNull. The helper is typed on IModel, so the generic entry points cast to VbusData.
 */
package com.solnonia.vtlib.provider.helper

import com.solnonia.hosrules.time.millis
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.text.TextUtils

import com.solnonia.hos.model.IModel
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.provider.VtContract

class VbusDataDbHelper(context: Context) : AbstractDbHelper<IModel>(
    context,
    VtContract.DbVbusData.VBUS_DATA_CONTENT_URI,
    VtContract.DbVbusData.AVAILABLE_COLUMNS
) {

    /**
     * Required numeric columns are read directly, while nullable ones use the OrNull helpers. A
     * null userServerId becomes 0, and parkingBrake and transCurrentGear are read as longs and
     * narrowed to Int.
     */
    override fun cursorToModel(cursor: Cursor): VbusData {
        val model = VbusData(
            timestamp = getRDateTime(cursor, "timestamp"),
            engineRpm = cursor.getDouble(cursor.getColumnIndex("engineRpm")),
            speedKph = cursor.getDouble(cursor.getColumnIndex("speedKph")),
            odometerKm = cursor.getDouble(cursor.getColumnIndex("odometerKm")),
            engineHours = cursor.getDouble(cursor.getColumnIndex("engineHours")),
            driverHistoryId = getLongOrNull(cursor, "driverHistoryId"),
            userServerId = getLongOrNull(cursor, "userServerId") ?: 0L,
            vehicleAssetId = getLongOrNull(cursor, "vehicleAssetId"),
            batteryVoltage = getDoubleOrNull(cursor, "batteryVoltage"),
            engineCoolantTempCelsius = getDoubleOrNull(cursor, "engineCoolantTempCelsius"),
            engineOilPressurekPa = getDoubleOrNull(cursor, "engineOilPressurekPa"),
            fuelEconomy = getDoubleOrNull(cursor, "fuelEconomy"),
            fuelRate = getDoubleOrNull(cursor, "fuelRate"),
            totalFuelUsed = getDoubleOrNull(cursor, "totalFuelUsed"),
            highResOdometerKm = getDoubleOrNull(cursor, "highResOdometerKm"),
            ignition = getBooleanOrNull(cursor, "ignition"),
            latitude = getDoubleOrNull(cursor, "latitude"),
            longitude = getDoubleOrNull(cursor, "longitude"),
            parkingBrake = getLongOrNull(cursor, "parkingBrake")?.toInt(),
            ptoStatus = getBooleanOrNull(cursor, "ptoStatus"),
            seatBelt = getBooleanOrNull(cursor, "seatBelt"),
            throttle = getDoubleOrNull(cursor, "throttle"),
            transCurrentGear = getLongOrNull(cursor, "transCurrentGear")?.toInt(),
            tripOdometerKm = getDoubleOrNull(cursor, "tripOdometerKm"),
            vin = getStringOrNull(cursor, "vin")
        )
        // Base columns are applied after construction, because the constructor only takes the
        // vehicle fields.
        setupModel(cursor, model)
        return model
    }

    /**
     * Casts the generic model, so passing anything other than VbusData throws ClassCastException.
     */
    override fun modelToValues(model: IModel): ContentValues = modelToValues(model as VbusData)

    /**
     * Every field goes through putNull, including columns such as heading, managerName, milStatus
     * and the per-value timestamps, so each column is present in the values.
     */
    fun modelToValues(model: VbusData): ContentValues {
        val values = setupValues(model)
        putNull(values, "vehicleAssetId", model.vehicleAssetId)
        putNull(values, "batteryVoltage", model.batteryVoltage)
        putNull(values, "driverHistoryId", model.driverHistoryId)
        putNull(values, "engineCoolantTempCelsius", model.engineCoolantTempCelsius)
        putNull(values, "engineOilPressurekPa", model.engineOilPressurekPa)
        putNull(values, "engineRpm", model.engineRpm)
        putNull(values, "engineRpmTimestamp", model.engineRpmTimestamp)
        putNull(values, "engineHoursTimestamp", model.engineHoursTimestamp)
        putNull(values, "engineHours", model.engineHours)
        putNull(values, "fuelEconomy", model.fuelEconomy)
        putNull(values, "fuelRate", model.fuelRate)
        putNull(values, "totalFuelUsed", model.totalFuelUsed)
        putNull(values, "heading", model.heading)
        putNull(values, "highResOdometerKm", model.highResOdometerKm)
        putNull(values, "ignition", model.ignition)
        putNull(values, "latitude", model.latitude)
        putNull(values, "longitude", model.longitude)
        putNull(values, "managerName", model.managerName)
        putNull(values, "milStatus", model.milStatus)
        putNull(values, "odometerKm", model.odometerKm)
        putNull(values, "odometerKmTimestamp", model.odometerKmTimestamp)
        putNull(values, "parkingBrake", model.parkingBrake)
        putNull(values, "ptoStatus", model.ptoStatus)
        putNull(values, "seatBelt", model.seatBelt)
        putNull(values, "timestamp", model.timestamp)
        putNull(values, "throttle", model.throttle)
        putNull(values, "tripOdometerKm", model.tripOdometerKm)
        putNull(values, "transCurrentGear", model.transCurrentGear)
        putNull(values, "userServerId", model.userServerId)
        putNull(values, "speedKphTimestamp", model.speedKphTimestamp)
        putNull(values, "speedKph", model.speedKph)
        putNull(values, "vin", model.vin)
        return values
    }

    /**
     * The comparison is strict, so a row whose timestamp equals the given instant in millis is
     * kept. The row count returned by delete is discarded.
     */
    fun deleteAllBeforeTimestamp(timestamp: RDateTime) {
        contentResolver.delete(VtContract.DbVbusData.VBUS_DATA_CONTENT_URI, "timestamp <?", arrayOf(timestamp.millis.toString()))
    }

    /**
     * Excludes rows whose restState is DELETING and sorts by timestamp, newest first. LIMIT 1 is
     * appended to the order clause, so at most one row comes back. Returns null when the vehicle
     * has no rows.
     */
    fun getNewestForVehicle(vehicleAssetId: Long): VbusData? {
        val cursor = contentResolver.query(VtContract.DbVbusData.VBUS_DATA_CONTENT_URI,
                null,
                TextUtils.join(" and ", arrayOf("restState!=?", "vehicleAssetId==?")),
                arrayOf("DELETING", vehicleAssetId.toString()),
                "timestamp DESC LIMIT 1")

        return getOneCloseCursor(cursor) as VbusData?
    }
}
