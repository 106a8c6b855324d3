/*
 * Computes per-day odometer and engine-hour figures for a driver from history records: start and
 * end values per vehicle, distance driven, total mileage and personal conveyance distance. Each
 * function bounds the day through the DriverDaily's toStartOfDay and toEndOfDay and walks the
 * history in list order, treating an odometer of exactly 0.0 as missing. getTotalDistanceDriven
 * sums calculateDistanceDrivenKM, which falls back to getStartOfDayOdometerKm for records crossing
 * the day's edges. getPCDistanceDrivenForVehicle narrows the history to the day and the vehicles,
 * then hands it to getTotalPCDistanceDriven. Kilometers are the internal unit and are converted
 * with kmToUnit when results are produced; nothing is kept between calls.
 */
package com.solnonia.vtlib.util

import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hosrules.extensions.findHistoryBegin
import com.solnonia.hosrules.extensions.findHistoryEnd
import com.solnonia.hosrules.time.innerInstant
import com.solnonia.hosrules.model.isNotActive
import com.solnonia.hosrules.extensions.isActive
import com.solnonia.hosrules.extensions.isPcOrYmType
import com.solnonia.hosrules.time.minutes
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hosrules.model.AgriculturalOperations
import com.solnonia.hosrules.model.ClearPC
import com.solnonia.hosrules.model.ClearYM
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.Inter
import com.solnonia.hosrules.model.PersonalConveyance
import com.solnonia.hosrules.model.StartOfDayOdo
import com.solnonia.hosrules.model.SwitchVehicle
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.hosrules.time.RDays
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.model.impl.ConnectionStatus
import com.solnonia.vtlib.model.impl.DriverDaily
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.getActiveHistoryForEndTimeStamp
import com.solnonia.vtlib.model.impl.getFilteredHistoryForFmcsa
import com.solnonia.vtlib.model.impl.getPersonalConveyancePairs
import com.solnonia.vtlib.model.impl.isCurrentDay
import com.solnonia.vtlib.util.extensions.TAG

import kotlin.math.max
import kotlin.math.roundToLong

import kotlinx.coroutines.flow.StateFlow
import kotlinx.datetime.Clock
import kotlinx.datetime.DateTimeUnit

import timber.log.Timber

object OdometerUtil {

    /**
     * @return a list of holder-object containing vehicleAssetId and start-engine-hours and end-engine-hours
     * */
    @JvmStatic
    fun getBeginEndEngineHoursHolderByDay(
        daily: DriverDaily, userSession: UserSession
    ): ArrayList<VehicleWithStartEndEngineHours> {

        val list = arrayListOf<VehicleWithStartEndEngineHours>()

        val startOfDay = daily.toStartOfDay()
        val endOfDay = daily.toEndOfDay()

        val historyList = userSession.rHosAlg.hosList as List<DriverHistory>
        val findFrom = historyList.findHistoryEnd(startOfDay).first

        // Zero means "not set yet": the first qualifying record after each vehicle change supplies
        // the start hours, so a record with real zero engine hours lets the next record supply
        // them instead.
        var srtEngineHours: RDuration = RDays.ZERO
        var endEngineHours: RDuration = RDays.ZERO

        val findTo = historyList.findHistoryBegin(endOfDay).first

        // -1 means no vehicle seen yet; a first qualifying record with a null vehicleAssetId
        // leaves it at -1, so the next record is again treated as the first.
        var cursorAssetId = -1L

        for (i in findFrom..findTo) {
            val curDriverHistory = historyList[i]

            if ((curDriverHistory.isCalculationType || curDriverHistory.eventType == Inter || curDriverHistory.eventType is AgriculturalOperations) && // filter other 3 event types and used only active status
                curDriverHistory.eventTime >= startOfDay && !curDriverHistory.recordStatus.isNotActive
            ) {

                if (cursorAssetId == -1L) {    // initial value - first iteration

                    cursorAssetId = curDriverHistory.vehicleAssetId ?: -1L

                } else {

                    if (curDriverHistory.vehicleAssetId != null && (cursorAssetId != curDriverHistory.vehicleAssetId)) {

                        // switching vehicle and asset until end of day
                        list.add(
                            VehicleWithStartEndEngineHours(
                                cursorAssetId, Pair(
                                    srtEngineHours, endEngineHours
                                )
                            )
                        )

                        cursorAssetId = curDriverHistory.vehicleAssetId ?: -1
                        srtEngineHours = RDays.ZERO
                    }
                }


                // Example: qualifying records A at 5h, A at 7h, B at 20h, B at 22h give (A, 5h,
                // 7h) and (B, 20h, 22h).
                if (srtEngineHours == RDays.ZERO) {
                    srtEngineHours = curDriverHistory.engineHours
                }

                endEngineHours = curDriverHistory.engineHours
            }
        }

        // The last vehicle is added unconditionally, so a day with no qualifying record yields one
        // entry with asset id -1 and two zero durations.
        list.add(
            VehicleWithStartEndEngineHours(
                cursorAssetId, Pair(srtEngineHours, endEngineHours)
            )
        )


        return list
    }

    /**
     * @return a list of holder-object containing vehicleAssetId and start-end-odometer
     * */
    @JvmStatic
    fun getVehicleListWithStartEndOdometer(
        daily: DriverDaily, historyList: List<DriverHistory>, regulationMode: RegulationMode
    ): ArrayList<VehicleWithStartEndOdometer> {
        val list = ArrayList<VehicleWithStartEndOdometer>()

        val startOfDay = daily.toStartOfDay()
        val endOfDay = daily.toEndOfDay()

        // When innerInstant is null, the current time is used as the bound.
        val startDateTime = startOfDay.innerInstant ?: Clock.System.now()
        val endDateTime = endOfDay.innerInstant ?: Clock.System.now()


        // Records up to one hour past the end of day are still inspected, so a StartOfDayOdo (or
        // an Inter in ELD mode) logged just after midnight can supply the day's closing odometer.
        val limitExpectedDateTime = endOfDay.plusHours(1)
        val limitDateTime = limitExpectedDateTime.innerInstant ?: Clock.System.now()


        // Last record accepted into a holder; its vehicleAssetId decides whether a SwitchVehicle
        // really changes vehicle.
        var originalCursor: DriverHistory? = null

        // Set by a switch to another vehicle; the next odometer event then starts a new holder
        var shouldCreateNewObject = false

        // Holder being filled; a startOdometerKm of 0.0 marks it as still empty.
        var current = VehicleWithStartEndOdometer()


        historyList.forEach { curItem ->

            if (curItem.recordStatus.isNotActive) return@forEach


            if (curItem.eventTime <= limitExpectedDateTime) {

                // The !! throws if the event time has no underlying instant.
                val originalDateTime = (curItem.eventTime as KotlinxDateTime).innerInstant!!

                // Odometer events within the hour after the end of day close the search
                val isEndOfDayOdometer = originalDateTime >= endDateTime && originalDateTime <= limitDateTime
                        && (
                        (curItem.eventType == StartOfDayOdo)
                                ||
                                (regulationMode == RegulationMode.ELD) &&
                                (curItem.eventType == Inter)
                        )

                if (!isEndOfDayOdometer) {

                    // && binds tighter than ||, so every SwitchVehicle qualifies whatever its
                    // odometer, while other records need a nonzero odometer and one of the listed
                    // types.
                    val isOdometerEvent = curItem.eventType == SwitchVehicle || curItem.odometerKm != 0.toDouble()
                            && (curItem.isCalculationType || curItem.eventType == StartOfDayOdo
                            || curItem.eventType.isPcOrYmType
                            || curItem.eventType is ClearPC
                            || curItem.eventType is ClearYM
                            || curItem.eventType is AgriculturalOperations || (regulationMode == RegulationMode.ELD) && (curItem.eventType == Inter))

                    if (!isOdometerEvent) {
                        return@forEach
                    }


                    // Records before the start of day are skipped without ending the scan, unlike
                    // records past the limit.
                    if (originalDateTime < startDateTime
                        || originalDateTime > endDateTime
                    ) {
                        return@forEach

                    }


                    // Switching to another vehicle, including a first switch before any record is
                    // accepted, only raises the flag; the new holder opens at the next odometer
                    // record, so a trailing switch creates none.
                    if (curItem.eventType == SwitchVehicle && originalCursor?.vehicleAssetId != curItem.vehicleAssetId) {
                        shouldCreateNewObject = true
                        return@forEach
                    }


                    // With no earlier accepted record the flag has nothing to close and the first
                    // holder is simply filled.
                    if (shouldCreateNewObject && originalCursor != null) {
                        list.add(current)
                        current = VehicleWithStartEndOdometer()
                    }

                    // The first record of a holder seeds all three fields, with asset id 0 when
                    // null. A seeding record with odometer 0.0, such as a SwitchVehicle without a
                    // reading, leaves the holder empty, so the next record seeds it again.
                    if (isZero(current.startOdometerKm)) {
                        current.vehicleAssetId = curItem.vehicleAssetId ?: 0L
                        current.startOdometerKm = curItem.odometerKm
                        current.endOdometerKm = curItem.odometerKm
                    }

                    if (!isZero(curItem.odometerKm)) {
                        current.endOdometerKm = curItem.odometerKm
                    }

                    originalCursor = curItem
                    shouldCreateNewObject = false

                    return@forEach
                }
            }


            // Example: vehicle A goes from 1000 to 1100 km during the day and a StartOfDayOdo for
            // A at 00:10 the next day reads 1120, so the holder closes as (A, 1000, 1120). A
            // different vehicle or a zero reading leaves the end unchanged.
            if (
                originalCursor?.vehicleAssetId == curItem.vehicleAssetId
                &&
                curItem.odometerKm != 0.toDouble()
                && (
                        (curItem.eventType == StartOfDayOdo)
                                ||
                                (curItem.eventType == Inter) &&
                                (regulationMode == RegulationMode.ELD)
                        )
            ) {
                current.endOdometerKm = curItem.odometerKm
            }

            // An empty holder is not added.
            if (current.startOdometerKm == 0.0) {
                return list
            }

            list.add(current)
            return list
        }

        // Reached only when the list ran out before any record closed the scan.
        if (current.startOdometerKm != 0.0) {
            list.add(current)
        }

        return list
    }


    /**
     * @return the distance driven given by driver-history list by day
     * */
    @JvmStatic
    fun calculateDistanceDrivenKM(
        h: DriverHistory, daily: DriverDaily, defaultDriverHistory: List<DriverHistory>
    ): Double {

        val startOfDay = daily.toStartOfDay()
        val endOfDay = daily.toEndOfDay()

        val eventTime = h.eventTime

        // Event starts before requested day
        val eventStartTime = if (eventTime < startOfDay) {
            // indexOf returns -1 when h is absent, so the search then starts at index 0.
            getStartOfDayOdometerKm(defaultDriverHistory.indexOf(h) + 1, defaultDriverHistory, endOfDay as KotlinxDateTime)
        } else {
            h.odometerKm
        }

        // Event ends after requested day
        val eventEndTime: Double =
            if (h.eventType == Inter || h.endTimestamp >= endOfDay) {
                getStartOfDayOdometerKm(defaultDriverHistory.indexOf(h) + 1, defaultDriverHistory, endOfDay as KotlinxDateTime)
            } else {
                h.endOdometerKm
            }

        // Example: readings 1000.0 and 1042.5 give 42.5; if either is 0.0 the record contributes
        // nothing.
        return if (isZero(eventStartTime) || isZero(eventEndTime)) {
            // Wrong odometer data. Need to skip it.
            0.0
        } else eventEndTime - eventStartTime
    }

    /**
     * Walks forward from index from and returns the first nonzero odometer of a calculation-type,
     * StartOfDayOdo or agricultural record; it gives 0.0 when from is past the end, when nothing
     * matches, or at the first record later than one hour after endOfDay.
     */
    @JvmStatic
    fun getStartOfDayOdometerKm(
        from: Int, history: List<DriverHistory>, endOfDay: KotlinxDateTime
    ): Double {


        for (i in from until history.size) {
            val dHistory = history[i]
            if ((dHistory.eventTime > endOfDay.plusHours(1))) {
                return 0.0
            }

            if ((dHistory.odometerKm == 0.toDouble())) {
                continue
            }

            if (dHistory.isCalculationType || dHistory.eventType == StartOfDayOdo || dHistory.eventType is AgriculturalOperations) {
                return dHistory.odometerKm
            }
        }

        return 0.0
    }


    /**
     * @return total distance driven in the given odometer unit
     * */
    @JvmStatic
    fun getTotalDistanceDriven(
        daily: DriverDaily, historyList: List<DriverHistory>, odometerUnit: OdometerUnits
    ): Long {

        // The FMCSA filter narrows the records to the day's bounds.
        val filteredHistoryForFmcsa = historyList.getFilteredHistoryForFmcsa(
            daily.toStartOfDay(),
            daily.toEndOfDay()
        )


        // Only Driving and agricultural records count; each is measured against the unfiltered
        // historyList so boundary lookups can reach records outside the day.
        val drivingList = filteredHistoryForFmcsa.filter {
            it.eventType == Driving || it.eventType is AgriculturalOperations
        }

        var totalKm = 0.0

        drivingList.forEach {
            totalKm += calculateDistanceDrivenKM(it, daily, historyList)
        }
        // toLong truncates, so 12.9 in the target unit becomes 12.
        return kmToUnit(totalKm, odometerUnit).toLong()
    }

    /**
     * @return the summed mileage of all vehicles, each start and end odometer rounded in the given unit
     * */
    @JvmStatic
    fun getTotalMileage(
        list: ArrayList<VehicleWithStartEndOdometer>, odometerUnit: OdometerUnits
    ): Long {
        var totalMileage = 0L

        // Each reading is rounded before subtracting: 1000.4 and 1010.6 km become 1000 and 1011,
        // adding 11 rather than 10. Per-vehicle differences are summed, so a negative one lowers
        // the total.
        list.forEach {
            val startOdometer =
                AppUtils.convertValueToUnit(it.startOdometerKm, OdometerUnits.KILOMETERS, odometerUnit).roundToLong()
            totalMileage += AppUtils.convertValueToUnit(it.endOdometerKm, OdometerUnits.KILOMETERS, odometerUnit)
                .roundToLong() - startOdometer
        }
        return totalMileage
    }


    /**
     * A zero reading stays zero so missing data does not turn into the bare offset; a null asset
     * means no offset. Example: 1000.0 with offset 12.5 gives 1012.5.
     */
    @JvmStatic
    fun getOdometerKmWithOffset(odometer: Double, asset: Asset?): Double {
        if (isZero(odometer)) return 0.0
        return odometer + (asset?.odometerOffsetKm ?: 0.0)
    }

    /**
     * Any unit other than kilometers is treated as miles at 1.609344 km each. Example: 100 miles
     * is 160.9344 km, minus an offset of 0.9344 gives 160.0; a zero reading returns 0.0 before the
     * offset is applied.
     */
    @JvmStatic
    fun getOdometerKmWithoutOffset(
        odometer: Double,
        currentOdometerUnit: OdometerUnits,
        asset: Asset?
    ): Double {
        // Odometer values in miles are converted to kilometers before the offset is removed
        val odoInKm = if (currentOdometerUnit != OdometerUnits.KILOMETERS) odometer * 1.609344 else odometer
        if (isZero(odoInKm)) return 0.0
        return odoInKm - ((asset?.odometerOffsetKm) ?: 0.0)
    }

    /**
     * An exact comparison, so a tiny nonzero value counts as a real reading.
     */
    @JvmStatic
    fun isZero(input: Double) = input == 0.0

    @JvmStatic
    fun kmToUnit(distanceKm: Double, odometerUnit: OdometerUnits) =
        AppUtils.convertValueToUnit(distanceKm, OdometerUnits.KILOMETERS, odometerUnit)

    /**
     * Adds the odometer progress since the PC start to the given distance.
     */
    fun calcPcDeltaDistance(
        pcDistance: Double,
        pcStartOdometer: Double,
        currentOdometer: Double,
        resetDistance: Boolean
    ): Double {
        // resetDistance discards the distance already carried.
        val baseDistance = if (resetDistance) 0.0 else pcDistance

        // Nothing is added when the start reading is unknown (0.0) or the odometer has not moved
        // past it. Example: carried 5, start 1000, current 1012 gives 17.
        if (pcStartOdometer == 0.0 || !(pcStartOdometer < currentOdometer)) {
            return baseDistance
        }

        Timber.tag(TAG).i("current odo: $currentOdometer, pcStartOdo: $pcStartOdometer")
        return currentOdometer - pcStartOdometer + baseDistance
    }

    /**
     * Returns the personal conveyance distance driven on the given day in the given vehicles.
     */
    fun getPCDistanceDrivenForVehicle(
        historyList: List<DriverHistory>,
        daily: DriverDaily,
        odometerUnit: OdometerUnits,
        vehicleAssetIds: ArrayList<Long>,
        vbusChangedEvents: StateFlow<VbusChangedEvent>
    ): Double {

        val startOfDay = daily.toStartOfDay()
        val endOfDay = daily.toEndOfDay()

        // The end bound reaches two minutes past the end of day so records written just after
        // midnight are included; records with a null vehicleAssetId never match the id list.
        val filteredHistoryList = historyList
            .getActiveHistoryForEndTimeStamp(startOfDay, endOfDay.plus(RDuration.standardMinutes(2)))
            .filter {
                vehicleAssetIds.contains(it.vehicleAssetId)
            }

        return getTotalPCDistanceDriven(filteredHistoryList, daily, odometerUnit, vbusChangedEvents)

    }

    fun getTotalPCDistanceDriven(
        historyList: List<DriverHistory>,
        daily: DriverDaily,
        odometerUnit: OdometerUnits,
        vbusChangedEvents: StateFlow<VbusChangedEvent>,
        engineOff: Boolean = false,
        connectionStatus: ConnectionStatus = ConnectionStatus.DISCONNECTED,
    ): Double {

        Timber.tag(TAG).i("historyList empty ${historyList.size}")

        if (historyList.isEmpty()) {
            return 0.0
        }

        val startOfDay = daily.toStartOfDay()
        val endOfDay = daily.toEndOfDay()

        // Consecutive records of this list are compared pairwise below, so its order decides which
        // PC and ClearPC records pair up.
        val personalConveyancePairs = historyList.getPersonalConveyancePairs(startOfDay as KotlinxDateTime, endOfDay as KotlinxDateTime)

        // Get null-filtered personal conveyance distances
        val pcList =
            personalConveyancePairs.zipWithNext { a, b ->
                val startOdometer = kmToUnit(a.odometerKm, odometerUnit)
                val endOdometer = kmToUnit(b.odometerKm, odometerUnit)
                // Only a PersonalConveyance directly followed by a ClearPC counts; other
                // neighbours give null and are dropped. Readings are converted before subtracting,
                // so the sum is in the requested unit. Example: PC at 500 and ClearPC at 512 give
                // 12, while a ClearPC at 495 gives 0 because of max.
                when {
                    a.eventType is PersonalConveyance && b.eventType is ClearPC -> max(
                        startOdometer,
                        endOdometer
                    ) - startOdometer
                    else -> null
                }
            }.filterNotNull()

        var pcDistance = 0.0
        pcList.forEach {
            pcDistance += it
        }


        val lastItem: DriverHistory? = personalConveyancePairs.lastOrNull()
        val cleanOdoType = StartOfDayOdo

        // A last record that is still PersonalConveyance has no ClearPC yet, so its distance is
        // estimated from a later reading.
        if (lastItem != null && lastItem.eventType is PersonalConveyance) {

            val vehicleOdometer = vbusChangedEvents.value.vbusData

            val timeStamp = vehicleOdometer.odometerKmTimestamp
            val vehicleOdometerCustomUnit =
                kmToUnit(vehicleOdometer.odometerKm, odometerUnit)

            val cleanHistoryList = historyList.filter {
                it.isActive && it.eventType == cleanOdoType
            }

            // Start of day odometer recorded within five minutes of the end of day
            val cleanOdoItem = cleanHistoryList.firstOrNull {
                val fromDateTime = endOfDay.minus(5.minutes)
                val toDateTime = endOfDay.plus(5.minutes)
                val eventDateTime = (it.eventTime as KotlinxDateTime).innerInstant!!
                eventDateTime >= (fromDateTime.innerInstant ?: Clock.System.now()) &&
                        eventDateTime <= (toDateTime.innerInstant ?: Clock.System.now())
            }

            // First choice is the live bus odometer, if its timestamp is not after the end of day
            // and it is above the last PC reading; next the StartOfDayOdo logged within five
            // minutes of the end of day; otherwise nothing. Example: live 520, last PC 500 adds
            // 20.
            val tempDist = when {
                (endOfDay >= timeStamp && vehicleOdometerCustomUnit > kmToUnit(
                    lastItem.odometerKm, odometerUnit
                )) -> {
                    // Simply add the odometer difference to PCE distance
                    vehicleOdometerCustomUnit - kmToUnit(lastItem.odometerKm, odometerUnit)
                }
                cleanOdoItem != null -> {
                    // Difference between the end of day odometer and the last PC event
                    val kleenedOdoKmCustomUnit =
                        kmToUnit(cleanOdoItem.odometerKm, odometerUnit)

                    val lastPcEventOdoCustomUnit =
                        kmToUnit(lastItem.odometerKm, odometerUnit)

                    kleenedOdoKmCustomUnit - lastPcEventOdoCustomUnit
                }
                else -> {
                    0.0
                }
            }

            pcDistance += tempDist
        }

        // Start of day odometer recorded within five minutes of the start of day
        val cleanOdoItem : DriverHistory? = historyList.filter {
            it.isActive && it.eventType == cleanOdoType
        }.firstOrNull {
            val fromDateTime = startOfDay.minus(5.minutes)
            val toDateTime = startOfDay.plus(5.minutes)
            val eventDateTime = (it.eventTime as KotlinxDateTime).innerInstant!!
            eventDateTime >= (fromDateTime.innerInstant ?: Clock.System.now()) &&
                    eventDateTime <= (toDateTime.innerInstant ?: Clock.System.now())
        }

        if (cleanOdoItem != null && cleanOdoItem.isPersonalConveyance) {
            val startOfDayHistoryItem: DriverHistory =
                personalConveyancePairs.firstOrNull()
                    ?: return pcDistance

            // When the first paired record precedes the start of day, the distance between it and
            // the start-of-day reading is removed. Example: first PC at 480 before midnight,
            // start-of-day reading 490, so 10 is subtracted; otherwise the difference is added the
            // other way round.
            if (startOfDayHistoryItem.eventTime < startOfDay) {
                pcDistance -= kmToUnit(cleanOdoItem.odometerKm, odometerUnit) - kmToUnit(
                    startOfDayHistoryItem.odometerKm,
                    odometerUnit
                )
            } else {
                pcDistance += kmToUnit(startOfDayHistoryItem.odometerKm, odometerUnit) - kmToUnit(
                    cleanOdoItem.odometerKm,
                    odometerUnit
                )
            }

        }
        Timber.tag(TAG).i("pcDist $pcDistance")


        // Kept on the daily record and used only when the computed distance is not positive.
        val canTotalDist = daily.canTotalPCDist

        if (pcDistance <= 0.0) {

            if (canTotalDist > 0.0) {
                // The live delta is added only for the current day, with a connection and the
                // engine off.
                val isNotify = daily.isCurrentDay() && connectionStatus.isConnected && engineOff

                if (isNotify) {
                    val vBusOdometerKm =
                        vbusChangedEvents.value.vbusData.odometerKm

                    val lastPCEvent = personalConveyancePairs.lastOrNull {
                        it.eventType == PersonalConveyance
                    }


                    // Example: stored 3 km, last PC event at 500, bus at 504 gives 7 km before
                    // conversion; with no PC event the start equals the bus reading, so only the
                    // stored value is returned.
                    val kmDiff = calcPcDeltaDistance(
                        canTotalDist, lastPCEvent?.odometerKm ?: vBusOdometerKm, vBusOdometerKm, false
                    )

                    return kmToUnit(kmDiff, odometerUnit)
                }
                return kmToUnit(canTotalDist, odometerUnit)
            }
        }
        // A negative total with no stored value ends as 0.0.
        if (pcDistance > 0.0)
            return pcDistance

        return 0.0
    }


    /**
     * assetId is -1 when no vehicle id was seen for the day; the pair holds start and end engine
     * hours.
     */
    data class VehicleWithStartEndEngineHours(val assetId: Long, val startEndEngineHours: Pair<RDuration, RDuration>)


    /**
     * Fields are mutable because the holder is filled record by record; a startOdometerKm of 0.0
     * marks an empty holder, and the readings are in km.
     */
    data class VehicleWithStartEndOdometer(
        var vehicleAssetId: Long = 0L,
        var startOdometerKm: Double = 0.0,
        var endOdometerKm: Double = 0.0
    )
}
