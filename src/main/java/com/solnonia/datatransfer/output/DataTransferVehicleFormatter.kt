package com.solnonia.datatransfer.output


import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.isCanada
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.hosrules.time.KotlinxDuration
import com.solnonia.vtlib.model.impl.DriverDaily
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.isCurrentDay
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.OdometerUtil
import com.solnonia.vtlib.util.OdometerUtil.VehicleWithStartEndEngineHours
import com.solnonia.vtlib.util.OdometerUtil.VehicleWithStartEndOdometer

import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

import kotlin.math.max
import kotlin.math.roundToLong

import kotlinx.coroutines.flow.StateFlow

/**
 * A class that takes a list of DataTransferVehicle objects and allows for formatting them in a standardized way.
 */
data class DataTransferVehicleFormatter(val dataTransferVehicleList: List<DataTransferVehicle>) {
    /**
     * Gets the order number of the given truck asset id, or if the given value is a vin number, then it gets the order
     * number for that vin.  Will return at least 1; if no match is found, falls back to the order number of the
     * no-vehicle entry, or 1 if that is not found either.
     */
    fun getOrderNumberOf(vehicleAssetId: Long?, vinNumberOrNone: String): Int {
        // The first pass needs a non-null asset id, and both the asset id and the vin must match
        // the same entry.
        var vehicleNumber = dataTransferVehicleList.indexOfFirst {
            (vehicleAssetId != null) && it.assetId == vehicleAssetId && it.vin == vinNumberOrNone
        }
        if (vehicleNumber == -1) {
            vehicleNumber = dataTransferVehicleList.indexOfFirst {
                // A vin starting with "-" is matched by asset id alone. Any other vin is matched
                // by vin alone.
                if (vinNumberOrNone.startsWith("-")) it.assetId == vehicleAssetId
                else it.vin == vinNumberOrNone
            }
        }
        // If both passes miss, fall back to the position of the no-vehicle entry.
        if (vehicleNumber < 0) {
            vehicleNumber = dataTransferVehicleList.indexOfFirst {
                it.assetId == DataTransferVehicle.dataVehicleNone.assetId && it.vin == DataTransferVehicle.dataVehicleNone.vin
            }
        }

        // Converts the zero-based index to a one-based number. A miss (-1) gives 0, so max lifts
        // it to 1, as does a match at index 0.
        return max(vehicleNumber + 1, 1)
    }

    /** Output truck names array indexed starting from one.
     * example:
     * 1) name1
     * 2) name2
     */
    fun getFormattedVehicleNames(): String {
        return if (dataTransferVehicleList.isNotEmpty()) {
            return dataTransferVehicleList.joinToString("\n") { "${dataTransferVehicleList.indexOf(it) + 1}) ${it.name}" }
        } else ""
    }

    /** Output truck vins array indexed starting from one, if there are no trucks then outputs an empty string.
     * example:
     * 1) vin1
     * 2) vin2
     */
    fun getFormattedTruckVins(): String {
        return if (dataTransferVehicleList.isNotEmpty()) {
            dataTransferVehicleList.joinToString("\n") { "${dataTransferVehicleList.indexOf(it) + 1}) ${it.vin}" }
        } else ""
    }

    /** Gets start and end engine hours, truncated to tenths of an hour
     * example:
     * 1) 100.0 - 110.0
     * 2) 120.5 - 130.5
     */
    fun getFormattedStartEndEngineHours(vehicleStartEndEngineHoursList: ArrayList<VehicleWithStartEndEngineHours>): String {
        // Locale.US keeps the decimal point a dot on any device. DOWN truncates instead of
        // rounding, so 36,684 s (10.19 h) prints "10.1".
        val tenthsOfHourDecimalFormat = DecimalFormat("0.0", DecimalFormatSymbols(Locale.US)).apply {
            roundingMode = RoundingMode.DOWN
        }

        return buildString {
            dataTransferVehicleList.forEachIndexed { index, dtv ->
                val vehicleEngHours = vehicleStartEndEngineHoursList.find { it.assetId == dtv.assetId }
                // A newline goes only between entries, so the result never ends with one.
                if (length > 0) appendLine()
                append("${index + 1}) ")
                // A vehicle with no engine-hour entry still gets its numbered line, with an empty
                // value.
                append(if (vehicleEngHours == null) "" else {
                    val startEnginHours = tenthsOfHourDecimalFormat.format((vehicleEngHours.startEndEngineHours.first as KotlinxDuration).seconds / 3_600.0)
                    val endEngineHours = tenthsOfHourDecimalFormat.format((vehicleEngHours.startEndEngineHours.second as KotlinxDuration).seconds / 3_600.0)
                    String.format(Locale.getDefault(), "%s - %s", startEnginHours, endEngineHours)
                })
            }
        }
    }

    /** Gets the vehicle mileage for the given day,
     * example:
     * 1) 100 - 2,000
     * 2) 3,000 - 4,500
     * */
    fun formatBeginEndOdometer(
        oSE: ArrayList<VehicleWithStartEndOdometer>, // vehicles with their start and end odometer in km
        distUnit: OdometerUnits
    ) = buildString {
        // Every listed vehicle gets a line, in list order, so the numbers line up with
        // getFormattedVehicleNames.
        dataTransferVehicleList.forEachIndexed { index, dtv ->
            val vehicleOdometer = oSE.find { it.vehicleAssetId == dtv.assetId }

            append("${index + 1}) ")
            append(if (vehicleOdometer == null) "" else {
                val startOdometer = AppUtils.convertValueToUnit(
                    vehicleOdometer.startOdometerKm,
                    OdometerUnits.KILOMETERS,
                    distUnit
                ).roundToLong()

                // Values are rounded to the nearest whole unit after conversion from kilometres.
                val endOdometer = AppUtils.convertValueToUnit(
                    vehicleOdometer.endOdometerKm,
                    OdometerUnits.KILOMETERS,
                    distUnit
                ).roundToLong()

                // %,d uses the device locale's grouping separator. The trailing space is removed
                // by trim only on the last entry.
                String.format(Locale.getDefault(), "%,d - %,d ", startOdometer, endOdometer)
            })

            // A newline is added after each entry. The final one is stripped by the trim below.
            if (length > 0) appendLine()
        }
    }.trim()

    /**
     * Gets Start\End Odometer from a previous day
     */
    fun formatStartEndOdometerFromPreviousDay(curDay: DriverDaily, rAlg: RHosAlg, userSession: UserSession, regMode: RegulationMode): String {
        val dayBeforeDay = curDay.logDate.minusDays(1)
        val driverDailyBeforeDay = userSession.driverDailyCache.getDaily(dayBeforeDay) ?: return ""

        val vehListWithStartEndOd = OdometerUtil.getVehicleListWithStartEndOdometer(driverDailyBeforeDay, rAlg.hosList.filterIsInstance<DriverHistory>(), regMode)
        /* Create a new list that has both start and end odometer be the end odometer from the previous day */
        val beforeDayStartOd = ArrayList<VehicleWithStartEndOdometer>(vehListWithStartEndOd.size).apply {
            vehListWithStartEndOd.forEach {
                val endOdo = it.endOdometerKm
                // Start and end are both set to the previous day's end, so each line reads "n) X -
                // X".
                val rem = VehicleWithStartEndOdometer()
                    .apply {
                        vehicleAssetId = it.vehicleAssetId
                        startOdometerKm = endOdo
                        this.endOdometerKm = endOdo
                    }
                add(rem)
            }
        }
        // The values are already in kilometres, so they are only rounded, not converted.
        return formatBeginEndOdometer(beforeDayStartOd, OdometerUnits.KILOMETERS)
    }

    /** Gets the vehicle distances for the driver day using the driverDaily log periods of each vehicle and the
     *  lastest odometer value for the vehicle reported by the engine.
     * example:
     * 1) 100 km
     * 2) 230 km
     * */
    fun getFormattedDistancePerVehicle(
        oSE: ArrayList<VehicleWithStartEndOdometer>,
        hos: List<DriverHistory>,
        driverDaily: DriverDaily,
        vbusChangedEvent: StateFlow<VbusChangedEvent>,
        country: RCountry
    ) = buildString {
        val unit = if (country.isCanada()) OdometerUnits.KILOMETERS else OdometerUnits.MILES
        dataTransferVehicleList.forEachIndexed { index, dtv ->
            val vehicleOdometer = oSE.find { it.vehicleAssetId == dtv.assetId }

            if (length > 0) appendLine()
            append("${index + 1}) ")
            // A vehicle with no odometer entry prints "0" followed by the unit.
            append(if (vehicleOdometer == null) "0" else {
                val currentOdometer = OdometerUtil.kmToUnit(vbusChangedEvent.value.vbusData.odometerKm, unit)
                val initialOdometer = OdometerUtil.kmToUnit(vehicleOdometer.startOdometerKm, unit)

                // For the current day with a single vehicle, a live engine reading above the
                // recorded end raises the final value. Otherwise the recorded end is used.
                val finalOdometer = if (driverDaily.isCurrentDay() && oSE.size == 1) {
                    maxOf(OdometerUtil.kmToUnit(vehicleOdometer.endOdometerKm, unit), currentOdometer)
                } else OdometerUtil.kmToUnit(vehicleOdometer.endOdometerKm, unit)

                /* For Canada check if driver day has personal conveyance records. If so, subtract out personal conveyance miles. */
                val pcMiles = if (country == RCountry.Canada) {
                    // Personal conveyance distance is subtracted only for Canada, and is requested
                    // in kilometres.
                    OdometerUtil.getPCDistanceDrivenForVehicle(
                        hos, driverDaily, OdometerUnits.KILOMETERS, ArrayList(oSE.map { it.vehicleAssetId }), vbusChangedEvent
                    )
                } else 0.0

                // Example: 1,200 - 1,000 - 50 gives 150.
                val distance = finalOdometer - initialOdometer - pcMiles

                // "#.##" keeps at most two decimals and drops trailing zeros, so 150.50 prints
                // "150.5" and 150.0 prints "150".
                DecimalFormat("#.##", DecimalFormatSymbols(Locale.US)).format(distance)
            })
            append(" ${unit.label}")
        }
    }
}
