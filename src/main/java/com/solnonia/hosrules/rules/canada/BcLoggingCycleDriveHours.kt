/*
 * Builds the cycle drive-hours clock for drivers in the British Columbia cycle by subtracting the
 * hours from calcCycleDriveHours from the cycle drive limit. Other cycles get a clock with an
 * unbounded available duration. In BC, off-duty, sleeper and waiting statuses pass and on-duty
 * fails without a warning. Driving may carry both a warning and a violation when the limit point
 * falls before the current status ends.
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
import com.solnonia.hosrules.time.RDuration

/**
 * This rule only applies for drivers logging in the BC cycle.
 */
fun RHosAlg.bcLoggingCycleDriveHours(instant: RDateTime): RClock {
    val type = RDrivingRuleType.CAN_CYCLE_DRIVE_HOURS
    val limits = RDriveLimits.getDriveLimits(cargo, cycle)
    val canDuty70 = limits.canCycleDriveLimit

    val driveHours = (this as RHosAlgCan).calcCycleDriveHours(instant)
    // For example, a 70h limit with 66h already driven leaves 4h, and driving past the limit makes
    // this negative.
    val availDuration = canDuty70 - driveHours

    if (cycle != RCycle.BritishColumbia) {
        return RClock(type, instant, canDuty70, RDuration.MAX_DURATION)
    }

    val currentDS = findDutyStatus(instant)
    val currentDsEntry = currentDS.second
    val end = maxOf(currentDsEntry.eventTime, instant + availDuration)

    // Off duty, sleeper and waiting time cannot break this rule
    if (currentDsEntry.eventType.isOffDutyType
        || currentDsEntry.eventType.isSleeper
        || currentDsEntry.eventType.isWaitingAtSite) {

        return RClock(type, instant, canDuty70, availDuration, passed=true)

    } else if (currentDsEntry.eventType.isOnDutyType) {

        // On-duty time is marked as not passed but attaches no warning, unlike the Alberta and
        // shift-duty rules.
        return RClock(type, instant, canDuty70, availDuration, passed = false)

    } else if (currentDsEntry.eventType.isDriving) {

        val violation = RDriverViolation(type, canDuty70, end)
        val warning = RDriverWarning(type, canDuty70, end)

        return RClock(
            type,
            instant,
            canDuty70,
            availDuration,
            violation = if (end < currentDsEntry.endTimestamp) violation else null,
            warning = if (end < currentDsEntry.endTimestamp) warning else null,
            passed = false
        )

    } else throw RuntimeException("Not reached")
}
