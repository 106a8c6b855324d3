/*
 * Computes the Canadian Part C deferral clock, whose required off-duty length is the last deferral
 * for the instant plus 8 hours. When a day-2 deferral is recorded for the current date in the
 * southern zone, it clips off-duty intervals to the day. An open off-duty, sleeper or
 * waiting-at-site status is extended to the next day's start, and the longest span is compared
 * with the required length. A short span yields a deadline by which that rest must begin;
 * otherwise, or without such a deferral, both limit and remaining time are MAX_DURATION.
 */
package com.solnonia.hosrules.rules.canada

import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.extensions.isCanOffDutyDeferDay1
import com.solnonia.hosrules.extensions.isCanOffDutyDeferDay2
import com.solnonia.hosrules.extensions.isCanOffDutyDeferNone
import com.solnonia.hosrules.extensions.isOffDutyType
import com.solnonia.hosrules.extensions.isSleeper
import com.solnonia.hosrules.extensions.isWaitingAtSite
import com.solnonia.hosrules.model.IRDriverHistory
import com.solnonia.hosrules.model.RClock
import com.solnonia.hosrules.model.RDriverViolation
import com.solnonia.hosrules.model.RDriverWarning
import com.solnonia.hosrules.model.RDrivingRuleType
import com.solnonia.hosrules.model.isCanSouth
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RInterval
import com.solnonia.hosrules.time.hours

/**
 * For North America Canada ruleset.
 * Daily Off-Duty Deferral Hours for day 2, (Part C).
 */
fun RHosAlg.can16PartcDailyOffDutyDeferralHours(instant: RDateTime): RClock {
    val ruleType = RDrivingRuleType.CAN16_C_DAILY_OFF_DUTY_DEFERRAL_HOURS
    val dayStart = toStartOfDayDateTime(instant)

    val lastOffDutyDefer = getCanLastOffDutyDeferEvent(dayStart.toRLocalDate())?.toRDriverHistory()

    if (lastOffDutyDefer == null ||
        lastOffDutyDefer.eventType.isCanOffDutyDeferNone || lastOffDutyDefer.eventType.isCanOffDutyDeferDay1
    ) {
        // No day 2 deferral in effect
        return RClock(ruleType, instant, RDuration.MAX_DURATION, RDuration.MAX_DURATION)
    } else if (operatingZone.isCanSouth && lastOffDutyDefer.eventType.isCanOffDutyDeferDay2) {
        val nextDayStart = dayStart.plusDays(1)
        val deferralHoursInDay =
            allOffDutyTypeIntervals
                .map { it.intv.overlap(RInterval(dayStart, nextDayStart)) }.filterNotNull()
        var intervals = deferralHoursInDay.toMutableList()
        // The current status sets the earliest allowed deadline; if it is off-duty-like, it merges
        // with an adjoining clipped interval so the two count as one span.
        val lastDutyStatus = findDutyStatus(instant).second as IRDriverHistory
        if (lastDutyStatus.eventType.isOffDutyType || lastDutyStatus.eventType.isSleeper || lastDutyStatus.eventType.isWaitingAtSite) {
            val lastDutyStatusLastInterval = intervals.lastOrNull()
            if (lastDutyStatusLastInterval != null && lastDutyStatusLastInterval.end == lastDutyStatus.eventTime) {
                intervals = intervals.dropLast(1).toMutableList()
                intervals.add(
                    RInterval(lastDutyStatusLastInterval.start, nextDayStart)
                )
            } else {
                intervals.add(
                    RInterval(lastDutyStatus.eventTime, nextDayStart)
                )
            }
        }

        // Required rest length. Example: a 2 h deferral gives 10 h, so with the next day at 00:00
        // the rest must begin by 14:00.
        val deferHours = getLastDeferralForInstant(instant) + 8.hours

        // With no spans the length is zero, so any positive requirement then produces a deadline.
        val hrs8 = intervals.maxByOrNull { it.toRDuration() }?.toRDuration() ?: RInterval(0L, 0L).toRDuration()

        val break2HoursByTomorrow: RDateTime = if (hrs8 < deferHours) {
            // No status-type check applies here; the deadline is computed for any current status
            // and raised to that status's start if later.
            maxOf((nextDayStart - deferHours), lastDutyStatus.eventTime)
        } else {
            RDateTime.MAX_DATE_TIME
        }

        // The clock and its events carry deferHours as the limit; violation and warning appear
        // only when the deadline comes before the current status ends.
        if (break2HoursByTomorrow != RDateTime.MAX_DATE_TIME && break2HoursByTomorrow < nextDayStart) {
            val clockDuration = RDuration(instant, break2HoursByTomorrow)
            val violation = RDriverViolation(ruleType, deferHours, break2HoursByTomorrow).takeIf {
                break2HoursByTomorrow < lastDutyStatus.endTimestamp
            }
            val warning = RDriverWarning(ruleType, deferHours, break2HoursByTomorrow).takeIf {
                break2HoursByTomorrow < lastDutyStatus.endTimestamp
            }
            return RClock(
                ruleType, instant, deferHours, clockDuration, violation, warning
            )
        } else {
            return RClock(ruleType, instant, RDuration.MAX_DURATION, RDuration.MAX_DURATION)
        }
    } else {
        return RClock(ruleType, instant, RDuration.MAX_DURATION, RDuration.MAX_DURATION)
    }
}
