/*
 * Computes the Canadian cycle 2 clock that limits on-duty hours built up without a 24-hour
 * off-duty period, as an extension on RHosAlg evaluated at one instant. The limit comes from
 * RDriveLimits for the current cargo and cycle, and calcCanHoursOnDutyWithout24OffDutyHours
 * supplies the hours used. A cycle other than cycle 2, 14-day fertilizer, an oil well service
 * permit or a general exemption yields an exempt clock. Otherwise the duty status at the instant
 * decides whether the clock carries nothing, a warning, or both a violation and a warning.
 */
package com.solnonia.hosrules.rules.canada

import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.extensions.isCanOilWellServicePermit
import com.solnonia.hosrules.extensions.isCan14DayFertilizer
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
import com.solnonia.hosrules.model.isCycle2
import com.solnonia.hosrules.time.RDateTime

internal fun RHosAlg.can27PartBCycle2OffDuty24Hours(instant: RDateTime): RClock {
    val type = RDrivingRuleType.CAN27B_CYCLE2_24OFF_DUTY_HOURS

    val canCycle2OnDutyHoursWithout24Off = RDriveLimits.getDriveLimits(cargo, cycle).canCycle2OnDutyHoursWithout24Off
    // Computed before the exemption check, but the exempt return below reports the full limit as
    // remaining rather than this value.
    val remaining = canCycle2OnDutyHoursWithout24Off - calcCanHoursOnDutyWithout24OffDutyHours(instant)

    if (!cycle.isCycle2 || isCan14DayFertilizer() || _exceptions.isCanOilWellServicePermit || isExemptFromDrivingRules()) {
        return RClock(type, instant, canCycle2OnDutyHoursWithout24Off, canCycle2OnDutyHoursWithout24Off, isExempt = true)
    }

    val (_, dStatus) = findDutyStatus(instant)
    // Projected moment the limit runs out, clamped so it is never before the current status began.
    // For example, instant 08:00 with 4h remaining gives 12:00, and if the status began at 13:00
    // the result is 13:00.
    val warningTimestamp = maxOf(instant + remaining, dStatus.eventTime)

    return when {
        // Rest-type statuses give an exempt clock with no warning, though the computed remaining
        // is still reported.
        dStatus.eventType.isOffDutyType || dStatus.eventType.isSleeper || dStatus.eventType.isWaitingAtSite -> {
            RClock(type, instant, canCycle2OnDutyHoursWithout24Off, remaining, isExempt = true)
        }
        // Working on duty without driving can only raise a warning, never a violation.
        dStatus.eventType.isOnDutyType -> {
            RClock(
                type = type,
                timestamp = instant,
                limit = canCycle2OnDutyHoursWithout24Off,
                remaining = remaining,
                dWarning = RDriverWarning(type, canCycle2OnDutyHoursWithout24Off, warningTimestamp).takeIf {
                    // Attached only if the limit runs out before the current status ends. With the
                    // status ending at 14:00, a 12:00 timestamp gives a warning and a 15:00
                    // timestamp gives none.
                    warningTimestamp < dStatus.endTimestamp
                },
                isExempt = false
            )
        }
        // Driving attaches both a violation and a warning at the same timestamp, under the same
        // end-of-status condition.
        dStatus.eventType.isDriving -> {
            RClock(
                type = type,
                timestamp = instant,
                limit = canCycle2OnDutyHoursWithout24Off,
                remaining = remaining,
                dViolation = RDriverViolation(type, canCycle2OnDutyHoursWithout24Off, warningTimestamp).takeIf {
                    warningTimestamp < dStatus.endTimestamp
                },
                dWarning = RDriverWarning(type, canCycle2OnDutyHoursWithout24Off, warningTimestamp).takeIf {
                    warningTimestamp < dStatus.endTimestamp
                },
                isExempt = false
            )
        }
        else -> throw RuntimeException("Not reached")
    }
}
