/*
 * Bundles the result of one elapsed-time pass over a driver's history: totals, first violations,
 * paired and current rest-period candidates, every rest period found, the excluded period kind,
 * and elapsed values per event.
 */
package com.solnonia.hosrules.algorithm

import com.solnonia.hosrules.model.IRDriverHistory
import com.solnonia.hosrules.model.RDriverViolation

data class EventTimes(
    val dde: DriveDutyElapsed,
    val firstViolationOccurrences: List<RDriverViolation>,
    val pairedRestPeriods: List<Pair<CalculationContext.RestPeriodCandidate?, CalculationContext.RestPeriodCandidate>>,
    val currentRestPeriod: CalculationContext.RestPeriodCandidate?,
    val allRestPeriods: List<CalculationContext.RestPeriod>,
    val excludedPeriod: Set<ShortOrLong?>?,
    val ddeMap: Map<IRDriverHistory, DriveDutyElapsed>
)
