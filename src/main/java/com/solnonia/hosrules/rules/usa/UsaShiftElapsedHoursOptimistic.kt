/*
 * Computes the USA shift elapsed-time clock from the optimistic elapsed value of
 * getShiftDriveDutyElapsed. The limit depends on whether split sleeper is in use, and remaining is
 * that limit minus optimistic elapsed time. An exemption from driving rules applies only when the
 * driver is not short haul. Rest statuses can still carry a warning unless the instant belongs to
 * a rest period already taken, on-duty gives at most a warning, and driving gives a violation and
 * a warning together.
 */
package com.solnonia.hosrules.rules.usa

import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.extensions.isDriving
import com.solnonia.hosrules.extensions.isExemptFromDrivingRules
import com.solnonia.hosrules.extensions.isOffDutyType
import com.solnonia.hosrules.extensions.isOnDutyType
import com.solnonia.hosrules.extensions.isShortHaul
import com.solnonia.hosrules.extensions.isSleeper
import com.solnonia.hosrules.extensions.isWaitingAtSite
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.RCargo
import com.solnonia.hosrules.model.RClock
import com.solnonia.hosrules.model.RDriverViolation
import com.solnonia.hosrules.model.RDriverWarning
import com.solnonia.hosrules.model.RDrivingRuleType
import com.solnonia.hosrules.time.RDateTime

internal fun RHosAlg.usaShiftElapsedHoursOptimistic(instant: RDateTime): RClock {
    val type = RDrivingRuleType.SHIFT_ELAPSED_HOURS
    val (_, currentStatus) = findDutyStatus(instant)

    val driverLimits = RDriveLimits.getDriveLimits(cargo, cycle)

    val shiftElapsedDetails = getShiftDriveDutyElapsed(instant)
    // The same elapsed details both choose the limit and supply the elapsed time, so they stay
    // consistent.
    val shiftLimit = driverLimits.getShiftElapsedLimit(this, shiftElapsedDetails.isUsingSplitSleeper)
    val remaining = shiftLimit - shiftElapsedDetails.optimisticElapsed

    if (isExemptFromDrivingRules() && !isShortHaul()) {
        // This exempt clock reports the whole limit as remaining.
        return RClock(type, instant, shiftLimit, shiftLimit, isExempt = true)
    }

    // All cargo measures from instant, never earlier than the start of the current status.
    // For example, an instant of 08:00 with 2h remaining gives 10:00.
    val timestamp = if (cargo == RCargo.PASSENGER) {
        maxOf(currentStatus.eventTime, instant + remaining)
    } else {
        maxOf(currentStatus.eventTime, instant + remaining)
    }

    return when {
        currentStatus.eventType.isOffDutyType || currentStatus.eventType.isSleeper || currentStatus.eventType.isWaitingAtSite -> {
            // True only when the event is not pessimistic and the instant lies in a rest period
            // already taken; if either condition fails, the rest still counts toward the shift.
            val isTimestampPartOfRest = !shiftElapsedDetails.isEventPessimistic && shiftElapsedDetails.isPartOfTakenRestPeriod
            // A warning is kept only if the rest is not part of a taken rest and the limit is
            // reached before this status ends.
            val warning = RDriverWarning(
                type,
                shiftLimit,
                timestamp,
            ).takeIf { !isTimestampPartOfRest && timestamp < currentStatus.endTimestamp }

            // Unlike the other clocks, a rest status is non-exempt here unless it belongs to a
            // taken rest.
            RClock(type, instant, shiftLimit, remaining, dWarning = warning, isExempt = isTimestampPartOfRest)
        }

        currentStatus.eventType.isOnDutyType -> {
            // On-duty work gives a warning only when the limit is reached before the current
            // status ends.
            val warning = RDriverWarning(type, shiftLimit, timestamp).takeIf { timestamp < currentStatus.endTimestamp }
            RClock(type, instant, shiftLimit, remaining, dWarning = warning, isExempt = false)
        }

        // Driving gives both a violation and a warning at the same timestamp, only when it falls
        // before the status ends.
        currentStatus.eventType.isDriving -> RClock(
            type,
            instant,
            shiftLimit,
            remaining,
            dViolation = RDriverViolation(type, shiftLimit, timestamp).takeIf { timestamp < currentStatus.endTimestamp },
            dWarning = RDriverWarning(type, shiftLimit, timestamp).takeIf { timestamp < currentStatus.endTimestamp },
            isExempt = false,
        )

        else -> throw RuntimeException("Not reached")
    }
}
