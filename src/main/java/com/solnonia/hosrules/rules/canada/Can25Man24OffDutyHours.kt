/*
 * Computes the Canadian clock that compares the days counted by
 * calcCanDaysOnDutyWithout24OffDutyHours with a limit of 7 days in the British Columbia cycle and
 * 14 days otherwise. The oil well service permit, the Alberta cycle, the 14-day fertilizer case
 * and the general exemption each return a paused clock. Otherwise the current duty status chooses
 * a paused clock, a warning only, or a warning plus a violation at the moment the remaining time
 * runs out.
 */
package com.solnonia.hosrules.rules.canada

import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.extensions.isCan14DayFertilizer
import com.solnonia.hosrules.extensions.isCanOilWellServicePermit
import com.solnonia.hosrules.extensions.isExemptFromDrivingRules
import com.solnonia.hosrules.extensions.isDriving
import com.solnonia.hosrules.extensions.isOffDutyType
import com.solnonia.hosrules.extensions.isOnDutyType
import com.solnonia.hosrules.extensions.isSleeper
import com.solnonia.hosrules.extensions.isWaitingAtSite
import com.solnonia.hosrules.model.RClock
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.RDriverViolation
import com.solnonia.hosrules.model.RDriverWarning
import com.solnonia.hosrules.model.RDrivingRuleType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.days

fun RHosAlg.can25Man24OffDutyHours(instant: RDateTime): RClock {
    val type = RDrivingRuleType.CAN25_MAN_24OFF_DUTY_HOURS
    val limit = if (cycle == RCycle.BritishColumbia) 7.days else 14.days
    // Example: in the British Columbia cycle with 5 days counted, 7 - 5 leaves 2 days; the value
    // turns negative once the count passes the limit.
    val remainingTime = limit - calcCanDaysOnDutyWithout24OffDutyHours(instant)

    if (_exceptions.isCanOilWellServicePermit || cycle == RCycle.Alberta
        || this.isCan14DayFertilizer || isExemptFromDrivingRules
    ) {
        return RClock(type, instant, limit, remainingTime, isPaused = true)
    }
    val (_, ds) = findDutyStatus(instant)
    // Clamping to the status start keeps a negative remaining time from placing the moment before
    // the current status began.
    val warningMoment = maxOf(instant + remainingTime, ds.eventTime)

    // alerts only apply when the moment falls before the end of the current duty status
    return when {
        ds.eventType.isOffDutyType || ds.eventType.isSleeper || ds.eventType.isWaitingAtSite -> {
            RClock(type, instant, limit, remainingTime, isPaused = true)
        }

        // This branch attaches a warning but never a violation.
        ds.eventType.isOnDutyType -> {
            val warning = RDriverWarning(type, limit, warningMoment)

            RClock(
                rule = type,
                localEventDate = instant,
                limit = limit,
                remainingTime = remainingTime,
                potentialWarning = warning.takeIf { warningMoment < ds.endTimestamp }
            )
        }

        // Unlike the on-duty branch, this one also attaches a violation and marks the clock as
        // running.
        ds.eventType.isDriving -> {
            RClock(
                rule = type,
                localEventDate = instant,
                limit = limit,
                remainingTime = remainingTime,
                potentialViolation = RDriverViolation(type, limit, warningMoment).takeIf { warningMoment < ds.endTimestamp },
                potentialWarning = RDriverWarning(type, limit, warningMoment).takeIf { warningMoment < ds.endTimestamp },
                isPaused = false
            )
        }

        else -> throw RuntimeException("Not reached")
    }
}
