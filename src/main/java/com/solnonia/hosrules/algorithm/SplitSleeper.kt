package com.solnonia.hosrules.algorithm

internal operator fun ShortOrLong.not() =
    when (this) {
        ShortOrLong.Long -> ShortOrLong.Short
        ShortOrLong.Short -> ShortOrLong.Long
    }

internal fun CalculationContext.RestPeriodCandidate?.getDriveDutyElapsedAtStart(): RHosAlg.DriveDutyElapsed {
    return this?.driveDutyElapsedAtStart ?: RHosAlg.DriveDutyElapsed()
}

/**
 * Null on an empty list. True only when the last element's index is exactly index - 1.
 */
internal fun List<IndexedValue<*>>.indexAbuts(index: Int) = lastOrNull()?.let { it.index == index - 1 }
