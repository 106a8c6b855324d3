package com.solnonia.hosrules.model

import com.solnonia.hosrules.time.KotlinxDuration
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration

/**
 * Driver clock
 *
 * Represents driver status for the specific driving rule
 */
class RClock(
    val drivingRuleType: RDrivingRuleType,      // Driving rule type
    val instant: RDateTime,                     // Timestamp of the driver status
    val limit: RDuration,                       // Driving rule limit
    val left: RDuration,                        // Time left till driving rule end
    val vio: RDriverViolation? = null,          // Driver violation if any
    val warn: RDriverWarning? = null,           // Driver warning if any
    val frozen: Boolean = false,                // Whether the clock is frozen
) {
    /**
     * The rules name the same seven values in several ways: the rule type (rule, type), the instant
     * (timestamp, localEventDate), the time left (remaining, remainingTime, elapsed, and used on the
     * not-applicable clocks that pass MAX_DURATION for both limit and it), the violation and warning
     * (violation/dViolation/potentialViolation, warning/dWarning/potentialWarning) and the frozen flag
     * (isExempt, exempt, isPaused, isRestBreakTaken, passed).
     */
    constructor(
        drivingRuleType: RDrivingRuleType? = null, instant: RDateTime? = null, limit: RDuration,
        left: RDuration? = null, vio: RDriverViolation? = null, warn: RDriverWarning? = null, frozen: Boolean = false,
        rule: RDrivingRuleType? = null, type: RDrivingRuleType? = null, timestamp: RDateTime? = null,
        localEventDate: RDateTime? = null, used: RDuration? = null, elapsed: RDuration? = null,
        remaining: RDuration? = null, remainingTime: RDuration? = null, violation: RDriverViolation? = null,
        dViolation: RDriverViolation? = null, potentialViolation: RDriverViolation? = null,
        warning: RDriverWarning? = null, dWarning: RDriverWarning? = null, potentialWarning: RDriverWarning? = null,
        isExempt: Boolean = false, exempt: Boolean = false, isPaused: Boolean = false,
        isRestBreakTaken: Boolean = false, passed: Boolean = false,
    ) : this(
        drivingRuleType ?: rule ?: type!!, instant ?: timestamp ?: localEventDate!!, limit,
        left ?: remaining ?: remainingTime ?: elapsed ?: used!!,
        vio ?: violation ?: dViolation ?: potentialViolation, warn ?: warning ?: dWarning ?: potentialWarning,
        frozen || isExempt || exempt || isPaused || isRestBreakTaken || passed,
    )

    /**
     * Assumes limit is a KotlinxDuration; any other RDuration throws ClassCastException here at
     * construction. With limit 11h and left 3h, used is 8h; a negative left makes used exceed
     * limit.
     */
    val used: KotlinxDuration = (limit as KotlinxDuration) - left   // Used time
    val vioTs = vio?.timestamp                  // Violation timestamp
    val warnTs = warn?.timestamp                // Warning timestamp

    override fun toString(): String {
        return "RClock(drivingRuleType=$drivingRuleType, instant=$instant, limit=$limit, left=$left, " +
                "vio=$vio, warn=$warn, frozen=$frozen)"
    }

    /**
     * Compares only the constructor values. used, vioTs and warnTs come from them, so they need no
     * separate check.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RClock) return false
        if (drivingRuleType != other.drivingRuleType) return false
        if (instant != other.instant) return false
        if (limit != other.limit) return false
        if (left != other.left) return false
        if (vio != other.vio) return false
        if (warn != other.warn) return false
        return frozen == other.frozen
    }

    /**
     * Hashes the same seven values that equals compares, so equal clocks hash alike.
     */
    override fun hashCode(): Int {
        var result = drivingRuleType.hashCode()
        result = 31 * result + instant.hashCode()
        result = 31 * result + limit.hashCode()
        result = 31 * result + left.hashCode()
        result = 31 * result + (vio?.hashCode() ?: 0)
        result = 31 * result + (warn?.hashCode() ?: 0)
        // Boolean hashed as 1/0
        result = 31 * result + (if (frozen) 1 else 0)
        return result
    }
}
