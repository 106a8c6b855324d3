/*
 * Computes the Canadian day-2 off-duty deferral clock, a 20-hour limit that tightens only when a
 * day-2 deferral is recorded for the current date in the southern zone. It adds off-duty hours
 * over the previous and current day to an npc8 total from the instant to the next day's start.
 * From that sum it finds the latest time before the next day's start by which the driver must
 * stop. A deadline at or after that boundary, or a current off-duty or sleeper status, leaves the
 * remaining time unlimited.
 */
package com.solnonia.hosrules.rules.canada

import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.algorithm.RHosAlgCan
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
 * Daily Off-Duty Deferral Hours for day 2, (Part B).
 */
fun RHosAlg.can16PartbDailyOffDutyDeferralHours(instant: RDateTime): RClock {
    val ruleType = RDrivingRuleType.CAN16_B_DAILY_OFF_DUTY_DEFERRAL_HOURS
    val dayStart = toStartOfDayDateTime(instant)

    // A day-1 marker disables this clock, just as Part A ignores day-2 markers.
    val lastOffDutyDefer = getCanLastOffDutyDeferEvent(dayStart.toRLocalDate())?.toRDriverHistory()
    val clockDuration = 20.hours

    if (lastOffDutyDefer == null ||
        lastOffDutyDefer.eventType.isCanOffDutyDeferNone || lastOffDutyDefer.eventType.isCanOffDutyDeferDay1
    ) {
        // No day 2 deferral in effect
        return RClock(ruleType, instant, clockDuration, RDuration.MAX_DURATION)
    } else if (operatingZone.isCanSouth && lastOffDutyDefer.eventType.isCanOffDutyDeferDay2) {
        val dayBefore = dayStart.minusDays(1)
        val nextDayStart = dayStart.plusDays(1)
        val deferralHoursInDay =
            allOffDutyTypeIntervals.map { it.intv.overlap(RInterval(dayStart, nextDayStart)) }.filterNotNull()
        var intervals = deferralHoursInDay.toMutableList()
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

        // The cast requires an RHosAlgCan receiver; the npc8 total covers only the span from the
        // instant to the next day's start.
        val npc8sum = (this as RHosAlgCan).npc8sum(RInterval(instant, nextDayStart))
        // Off-duty hours are measured across two calendar days, from the start of the previous day
        // to the start of the next.
        val offToNow = calcCanDailyOffDutyHours(dayBefore, nextDayStart)

        // Waiting at site is not in this test, so that status gets a computed deadline like
        // on-duty or driving.
        val break20HoursByTomorrow: RDateTime =
            if (lastDutyStatus.eventType.isOffDutyType || lastDutyStatus.eventType.isSleeper) {
                RDateTime.MAX_DATE_TIME
            } else {
                // Example: offToNow 14 h plus npc8sum 8 h is 22 h, so the deadline is the next day
                // start plus 2 h. With 12 h and nothing else, the result is the next day start minus
                // 8 h, which is raised to the start of the current status.
                if ((offToNow + npc8sum) > 20.hours) {
                    // A sum over 20 h puts this result after nextDayStart, so the check below
                    // reports unlimited time.
                    maxOf((nextDayStart + offToNow + npc8sum) - 20.hours, lastDutyStatus.eventTime)
                } else {
                    // A sum of exactly 20 h gives nextDayStart itself, which the strict comparison
                    // below also treats as unlimited.
                    maxOf((nextDayStart - 20.hours + offToNow), lastDutyStatus.eventTime)
                }
            }
        // Only a deadline strictly before the next day's start yields a countdown from the
        // instant; violation and warning are set only if the deadline comes before the current
        // status ends.
        if (break20HoursByTomorrow != RDateTime.MAX_DATE_TIME && break20HoursByTomorrow < nextDayStart) {
            val clockDuration = RDuration(instant, break20HoursByTomorrow)
            val violation = RDriverViolation(ruleType, 20.hours, break20HoursByTomorrow).takeIf {
                break20HoursByTomorrow < lastDutyStatus.endTimestamp
            }
            val warning = RDriverWarning(ruleType, 20.hours, break20HoursByTomorrow).takeIf {
                break20HoursByTomorrow < lastDutyStatus.endTimestamp
            }
            return RClock(
                ruleType, instant, 20.hours, clockDuration, violation, warning
            )
        } else {
            return RClock(ruleType, instant, 20.hours, RDuration.MAX_DURATION)
        }
    } else {
        return RClock(ruleType, instant, 20.hours, RDuration.MAX_DURATION)
    }
}
