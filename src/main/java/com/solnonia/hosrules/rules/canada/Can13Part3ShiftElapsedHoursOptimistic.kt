/*
 * Builds the optimistic clock for the shift elapsed-hours rule at an instant by subtracting the
 * optimistic elapsed shift time from the shift limit for the current cargo and cycle. For the
 * ferry exception, the Alberta cycle and exempt drivers it returns a bare clock. Otherwise the
 * duty status in force at the instant decides whether a warning, a violation or nothing is
 * attached. Any warning or violation is timed to the moment the remaining time runs out.
 */
package com.solnonia.hosrules.rules.canada

import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.extensions.isCanFerry
import com.solnonia.hosrules.extensions.isDriving
import com.solnonia.hosrules.extensions.isOffDutyType
import com.solnonia.hosrules.extensions.isOnDutyType
import com.solnonia.hosrules.extensions.isSleeper
import com.solnonia.hosrules.extensions.isWaitingAtSite
import com.solnonia.hosrules.extensions.isExemptFromDrivingRules
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.IRDriverHistory
import com.solnonia.hosrules.model.RClock
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.RDriverViolation
import com.solnonia.hosrules.model.RDriverWarning
import com.solnonia.hosrules.model.RDrivingRuleType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.hours

import kotlin.comparisons.maxOf

fun RHosAlg.can13Part3ShiftElapsedHoursOptimistic(instant: RDateTime): RClock {
    val ruleType = RDrivingRuleType.CAN13_3_SHIFT_ELAPSED_HOURS
    val limits = RDriveLimits.getDriveLimits(cargo, cycle)

    val driveHrs = getShiftDriveDutyElapsed(instant)

    // The limit depends on whether the elapsed calculation found a split-sleeper shift, so the
    // elapsed hours must be computed first.
    val hourLimit = limits.getShiftElapsedLimit(this, driveHrs.isUsingSplitSleeper)
    // With a 16 hour limit and 14 hours elapsed this gives 2 hours.
    val timeRemaining = hourLimit - driveHrs.optimisticElapsed

    // Ferry exception, Alberta cycle and exempt drivers get no violation or warning

    if ((_exceptions.isCanFerry && calcDailySleeperHours(instant) >= 8.hours) ||
        cycle == RCycle.Alberta || isExemptFromDrivingRules
    ) {
        return RClock(ruleType, instant, hourLimit, timeRemaining)
    }

    // The cast throws ClassCastException if the status found is not an IRDriverHistory.
    val currentStatus = findDutyStatus(instant).second as IRDriverHistory
    // This is when the limit is reached, but never before the current event starts. For example,
    // at 10:00 with 2 hours left and an event begun at 09:00, it gives 12:00.
    val startOfFutureAfterCauseDriving = maxOf(
        currentStatus.eventTime,
        instant.plus(timeRemaining),
    )

    return if (currentStatus.eventType.isOffDutyType || currentStatus.eventType.isSleeper
        || currentStatus.eventType.isWaitingAtSite
    ) {
        // A rest event already counted in a taken rest period, and not flagged pessimistic, stops
        // the clock, so no warning is raised and the rest break is reported as taken.
        val notStopped = driveHrs.isEventPessimistic || !driveHrs.isPartOfTakenRestPeriod
        val causeDriving = notStopped && startOfFutureAfterCauseDriving < currentStatus.endTimestamp

        RClock(
            ruleType,
            instant,
            hourLimit,
            timeRemaining,
            warning = RDriverWarning(
                ruleType,
                hourLimit,
                startOfFutureAfterCauseDriving,
            ).takeIf { causeDriving },
            isRestBreakTaken = !notStopped,
        )
    } else if (currentStatus.eventType.isOnDutyType) {
        // On-duty time only earns a warning, and only if the limit falls before the current event
        // ends.
        RClock(
            ruleType,
            instant,
            hourLimit,
            timeRemaining,
            warning = RDriverWarning(
                ruleType,
                hourLimit,
                startOfFutureAfterCauseDriving,
            ).takeIf { startOfFutureAfterCauseDriving < currentStatus.endTimestamp },
            isRestBreakTaken = false,
        )
    } else if (currentStatus.eventType.isDriving) {
        // Driving past the limit before the event ends raises a violation and a warning at the
        // same instant.
        RClock(
            ruleType,
            instant,
            hourLimit,
            timeRemaining,
            violation = RDriverViolation(
                ruleType,
                hourLimit,
                startOfFutureAfterCauseDriving,
            ).takeIf { startOfFutureAfterCauseDriving < currentStatus.endTimestamp },
            warning = RDriverWarning(
                ruleType,
                hourLimit,
                startOfFutureAfterCauseDriving,
            ).takeIf { startOfFutureAfterCauseDriving < currentStatus.endTimestamp },
            isRestBreakTaken = false,
        )
    } else {
        throw RuntimeException("Not reached")
    }
}
