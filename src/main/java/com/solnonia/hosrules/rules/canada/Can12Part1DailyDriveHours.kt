/*
 * Evaluates the daily drive-hours rule for Canada South by subtracting the day's drive hours from
 * a daily limit looked up for the instant. Drivers outside Canada South or exempt from driving
 * rules always pass, and so does every non-driving status. While driving, the clock fails and
 * carries a warning and a violation only when the limit is projected to be reached before the next
 * calendar day starts, whatever the end of the current status.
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
 * Controls the maximum number of hours a Driver in Canada may drive the commercial vehicle in a 
 * calendar day.
 */
fun RHosAlg.can12Part1DailyDriveHours(instant: RDateTime): RClock {
    val type = RDrivingRuleType.CAN12_1_DAILY_DRIVE_HOURS
    val limits = RDriveLimits.getDriveLimits(cargo, cycle)
    // The cast to RHosAlgCan happens here, before the zone check, so every receiver must be an
    // RHosAlgCan.
    val dailyLimit = limits.getCanDailyDriveLimit(instant, this as RHosAlgCan)
    val dailyDrive = calcDailyDriveHours(instant)
    val availDuration = dailyLimit - dailyDrive

    // If driver is not in Canada south zone, they cannot violate this rule.
    if (!operatingZone.isCanSouth || isExemptFromDrivingRules()) {
        return RClock(type, instant, dailyLimit, availDuration, passed=true)
    }

    val currentDS = findDutyStatus(instant)
    val currentDsEntry = currentDS.second
    val end = maxOf(currentDsEntry.eventTime, instant + availDuration)

    // Only driving time counts against this rule
    if (currentDsEntry.eventType.isOffDutyType
        || currentDsEntry.eventType.isSleeper
        || currentDsEntry.eventType.isWaitingAtSite
        || currentDsEntry.eventType.isOnDutyType) {

        return RClock(type, instant, dailyLimit, availDuration, passed=true)

    } else if (currentDsEntry.eventType.isDriving) {

        // This is the start of the following day. With instant 20:00 and 3h available, end is
        // 23:00 and a violation is reported. With 5h available, end falls at 01:00 the next day
        // and none is.
        val dayOfDrive = toStartOfDayDateTime(instant).plusDays(1)
        val violation = RDriverViolation(type, dailyLimit, end)
        val warning = RDriverWarning(type, dailyLimit, end)

        return RClock(
            type,
            instant,
            dailyLimit,
            availDuration,
            violation = if (end < dayOfDrive) violation else null,
            warning = if (end < dayOfDrive) warning else null,
            passed = false
        )

    } else throw RuntimeException("Not reached")
}
