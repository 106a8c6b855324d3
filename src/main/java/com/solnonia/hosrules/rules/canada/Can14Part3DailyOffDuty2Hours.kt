/*
 * Builds the clock for the shorter daily off-duty rule at an instant. One hour is required under
 * the 14-day fertilizer exception and two hours otherwise. It compares that requirement with
 * off-duty time measured by the Canadian algorithm's odhnpc8 and npc8sum. The clock never expires
 * outside Canada south, in the British Columbia or Alberta cycles, for exempt drivers, in adverse
 * driving conditions, under the ferry exception with 8 sleeper hours, or on a deferred off-duty
 * day. Otherwise the duty status in force at the instant decides between approval, an immediate
 * violation, or a violation timed to the latest point the missing rest can still start.
 */
package com.solnonia.hosrules.rules.canada

import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.algorithm.RHosAlgCan
import com.solnonia.hosrules.extensions.isAdverseDrivingConditions
import com.solnonia.hosrules.extensions.isCan14DayFertilizer
import com.solnonia.hosrules.extensions.isCanFerry
import com.solnonia.hosrules.extensions.isCanOffDutyDeferDay1
import com.solnonia.hosrules.extensions.isCanOffDutyDeferDay2
import com.solnonia.hosrules.extensions.isDriving
import com.solnonia.hosrules.extensions.isOffDutyType
import com.solnonia.hosrules.extensions.isOnDutyType
import com.solnonia.hosrules.extensions.isSleeper
import com.solnonia.hosrules.extensions.isWaitingAtSite
import com.solnonia.hosrules.extensions.isExemptFromDrivingRules
import com.solnonia.hosrules.model.IRDriverHistory
import com.solnonia.hosrules.model.RClock
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.RDriverViolation
import com.solnonia.hosrules.model.RDriverWarning
import com.solnonia.hosrules.model.RDrivingRuleType
import com.solnonia.hosrules.model.isCanSouth
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RInterval
import com.solnonia.hosrules.time.hours
import com.solnonia.hosrules.time.minutes

import kotlin.comparisons.maxOf

fun RHosAlg.can14Part3DailyOffDuty2Hours(instant: RDateTime): RClock {
    val type = RDrivingRuleType.CAN14_3_DAILY_OFF_DUTY_2HOURS
    val requiredOffDuty = if (isCan14DayFertilizer) 1.hours else 2.hours

    if (!operatingZone.isCanSouth ||
        cycle == RCycle.BritishColumbia ||
        cycle == RCycle.Alberta ||
        isExemptFromDrivingRules ||
        isAdverseDrivingConditions
    ) {
        // Returning MAX_DURATION with the rest break taken means these cases never produce a
        // warning or violation.
        return RClock(type, instant, requiredOffDuty, RDuration.MAX_DURATION, isRestBreakTaken = true)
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

    // The cast throws ClassCastException when this algorithm is not an RHosAlgCan, so the rule can
    // only run there.
    val algCan = this as RHosAlgCan
    // The odhnpc8 result over the start of the day up to the instant is treated as the off-duty
    // time already earned.
    val offDutyElapsed = algCan.odhnpc8(startOfDayDateTime, instant)
    val latestHistory = findDutyStatus(instant).second as IRDriverHistory
    val offDutyBuffer = if (latestHistory.eventType.isOffDutyType) {
        // Consider future events' off-duty buffer
        latestHistory.calcDuration(instant)
    } else {
        RDuration.ZERO
    }
    // The npc8sum result over the instant up to midnight is treated as the time still available
    // for rest today. Below 30 minutes, counting any buffer, it is treated as zero.
    var transitionOffDutyDuration = algCan.npc8sum(RInterval(instant, startOfNextDayDateTime))
    // Less than 30 minutes of transition time, counting the off-duty buffer, leaves no transition time
    if (transitionOffDutyDuration + offDutyBuffer < RDuration.standardMinutes(30)) {
        transitionOffDutyDuration = RDuration.ZERO
    }
    // The shortfall is raised to at least 30 minutes whenever any is owed. For example, a 2 hour
    // requirement with 1 h 50 m earned gives 10 m, which becomes 30 m.
    val offDutyHoursNeeded = (requiredOffDuty - offDutyElapsed).let {
        if (it > RDuration.ZERO) maxOf(it, 30.minutes) else it
    }

    if (latestHistory.eventType.isOffDutyType) {
        // Consider future events' off-duty buffer, so just approve until we hit a not off-duty event
        return RClock(type, instant, requiredOffDuty, RDuration.MAX_DURATION, isRestBreakTaken = true)
    } else if (latestHistory.eventType.isSleeper || latestHistory.eventType.isWaitingAtSite) {
        val violationInstant: RDateTime?
        val timeRemaining: RDuration
        // If the remaining time cannot cover the shortfall, the violation is placed at the start
        // of the current sleeper or waiting event and no time remains.
        if (offDutyHoursNeeded > transitionOffDutyDuration) {
            violationInstant = latestHistory.eventTime
            timeRemaining = RDuration.ZERO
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
            isRestBreakTaken = true,
        )
    } else if (latestHistory.eventType.isOnDutyType || latestHistory.eventType.isDriving) {
        val violationInstant: RDateTime?
        val timeRemaining: RDuration
        if (offDutyHoursNeeded > RDuration.ZERO) {
            // Unlike the 10-hour rule, the deadline is measured from the instant plus the
            // available time rather than from midnight. For example, at 18:00 with 4 hours
            // available and 2 hours needed, it gives 20:00, never earlier than the event's start.
            violationInstant = maxOf(
                instant.plus(transitionOffDutyDuration) - offDutyHoursNeeded,
                latestHistory.eventTime,
            )
            // This is the time from the instant to that deadline. A violation and a warning are
            // both timed to it.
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
        // Thrown when the status is neither an off-duty, sleeper, waiting, on-duty nor driving
        // type.
        throw RuntimeException("Not reached")
    }
}
