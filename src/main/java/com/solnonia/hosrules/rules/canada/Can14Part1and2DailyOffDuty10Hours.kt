/*
 * Builds the clock for the daily off-duty rule at an instant by comparing the off-duty time earned
 * since the start of the day with the required daily amount from the drive limits. The clock never
 * runs out when the zone is not Canada south, the cycle is Alberta, the driver is exempt, the
 * ferry exception applies with 8 sleeper hours, or the day's last deferral event is a first or
 * second deferral day. Otherwise the status in force at the instant decides the outcome. Off-duty
 * status is approved outright, sleeper or waiting status is checked against the time left in the
 * day, and on-duty or driving status gets a violation timed to the latest start that still leaves
 * room for the missing rest.
 */
package com.solnonia.hosrules.rules.canada

import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.extensions.isCanFerry
import com.solnonia.hosrules.extensions.isCanOffDutyDeferDay1
import com.solnonia.hosrules.extensions.isCanOffDutyDeferDay2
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
import com.solnonia.hosrules.model.isCanSouth
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.hours
import com.solnonia.hosrules.time.minutes

import kotlin.comparisons.maxOf

fun RHosAlg.can14Part1and2DailyOffDuty10Hours(instant: RDateTime): RClock {
    val type = RDrivingRuleType.CAN14_1AND2_DAILY_OFF_DUTY_10HOURS
    val limits = RDriveLimits.getDriveLimits(cargo, cycle)
    val requiredOffDuty = limits.getCanDailyOffDutyLimit(this)

    if (!operatingZone.isCanSouth ||
        cycle == RCycle.Alberta ||
        isExemptFromDrivingRules
    ) {
        // Returning MAX_DURATION keeps the clock from ever expiring for drivers outside this rule.
        return RClock(type, instant, requiredOffDuty, RDuration.MAX_DURATION)
    }

    // Ferry exception with enough sleeper hours
    if (_exceptions.isCanFerry && calcDailySleeperHours(instant) >= 8.hours) {
        return RClock(type, instant, requiredOffDuty, RDuration.MAX_DURATION, isRestBreakTaken = true)
    }

    // A deferred off-duty day is not checked against this limit
    val startOfDayDateTime = toStartOfDayDateTime(instant)
    // The deferral event is looked up by the calendar date of the start of the day that contains
    // the instant.
    val lastOffDuty = getCanLastOffDutyDeferEvent(startOfDayDateTime.toRLocalDate())?.toRDriverHistory()
    if (lastOffDuty?.eventType?.isCanOffDutyDeferDay1 == true ||
        lastOffDuty?.eventType?.isCanOffDutyDeferDay2 == true
    ) {
        return RClock(type, instant, requiredOffDuty, RDuration.MAX_DURATION, isRestBreakTaken = true)
    }

    val startOfNextDayDateTime = startOfDayDateTime.plusDays(1)

    // This is the off-duty time already earned between the start of the day and the instant.
    val offDutyElapsed = calcCanDailyOffDutyHours(startOfDayDateTime, instant)
    val latestHistory = findDutyStatus(instant).second as IRDriverHistory
    // The buffer is the rest of the current off-duty event counted from the instant. It is zero
    // for any other status.
    val offDutyBuffer = if (latestHistory.eventType.isOffDutyType) {
        // Consider future events' off-duty buffer
        latestHistory.calcDuration(instant)
    } else {
        RDuration.ZERO
    }
    // This is the time left before midnight, the most rest that can still be earned today.
    var transitionOffDutyDuration = RDuration(instant, startOfNextDayDateTime)
    // Less than 30 minutes left in the day, counting the off-duty buffer, leaves no transition time
    if (transitionOffDutyDuration + offDutyBuffer < RDuration.standardMinutes(30)) {
        transitionOffDutyDuration = RDuration.ZERO
    }
    // The shortfall is raised to at least 30 minutes whenever any is owed. For example, a
    // requirement of 10 hours with 9 h 45 m earned gives 15 m, which becomes 30 m. If enough rest
    // is already earned the value is zero or negative.
    val offDutyHoursNeeded = (requiredOffDuty - offDutyElapsed)
        .let { if (it > RDuration.ZERO) maxOf(it, 30.minutes) else it }

    if (latestHistory.eventType.isOffDutyType) {
        // Consider future events' off-duty buffer, so just approve until we hit a not off-duty event
        return RClock(type, instant, requiredOffDuty, RDuration.MAX_DURATION, isRestBreakTaken = true)
    } else if (latestHistory.eventType.isSleeper || latestHistory.eventType.isWaitingAtSite) {
        val violationInstant: RDateTime?
        val timeRemaining: RDuration
        // The rest cannot be finished before midnight, so the violation is placed at the start of
        // the current sleeper or waiting event and no time remains. For example, 3 hours still
        // needed with 2 hours left in the day triggers this.
        if (offDutyHoursNeeded > transitionOffDutyDuration) {
            violationInstant = latestHistory.eventTime
            timeRemaining = RDuration.ZERO
            if (startOfNextDayDateTime <= violationInstant) {
                RClock(
                    type,
                    instant,
                    requiredOffDuty,
                    timeRemaining,
                    violation = RDriverViolation(type, requiredOffDuty, violationInstant)
                        .takeIf { violationInstant < latestHistory.endTimestamp },
                    isRestBreakTaken = true,
                )
            }
        } else {
            // There is enough of the day left to earn the missing rest, so the clock does not
            // expire.
            timeRemaining = RDuration.MAX_DURATION
            violationInstant = null
        }
        return RClock(
            type,
            instant,
            requiredOffDuty,
            timeRemaining,
            violation = violationInstant?.let { RDriverViolation(type, requiredOffDuty, it) },
            isRestBreakTaken = true,
        )
    } else if (latestHistory.eventType.isOnDutyType || latestHistory.eventType.isDriving) {
        val violationInstant: RDateTime?
        val timeRemaining: RDuration
        if (offDutyHoursNeeded > RDuration.ZERO) {
            // Work may continue until the missing rest must start, but never earlier than the
            // current event's start. For example, with the next day at 00:00 and 10 hours needed,
            // this is 14:00. If the event began at 15:00, it is 15:00 instead.
            violationInstant = maxOf(
                startOfNextDayDateTime - offDutyHoursNeeded,
                latestHistory.eventTime,
            )
            // This is the time from the instant until that latest rest start. A violation and a
            // warning are both timed to it.
            timeRemaining = RDuration(instant, violationInstant)
        } else {
            timeRemaining = RDuration.MAX_DURATION
            violationInstant = null
        }
        return RClock(
            type,
            instant,
            requiredOffDuty,
            timeRemaining,
            violation = violationInstant?.let { RDriverViolation(type, requiredOffDuty, it) },
            warning = violationInstant?.let {
                RDriverWarning(type, requiredOffDuty, it)
            },
            isRestBreakTaken = false,
        )
    } else {
        throw RuntimeException("Not reached")
    }
}
