/*
 * Works out the remaining shift time for an instant and wraps it in an RClock. It gets the
 * duty-status history entry that findDutyStatus returns for the instant, reads the shift limit for
 * the current cargo and cycle, and subtracts the shift time already used. Whether a warning, a
 * violation or an exemption is attached depends on that entry's event type. Drivers who are exempt
 * from driving rules and not short-haul skip all of this and get a fully exempt clock with the
 * whole limit left.
 */
package com.solnonia.hosrules.rules.usa

import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.extensions.isAlaska
import com.solnonia.hosrules.extensions.isDriving
import com.solnonia.hosrules.extensions.isExemptFromDrivingRules
import com.solnonia.hosrules.extensions.isOffDutyType
import com.solnonia.hosrules.extensions.isOnDutyType
import com.solnonia.hosrules.extensions.isShortHaul
import com.solnonia.hosrules.extensions.isSleeper
import com.solnonia.hosrules.extensions.isWaitingAtSite
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.RClock
import com.solnonia.hosrules.model.RDriverViolation
import com.solnonia.hosrules.model.RDriverWarning
import com.solnonia.hosrules.model.RDrivingRuleType
import com.solnonia.hosrules.model.isProperty
import com.solnonia.hosrules.time.RDateTime

fun RHosAlg.usaShiftElapsedHoursPessimistic(instant: RDateTime): RClock {
    val driverViolationType = RDrivingRuleType.SHIFT_ELAPSED_HOURS_PESSIMISTIC

    val (_, driverHistory) = findDutyStatus(instant)

    val rule = RDriveLimits.getDriveLimits(cargo, cycle)
    val shiftLimit = rule.getShiftElapsedLimit(this, false)

    // subtract the shift time used so far from the limit to get the time remaining in the shift
    val shiftSoFar = calcShiftDriveDutyElapsedHoursPessimistic(instant)
    // Alaska subtracts the optimistic elapsed time and everywhere else subtracts the pessimistic
    // one; for example, a 14 hour limit with 10 hours used leaves 4 hours.
    val remainingShiftTime = shiftLimit.minus(
        if (isAlaska) shiftSoFar.optimisticElapsed else shiftSoFar.pessimisticElapsed
    )

    var result: RClock? = null

    // Short-haul drivers are checked even when otherwise exempt; when this test fails, result
    // stays null and the exempt clock at the end is returned.
    if (isExemptFromDrivingRules.not() || isShortHaul) {
        // what is the earliest that this status could cause a violation
        val earliest = instant + remainingShiftTime

        // only driving can trigger a violation.
        val clockStatusStart = maxOf(driverHistory.eventTime, earliest)

        // clockStatusStart is the later of the event's start and the moment the limit runs out;
        // for example, instant 08:00 with 4 hours left and an event started at 06:00 gives 12:00.
        val eventType = driverHistory.eventType

        // The branches are tested in order, so an event type that matches an earlier group never
        // reaches a later one.
        if (eventType.isOffDutyType || eventType.isSleeper || eventType.isWaitingAtSite) {
            val isEventPessimistic = shiftSoFar.isEventPessimistic
            val isPartOfTakenRestPeriod = shiftSoFar.isPartOfTakenRestPeriod

            // only reset the limit if it is not pessimistic and we have already taken the break
            val isReset = isEventPessimistic.not() && isPartOfTakenRestPeriod

            // A rest event warns only for property cargo, only when the rest has not reset the
            // shift, and only when the limit runs out before the event ends.
            val warn =
                !isReset && clockStatusStart < driverHistory.endTimestamp && cargo.isProperty()

            result = RClock(
                drivingRuleType = driverViolationType,
                timestamp = instant,
                limit = shiftLimit,
                elapsed = remainingShiftTime,
                warning = if (warn) RDriverWarning(driverViolationType, shiftLimit, clockStatusStart) else null,
                exempt = isReset,
            )
        } else if (eventType.isOnDutyType) {
            // Non-driving on-duty time can warn but never carries a violation.
            val isBeforeEnd = clockStatusStart < driverHistory.endTimestamp

            result = RClock(
                drivingRuleType = driverViolationType,
                timestamp = instant,
                limit = shiftLimit,
                elapsed = remainingShiftTime,
                warning = if (isBeforeEnd) RDriverWarning(driverViolationType, shiftLimit, clockStatusStart) else null,
                exempt = false,
            )
        } else if (eventType.isDriving) {
            val isBeforeEnd = clockStatusStart < driverHistory.endTimestamp
            val warning = if (isBeforeEnd) RDriverWarning(driverViolationType, shiftLimit, clockStatusStart) else null
            // Driving is the only case that records a violation, and it uses the same condition as
            // the warning.
            val violation = if (!isBeforeEnd) null else RDriverViolation(driverViolationType, shiftLimit, clockStatusStart)

            result = RClock(
                drivingRuleType = driverViolationType,
                timestamp = instant,
                limit = shiftLimit,
                elapsed = remainingShiftTime,
                violation = violation,
                warning = warning,
                exempt = false
            )
        } else {
            // An event type outside the three handled groups throws instead of producing a clock.
            throw RuntimeException("Not reached")
        }
    }

    // In every branch above, elapsed carries the remaining time, so setting elapsed to the full
    // limit here means none of it counts as used.
    return result ?: RClock(
        drivingRuleType = driverViolationType,
        timestamp = instant,
        limit = shiftLimit,
        elapsed = shiftLimit,
        exempt = true
    )
}
