/*
 * Evaluates the daily on-duty rule for Canada South, subtracting the hours from
 * calcCanDailyDutyHours from a daily duty limit looked up for the instant. Drivers outside Canada
 * South or exempt pass, as do off-duty, sleeper and waiting statuses. On-duty statuses can only
 * warn, while driving can both warn and raise a violation. Either is attached only if the
 * projected limit point lies before both the next midnight and the end of the current status
 * entry.
 */
package com.solnonia.hosrules.rules.canada

import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.algorithm.RHosAlgCan
import com.solnonia.hosrules.extensions.isDriving
import com.solnonia.hosrules.extensions.isExemptFromDrivingRules
import com.solnonia.hosrules.extensions.isOffDutyType
import com.solnonia.hosrules.extensions.isOnDutyType
import com.solnonia.hosrules.extensions.isSleeper
import com.solnonia.hosrules.extensions.isWaitingAtSite
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.RClock
import com.solnonia.hosrules.model.RDriverViolation
import com.solnonia.hosrules.model.RDriverWarning
import com.solnonia.hosrules.model.RDrivingRuleType
import com.solnonia.hosrules.model.isCanSouth
import com.solnonia.hosrules.time.RDateTime

/**
 * Controls the maximum number of on-duty hours a driver in Canada South may have in a calendar day.
 */
fun RHosAlg.can12Part2DailyDutyHours(instant: RDateTime): RClock {
    val type = RDrivingRuleType.CAN12_2_DAILY_DUTY_HOURS
    val limits = RDriveLimits.getDriveLimits(cargo, cycle)
    val can = this as RHosAlgCan
    val dailyLimit = limits.getCanDailyDutyLimit(instant, can)
    val dailyDutyHours = can.calcCanDailyDutyHours(instant)
    val availDuration = dailyLimit - dailyDutyHours
    // This is the next calendar-day boundary. It is computed before the zone check even though
    // only the on-duty and driving branches use it.
    val dayOfDrive = toStartOfDayDateTime(instant).plusDays(1)

    // If driver is not in Canada south zone, they cannot violate this rule.
    if (!operatingZone.isCanSouth || isExemptFromDrivingRules()) {
        return RClock(type, instant, dailyLimit, availDuration, passed=true)
    }

    val currentDS = findDutyStatus(instant)
    val currentDsEntry = currentDS.second
    val end = maxOf(currentDsEntry.eventTime, instant + availDuration)

    // Off duty, sleeper and waiting time cannot break this rule
    if (currentDsEntry.eventType.isOffDutyType
        || currentDsEntry.eventType.isSleeper
        || currentDsEntry.eventType.isWaitingAtSite) {

        return RClock(type, instant, dailyLimit, availDuration, passed=true)

    } else if (currentDsEntry.eventType.isOnDutyType) {

        // Both conditions must hold. With instant 22:00, 1h available and the current status
        // ending at 22:30, end is 23:00, which is before midnight but after the status end, so no
        // warning is kept.
        val warning = RDriverWarning(type, dailyLimit, end)

        return RClock(
            type,
            instant,
            dailyLimit,
            availDuration,
            warning = if (end < dayOfDrive && end < currentDsEntry.endTimestamp) warning else null,
            passed = false
        )

    } else if (currentDsEntry.eventType.isDriving) {

        val violation = RDriverViolation(type, dailyLimit, end)
        val warning = RDriverWarning(type, dailyLimit, end)

        return RClock(
            type,
            instant,
            dailyLimit,
            availDuration,
            violation = if (end < dayOfDrive && end < currentDsEntry.endTimestamp) violation else null,
            warning = if (end < dayOfDrive && end < currentDsEntry.endTimestamp) warning else null,
            passed = false
        )

    } else throw RuntimeException("Not reached")
}
