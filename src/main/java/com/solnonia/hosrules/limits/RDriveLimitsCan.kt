/*
 * Builds fixed tables of Canadian hours-of-service limit sets: federal sets for south and north
 * cycles, and a separate table for two provinces. Each entry starts from a fresh builder from
 * builder(), which fills shared split-sleeper defaults. The entry's apply block then overrides or
 * adds cycle-specific values before RDriveLimits is built. Setters run in plain order, so a later
 * assignment replaces an earlier one, such as the builder default.
 */
package com.solnonia.hosrules.limits

import com.solnonia.hosrules.time.hours

import com.solnonia.hosrules.algorithm.SplitSleeperTypeRestriction
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.time.KotlinxDuration

@Suppress("DuplicatedCode")
object RDriveLimitsCan {

    /**
     * Exposed as a plain static field, so Java callers read the array directly without a getter.
     */
    @JvmField
    val canadaLimits = arrayOf(
        RDriveLimits(builder().apply {
            cycle(RCycle.Can70hr7daysSouth)
            canCoreHours()
            canDailyDriveLimit(13)
            canDailyOffDutyLimit(10)
            canDailyDutyLimit(14)
            shiftDriveLimit(13)
            shiftElapsedLimit(16)
            canShiftDutyLimit(14)
            shiftResetLimit(8)
            cycleDutyLimit(70)
            cycleDays(7)
            cycleResetLimit(36)
        }),
        RDriveLimits(builder().apply {
            cycle(RCycle.Can120hr14daysSouth)
            canCoreHours()
            canDailyDriveLimit(13)
            canDailyOffDutyLimit(10)
            canDailyDutyLimit(14)
            shiftDriveLimit(13)
            shiftElapsedLimit(16)
            canShiftDutyLimit(14)
            shiftResetLimit(8)
            cycleDutyLimit(120)
            cycleDays(14)
            cycleResetLimit(72)
            // Only the 14-day sets in this table call this setter; the south set passes 70 and the
            // north set passes 80.
            canCycle2OnDutyHoursWithout24Off(70)
        }),
        RDriveLimits(builder().apply {
            cycle(RCycle.Can80hr7daysNorth)
            canCoreHours()
            // The largest Int stands in for the daily drive and duty limits, and daily off-duty is
            // 0, unlike the south sets' 13, 14 and 10.
            canDailyDriveLimit(Int.MAX_VALUE)
            canDailyOffDutyLimit(0)
            canDailyDutyLimit(Int.MAX_VALUE)
            shiftDriveLimit(15)
            shiftElapsedLimit(20)
            canShiftDutyLimit(18)
            shiftResetLimit(8)
            // Runs after builder() has set 10 hours, so this entry ends with 8 hours.
            _splitSleeperCumulativeLimit = 8.hours
            cycleDutyLimit(80)
            cycleDays(7)
            cycleResetLimit(36)
        }),
        RDriveLimits(builder().apply {
            cycle(RCycle.Can120hr14daysNorth)
            canCoreHours()
            canDailyDriveLimit(Int.MAX_VALUE)
            canDailyOffDutyLimit(0)
            canDailyDutyLimit(Int.MAX_VALUE)
            shiftDriveLimit(15)
            shiftElapsedLimit(20)
            canShiftDutyLimit(18)
            shiftResetLimit(8)
            _splitSleeperCumulativeLimit = 8.hours
            cycleDutyLimit(120)
            cycleDays(14)
            cycleResetLimit(72)
            canCycle2OnDutyHoursWithout24Off(80)
        })
    )

    /**
     * Province sets are kept apart from canadaLimits, so code scanning one array never sees the
     * other.
     */
    @JvmField
    val canadaProvinceLimits = arrayOf(
        RDriveLimits(builder().apply {
            cycle(RCycle.Alberta)
            canCoreHours()
            canDailyDriveLimit(24)
            canDailyOffDutyLimit(10)
            canDailyDutyLimit(24)
            shiftDriveLimit(13)
            shiftElapsedLimit(24)
            canShiftDutyLimit(15)
            shiftResetLimit(8)
            _splitSleeperCumulativeLimit = 8.hours
            cycleDutyLimit(168)
            // Alberta passes 0 here and 3 cycle days, against 36 or 72 and 7 or 14 in the federal
            // sets.
            cycleResetLimit(0)
            cycleDays(3)
            until30MinBreakLimit(6)
        }),
        RDriveLimits(builder().apply {
            cycle(RCycle.BritishColumbia)
            canCoreHours()
            cycleDays(7)
            cycleDutyLimit(80)
            cycleResetLimit(9)
            shiftDriveLimit(13)
            shiftElapsedLimit(15)
            shiftResetLimit(9)
            canDailyDriveLimit(13)
            canDailyOffDutyLimit(0)
            canDailyDutyLimit(15)
            canShiftDutyLimit(15)
            canCycle2OnDutyHoursWithout24Off(24)
            // 65 hours, in seconds
            canCycleDriveLimit = KotlinxDuration(65L * 60 * 60, 0L)
            // No other set here assigns this flag, so they keep the builder's default.
            isAbleToDeferOffDutyTime = false
        })
    )

    @JvmStatic
    fun builder(): RDriveLimits.Builder = RDriveLimits.Builder().apply {
        _splitSleeperCumulativeLimit = 10.hours
        sleeperPeriodLongHours(2)
        sleeperPeriodShortHours(2)
        sleeperPeriodLongHoursType = SplitSleeperTypeRestriction.ContinuousSleeper
        sleeperPeriodShortHoursType = SplitSleeperTypeRestriction.ContinuousSleeper
    }
}
