package com.solnonia.hosrules.limits

import androidx.room.EntityInsertAdapter
import androidx.room.util.StringUtil

import coil.util.DrawableUtils
import coil.util._FileSystems

import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.algorithm.SplitSleeperTypeRestriction
import com.solnonia.hosrules.model.CanNorthZone
import com.solnonia.hosrules.model.CanSouthZone
import com.solnonia.hosrules.model.MexZone
import com.solnonia.hosrules.model.RCargo
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.USAZone
import com.solnonia.hosrules.time.KotlinxDays
import com.solnonia.hosrules.time.KotlinxDuration
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDays
import com.solnonia.hosrules.time.RDuration

import kotlin.jvm.JvmClassMappingKt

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
     * Reads every lateinit field of the builder, so cycleDays, cycleDutyLimit, cycleResetLimit and
     * the three shift limits must be set first or construction throws
     * UninitializedPropertyAccessException.
     */
    constructor(builder: Builder) {
        // Unset cycle and cargo default to US 70-hour/8-day property.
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

        // Must stay after the shiftResetLimit assignment; an unset split-sleeper total falls back
        // to the shift reset limit, and reading it earlier would hit an uninitialised val.
        splitSleeperCumulativeLimit = builder._splitSleeperCumulativeLimit ?: shiftResetLimit
        sleeperPeriodLongHours = builder.sleeperPeriodLongHours
        sleeperPeriodShortHours = builder.sleeperPeriodShortHours
        sleeperPeriodLongHoursType = builder.sleeperPeriodLongHoursType
        sleeperPeriodShortHoursType = builder.sleeperPeriodShortHoursType

        until30MinBreakLimit = builder.until30MinBreakLimit
        // Unset Canadian limits become zero, so non-Canadian rule sets carry zeros here.
        canCycle2OnDutyHoursWithout24Off = builder.canCycle2OnDutyHoursWithout24Off ?: RDays.ZERO
        canCoreHoursLimits = builder.canCoreHours ?: RDays.ZERO
        canCycleDriveLimit = builder.canCycleDriveLimit ?: RDays.ZERO
        canDailyDriveLimit = builder.canDailyDriveLimit ?: RDays.ZERO
        canDailyOffDutyLimit = builder.canDailyOffDutyLimit ?: RDays.ZERO
        canDailyDutyLimit = builder.canDailyDutyLimit ?: RDays.ZERO
        canShiftDutyLimit = builder.canShiftDutyLimit ?: RDays.ZERO
    }

    fun getCanDailyOffDutyLimit(hosAlg: RHosAlg): RDuration {
        val hasCanSpecialPermit = EntityInsertAdapter.isCanSpecialPermit(hosAlg._exceptions)

        val limit = canDailyOffDutyLimit

        // Special permit or adverse conditions shorten required off-duty time, e.g. 10h becomes
        // 8h.
        return if (hasCanSpecialPermit || EntityInsertAdapter.isCanAdverseDrivingConditions(hosAlg._exceptions)) {
            limit - StringUtil.getHours(2)
        } else {
            limit
        }
    }

    fun getCanShiftDriveLimit(hosAlg: RHosAlg): RDuration {
        val hasCanSpecialPermit = EntityInsertAdapter.isCanSpecialPermit(hosAlg._exceptions)

        val limit = shiftDriveLimit

        return if (hasCanSpecialPermit || EntityInsertAdapter.isCanAdverseDrivingConditions(hosAlg._exceptions)) {
            limit + StringUtil.getHours(2)
        } else {
            limit
        }
    }

    fun getCanShiftDutyLimit(hosAlg: RHosAlg): RDuration {
        val hasCanSpecialPermit = EntityInsertAdapter.isCanSpecialPermit(hosAlg._exceptions)

        val limit = canShiftDutyLimit

        // Unlike the drive limit, adverse conditions extend the duty limit only on Canada-south
        // cycles; a special permit extends it anywhere in Canada.
        return if (hasCanSpecialPermit ||
            (DrawableUtils.isCanSouth(hosAlg.cycle) && EntityInsertAdapter.isCanAdverseDrivingConditions(hosAlg._exceptions))
        ) {
            limit + StringUtil.getHours(2)
        } else {
            limit
        }
    }

    /**
     * Branches are checked in order, so an oil-field or 24-hour-restart match wins over
     * Can14DayFertilizer. Oil field applies only to the three listed 70-hour cycles.
     */
    fun getCycleResetLimit(exceptions: Set<RHosException>): RDuration {
        val hasOilField = exceptions.contains(RHosException.OilFieldOperations)
        val cycle = this.cycle
        return when {
            (hasOilField &&
                    (cycle == RCycle.US70hr8days || cycle == RCycle.Texas70hr7days || cycle == RCycle.NorthDakota70hr7days))
                    || (DrawableUtils.isUSA(cycle) && exceptions.contains(RHosException.TwentyFourHourRestart)) -> StringUtil.getHours(24)

            // Fertilizer reset applies only to Canada-south cycles.
            DrawableUtils.isCanSouth(cycle) && exceptions.contains(RHosException.Can14DayFertilizer) -> StringUtil.getHours(36)
            else -> cycleResetLimit
        }
    }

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
                    // Reduced-rest option is checked first and overrides adverse conditions and
                    // the north extension; extendedCanNorth matters only on Canada-north cycles.
                    hosAlg._exceptions.contains(RHosException.AbReducedRestOption) -> {
                        StringUtil.getHours(14)
                    }
                    DrawableUtils.isCanSouth(cycle) && EntityInsertAdapter.isCanAdverseDrivingConditions(hosAlg._exceptions) -> {
                        shiftElapsedLimit + StringUtil.getHours(2)
                    }
                    DrawableUtils.isCanNorth(cycle) && extendedCanNorth -> {
                        StringUtil.getHours(18)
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
            // All four conditions are required, including at least one co-driver; only then does
            // the 4-hour reset apply.
            DrawableUtils.isMexico(cycle) && hosAlg._exceptions.contains(RHosException.MexPassengerAndTourismServices)
                    && _FileSystems.isPassenger(hosAlg.cargo) && hosAlg.coDrivers.isNotEmpty() -> StringUtil.getHours(4)

            // Alberta: the most recent reset ending strictly before instant decides. If its limit
            // was under 8 hours, the shortfall is added on top, e.g. shiftResetLimit 8h with
            // sumOffDuty 5h gives 8h + 3h = 11h. That value outranks AbReducedRestOption, which is
            // read from the exceptions argument, not hosAlg._exceptions.
            cycle == RCycle.Alberta -> {
                // Last reset that ended before the instant; a short reset adds the missing off-duty time
                val alertaRecaptureInsertionLimit = hosAlg.shiftResetDataList.findLast {
                    it.range.end < instant
                }?.let { previousShiftResetData ->
                    if (previousShiftResetData.shiftResetLimit < StringUtil.getHours(8)) {
                        val unfulfilledSleeperPeriod = shiftResetLimit - previousShiftResetData.sumOffDuty
                        shiftResetLimit + unfulfilledSleeperPeriod
                    } else {
                        null
                    }
                }

                when {
                    alertaRecaptureInsertionLimit != null -> alertaRecaptureInsertionLimit
                    exceptions.contains(RHosException.AbReducedRestOption) -> StringUtil.getHours(4)
                    else -> shiftResetLimit
                }
            }
            else -> shiftResetLimit
        }
    }

    fun getUsaShiftDriveLimit(alg: RHosAlg): RDuration {
        // The adverse-conditions exception is picked by zone: the Canadian one in a Canadian zone,
        // the US one otherwise.
        val hasAdverseConditions =
            if (JvmClassMappingKt.isCanada(alg.operatingZone)) alg._exceptions.contains(RHosException.CanAdverseDrivingConditions)
            else alg._exceptions.contains(RHosException.AdverseDrivingConditions)

        val limit = shiftDriveLimit

        // Adverse conditions add to the configured limit and take precedence; the Michigan and
        // California exceptions replace it with fixed values.
        return when {
            hasAdverseConditions -> shiftDriveLimit + StringUtil.getHours(2)
            alg._exceptions.contains(RHosException.MichiganSeasonalConstruction) -> StringUtil.getHours(12)
            alg._exceptions.contains(RHosException.CaliforniaTankDriver) -> StringUtil.getHours(10)
            else -> limit
        }
    }

    /**
     * `&&` binds tighter than `||`, so DrivingWindow16Hour counts only for property cargo in the
     * USA zone. The infix `or` below evaluates all three contains calls. AdverseDrivingConditions
     * extends the base only when no 16- or 14-hour rule matched.
     */
    fun getUsaShiftElapsedLimit(alg: RHosAlg): RDuration =
        if (JvmClassMappingKt.isUSA(alg.operatingZone) && _FileSystems.isProperty(alg.cargo) && alg._exceptions.contains(RHosException.DrivingWindow16Hour) ||
            alg._exceptions.contains(RHosException.MichiganSeasonalConstruction) ||
            (JvmClassMappingKt.isUSA(alg.operatingZone) && alg._exceptions.contains(RHosException.HiRail))
        ) {
            StringUtil.getHours(16)
        } else if (alg._exceptions.contains(RHosException.ShortHaulNoLog) or
            alg._exceptions.contains(RHosException.ShortHaulReadyMixed) or
            alg._exceptions.contains(RHosException.ShortHaulNoBreak)
        ) {
            StringUtil.getHours(14)
        } else if (alg._exceptions.contains(RHosException.ShortHaul12HourNoBreak)) {
            StringUtil.getHours(14)
        } else {
            when {
                alg._exceptions.contains(RHosException.AdverseDrivingConditions) -> {
                    shiftElapsedLimit + StringUtil.getHours(2)
                }
                else -> shiftElapsedLimit
            }
        }

    class Builder {
        var cycle: RCycle? = null
        var cargo: RCargo? = null

        /**
         * Fixed at 1800 in the first argument, the same unit the hour setters produce; there is no
         * setter.
         */
        val breakLength: KotlinxDuration = KotlinxDuration(30L * 60, 0L)
        lateinit var cycleDays: KotlinxDays
        lateinit var cycleDutyLimit: RDuration
        lateinit var cycleResetLimit: RDuration

        lateinit var shiftDriveLimit: RDuration
        lateinit var shiftElapsedLimit: RDuration
        lateinit var shiftResetLimit: RDuration

        var _splitSleeperCumulativeLimit: RDuration? = null
        var sleeperPeriodShortHours: RDuration = StringUtil.getHours(2)
        var sleeperPeriodLongHours: RDuration = StringUtil.getHours(8)

        var sleeperPeriodShortHoursType: SplitSleeperTypeRestriction =
            SplitSleeperTypeRestriction.Mixable
        var sleeperPeriodLongHoursType: SplitSleeperTypeRestriction =
            SplitSleeperTypeRestriction.ContinuousSleeper

        var until30MinBreakLimit: RDuration = RDays.ZERO
        var isAbleToDeferOffDutyTime: Boolean = true

        // CAN
        var canCycle2OnDutyHoursWithout24Off: RDuration? = null
        var canCoreHours: RDuration? = null
        var canCycleDriveLimit: RDuration? = null
        var canDailyDriveLimit: RDuration? = null
        var canDailyOffDutyLimit: RDuration? = null
        var canDailyDutyLimit: KotlinxDuration? = null
        var canShiftDutyLimit: RDuration? = null

        fun cargo(newCargo: RCargo) {
            cargo = newCargo
        }

        fun cycle(newCycle: RCycle) {
            cycle = newCycle
        }

        fun cycleDays(days: Int) {
            cycleDays = KotlinxDays(days)
        }

        fun cycleDutyLimit(hours: Int) {
            // Hours become the first constructor argument as hours × 3600, e.g. 70 gives 252000.
            cycleDutyLimit = KotlinxDuration(hours * 60L * 60L, 0L)
        }

        fun cycleResetLimit(hours: Int) {
            cycleResetLimit = KotlinxDuration(hours * 60L * 60L, 0L)
        }

        fun shiftDriveLimit(hours: Int) {
            shiftDriveLimit = KotlinxDuration(hours * 60L * 60L, 0L)
        }

        fun shiftElapsedLimit(hours: Int) {
            shiftElapsedLimit = KotlinxDuration(hours * 60L * 60L, 0L)
        }

        fun shiftResetLimit(hours: Int) {
            shiftResetLimit = KotlinxDuration(hours * 60L * 60L, 0L)
        }

        fun sleeperPeriodLongHours(hours: Int) {
            sleeperPeriodLongHours = KotlinxDuration(hours * 60L * 60L, 0L)
        }

        fun sleeperPeriodShortHours(hours: Int) {
            sleeperPeriodShortHours = KotlinxDuration(hours * 60L * 60L, 0L)
        }

        fun until30MinBreakLimit(hours: Int) {
            until30MinBreakLimit = KotlinxDuration(hours * 60L * 60L, 0L)
        }

        // CAN specific
        fun canCycle2OnDutyHoursWithout24Off(hours: Int) {
            canCycle2OnDutyHoursWithout24Off = KotlinxDuration(hours * 60L * 60L, 0L)
        }

        /**
         * Takes no argument; always 8 hours, 28800.
         */
        fun canCoreHours() {
            canCoreHours = KotlinxDuration(8 * 60L * 60L, 0L)
        }

        fun canDailyDriveLimit(hours: Int) {
            canDailyDriveLimit = KotlinxDuration(hours * 60L * 60L, 0L)
        }

        fun canDailyOffDutyLimit(hours: Int) {
            canDailyOffDutyLimit = KotlinxDuration(hours * 60L * 60L, 0L)
        }

        fun canDailyDutyLimit(hours: Int) {
            canDailyDutyLimit = KotlinxDuration(hours * 60L * 60L, 0L)
        }

        fun canShiftDutyLimit(hours: Int) {
            canShiftDutyLimit = KotlinxDuration(hours * 60L * 60L, 0L)
        }
    }

    /**
     * Filled once when the companion is first used. US-with-cargo and Mexico entries are keyed by
     * cycle name plus cargo name, the others by cycle name alone; lookups must build the same key.
     * A later put with an equal key replaces the earlier entry, so the order of the loops decides.
     */
    companion object {
        @JvmField
        val cache = HashMap<String, RDriveLimits>()

        init {
            RDriveLimitsUsa.usaWithCargoTypeLimits.forEach { limits ->
                cache[limits.cycle.name + limits.cargo.name] = limits
            }

            // Exception to cargo type cycle group
            RDriveLimitsUsa.usaIntraStateLimits.forEach { limits ->
                cache[limits.cycle.name] = limits
            }

            RDriveLimitsCan.canadaLimits.forEach { limits ->
                cache[limits.cycle.name] = limits
            }

            RDriveLimitsCan.canadaProvinceLimits.forEach { limits ->
                cache[limits.cycle.name] = limits
            }

            RDriveLimitsMex.mexicoLimits.forEach { limits ->
                cache[limits.cycle.name + limits.cargo.name] = limits
            }
        }
    }
}
