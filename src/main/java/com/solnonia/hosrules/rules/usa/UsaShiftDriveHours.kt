/*
 * Computes the clock for driving time allowed within the current shift, using the USA rule type
 * for USA cycles and the Mexican type otherwise. The shift drive limit is taken from RDriveLimits
 * and handed this algorithm, and the drive part of getShiftDriveDutyElapsed is subtracted from it.
 * Only a driving status can produce a warning or violation, and both share one projected
 * timestamp.
 */
package com.solnonia.hosrules.rules.usa

import com.solnonia.hosrules.algorithm.RHosAlg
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
import com.solnonia.hosrules.model.isUSA
import com.solnonia.hosrules.time.RDateTime

internal fun RHosAlg.usaShiftDriveHours(instant: RDateTime): RClock {
    val type = if (cycle.isUSA) RDrivingRuleType.SHIFT_DRIVE_HOURS else RDrivingRuleType.MEX_SHIFT_DRIVE_HOURS

    val (_, currentStatus) = findDutyStatus(instant)
    val driveLimit = RDriveLimits.getDriveLimits(cargo, cycle)

    // The limit depends on this algorithm's own state, not just cargo and cycle, since
    // getShiftDriveLimit receives the receiver.
    val shiftLimit = driveLimit.getShiftDriveLimit(this)

    // Only driving time counts here, not the on-duty part of the elapsed shift.
    val remaining = shiftLimit - getShiftDriveDutyElapsed(instant).drive

    // When the limit is reached, never earlier than the start of the current status. For example,
    // 2h remaining at 09:00 gives 11:00.
    val timestamp = maxOf(currentStatus.eventTime, instant + remaining)

    // The timestamp above is computed even when this exempt return is taken; it goes unused on
    // this path.
    if (isExemptFromDrivingRules()) {
        return RClock(type, instant, shiftLimit, remaining, isExempt = true)
    }

    return when {
        // Every non-driving status, including on-duty work, gives an exempt clock with the
        // computed remaining.
        currentStatus.eventType.isOffDutyType || currentStatus.eventType.isSleeper || currentStatus.eventType.isWaitingAtSite ||
            currentStatus.eventType.isOnDutyType
        -> {
            RClock(type, instant, shiftLimit, remaining, isExempt = true)
        }

        // A warning and a violation are both created only if the limit is reached before the
        // current driving status ends.
        currentStatus.eventType.isDriving -> {
            // Create warning
            val warning = RDriverWarning(type, shiftLimit, timestamp).takeIf { timestamp < currentStatus.endTimestamp }

            // Create violation
            val violation = RDriverViolation(type, shiftLimit, timestamp).takeIf { timestamp < currentStatus.endTimestamp }

            // Both may be null together when the limit falls after this status ends.
            RClock(type, instant, shiftLimit, remaining, dViolation = violation, dWarning = warning, isExempt = false)
        }

        else -> throw RuntimeException("Not reached")
    }
}
