package com.solnonia.hos.util

import com.solnonia.hos.model.IDriverDaily
import com.solnonia.vtlib.model.impl.DriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.extensions.isActive
import com.solnonia.hosrules.extensions.isAsphaltBeginBreak
import com.solnonia.hosrules.extensions.isDutyStatus
import com.solnonia.hosrules.extensions.isDutyStatusType
import com.solnonia.hosrules.extensions.isHazMatBeginBreak
import com.solnonia.hosrules.extensions.isInterType
import com.solnonia.hosrules.extensions.isOffDuty
import com.solnonia.hosrules.extensions.isOffDutyType
import com.solnonia.hosrules.extensions.isOperatingZoneType
import com.solnonia.hosrules.extensions.isPcOrYmType
import com.solnonia.hosrules.extensions.isPersonalConveyance
import com.solnonia.hosrules.extensions.isPowerType
import com.solnonia.hosrules.extensions.isSleeper
import com.solnonia.hosrules.extensions.isWaitingAtSite
import com.solnonia.hosrules.extensions.findHistoryBegin
import com.solnonia.hosrules.extensions.findHistoryEnd
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.ClearPC
import com.solnonia.hosrules.model.ClearYM
import com.solnonia.hosrules.model.DiagMissing
import com.solnonia.hosrules.model.DutyStatus
import com.solnonia.hosrules.model.IRDriverHistory
import com.solnonia.hosrules.model.RClock
import com.solnonia.hosrules.model.RDriverViolation
import com.solnonia.hosrules.model.RDrivingRuleType
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.RecordStatus
import com.solnonia.hosrules.model.isActive
import com.solnonia.hosrules.model.toRCountry
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RInterval
import com.solnonia.hosrules.time.minutes
import com.solnonia.vtlib.model.impl.EldMalfunction
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper
import java.util.HashMap
import java.util.SortedSet
import java.util.UUID

/**
 * The calculation's history as the app's rows: HosAlgFactory builds every RHosAlg from IDriverHistory rows.
 */
@Suppress("UNCHECKED_CAST")
val RHosAlg.driverHistoryList: List<IDriverHistory>
    get() = hosList as List<IDriverHistory>

/**
 * Maps each history uuid to its histories.
 *
 * @return HashMap<UUID, SortedSet<IDriverHistory>>
 */
private fun RHosAlg.getHosMap(): HashMap<UUID?, SortedSet<IDriverHistory>> {
    return driverHistoryList.popUuidToHistorySetMap()
}

/**
 * Find the earliest valid IDriverHistory
 */
fun RHosAlg.getFirstValidDriverHistory(): IDriverHistory? = driverHistoryList.getFirstValidDriverHistory()

/**
 * Find the last active IDriverHistory of the duty statuses (the hours of service; remarks,
 * diagnostics and other events that follow it are not the driver's status)
 */
fun RHosAlg.getLastActiveHos(): IDriverHistory =
    driverHistoryList.filter { it.eventType.isDutyStatusType }.getLastActiveHos() as IDriverHistory

/**
 * Find all histories with missing location info
 */
fun RHosAlg.getMissingLocationHistories(): List<IDriverHistory> =
    driverHistoryList.getMissingLocationHistories()

val RHosAlg.missingLocationHistories: List<IDriverHistory>
    @JvmName("missingLocationHistories") get() = getMissingLocationHistories()

fun RHosAlg.getNextViolation(): RDriverViolation? = (currentDutyStatusEvent as IDriverHistory).nextViolation

fun RHosAlg.getLastActiveHosInter(): IDriverHistory? {

    return driverHistoryList
        .asReversed()
        .firstOrNull { dh -> dh.recordStatus == RecordStatus.Active && dh.eventType.isInterType }
}

val RHosAlg.lastActiveHosInter: IDriverHistory?
    @JvmName("lastActiveHosInter") get() = getLastActiveHosInter()

fun RHosAlg.isOnBreak(): Boolean {

    val dh = currentDutyStatusEvent as IDriverHistory

    // && binds tighter than ||, so the "Break" note (case-sensitive) is required only for off duty
    // or sleeper; a HazMat or asphalt begin-break event counts on its own.
    return (dh.eventType.isOffDutyType || dh.eventType.isSleeper)
            && dh.note.contains("Break")
            || dh.eventType.isHazMatBeginBreak
            || dh.eventType.isAsphaltBeginBreak
}

fun RHosAlg.getHistoryById(id: Long): IDriverHistory? {
    return driverHistoryList
        .asReversed()
        .firstOrNull { it.id == id }
}

/**
 * Returns a list of [[IDriverHistory]] for the provided IDriverHistory uuid
 * (sorted by valid begin time, most recent first)
 */
fun RHosAlg.getHistoryByUuid(uuid: UUID?): List<IDriverHistory> {
    // Copies the set into a list ordered newest valid begin first.
    return getHosMap()[uuid]?.toList() ?: emptyList()
}

/**
 * Returns the active parent history of a history record
 *
 * @param driverHistory history to find parent for
 * @return parent IDriverHistory or null
 */
fun RHosAlg.getActiveParentHistory(driverHistory: IDriverHistory): IDriverHistory? {
    // The list is newest first, so reversing it returns the active record with the earliest valid
    // begin time.
    return getHistoryByUuid(driverHistory.uuid)
        .asReversed()
        .firstOrNull { it.recordStatus.isActive }
}

fun RHosAlg.isChildHistory(driverHistory: IDriverHistory): Boolean {
    // True when the same uuid has a record with a larger id than this one.
    return getHistoryByUuid(driverHistory.uuid)
        .asReversed()
        .firstOrNull { it.id > driverHistory.id } != null
}

/**
 * Active location-relevant histories with an empty location, newest first
 */
private fun List<IDriverHistory>.getMissingLocationHistories(): List<IDriverHistory> {
    return this
        .asReversed()
        .filter { dh ->
            val x = dh.eventType
            dh.isActive && (x.isDutyStatus ||
                    x.isInterType ||
                    x.isPcOrYmType ||
                    x.isPowerType ||
                    x.isOperatingZoneType) && dh.location.isEmpty()
        }
}

fun getPreviousMissDiag(
    targetInterval: RInterval,
    eldMalfunctionDbHelper: EldMalfunctionDbHelper,
    driverId: Long,
): MutableList<EldMalfunction> {

    val missDiagList = eldMalfunctionDbHelper.getActiveMalfunctions(
        driverId,
        DiagMissing
    )

    // The description match ignores case; the begin timestamp must fall inside targetInterval.
    return missDiagList.filter { diag ->
        targetInterval.contains(diag.beginTimestamp) &&
                diag.description.equals("Missing: Location", true)
    }.toMutableList()
}

private fun List<IDriverHistory>.getFirstValidDriverHistory(): IDriverHistory? {
    // Histories at or before RDateTime.EPOCH are not treated as valid.
    return firstOrNull { it.eventTime > RDateTime.EPOCH }
}

/**
 * Iterate through IDriverHistory object list and place them into a hashmap
 * with uuid as key and a treeset<IDriverHistory> as value each treeset
 * is sorted based on valid begin time with most recent event first
 *
 */
private fun List<IDriverHistory>.popUuidToHistorySetMap(): HashMap<UUID?, SortedSet<IDriverHistory>> {
    val uuidToHistorySetMapTest: HashMap<UUID?, SortedSet<IDriverHistory>> =
        hashMapOf()
    for (history in this) {
        val uuidSet = uuidToHistorySetMapTest[history.uuid]
        if (uuidSet == null) {
            val treeSet: SortedSet<IDriverHistory> =
                java.util.TreeSet(
                    Comparator { lhs, rhs ->
                        val compareTo = rhs.validBeginTime.compareTo(lhs.validBeginTime)
                        if (compareTo != 0) {
                            // Later valid begin sorts first
                            compareTo
                        } else // sort descending
                            rhs.id.compareTo(lhs.id) // id is used as a tie breaker
                    }
                )
            treeSet.add(history)
            // A null uuid is never stored as a key, so each such history lands in a discarded set
            // and a null-uuid lookup yields an empty list.
            history.uuid?.let {
                uuidToHistorySetMapTest[it] = treeSet
            }
        } else {
            uuidSet.add(history)
        }
    }
    return uuidToHistorySetMapTest
}

/**
 * Last active history, or the first history when none is active
 */
private fun List<IDriverHistory>.getLastActiveHos(): IRDriverHistory {
    return this
        .asReversed()
        .firstOrNull { it.recordStatus == RecordStatus.Active } ?: this[0]
}

fun RHosAlg.findDutyStatusAtRDateTime(timestamp: RDateTime): IDriverHistory {
    val idx = driverHistoryList.findHistoryEnd(timestamp).first
    // The slice is inclusive of idx. Throws when no duty-status history exists up to that index.
    return driverHistoryList.slice(0..idx).asReversed().firstOrNull { hos ->
        hos.eventType.isDutyStatusType
    } ?: throw RuntimeException("AlgExtensions: Not Reached")
}

/**
 * Is the history provided a break completion point?
 *
 * @return Boolean
 */
fun RHosAlg.isBreakCompPoint(h: IDriverHistory, daily: IDriverDaily): Boolean {
    if (h.eventType.run { isOffDuty || isSleeper || isWaitingAtSite || isPersonalConveyance }
        || h.isPersonalConveyance
        || h.isAgricultureException
    ) return false

    val breakLength = @Suppress("DEPRECATION")
    RDriveLimits.getDriveLimits(daily.cargo, daily.getCycle(operatingZone.toRCountry())).breakLength
    var breakAccum: RDuration = RDuration.ZERO

    // The loop starts at g - 1, so h itself is never counted. Zero-length and inactive records are
    // skipped without ending the run, and the first other status ends it.
    val (g, _) = driverHistoryList.findHistoryBegin(h.eventTime)
    for (i in g - 1 downTo 0) {
        val breakHos = driverHistoryList[i]
        // Skip anything that has zero-duration or is not Active, INHIBITED, etc.
        if (breakHos.calcDuration().compareTo(RDuration.ZERO) == 0 || breakHos.recordStatus != RecordStatus.Active) continue

        // Does not kill a break
        if (breakHos.eventType.run { isOffDuty || isSleeper || isWaitingAtSite }) {
            breakAccum = RDuration(breakHos.eventTime, breakHos.endTimestamp).plus(breakAccum)
            continue
        }

        // Find anything else that kills the break accumulation...
        break
    }
    // A run exactly equal to breakLength counts as complete. For example, with a 30-minute limit,
    // 20 minutes off duty plus 15 minutes sleeper gives 35 minutes, which returns true.
    return !breakAccum.isShorterThan(breakLength)
}

/**
 * Is the history provided a shift completion point (or is it the shift reset point)?
 *
 * @return Boolean
 */
fun RHosAlg.isShiftCompPoint(h: IDriverHistory, daily: DriverDaily): Boolean {
    // Must not be Off Duty, Sleeper, Waiting At Site, Personal Conveyance nor Agriculture Exception
    if (h.eventType.run { isOffDuty || isSleeper || isWaitingAtSite || isPersonalConveyance }
        || h.isPersonalConveyance
        || h.isAgricultureException
    ) return false

    val resetLimit = RDriveLimits.getDriveLimits(daily.cargo, daily.getCycle(operatingZone.toRCountry()))
        .getShiftResetLimit(this, h.driverCalc.exceptions, h.eventTime)

    var breakAccum: RDuration = RDuration.ZERO

    val (g, _) = driverHistoryList.findHistoryBegin(h.eventTime)
    for (i in g - 1 downTo 0) {
        val breakHos = driverHistoryList[i]
        // Skip anything that has zero-duration or is not Active, INHIBITED, etc.
        if (breakHos.calcDuration().compareTo(RDuration.ZERO) == 0 || breakHos.recordStatus != RecordStatus.Active) continue

        // Does not kill a break
        if (breakHos.eventType.run { isOffDutyType }) {
            breakAccum = RDuration(breakHos.eventTime, breakHos.endTimestamp).plus(breakAccum)
            continue
        }

        // Find anything else that kills the break accumulation...
        break
    }
    return !breakAccum.isShorterThan(resetLimit)
}

/**
 * Is the history provided a normal cycle break completion point?
 *
 * @return Boolean
 */
fun RHosAlg.isCycleCompPoint(h: IDriverHistory, daily: IDriverDaily): Boolean {
    // Must not be Off Duty, Personal Conveyance nor Agriculture Exception
    if (h.eventType.run { isOffDutyType }
        || h.isPersonalConveyance
        || h.isAgricultureException
    ) return false

    val limit = RDriveLimits.getDriveLimits(daily.cargo, h.driverCalc.cycle).getCycleResetLimit(this.exceptions)

    // The off-duty run is measured back from h's event time and excludes the history found there.
    var offDutyTime = RDuration.ZERO
    val (g, _) = driverHistoryList.findHistoryBegin(h.eventTime)
    for (i in g - 1 downTo 0) {
        val hos = driverHistoryList[i]
        if (hos.calcDuration().compareTo(RDuration.ZERO) == 0 || hos.recordStatus != RecordStatus.Active) continue
        if (hos.eventType !is DutyStatus) continue
        if (hos.eventType.run { isOffDuty || isSleeper || isWaitingAtSite || isPersonalConveyance }) {
            offDutyTime = hos.calcDuration(h.eventTime).plus(offDutyTime)
            continue
        }
        break
    }

    return !(offDutyTime.isShorterThan(limit))
}

/**
 * Returns a list of driver history entries that were active at some point
 * but are now inactive because of an edit, etc.
 */
fun RHosAlg.getInactiveSubHistory(driverHistory: IDriverHistory): List<IDriverHistory> {
    // Uses an identity check, so an equal but distinct instance is still returned.
    return getHistoryByUuid(driverHistory.uuid)
        .filter { it.recordStatus != RecordStatus.Active && it !== driverHistory }
}

fun RHosAlg.getLastPuYmEvent(puYmEventType: REventType): IDriverHistory? {
    // Any type other than personal conveyance is paired with ClearYM.
    val clearPuYm = if (puYmEventType.isPersonalConveyance) ClearPC else ClearYM

    val pcOrYmList = driverHistoryList
        .filter { it.eventType.isPcOrYmType }

    // Newest first; a clear event ends the search
    for (dh in pcOrYmList.asReversed()) {
        // The match is tested before the clear, so the newest matching event wins over an older
        // clear.
        if (dh.eventType == puYmEventType) {
            return dh
        }

        if (dh.eventType == clearPuYm) {
            break
        }
    }
    return null
}

fun RHosAlg.calcBreakTimeOffDuty(instant: RDateTime): RClock {

    val breakLength = 30.minutes

    var (g, _) = driverHistoryList.findHistoryBegin(instant)
    var hos = driverHistoryList[g]

    // Steps back to the nearest calculation-type history. Throws when none exists at or before g.
    while (!hos.isCalculationType) {
        --g
        hos = driverHistoryList[g]
    }

    // Without a break-like status or a "Break" note, the full break length is reported as
    // remaining.
    if ((!hos.eventType.isOffDutyType && !hos.eventType.isSleeper && !hos.isPersonalConveyance && !hos.isAgricultureException)
        || !hos.note.contains("Break")
    ) {
        return RClock(RDrivingRuleType.BREAK_DRIVE_HOURS, instant, breakLength, breakLength)
    }

    // Walks newest to oldest over one contiguous off-duty run; lastOrNull picks its oldest member.
    // An agriculture record joins only when its last span ends at the record's end.
    val offDuty = driverHistoryList.slice(g downTo 0).asSequence().filter { it.isCalculationType }
        .takeWhile { h ->
            h.eventType.isOffDutyType || h.eventType.isSleeper || h.isPersonalConveyance ||
                    (h.isAgricultureException && h.agricultureSpans.last().end.isEqual(h.endTimestamp))
        }
        .lastOrNull() ?: hos

    val duration: RDuration = when (offDuty.isAgricultureException) {
        // For agriculture, time is measured from the start of the last span to instant.
        true -> RDuration(offDuty.agricultureSpans.last().start, instant)
        else -> this.calcOffDutyTime(instant)
    }

    return RClock(
        RDrivingRuleType.BREAK_DRIVE_HOURS,
        instant,
        breakLength,
        breakLength.minus(duration)
    )
}

fun RHosAlg.calcOffDutyTime(instant: RDateTime): RDuration {

    var offDutyAccum = RDuration.ZERO

    val (g, _) = driverHistoryList.findHistoryBegin(instant)
    // Unlike the completion-point loops, this one starts at g, so the history in effect at instant
    // is included.
    for (i in g downTo 0) {
        val hos = driverHistoryList[i]

        if (hos.calcDuration().compareTo(RDuration.ZERO) == 0 || hos.recordStatus != RecordStatus.Active) continue

        // Non-duty-status events are skipped and do not end the off-duty run.
        if (hos.eventType !is DutyStatus) continue

        if (hos.eventType.run { isOffDuty || isSleeper || isWaitingAtSite || isPersonalConveyance }) {
            offDutyAccum = hos.calcDuration(instant).plus(offDutyAccum)
            continue
        }

        break
    }

    return offDutyAccum
}
