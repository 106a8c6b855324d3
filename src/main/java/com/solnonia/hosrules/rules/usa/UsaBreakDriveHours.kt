/*
 * Computes the clock for how much driving is left before a 30-minute break is needed. It uses the
 * USA rule type for USA cycles and the Mexican type otherwise. Driving since the last break comes
 * from RHosAlgUsa, so the receiver must be that subclass. Only a driving status can carry a
 * warning or violation; every other listed status gives an exempt clock.
 */
package com.solnonia.hosrules.rules.usa

import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.algorithm.RHosAlgUsa
import com.solnonia.hosrules.extensions.isDriving
import com.solnonia.hosrules.extensions.isExemptFromUsa30MinuteBreak
import com.solnonia.hosrules.extensions.isOffDutyType
import com.solnonia.hosrules.extensions.isOnDutyType
import com.solnonia.hosrules.extensions.isSleeper
import com.solnonia.hosrules.extensions.isWaitingAtSite
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.RClock
import com.solnonia.hosrules.model.RDriverViolation
import com.solnonia.hosrules.model.RDriverWarning
import com.solnonia.hosrules.model.RDrivingRuleType
import com.solnonia.hosrules.model.isUSA
import com.solnonia.hosrules.time.RDateTime

fun RHosAlg.usaBreakDriveHours(instant: RDateTime): RClock {
    val type = if (cycle.isUSA) RDrivingRuleType.BREAK_DRIVE_HOURS else RDrivingRuleType.MEX_BREAK_DRIVE_HOURS

    val dLimit = RDriveLimits.getDriveLimits(cargo, cycle)
    // The cast throws ClassCastException if this RHosAlg is not an RHosAlgUsa.
    val drivingSince30Break = (this as RHosAlgUsa).calcDrivingSinceLast30MinBreak(instant)
    // The limit and the driving count both come from the same cargo and cycle settings, so
    // remaining is in the same units as until30MinBreakLimit.
    val remaining = dLimit.until30MinBreakLimit - drivingSince30Break

    if (isExemptFromUsa30MinuteBreak()) {
        // This exempt clock keeps the computed remaining instead of reporting the full limit.
        return RClock(type, instant, dLimit.until30MinBreakLimit, remaining, isExempt = true)
    }

    val (_, dStatus) = findDutyStatus(instant)
    // Same clamp as the other clocks: instant plus remaining, never before the current status
    // began.
    val warningTimestamp = maxOf(dStatus.eventTime, instant + remaining)

    return when {
        // On-duty work is grouped with rest here, so this clock warns or flags only while driving.
        dStatus.eventType.isOffDutyType || dStatus.eventType.isSleeper || dStatus.eventType.isWaitingAtSite ||
            dStatus.eventType.isOnDutyType
        -> {
            RClock(type, instant, dLimit.until30MinBreakLimit, remaining, isExempt = true)
        }
        dStatus.eventType.isDriving -> {
            RClock(
                type = type,
                timestamp = instant,
                limit = dLimit.until30MinBreakLimit,
                remaining = remaining,
                dViolation = RDriverViolation(type, dLimit.until30MinBreakLimit, warningTimestamp).takeIf {
                    // For example, driving at 10:00 with 1h remaining in a segment that ends at
                    // 12:00 gives a violation and a warning at 11:00; if the segment ends at
                    // 10:30, neither is set.
                    warningTimestamp < dStatus.endTimestamp
                },
                dWarning = RDriverWarning(type, dLimit.until30MinBreakLimit, warningTimestamp).takeIf {
                    warningTimestamp < dStatus.endTimestamp
                },
                isExempt = false
            )
        }
        else -> throw RuntimeException("Not reached")
    }
}
