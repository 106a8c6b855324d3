/*
 * Computes the Canadian cycle 1 duty-hours clock as the cycle duty limit from RDriveLimits for the
 * current cargo and cycle minus the hours counted by calcCycleDutyHours. Exemptions and waiting at
 * site pause it with the computed remaining time, while a cycle other than cycle 1 pauses it with
 * the whole limit left. Otherwise off duty and sleeper pause it, on duty adds a warning, and
 * driving adds a warning and a violation, each kept only if the moment falls before the current
 * status ends.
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
import com.solnonia.hosrules.model.isCycle1
import com.solnonia.hosrules.time.RDateTime

fun RHosAlg.can26Cycle1DutyHours(instant: RDateTime): RClock {
    val type = RDrivingRuleType.CAN26_CYCLE1_DUTY_HOURS
    val (_, ds) = findDutyStatus(instant)
    val limit = RDriveLimits.getDriveLimits(cargo, cycle).cycleDutyLimit
    val remainingTime = limit - calcCycleDutyHours(instant)
    // Moment the limit is reached, never earlier than the status start; e.g. with 65h counted
    // against a 70h limit at 10:00, 5h remain and the moment is 15:00.
    val warningMoment = maxOf(ds.eventTime, instant + remainingTime)

    // Waiting at site is tested here, before the cycle check, so it pauses the clock with its
    // counted remaining time in any cycle.
    if (this.isCan14DayFertilizer || ds.eventType.isWaitingAtSite || _exceptions.isCanOilWellServicePermit || isExemptFromDrivingRules) {
        return RClock(type, instant, limit, remainingTime, isPaused = true)
    }

    // Reports the whole limit as remaining instead of the counted value.
    if (!cycle.isCycle1) return RClock(type, instant, limit, limit, isPaused = true)

    // alerts only apply when the moment falls before the end of the current duty status
    return when {
        ds.eventType.isOffDutyType || ds.eventType.isSleeper -> {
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

        // Driving is the only branch here that attaches a violation and sets isPaused to false.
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
