/*
 * Computes when a driver next gains drive time, from a shift reset or a cycle reset, and how much
 * drive time is available then. calculate gets both reset completion times and the cycle duty
 * hours used at them from the algorithm, caps available drive time by the shift drive limit, and
 * prefers a pending shift reset over a pending cycle reset.
 */
package com.solnonia.hosrules.calculations

import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration

object RGainTimeAt {

    /**
     * when, which and howMuch describe the chosen reset; gainTimeHowMuchNextDay is the drive time
     * left at the end of the shift reset's day.
     */
    data class GainTime(
        val `when`: RDateTime,
        val which: Which,
        val howMuch: RDuration,
        private val whenWillShiftResetOccur: RDateTime,
        private val shiftResetAvailableDriveHours: RDuration,
        val gainTimeHowMuchNextDay: RDuration,
        private val whenWillCycleResetOccur: RDateTime,
        private val cycleResetAvailableDriveHours: RDuration
    )

    enum class Which {
        RESET_COMPLETE, SHIFT_RESET, CYCLE_RESET
    }

    internal fun calculate(hosAlg: RHosAlg, instant: RDateTime): GainTime {
        val driveLimits = RDriveLimits.getDriveLimits(hosAlg.cargo, hosAlg.cycle)

        // A zero duration makes this equal to instant, which counts as no pending shift reset
        // below.
        val whenWillShiftResetOccur = instant + hosAlg.calcShiftResetComplete(instant)
        val cycleDutyHoursAtShiftReset = hosAlg.calcCycleDutyHours(whenWillShiftResetOccur)
        // Cycle room left, floored at zero and capped by the shift drive limit; e.g. with a 60 h
        // cycle and 10 h shift limit, 58 h used gives 2 h and 62 h gives 0.
        val availableDriveHoursAfterShiftReset = minOf(
            maxOf(driveLimits.cycleDutyLimit - cycleDutyHoursAtShiftReset, RDuration.ZERO),
            driveLimits.shiftDriveLimit
        )

        val endOfCurrentDay = hosAlg.toEndOfDayDateTime(whenWillShiftResetOccur)
        val instantOrEndOfCurrentDay = maxOf(endOfCurrentDay, instant)
        val cycleDutyHoursAtEndOfDay = hosAlg.calcCycleDutyHours(instantOrEndOfCurrentDay)
        val availableDriveHoursAtEndOfDay = minOf(
            maxOf(driveLimits.cycleDutyLimit - cycleDutyHoursAtEndOfDay, RDuration.ZERO),
            driveLimits.shiftDriveLimit
        )

        val whenWillCycleResetOccur = instant + hosAlg.calcCycleResetComplete(instant)
        // A cycle reset is treated as restoring the full shift drive limit.
        val availableDriveHoursAfterCycleReset = driveLimits.shiftDriveLimit

        // Shift reset wins when still ahead, then cycle reset when ahead, otherwise EPOCH with
        // RESET_COMPLETE and zero.
        val (whenThing, thing, howMuch) =
            if (whenWillShiftResetOccur > instant) {
                Triple(whenWillShiftResetOccur, Which.SHIFT_RESET, availableDriveHoursAfterShiftReset)
            } else {
                if (whenWillCycleResetOccur > instant) {
                    Triple(
                        whenWillCycleResetOccur,
                        Which.CYCLE_RESET,
                        availableDriveHoursAfterCycleReset
                    )
                } else Triple(RDateTime.EPOCH, Which.RESET_COMPLETE, RDuration.ZERO)
            }

        return GainTime(
            whenThing,
            thing,
            howMuch,
            whenWillShiftResetOccur,
            availableDriveHoursAfterShiftReset,
            availableDriveHoursAtEndOfDay,
            whenWillCycleResetOccur,
            availableDriveHoursAfterCycleReset
        )
    }
}

/**
 * Shortcut to RGainTimeAt.calculate for this algorithm.
 */
fun RHosAlg.calcGainTimeAt(instant: RDateTime): RGainTimeAt.GainTime {
    return RGainTimeAt.calculate(this, instant)
}
