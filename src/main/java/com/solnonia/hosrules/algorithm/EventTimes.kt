package com.solnonia.hosrules.algorithm

import com.solnonia.hosrules.model.IRDriverHistory
import com.solnonia.hosrules.model.REventType

/**
 * Results of one pass over a history. ddeMap holds elapsed values per event, keyed by the event
 * itself.
 */
data class EventTimes(
    val dde: DriveDutyElapsed,
    val firstViolationOccurrences: List<IndexedValue<IRDriverHistory>>,
    val pairedRestPeriods: List<CalculationContext.RestPeriodCandidate>,
    val currentRestPeriod: CalculationContext.RestPeriodCandidate?,
    val allRestPeriods: List<CalculationContext.RestPeriodCandidate>,
    val excludedPeriod: Set<REventType>?,
    val ddeMap: Map<IRDriverHistory, DriveDutyElapsed>
)
