package com.solnonia.vtlib.model.impl

import android.content.Context

import androidx.collection.LongSparseArray

import com.solnonia.evvivan.R
import com.solnonia.datatransfer.output.DataTransferVehicle
import com.solnonia.datatransfer.output.DataTransferVehicleFormatter
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos.model.impl.isAuto
import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.model.AssumeRoleAsActiveDriver
import com.solnonia.hosrules.model.BorderCrossing
import com.solnonia.hosrules.model.CanAdlHours
import com.solnonia.hosrules.model.CanCycle
import com.solnonia.hosrules.model.CanOffDutyDeferDay
import com.solnonia.hosrules.model.CanOffDutyDeferDay1
import com.solnonia.hosrules.model.CargoSecurement
import com.solnonia.hosrules.model.Certify
import com.solnonia.hosrules.model.Deferral
import com.solnonia.hosrules.model.Diagnostic
import com.solnonia.hosrules.model.DiagnosticClear
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.DutyStatus
import com.solnonia.hosrules.model.EldIdentifier
import com.solnonia.hosrules.model.Intermediate
import com.solnonia.hosrules.model.MalDiag
import com.solnonia.hosrules.model.Malfunction
import com.solnonia.hosrules.model.MalfunctionClear
import com.solnonia.hosrules.model.PC
import com.solnonia.hosrules.model.Power
import com.solnonia.hosrules.model.PowerOn
import com.solnonia.hosrules.model.PowerOnRP
import com.solnonia.hosrules.model.RDriverViolation
import com.solnonia.hosrules.model.ROperatingZone
import com.solnonia.hosrules.model.RecordStatus
import com.solnonia.hosrules.model.RemoveRoleAsActiveDriver
import com.solnonia.hosrules.model.StartOfDayOdo
import com.solnonia.hosrules.model.VbusConnected
import com.solnonia.hosrules.model.VbusDisconnected
import com.solnonia.hosrules.model.YM
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.hosrules.time.KotlinxInterval
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDays
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.vtlib.model.IDriverDailyCache
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.extensions.TAG

import kotlin.math.abs
import kotlin.math.min

import kotlinx.datetime.Clock
import kotlinx.datetime.Instant
import kotlinx.datetime.TimeZone

/**
 * Widens [beginTime, endTime) to the surrounding active duty status records, then keeps records
 * touching the window. An empty receiver returns an empty list.
 */
fun List<DriverHistory>.getActiveHistoryForEndTimeStamp(beginTime: RDateTime, endTime: RDateTime): List<DriverHistory> {

    if (isEmpty()) {
        return emptyList()
    }

    // widen the range to the surrounding active duty status records
    var beginIndex: Int = findHistoryBegin(beginTime).first
    // Walks back to the nearest active duty status record with nonzero duration, so the status in
    // force at beginTime is included. Index 0 is taken even if it doesn't match.
    while (beginIndex > 0
        && (!this[beginIndex].isDutyStatusType
                || this[beginIndex].calcDuration() == RDays.ZERO
                || this[beginIndex].recordStatus.isNotActive)
    ) {
        beginIndex--
    }
    var endIndex: Int = findHistoryEnd(endTime).first
    // The end index is made exclusive for subList. The active duty status record that stops the
    // forward scan is therefore left out.
    endIndex++
    while (endIndex < size && ((!this[endIndex].isDutyStatusType
                || this[endIndex].calcDuration() == RDays.ZERO || this[endIndex].recordStatus.isNotActive))
    ) {
        endIndex++
    }

    val beginDateTime = beginTime as KotlinxDateTime
    // A missing instant is read as the current time, so an open-ended record or bound runs up to
    // now.
    val beginTimestamp: Instant = beginDateTime.innerInstant ?: Clock.System.now()
    val endTimestamp: Instant = (endTime as KotlinxDateTime).innerInstant ?: Clock.System.now()
    val dateTZ: TimeZone = beginDateTime.innerTimezone

    val subList = subList(beginIndex, endIndex).filter { h ->
        val hEndTime: RDateTime = if (h.eventType.isDutyStatusType) h.endTimestamp else h.eventTime
        val hEventTime = h.eventTime as KotlinxDateTime
        val hTimestamp: Instant = hEventTime.innerInstant ?: Clock.System.now()
        val hEndTimestamp: Instant = (hEndTime as KotlinxDateTime).innerInstant ?: Clock.System.now()

        // The record starts inside the window.
        val naturalEvent: Boolean =
            beginTimestamp <= hEventTime.innerInstant!! && h.eventTime < KotlinxDateTime(endTimestamp, dateTZ)
        // The record ends inside the window (a non-duty event ends at its own event time).
        val spansEvent: Boolean =
            beginTimestamp <= hEndTime.innerInstant!! && hEndTime < KotlinxDateTime(endTimestamp, dateTZ)
        // A duty status that covers the whole window is kept even with no event inside it. For
        // example, off duty from the day before until the day after still shows on that day.
        val dayStatusType: Boolean = hTimestamp <= beginTimestamp && beginTimestamp < hEndTimestamp &&
                endTimestamp <= hEndTimestamp && endTimestamp >= hTimestamp && h.eventType.isDutyStatusType

        naturalEvent || spansEvent || dayStatusType
    }
    return subList
}

/**
 * Only active records count. Duplicates are dropped by equality, and first-seen order is kept.
 */
fun List<DriverHistory>.getAllViolations(interval: KotlinxInterval): ArrayList<RDriverViolation> {
    val violations = ArrayList<RDriverViolation>()
    for (history in this) {
        if (history.recordStatus != RecordStatus.Active) {
            continue
        }
        for (violation in history.violations) {
            if (interval.contains(violation.timestamp) && !violations.contains(violation)) {
                violations.add(violation)
            }
        }
    }
    return violations
}

fun List<DriverHistory>.getAllViolationsWithCycle(interval: KotlinxInterval): LinkedHashMap<RDriverViolation, Any?> {
    val violations = LinkedHashMap<RDriverViolation, Any?>()
    for (history in this) {
        if (history.recordStatus != RecordStatus.Active) {
            continue
        }
        for (violation in history.violations) {
            if (interval.contains(violation.timestamp) && !violations.containsKey(violation)) {
                // The cycle stored is the one from the first active record that carries the
                // violation.
                violations[violation] = history.driverCalc.cycle
            }
        }
    }
    return violations
}

fun List<DriverHistory>.getCertificationEventForLogDay(date: RLocalDate): MutableList<DriverHistory> {
    val list = ArrayList<DriverHistory>()
    for (i in this) {
        if (i.certificationDate == date && i.eventType == Certify) {
            list.add(i)
        }
    }
    return list
}

fun List<DriverHistory>.getFilteredHistoryForCcmta(beginTime: RDateTime, endTime: RDateTime): List<DriverHistory> {
    val filteredHistoryForDriver: List<DriverHistory> = getActiveHistoryForEndTimeStamp(beginTime, endTime)
    val ccmtaHistory = filteredHistoryForDriver.filter { h ->
        val eventType = h.eventType
        val ccmtaType = when (eventType) {
            is Deferral, is CanCycle, is ROperatingZone, is AssumeRoleAsActiveDriver,
            is RemoveRoleAsActiveDriver, is CanAdlHours -> true
            else -> false
        }
        // Remarks are kept only when they weren't created automatically.
        eventType.isFMCSAType || ccmtaType
                || (h.eventType.isRemark && h.recordOrigin != RecordOrigin.Auto)
    }
    return ccmtaHistory
}

fun List<DriverHistory>.getFilteredHistoryForFmcsa(beginTime: RDateTime, endTime: RDateTime): List<DriverHistory> {
    val filteredHistoryForDriver: List<DriverHistory> = getActiveHistoryForEndTimeStamp(beginTime, endTime)
    val fmcsaHistory = filteredHistoryForDriver.filter { h -> h.eventType.isFMCSAType }
    return fmcsaHistory
}

fun List<DriverHistory>.getFilteredHistoryForDriver(beginTime: RDateTime, endTime: RDateTime,
        hideBorderCrossing: Boolean = false, hideStartOfDayOdo: Boolean = false, hideVbusEvents: Boolean = false,
        getAllHistory: Boolean = false): List<DriverHistory> {
    val filteredHistoryForDriver: List<DriverHistory> = getActiveHistoryForEndTimeStamp(beginTime, endTime)

    if (getAllHistory) {
        return filteredHistoryForDriver
    }
    val filteredHistory = filteredHistoryForDriver.filter { h ->
        h.eventType.isDutyStatusType
                || h.eventType is PC
                || h.eventType is YM
                || (!hideBorderCrossing && h.eventType is BorderCrossing)
                || (!hideStartOfDayOdo && h.eventType is StartOfDayOdo)
                || (!hideVbusEvents && (h.eventType is VbusConnected || h.eventType is VbusDisconnected))
    }
    return filteredHistory
}

val DriverHistory.requiresLocations: Boolean
    get() = eventType is DutyStatus || eventType is Intermediate
            || eventType.isPcOrYmType || eventType is Power
            || eventType.isOperatingZoneType

val DriverHistory.isAutoDrivingEvent: Boolean
    get() = eventType is Driving && (recordOrigin.isAuto || recordOrigin.code == 4)

fun List<DriverHistory>.hasDiagnosticOrClear(): Boolean {
    return any { it.eventType is Diagnostic || it.eventType is DiagnosticClear }
}

fun List<DriverHistory>.hasMalfunctionOrClear(): Boolean {
    return any { it.eventType is Malfunction || it.eventType is MalfunctionClear }
}

val DriverHistory.hasValidCoordinates: Boolean
    get() {
        // A value of exactly 0.0 is rejected. A point on the equator or the prime meridian is
        // treated as having no coordinates.
        val validLatitude = latitude != 0.0 && abs(latitude) <= 90.0
        val validLongitude = longitude != 0.0 && abs(longitude) <= 180.0
        return validLatitude && validLongitude
    }

fun List<DriverHistory>.getFormattedVehicleHolder(
        equipmentUtil: EquipmentUtil, includeUnknown: Boolean,
        includeNone: Boolean): DataTransferVehicleFormatter {
    val vins = LongSparseArray<String>()
    val vehicleHistory = filter { h ->
        (h.isDutyStatus
                || h.eventType is Intermediate
                || h.eventType.isPcOrYmType
                || h.eventType is Power
                || h.eventType is Deferral
                || h.eventType.isCanCycleType
                || h.eventType.isOperatingZoneType
                || h.eventType is Certify
                || h.eventType is MalDiag)
    }.sortedByDescending { h -> h.eventTime }

    val allVehicleIds = vehicleHistory.map { i ->
        val vehicleAssetId = i.vehicleAssetId ?: EquipmentUtil.DUMMY_VEHICLE_NONE.id

        // A VIN starting with "-" is a placeholder. It is replaced by a VIN already resolved for
        // the same asset id, or else by one found by search. Results are cached only when found.
        var vin: String? = if (i.vin.startsWith("-")) vins.get(vehicleAssetId) else i.vin
        if (vin == null) {
            //try to get the valid vin based on vehicle id
            val v: DriverHistory? = vehicleHistory.firstOrNull { h ->
                h.vehicleAssetId != null &&
                        h.vehicleAssetId == vehicleAssetId &&
                        !h.vin.isBlank() &&
                        h.vin != "unknown_vin" && !h.vin.startsWith("-")
            }
            vin = v?.vin
            if (vin != null) {
                vins.put(vehicleAssetId, vin)
            }
        }

        // Falls back to the record's own VIN when no usable one exists for the asset.
        Pair(vehicleAssetId, vin ?: i.vin)
    }.distinct()

    // Now we can create output formatter
    val output = LinkedHashSet<DataTransferVehicle>()
    allVehicleIds.forEach { record ->
        val includeUndefined = record.first == EquipmentUtil.DUMMY_VEHICLE_NONE.id ||
                record.first == EquipmentUtil.DUMMY_VEHICLE_NOT_SELECTED.id
        // A blank or "unknown_vin" VIN counts as invalid only when includeUnknown is set.
        // Otherwise it is listed as is.
        val invalidVIN = includeUnknown && (record.second.isBlank() || record.second == "unknown_vin")

        if (includeUndefined || invalidVIN) {
            // Undefined or invalid vehicles collapse into the single "none" entry only when both
            // flags are set. Otherwise they are dropped.
            if (includeUnknown && includeNone) {
                output += DataTransferVehicle.dataVehicleNone
            }
        }
        else {
            // An asset not found in equipment gets an empty name.
            val name = equipmentUtil.getEquipmentById(record.first)?.name ?: ""
            output += DataTransferVehicle(record.first, name, record.second)
        }
    }
    return DataTransferVehicleFormatter(output.toList())
}

fun List<DriverHistory>.getPersonalConveyancePairs(beginTime: KotlinxDateTime, endTime: KotlinxDateTime): List<DriverHistory> {
    return getActiveHistoryForEndTimeStamp(beginTime, endTime).filter { h -> h.eventType is PC }
}

fun List<DriverHistory>.getLastCargoSecurementRemark(): DriverHistory? {
    return lastOrNull { it.eventType is CargoSecurement }
}

fun List<DriverHistory>.getLastELDIdentifier(accProp: AccountPropertyUtil, vbusDevice: VbusDevice): String {
    return (lastOrNull { h -> h.isActive && h.eventType is EldIdentifier }
        ?.note ?: accProp.eldIdentifier)
}

fun List<DriverHistory>.getLastEldLoginLogoutEvent(): DriverHistory? {
    return lastOrNull { i -> i.eventType.isLoginOrLogout }
}

fun List<DriverHistory>.isNoEventForTheDay(daily: DriverDaily): Boolean {

    if (isNotEmpty()) {
        val beginIndex = findHistoryBegin(daily.toStartOfDay()).first
        val endIndex = findHistoryEnd(daily.toEndOfDay()).first
        // With an empty list, or when the day's begin and end lookups land on the same index, the
        // day counts as having no events.
        if (beginIndex != endIndex) {
            return false
        }
    }
    return true
}

/**
 * Returns the index of the last active duty status strictly before instant. Throws when there is
 * none.
 */
fun List<DriverHistory>.getPrevDutyStatusType(instant: RDateTime): Int {
    var index = findHistoryEnd(instant).first
    while (-1 < index) {
        with(this[index]) {
            if (eventType.isDutyStatusType && !recordStatus.isNotActive
                    && eventTime < instant) {
                return index
            }
        }
        index--
    }
    throw RuntimeException("$TAG getPrevHist")
}

/**
 * Returns the index of the first duty status strictly after instant, or null when there is none or
 * the list is empty.
 */
fun List<DriverHistory>.getNextStatus(instant: RDateTime, ignoreRecordStatus: Boolean): Int? {
    if (isEmpty()) {
        return null
    }
    var index = findHistoryBegin(instant).first
    while (index < size) {
        with(this[index]) {
            if (eventType.isDutyStatusType && (recordStatus == RecordStatus.Active || ignoreRecordStatus)
                    && eventTime > instant) {
                return index
            }
        }
        index++
    }
    return null
}

/**
 * Like getPrevDutyStatusType, but any calculation-type record qualifies, whatever its status.
 * Throws when none is found.
 */
fun List<DriverHistory>.getPrevStatus(instant: RDateTime): Int {
    var index = findHistoryEnd(instant).first
    while (-1 < index) {
        with(this[index]) {
            if (isCalculationType() && eventTime < instant) {
                return index
            }
        }
        index--
    }
    throw RuntimeException("$TAG getPrevHist")
}

fun List<DriverHistory>.getCanOffDutyTimeDeferred(daily: DriverDaily, dailyCache: IDriverDailyCache): RDuration {

    // A Day1 deferral is looked up within the log day only. Otherwise the window also covers the
    // previous log day.
    val startDate = if (daily.canOffDutyDeferDay == CanOffDutyDeferDay.Day1) {
        val start = daily.toStartOfDay()
        val end = daily.toEndOfDay()
        KotlinxInterval(start, end)
    } else {
        val start = dailyCache.getDaily(daily.logDate.minusDays(1)).toStartOfDay()
        val end = daily.toEndOfDay()
        KotlinxInterval(start, end)
    }

    // The most recent matching deferral wins. Without one, nothing is deferred (zero).
    val canOffDutyDeferredEvent = reversed().firstOrNull { h ->
        h.eventType is CanOffDutyDeferDay1 && startDate.contains(h.eventTime)
    }
    return canOffDutyDeferredEvent?.canOffDutyTimeDeferred ?: RDays.ZERO
}

fun List<DriverHistory>.getPrevPowerOnEventByRDateTime(dateTime: RDateTime): DriverHistory? {
    var i = lastIndex
    while (0 <= i) with(this[i--]) {
        // The bound is inclusive: a power-on exactly at dateTime is returned.
        if (recordStatus == RecordStatus.Active && eventTime <= dateTime
                && (eventType == PowerOn || eventType == PowerOnRP)) {
            return this
        }
    }
    return null
}

/**
 * The result is one more than the latest certification count recorded for the date, capped at 9.
 * For example, a count of 3 gives 4, and a count of 8 or more gives 9. The result is 1 when the
 * date was never certified.
 */
fun List<DriverHistory>.getNumCertifiedEvent(certificationDate: RLocalDate): Int {
    var i = lastIndex
    var numToCertify = 1
    while (0 <= i) with(this[i--]) {
        if (this.certificationDate != null && certificationDate == this.certificationDate) {
            numToCertify = 1 + certificationCount
            break
        }
    }
    return min(numToCertify, 9)
}

fun List<DriverHistory>.moveCertifyEventsToCertifiedDate(appContext: Context, date: RLocalDate,
        rHosAlg: RHosAlg, moveCertifyEvents: Boolean,
        allowRecertification: Boolean): List<DriverHistory> {

    var result: List<DriverHistory> = this
    // Unless both flags are set, the receiver is returned unchanged.
    if (moveCertifyEvents && allowRecertification) {
        // Drops every Certify event and every record whose note holds the re-certify label. Only
        // the Certify events for date are then taken from the algorithm's list and re-sorted into
        // time order.
        val filteredList = this.toMutableList()
                .filter { h -> h.eventType != Certify && !h.note.contains(
                                appContext.getString(R.string.Re_Certify_label))
                }.toMutableList()
        filteredList.addAll(rHosAlg.hosList.getCertificationEventForLogDay(date))
        if (filteredList.size > 1) {
            filteredList.sortBy { dh -> dh.eventTime }
        }
        result = filteredList.toList()
    }
    return result
}
