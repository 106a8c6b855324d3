/*
 * Derives hours-of-service recap figures from an RHosAlg: on-duty plus driving time over a range,
 * cycle duty hours up to an instant, and the hours left under the cycle duty limit.
 * calcCycleRecapData walks day by day over a window around the instant and keeps a running total
 * that restarts at each cycle reset. The day that falls out of the rolling cycle is dropped from
 * that total, and one RCycleRecapData is recorded per day. Limits come from RDriveLimits for the
 * algorithm's cargo and cycle.
 */
package com.solnonia.hosrules.util

import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.calculations.calcRHosSum
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.RCycleRecapData
import com.solnonia.hosrules.model.RPrecision
import com.solnonia.hosrules.time.KotlinxDuration
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDays
import com.solnonia.hosrules.time.RDuration

object RecapHelper {
    /**
     * Worked time counts only on-duty and driving, summed to the second; off-duty and sleeper time
     * are left out.
     */
    fun getTotalHoursWorkedByRange(hosAlg: RHosAlg, beginTime: RDateTime, endTime: RDateTime): RDuration {
        val sum = hosAlg.algHosList.calcRHosSum(beginTime, endTime, precision = RPrecision.SECOND)
        return sum.onDutyTime + sum.driveTime
    }

    fun getTotalHoursWorkedTilThisInstant(hosAlg: RHosAlg, instant: RDateTime): RDuration {
        return hosAlg.calcCycleDutyHours(instant)
    }

    /**
     * Remaining cycle hours never go below zero, so a 70h limit with 72h worked gives zero.
     */
    fun getTotalHoursAvailableFromInstant(hosAlg: RHosAlg, instant: RDateTime): RDuration {
        val driveLimits = RDriveLimits.getDriveLimits(hosAlg.cargo, hosAlg.cycle)
        val dutyHours = hosAlg.calcCycleDutyHours(instant)
        return (driveLimits.cycleDutyLimit - dutyHours).coerceAtLeast(RDuration.ZERO)
    }

    fun calcCycleRecapData(hosAlg: RHosAlg, instant: RDateTime): List<RCycleRecapData> {
        val result = mutableListOf<RCycleRecapData>()
        val driveLimits = RDriveLimits.getDriveLimits(hosAlg.cargo, hosAlg.cycle)
        val dutyLimit = driveLimits.cycleDutyLimit
        val cycleDays = driveLimits.cycleDays.days

        var currentHoursWorked = RDuration.ZERO
        // The window starts two cycle lengths before the instant's day and ends one cycle length
        // after it. When daysBetween counts whole days, a 7-day cycle spans 21 days and yields
        // entries for indexes 0 through 21.
        val searchDateTime = hosAlg.toStartOfDayDateTime(instant).minusDays(cycleDays * 2)
        val endRange = hosAlg.toStartOfDayDateTime(instant).plusDays(cycleDays)
        val dayCount = RDays.daysBetween(searchDateTime, endRange).days

        // A negative span yields an empty list.
        if (dayCount < 0) return result
        
        // Once any reset has been seen, cycleReset stays true for every later day.
        var cycleReset = false
        for (i in 0..dayCount) {
            var beginCycleTimestamp: RDateTime = searchDateTime.plusDays(i)
            val endCycleTimestamp = beginCycleTimestamp.plusDays(1)
            // A reset found in this day zeroes the running total and moves the day's start to the
            // reset time, so only work after the reset counts.
            val cycleResetTimestamp = hosAlg.checkForCycleReset(beginCycleTimestamp, endCycleTimestamp)
            
            if (cycleResetTimestamp != null) {
                cycleReset = true
                currentHoursWorked = RDuration.ZERO
                beginCycleTimestamp = cycleResetTimestamp
            }

            // Both ends are clamped to the instant, so days after it add zero.
            val dutyHoursWorkedToday = getTotalHoursWorkedByRange(
                hosAlg,
                minOf(beginCycleTimestamp, instant),
                minOf(endCycleTimestamp, instant)
            )

            currentHoursWorked += dutyHoursWorkedToday
            var hoursStricken = RDuration.ZERO
            
            // Once more than cycleDays days are counted, the day cycleDays back is struck from the
            // total; with 7 days, index 7 strikes index 0 and index 8 strikes index 1.
            if (i + 1 > cycleDays) {
                val dropIndex = maxOf(i + 1 - (cycleDays + 1), 0)
                val startDrop = beginCycleTimestamp.toRLocalDate().minusDays(cycleDays + 1)

                // A reset within the dropped window leaves nothing to strike
                val resetInWindow = (dropIndex until i).any { index ->
                    cycleResetTimestamp != null ||
                        result[index].cycleResetTimestamp?.let { startDrop < it.toRLocalDate() } == true
                }

                // Without a reset, the dropped day's own hours, which were added to the running
                // total when that day was processed, are subtracted.
                hoursStricken = if (resetInWindow) RDuration.ZERO else result[dropIndex].totalHoursWorked

                currentHoursWorked -= hoursStricken
            }
            
            // Availability is the cycle duty limit minus the running total, floored at zero.
            val hoursAvailable = (dutyLimit - currentHoursWorked).coerceAtLeast(RDuration.ZERO)

            // Inserting at i appends, because the list holds exactly i entries here; later
            // iterations read these entries by index.
            result.add(
                i,
                RCycleRecapData(
                    beginCycleTimestamp,
                    hoursAvailable,
                    dutyHoursWorkedToday as KotlinxDuration,
                    currentHoursWorked,
                    cycleReset,
                    cycleDays,
                    cycleResetTimestamp,
                    hoursStricken
                )
            )

            // At the last index the list is returned from inside the loop.
            if (i == dayCount) {
                return result
            }
        }
        return result
    }
}
