/*
 * Fills in derived, unsaved properties on each record of a driver's hours-of-service history in
 * one forward pass over the list. calculateTransientPropertiesForList first builds agriculture,
 * no-log, emergency, personal conveyance, yard move and vehicle-bus connection intervals over the
 * whole list. It then walks the list in order, giving each active record its PC/YM flags, distance
 * and engine time since the last power-on, last border crossing time, end odometer and end time,
 * and it clips each interval to the span of each calculation-type record. The PC/YM flags, the
 * power-on cache and the border timestamp are running state held in fields, so records must be
 * visited in list order and setPcYmForHistory must run before setAccumulatedOdomAndEngineHours.
 */
package com.solnonia.hos.manager

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.findFirstDutyStatusAfterLastIntermediateEvent
import com.solnonia.hos.util.AgriculturalOperationsUtil
import com.solnonia.hos.util.EmergencyOperationsUtil
import com.solnonia.hos.util.NoLogOperationsUtil
import com.solnonia.hos.util.isInternalRemark
import com.solnonia.hosrules.extensions.isPcOrYmType
import com.solnonia.hosrules.extensions.isPersonalConveyance
import com.solnonia.hosrules.model.BorderCrossing
import com.solnonia.hosrules.model.ClearPC
import com.solnonia.hosrules.model.ClearYM
import com.solnonia.hosrules.model.Inter
import com.solnonia.hosrules.model.MalDiag
import com.solnonia.hosrules.model.PersonalConveyance
import com.solnonia.hosrules.model.PowerOn
import com.solnonia.hosrules.model.PowerOnRP
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RecordStatus
import com.solnonia.hosrules.model.StartOfDayOdo
import com.solnonia.hosrules.model.VbusConnected
import com.solnonia.hosrules.model.VbusDisconnected
import com.solnonia.hosrules.model.YardMoves
import com.solnonia.hosrules.model.isNotActive
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RInterval
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.util.DateTimeUtil
import com.solnonia.vtlib.util.OdometerUtil
import kotlin.math.max

/**
 * country selects the USA-only agriculture intervals and the Canada-only rules for PC distance and
 * MalDiag records; hosList is both scanned and changed in place.
 */
class HosAlgTransientPropertiesHelper(
    private val country: RCountry,
    private val userSession: UserSession,
    private val hosList: List<IDriverHistory>
) {

    /**
     * Start-to-end spans of personal conveyance and of yard moves, built by getPcYmSpanIntervals;
     * a span still open at the end of the list ends at DateTimeUtil.MAX_DATE_TIME.
     */
    data class PcYmSpanIntervals(
        val pcSpanIntervals: List<RInterval>,
        val ymSpanIntervals: List<RInterval>,
    )

    /**
     * Baseline for distance and engine time since the latest PowerOn or PowerOnRP record;
     * prevEventOdometerKm starts at the power-on reading and then follows each later record, and
     * accumulatedPcDistanceKm sums the distance driven in personal conveyance since that power-on.
     */
    data class OdomAndEngHoursAccumulationCache(
        val prevPowerOnEvent: IDriverHistory,
        var prevEventOdometerKm: Double,
        var accumulatedPcDistanceKm: Double = 0.0
    )

    /**
     * Running PC and YM state, carried from record to record by setPcYmForHistory.
     */
    private var isPc = false
    private var isYm = false

    private var agricultureIntervals: List<RInterval> = emptyList()
    private var emergencyIntervals: List<RInterval> = emptyList()
    private var noLogOperationIntervals: List<RInterval> = emptyList()
    private var pcYmSpanIntervals = PcYmSpanIntervals(emptyList(), emptyList())
    private var vbusConnectionIntervals: List<RInterval> = emptyList()

    /**
     * Null until the first PowerOn or PowerOnRP record, so records before it get no accumulated
     * odometer or elapsed engine hours.
     */
    private var odomAndEngHoursAccumulationCache: OdomAndEngHoursAccumulationCache? = null

    /**
     * Stays EPOCH until the first active BorderCrossing; each later active record carries the time
     * of the latest crossing at or before it.
     */
    private var lastStateBorderCrossedTimestamp: RDateTime = RDateTime.EPOCH

    fun calculateTransientPropertiesForList() {
        initializeIntervals()

        hosList.forEachIndexed { index, driverHistory ->
            if (driverHistory.recordStatus != RecordStatus.Active) {
                // Inactive records get a zero-length span at their own time and odometer and leave
                // all running state untouched.
                driverHistory.endTimestamp = driverHistory.eventTime
                driverHistory.endOdometerKm = driverHistory.odometerKm
            } else {
                // Must come before the accumulation call, which reads the isPersonalConveyance
                // flag set here.
                setPcYmForHistory(driverHistory)
                setAccumulatedOdomAndEngineHours(driverHistory)

                if (driverHistory.eventType == BorderCrossing) {
                    lastStateBorderCrossedTimestamp = driverHistory.eventTime
                }
                driverHistory.lastStateBorderCrossedTimestamp = lastStateBorderCrossedTimestamp

                // Duty statuses, Inter and StartOfDayOdo end at the odometer of a later record;
                // every other event ends where it started.
                driverHistory.endOdometerKm =
                    if (driverHistory.isCalculationType || driverHistory.eventType == Inter || driverHistory.eventType == StartOfDayOdo) {
                        getOdometerKmOfNextEvent(index, hosList)
                    } else {
                        driverHistory.odometerKm
                    }

                if (!driverHistory.isCalculationType) {
                    driverHistory.endTimestamp = driverHistory.eventTime
                } else {
                    // Ends at the next active calculation-type record, or at MAX_DATE_TIME for the
                    // last one. Each span list below keeps only the parts of the precomputed
                    // intervals inside this span, e.g. a PC interval 10:00–14:00 against a duty
                    // status 12:00–16:00 yields 12:00–14:00.
                    driverHistory.endTimestamp = getTimestampOfNextEvent(index, hosList)
                    val interval = RInterval(driverHistory.eventTime, driverHistory.endTimestamp)
                    // Agriculture spans are assigned only when such intervals exist, so outside
                    // the USA, or when none are found, the record keeps its earlier value; the
                    // lists below are always replaced, with an empty list when nothing overlaps.
                    if (agricultureIntervals.isNotEmpty()) {
                        driverHistory.agricultureSpans = agricultureIntervals
                            .asSequence()
                            .filter { it.overlaps(interval) }
                            .mapNotNull { interval.overlap(it) }
                            .toList()
                    }
                    driverHistory.noLogOperationSpanList = noLogOperationIntervals
                        .asSequence()
                        .filter { it.overlaps(interval) }
                        .mapNotNull { interval.overlap(it) }
                        .toList()
                    driverHistory.emergencyStateList = emergencyIntervals
                        .asSequence()
                        .filter { it.overlaps(interval) }
                        .mapNotNull { interval.overlap(it) }
                        .toList()
                    driverHistory.personalConveyanceSpanList = pcYmSpanIntervals.pcSpanIntervals
                        .asSequence()
                        .filter { it.overlaps(interval) }
                        .mapNotNull { interval.overlap(it) }
                        .toList()
                    driverHistory.yardMovesSpanList = pcYmSpanIntervals.ymSpanIntervals
                        .asSequence()
                        .filter { it.overlaps(interval) }
                        .mapNotNull { interval.overlap(it) }
                        .toList()
                    driverHistory.vbusConnectionSpanList = vbusConnectionIntervals
                        .asSequence()
                        .filter { it.overlaps(interval) }
                        .mapNotNull { interval.overlap(it) }
                        .toList()
                }
            }
        }
        // A change to personal conveyance or yard moves records the off or on duty status first and
        // the PC/YM event after it: the running state applies to the current duty status.
        hosList.lastOrNull { it.isCalculationType }?.let {
            it.isPersonalConveyance = isPc
            it.isYardMoves = isYm
        }
    }

    private fun initializeIntervals() {
        // For an unidentified driver every interval list stays empty, so no spans are attached.
        if (!userSession.isUnidentifiedDriver) {
            if (country == RCountry.USA) {
                agricultureIntervals = AgriculturalOperationsUtil.getAgriculturalOperationInterval(hosList)
            }

            noLogOperationIntervals = NoLogOperationsUtil.getNoLogOperationInterval(hosList)
            emergencyIntervals = EmergencyOperationsUtil.getEmergencyOperationInterval(hosList)
            pcYmSpanIntervals = getPcYmSpanIntervals(hosList)
            vbusConnectionIntervals = getVbusConnectionInterval(hosList)
        }
    }

    /**
     * Pairs start and end events in one pass: PersonalConveyance opens a PC span if none is open
     * and closes an open YM span, YardMoves does the reverse, and any other duty status or
     * PC/YM-type record closes both. Inactive records and other events are skipped. E.g. PC at
     * 10:00, YM at 10:30 and off duty at 11:00 give PC 10:00–10:30 and YM 10:30–11:00.
     */
    private fun getPcYmSpanIntervals(list: List<IDriverHistory>): PcYmSpanIntervals {
        val pcIntervals = mutableListOf<RInterval>()
        val ymIntervals = mutableListOf<RInterval>()

        var pcStart: RDateTime? = null
        var ymStart: RDateTime? = null
        var pcEnd: RDateTime? = null
        var ymEnd: RDateTime? = null

        for (item in list) {
            if (item.recordStatus.isNotActive || (!item.isCalculationType && !item.eventType.isPcOrYmType)) {
                continue
            }
            when (item.eventType) {
                PersonalConveyance -> {
                    if (pcStart == null) pcStart = item.eventTime
                    if (ymStart != null) ymEnd = item.eventTime
                }

                YardMoves -> {
                    if (ymStart == null) ymStart = item.eventTime
                    if (pcStart != null) pcEnd = item.eventTime
                }

                else -> {
                    if (pcStart != null) pcEnd = item.eventTime
                    if (ymStart != null) ymEnd = item.eventTime
                }
            }

            // The end is raised to the start, so an end time earlier than the start never yields a
            // reversed interval.
            pcStart?.let { start ->
                pcEnd?.let { end ->
                    pcIntervals.add(RInterval(start, maxOf(start, end)))
                    pcStart = null
                    pcEnd = null
                }
            }
            ymStart?.let { start ->
                ymEnd?.let { end ->
                    ymIntervals.add(RInterval(start, maxOf(start, end)))
                    ymStart = null
                    ymEnd = null
                }
            }
        }

        // A span not closed by the end of the list runs to MAX_DATE_TIME.
        pcStart?.let { pcIntervals.add(RInterval(it, DateTimeUtil.MAX_DATE_TIME)) }
        ymStart?.let { ymIntervals.add(RInterval(it, DateTimeUtil.MAX_DATE_TIME)) }

        return PcYmSpanIntervals(pcIntervals, ymIntervals)
    }

    /**
     * Pairs VbusConnected with the next VbusDisconnected among active internal-remark records; a
     * repeated connect while one is open keeps the first time, a disconnect with nothing open is
     * ignored, and an unclosed connection runs to MAX_DATE_TIME.
     */
    private fun getVbusConnectionInterval(list: List<IDriverHistory>): List<RInterval> {
        val intervals = mutableListOf<RInterval>()
        var connectionTime: RDateTime? = null

        for (item in list) {
            if (item.recordStatus != RecordStatus.Active || !item.eventType.isInternalRemark()) {
                continue
            }
            if (item.eventType == VbusConnected && connectionTime == null) {
                connectionTime = item.eventTime
            }
            if (connectionTime != null && item.eventType == VbusDisconnected) {
                intervals.add(RInterval(connectionTime, item.eventTime))
                connectionTime = null
            }
        }

        connectionTime?.let { intervals.add(RInterval(it, DateTimeUtil.MAX_DATE_TIME)) }
        return intervals
    }

    /**
     * Sets both flags from the running state, which PersonalConveyance and YardMoves turn on and
     * ClearPC and ClearYM turn off; the event that turns a state on is flagged itself, the
     * clearing event is not.
     */
    fun setPcYmForHistory(h: IDriverHistory) {
        // A MalDiag event in Canada is not PC/YM itself but leaves the running state untouched
        h.isPersonalConveyance = when (h.eventType) {
            PersonalConveyance -> {
                isPc = true
                true
            }

            ClearPC -> {
                isPc = false
                false
            }

            is MalDiag -> {
                // Outside Canada a MalDiag record takes the running state like any other event.
                if (country == RCountry.Canada) false else isPc
            }

            else -> isPc
        }

        h.isYardMoves = when (h.eventType) {
            YardMoves -> {
                isYm = true
                true
            }

            ClearYM -> {
                isYm = false
                false
            }

            is MalDiag -> {
                if (country == RCountry.Canada) false else isYm
            }

            else -> isYm
        }
    }

    /**
     * Skips inactive and non-calculation records, such as remarks, to find where the duty status
     * at index i ends.
     */
    private fun getTimestampOfNextEvent(i: Int, list: List<IDriverHistory>): RDateTime {
        val item = list.filterIndexed { index, _ -> index > i }
            .firstOrNull { it.isCalculationType && it.recordStatus == RecordStatus.Active }
        return item?.eventTime ?: DateTimeUtil.MAX_DATE_TIME
    }

    /**
     * PowerOn and PowerOnRP reset the baseline and get no values themselves; each later active
     * record gets distance and engine time since that power-on, each floored at zero. Records
     * flagged as PC, other than the PersonalConveyance event itself, add the distance since the
     * previous record to the PC total, which only Canada subtracts. E.g. power-on at 1000 km, PC
     * event at 1010 km, next PC record at 1030 km: 20 km is added, giving 10 km in Canada and 30
     * km in the USA.
     */
    fun setAccumulatedOdomAndEngineHours(h: IDriverHistory) {
        when (h.eventType) {
            PowerOn, PowerOnRP -> {
                odomAndEngHoursAccumulationCache = OdomAndEngHoursAccumulationCache(
                    prevPowerOnEvent = h,
                    prevEventOdometerKm = h.odometerKm,
                )
            }

            else -> {
                odomAndEngHoursAccumulationCache?.let { cache ->
                    if (h.isPersonalConveyance && !h.eventType.isPersonalConveyance) {
                        cache.accumulatedPcDistanceKm += max(h.odometerKm - cache.prevEventOdometerKm, 0.0)
                    }

                    val accumulatedOdometerKm = if (country == RCountry.Canada) {
                        (h.odometerKm - cache.prevPowerOnEvent.odometerKm) - cache.accumulatedPcDistanceKm
                    } else {
                        h.odometerKm - cache.prevPowerOnEvent.odometerKm
                    }
                    // Updated after the PC check so that check measures from the previous record,
                    // not from this one.
                    cache.prevEventOdometerKm = h.odometerKm
                    h.accumulatedOdometerKm = max(accumulatedOdometerKm, 0.0)
                    h.elapsedEngineHours =
                        (h.engineHours - cache.prevPowerOnEvent.engineHours).coerceAtLeast(RDuration.ZERO)
                }
            }
        }
    }

    /**
     * Returns the current reading when it is zero; otherwise looks only at later records with a
     * nonzero odometer, takes the one findFirstDutyStatusAfterLastIntermediateEvent returns for
     * this record's regulation mode, and uses its reading only if it passes the vehicle check
     * below, falling back to the current reading.
     */
    private fun getOdometerKmOfNextEvent(i: Int, list: List<IDriverHistory>): Double {
        val currentItem = list[i]
        val regulationMode = currentItem.regulationMode

        if (OdometerUtil.isZero(currentItem.odometerKm)) {
            return currentItem.odometerKm
        }

        val nextEvent = list
            .filterIndexed { index, _ -> index > i }
            .filter { it.odometerKm != 0.0 }
            .findFirstDutyStatusAfterLastIntermediateEvent(regulationMode)
            ?.takeIf { nextEvent ->
                // An asset id of 0 on either side is accepted regardless of the other vehicle
                val sameVehicle = currentItem.vehicleAssetId == nextEvent.vehicleAssetId
                val currentIsZeroAsset = currentItem.vehicleAssetId == 0L
                val nextIsZeroAsset = nextEvent.vehicleAssetId == 0L
                sameVehicle || currentIsZeroAsset || nextIsZeroAsset
            }

        return nextEvent?.odometerKm ?: currentItem.odometerKm
    }
}
