package com.solnonia.vtlib.util

import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RInterval
import com.solnonia.hosrules.model.RDriverHistory

/** Exception rules that look back over the driver's history. */
class HosExceptionUtil(private val rHosAlg: RHosAlg) {

    /**
     * True when [exception] was in force on any earlier day of the current cycle window (the
     * cycle's days ending today; today itself does not count).
     */
    fun isExceptionAlreadyUsedWithinCycleDays(
        exception: RHosException,
        instant: RDateTime = rHosAlg.currentTime
    ): Boolean {
        val cycleDays = RDriveLimits[rHosAlg.cargo, rHosAlg.cycle].cycleDays.inner
        val todayStart = rHosAlg.toStartOfDayDateTime(instant)
        val windowStart = todayStart.minusDays(cycleDays - 1)
        return rHosAlg.algHosList.any {
            it.eventTime >= windowStart && it.eventTime < todayStart && exception in it.dcBuilder.exceptions
        }
    }

    /** The last history within [interval] with [exception] in force, or null when none is. */
    fun getLastExceptionEventUsage(exception: RHosException, interval: RInterval): RDriverHistory? =
        rHosAlg.algHosList.lastOrNull { interval.contains(it.eventTime) && exception in it.dcBuilder.exceptions }
}
