/*
 * Stores one hours-of-service calculation for a user and history row: the cargo, cycle, exceptions
 * and zone it used, the violations found, and the break, shift and cycle reset times and counters.
 * Instances come from Builder, whose build attaches clocks after construction, or from
 * RDriverCalc.toDriverCalc, which keeps only violations inside a half-open time span before
 * building. Equality and hashing cover only the calculation content.
 */
package com.solnonia.vtlib.model.impl

import com.google.gson.annotations.SerializedName
import com.solnonia.hosrules.model.RCargo
import com.solnonia.hosrules.model.RClock
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.RDriverCalc
import com.solnonia.hosrules.model.RDriverViolation
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.ROperatingZone
import com.solnonia.hosrules.model.USAZone
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.hosrules.time.RDateTime

/**
 * Gson maps these properties to the JSON keys userId, breakResetTimestamp, cycleResetTimestamp and
 * shiftResetTimestamp.
 */
class DriverCalc(
    @SerializedName("userId")
    val userServerId: Long,
    var driverHistoryId: Long,
    val cargo: RCargo,
    val cycle: RCycle,
    val exceptions: Set<RHosException>,
    val operatingZone: ROperatingZone,
    @SerializedName("breakResetTimestamp")
    val breakResetTs: RDateTime?,
    @SerializedName("cycleResetTimestamp")
    val cycleResetTs: RDateTime?,
    @SerializedName("shiftResetTimestamp")
    val shiftResetTs: RDateTime?,
    val violations: List<RDriverViolation>,
    val cycleResetNo: Int,
    val shiftResetNo: Int
) : Model() {

    /**
     * This is not a constructor parameter, so copy, equals, hashCode and toString all leave it
     * out. It starts empty, and Builder.build fills it in.
     */
    var clocks = emptyList<RClock>()

    /**
     * Only the violations can be replaced, and the other constructor fields pass through
     * unchanged. clocks is not passed, so the copy starts with an empty clocks list.
     */
    fun copy(violations: List<RDriverViolation> = this.violations): DriverCalc = DriverCalc(
        userServerId,
        driverHistoryId,
        cargo,
        cycle,
        exceptions,
        operatingZone,
        breakResetTs,
        cycleResetTs,
        shiftResetTs,
        violations,
        cycleResetNo,
        shiftResetNo
    )

    /**
     * Compares the violations, the three reset timestamps, cargo, cycle, exceptions and zone.
     * userServerId, driverHistoryId, both reset counters and clocks are ignored, so results for
     * different history rows with the same content are equal.
     */
    override fun equals(other: Any?): Boolean {

        return other is DriverCalc
                && (other === this
                || this.violations == other.violations
                && this.breakResetTs == other.breakResetTs
                && this.shiftResetTs == other.shiftResetTs
                && this.cycleResetTs == other.cycleResetTs
                && this.cargo == other.cargo
                && this.cycle == other.cycle
                && this.exceptions == other.exceptions
                && this.operatingZone == other.operatingZone)
    }

    /**
     * Hashes exactly the fields equals compares, with a multiply-by-31 fold and 0 for a null
     * timestamp, so equal objects get equal hashes.
     */
    override fun hashCode(): Int {
        var result = violations.hashCode()
        result = result * 31 + (breakResetTs?.hashCode() ?: 0)
        result = result * 31 + (shiftResetTs?.hashCode() ?: 0)
        result = result * 31 + (cycleResetTs?.hashCode() ?: 0)
        result = result * 31 + cargo.hashCode()
        result = result * 31 + cycle.hashCode()
        result = result * 31 + exceptions.hashCode()
        result = result * 31 + operatingZone.hashCode()
        return result
    }

    /**
     * True when there are no violations and no break, shift or cycle reset. Cargo, cycle,
     * exceptions and zone play no part.
     */
    fun isUninteresting(): Boolean {
        return violations.isEmpty() && breakResetTs == null && shiftResetTs == null && cycleResetTs == null
    }

    /**
     * cargo, cycle, exceptions and operatingZone are internal and can be set directly within the
     * module. The other fields are private and change after construction only through setter
     * methods, which return Unit and so cannot be chained.
     */
    class Builder(
        private var userServerId: Long,
        private var driverHistoryId: Long,
        internal var cargo: RCargo,
        internal var cycle: RCycle,
        internal var exceptions: Set<RHosException>,
        internal var operatingZone: ROperatingZone,
        private var breakResetTs: RDateTime?,
        private var cycleResetTs: RDateTime?,
        private var shiftResetTs: RDateTime?,
        private var clocks: List<RClock> = emptyList(),
        private var violations: List<RDriverViolation> = emptyList(),
        private var cycleResetNo: Int,
        private var shiftResetNo: Int
    ) {

        /**
         * Defaults for a blank calculation: zero ids and counters, PROPERTY cargo on US70hr8days
         * in USAZone, and no exceptions, resets, clocks or violations.
         */
        constructor(cargo: RCargo = RCargo.PROPERTY, cycle: RCycle = RCycle.US70hr8days) : this(
            userServerId = 0,
            driverHistoryId = 0,
            cargo = cargo,
            cycle = cycle,
            exceptions = emptySet(),
            operatingZone = USAZone,
            breakResetTs = null,
            cycleResetTs = null,
            shiftResetTs = null,
            clocks = emptyList(),
            violations = emptyList(),
            cycleResetNo = 0,
            shiftResetNo = 0
        )

        fun userServerId(userServerId: Long) {
            this.userServerId = userServerId
        }

        fun driverHistoryId(driverHistoryId: Long) {
            this.driverHistoryId = driverHistoryId
        }

        /**
         * The reset setters accept only KotlinxDateTime, although the field holds any RDateTime;
         * passing null clears the reset.
         */
        fun breakResetTs(breakResetTs: KotlinxDateTime?) {
            this.breakResetTs = breakResetTs
        }

        fun cycleResetTs(cycleResetTs: KotlinxDateTime?) {
            this.cycleResetTs = cycleResetTs
        }

        fun shiftResetTs(shiftResetTs: KotlinxDateTime?) {
            this.shiftResetTs = shiftResetTs
        }

        fun violations(violations: List<RDriverViolation>) {
            this.violations = violations
        }

        /**
         * DriverCalc has no clocks parameter, so clocks is set on the new object after the
         * constructor runs. Without that step the result would keep an empty list.
         */
        fun build(): DriverCalc {

            val driverCalc = DriverCalc(
                userServerId,
                driverHistoryId,
                cargo,
                cycle,
                exceptions,
                operatingZone,
                breakResetTs,
                cycleResetTs,
                shiftResetTs,
                violations,
                cycleResetNo,
                shiftResetNo
            )

            driverCalc.clocks = clocks

            return driverCalc
        }
    }

    /**
     * Lists every constructor field, including the ids and counters that equals ignores, but not
     * clocks.
     */
    override fun toString(): String {
        return "DriverCalc(userServerId=$userServerId, driverHistoryId=$driverHistoryId, " +
            "cargo=$cargo, cycle=$cycle, exceptions=$exceptions, operatingZone=$operatingZone, " +
            "breakResetTs=$breakResetTs, cycleResetTs=$cycleResetTs, shiftResetTs=$shiftResetTs, violations=$violations, " +
            "cycleResetNo=$cycleResetNo, shiftResetNo=$shiftResetNo)"
    }
}

/**
 * The stored form of one history row's calculation: the violations that fall within the row's
 * span [eventTime, endTimestamp), with the row's user. willPairOffSbPeriods is the driver's
 * sleeper-pairing preference the calculation already ran with; it changes nothing here.
 */
@Suppress("UNUSED_PARAMETER")
fun RDriverCalc.toDriverCalc(
    eventTime: RDateTime,
    endTimestamp: RDateTime,
    userServerId: Long,
    willPairOffSbPeriods: Boolean,
): DriverCalc? = DriverCalc.Builder(
    userServerId = userServerId,
    driverHistoryId = 0,
    cargo = cargo,
    cycle = cycle,
    exceptions = exceptions,
    operatingZone = operatingZone,
    breakResetTs = breakResetTs,
    cycleResetTs = cycleResetTs,
    shiftResetTs = shiftResetTs,
    clocks = clocks,
    violations = violations.filter { it.timestamp >= eventTime && it.timestamp < endTimestamp },
    cycleResetNo = cycleResetNo,
    shiftResetNo = shiftResetNo,
).build()
