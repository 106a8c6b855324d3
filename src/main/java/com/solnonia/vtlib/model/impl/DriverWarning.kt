/*
 * Wraps a rules-engine RDriverWarning together with its creation time, a warning interval and a
 * message. It copies the rule type, limit and timestamp out of the wrapped warning. Warnings sort
 * by timestamp, then rule type name, then interval. Equality and hashing use timestamp, rule type,
 * interval and message.
 */
package com.solnonia.vtlib.model.impl

import com.solnonia.hosrules.model.RDriverWarning
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.hosrules.time.KotlinxDuration
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration

class DriverWarning(
    val dw: RDriverWarning,
    timeWarningCreated: KotlinxDateTime,
    warnInterval: KotlinxDuration,
    val warnMessage: String
) : Comparable<DriverWarning> {
    private val timeWarningCreated: RDateTime = timeWarningCreated

    val warnInterval: RDuration = warnInterval

    val drivingRuleType = dw.drivingRuleType
    val limit = dw.limit

    val timestamp: RDateTime = dw.timestamp

    /**
     * Computed once at construction, from the current time to timestamp. It does not change as
     * time passes.
     */
    private val left: RDuration = KotlinxDuration(RDateTime.now(), timestamp)

    /**
     * Ties on timestamp fall through to the rule type's name and then to warnInterval. warnMessage
     * plays no part, so two warnings that differ only in message compare as 0.
     */
    override fun compareTo(other: DriverWarning): Int {
        var result = timestamp.compareTo(other.timestamp)
        if (result != 0) {
            return result
        }
        result = drivingRuleType.name.compareTo(other.drivingRuleType.name)
        return if (result != 0) {
            result
        } else {
            warnInterval.compareTo(other.warnInterval)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DriverWarning) return false
        return timestamp == other.timestamp && drivingRuleType == other.drivingRuleType &&
            warnInterval == other.warnInterval && warnMessage == other.warnMessage
    }

    /**
     * Combines the same four properties that equals compares, each step multiplying by 31.
     */
    override fun hashCode(): Int {
        var result = timestamp.hashCode()
        result = (31 * result + drivingRuleType.hashCode()) * 31 + warnInterval.hashCode()
        result = 31 * result + warnMessage.hashCode()
        return result
    }
}
