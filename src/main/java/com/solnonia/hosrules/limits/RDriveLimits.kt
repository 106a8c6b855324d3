/*
 * Holds one cycle's hours-of-service limits, set through the nested Builder, and works out the
 * limit that applies in a given case from those values plus the exceptions, cycle, cargo and zone
 * read from an RHosAlg or RHosAlgCan. The companion object fills a shared cache when the class
 * loads, using the tables in RDriveLimitsUsa, RDriveLimitsCan and RDriveLimitsMex. getDriveLimits,
 * or the index operator, then looks a table up by cargo and cycle. Every field is a val assigned
 * once in the constructor, so the getters only read the instance and the algorithm object passed
 * to them. In each getter, the first matching branch wins, so the order of branches sets which
 * exception takes precedence.
 */
package com.solnonia.hosrules.limits

import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.algorithm.RHosAlgCan
import com.solnonia.hosrules.algorithm.SplitSleeperTypeRestriction
import com.solnonia.hosrules.model.CanNorthZone
import com.solnonia.hosrules.model.CanSouthZone
import com.solnonia.hosrules.model.MexZone
import com.solnonia.hosrules.model.RCargo
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.USAZone
import com.solnonia.hosrules.model.isCanNorth
import com.solnonia.hosrules.model.isCanSouth
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.model.isMexico
import com.solnonia.hosrules.model.isPassenger
import com.solnonia.hosrules.model.isProperty
import com.solnonia.hosrules.model.isUSA
import com.solnonia.hosrules.time.KotlinxDays
import com.solnonia.hosrules.time.KotlinxDuration
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.hours

class RDriveLimits {
    val cycle: RCycle
    val cargo: RCargo
    val breakLength: KotlinxDuration
    val cycleDays: KotlinxDays
    val cycleDutyLimit: RDuration
    val cycleResetLimit: RDuration
    val isAbleToDeferOffDuty: Boolean
    val shiftDriveLimit: RDuration
    val shiftElapsedLimit: RDuration
    val shiftResetLimit: RDuration
    val splitSleeperCumulativeLimit: RDuration
    val sleeperPeriodLongHours: RDuration
    val sleeperPeriodShortHours: RDuration
    val sleeperPeriodLongHoursType: SplitSleeperTypeRestriction
    val sleeperPeriodShortHoursType: SplitSleeperTypeRestriction
    val until30MinBreakLimit: RDuration

    // CAN specific
    val canCycle2OnDutyHoursWithout24Off: RDuration
    val canCoreHoursLimits: RDuration
    val canCycleDriveLimit: RDuration
    val canDailyDriveLimit: RDuration
    val canDailyOffDutyLimit: RDuration
    val canDailyDutyLimit: KotlinxDuration
    val canShiftDutyLimit: RDuration

    /**
     * Reads every lateinit Builder field, so build() throws UninitializedPropertyAccessException
     * if any of them was never set; cycle and cargo fall back to US70hr8days and PROPERTY.
     */
    constructor(builder: Builder) {
        cycle = builder.cycle ?: RCycle.US70hr8days
        cargo = builder.cargo ?: RCargo.PROPERTY
        breakLength = builder.breakLength

        cycleDays = builder.cycleDays
        cycleDutyLimit = builder.cycleDutyLimit
        cycleResetLimit = builder.cycleResetLimit
        isAbleToDeferOffDuty = builder.isAbleToDeferOffDutyTime

        shiftDriveLimit = builder.shiftDriveLimit
        shiftElapsedLimit = builder.shiftElapsedLimit
        shiftResetLimit = builder.shiftResetLimit

        // This must come after shiftResetLimit is assigned, because it reads that field; with no
        // explicit value and a 10-hour reset, the cumulative split-sleeper limit is also 10 hours.
        splitSleeperCumulativeLimit = builder._splitSleeperCumulativeLimit ?: shiftResetLimit
        sleeperPeriodLongHours = builder.sleeperPeriodLongHours
        sleeperPeriodShortHours = builder.sleeperPeriodShortHours
        sleeperPeriodLongHoursType = builder.sleeperPeriodLongHoursType
        sleeperPeriodShortHoursType = builder.sleeperPeriodShortHoursType

        until30MinBreakLimit = builder.until30MinBreakLimit
        // Canadian values left unset read as zero, which is what tables that never set them end up
        // with.
        canCycle2OnDutyHoursWithout24Off = builder.canCycle2OnDutyHoursWithout24Off ?: RDuration.ZERO
        canCoreHoursLimits = builder.canCoreHours ?: RDuration.ZERO
        canCycleDriveLimit = builder.canCycleDriveLimit ?: RDuration.ZERO
        canDailyDriveLimit = builder.canDailyDriveLimit ?: RDuration.ZERO
        canDailyOffDutyLimit = builder.canDailyOffDutyLimit ?: RDuration.ZERO
        canDailyDutyLimit = builder.canDailyDutyLimit ?: RDuration.ZERO
        canShiftDutyLimit = builder.canShiftDutyLimit ?: RDuration.ZERO
    }

    fun getCanDailyOffDutyLimit(hosAlg: RHosAlg): RDuration {
        val hasCanSpecialPermit = hosAlg._exceptions.contains(RHosException.CanSpecialPermit)

        val limit = canDailyOffDutyLimit

        // A special permit or adverse conditions take 2 hours off the required off-duty time, for
        // example 10 hours becomes 8.
        return if (hasCanSpecialPermit || hosAlg._exceptions.contains(RHosException.CanAdverseDrivingConditions)) {
            limit - 2.hours
        } else {
            limit
        }
    }

    /**
     * Daily drive limit for the day of [instant]. On the first day of an off-duty deferral the
     * deferred hours may be driven too; on its second day both days together stay within twice the
     * daily limit. A special permit or adverse conditions add 2 hours.
     */
    fun getCanDailyDriveLimit(instant: RDateTime, hosAlg: RHosAlgCan): RDuration {
        // The previous calendar day, counted from the algorithm's start of day for the instant, is
        // used only by the second-day deferral branch.
        val yesterday = hosAlg.toStartOfDayDateTime(instant).minusDays(1).toRLocalDate()
        val limit = when {
            // Example: a 13-hour daily limit with 2 hours deferred today gives 15.
            hosAlg.getCanDeferredToday(instant) > RDuration.ZERO ->
                canDailyDriveLimit + hosAlg.getCanDeferredToday(instant)
            // Example: a 13-hour limit after 15 hours driven yesterday gives min(13, 26 - 15) =
            // 11; after 12 hours it stays 13.
            hosAlg.getLastDeferralForInstant(instant) > RDuration.ZERO ->
                minOf(canDailyDriveLimit, canDailyDriveLimit + canDailyDriveLimit - hosAlg.calcDailyDriveHours(yesterday))
            else -> canDailyDriveLimit
        }
        // The 2 hours are added after the deferral adjustment, so the 11 above becomes 13.
        return if (hosAlg._exceptions.contains(RHosException.CanSpecialPermit) ||
            hosAlg._exceptions.contains(RHosException.CanAdverseDrivingConditions)
        ) {
            limit + 2.hours
        } else {
            limit
        }
    }

    /**
     * Daily on-duty limit for the day of [instant]; the first day of an off-duty deferral may use
     * the deferred hours. A special permit or adverse conditions add 2 hours.
     */
    fun getCanDailyDutyLimit(instant: RDateTime, hosAlg: RHosAlgCan): RDuration {
        // Deferred hours are added with no check; when nothing is deferred they add zero, so 14
        // plus 2 deferred gives 16.
        val limit = canDailyDutyLimit + hosAlg.getCanDeferredToday(instant)
        return if (hosAlg._exceptions.contains(RHosException.CanSpecialPermit) ||
            hosAlg._exceptions.contains(RHosException.CanAdverseDrivingConditions)
        ) {
            limit + 2.hours
        } else {
            limit
        }
    }

    /**
     * Uses the general shiftDriveLimit rather than a Canada-only field, and adds 2 hours for
     * either exception.
     */
    fun getCanShiftDriveLimit(hosAlg: RHosAlg): RDuration {
        val hasCanSpecialPermit = hosAlg._exceptions.contains(RHosException.CanSpecialPermit)

        val limit = shiftDriveLimit

        return if (hasCanSpecialPermit || hosAlg._exceptions.contains(RHosException.CanAdverseDrivingConditions)) {
            limit + 2.hours
        } else {
            limit
        }
    }

    /**
     * A special permit adds 2 hours on any cycle, but adverse conditions only count on a CanSouth
     * cycle.
     */
    fun getCanShiftDutyLimit(hosAlg: RHosAlg): RDuration {
        val hasCanSpecialPermit = hosAlg._exceptions.contains(RHosException.CanSpecialPermit)

        val limit = canShiftDutyLimit

        return if (hasCanSpecialPermit ||
            (hosAlg.cycle.isCanSouth && hosAlg._exceptions.contains(RHosException.CanAdverseDrivingConditions))
        ) {
            limit + 2.hours
        } else {
            limit
        }
    }

    /**
     * Reads the exceptions argument, not an algorithm object. Oil-field work gives a 24-hour reset
     * only on the three listed 70-hour cycles, while a 24-hour restart exception gives it on any
     * USA cycle.
     */
    fun getCycleResetLimit(exceptions: Set<RHosException>): RDuration {
        val hasOilField = exceptions.contains(RHosException.OilFieldOperations)
        val cycle = this.cycle
        return when {
            (hasOilField &&
                    (cycle == RCycle.US70hr8days || cycle == RCycle.Texas70hr7days || cycle == RCycle.NorthDakota70hr7days))
                    || (cycle.isUSA && exceptions.contains(RHosException.TwentyFourHourRestart)) -> 24.hours

            // Checked after the 24-hour cases, so a fertilizer exception on CanSouth yields 36
            // hours unless a 24-hour branch already matched.
            cycle.isCanSouth && exceptions.contains(RHosException.Can14DayFertilizer) -> 36.hours
            else -> cycleResetLimit
        }
    }

    /**
     * Dispatches on the operating zone; Mexico shares the US rules.
     */
    fun getShiftDriveLimit(hosAlg: RHosAlg): RDuration =
        when (hosAlg.operatingZone) {
            CanNorthZone, CanSouthZone -> getCanShiftDriveLimit(hosAlg)
            USAZone, MexZone -> getUsaShiftDriveLimit(hosAlg)
        }

    fun getShiftElapsedLimit(hosAlg: RHosAlg, extendedCanNorth: Boolean): RDuration =
        when (hosAlg.operatingZone) {
            CanNorthZone, CanSouthZone -> {
                val cycle = hosAlg.cycle

                when {
                    // The reduced rest option wins over every other Canadian case, so it gives 14
                    // hours even with adverse conditions or an extended CanNorth shift.
                    hosAlg._exceptions.contains(RHosException.AbReducedRestOption) -> {
                        14.hours
                    }
                    cycle.isCanSouth && hosAlg._exceptions.contains(RHosException.CanAdverseDrivingConditions) -> {
                        shiftElapsedLimit + 2.hours
                    }
                    // 18 hours applies only when the caller passes extendedCanNorth and the cycle
                    // is CanNorth.
                    cycle.isCanNorth && extendedCanNorth -> {
                        18.hours
                    }
                    else -> {
                        shiftElapsedLimit
                    }
                }
            }
            USAZone, MexZone -> getUsaShiftElapsedLimit(hosAlg)
        }

    fun getShiftResetLimit(
        hosAlg: RHosAlg,
        exceptions: Set<RHosException>,
        instant: RDateTime
    ): RDuration {
        val cycle = hosAlg.cycle

        return when {
            // This branch reads the algorithm's exceptions and needs passenger cargo and at least
            // one co-driver; the Alberta branch below reads the exceptions parameter instead.
            cycle.isMexico && hosAlg._exceptions.contains(RHosException.MexPassengerAndTourismServices)
                    && hosAlg.cargo.isPassenger() && hosAlg.coDrivers.isNotEmpty() -> 4.hours

            cycle == RCycle.Alberta -> {
                // Last reset that ended before the instant; a short reset adds the missing off-duty time
                val alertaRecaptureInsertionLimit = hosAlg.shiftResetDataList.findLast {
                    // Picks the last entry in list order whose range ended strictly before the
                    // instant; an entry that ends exactly at the instant is skipped.
                    it.range.end < instant
                }?.let { previousShiftResetData ->
                    if (previousShiftResetData.shiftResetLimit < 8.hours) {
                        // Example: an 8-hour reset limit and 6 hours off duty in the short
                        // previous reset give 2 missing hours, so 10 hours; extra off-duty time
                        // never lowers the limit below shiftResetLimit.
                        val unfulfilledSleeperPeriod = maxOf(RDuration.ZERO, shiftResetLimit - previousShiftResetData.sumOffDuty)
                        shiftResetLimit + unfulfilledSleeperPeriod
                    } else {
                        null
                    }
                }

                when {
                    // A pending recapture limit takes precedence over the reduced rest option's 4
                    // hours.
                    alertaRecaptureInsertionLimit != null -> alertaRecaptureInsertionLimit
                    exceptions.contains(RHosException.AbReducedRestOption) -> 4.hours
                    else -> shiftResetLimit
                }
            }
            else -> shiftResetLimit
        }
    }

    fun getUsaShiftDriveLimit(alg: RHosAlg): RDuration {
        // In a Canadian zone the Canadian adverse-conditions exception counts; elsewhere the US
        // one does. getShiftDriveLimit only routes USA and Mexico zones here.
        val hasAdverseConditions =
            if (alg.operatingZone.isCanada()) alg._exceptions.contains(RHosException.CanAdverseDrivingConditions)
            else alg._exceptions.contains(RHosException.AdverseDrivingConditions)

        val limit = shiftDriveLimit

        return when {
            // Adverse conditions are checked first, so an 11-hour limit becomes 13 even when the
            // Michigan or California exception is also present.
            hasAdverseConditions -> shiftDriveLimit + 2.hours
            alg._exceptions.contains(RHosException.MichiganSeasonalConstruction) -> 12.hours
            alg._exceptions.contains(RHosException.CaliforniaTankDriver) -> 10.hours
            else -> limit
        }
    }

    /**
     * Because && binds tighter than ||, the 16-hour case is property cargo in the USA with the
     * 16-hour window, or Michigan construction, or hi-rail in the USA.
     */
    fun getUsaShiftElapsedLimit(alg: RHosAlg): RDuration =
        if (alg.operatingZone.isUSA() && alg.cargo.isProperty() && alg._exceptions.contains(RHosException.DrivingWindow16Hour) ||
            alg._exceptions.contains(RHosException.MichiganSeasonalConstruction) ||
            (alg.operatingZone.isUSA() && alg._exceptions.contains(RHosException.HiRail))
        ) {
            // The 16-hour cases come first, so they override any short-haul exception that is also
            // present.
            16.hours
        } else if (alg._exceptions.contains(RHosException.ShortHaulNoLog) or
            alg._exceptions.contains(RHosException.ShortHaulReadyMixed) or
            alg._exceptions.contains(RHosException.ShortHaulNoBreak)
        ) {
            14.hours
        } else if (alg._exceptions.contains(RHosException.ShortHaul12HourNoBreak)) {
            14.hours
        } else {
            // Only the US adverse-conditions exception is checked here, not the Canadian one.
            when {
                alg._exceptions.contains(RHosException.AdverseDrivingConditions) -> {
                    shiftElapsedLimit + 2.hours
                }
                else -> shiftElapsedLimit
            }
        }

    /**
     * Setter functions return the builder through apply so that calls can be chained; the lateinit
     * fields must all be set before build().
     */
    class Builder {
        var cycle: RCycle? = null
        var cargo: RCargo? = null

        /**
         * Fixed, with no setter, and written in the same seconds-style form that the hour setters
         * use.
         */
        val breakLength: KotlinxDuration = KotlinxDuration(30L * 60, 0L)
        lateinit var cycleDays: KotlinxDays
        lateinit var cycleDutyLimit: RDuration
        lateinit var cycleResetLimit: RDuration

        lateinit var shiftDriveLimit: RDuration
        lateinit var shiftElapsedLimit: RDuration
        lateinit var shiftResetLimit: RDuration

        var _splitSleeperCumulativeLimit: RDuration? = null
        /**
         * A pass-through to the nullable backing field, which the constructor reads; null means
         * the shift reset limit is used.
         */
        var splitSleeperCumulativeLimit: RDuration?
            get() = _splitSleeperCumulativeLimit
            set(value) {
                _splitSleeperCumulativeLimit = value
            }
        /**
         * Split-sleeper defaults are 2 and 8 hours; the short period may mix sleeper and off-duty
         * time, while the long one is restricted to continuous sleeper.
         */
        var sleeperPeriodShortHours: RDuration = 2.hours
        var sleeperPeriodLongHours: RDuration = 8.hours

        var sleeperPeriodShortHoursType: SplitSleeperTypeRestriction =
            SplitSleeperTypeRestriction.Mixable
        var sleeperPeriodLongHoursType: SplitSleeperTypeRestriction =
            SplitSleeperTypeRestriction.ContinuousSleeper

        /**
         * Stays zero unless a table sets it.
         */
        var until30MinBreakLimit: RDuration = RDuration.ZERO
        var isAbleToDeferOffDutyTime: Boolean = true

        // CAN
        var canCycle2OnDutyHoursWithout24Off: RDuration? = null
        var canCoreHours: RDuration? = null
        var canCycleDriveLimit: RDuration? = null
        var canDailyDriveLimit: RDuration? = null
        var canDailyOffDutyLimit: RDuration? = null
        var canDailyDutyLimit: KotlinxDuration? = null
        var canShiftDutyLimit: RDuration? = null

        fun cargo(newCargo: RCargo) = apply {
            cargo = newCargo
        }

        fun cycle(newCycle: RCycle) = apply {
            cycle = newCycle
        }

        fun cycleDays(days: Int) = apply {
            cycleDays = KotlinxDays(days)
        }

        /**
         * The multiplication is done in Long, so large hour counts do not overflow Int; 70 gives
         * 252000.
         */
        fun cycleDutyLimit(hours: Int) = apply {
            cycleDutyLimit = KotlinxDuration(hours * 60L * 60L, 0L)
        }

        fun cycleResetLimit(hours: Int) = apply {
            cycleResetLimit = KotlinxDuration(hours * 60L * 60L, 0L)
        }

        fun shiftDriveLimit(hours: Int) = apply {
            shiftDriveLimit = KotlinxDuration(hours * 60L * 60L, 0L)
        }

        fun shiftElapsedLimit(hours: Int) = apply {
            shiftElapsedLimit = KotlinxDuration(hours * 60L * 60L, 0L)
        }

        fun shiftResetLimit(hours: Int) = apply {
            shiftResetLimit = KotlinxDuration(hours * 60L * 60L, 0L)
        }

        fun sleeperPeriodLongHours(hours: Int) = apply {
            sleeperPeriodLongHours = KotlinxDuration(hours * 60L * 60L, 0L)
        }

        fun sleeperPeriodShortHours(hours: Int) = apply {
            sleeperPeriodShortHours = KotlinxDuration(hours * 60L * 60L, 0L)
        }

        fun sleeperPeriodShortHoursType(type: SplitSleeperTypeRestriction) = apply {
            sleeperPeriodShortHoursType = type
        }

        fun until30MinBreakLimit(hours: Int) = apply {
            until30MinBreakLimit = KotlinxDuration(hours * 60L * 60L, 0L)
        }

        // CAN specific
        fun canCycle2OnDutyHoursWithout24Off(hours: Int) = apply {
            canCycle2OnDutyHoursWithout24Off = KotlinxDuration(hours * 60L * 60L, 0L)
        }

        /**
         * Takes no argument and always sets 8 hours.
         */
        fun canCoreHours() = apply {
            canCoreHours = KotlinxDuration(8 * 60L * 60L, 0L)
        }

        fun canDailyDriveLimit(hours: Int) = apply {
            canDailyDriveLimit = KotlinxDuration(hours * 60L * 60L, 0L)
        }

        fun canDailyOffDutyLimit(hours: Int) = apply {
            canDailyOffDutyLimit = KotlinxDuration(hours * 60L * 60L, 0L)
        }

        fun canDailyDutyLimit(hours: Int) = apply {
            canDailyDutyLimit = KotlinxDuration(hours * 60L * 60L, 0L)
        }

        fun canShiftDutyLimit(hours: Int) = apply {
            canShiftDutyLimit = KotlinxDuration(hours * 60L * 60L, 0L)
        }

        /**
         * Fails at this point if any lateinit field was never set.
         */
        fun build() = RDriveLimits(this)
    }

    companion object {
        /**
         * Exposed as a plain static field to Java callers; the init block below fills it before
         * any lookup.
         */
        @JvmField
        val cache = HashMap<String, RDriveLimits>()

        init {
            // Keys join cycle name and cargo name with no separator, so a US table has one entry
            // for each cargo type.
            RDriveLimitsUsa.usaWithCargoTypeLimits.forEach { limits ->
                cache[limits.cycle.name + limits.cargo.name] = limits
            }

            // Exception to cargo type cycle group
            RDriveLimitsUsa.usaIntraStateLimits.forEach { limits ->
                cache[limits.cycle.name] = limits
            }

            // Intrastate, Canadian and provincial tables use the cycle name alone as the key; a
            // later table with the same key replaces an earlier one.
            RDriveLimitsCan.canadaLimits.forEach { limits ->
                cache[limits.cycle.name] = limits
            }

            RDriveLimitsCan.canadaProvinceLimits.forEach { limits ->
                cache[limits.cycle.name] = limits
            }

            // Mexican tables use the same joined cycle and cargo key as the US tables.
            RDriveLimitsMex.mexicoLimits.forEach { limits ->
                cache[limits.cycle.name + limits.cargo.name] = limits
            }
        }

        /**
         * The cargo-specific table is tried first, then the table for the cycle alone.
         */
        fun getDriveLimits(cargo: RCargo, cycle: RCycle): RDriveLimits =
            cache[cycle.name + cargo.name] ?: cache[cycle.name]
                ?: throw IllegalArgumentException("No drive limits for ${cycle.name} ${cargo.name}")

        /**
         * Lets callers write RDriveLimits[cargo, cycle], which throws the same
         * IllegalArgumentException when neither key is found.
         */
        operator fun get(cargo: RCargo, cycle: RCycle): RDriveLimits = getDriveLimits(cargo, cycle)
    }
}
