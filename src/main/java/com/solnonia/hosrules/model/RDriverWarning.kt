/*
 * Records a warning about a driving rule at a timestamp, together with the limit involved.
 * Warnings sort by time and then by rule type name, while equality and hashCode also compare the
 * limit.
 */
package com.solnonia.hosrules.model

import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration

class RDriverWarning(
    val drivingRuleType: RDrivingRuleType,
    val limit: RDuration,
    val timestamp: RDateTime
): Comparable<RDriverWarning> {

    override fun compareTo(other: RDriverWarning): Int {
        val timescompare = timestamp.compareTo(other.timestamp)
        if (timescompare != 0)
            return timescompare

        // Ties on timestamp are broken alphabetically by rule name; limit plays no part, so
        // warnings that differ only in limit compare as 0.
        return drivingRuleType.name.compareTo(other.drivingRuleType.name)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RDriverWarning) return false

        if (drivingRuleType != other.drivingRuleType) return false
        if (limit != other.limit) return false
        if (timestamp != other.timestamp) return false

        return true
    }

    override fun hashCode(): Int {
        var result = drivingRuleType.hashCode()
        result = 31 * result + limit.hashCode()
        result = 31 * result + timestamp.hashCode()
        return result
    }

    override fun toString(): String {
        // The "Future " prefix depends on the clock at the moment toString runs.
        return (if (timestamp > RDateTime.now()) "Future " else "") + "Violation of $drivingRuleType at $timestamp"
    }
}
