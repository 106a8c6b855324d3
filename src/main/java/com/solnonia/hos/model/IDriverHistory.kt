/*
 * Defines a driver log event record carrying duty-status, odometer, location, certification and
 * span data, plus extension functions that query a list of such records. Many queries take a
 * starting index from the rules library's findHistoryBegin or findHistoryEnd and walk backward or
 * forward from there, skipping inactive, non-duty-status or zero-length records.
 * getActiveHistoryForEndTimeStamp builds the window of records touching a time range, and the
 * driver, FMCSA, CCMTA, PC, vehicle and pending-edit views filter that window further. Other
 * helpers pick the last event of a kind by scanning from the end, resolve vehicles and VINs for
 * data transfer, and convert or copy a record for the rules engine.
 */
package com.solnonia.hos.model

import com.solnonia.hos.model.impl.GpsSource
import com.solnonia.hos.model.impl.OdometerSource
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hosrules.extensions.isDutyStatusType
import com.solnonia.hosrules.model.IRDriverHistory
import com.solnonia.hosrules.model.RDriverHistory
import com.solnonia.hosrules.model.RDriverViolation
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.hosrules.model.RecordStatus
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.millis
import com.solnonia.hosrules.time.KotlinxInterval
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.vtlib.model.impl.DriverCalc
import com.solnonia.vtlib.model.impl.DriverHistory
import java.io.Serializable
import java.util.LinkedHashSet
import java.util.UUID
import android.content.Context
import androidx.collection.LongSparseArray
import com.solnonia.datatransfer.output.DataTransferVehicle
import com.solnonia.datatransfer.output.DataTransferVehicleFormatter
import com.solnonia.hos.model.impl.isAuto
import com.solnonia.hos.model.impl.isFromUnidentifiedDriver
import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.extensions.isCanOffDutyDeferDay1 as isEventCanOffDutyDeferDay1
import com.solnonia.hosrules.extensions.isInterType
import com.solnonia.hosrules.extensions.isPcOrYmType
import com.solnonia.hosrules.extensions.isPowerType
import com.solnonia.hosrules.extensions.isCanOffDutyDeferType
import com.solnonia.hosrules.extensions.isCanCycleType
import com.solnonia.hosrules.extensions.isOperatingZoneType
import com.solnonia.hosrules.extensions.isCertificationType
import com.solnonia.hosrules.extensions.isDutyStatus
import com.solnonia.hosrules.extensions.isDiagnostic
import com.solnonia.hosrules.extensions.isDiagnosticClear
import com.solnonia.hosrules.extensions.isMalfunction
import com.solnonia.hosrules.extensions.isMalfunctionClear
import com.solnonia.hosrules.extensions.isFMCSAType
import com.solnonia.hosrules.extensions.isCCMTAType
import com.solnonia.hosrules.extensions.isRemark
import com.solnonia.hosrules.extensions.isLoginOrLogout
import com.solnonia.hosrules.extensions.isOnDuty
import com.solnonia.hosrules.extensions.isDriving
import com.solnonia.hosrules.extensions.isActive
import com.solnonia.hosrules.extensions.findHistoryBegin
import com.solnonia.hosrules.extensions.findHistoryEnd
import com.solnonia.hosrules.model.BorderCrossing
import com.solnonia.hosrules.model.CargoSecurement
import com.solnonia.hosrules.model.Certify
import com.solnonia.hosrules.model.EldIdentifier
import com.solnonia.hosrules.model.Inter
import com.solnonia.hosrules.model.MalDiag
import com.solnonia.hosrules.model.PC
import com.solnonia.hosrules.model.PowerOn
import com.solnonia.hosrules.model.PowerOnRP
import com.solnonia.hosrules.model.isNotActive
import com.solnonia.hosrules.model.StartOfDayOdo
import com.solnonia.hosrules.model.VbusConnected
import com.solnonia.hosrules.model.VbusDisconnected
import com.solnonia.hosrules.model.YM
import com.solnonia.hosrules.time.RInterval
import com.solnonia.evvivan.R
import com.solnonia.vtlib.model.IDriverDailyCache
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.isUnknownVin
import com.solnonia.hos.util.driverHistoryList
import com.solnonia.vtlib.util.extensions.TAG
import kotlin.math.abs

interface IDriverHistory : IModel, IRDriverHistory, Comparable<IRDriverHistory>, Serializable {

    var accumulatedOdometerKm: Double
    /**
     * Only whether this list is empty decides agricultureException; the stored
     * isAgricultureException flag is separate, and copy() carries both.
     */
    var agricultureSpans: List<KotlinxInterval>
    /** True when the event overlaps agricultural operations. */
    val agricultureException: Boolean get() = agricultureSpans.isNotEmpty()
    var autoEventEndTimestamp: RDateTime?
    var canAdlHoursDriving: RDuration?
    var canAdlHoursOffDuty: RDuration?
    var canAdlHoursOnDuty: RDuration?
    var canAdlHoursSleeper: RDuration?
    var canAdlHoursWorkShiftEnd: RDateTime?
    var canAdlHoursWorkShiftStart: RDateTime?
    var canOffDutyTimeDeferred: RDuration
    var certificationCount: Int
    var certificationDate: RLocalDate?
    var changeRequestedBy: Long
    var changeRequestedByName: String?
    var coDriverUserIds: List<Long>
    var coDriverUsernames: List<String>
    var dataCheck: Int
    var deletedAt: RDateTime?
    var isDiagnosticIndicator: Boolean
    var distanceLastGpsKm: Double
    var driverCalc: DriverCalc
    var isDriverEdit: Boolean
    var editReason: String
    var editTime: RDateTime?
    var elapsedEngineHours: RDuration
    var emergencyStateList: List<KotlinxInterval>
    var endOdometerKm: Double
    var engineHours: RDuration
    var eventSequenceIdentifier: Long?
    override var eventTime: RDateTime
    override var eventType: REventType
    var eventTypeSpecificData: String
    var gpsSource: GpsSource?
    var lastStateBorderCrossedTimestamp: RDateTime?
    var latitude: Double
    var location: String
    var longitude: Double
    var isMalfunctionIndicator: Boolean
    var modifiedAt: RDateTime?
    var nextViolation: RDriverViolation?
    var noLogOperationSpanList: List<KotlinxInterval>
    override var note: String
    var note2: List<String>
    var odometerKm: Double
    var odometerSource: OdometerSource?
    var personalConveyanceSpanList: List<KotlinxInterval>
    var recordOrigin: RecordOrigin
    override var recordStatus: RecordStatus
    var regulationMode: RegulationMode
    var relatedUuid: UUID?
    val rejectedByUserServerIds: LinkedHashSet<Long>
    var rejectionReason: String?
    var shippingDocsManifestNo: String?
    var speedKph: Double
    var state: RStateCountry?
    var trailerNumbers: String?
    var userServerId: Long
    var username: String
    var uuid: UUID?
    var validBeginTime: RDateTime
    var validEndTime: RDateTime?
    var vehicleAssetId: Long?
    var vbusConnectionSpanList: List<KotlinxInterval>
    var vin: String
    var yardMovesSpanList: List<KotlinxInterval>

    /**
     * Active duty-status records are the ones getPrevStatus and isBetweenAutoDriving walk back to
     * when they look for the status in effect.
     */
    val isCalculationType: Boolean get() = recordStatus == RecordStatus.Active && isDutyStatusType

    fun getViolations(forDriverEdit: Boolean = true, instant: RDateTime = RDateTime.MAX_DATE_TIME) = driverCalc.violations

    fun isWithinVbusConnectionSpans(fromDate: RDateTime): Boolean

    var isYardMoves: Boolean
    var isAgricultureException: Boolean
    var isPersonalConveyance: Boolean

    /**
     * Only a subset of fields goes into the rules model, and the id is passed in its string form.
     */
    override fun toRDriverHistory(): RDriverHistory {
        val driverHistory = RDriverHistory(
            id.toString(),
            canAdlHoursWorkShiftStart = canAdlHoursWorkShiftStart,
            canAdlHoursWorkShiftEnd = canAdlHoursWorkShiftEnd,
            canAdlHoursDriving = canAdlHoursDriving,
            canAdlHoursOffDuty = canAdlHoursOffDuty,
            canAdlHoursOnDuty = canAdlHoursOnDuty,
            canAdlHoursSleeper = canAdlHoursSleeper,
            canOffDutyTimeDeferred = canOffDutyTimeDeferred,
            eventTime = eventTime,
            eventType = eventType,
            note = note,
            recordStatus = recordStatus
        )
        // endTimestamp is set on the result after construction so the rules model ends where this
        // record ends.
        driverHistory.endTimestamp = endTimestamp
        return driverHistory
    }

    /**
     * Builds a fresh DriverHistory and assigns fields one by one; list, span and driverCalc values
     * are assigned as references, so the copy shares those objects with the source and an in-place
     * change to one of them is seen by both.
     */
    fun copy(): IDriverHistory {
        val copy = DriverHistory()
        copy.id = id
        copy.serverId = serverId
        copy.lastChangedDate = lastChangedDate
        copy.restState = restState
        copy.versionNum = versionNum
        copy.autoEventEndTimestamp = autoEventEndTimestamp
        copy.canAdlHoursWorkShiftStart = canAdlHoursWorkShiftStart
        copy.canAdlHoursWorkShiftEnd = canAdlHoursWorkShiftEnd
        copy.canAdlHoursDriving = canAdlHoursDriving
        copy.canAdlHoursOffDuty = canAdlHoursOffDuty
        copy.canAdlHoursOnDuty = canAdlHoursOnDuty
        copy.canAdlHoursSleeper = canAdlHoursSleeper
        copy.canOffDutyTimeDeferred = canOffDutyTimeDeferred
        copy.certificationCount = certificationCount
        copy.certificationDate = certificationDate
        copy.changeRequestedBy = changeRequestedBy
        copy.changeRequestedByName = changeRequestedByName
        copy.coDriverUserIds = coDriverUserIds
        copy.coDriverUsernames = coDriverUsernames
        copy.dataCheck = dataCheck
        copy.isDiagnosticIndicator = isDiagnosticIndicator
        copy.distanceLastGpsKm = distanceLastGpsKm
        copy.editReason = editReason
        copy.engineHours = engineHours
        copy.eventSequenceIdentifier = eventSequenceIdentifier
        copy.eventTime = eventTime
        copy.eventType = eventType
        copy.eventTypeSpecificData = eventTypeSpecificData
        copy.state = state
        copy.gpsSource = gpsSource
        copy.location = location
        copy.latitude = latitude
        copy.longitude = longitude
        copy.isMalfunctionIndicator = isMalfunctionIndicator
        copy.modifiedAt = modifiedAt
        copy.note = note
        copy.odometerKm = odometerKm
        copy.odometerSource = odometerSource
        copy.recordOrigin = recordOrigin
        copy.recordStatus = recordStatus
        copy.rejectionReason = rejectionReason
        copy.regulationMode = regulationMode
        copy.relatedUuid = relatedUuid
        copy.userServerId = userServerId
        copy.username = username
        copy.shippingDocsManifestNo = shippingDocsManifestNo
        copy.speedKph = speedKph
        copy.trailerNumbers = trailerNumbers
        copy.vehicleAssetId = vehicleAssetId
        copy.vin = vin
        copy.deletedAt = deletedAt
        copy.editTime = editTime
        copy.isDriverEdit = isDriverEdit
        copy.validBeginTime = validBeginTime
        copy.validEndTime = validEndTime
        copy.uuid = uuid
        copy.accumulatedOdometerKm = accumulatedOdometerKm
        copy.agricultureSpans = agricultureSpans
        copy.driverCalc = driverCalc
        copy.elapsedEngineHours = elapsedEngineHours
        copy.endOdometerKm = endOdometerKm
        copy.endTimestamp = endTimestamp
        copy.isAgricultureException = isAgricultureException
        copy.isPersonalConveyance = isPersonalConveyance
        copy.isYardMoves = isYardMoves
        copy.lastStateBorderCrossedTimestamp = lastStateBorderCrossedTimestamp
        copy.nextViolation = nextViolation
        copy.personalConveyanceSpanList = personalConveyanceSpanList
        copy.rejectedByUserServerIds.addAll(rejectedByUserServerIds)
        copy.vbusConnectionSpanList = vbusConnectionSpanList
        copy.yardMovesSpanList = yardMovesSpanList
        copy.emergencyStateList = emergencyStateList

        return copy
    }
}

/**
 * Returns the CAN off-duty deferred time of the latest deferral (day 1) event.
 *
 * On the first deferral day only that day is searched, otherwise the previous day and this day.
 *
 *   @param daily the DriverDaily for the day we want to compute the duration
 *   @param dailyCache the DriverDailyCache used to look up the previous day
 *   @return the deferred time, or zero when no such event exists
 */
internal fun List<IDriverHistory>.getCanOffDutyTimeDeferred(
    daily: IDriverDaily,
    dailyCache: IDriverDailyCache,
): RDuration {
    // On deferral day 1 only today is searched; on any other day the window starts at the previous
    // log day's start, taken from the cache, so a day-1 deferral logged yesterday is still found.
    val interval = if (daily.isCanOffDutyDeferDay1) {
        RInterval(
            daily.toStartOfDay(),
            daily.toEndOfDay()
        )
    } else {
        RInterval(
            dailyCache.getDaily(daily.logDate.minusDays(1)).toStartOfDay(),
            daily.toEndOfDay()
        )
    }

    // reversed() makes the last matching event in list order win; with no match the result is
    // RDuration.ZERO.
    val canOffDutyDeferred = reversed().firstOrNull {
        it.eventType.isEventCanOffDutyDeferDay1 && interval.contains(it.eventTime)
    }
    return canOffDutyDeferred?.canOffDutyTimeDeferred ?: RDuration.ZERO
}

internal fun List<IDriverHistory>.getFormattedVehicleHolder(
    equipmentUtil: EquipmentUtil,
    useUnidentifiedDriverVin: Boolean,
    isUnidentifiedDriver: Boolean,
): DataTransferVehicleFormatter {
    val vehicles = mutableSetOf<DataTransferVehicle>()
    // Duty statuses and the listed event kinds are kept, newest first, so the VIN search below and
    // the set built from it favour recent events.
    val filteredHistory = this
        .filter {
            it.isDutyStatus
                    || it.eventType.isInterType
                    || it.eventType.isPcOrYmType
                    || it.eventType.isPowerType
                    || it.eventType.isCanOffDutyDeferType
                    || it.eventType.isCanCycleType
                    || it.eventType.isOperatingZoneType
                    || it.eventType.isCertificationType
                    || it.eventType is MalDiag
        }
        .sortedByDescending { it.eventTime }

    val lastVins = mutableSetOf<Pair<Long, String>>()
    // Caches the real VIN found for each vehicle id so repeated placeholder VINs for one vehicle
    // need only one search.
    val knownVins = LongSparseArray<String>()
    val vehicleVins = filteredHistory.map { history ->
        val vehicleId = history.vehicleAssetId ?: EquipmentUtil.DUMMY_VEHICLE_NONE.id
        // Vins starting with "-" are placeholders; use a real vin of the same vehicle when there is one
        var vin: String? = if (history.vin.startsWith("-")) knownVins.get(vehicleId) else history.vin
        // Reached only for a placeholder VIN with nothing cached; the first match in the
        // newest-first list is the vehicle's most recent usable VIN, and if none exists the
        // placeholder itself is kept.
        if (vin == null) {
            vin = filteredHistory.firstOrNull {
                it.vehicleAssetId == vehicleId && !it.vin.isBlank() && it.vin != "unknown_vin" && !it.vin.startsWith("-")
            }?.vin
            if (vin != null) {
                knownVins.put(vehicleId, vin)
            }
        }
        vehicleId to (vin ?: history.vin)
    }
    // mutableSetOf keeps insertion order and drops repeated (vehicle, VIN) pairs, e.g. events for
    // vehicle 5 with VINs "-1" and "ABC" both resolve to (5, "ABC") and yield one entry.
    for (pair in vehicleVins) {
        if (!lastVins.contains(pair)) {
            lastVins.add(pair)
        }
    }

    // Dummy vehicles, and blank or unknown VINs when useUnidentifiedDriverVin is set, never become
    // real entries; they add the shared none-vehicle once, and only for an unidentified driver,
    // otherwise they are dropped.
    lastVins.forEach { (vehicleId, vin) ->
        val isNoneOrNotSelected = vehicleId == EquipmentUtil.DUMMY_VEHICLE_NONE.id ||
                vehicleId == EquipmentUtil.DUMMY_VEHICLE_NOT_SELECTED.id

        val vinIsFaulty = useUnidentifiedDriverVin &&
                (vin.isBlank() || vin.isUnknownVin())

        if (isNoneOrNotSelected || vinIsFaulty) {
            if (useUnidentifiedDriverVin && isUnidentifiedDriver) {
                vehicles.add(DataTransferVehicle.dataVehicleNone)
            }
        } else {
            // An id the equipment lookup doesn't know still produces an entry, with an empty name.
            val name = equipmentUtil.getEquipmentById(vehicleId)?.name ?: ""
            vehicles.add(
                DataTransferVehicle(vehicleId, name, vin)
            )
        }
    }
    return DataTransferVehicleFormatter(vehicles.toList())
}

internal fun List<IDriverHistory>.getLastELDIdentifier(
    accProp: AccountPropertyUtil,
    vbusDevice: VbusDevice,
    secDevice: Boolean,
): String {
    // The last active ELD identifier event in list order supplies the note; the account property
    // value is used only when the history has no such event.
    return reversed().firstOrNull { it.isActive && it.eventType is EldIdentifier }?.note
        ?: accProp.getEldIdentifier(vbusDevice, secDevice)
}

/**
 * Shortcut function to determine whether the history contains a diagnostic or diagnostic cleared event.
 *
 * @return true if such an event exists, false otherwise
 */
internal fun List<IDriverHistory>.hasDiagnosticOrClear(): Boolean {
    return any { it.eventType.isDiagnostic || it.eventType.isDiagnosticClear }
}

internal fun List<IDriverHistory>.hasMalfunctionOrClear(): Boolean {
    return any { it.eventType.isMalfunction || it.eventType.isMalfunctionClear }
}

/*
* Determine whether the driver has any unaddressed edit requests until the given timestamp
* */
internal fun List<IDriverHistory>.hasPendingEditRequestsUntil(
    timestamp: RDateTime?,
    daily: IDriverDaily?,
): Boolean {
    val endMarker: List<IDriverHistory>
    // Only when both arguments are given is the search narrowed to the window from the daily's
    // start to the timestamp; otherwise the whole list is checked.
    if (timestamp != null && daily != null) {
        endMarker = this.getActiveHistoryForEndTimeStamp(daily.toStartOfDay(), timestamp)
    } else {
        endMarker = this
    }
    // True when any record in the chosen list has status InactiveChangeRequested.
    return endMarker.findLast { item -> item.recordStatus == RecordStatus.InactiveChangeRequested } != null
}

internal fun List<IDriverHistory>.getAllViolations(
    filterRemarks: Boolean,
    interval: RInterval,
): List<RDriverViolation> {
    val allViolations = mutableListOf<RDriverViolation>()

    for (history in this) {
        if (history.recordStatus != RecordStatus.Active) continue
        // find all violation for given interval and it is unique
        for (violation in history.getViolations(filterRemarks)) {
            // A violation reported by several records is kept once, in first-seen order, and only
            // if its timestamp lies in the interval; the contains check makes this quadratic in
            // the number of violations.
            if (interval.contains(violation.timestamp) && !allViolations.contains(violation)) {
                allViolations.add(violation)
            }
        }
    }

    return allViolations
}

public fun List<IDriverHistory>.getLastActiveDuty(
    daily: IDriverDaily,
): IDriverHistory? {
    if (isEmpty()) return null
    // Starts at the index findHistoryBegin gives for the end of the day and walks back over
    // non-duty-status or inactive records; the walk stops at index 0 even if that record doesn't
    // qualify, so a returned record is not guaranteed to be an active duty status.
    var startIx = findHistoryBegin(daily.toEndOfDay()).first
    while (startIx > 0 &&
        (this[startIx].eventType.isDutyStatus == false ||
                this[startIx].recordStatus.isNotActive)
    ) startIx--

    return this[startIx]
}

internal fun List<IDriverHistory>.getActiveHistoryForEndTimeStamp(
    beginTime: RDateTime,
    endTime: RDateTime,
): List<IDriverHistory> {
    if (this.isEmpty()) return listOf()
    // skip back over non duty status, zero-length and inactive records
    var startIx = findHistoryBegin(beginTime).first
    // Walking back from the begin index to an active, non-zero duty status pulls in the status
    // already in effect at beginTime; index 0 is the floor even when it doesn't qualify.
    while (startIx > 0 &&
        (!this[startIx].isDutyStatusType ||
                this[startIx].calcDuration() == RDuration.ZERO ||
                this[startIx].recordStatus.isNotActive)
    ) startIx--

    // skip forward over non duty status, zero-length and inactive records
    var endIx = findHistoryEnd(endTime).first
    // The pre-increment starts one past the end index, and because subList's end is exclusive, the
    // first qualifying duty status after the range is left out while everything before it stays a
    // candidate.
    while (++endIx < this.size &&
        (!this[endIx].isDutyStatusType ||
                this[endIx].calcDuration() == RDuration.ZERO ||
                this[endIx].recordStatus.isNotActive)
    );

    val filterInterval: RInterval = RInterval(beginTime, endTime)
    val subList = subList(startIx, endIx)

    // An item survives if it starts inside [beginTime, endTime), if its end falls in that range
    // (duty statuses end at endTimestamp, other events at their own time), or if it is a duty
    // status whose span contains the whole window. E.g. for 08:00–12:00, driving 06:00–09:00 stays
    // by its end, off duty 07:00–13:00 stays by containment, and a non-duty event at 07:30 is
    // dropped.
    return subList.filter { item ->
        val itemEndTimestamp =
            if (item.eventType.isDutyStatusType) item.endTimestamp else item.eventTime

        val isWithinInterval = filterInterval.start <= item.eventTime && item.eventTime < filterInterval.end
        val isItemEndTimestampWithinInterval = itemEndTimestamp in filterInterval.start..<filterInterval.end
        val shouldIncludeItem = RInterval(
            item.eventTime,
            itemEndTimestamp
        ).contains(filterInterval) && item.eventType.isDutyStatusType

        isWithinInterval || isItemEndTimestampWithinInterval || shouldIncludeItem
    }
}

public fun List<IDriverHistory>.getFilteredHistoryForDriver(
    beginTime: RDateTime,
    endTime: RDateTime,
    hideBorderCrossing: Boolean = false,
    hideStartOfDayOdo: Boolean = false,
    hideVbusConnect: Boolean = false,
    isGraphEnabled: Boolean,
): List<IDriverHistory> {
    val items = this.getActiveHistoryForEndTimeStamp(beginTime, endTime)

    // With the graph enabled the hide flags are ignored and the whole window is returned.
    if (isGraphEnabled) {
        return items
    }

    // Duty statuses, PC and YM always stay; border crossings, start-of-day odometer and VBUS
    // connect or disconnect events stay unless their hide flag is set; every other event kind is
    // dropped.
    return items.filter {
        it.eventType.isDutyStatusType ||
                it.eventType is PC || it.eventType is YM ||
                !hideBorderCrossing && it.eventType is BorderCrossing ||
                !hideStartOfDayOdo && it.eventType is StartOfDayOdo ||
                !hideVbusConnect
                        && (it.eventType is VbusConnected || it.eventType is VbusDisconnected)
    }
}

internal fun List<IDriverHistory>.getPersonalConveyancePairs(
    beginTime: RDateTime,
    endTime: RDateTime,
): List<IDriverHistory> {
    // Keeps only the PC events of the window that getActiveHistoryForEndTimeStamp builds, so a PC
    // event that began before beginTime but ends inside the range is included.
    return this.getActiveHistoryForEndTimeStamp(beginTime, endTime)
        .filter { it.eventType is PC }
}

internal fun List<IDriverHistory>.getFilteredHistoryForFmcsa(
    beginTime: RDateTime,
    endTime: RDateTime,
): List<IDriverHistory> =
    this.getActiveHistoryForEndTimeStamp(beginTime, endTime).filter {
        it.eventType.isFMCSAType
    }

internal fun List<IDriverHistory>.getFilteredHistoryForCcmta(
    beginTime: RDateTime,
    endTime: RDateTime,
): List<IDriverHistory> {
    return this.getActiveHistoryForEndTimeStamp(beginTime, endTime).filter {
        // Remarks count only when they were not created automatically; CCMTA event types count
        // regardless of origin.
        it.eventType.isCCMTAType || (it.eventType.isRemark && it.recordOrigin != RecordOrigin.Auto)
    }
}

/**
 * Records with no vehicle asset id never match the given ids.
 */
internal fun List<IDriverHistory>.getFilteredListForVehicle(
    beginTime: RDateTime,
    endTime: RDateTime,
    vehicleAssetIds: List<Long>,
): List<IDriverHistory> = this.getActiveHistoryForEndTimeStamp(beginTime, endTime)
    .filter { item ->
        item.vehicleAssetId in vehicleAssetIds
    }

/**
 * Gets whether the daily has no history
 * @param daily, the daily to query for, having history provided
 * @return true if the driverdaily has no history
 */
internal fun List<IDriverHistory>.isNoEventForTheDay(daily: IDriverDaily): Boolean {
    if (this.isEmpty()) return true
    val startTs = daily.toStartOfDay()
    val endTs = daily.toEndOfDay()
    val firstIx = this.findHistoryBegin(startTs).first
    val lastIx = this.findHistoryEnd(endTs).first
    // Equal begin and end indexes from the rules helpers are read as no record falling within the
    // day.
    return firstIx == lastIx
}

/**
 * Find the last cargo securement remark
 *
 * @return the last cargo securement remark from the driver history or null
 */
internal fun List<IDriverHistory>.getLastCargoSecurementRemark(): IDriverHistory? {
    // findLast returns the last match in list order and does not look at record status, so an
    // inactive remark can be returned.
    return findLast { it.eventType is CargoSecurement }
}

internal fun List<IDriverHistory>.getLastEldLoginLogoutEvent(): IDriverHistory? {
    // Same last-in-list rule, for login and logout events, again with no record status check.
    return findLast { it.eventType.isLoginOrLogout }
}

/**
 * Retrieves the last active PowerOn event at or before the given time in the driver's history.
 *
 * @param timestamp The latest event time to consider.
 * @return The previous PowerOn event if found, or null if not found.
 */
internal fun List<IDriverHistory>.getPrevPowerOnEventByRDateTime(
    timestamp: RDateTime,
): IDriverHistory? {
    // Both PowerOn and PowerOnRP count, and an event exactly at timestamp is included; of the
    // matches, the last in list order is returned.
    val filteredItems = this.filter {
        it.recordStatus == RecordStatus.Active
                && it.eventTime <= timestamp
                && (it.eventType == PowerOn
                || it.eventType == PowerOnRP)
    }
    return filteredItems.lastOrNull()
}

/** Returns the certification events for the given log day */
internal fun List<IDriverHistory>.getCertificationEventForLogDay(
    logDay: RLocalDate,
): MutableList<IDriverHistory> {
    // Matches any Certify event whose certificationDate is the day, whatever its record status, so
    // the result can hold several certifications.
    return this.filter {
        it.certificationDate == logDay && it.eventType == Certify
    }.toMutableList()
}

/** If certification has occurred for this date before, then increment counter. */
public fun List<IDriverHistory>.getNumCertifiedEvent(certificationDate: RLocalDate): Int {
    // Scans from the end and uses the first record certified for that date: its count plus one,
    // capped at 9. E.g. a last count of 2 gives 3, a count of 9 stays 9, and no prior
    // certification gives 1.
    for (history in this.asReversed()) {
        if (history.certificationDate != null && certificationDate == history.certificationDate)
            return minOf(history.certificationCount + 1, 9)
    }
    return 1
}

/**
 * Get index to next Status with active record
 *
 * @param instant RDateTime lower bound exclusive
 * @param deletedOk Boolean include deleted event in search
 * @return Int index of the next status or null
 */
internal fun List<IDriverHistory>.getNextStatus(instant: RDateTime, deletedOk: Boolean): Int? {
    if (this.isEmpty()) return null
    // Starts from the begin index for the instant; deletedOk admits records of any status, not
    // just deleted ones.
    val ix = findHistoryBegin(instant).first
    for (i in ix..<this.size) {
        if (
            this[i].eventType.isDutyStatusType &&
            (this[i].recordStatus == RecordStatus.Active || deletedOk) && // matches the record status criteria
            this[i].eventTime > instant // event starts after the instant
        ) {
            return i
        }
    }
    return null
}

/**
 * Get index to previous calculation type event
 *
 * @param instant RDateTime upper bound exclusive
 * @return Int index of the previous calculation type event
 */
internal fun List<IDriverHistory>.getPrevStatus(instant: RDateTime): Int {
    val findHistoryEnd = findHistoryEnd(instant).first

    // Walks back from the end index for an active duty status starting before instant; finding
    // none throws a RuntimeException instead of returning a sentinel, so callers need such a
    // record to exist.
    for (i in findHistoryEnd downTo 0) {
        if (
            this[i].isCalculationType &&
            this[i].eventTime < instant // event starts before the instant
        ) {
            return i
        }
    }
    throw RuntimeException("${this.TAG} getPrevHist")
}

/**
 * Get index to previous non-deleted status of the given duty status type
 *
 * @param instant RDateTime upper bound exclusive
 * @return Int index of the previous not deleted dutyStatusType
 */
internal fun List<IDriverHistory>.getPrevDutyStatusType(instant: RDateTime): Int {
    val findHistoryEnd = findHistoryEnd(instant).first

    // Same walk as getPrevStatus, but the status test is !isNotActive rather than equality with
    // Active, so any status the rules model counts as active qualifies; finding none also throws.
    for (i in findHistoryEnd downTo 0) {
        if (
            this[i].eventType.isDutyStatusType &&
            !this[i].recordStatus.isNotActive && // matches the record status criteria
            this[i].eventTime < instant // event starts before the instant
        ) {
            return i
        }
    }
    throw RuntimeException("${this.TAG} getPrevHist")
}

/**
 * Check if the given historyTimestamp lies within the auto driving event in effect at that time
 *
 * @param historyTimestamp RDateTime instant at to place the event
 * @param instant RDateTime end of the interval when the auto event has no end and there is no next status
 *
 * @return true if historyTimestamp is between auto event interval
 */
internal fun List<IDriverHistory>.isBetweenAutoDriving(
    historyTimestamp: RDateTime,
    instant: RDateTime,
): Boolean {
    if (this.isEmpty()) return false
    var ix = findHistoryBegin(historyTimestamp).first
    var write = this[ix]
    // The next active status is looked up from historyTimestamp before the backward walk moves ix.
    val nextStatus = getNextStatus(historyTimestamp, false)
    var endTime = instant

    // Walks back to the nearest active duty status; there is no lower bound, so a list with no
    // such record at or before the start index throws an index exception.
    while (!write.isCalculationType) write = this[--ix]

    if (!write.isAutoDrivingEvent)
        return false
    // the auto event ends at its own end time or at the next status
    if (write.autoEventEndTimestamp != null)
        endTime = write.autoEventEndTimestamp!!
    else if (nextStatus != null)
        endTime = this[nextStatus].eventTime

    // Both ends are exclusive: for auto driving from 10:00 with end 11:00, 10:30 gives true while
    // 10:00 and 11:00 give false.
    return write.eventTime < historyTimestamp && endTime > historyTimestamp
}

internal fun List<IDriverHistory>.findFirstOnDutyEventAfterLastShiftReset(
    dateTime: RDateTime,
): IDriverHistory? {
    // -1 means no shift reset at or before dateTime, so the scan then starts at index 0.
    val indexOfLastShiftReset = findIndexOfLastShiftReset(dateTime)
    for (i in (indexOfLastShiftReset + 1)..this.lastIndex) {
        val current = this[i]
        // Record status is not checked; the first on-duty or driving record after the reset
        // decides the result.
        if (!current.eventType.isOnDuty && !current.eventType.isDriving) continue
        // If that record lacks a position, the answer is the next record of any kind with one, or
        // null; later on-duty records are not considered.
        return if (!current.hasValidCoordinates) {
            /* find the first following event with valid coordinates */
            this.getNextEventWithKnownPosition(i)
        } else current
    }
    return null
}

/**
 * Finds and returns the last shift reset event before the given time in the history list.
 *
 * @param dateTime the time the shift reset must lie before
 * @return the last shift reset event, otherwise the earliest non-epoch event before dateTime, or null
 */
public fun List<IDriverHistory>.findTheLastShiftReset(dateTime: RDateTime): IDriverHistory? {
    var last: IDriverHistory? = null
    // Both checks run on every item scanned from the end; the fallback is reassigned at each
    // match, which is how it ends on the earliest-listed one.
    for (item in this.asReversed()) {
        val shiftReset = item.driverCalc.shiftResetTs
        if (shiftReset != null && shiftReset.isBefore(dateTime)) return item
        if (!item.eventTime.isEqual(RDateTime.EPOCH) && item.eventTime.isBefore(dateTime)) last = item
    }
    return last
}

internal fun List<IDriverHistory>.getPrevOperatingZoneChanged(
    instant: RDateTime,
): IDriverHistory? {
    // Returns the last operating-zone change in list order that is active and starts strictly
    // before instant, or null.
    return this.asReversed().find {
        !it.recordStatus.isNotActive && // matches the record status criteria
                it.eventType.isOperatingZoneType &&
                it.eventTime < instant // event starts before the instant
    }
}

/**
 * Replace the Certify and re-certify events with the certification events of the given logDate, sorted by time.
 * @param logDate the date to take Certify events for
 * @param requiresEndOfTheDayCertification if false then return LogList unaltered
 * @param reCertify if false then return LogList unaltered
 */
internal fun List<IDriverHistory>.moveCertifyEventsToCertifiedDate(
    appContext: Context,
    logDate: RLocalDate,
    rHosAlg: RHosAlg,
    requiresEndOfTheDayCertification: Boolean,
    reCertify: Boolean,
): List<IDriverHistory> {
    if (!requiresEndOfTheDayCertification || !reCertify) {
        return this
    }

    // Re-certify events are recognised by the localized label appearing in their note, so the
    // match follows the text of the current string resource.
    val recertStr = appContext.getString(R.string.Re_Certify_label)

    val eventsNotCertifyEvent =
        this.filterNot { event ->
            event.eventType == Certify || event.note.contains(recertStr)
        }.toMutableList()

    // The replacements come from the algorithm's whole history, not from this list, so Certify
    // events for logDate are pulled in even when they were recorded on a later day.
    eventsNotCertifyEvent.addAll(
        rHosAlg.driverHistoryList.getCertificationEventForLogDay(logDate)
    )

    if (eventsNotCertifyEvent.size > 1) {
        eventsNotCertifyEvent.sortBy { it.eventTime }
    }
    return eventsNotCertifyEvent.toList()
}

fun List<IDriverHistory>.getNextEventWithKnownPosition(fromIndex: Int): IDriverHistory? {
    // The search starts after fromIndex and accepts any event kind or record status.
    for (index in (fromIndex + 1)..this.lastIndex) {
        if (this[index].hasValidCoordinates) {
            return this[index]
        }
    }
    return null
}

fun List<IDriverHistory>.findIndexOfLastShiftReset(dateTime: RDateTime): Int {
    for (index in this.indices.reversed()) {
        val shiftReset = this[index].driverCalc.shiftResetTs
        // Unlike findTheLastShiftReset, a reset exactly at dateTime counts here, since millis are
        // compared with <=.
        if (shiftReset != null && shiftReset.millis <= dateTime.millis) {
            return index
        }
    }
    return -1
}

internal fun List<IDriverHistory>.findFirstDutyStatusAfterLastIntermediateEvent(
    regulationMode: RegulationMode,
): IDriverHistory? {
    val lastIntermediateEventIndex = indexOfLastInterBeforeNextDutyStatus(regulationMode)
    // Returns the first active duty status after the last counted intermediate event; with none
    // after it, the intermediate event itself is returned, and with no such event (-1) the scan
    // covers the whole list.
    for (i in lastIntermediateEventIndex + 1 until this.size) {
        if (this[i].isActive && this[i].eventType.isDutyStatus) return this[i]
    }
    if (lastIntermediateEventIndex != -1) {
        return this[lastIntermediateEventIndex]
    }
    return null
}

fun List<IDriverHistory>.indexOfLastInterBeforeNextDutyStatus(
    regulationMode: RegulationMode,
): Int {
    var result = -1
    // Scans forward, remembering the latest qualifying intermediate event and stopping at the
    // first active duty status. E.g. [Inter at 100 km, Inter at 0 km, OnDuty] gives 0; outside ELD
    // mode the result is always -1.
    for (i in this.indices) {
        val isCountableInter = this[i].let {
            regulationMode == RegulationMode.ELD
                    && it.eventType == Inter
                    && it.recordStatus == RecordStatus.Active
        }
        // an active ELD intermediate event with an odometer reading is remembered
        if (this[i].odometerKm != 0.0 && isCountableInter) {
            result = i
        } else if (this[i].isActive && this[i].eventType.isDutyStatus) {
            return result
        }
    }
    return result
}

internal val IDriverHistory.hasValidCoordinates: Boolean
    get() {
        // Zero counts as missing, so a point exactly on the equator or prime meridian is treated
        // as invalid; NaN fails the range check and is invalid too.
        val hasValidLatitude = this.latitude != 0.0 && abs(this.latitude) <= 90.0
        val hasValidLongitude = this.longitude != 0.0 && abs(this.longitude) <= 180.0
        return hasValidLatitude && hasValidLongitude
    }

internal val IDriverHistory.isAutoDrivingEvent: Boolean
    get() {
        // Record status is not checked, so inactive auto driving records also qualify.
        return this.eventType.isDriving
                && (this.recordOrigin.isAuto || this.recordOrigin.isFromUnidentifiedDriver)
    }

internal val IDriverHistory.requiresLocations: Boolean
    get() = eventType.isDutyStatus
            || eventType.isInterType
            || eventType.isPcOrYmType
            || eventType.isPowerType
            || eventType.isOperatingZoneType
