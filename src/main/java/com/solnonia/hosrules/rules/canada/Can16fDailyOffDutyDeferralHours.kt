/*
 * Computes the Canadian 16(f) clock for the second day of an off-duty deferral in the south zone.
 * It clips each off-duty interval to the current calendar day, treats a current off-duty, sleeper
 * or waiting status as lasting to midnight, and totals the pieces of at least 30 minutes. The
 * total is compared with the deferred time plus 8 hours; a surplus under the 2-hour limit gives a
 * deadline with alerts if it falls before midnight, and every other case returns an unlimited
 * clock.
 */
package com.solnonia.hosrules.rules.canada

import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.extensions.isCanOffDutyDeferDay1
import com.solnonia.hosrules.extensions.isCanOffDutyDeferDay2
import com.solnonia.hosrules.extensions.isCanOffDutyDeferNone
import com.solnonia.hosrules.extensions.isOffDutyType
import com.solnonia.hosrules.extensions.isSleeper
import com.solnonia.hosrules.extensions.isWaitingAtSite
import com.solnonia.hosrules.model.RClock
import com.solnonia.hosrules.model.RDriverViolation
import com.solnonia.hosrules.model.RDriverWarning
import com.solnonia.hosrules.model.RDrivingRuleType
import com.solnonia.hosrules.model.isCanSouth
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RInterval
import com.solnonia.hosrules.time.hours
import com.solnonia.hosrules.time.minutes

/**
 * Off-duty time deferral (16f).
 */
fun RHosAlg.can16PartfDailyOffDutyDeferralHours(instant: RDateTime): RClock {
    val type = RDrivingRuleType.CAN16_F_DAILY_OFF_DUTY_DEFERRAL_HOURS
    val startOfDayDateTime = toStartOfDayDateTime(instant)

    val can14dSecondDay = getCanLastOffDutyDeferEvent(startOfDayDateTime.toRLocalDate())?.toRDriverHistory()
    val limit = 2.hours
    if (can14dSecondDay == null || can14dSecondDay.eventType.isCanOffDutyDeferNone || can14dSecondDay.eventType.isCanOffDutyDeferDay1) {
        // no deferral in progress, or only its first day
        return RClock(type, instant, limit, RDuration.MAX_DURATION)
    }

    // applies only in Canada South on the second day of the deferral
    if (operatingZone.isCanSouth && can14dSecondDay.eventType.isCanOffDutyDeferDay2) {
        val instant2StartOfDay = startOfDayDateTime.plusDays(1)
        // Amount of off-duty time recorded as deferred on the deferral event itself.
        val deferredOffDutyTime = can14dSecondDay.canOffDutyTimeDeferred

        val willDeferTimeRange = RInterval(startOfDayDateTime, instant2StartOfDay)
        // Intervals whose overlap with today is null are dropped by mapNotNull; the rest keep only
        // their part inside today.
        var offDutyIntervals = allOffDutyTypeIntervals
            .mapNotNull { it.intv.overlap(willDeferTimeRange) }
            .toMutableList()
        val reqDeferralRHours = 8.hours

        val (_, ds) = findDutyStatus(instant)

        // a current off-duty status is treated as lasting until the end of the day
        if (ds.eventType.isOffDutyType || ds.eventType.isSleeper || ds.eventType.isWaitingAtSite) {
            val lastOffduty = offDutyIntervals.lastOrNull()
            // An earlier piece ending exactly where the current status starts is one continuous
            // stretch, so it is widened to midnight instead of adding a second piece; kept apart,
            // two short pieces could each fall under 30 minutes and be filtered out.
            if (lastOffduty != null && lastOffduty.end == ds.eventTime) {
                // dropLast(1) drops the interval that is replaced by its extension to the end of the day
                val tailIntervals = offDutyIntervals.dropLast(1).toMutableList()
                tailIntervals.add(RInterval(lastOffduty.start, instant2StartOfDay))
                offDutyIntervals = tailIntervals
            } else {
                // Otherwise the current status forms its own piece from its start time to
                // midnight.
                offDutyIntervals.add(RInterval(ds.eventTime, instant2StartOfDay))
            }
        }

        // Pieces under 30 minutes are left out; e.g. pieces of 20m, 2h and 8h30m sum to 10h30m.
        val reqNonResting30MinuteOffDutyTime = offDutyIntervals
            .map(RInterval::toRDuration)
            .filter { it >= 30.minutes }
            .fold<RDuration, RDuration>(RDuration.ZERO) { acc, d -> acc.plus(d) }

        // Surplus over deferred time plus 8 hours: with 10h30m counted and 2h deferred it is 30m,
        // and it goes negative when less was taken.
        val remainingNeededDeferralTime =
            reqNonResting30MinuteOffDutyTime - (deferredOffDutyTime + reqDeferralRHours)
        // A surplus under 2h gives midnight plus surplus minus deferred time, no earlier than the
        // current status start: 00:00 + 30m - 2h is 22:30 today. A surplus of 2h or more means no
        // deadline.
        val warningMoment = if (remainingNeededDeferralTime < limit) {
            maxOf(
                instant2StartOfDay + remainingNeededDeferralTime - deferredOffDutyTime,
                ds.eventTime
            )
        } else RDateTime.MAX_DATE_TIME


        // A moment at or after midnight gives no alert and falls to the unlimited clock.
        if (warningMoment != RDateTime.MAX_DATE_TIME && warningMoment < instant2StartOfDay) {
            // alerts only apply when the moment falls before the end of the current duty status
            val warning =
                RDriverWarning(type, limit, warningMoment).takeIf { warningMoment < ds.endTimestamp }
            val violation =
                RDriverViolation(type, limit, warningMoment).takeIf { warningMoment < ds.endTimestamp }

            return RClock(
                rule = type,
                localEventDate = instant,
                limit = limit,
                remainingTime = RDuration(instant, warningMoment),
                potentialViolation = violation,
                potentialWarning = warning
            )
        }
    }
    // Reached outside the south zone, for a deferral type other than day 2, or when no deadline
    // falls before midnight.
    return RClock(type, instant, limit, RDuration.MAX_DURATION)
}
