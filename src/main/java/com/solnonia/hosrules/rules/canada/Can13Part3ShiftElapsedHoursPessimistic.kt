/*
 * Builds the pessimistic clock for the shift elapsed-hours rule at an instant by subtracting the
 * pessimistic elapsed shift time from the plain shift limit for the current cargo and cycle. For
 * the ferry exception, the Alberta cycle and exempt drivers it returns a clock with the rest break
 * marked as taken. Otherwise the duty status in force at the instant picks the outcome. Rest
 * statuses can earn a warning, on-duty status a warning, and driving both a violation and a
 * warning. Each is timed to the moment the remaining time runs out.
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

fun RHosAlg.can13Part3ShiftElapsedHoursPessimistic(instant: RDateTime): RClock {
    val type = RDrivingRuleType.CAN13_3_SHIFT_ELAPSED_HOURS_PESSIMISTIC
    val limits = RDriveLimits.getDriveLimits(cargo, cycle)

    // The pessimistic clock always uses the limit without the split sleeper extension
    val hourLimit = limits.getShiftElapsedLimit(this, false)

    // The elapsed hours come from the pessimistic property calculation, which also supplies the
    // rest-period and eligibility flags used below.
    val driveHrs = calcShiftDriveDutyElapsedHoursPropertyPessimistic(instant)
    val timeRemaining = hourLimit - driveHrs.pessimisticElapsed

    // Ferry exception, Alberta cycle and exempt drivers get no violation or warning

    if ((
            _exceptions.isCanFerry && calcDailySleeperHours(instant) >= 8.hours
        ) ||
        cycle == RCycle.Alberta ||
        isExemptFromDrivingRules
    ) {
        // Unlike the optimistic clock, this exempt return marks the rest break as taken.
        return RClock(type, instant, hourLimit, timeRemaining, isRestBreakTaken = true)
    }

    val currentStatus = findDutyStatus(instant).second as IRDriverHistory
    // This is when the limit is reached, but never before the current event starts. For example,
    // at 10:00 with 1 hour left and an event begun at 08:00, it gives 11:00.
    val startOfFutureAfterCauseDriving = maxOf(
        currentStatus.eventTime,
        instant.plus(timeRemaining),
    )
    val currentIsSleeper = currentStatus.eventType.isSleeper

    return if (currentStatus.eventType.isOffDutyType || currentIsSleeper ||
        currentStatus.eventType.isWaitingAtSite
    ) {
        // A rest event that is part of a taken rest period, and not flagged pessimistic, stops the
        // clock, so no warning is raised and the rest break counts as taken.
        val notStopped = driveHrs.isEventPessimistic || !driveHrs.isPartOfTakenRestPeriod
        val causeDriving = notStopped && (startOfFutureAfterCauseDriving < currentStatus.endTimestamp)

        RClock(
            type,
            instant,
            hourLimit,
            timeRemaining,
            warning = RDriverWarning(
                type,
                hourLimit,
                startOfFutureAfterCauseDriving,
            ).takeIf { causeDriving },
            isRestBreakTaken = !notStopped,
        )
    } else if (currentStatus.eventType.isOnDutyType) {
        // On-duty status gets a warning only when the limit falls before the current event ends.
        RClock(
            type,
            instant,
            hourLimit,
            timeRemaining,
            warning = RDriverWarning(
                type,
                hourLimit,
                startOfFutureAfterCauseDriving,
            ).takeIf {
                startOfFutureAfterCauseDriving < currentStatus.endTimestamp
            },
            isRestBreakTaken = false,
        )
    } else if (currentStatus.eventType.isDriving) {
        // A violation and a warning are attached only if the limit is reached before the driving
        // event ends. The rest break is reported as taken only when currentEventIsEligible is
        // exactly true, so null counts as false.
        RClock(
            type,
            instant,
            hourLimit,
            timeRemaining,
            violation = RDriverViolation(
                type,
                hourLimit,
                startOfFutureAfterCauseDriving,
            ).takeIf {
                startOfFutureAfterCauseDriving < currentStatus.endTimestamp
            },
            warning = RDriverWarning(
                type,
                hourLimit,
                startOfFutureAfterCauseDriving,
            ).takeIf {
                startOfFutureAfterCauseDriving < currentStatus.endTimestamp
            },
            isRestBreakTaken = driveHrs.currentEventIsEligible == true,
        )
    } else {
        // Thrown when the status is neither a rest, on-duty nor driving type.
        throw RuntimeException("Not reached")
    }
}
