/*
 * Computes the shift drive-hours clock by subtracting the drive time elapsed in the current shift,
 * from getShiftDriveDutyElapsed, from the shift drive limit. Exempt drivers always pass, and so do
 * drivers with the ferry exception who have at least 8 hours of daily sleeper time. Only a driving
 * status can fail the rule, and it carries a warning and a violation when the limit is projected
 * to be reached before the current status ends.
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
 * Limits the driving time in a shift.
 */
fun RHosAlg.can13Part1ShiftDriveHours(instant: RDateTime): RClock {

    val type = RDrivingRuleType.CAN13_1_SHIFT_DRIVE_HOURS
    val limits = RDriveLimits.getDriveLimits(cargo, cycle)
    val limitDuration = limits.getCanShiftDriveLimit(this)
    val shiftDriveDuration = getShiftDriveDutyElapsed(instant).drive 
    // For example, a 13h limit with 12h30 driven this shift leaves 30 minutes, so at 15:00 while
    // driving since 14:00, end is 15:30.
    val availDuration = limitDuration - shiftDriveDuration

    // Ferry exception with enough sleeper time, or exempt drivers, always pass
    if ((_exceptions.isCanFerry && calcDailySleeperHours(instant) >= 8.hours)
        || isExemptFromDrivingRules()) {
        return RClock(type, instant, limitDuration, availDuration, passed=true)
    }

    val currentDS = findDutyStatus(instant)
    val currentDsEntry = currentDS.second
    val end = maxOf(currentDsEntry.eventTime, instant + availDuration)

    // On-duty is grouped with the resting statuses because only driving time counts toward this
    // limit.
    if (currentDsEntry.eventType.isOffDutyType
        || currentDsEntry.eventType.isSleeper
        || currentDsEntry.eventType.isWaitingAtSite
        || currentDsEntry.eventType.isOnDutyType) {

        return RClock(type, instant, limitDuration, availDuration, passed = true)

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
