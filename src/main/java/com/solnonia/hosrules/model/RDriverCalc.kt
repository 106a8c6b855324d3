/*
 * Captures one calculated driver state: the rules id, cargo, cycle, exceptions and operating zone
 * in effect, the latest break, shift and cycle reset timestamps, one clock per rule and the reset
 * counters. The violations are read off the clocks rather than stored, and the two reset flags
 * follow from whether a timestamp was given. Builder holds mutable copies of the same eleven
 * inputs with defaults and makes the immutable object through build(). Equality and hashing cover
 * the eleven inputs only, not the derived values.
 */
package com.solnonia.hosrules.model

import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.hosrules.time.RDateTime

/**
 * Driver state
 *
 * Holds the driver's applied rules, clocks and resets, along with the violations issued.
 */
class RDriverCalc(
    val driverHistoryRulesId: String,       // Driver history rules id
    val cargo: RCargo,                      // Driver's cargo
    val cycle: RCycle,                      // Driver's cycle
    val exceptions: Set<RHosException>,     // set of rules exceptions
    val operatingZone: ROperatingZone,      // Driver's current operating zone
    breakResetTs: KotlinxDateTime?,
    shiftResetTs: KotlinxDateTime?,
    cycleResetTs: KotlinxDateTime?,
    val clocks: List<RClock>,               // list of RClock objects for each rule
    val cycleResetNo: Int,                  // Current cycle reset number
    val shiftResetNo: Int,
)  {
    /**
     * The reset timestamps come in as KotlinxDateTime constructor parameters and are kept as
     * RDateTime-typed properties; this assignment compiles only because a KotlinxDateTime can be
     * used as an RDateTime.
     */
    val breakResetTs: RDateTime? = breakResetTs
    val shiftResetTs: RDateTime? = shiftResetTs
    val cycleResetTs: RDateTime? = cycleResetTs

    /**
     * Computed once, on first access, and true only when a shift reset timestamp was supplied;
     * since the timestamp is a val, the cached value cannot go stale.
     */
    val isShiftReset: Boolean by lazy { this.shiftResetTs != null }
    /**
     * Like isShiftReset, this is true only when a cycle reset timestamp was supplied.
     */
    val isCycleReset: Boolean by lazy { this.cycleResetTs != null }

    /**
     * Recomputed on every read: clocks without a violation are skipped and the rest are sorted by
     * the violations' natural order, so no clocks give an empty list. Two clocks with equal
     * violations produce two entries.
     */
    val violations: List<RDriverViolation>
        get() = clocks.mapNotNull { it.vio }.sorted()

    override fun toString(): String {
        return "RDriverCalc(driverHistoryRulesId=$driverHistoryRulesId, cargo=$cargo, cycle=$cycle, " +
                "exceptions=$exceptions, operatingZone=$operatingZone, breakResetTs=$breakResetTs, " +
                "shiftResetTs=$shiftResetTs, cycleResetTs=$cycleResetTs, clocks=$clocks, " +
                "cycleResetNo=$cycleResetNo, shiftResetNo=$shiftResetNo)"
    }

    /**
     * Compares all eleven inputs; clocks are compared as an ordered list using RClock equality, so
     * the same clocks in another order make the objects unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RDriverCalc) return false
        if (driverHistoryRulesId != other.driverHistoryRulesId) return false
        if (cargo != other.cargo) return false
        if (cycle != other.cycle) return false
        if (exceptions != other.exceptions) return false
        if (operatingZone != other.operatingZone) return false
        if (breakResetTs != other.breakResetTs) return false
        if (shiftResetTs != other.shiftResetTs) return false
        if (cycleResetTs != other.cycleResetTs) return false
        if (clocks != other.clocks) return false
        if (cycleResetNo != other.cycleResetNo) return false
        return shiftResetNo == other.shiftResetNo
    }

    /**
     * Uses the same fields in the same order as equals, with 0 for each missing reset timestamp.
     */
    override fun hashCode(): Int {
        var result = driverHistoryRulesId.hashCode()
        result = 31 * result + cargo.hashCode()
        result = 31 * result + cycle.hashCode()
        result = 31 * result + exceptions.hashCode()
        result = 31 * result + operatingZone.hashCode()
        result = 31 * result + (breakResetTs?.hashCode() ?: 0)
        result = 31 * result + (shiftResetTs?.hashCode() ?: 0)
        result = 31 * result + (cycleResetTs?.hashCode() ?: 0)
        result = 31 * result + clocks.hashCode()
        result = 31 * result + cycleResetNo
        result = 31 * result + shiftResetNo
        return result
    }

    /**
     * With nothing set, build() gives an empty id, PROPERTY cargo, the US 70 hour / 8 day cycle,
     * no exceptions, USAZone, no resets, no clocks and both counters at 0.
     */
    class Builder(
        var driverHistoryRulesId: String = "",
        var cargo: RCargo = RCargo.PROPERTY,
        var cycle: RCycle = RCycle.US70hr8days,
        var exceptions: Set<RHosException> = emptySet(),
        var operatingZone: ROperatingZone = USAZone,
        var breakResetTs: KotlinxDateTime? = null,
        var shiftResetTs: KotlinxDateTime? = null,
        var cycleResetTs: KotlinxDateTime? = null,
        var clocks: List<RClock> = emptyList(),
        var cycleResetNo: Int = 0,
        var shiftResetNo: Int = 0,
    ) {
        /**
         * Arguments are passed by position and must stay in the constructor's order; each call
         * makes a new RDriverCalc from the builder's current values.
         */
        fun build() = RDriverCalc(driverHistoryRulesId, cargo, cycle, exceptions, operatingZone, breakResetTs,
            shiftResetTs, cycleResetTs, clocks, cycleResetNo, shiftResetNo)

        override fun toString(): String {
            return "Builder(driverHistoryRulesId=$driverHistoryRulesId, cargo=$cargo, cycle=$cycle, " +
                    "exceptions=$exceptions, operatingZone=$operatingZone, breakResetTs=$breakResetTs, " +
                    "shiftResetTs=$shiftResetTs, cycleResetTs=$cycleResetTs, clocks=$clocks, " +
                    "cycleResetNo=$cycleResetNo, shiftResetNo=$shiftResetNo)"
        }

        /**
         * Equal only when all eleven current values match; because the fields are mutable vars,
         * the result can change after either builder is modified.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other is Builder) {
                if (driverHistoryRulesId == other.driverHistoryRulesId && cargo == other.cargo &&
                    cycle == other.cycle && exceptions == other.exceptions &&
                    operatingZone == other.operatingZone &&
                    breakResetTs == other.breakResetTs &&
                    shiftResetTs == other.shiftResetTs &&
                    cycleResetTs == other.cycleResetTs && clocks == other.clocks &&
                    cycleResetNo == other.cycleResetNo && shiftResetNo == other.shiftResetNo
                ) return true
            }
            return false
        }

        /**
         * The hash follows the current field values, so a builder changed after being put in a
         * hash-based set or map is no longer found under its old hash.
         */
        override fun hashCode(): Int {
            var result = driverHistoryRulesId.hashCode()
            result = 31 * result + cargo.hashCode()
            result = 31 * result + cycle.hashCode()
            result = 31 * result + exceptions.hashCode()
            result = 31 * result + operatingZone.hashCode()
            result = 31 * result + (breakResetTs?.hashCode() ?: 0)
            result = 31 * result + (shiftResetTs?.hashCode() ?: 0)
            result = 31 * result + (cycleResetTs?.hashCode() ?: 0)
            result = 31 * result + clocks.hashCode()
            result = 31 * result + cycleResetNo
            result = 31 * result + shiftResetNo
            return result
        }
    }
}
