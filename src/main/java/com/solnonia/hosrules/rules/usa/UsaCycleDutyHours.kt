/*
 * Computes the USA cycle duty clock, with the limit from cycleDutyLimit and the hours used from
 * calcCycleDutyHours. Warnings and violations are reported only when the projected limit time
 * falls inside the calendar day that contains the instant and before the current status ends. Rest
 * statuses give an exempt clock, on-duty gives at most a warning, and driving gives a violation
 * and a warning together.
 */
package com.solnonia.hosrules.rules.usa

import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.extensions.isDriving
import com.solnonia.hosrules.extensions.isExemptFromDrivingRules
import com.solnonia.hosrules.extensions.isOffDutyType
import com.solnonia.hosrules.extensions.isOnDutyType
import com.solnonia.hosrules.extensions.isSleeper
import com.solnonia.hosrules.extensions.isWaitingAtSite
import com.solnonia.hosrules.extensions.minOf
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.RClock
import com.solnonia.hosrules.model.RDriverViolation
import com.solnonia.hosrules.model.RDriverWarning
import com.solnonia.hosrules.model.RDrivingRuleType
import com.solnonia.hosrules.time.RDateTime

internal fun RHosAlg.usaCycleDutyHours(instant: RDateTime): RClock {
    val type = RDrivingRuleType.CYCLE_DUTY_HOURS

    val limit = RDriveLimits.getDriveLimits(cargo, cycle).cycleDutyLimit
    val remaining = limit - calcCycleDutyHours(instant)

    // Start of the day holding instant, the inclusive lower bound of the reporting window.
    val violationToday = toStartOfDayDateTime(instant)

    // Start of the next day, used as the exclusive upper bound of the window.
    val violationTomorrow = violationToday.plusDays(1)

    if (isExemptFromDrivingRules()) {
        return RClock(type, instant, limit, remaining, isExempt = true)
    }

    val (_, dStatus) = findDutyStatus(instant)

    // Projected moment the cycle limit is reached, never before the current status began.
    val timestamp = maxOf(dStatus.eventTime, instant + remaining)

    // Only report when the timestamp falls within the current day and before the status ends
    val isViolationOrWarningTimestamp =
        (violationToday <= timestamp && timestamp < minOf(
            dStatus.endTimestamp,
            violationTomorrow
        ))

    // Example: at 22:00 with 3h remaining and a status ending at 02:00 the next day, the timestamp
    // 01:00 is not before the next day's start, so nothing is attached even though the status is
    // still running.
    return when {
        dStatus.eventType.isOffDutyType || dStatus.eventType.isSleeper || dStatus.eventType.isWaitingAtSite -> {
            RClock(type, instant, limit, remaining, isExempt = true)
        }

        // On-duty work gets only a warning, using the same window check as driving.
        dStatus.eventType.isOnDutyType -> {
            RClock(
                type = type,
                timestamp = instant,
                limit = limit,
                remaining = remaining,
                dWarning = RDriverWarning(type, limit, timestamp).takeIf { isViolationOrWarningTimestamp },
                isExempt = false
            )
        }

        // Driving attaches a violation and a warning together, both at the projected timestamp.
        dStatus.eventType.isDriving -> {
            RClock(
                type = type,
                timestamp = instant,
                limit = limit,
                remaining = remaining,
                dViolation = RDriverViolation(type, limit, timestamp).takeIf { isViolationOrWarningTimestamp },
                dWarning = RDriverWarning(type, limit, timestamp).takeIf { isViolationOrWarningTimestamp },
                isExempt = false
            )
        }

        else -> throw RuntimeException("Not reached")
    }
}
