/*
 * Holds one immutable cycle recap: when it begins, hours available today, hours worked in the
 * cycle and on earlier days, whether and when a cycle reset happened, the cycle limit and gain
 * time. equals, hashCode and toString each cover the same eight fields, so two recaps built from
 * the same values compare, hash and print alike.
 */
package com.solnonia.hosrules.model

import com.solnonia.hosrules.time.KotlinxDuration
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration

/**
 * Cycle recap data
 */
class RCycleRecapData(
    val beginTime: RDateTime,                   // Start time
    /**
     * Total hours available today.
     */
    val totalHoursAvailableToday: RDuration,
    /**
     * Duration that driver has spent working within the cycle.
     */
    val totalHoursWorked: KotlinxDuration,
    val hoursWorkedPrevDays: KotlinxDuration,  // Hours worked on previous days
    val isCycleResetOccurred: Boolean,          // Whether a cycle reset occurred
    val cycleLimit: Int,                        // The cycle limit
    val cycleResetTimestamp: RDateTime?,        // Most recent cycle reset if any
    val gainTime: RDuration                     // Gain time

) {
    /**
     * Two recaps are equal only when every one of the eight fields matches; any other type,
     * including null, is unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other is RCycleRecapData) {
            // A single difference in any field, including a null reset timestamp against a
            // non-null one, makes the result false.
            if (beginTime != other.beginTime ||
                totalHoursAvailableToday != other.totalHoursAvailableToday ||
                totalHoursWorked != other.totalHoursWorked ||
                hoursWorkedPrevDays != other.hoursWorkedPrevDays ||
                isCycleResetOccurred != other.isCycleResetOccurred ||
                cycleLimit != other.cycleLimit ||
                cycleResetTimestamp != other.cycleResetTimestamp ||
                gainTime != other.gainTime
            ) return false
            return true
        }
        return false
    }

    /**
     * Combines the same eight fields in the same order with the usual multiply-by-31 step, so
     * equal recaps always hash alike.
     */
    override fun hashCode(): Int {
        var result = beginTime.hashCode()
        result = 31 * result + totalHoursAvailableToday.hashCode()
        result = 31 * result + totalHoursWorked.hashCode()
        result = 31 * result + hoursWorkedPrevDays.hashCode()
        // Boolean hashed as 1/0
        result = 31 * result + (if (isCycleResetOccurred) 1 else 0)
        // The Int limit is added as its own value, and a missing reset timestamp adds 0 on the
        // next step.
        result = 31 * result + cycleLimit
        result = 31 * result + (cycleResetTimestamp?.hashCode() ?: 0)
        result = 31 * result + gainTime.hashCode()
        return result
    }

    /**
     * Lists all eight fields by name, with a null reset timestamp shown as "null".
     */
    override fun toString(): String {
        return "RCycleRecapData(beginTime=$beginTime, totalHoursAvailableToday=$totalHoursAvailableToday, " +
                "totalHoursWorked=$totalHoursWorked, hoursWorkedPrevDays=$hoursWorkedPrevDays, " +
                "isCycleResetOccurred=$isCycleResetOccurred, cycleLimit=$cycleLimit, " +
                "cycleResetTimestamp=$cycleResetTimestamp, gainTime=$gainTime)"
    }

}
