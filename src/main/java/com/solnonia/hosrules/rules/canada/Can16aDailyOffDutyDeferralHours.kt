/*
 * Computes the Canadian day-1 off-duty deferral clock for the day of a given instant. The clock is
 * 8 hours, and its remaining time is unlimited unless a day-1 deferral is recorded for that date
 * in the southern operating zone. The public entry point returns only the clock from the private
 * helper. The helper clips the driver's off-duty intervals to the day, stretches an open
 * off-duty-like status to the next day's start and takes the longest span. With the deferred time
 * and an npc8 sum, it decides among no limit, an immediate violation and a deadline later in the
 * day.
 */
package com.solnonia.hosrules.rules.canada

import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.algorithm.RHosAlgCan
import com.solnonia.hosrules.extensions.isCanOffDutyDeferDay1
import com.solnonia.hosrules.extensions.isCanOffDutyDeferDay2
import com.solnonia.hosrules.extensions.isCanOffDutyDeferNone
import com.solnonia.hosrules.extensions.isDriving
import com.solnonia.hosrules.extensions.isOffDutyType
import com.solnonia.hosrules.extensions.isOnDutyType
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
 * Daily Off-Duty Deferral Hours for day 1, (Part A).
 */
fun RHosAlg.can16PartaDailyOffDutyDeferralHours(instant: RDateTime): RClock =
    can16DailyOffDutyDeferralHoursDay1(instant).first

private fun RHosAlg.can16DailyOffDutyDeferralHoursDay1(currentTs: RDateTime): Pair<RClock, IRDriverHistory?> {
    val ruleType = RDrivingRuleType.CAN16_A_DAILY_OFF_DUTY_DEFERRAL_HOURS

    val dayStart = toStartOfDayDateTime(currentTs)
    val dayEnd = toEndOfDayDateTime(currentTs)

    // Reads the latest deferral event for the date of dayStart; a missing event, a none marker or
    // a day-2 marker all leave the clock unlimited.
    val lastOffDutyDefer = getCanLastOffDutyDeferEvent(dayStart.toRLocalDate())?.toRDriverHistory()
    val clockDuration = 8.hours

    if (lastOffDutyDefer == null || lastOffDutyDefer.eventType.isCanOffDutyDeferNone ||
        lastOffDutyDefer.eventType.isCanOffDutyDeferDay2
    ) {
        // No day 1 deferral in effect
        return RClock(ruleType, currentTs, clockDuration, RDuration.MAX_DURATION) to null

    } else if (operatingZone.isCanSouth && lastOffDutyDefer.eventType.isCanOffDutyDeferDay1) {
        val nextDayStart = dayStart.plusDays(1)
        // The cast requires the receiver to be an RHosAlgCan at run time; any other RHosAlg throws
        // ClassCastException here.
        val npc8sum = (this as RHosAlgCan).odhnpc8(dayStart, dayEnd)
        val defer = lastOffDutyDefer.canOffDutyTimeDeferred
        // Intervals that do not overlap the day yield null and are dropped, so every kept interval
        // lies within dayStart..dayEnd.
        val deferralHoursInorOverCurrentDay =
            allOffDutyTypeIntervals.map { it.intv.overlap(RInterval(dayStart, dayEnd)) }
                .filterNotNull()
        var intervals = deferralHoursInorOverCurrentDay.toMutableList()

        val lastDutyStatus = findDutyStatus(currentTs).second as IRDriverHistory
        // An open off-duty, sleeper or waiting-at-site status is counted as running to the start of the next day.
        // If the last clipped interval ends exactly where that status begins, the two are merged
        // into one span rather than counted as two shorter ones.
        if (lastDutyStatus.eventType.isOffDutyType || lastDutyStatus.eventType.isSleeper ||
            lastDutyStatus.eventType.isWaitingAtSite
        ) {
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

        // Longest off-duty span; with no spans it is zero, which every check below treats as short
        // of 8 hours.
        val hrs8 = intervals.maxByOrNull { it.toRDuration() }?.toRDuration() ?: RDuration.ZERO

        // Only the on-duty or driving branch assigns a value; the off-duty-like branch returns in
        // both outcomes and any other status type throws.
        val break2HoursByTomorrow: RDateTime =
            if (lastDutyStatus.eventType.isOffDutyType ||
                lastDutyStatus.eventType.isSleeper ||
                lastDutyStatus.eventType.isWaitingAtSite
            ) {
                // Time past 8 hours in the longest span counts toward the 2-hour need. Example: a
                // 9 h span with 1 h deferred and no npc8 time gives 1 + 1 = 2 h, so no break; an
                // 8.5 h span with the same deferral gives 1.5 h and a violation.
                val hrsOver8 = maxOf(hrs8 - 8.hours, RDuration.ZERO)
                if (hrs8 >= 8.hours && npc8sum + defer + hrsOver8 >= 2.hours) {
                    // no break
                    return RClock(ruleType, currentTs, 8.hours, RDuration.MAX_DURATION) to null
                } else {
                    // Remaining time is zero and the violation is dated at the end of the current
                    // status.
                    return RClock(
                        ruleType, currentTs, 8.hours, RDuration.ZERO,
                        RDriverViolation(ruleType, 8.hours, lastDutyStatus.endTimestamp), null, true
                    ) to null
                }
            } else if (lastDutyStatus.eventType.isOnDutyType || lastDutyStatus.eventType.isDriving) {
                if (hrs8 < 8.hours) {
                    // Latest start for an 8-hour rest that ends by the next day's start, but not
                    // before the current status began. Example: a next day at 00:00 gives 16:00; a
                    // status that started at 17:00 moves it to 17:00.
                    maxOf((nextDayStart - 8.hours), lastDutyStatus.eventTime)
                } else {
                    RDateTime.MAX_DATE_TIME
                }
            } else {
                throw RuntimeException("Not reached")
            }

        // A MAX_DATE_TIME deadline never passes this test, so a day that already has a long enough
        // span reports unlimited time.
        if (break2HoursByTomorrow < nextDayStart) {
            val clockDuration = RDuration(currentTs, break2HoursByTomorrow)
            // The clock counts down to the deadline in any case, but violation and warning are
            // attached only when the deadline falls before the current status ends.
            val violation = RDriverViolation(ruleType, 8.hours, break2HoursByTomorrow).takeIf {
                break2HoursByTomorrow < lastDutyStatus.endTimestamp
            }
            val warning = RDriverWarning(ruleType, 8.hours, break2HoursByTomorrow).takeIf {
                break2HoursByTomorrow < lastDutyStatus.endTimestamp
            }
            return RClock(
                ruleType, currentTs, 8.hours, clockDuration, violation, warning
            ) to null
        } else {
            return RClock(ruleType, currentTs, 8.hours, RDuration.MAX_DURATION) to null
        }

    } else {
        // Any case not caught above, such as a day-1 deferral outside the southern zone, leaves
        // the clock unlimited.
        return RClock(ruleType, currentTs, 8.hours, RDuration.MAX_DURATION) to null
    }
}
