package com.solnonia.hosrules.algorithm

import com.solnonia.hosrules.extensions.isOffDutyType
import com.solnonia.hosrules.extensions.isSleeper

import com.solnonia.hosrules.model.IRDriverHistory

enum class SplitSleeperTypeRestriction {
    // Only allows sleeper types, all of the same event type
    ContinuousSleeper,

    // Allows mixed sleeper or off-duty types
    Mixable,

    // Restricts to sleeper or off-duty types, all of the same event type
    Homogeneous,;

    val canMix: Boolean
        get() = this == Mixable

    /**
     * With the default empty list, `all` is true, so only the candidate's own type is checked.
     * Mixable ignores the list entirely.
     */
    fun candidateEventTypeMatches(
        candidate: IRDriverHistory,
        list: List<IndexedValue<IRDriverHistory>> = listOf()
    ): Boolean {
        return when (this) {
            ContinuousSleeper ->
                candidate.eventType.isSleeper &&
                        list.all { it.value.eventType == candidate.eventType }

            Mixable ->
                candidate.eventType.isSleeper ||
                        candidate.eventType.isOffDutyType

            Homogeneous ->
                (candidate.eventType.isSleeper ||
                        candidate.eventType.isOffDutyType) &&
                        list.all { it.value.eventType == candidate.eventType }
        }
    }
}
