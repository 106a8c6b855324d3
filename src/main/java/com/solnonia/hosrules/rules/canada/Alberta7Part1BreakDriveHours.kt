/*
 * Computes the Alberta break clock at an instant, taking the time left before a break from
 * calcAlbertaUntilBreak and letting the current duty status decide the outcome. When the limits'
 * cycle is not Alberta, and for off-duty, sleeper and waiting statuses, the clock passes. On-duty
 * can only warn, while driving can warn and raise a violation, each only when the projected limit
 * point falls before the current status entry ends.
 */
package com.solnonia.hosrules.rules.canada

import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.algorithm.RHosAlgCan
import com.solnonia.hosrules.extensions.isDriving
import com.solnonia.hosrules.extensions.isOffDutyType
import com.solnonia.hosrules.extensions.isOnDutyType
import com.solnonia.hosrules.extensions.isSleeper
import com.solnonia.hosrules.extensions.isWaitingAtSite
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.RClock
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.RDriverViolation
import com.solnonia.hosrules.model.RDriverWarning
import com.solnonia.hosrules.model.RDrivingRuleType
import com.solnonia.hosrules.time.RDateTime

fun RHosAlg.alberta7Part1BreakDriveHours(instant: RDateTime): RClock {

    val type = RDrivingRuleType.ALBERTA_BREAK_HOURS
    val limits = RDriveLimits.getDriveLimits(cargo, cycle)
    val canBreakLimit = limits.until30MinBreakLimit
    // The cast runs before the cycle check, so the receiver must be an RHosAlgCan even outside
    // Alberta, or a ClassCastException is thrown.
    val availDuration = (this as RHosAlgCan).calcAlbertaUntilBreak(instant, canBreakLimit)

    if (limits.cycle != RCycle.Alberta) {
        return RClock(type, instant, canBreakLimit, availDuration, passed = true)
    }

    val currentDS = findDutyStatus(instant)
    val currentDsEntry = currentDS.second
    // The projected limit point is never earlier than the start of the current status. With a
    // status starting at 10:00, instant 12:00 and 1h available, end is 13:00. If -3h were
    // available, the result would be 09:00, which clamps to 10:00.
    val end = maxOf(currentDsEntry.eventTime, instant + availDuration)

    // Off duty, sleeper and waiting time cannot break this rule
    if (currentDsEntry.eventType.isOffDutyType
        || currentDsEntry.eventType.isSleeper
        || currentDsEntry.eventType.isWaitingAtSite) {

        return RClock(type, instant, canBreakLimit, availDuration, passed=true)

    } else if (currentDsEntry.eventType.isOnDutyType) {

        val warning = RDriverWarning(type, canBreakLimit, end)

        return RClock(
            type,
            instant,
            canBreakLimit,
            availDuration,
            warning = if (end < currentDsEntry.endTimestamp) warning else null,
            passed = false
        )
    } else if (currentDsEntry.eventType.isDriving) {

        val violation = RDriverViolation(type, canBreakLimit, end)
        val warning = RDriverWarning(type, canBreakLimit, end)

        return RClock(
            type,
            instant,
            canBreakLimit,
            availDuration,
            violation = if (end < currentDsEntry.endTimestamp) violation else null,
            warning = if (end < currentDsEntry.endTimestamp) warning else null,
            passed = false
        )

    } else throw RuntimeException("Not reached")
}
