/*
 * Computes the Canadian 16(d) clock, which is active only when the deferral event in effect for
 * the previous day is neither none nor day 2 and the zone is not north. It sums driving over the
 * previous and current day with calcDailyDriveHours and sets a deadline where that two-day sum
 * reaches 26 hours. Alerts come only while driving with the deadline before the next midnight;
 * every other path returns an unlimited clock.
 */
package com.solnonia.hosrules.rules.canada

import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.extensions.isCanOffDutyDeferDay2
import com.solnonia.hosrules.extensions.isCanOffDutyDeferNone
import com.solnonia.hosrules.extensions.isDriving
import com.solnonia.hosrules.model.RClock
import com.solnonia.hosrules.model.RDriverViolation
import com.solnonia.hosrules.model.RDriverWarning
import com.solnonia.hosrules.model.RDrivingRuleType
import com.solnonia.hosrules.model.isCanNorth
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.hours

/**
 * Off-duty time deferral (16d).
 */
fun RHosAlg.can16PartdDailyOffDutyDeferralHours(instant: RDateTime): RClock {
    val type = RDrivingRuleType.CAN16_D_DAILY_OFF_DUTY_DEFERRAL_HOURS
    // day1 is the calendar day containing instant and day0 the day before; together they form the
    // two-day window the 26-hour limit covers.
    val day1StartDatetime = toStartOfDayDateTime(instant)
    val day0StartDatetime = day1StartDatetime.minusDays(1)
    // last off-duty deferral event as of the previous day
    val can14dSecondDay = getCanLastOffDutyDeferEvent(day0StartDatetime.toRLocalDate())?.toRDriverHistory()

    // Each of these cases returns unlimited remaining time while still reporting the 26-hour
    // limit.
    if (can14dSecondDay == null || can14dSecondDay.eventType.isCanOffDutyDeferNone || can14dSecondDay.eventType.isCanOffDutyDeferDay2 || operatingZone.isCanNorth) {
        return RClock(
            rule = type,
            localEventDate = instant,
            remainingTime = RDuration.MAX_DURATION,
            limit = 26.hours
        )
    }

    // can16d
    val day2StartDatetime = day1StartDatetime.plusDays(1)
    val totalDrivingHoursTwoDays =
        calcDailyDriveHours(day0StartDatetime.toRLocalDate()) + calcDailyDriveHours(instant)

    // Example: at 10:00 with 13h driven yesterday and 12h today, 26h - 25h leaves 1h, so the
    // moment is 11:00.
    val warningMoment = (instant + 26.hours) - totalDrivingHoursTwoDays

    val (_, ds) = findDutyStatus(instant)
    // A moment at or past the next midnight, or any status other than driving, falls to the
    // unlimited clock below.
    val rClock = if (warningMoment < day2StartDatetime && ds.eventType.isDriving) {
        // alerts only apply when the moment falls before the end of the current duty status
        val warning =
            RDriverWarning(type, 26.hours, warningMoment).takeIf { warningMoment < ds.endTimestamp }
        val violation =
            RDriverViolation(type, 26.hours, warningMoment).takeIf { warningMoment < ds.endTimestamp }

        RClock(
            rule = type,
            localEventDate = instant,
            remainingTime = RDuration(instant, warningMoment),
            limit = 26.hours,
            potentialViolation = violation,
            potentialWarning = warning,
            isPaused = false
        )
    } else {
        RClock(
            rule = type,
            localEventDate = instant,
            remainingTime = RDuration.MAX_DURATION,
            limit = 26.hours
        )
    }
    return rClock
}
