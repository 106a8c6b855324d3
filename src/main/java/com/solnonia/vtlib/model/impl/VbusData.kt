/*
 * Holds one snapshot of vehicle-bus readings and converts between that immutable snapshot and a
 * mutable builder whose fields are all nullable or defaulted. Callers fill a VbusData.Builder
 * field by field, then call build with a set of VbusRequiredVars. build returns null unless every
 * listed variable accepts the builder; otherwise it copies the fields into a VbusData and fills in
 * missing timestamps. copyAsBuilder goes the other way, so a snapshot can be edited and rebuilt.
 * Both classes have hand-written equals, hashCode and toString over all forty-five fields, and
 * each hashCode folds the same fields that its equals compares.
 */
package com.solnonia.vtlib.model.impl

import com.solnonia.vtlib.model.IVbusData
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.vbus.managers.VbusRequiredVars
import java.io.Serializable
import java.util.EnumSet
import timber.log.Timber

/**
 * The timestamp and the four numbers engineRpm, speedKph, odometerKm and engineHours are non-null;
 * everything else is optional. The rpm, engine-hours, odometer and speed timestamps default to
 * timestamp, which is already bound because Kotlin evaluates defaults left to right, so
 * VbusData(t, 1.0, 2.0, 3.0, 4.0) stamps all four readings with t. SerializedName gives
 * userServerId and vehicleAssetId the JSON names userId and assetId. The Expose(false, false)
 * marks only act under a Gson built to honor Expose; a default Gson ignores them. driverHistoryId,
 * userServerId and vehicleAssetId are the only mutable fields.
 */
class VbusData(
    val timestamp: RDateTime,
    val engineRpm: Double,
    @field:Expose(deserialize = false, serialize = false)
    val speedKph: Double,
    val odometerKm: Double,
    val engineHours: Double,

    var driverHistoryId: Long? = null,
    @field:SerializedName("userId")
    var userServerId: Long = 0,

    @field:SerializedName("assetId")
    var vehicleAssetId: Long? = null,

    val batteryVoltage: Double? = null,
    @field:Expose(deserialize = false, serialize = false)
    val deviceSerialNumber: String? = null,
    @field:Expose(deserialize = false, serialize = false)
    val dtc: String? = null,
    @field:Expose(deserialize = false, serialize = false)
    val dtcTimestamp: RDateTime? = null,
    val engineCoolantTempCelsius: Double? = null,
    val engineOilPressurekPa: Double? = null,
    @field:Expose(deserialize = false, serialize = false)
    val engineRpmTimestamp: RDateTime = timestamp,
    @field:Expose(deserialize = false, serialize = false)
    val engineHoursTimestamp: RDateTime = timestamp,
    @field:Expose(deserialize = false, serialize = false)
    val firmwareVersion: String? = null,
    val fuelEconomy: Double? = null,
    @field:Expose(deserialize = false, serialize = false)
    val fuelLevel: Int? = null,
    val fuelRate: Double? = null,
    @field:Expose(deserialize = false, serialize = false)
    val gpsFixAccuracy: Int? = null,
    @field:Expose(deserialize = false, serialize = false)
    val heading: Int = 0,
    val highResOdometerKm: Double? = null,
    @field:Expose(deserialize = false, serialize = false)
    val highResOdometerTimestamp: RDateTime? = null,
    @field:Expose(deserialize = false, serialize = false)
    val highResTripKm: Double? = null,
    val ignition: Boolean? = null,
    val latitude: Double? = null,
    val longitude: Double? = null,
    @field:Expose(deserialize = false, serialize = false)
    val latlonTimestamp: RDateTime? = null,
    @field:Expose(deserialize = false, serialize = false)
    val managerName: String = "",
    @field:Expose(deserialize = false, serialize = false)
    val milStatus: Double = 0.0,
    @field:Expose(deserialize = false, serialize = false)
    val odometerKmTimestamp: RDateTime = timestamp,
    val parkingBrake: Int? = null,
    val ptoStatus: Boolean? = null,
    @field:Expose(deserialize = false, serialize = false)
    val satellite: Int? = null,
    val seatBelt: Boolean? = null,
    val throttle: Double? = null,
    val totalFuelUsed: Double? = null,
    val transCurrentGear: Int? = null,
    @field:Expose(deserialize = false, serialize = false)
    val tripEngineHours: Double? = null,
    @field:Expose(deserialize = false, serialize = false)
    val tripFuelUsed: Double? = null,
    val tripOdometerKm: Double? = null,
    @field:Expose(deserialize = false, serialize = false)
    val turnSignal: Int? = null,
    @field:Expose(deserialize = false, serialize = false)
    val speedKphTimestamp: RDateTime = timestamp,
    val vin: String? = null
) : Model(), Serializable, IVbusData {

    // One string key per reading, and each value is spelled exactly like its constant name.
    // Changing a value changes the key any consumer sees; renaming only the constant does not.
    companion object {
        const val VBUS_BATT_VOLTAGE = "VBUS_BATT_VOLTAGE"
        const val VBUS_DEVICE_SERIAL_NUMBER = "VBUS_DEVICE_SERIAL_NUMBER"
        const val VBUS_DTC = "VBUS_DTC"
        const val VBUS_ENG_COOLANT_TEMP = "VBUS_ENG_COOLANT_TEMP"
        const val VBUS_ENG_OIL_PRESSURE = "VBUS_ENG_OIL_PRESSURE"
        const val VBUS_ENG_RPM = "VBUS_ENG_RPM"
        const val VBUS_ENG_RPM_TIMESTAMP = "VBUS_ENG_RPM_TIMESTAMP"
        const val VBUS_ENG_TOTAL_HOURS = "VBUS_ENG_TOTAL_HOURS"
        const val VBUS_ENG_TOTAL_HOURS_TIMESTAMP = "VBUS_ENG_TOTAL_HOURS_TIMESTAMP"
        const val VBUS_FIRMWARE_VERSION = "VBUS_FIRMWARE_VERSION"
        const val VBUS_FUEL_ECONOMY = "VBUS_FUEL_ECONOMY"
        const val VBUS_FUEL_LEVEL = "VBUS_FUEL_LEVEL"
        const val VBUS_FUEL_RATE = "VBUS_FUEL_RATE"
        const val VBUS_FUEL_USED = "VBUS_FUEL_USED"
        const val VBUS_GPS_TIMESTAMP = "VBUS_GPS_TIMESTAMP"
        const val VBUS_HEADING = "VBUS_HEADING"
        const val VBUS_HI_RES_ODOMETER = "VBUS_HI_RES_ODOMETER"
        const val VBUS_HI_RES_ODOMETER_TIMESTAMP = "VBUS_HI_RES_ODOMETER_TIMESTAMP"
        const val VBUS_HI_REZ_TRIP = "VBUS_HI_REZ_TRIP"
        const val VBUS_IGNITION = "VBUS_IGNITION"
        const val VBUS_LATITUDE = "VBUS_LATITUDE"
        const val VBUS_LONGITUDE = "VBUS_LONGITUDE"
        const val VBUS_MANAGER = "VBUS_MANAGER"
        const val VBUS_ODOMETER_KM = "VBUS_ODOMETER_KM"
        const val VBUS_ODOMETER_KM_TIMESTAMP = "VBUS_ODOMETER_KM_TIMESTAMP"
        const val VBUS_PARKING_BRAKE = "VBUS_PARKING_BRAKE"
        const val VBUS_PTO_STATUS = "VBUS_PTO_STATUS"
        const val VBUS_SEATBELT = "VBUS_SEATBELT"
        const val VBUS_THROTTLE_POSITION = "VBUS_THROTTLE_POSITION"
        const val VBUS_TIMESTAMP = "VBUS_TIMESTAMP"
        const val VBUS_TRANS_GEAR = "VBUS_TRANS_GEAR"
        const val VBUS_TRIP_ENGINE_HOURS = "VBUS_TRIP_ENGINE_HOURS"
        const val VBUS_TRIP_FUEL_USED = "VBUS_TRIP_FUEL_USED"
        const val VBUS_TRIP_ODOMETER = "VBUS_TRIP_ODOMETER"
        const val VBUS_TURN_SIGNAL = "VBUS_TURN_SIGNAL"
        const val VBUS_VEHICLE_SPEED_KPH = "VBUS_VEHICLE_SPEED_KPH"
        const val VBUS_VEHICLE_SPEED_KPH_TIMESTAMP = "VBUS_VEHICLE_SPEED_KPH_TIMESTAMP"
        const val VBUS_VIN = "VBUS_VIN"
        /**
         * A fixed starting snapshot: epoch timestamp and zero for rpm, speed, odometer and engine
         * hours. Through the constructor defaults, all four reading timestamps are also the epoch,
         * managerName is empty, heading is 0, milStatus is 0.0 and every nullable field is null.
         * It is one shared instance whose only mutable fields are the three id vars, so assigning
         * one of those through it changes what every holder sees.
         */
        val INITAL_VBUS_DATA = VbusData(RDateTime.EPOCH, 0.0, 0.0, 0.0, 0.0)
    }


    // Mutable staging area for a snapshot. Every reading, including the four that VbusData
    // requires, starts null, so a caller can fill values as they arrive and test completeness
    // before building. Only userServerId, heading and milStatus have non-null defaults (0, 0 and
    // 0.0), matching the VbusData defaults. As a data class it also gets copy and componentN, but
    // its equals, hashCode and toString are the hand-written ones below. Its mutable properties
    // feed hashCode, so a builder changed while stored as a hash-based set element or map key can
    // no longer be found there.
    data class Builder(
        var vehicleAssetId: Long? = null,
        var driverHistoryId: Long? = null,
        var userServerId: Long = 0,
        var batteryVoltage: Double? = null,
        var deviceSerialNumber: String? = null,
        var dtc: String? = null,
        var dtcTimestamp: RDateTime? = null,
        var engineCoolantTempCelsius: Double? = null,
        var engineOilPressurekPa: Double? = null,
        var engineRpm: Double? = null,
        var engineRpmTimestamp: RDateTime? = null,
        var engineHours: Double? = null,
        var engineHoursTimestamp: RDateTime? = null,
        var firmwareVersion: String? = null,
        var fuelEconomy: Double? = null,
        var fuelLevel: Int? = null,
        var fuelRate: Double? = null,
        var gpsFixAccuracy: Int? = null,
        var heading: Int = 0,
        var highResOdometerKm: Double? = null,
        var highResOdometerTimestamp: RDateTime? = null,
        var highResTripKm: Double? = null,
        var ignition: Boolean? = null,
        var latitude: Double? = null,
        var longitude: Double? = null,
        var latlonTimestamp: RDateTime? = null,
        var managerName: String? = null,
        var milStatus: Double = 0.0,
        var odometerKm: Double? = null,
        var odometerKmTimestamp: RDateTime? = null,
        var parkingBrake: Int? = null,
        var ptoStatus: Boolean? = null,
        var satellite: Int? = null,
        var seatBelt: Boolean? = null,
        var throttle: Double? = null,
        var timestamp: RDateTime? = null,
        var totalFuelUsed: Double? = null,
        var transCurrentGear: Int? = null,
        var tripEngineHours: Double? = null,
        var tripFuelUsed: Double? = null,
        var tripOdometerKm: Double? = null,
        var turnSignal: Int? = null,
        var speedKph: Double? = null,
        var speedKphTimestamp: RDateTime? = null,
        var vin: String? = null
    ) {

        // Turns the builder into a snapshot or null. The check runs first, so an incomplete
        // builder yields null instead of reaching the non-null assertions below; each
        // VbusRequiredVars entry decides through hasValidValue what counts as valid. With an empty
        // set nothing is checked and construction proceeds, so the four required readings must
        // already be non-null or the assertions throw NullPointerException.
        fun build(requiredVars: EnumSet<VbusRequiredVars>): VbusData? {
            // Collects every required variable that rejects this builder; the list is only tested
            // for emptiness and is not passed on.
            val unhandledVars = requiredVars.filter { !it.hasValidValue(this) }

            if (unhandledVars.any()) {
                // Only a debug line is logged, and it names no variable; callers learn of the
                // failure solely through the null return.
                Timber.tag(TAG).d("VbusData.build incomplete data")
                return null
            }

            // A missing timestamp becomes RDateTime.now(), but each per-reading timestamp falls
            // back to the builder's own timestamp field, not that now() value. So a reading
            // timestamp resolves only if it or the builder timestamp is set; otherwise the
            // assertion throws. A null managerName becomes the empty string. driverHistoryId,
            // userServerId and vehicleAssetId are not passed, so the result holds null, 0 and null
            // for them until a caller assigns those vars. All other optional fields pass through
            // unchanged, nulls included.
            return VbusData(
                timestamp = this.timestamp ?: RDateTime.now(),
                engineRpm = this.engineRpm!!,
                engineRpmTimestamp = this.engineRpmTimestamp ?: this.timestamp!!,
                speedKph = this.speedKph!!,
                speedKphTimestamp = this.speedKphTimestamp ?: this.timestamp!!,
                odometerKm = this.odometerKm!!,
                odometerKmTimestamp = this.odometerKmTimestamp ?: this.timestamp!!,
                engineHours = this.engineHours!!,
                engineHoursTimestamp = this.engineHoursTimestamp ?: this.timestamp!!,
                managerName = this.managerName ?: "",
                batteryVoltage = this.batteryVoltage,
                deviceSerialNumber = this.deviceSerialNumber,
                dtc = this.dtc,
                dtcTimestamp = this.dtcTimestamp,
                engineCoolantTempCelsius = this.engineCoolantTempCelsius,
                engineOilPressurekPa = this.engineOilPressurekPa,
                firmwareVersion = this.firmwareVersion,
                fuelEconomy = this.fuelEconomy,
                fuelLevel = this.fuelLevel,
                fuelRate = this.fuelRate,
                gpsFixAccuracy = this.gpsFixAccuracy,
                heading = this.heading,
                highResOdometerKm = this.highResOdometerKm,
                highResOdometerTimestamp = this.highResOdometerTimestamp,
                highResTripKm = this.highResTripKm,
                ignition = this.ignition,
                latitude = this.latitude,
                longitude = this.longitude,
                latlonTimestamp = this.latlonTimestamp,
                milStatus = this.milStatus,
                parkingBrake = this.parkingBrake,
                ptoStatus = this.ptoStatus,
                satellite = this.satellite,
                seatBelt = this.seatBelt,
                throttle = this.throttle,
                totalFuelUsed = this.totalFuelUsed,
                transCurrentGear = this.transCurrentGear,
                tripEngineHours = this.tripEngineHours,
                tripFuelUsed = this.tripFuelUsed,
                tripOdometerKm = this.tripOdometerKm,
                turnSignal = this.turnSignal,
                vin = this.vin
            )
        }

        // Folds every property in declaration order with the multiply-by-31 step, so order
        // matters: for two fields hashing to 5 then 7 the fold gives 31 * 5 + 7 = 162, and
        // swapping them gives 31 * 7 + 5 = 222. Int overflow simply wraps. The fields are the ones
        // equals compares, and each Double hashes by its bit pattern in step with the equals
        // semantics below, so equal builders hash alike.
        override fun hashCode(): Int {
            // vehicleAssetId is nullable; hashCode on a null receiver resolves to Kotlin's
            // Any?.hashCode extension, which yields 0, the same as the ?: 0 form used for the
            // other nullable fields.
            var result = vehicleAssetId.hashCode()
            result = 31 * result + (driverHistoryId?.hashCode() ?: 0)
            result = 31 * result + userServerId.hashCode()
            result = 31 * result + (batteryVoltage?.hashCode() ?: 0)
            result = 31 * result + (deviceSerialNumber?.hashCode() ?: 0)
            result = 31 * result + (dtc?.hashCode() ?: 0)
            result = 31 * result + (dtcTimestamp?.hashCode() ?: 0)
            result = 31 * result + (engineCoolantTempCelsius?.hashCode() ?: 0)
            result = 31 * result + (engineOilPressurekPa?.hashCode() ?: 0)
            result = 31 * result + (engineRpm?.hashCode() ?: 0)
            result = 31 * result + (engineRpmTimestamp?.hashCode() ?: 0)
            result = 31 * result + (engineHours?.hashCode() ?: 0)
            result = 31 * result + (engineHoursTimestamp?.hashCode() ?: 0)
            result = 31 * result + (firmwareVersion?.hashCode() ?: 0)
            result = 31 * result + (fuelEconomy?.hashCode() ?: 0)
            result = 31 * result + (fuelLevel?.hashCode() ?: 0)
            result = 31 * result + (fuelRate?.hashCode() ?: 0)
            result = 31 * result + (gpsFixAccuracy?.hashCode() ?: 0)
            // heading is a non-null Int, so its value is added directly as its own hash.
            result = 31 * result + heading
            result = 31 * result + (highResOdometerKm?.hashCode() ?: 0)
            result = 31 * result + (highResOdometerTimestamp?.hashCode() ?: 0)
            result = 31 * result + (highResTripKm?.hashCode() ?: 0)
            result = 31 * result + (ignition?.hashCode() ?: 0)
            result = 31 * result + (latitude?.hashCode() ?: 0)
            result = 31 * result + (longitude?.hashCode() ?: 0)
            result = 31 * result + (latlonTimestamp?.hashCode() ?: 0)
            result = 31 * result + (managerName?.hashCode() ?: 0)
            // milStatus is a non-null Double, so it needs no null fallback; its hash still comes
            // from the bit pattern, matching the compareTo test in equals.
            result = 31 * result + milStatus.hashCode()
            result = 31 * result + (odometerKm?.hashCode() ?: 0)
            result = 31 * result + (odometerKmTimestamp?.hashCode() ?: 0)
            result = 31 * result + (parkingBrake?.hashCode() ?: 0)
            result = 31 * result + (ptoStatus?.hashCode() ?: 0)
            result = 31 * result + (satellite?.hashCode() ?: 0)
            result = 31 * result + (seatBelt?.hashCode() ?: 0)
            result = 31 * result + (throttle?.hashCode() ?: 0)
            result = 31 * result + (timestamp?.hashCode() ?: 0)
            result = 31 * result + (totalFuelUsed?.hashCode() ?: 0)
            result = 31 * result + (transCurrentGear?.hashCode() ?: 0)
            result = 31 * result + (tripEngineHours?.hashCode() ?: 0)
            result = 31 * result + (tripFuelUsed?.hashCode() ?: 0)
            result = 31 * result + (tripOdometerKm?.hashCode() ?: 0)
            result = 31 * result + (turnSignal?.hashCode() ?: 0)
            result = 31 * result + (speedKph?.hashCode() ?: 0)
            result = 31 * result + (speedKphTimestamp?.hashCode() ?: 0)
            result = 31 * result + (vin?.hashCode() ?: 0)
            return result
        }

        // Doubles are compared as boxed objects / via compareTo: NaN equals NaN, 0.0 differs from -0.0
        override fun equals(other: Any?): Boolean {
            // Same-instance shortcut; every field would compare equal anyway.
            if (this === other) return true
            // Builder is a final data class, so this type test matches only Builder instances and
            // equality stays symmetric.
            if (other !is Builder) return false

            if (vehicleAssetId != other.vehicleAssetId) return false
            if (driverHistoryId != other.driverHistoryId) return false
            if (userServerId != other.userServerId) return false
            // Casting to Any? makes == call Double.equals instead of the IEEE 754 comparison
            // Kotlin uses for operands statically typed as Double?. The same cast recurs for every
            // nullable Double below; dropping it would make a NaN reading unequal to itself and
            // 0.0 equal to -0.0.
            if ((batteryVoltage as Any?) != other.batteryVoltage) return false
            if (deviceSerialNumber != other.deviceSerialNumber) return false
            if (dtc != other.dtc) return false
            if (dtcTimestamp != other.dtcTimestamp) return false
            if ((engineCoolantTempCelsius as Any?) != other.engineCoolantTempCelsius) return false
            if ((engineOilPressurekPa as Any?) != other.engineOilPressurekPa) return false
            if ((engineRpm as Any?) != other.engineRpm) return false
            if (engineRpmTimestamp != other.engineRpmTimestamp) return false
            if ((engineHours as Any?) != other.engineHours) return false
            if (engineHoursTimestamp != other.engineHoursTimestamp) return false
            if (firmwareVersion != other.firmwareVersion) return false
            if ((fuelEconomy as Any?) != other.fuelEconomy) return false
            if (fuelLevel != other.fuelLevel) return false
            if ((fuelRate as Any?) != other.fuelRate) return false
            if (gpsFixAccuracy != other.gpsFixAccuracy) return false
            if (heading != other.heading) return false
            if ((highResOdometerKm as Any?) != other.highResOdometerKm) return false
            if (highResOdometerTimestamp != other.highResOdometerTimestamp) return false
            if ((highResTripKm as Any?) != other.highResTripKm) return false
            if (ignition != other.ignition) return false
            if ((latitude as Any?) != other.latitude) return false
            if ((longitude as Any?) != other.longitude) return false
            if (latlonTimestamp != other.latlonTimestamp) return false
            if (managerName != other.managerName) return false
            // milStatus is non-null, so compareTo gives the same total-order result that the casts
            // give for the nullable Doubles.
            if (milStatus.compareTo(other.milStatus) != 0) return false
            if ((odometerKm as Any?) != other.odometerKm) return false
            if (odometerKmTimestamp != other.odometerKmTimestamp) return false
            if (parkingBrake != other.parkingBrake) return false
            if (ptoStatus != other.ptoStatus) return false
            if (satellite != other.satellite) return false
            if (seatBelt != other.seatBelt) return false
            if ((throttle as Any?) != other.throttle) return false
            if (timestamp != other.timestamp) return false
            if ((totalFuelUsed as Any?) != other.totalFuelUsed) return false
            if (transCurrentGear != other.transCurrentGear) return false
            if ((tripEngineHours as Any?) != other.tripEngineHours) return false
            if ((tripFuelUsed as Any?) != other.tripFuelUsed) return false
            if ((tripOdometerKm as Any?) != other.tripOdometerKm) return false
            if (turnSignal != other.turnSignal) return false
            if ((speedKph as Any?) != other.speedKph) return false
            if (speedKphTimestamp != other.speedKphTimestamp) return false
            if (vin != other.vin) return false

            return true
        }

        // Lists every property in declaration order with raw nullable values, so logging a builder
        // shows which readings are still unset.
        override fun toString(): String {
            return "Builder(vehicleAssetId=$vehicleAssetId, driverHistoryId=$driverHistoryId, userServerId=$userServerId, batteryVoltage=$batteryVoltage, deviceSerialNumber=$deviceSerialNumber, dtc=$dtc, dtcTimestamp=$dtcTimestamp, engineCoolantTempCelsius=$engineCoolantTempCelsius, engineOilPressurekPa=$engineOilPressurekPa, engineRpm=$engineRpm, engineRpmTimestamp=$engineRpmTimestamp, engineHours=$engineHours, engineHoursTimestamp=$engineHoursTimestamp, firmwareVersion=$firmwareVersion, fuelEconomy=$fuelEconomy, fuelLevel=$fuelLevel, fuelRate=$fuelRate, gpsFixAccuracy=$gpsFixAccuracy, heading=$heading, highResOdometerKm=$highResOdometerKm, highResOdometerTimestamp=$highResOdometerTimestamp, highResTripKm=$highResTripKm, ignition=$ignition, latitude=$latitude, longitude=$longitude, latlonTimestamp=$latlonTimestamp, managerName=$managerName, milStatus=$milStatus, odometerKm=$odometerKm, odometerKmTimestamp=$odometerKmTimestamp, parkingBrake=$parkingBrake, ptoStatus=$ptoStatus, satellite=$satellite, seatBelt=$seatBelt, throttle=$throttle, timestamp=$timestamp, totalFuelUsed=$totalFuelUsed, transCurrentGear=$transCurrentGear, tripEngineHours=$tripEngineHours, tripFuelUsed=$tripFuelUsed, tripOdometerKm=$tripOdometerKm, turnSignal=$turnSignal, speedKph=$speedKph, speedKphTimestamp=$speedKphTimestamp, vin=$vin)"
        }

    }


    // Copies this snapshot into a fresh Builder by position, so these arguments must stay in the
    // exact order of the Builder's constructor. Many neighbouring parameters share a type, and a
    // reorder there would still compile but move values into the wrong fields. The builder
    // timestamp is now non-null, so if build's check passes, the rebuilt snapshot keeps the
    // timestamp and every reading. managerName arrives as an empty string rather than null. The
    // three id vars are copied here but dropped again by build.
    fun copyAsBuilder(): Builder =
        Builder(vehicleAssetId,
            driverHistoryId,
            userServerId,
            batteryVoltage,
            deviceSerialNumber,
            dtc,
            dtcTimestamp,
            engineCoolantTempCelsius,
            engineOilPressurekPa,
            engineRpm,
            engineRpmTimestamp,
            engineHours,
            engineHoursTimestamp,
            firmwareVersion,
            fuelEconomy,
            fuelLevel,
            fuelRate,
            gpsFixAccuracy,
            heading,
            highResOdometerKm,
            highResOdometerTimestamp,
            highResTripKm,
            ignition,
            latitude,
            longitude,
            latlonTimestamp,
            managerName,
            milStatus,
            odometerKm,
            odometerKmTimestamp,
            parkingBrake,
            ptoStatus,
            satellite,
            seatBelt,
            throttle,
            timestamp,
            totalFuelUsed,
            transCurrentGear,
            tripEngineHours,
            tripFuelUsed,
            tripOdometerKm,
            turnSignal,
            speedKph,
            speedKphTimestamp,
            vin)


    // Same 31-multiplier fold as the builder's, but in this class's constructor order, so a
    // snapshot and a builder holding equal values generally hash differently; they are never equal
    // anyway, since each equals accepts only its own type. The three mutable id vars take part, so
    // assigning one while the snapshot is a key in a hash-based collection loses it there.
    override fun hashCode(): Int {
        var result = timestamp.hashCode()
        // The four required readings are primitive Doubles; Double.hashCode uses the bit pattern,
        // consistent with the compareTo checks in equals, where 0.0 and -0.0 differ.
        result = 31 * result + engineRpm.hashCode()
        result = 31 * result + speedKph.hashCode()
        result = 31 * result + odometerKm.hashCode()
        result = 31 * result + engineHours.hashCode()
        result = 31 * result + (driverHistoryId?.hashCode() ?: 0)
        result = 31 * result + userServerId.hashCode()
        result = 31 * result + (vehicleAssetId?.hashCode() ?: 0)
        result = 31 * result + (batteryVoltage?.hashCode() ?: 0)
        result = 31 * result + (deviceSerialNumber?.hashCode() ?: 0)
        result = 31 * result + (dtc?.hashCode() ?: 0)
        result = 31 * result + (dtcTimestamp?.hashCode() ?: 0)
        result = 31 * result + (engineCoolantTempCelsius?.hashCode() ?: 0)
        result = 31 * result + (engineOilPressurekPa?.hashCode() ?: 0)
        // The per-reading timestamps are non-null, because the constructor defaults and build both
        // fill them, so they hash without a null fallback.
        result = 31 * result + engineRpmTimestamp.hashCode()
        result = 31 * result + engineHoursTimestamp.hashCode()
        result = 31 * result + (firmwareVersion?.hashCode() ?: 0)
        result = 31 * result + (fuelEconomy?.hashCode() ?: 0)
        result = 31 * result + (fuelLevel?.hashCode() ?: 0)
        result = 31 * result + (fuelRate?.hashCode() ?: 0)
        result = 31 * result + (gpsFixAccuracy?.hashCode() ?: 0)
        result = 31 * result + heading
        result = 31 * result + (highResOdometerKm?.hashCode() ?: 0)
        result = 31 * result + (highResOdometerTimestamp?.hashCode() ?: 0)
        result = 31 * result + (highResTripKm?.hashCode() ?: 0)
        result = 31 * result + (ignition?.hashCode() ?: 0)
        result = 31 * result + (latitude?.hashCode() ?: 0)
        result = 31 * result + (longitude?.hashCode() ?: 0)
        result = 31 * result + (latlonTimestamp?.hashCode() ?: 0)
        result = 31 * result + managerName.hashCode()
        result = 31 * result + milStatus.hashCode()
        result = 31 * result + odometerKmTimestamp.hashCode()
        result = 31 * result + (parkingBrake?.hashCode() ?: 0)
        result = 31 * result + (ptoStatus?.hashCode() ?: 0)
        result = 31 * result + (satellite?.hashCode() ?: 0)
        result = 31 * result + (seatBelt?.hashCode() ?: 0)
        result = 31 * result + (throttle?.hashCode() ?: 0)
        result = 31 * result + (totalFuelUsed?.hashCode() ?: 0)
        result = 31 * result + (transCurrentGear?.hashCode() ?: 0)
        result = 31 * result + (tripEngineHours?.hashCode() ?: 0)
        result = 31 * result + (tripFuelUsed?.hashCode() ?: 0)
        result = 31 * result + (tripOdometerKm?.hashCode() ?: 0)
        result = 31 * result + (turnSignal?.hashCode() ?: 0)
        result = 31 * result + speedKphTimestamp.hashCode()
        result = 31 * result + (vin?.hashCode() ?: 0)
        return result
    }

    // Prints every constructor property in declaration order, in the same format as the builder's
    // output but under the VbusData prefix.
    override fun toString(): String {
        return "VbusData(timestamp=$timestamp, engineRpm=$engineRpm, speedKph=$speedKph, odometerKm=$odometerKm, engineHours=$engineHours, driverHistoryId=$driverHistoryId, userServerId=$userServerId, vehicleAssetId=$vehicleAssetId, batteryVoltage=$batteryVoltage, deviceSerialNumber=$deviceSerialNumber, dtc=$dtc, dtcTimestamp=$dtcTimestamp, engineCoolantTempCelsius=$engineCoolantTempCelsius, engineOilPressurekPa=$engineOilPressurekPa, engineRpmTimestamp=$engineRpmTimestamp, engineHoursTimestamp=$engineHoursTimestamp, firmwareVersion=$firmwareVersion, fuelEconomy=$fuelEconomy, fuelLevel=$fuelLevel, fuelRate=$fuelRate, gpsFixAccuracy=$gpsFixAccuracy, heading=$heading, highResOdometerKm=$highResOdometerKm, highResOdometerTimestamp=$highResOdometerTimestamp, highResTripKm=$highResTripKm, ignition=$ignition, latitude=$latitude, longitude=$longitude, latlonTimestamp=$latlonTimestamp, managerName=$managerName, milStatus=$milStatus, odometerKmTimestamp=$odometerKmTimestamp, parkingBrake=$parkingBrake, ptoStatus=$ptoStatus, satellite=$satellite, seatBelt=$seatBelt, throttle=$throttle, totalFuelUsed=$totalFuelUsed, transCurrentGear=$transCurrentGear, tripEngineHours=$tripEngineHours, tripFuelUsed=$tripFuelUsed, tripOdometerKm=$tripOdometerKm, turnSignal=$turnSignal, speedKphTimestamp=$speedKphTimestamp, vin=$vin)"
    }

    // Doubles are compared as boxed objects / via compareTo: NaN equals NaN, 0.0 differs from -0.0
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // VbusData is final, so this test accepts only VbusData instances and keeps equality
        // symmetric.
        if (other !is VbusData) return false

        if (timestamp != other.timestamp) return false
        // For these non-null Doubles, compareTo gives total-order equality. A plain == on
        // primitives would follow IEEE 754 instead, making NaN unequal to itself and 0.0 equal to
        // -0.0.
        if (engineRpm.compareTo(other.engineRpm) != 0) return false
        if (speedKph.compareTo(other.speedKph) != 0) return false
        if (odometerKm.compareTo(other.odometerKm) != 0) return false
        if (engineHours.compareTo(other.engineHours) != 0) return false
        // The mutable id fields count toward equality. Two snapshots of the same readings differ
        // once either has an id assigned, for example one fresh from build and one whose
        // vehicleAssetId was set afterwards.
        if (driverHistoryId != other.driverHistoryId) return false
        if (userServerId != other.userServerId) return false
        if (vehicleAssetId != other.vehicleAssetId) return false
        if ((batteryVoltage as Any?) != other.batteryVoltage) return false
        if (deviceSerialNumber != other.deviceSerialNumber) return false
        if (dtc != other.dtc) return false
        if (dtcTimestamp != other.dtcTimestamp) return false
        if ((engineCoolantTempCelsius as Any?) != other.engineCoolantTempCelsius) return false
        if ((engineOilPressurekPa as Any?) != other.engineOilPressurekPa) return false
        if (engineRpmTimestamp != other.engineRpmTimestamp) return false
        if (engineHoursTimestamp != other.engineHoursTimestamp) return false
        if (firmwareVersion != other.firmwareVersion) return false
        if ((fuelEconomy as Any?) != other.fuelEconomy) return false
        if (fuelLevel != other.fuelLevel) return false
        if ((fuelRate as Any?) != other.fuelRate) return false
        if (gpsFixAccuracy != other.gpsFixAccuracy) return false
        if (heading != other.heading) return false
        if ((highResOdometerKm as Any?) != other.highResOdometerKm) return false
        if (highResOdometerTimestamp != other.highResOdometerTimestamp) return false
        if ((highResTripKm as Any?) != other.highResTripKm) return false
        if (ignition != other.ignition) return false
        if ((latitude as Any?) != other.latitude) return false
        if ((longitude as Any?) != other.longitude) return false
        if (latlonTimestamp != other.latlonTimestamp) return false
        // managerName is never null here, because build maps a null builder value to the empty
        // string; snapshots built from a null name and from an empty name are therefore equal.
        if (managerName != other.managerName) return false
        if (milStatus.compareTo(other.milStatus) != 0) return false
        if (odometerKmTimestamp != other.odometerKmTimestamp) return false
        if (parkingBrake != other.parkingBrake) return false
        if (ptoStatus != other.ptoStatus) return false
        if (satellite != other.satellite) return false
        if (seatBelt != other.seatBelt) return false
        if ((throttle as Any?) != other.throttle) return false
        if ((totalFuelUsed as Any?) != other.totalFuelUsed) return false
        if (transCurrentGear != other.transCurrentGear) return false
        if ((tripEngineHours as Any?) != other.tripEngineHours) return false
        if ((tripFuelUsed as Any?) != other.tripFuelUsed) return false
        if ((tripOdometerKm as Any?) != other.tripOdometerKm) return false
        if (turnSignal != other.turnSignal) return false
        if (speedKphTimestamp != other.speedKphTimestamp) return false
        if (vin != other.vin) return false

        // Reached only when all forty-five fields match.
        return true
    }


}
