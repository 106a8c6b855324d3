/*
 * Computes the Canadian oil well service cycle clock, counted in days against a fixed 24-day
 * limit, with calcCanOilFieldServiceOffDutyDays supplying the days used. The permit check works
 * the other way from the other Canadian clocks: without an oil well service permit, a plain clock
 * with no warning or violation is returned. With the permit, the duty status at the instant
 * chooses between an exempt clock, a warning, or a violation plus warning.
 */
package com.solnonia.hosrules.rules.canada

import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.extensions.isCanOilWellServicePermit
import com.solnonia.hosrules.extensions.isDriving
import com.solnonia.hosrules.extensions.isOffDutyType
import com.solnonia.hosrules.extensions.isOnDutyType
import com.solnonia.hosrules.extensions.isSleeper
import com.solnonia.hosrules.extensions.isWaitingAtSite
import com.solnonia.hosrules.model.RClock
import com.solnonia.hosrules.model.RDriverViolation
import com.solnonia.hosrules.model.RDriverWarning
import com.solnonia.hosrules.model.RDrivingRuleType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration

internal fun RHosAlg.can63OilWellCycleDutyHours(instant: RDateTime): RClock {
    val type = RDrivingRuleType.CAN63_OIL_WELL_CYCLE_DUTY_HOURS

    val limit = RDuration.standardDays(24) // 24 days cycle
    // Calculated before the permit check so the early return can also report it.
    val remaining = limit - calcCanOilFieldServiceOffDutyDays(instant)
    if (!_exceptions.isCanOilWellServicePermit) {
        // isExempt is not passed here, so RClock's default value applies.
        return RClock(type, instant, limit, remaining)
    }

    val (_, dStatus) = findDutyStatus(instant)
    // Remaining is measured in days here, so 3 days left at instant gives a timestamp 3 days
    // later, clamped to no earlier than the start of the current status.
    val warningTimestamp = maxOf(instant + remaining, dStatus.eventTime)

    return when {
        dStatus.eventType.isOffDutyType || dStatus.eventType.isSleeper || dStatus.eventType.isWaitingAtSite -> {
            RClock(type, instant, limit, remaining, isExempt = true)
        }
        dStatus.eventType.isOnDutyType -> {
            RClock(type, instant, limit, remaining, dWarning = RDriverWarning(type, limit, warningTimestamp).takeIf {
                // Reported only if the projected timestamp falls before the current on-duty status
                // ends.
                warningTimestamp < dStatus.endTimestamp
            }, isExempt = false)
        }
        // Driving past the projected timestamp within this status gives both a violation and a
        // warning at the same moment.
        dStatus.eventType.isDriving -> {
            RClock(
                type = type,
                timestamp = instant,
                limit = limit,
                remaining = remaining,
                dViolation = RDriverViolation(type, limit, warningTimestamp).takeIf {
                    warningTimestamp < dStatus.endTimestamp
                },
                dWarning = RDriverWarning(type, limit, warningTimestamp).takeIf {
                    warningTimestamp < dStatus.endTimestamp
                },
                isExempt = false
            )
        }
        else -> throw RuntimeException("Not reached")
    }
}
