/*
 * Computes the Canadian cycle 2 duty-hours clock, subtracting the hours counted by
 * calcCycleDutyHours from the cycle duty limit RDriveLimits gives for the current cargo and cycle.
 * Outside cycle 2, and under the fertilizer, oil well service permit or general exemptions, it
 * returns a paused clock at once. Otherwise the current duty status decides: off duty, sleeper and
 * waiting at site pause it, on duty may warn, and driving may warn and flag a violation.
 */
package com.solnonia.hosrules.rules.canada

import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.extensions.isCan14DayFertilizer
import com.solnonia.hosrules.extensions.isCanOilWellServicePermit
import com.solnonia.hosrules.extensions.isExemptFromDrivingRules
import com.solnonia.hosrules.extensions.isDriving
import com.solnonia.hosrules.extensions.isOffDutyType
import com.solnonia.hosrules.extensions.isOnDutyType
import com.solnonia.hosrules.extensions.isSleeper
import com.solnonia.hosrules.extensions.isWaitingAtSite
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.RClock
import com.solnonia.hosrules.model.RDriverViolation
import com.solnonia.hosrules.model.RDriverWarning
import com.solnonia.hosrules.model.RDrivingRuleType
import com.solnonia.hosrules.model.isCycle2
import com.solnonia.hosrules.time.RDateTime

fun RHosAlg.can27PartACycle2DutyHours(instant: RDateTime): RClock {
    val type = RDrivingRuleType.CAN27A_CYCLE2_DUTY_HOURS

    val limit = RDriveLimits.getDriveLimits(cargo, cycle).cycleDutyLimit
    val remainingTime = limit - calcCycleDutyHours(instant)

    // Unlike the cycle 1 clock, a cycle other than cycle 2 still reports the counted remaining
    // time rather than the full limit.
    if (!cycle.isCycle2 || this.isCan14DayFertilizer || _exceptions.isCanOilWellServicePermit || isExemptFromDrivingRules) {
        return RClock(type, instant, limit, remainingTime, isPaused = true)
    }
    // The duty status is looked up only after the early return, since the paused cases above do
    // not use it.
    val (_, ds) = findDutyStatus(instant)
    // With 3h remaining at 14:00 the moment is 17:00; with remaining time below zero the status
    // start is taken instead.
    val warningMoment = maxOf(instant + remainingTime, ds.eventTime)


    // alerts only apply when the moment falls before the end of the current duty status
    return when {
        // Waiting at site pauses the clock here, whereas the cycle 1 clock handles it with the
        // exemptions before its cycle check.
        ds.eventType.isOffDutyType || ds.eventType.isSleeper || ds.eventType.isWaitingAtSite -> {
            RClock(type, instant, limit, remainingTime, isPaused = true)
        }

        ds.eventType.isOnDutyType -> {

            val warning = RDriverWarning(type, limit, warningMoment)

            RClock(
                rule = type,
                localEventDate = instant,
                limit = limit,
                remainingTime = remainingTime,
                potentialWarning = warning.takeIf { warningMoment < ds.endTimestamp }
            )
        }

        // Each alert is kept only when the moment precedes the status end, and the clock is marked
        // as running.
        ds.eventType.isDriving -> {
            val warning = RDriverWarning(type, limit, warningMoment)
            val violation = RDriverViolation(type, limit, warningMoment)

            RClock(
                rule = type,
                localEventDate = instant,
                limit = limit,
                remainingTime = remainingTime,
                potentialViolation = violation.takeIf { warningMoment < ds.endTimestamp },
                potentialWarning = warning.takeIf { warningMoment < ds.endTimestamp },
                isPaused = false
            )
        }

        else -> throw RuntimeException("Not reached")
    }
}
