/*
 * Computes the shift on-duty clock by subtracting the duty time elapsed in the current shift, from
 * getShiftDriveDutyElapsed, from the shift duty limit. Exempt drivers, and ferry-exception drivers
 * with at least 8 hours of daily sleeper time, always pass, as do off-duty, sleeper and waiting
 * statuses. On-duty time fails with at most a warning, while driving fails and may also raise a
 * violation. Both are attached only when the projected limit point precedes the end of the current
 * status entry.
 */
package com.solnonia.hosrules.rules.canada

import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.extensions.isCanFerry
import com.solnonia.hosrules.extensions.isDriving
import com.solnonia.hosrules.extensions.isExemptFromDrivingRules
import com.solnonia.hosrules.extensions.isOffDutyType
import com.solnonia.hosrules.extensions.isOnDutyType
import com.solnonia.hosrules.extensions.isSleeper
import com.solnonia.hosrules.extensions.isWaitingAtSite
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.RClock
import com.solnonia.hosrules.model.RDriverViolation
import com.solnonia.hosrules.model.RDriverWarning
import com.solnonia.hosrules.model.RDrivingRuleType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.hours

/**
 * Limits the on-duty time in a shift.
 */
fun RHosAlg.can13Part2ShiftDutyHours(instant: RDateTime): RClock {

    val type = RDrivingRuleType.CAN13_2_SHIFT_DUTY_HOURS
    val limits = RDriveLimits.getDriveLimits(cargo, cycle)
    val limitDuration = limits.getCanShiftDutyLimit(this)
    val shiftDutyDuration = getShiftDriveDutyElapsed(instant).duty
    // For example, a 14h limit with 14h30 already on duty gives -30 minutes. The end below is then
    // 30 minutes before the instant, or the start of the current status if that is later.
    val availDuration = limitDuration - shiftDutyDuration

    // Ferry exception with enough sleeper time, or exempt drivers, always pass
    if ((_exceptions.isCanFerry && calcDailySleeperHours(instant) >= 8.hours)
        || isExemptFromDrivingRules()) {
        return RClock(type, instant, limitDuration, availDuration, passed = true)
    }

    val currentDS = findDutyStatus(instant)
    val currentDsEntry = currentDS.second
    val end = maxOf(currentDsEntry.eventTime, instant + availDuration)

    if (currentDsEntry.eventType.isOffDutyType
        || currentDsEntry.eventType.isSleeper
        || currentDsEntry.eventType.isWaitingAtSite) {

        return RClock(type, instant, limitDuration, availDuration, passed = true)

    } else if (currentDsEntry.eventType.isOnDutyType) {

        // On-duty work uses up duty time but is only warned about here, never reported as a
        // violation.
        val warning = RDriverWarning(type, limitDuration, end)

        return RClock(
            type,
            instant,
            limitDuration,
            availDuration,
            passed = false,
            warning = if (end < currentDsEntry.endTimestamp) warning else null
        )

    } else if (currentDsEntry.eventType.isDriving) {

        val violation = RDriverViolation(type, limitDuration, end)
        val warning = RDriverWarning(type, limitDuration, end)

        return RClock(
            type,
            instant,
            limitDuration,
            availDuration,
            passed = false,
            violation = if (end < currentDsEntry.endTimestamp) violation else null,
            warning = if (end < currentDsEntry.endTimestamp) warning else null
        )

    } else throw RuntimeException("Not reached")
}
