/*
 * Keeps running totals of drive, on-duty and elapsed time for an hours-of-service calculation,
 * together with flags about the current event and rest period. Instances combine field by field
 * through plus and minus. pessimisticElapsed is computed on each read, so it follows later changes
 * to the mutable optimisticElapsed.
 */
package com.solnonia.hosrules.algorithm

import com.solnonia.hosrules.time.RDuration

/**
 * pessimisticElapsed adds three fields: optimisticElapsed 10h, pessimisticTimeBeforeEvent 1h and
 * excludedTime 2h give 13h.
 */
data class DriveDutyElapsed(
    var drive: RDuration = RDuration.ZERO,
    var duty: RDuration = RDuration.ZERO,
    var optimisticElapsed: RDuration = RDuration.ZERO,
    val pessimisticTimeBeforeEvent: RDuration = RDuration.ZERO,
    val isEventPessimistic: Boolean = false,
    val isPartOfTakenRestPeriod: Boolean = false,
    val isUsingSplitSleeper: Boolean = false,
    val currentEventIsEligible: Boolean? = null,
    val violations: MutableSet<Any> = mutableSetOf(),
    // Rest time taken so far that is left out of optimisticElapsed until its split-sleeper pair
    // is complete; the pessimistic elapsed counts it.
    val excludedTime: RDuration = RDuration.ZERO,
    val restPeriodElapsed: RDuration = RDuration.ZERO,
    val countsRestPeriod: Boolean = false,
    val isPairedRestPeriod: Boolean = false,
) {
    /** Elapsed time as if no unfinished split-sleeper rest had been left out. */
    val pessimisticElapsed: RDuration
        get() = optimisticElapsed + pessimisticTimeBeforeEvent + excludedTime

    operator fun plus(elapsed: DriveDutyElapsed): DriveDutyElapsed {
        // Only the durations and three flags carry over. currentEventIsEligible resets to null,
        // violations becomes a new empty set, and restPeriodElapsed, countsRestPeriod and
        // isPairedRestPeriod go back to their defaults.
        return DriveDutyElapsed(
            drive = drive + elapsed.drive,
            duty = duty + elapsed.duty,
            optimisticElapsed = optimisticElapsed + elapsed.optimisticElapsed,
            pessimisticTimeBeforeEvent = pessimisticTimeBeforeEvent + elapsed.pessimisticTimeBeforeEvent,
            isEventPessimistic = isEventPessimistic || elapsed.isEventPessimistic,
            isPartOfTakenRestPeriod = isPartOfTakenRestPeriod || elapsed.isPartOfTakenRestPeriod,
            isUsingSplitSleeper = isUsingSplitSleeper || elapsed.isUsingSplitSleeper,
            excludedTime = excludedTime + elapsed.excludedTime,
        )
    }

    operator fun minus(elapsed: DriveDutyElapsed): DriveDutyElapsed {
        // Durations subtract, so drive 5h minus 2h gives 3h. Flags are still ORed, so a flag set
        // on either side stays set, and the same fields reset as in plus.
        return DriveDutyElapsed(
            drive = drive - elapsed.drive,
            duty = duty - elapsed.duty,
            optimisticElapsed = optimisticElapsed - elapsed.optimisticElapsed,
            pessimisticTimeBeforeEvent = pessimisticTimeBeforeEvent - elapsed.pessimisticTimeBeforeEvent,
            isEventPessimistic = isEventPessimistic || elapsed.isEventPessimistic,
            isPartOfTakenRestPeriod = isPartOfTakenRestPeriod || elapsed.isPartOfTakenRestPeriod,
            isUsingSplitSleeper = isUsingSplitSleeper || elapsed.isUsingSplitSleeper,
            excludedTime = excludedTime - elapsed.excludedTime,
        )
    }
}
