package com.solnonia.hosrules.limits

import com.solnonia.hosrules.algorithm.SplitSleeperTypeRestriction
import com.solnonia.hosrules.model.RCargo
import com.solnonia.hosrules.model.RCycle

/**
 * Static tables of US drive limits, built once when the object is first used. Each row states its
 * cycle's duty hours and day count, the cycle reset, the shift drive, elapsed and reset limits,
 * and, where set, the 30-minute break and split sleeper hours.
 */
object RDriveLimitsUsa {
    @JvmField
    val usaWithCargoTypeLimits = arrayOf(
        // US 60 in 7
        RDriveLimits.Builder().cycle(RCycle.US60hr7days).cargo(RCargo.PASSENGER).cycleDays(7).cycleDutyLimit(60)
            .cycleResetLimit(24).shiftDriveLimit(10).shiftElapsedLimit(15).shiftResetLimit(8)
            .sleeperPeriodLongHours(2).sleeperPeriodShortHours(2).until30MinBreakLimit(10).build(),

        RDriveLimits.Builder().cycle(RCycle.US60hr7days).cargo(RCargo.PROPERTY).cycleDays(7)
            .cycleDutyLimit(60).cycleResetLimit(34).shiftDriveLimit(11).shiftElapsedLimit(14).shiftResetLimit(10)
            .until30MinBreakLimit(8).sleeperPeriodShortHours(2).sleeperPeriodLongHours(7).build(),

        // US 70 in 8
        RDriveLimits.Builder().cycle(RCycle.US70hr8days).cargo(RCargo.PASSENGER).cycleDutyLimit(70)
            .cycleDays(8).cycleResetLimit(24).shiftDriveLimit(10).shiftElapsedLimit(15).shiftResetLimit(8)
            .sleeperPeriodLongHours(2).sleeperPeriodShortHours(2).until30MinBreakLimit(10).build(),

        RDriveLimits.Builder().cycle(RCycle.US70hr8days).cargo(RCargo.PROPERTY).cycleDays(8).cycleDutyLimit(70)
            .cycleResetLimit(34).shiftDriveLimit(11).shiftElapsedLimit(14).shiftResetLimit(10)
            .until30MinBreakLimit(8).sleeperPeriodShortHours(2).sleeperPeriodLongHours(7).build(),

        // Alaska 70 in 7
        RDriveLimits.Builder().cycle(RCycle.Alaska70hr7days).cargo(RCargo.PASSENGER).cycleDays(7).cycleResetLimit(34)
            .cycleDutyLimit(70).shiftDriveLimit(15).shiftElapsedLimit(20).shiftResetLimit(8)
            .sleeperPeriodLongHours(6).sleeperPeriodShortHours(2).build(),

        RDriveLimits.Builder().cycle(RCycle.Alaska70hr7days).cargo(RCargo.PROPERTY).cycleDays(7).cycleResetLimit(34)
            .cycleDutyLimit(70).shiftDriveLimit(15).shiftElapsedLimit(20).shiftResetLimit(10)
            .sleeperPeriodShortHours(2).sleeperPeriodLongHours(7).build(),

        // Alaska 80 in 8
        RDriveLimits.Builder().cycle(RCycle.Alaska80hr8days).cargo(RCargo.PASSENGER).cycleDays(8).cycleDutyLimit(80)
            .cycleResetLimit(34).shiftDriveLimit(15).shiftElapsedLimit(20).shiftResetLimit(8)
            .sleeperPeriodLongHours(6).sleeperPeriodShortHours(2).build(),

        RDriveLimits.Builder().cycle(RCycle.Alaska80hr8days).cargo(RCargo.PROPERTY).cycleDays(8).cycleDutyLimit(80)
            .cycleResetLimit(34).shiftDriveLimit(15).shiftElapsedLimit(20).shiftResetLimit(10)
            .sleeperPeriodShortHours(2).sleeperPeriodLongHours(7).build(),

        // Minnesota 60 in 7
        RDriveLimits.Builder().cycle(RCycle.Minnesota60hr7days).cargo(RCargo.PROPERTY).cycleDays(7).cycleDutyLimit(60)
            .cycleResetLimit(34).shiftDriveLimit(11).shiftElapsedLimit(14).shiftResetLimit(10)
            .until30MinBreakLimit(8).build(),

        RDriveLimits.Builder().cycle(RCycle.Minnesota60hr7days).cargo(RCargo.PASSENGER).cycleDays(7).cycleDutyLimit(60)
            .cycleResetLimit(0).shiftDriveLimit(10).shiftElapsedLimit(15).shiftResetLimit(8).build(),

        // Minnesota 70 in 8
        RDriveLimits.Builder().cycle(RCycle.Minnesota70hr8days).cargo(RCargo.PROPERTY).cycleDays(8).cycleDutyLimit(70)
            .cycleResetLimit(34).shiftDriveLimit(11).shiftElapsedLimit(14).shiftResetLimit(10)
            .until30MinBreakLimit(8).build(),

        RDriveLimits.Builder().cycle(RCycle.Minnesota70hr8days).cargo(RCargo.PASSENGER).cycleDays(8).cycleDutyLimit(70)
            .cycleResetLimit(0).shiftDriveLimit(10).shiftElapsedLimit(15).shiftResetLimit(8).build(),

        // New York 60 in 7
        RDriveLimits.Builder().cycle(RCycle.NewYork60hr7days).cargo(RCargo.PASSENGER).cycleDays(7).cycleDutyLimit(60)
            .cycleResetLimit(34).shiftDriveLimit(10).shiftElapsedLimit(15).shiftResetLimit(8).build(),

        // New York 70 in 8
        RDriveLimits.Builder().cycle(RCycle.NewYork70hr8days).cargo(RCargo.PASSENGER).cycleDays(8).cycleDutyLimit(70)
            .cycleResetLimit(34).shiftDriveLimit(10).shiftElapsedLimit(15).shiftResetLimit(8).build(),
    )


    /**
     * Intrastate limits, one row per state cycle. None of these rows calls cargo(), so each row
     * keeps whatever cargo value the Builder defaults to. Minnesota rows exist only in
     * usaWithCargoTypeLimits. New York has a passenger row there and a row here with no cargo set,
     * and the two sets of numbers differ (drive 10 vs 11, elapsed 15 vs 14). A change to either
     * state's limits may therefore need edits in both arrays. Each row's cycleDutyLimit and
     * cycleDays repeat the two numbers in its cycle name, so "Texas 70 in 7" is cycleDutyLimit(70)
     * with cycleDays(7). Keep the two in step when adding or editing a row. Only the Alabama and
     * Texas rows set sleeperPeriodShortHoursType, to ContinuousSleeper; every other row leaves it
     * at the Builder default. Texas is the one row here that pairs shiftDriveLimit(12) with
     * shiftElapsedLimit(15) rather than 16. Check the rest of a row before copying it as a
     * template.
     */
    @JvmField
    val usaIntraStateLimits = arrayOf(
        // Alabama 60 in 7
        RDriveLimits.Builder().cycle(RCycle.Alabama60hr7days).cycleDays(7).cycleDutyLimit(60).cycleResetLimit(34)
            .shiftDriveLimit(10).shiftElapsedLimit(15).shiftResetLimit(8).sleeperPeriodLongHours(2)
            .sleeperPeriodShortHours(2).sleeperPeriodShortHoursType(SplitSleeperTypeRestriction.ContinuousSleeper)
            .build(),

        // Alabama 70 in 8
        RDriveLimits.Builder().cycle(RCycle.Alabama70hr8days).cycleDays(8).cycleDutyLimit(70).cycleResetLimit(34)
            .shiftDriveLimit(10).shiftElapsedLimit(15).shiftResetLimit(8).sleeperPeriodLongHours(2)
            .sleeperPeriodShortHours(2).sleeperPeriodShortHoursType(SplitSleeperTypeRestriction.ContinuousSleeper)
            .build(),

        // California 80 in 8
        RDriveLimits.Builder().cycle(RCycle.California80hr8days).cycleDays(8).cycleDutyLimit(80)
            .cycleResetLimit(34).shiftDriveLimit(12).shiftElapsedLimit(16).shiftResetLimit(10).build(),

        // California 112 in 8
        RDriveLimits.Builder().cycle(RCycle.California112hr8days).cycleDays(8).cycleDutyLimit(112)
            .cycleResetLimit(34).shiftDriveLimit(12).shiftElapsedLimit(16).shiftResetLimit(8).build(),

        // Florida 70 in 7
        RDriveLimits.Builder().cycle(RCycle.Florida70hr7days).cycleDays(7).cycleDutyLimit(70)
            .cycleResetLimit(34).shiftDriveLimit(12).shiftElapsedLimit(16).shiftResetLimit(10).build(),

        // Florida 80 in 8
        RDriveLimits.Builder().cycle(RCycle.Florida80hr8days).cycleDays(8).cycleDutyLimit(80)
            .cycleResetLimit(34).shiftDriveLimit(12).shiftElapsedLimit(16).shiftResetLimit(10).build(),

        // Illinois 60 in 7
        RDriveLimits.Builder().cycle(RCycle.Illinois60hr7days).cycleDays(7).cycleDutyLimit(60)
            .cycleResetLimit(34).shiftDriveLimit(11).shiftElapsedLimit(14).shiftResetLimit(10).build(),

        // Illinois 70 in 8
        RDriveLimits.Builder().cycle(RCycle.Illinois70hr8days).cycleDays(8).cycleDutyLimit(70)
            .cycleResetLimit(34).shiftDriveLimit(11).shiftElapsedLimit(14).shiftResetLimit(10).build(),

        // Maryland 70 in 7
        RDriveLimits.Builder().cycle(RCycle.Maryland70hr7days).cycleDays(7).cycleDutyLimit(70)
            .cycleResetLimit(34).shiftDriveLimit(12).shiftElapsedLimit(16).shiftResetLimit(8).build(),

        // Maryland 80 in 8
        RDriveLimits.Builder().cycle(RCycle.Maryland80hr8days).cycleDays(8).cycleDutyLimit(80)
            .cycleResetLimit(34).shiftDriveLimit(12).shiftElapsedLimit(16).shiftResetLimit(8).build(),

        // Massachusetts 60 in 7
        RDriveLimits.Builder().cycle(RCycle.Massachusetts60hr7days).cycleDays(7).cycleDutyLimit(60)
            .cycleResetLimit(34).shiftDriveLimit(11).shiftElapsedLimit(14).shiftResetLimit(10).build(),

        // Massachusetts 70 in 8
        RDriveLimits.Builder().cycle(RCycle.Massachusetts70hr8days).cycleDays(8).cycleDutyLimit(70)
            .cycleResetLimit(34).shiftDriveLimit(11).shiftElapsedLimit(14).shiftResetLimit(10).build(),

        // Michigan 60 in 7
        RDriveLimits.Builder().cycle(RCycle.Michigan60hr7days).cycleDays(7).cycleDutyLimit(60)
            .cycleResetLimit(34).shiftDriveLimit(11).shiftElapsedLimit(14).shiftResetLimit(10)
            .until30MinBreakLimit(8).build(),

        // Michigan 70 in 8
        RDriveLimits.Builder().cycle(RCycle.Michigan70hr8days).cycleDays(8).cycleDutyLimit(70)
            .cycleResetLimit(34).shiftDriveLimit(11).shiftElapsedLimit(14).shiftResetLimit(10)
            .until30MinBreakLimit(8).build(),

        // Minnesota
        // --> see usaWithCargoTypeLimits

        // New Hampshire 60 in 7
        RDriveLimits.Builder().cycle(RCycle.NewHampshire60hr7days).cycleDays(7).cycleDutyLimit(60)
            .cycleResetLimit(34).shiftDriveLimit(11).shiftElapsedLimit(14).shiftResetLimit(10).build(),

        // New Hampshire 70 in 8
        RDriveLimits.Builder().cycle(RCycle.NewHampshire70hr8days).cycleDays(8).cycleDutyLimit(70)
            .cycleResetLimit(34).shiftDriveLimit(11).shiftElapsedLimit(14).shiftResetLimit(10).build(),

        // New York 60 in 7 (passenger limits in usaWithCargoTypeLimits)
        RDriveLimits.Builder().cycle(RCycle.NewYork60hr7days).cycleDays(7).cycleDutyLimit(60)
            .cycleResetLimit(34).shiftDriveLimit(11).shiftElapsedLimit(14).shiftResetLimit(10).build(),

        // New York 70 in 8 (passenger limits in usaWithCargoTypeLimits)
        RDriveLimits.Builder().cycle(RCycle.NewYork70hr8days).cycleDays(8).cycleDutyLimit(70)
            .cycleResetLimit(34).shiftDriveLimit(11).shiftElapsedLimit(14).shiftResetLimit(10).build(),

        // North Carolina 70 in 7
        RDriveLimits.Builder().cycle(RCycle.NorthCarolina70hr7days).cycleDays(7).cycleDutyLimit(70)
            .cycleResetLimit(34).shiftDriveLimit(12).shiftElapsedLimit(16).shiftResetLimit(8).build(),

        // North Carolina 80 in 8
        RDriveLimits.Builder().cycle(RCycle.NorthCarolina80hr8days).cycleDays(8).cycleDutyLimit(80)
            .cycleResetLimit(34).shiftDriveLimit(12).shiftElapsedLimit(16).shiftResetLimit(8).build(),

        // North Dakota 70 in 7
        RDriveLimits.Builder().cycle(RCycle.NorthDakota70hr7days).cycleDays(7).cycleDutyLimit(70)
            .cycleResetLimit(34).shiftDriveLimit(12).shiftElapsedLimit(16).shiftResetLimit(10).build(),

        // Pennsylvania 60 in 7
        RDriveLimits.Builder().cycle(RCycle.Pennsylvania60hr7days).cycleDays(7).cycleDutyLimit(60)
            .cycleResetLimit(34).shiftDriveLimit(11).shiftElapsedLimit(14).shiftResetLimit(10).build(),

        // Pennsylvania 70 in 8
        RDriveLimits.Builder().cycle(RCycle.Pennsylvania70hr8days).cycleDays(8).cycleDutyLimit(70)
            .cycleResetLimit(34).shiftDriveLimit(11).shiftElapsedLimit(14).shiftResetLimit(10).build(),

        // South Carolina 70 in 7
        RDriveLimits.Builder().cycle(RCycle.SouthCarolina70hr7days).cycleDays(7).cycleDutyLimit(70)
            .cycleResetLimit(34).shiftDriveLimit(12).shiftElapsedLimit(16).shiftResetLimit(8).build(),

        // South Carolina 80 in 8
        RDriveLimits.Builder().cycle(RCycle.SouthCarolina80hr8days).cycleDays(8).cycleDutyLimit(80)
            .cycleResetLimit(34).shiftDriveLimit(12).shiftElapsedLimit(16).shiftResetLimit(8).build(),

        // Tennessee 60 in 7
        RDriveLimits.Builder().cycle(RCycle.Tennessee60hr7days).cycleDays(7).cycleDutyLimit(60)
            .cycleResetLimit(34).shiftDriveLimit(11).shiftElapsedLimit(14).shiftResetLimit(10).build(),

        // Tennessee 70 in 8
        RDriveLimits.Builder().cycle(RCycle.Tennessee70hr8days).cycleDays(8).cycleDutyLimit(70)
            .cycleResetLimit(34).shiftDriveLimit(11).shiftElapsedLimit(14).shiftResetLimit(10).build(),

        // Texas 70 in 7
        RDriveLimits.Builder().cycle(RCycle.Texas70hr7days).cycleDays(7).cycleDutyLimit(70)
            .cycleResetLimit(34).shiftDriveLimit(12).shiftElapsedLimit(15).shiftResetLimit(8)
            .sleeperPeriodLongHours(2).sleeperPeriodShortHours(2)
            .sleeperPeriodShortHoursType(SplitSleeperTypeRestriction.ContinuousSleeper).build(),

        // Vermont 60 in 7
        RDriveLimits.Builder().cycle(RCycle.Vermont60hr7days).cycleDays(7).cycleDutyLimit(60)
            .cycleResetLimit(34).shiftDriveLimit(11).shiftElapsedLimit(14).shiftResetLimit(10).build(),

        // Vermont 70 in 8
        RDriveLimits.Builder().cycle(RCycle.Vermont70hr8days).cycleDays(8).cycleDutyLimit(70)
            .cycleResetLimit(34).shiftDriveLimit(11).shiftElapsedLimit(14).shiftResetLimit(10).build(),

        // Virginia 70 in 7
        RDriveLimits.Builder().cycle(RCycle.Virginia70hr7days).cycleDays(7).cycleDutyLimit(70)
            .cycleResetLimit(34).shiftDriveLimit(12).shiftElapsedLimit(16).shiftResetLimit(8).build(),

        // Virginia 80 in 8
        RDriveLimits.Builder().cycle(RCycle.Virginia80hr8days).cycleDays(8).cycleDutyLimit(80)
            .cycleResetLimit(34).shiftDriveLimit(12).shiftElapsedLimit(16).shiftResetLimit(8).build(),

        // Wisconsin 70 in 7
        RDriveLimits.Builder().cycle(RCycle.Wisconsin70hr7days).cycleDays(7).cycleDutyLimit(70)
            .cycleResetLimit(34).shiftDriveLimit(12).shiftElapsedLimit(16).shiftResetLimit(10).build(),

        // Wisconsin 80 in 8
        RDriveLimits.Builder().cycle(RCycle.Wisconsin80hr8days).cycleDays(8).cycleDutyLimit(80)
            .cycleResetLimit(34).shiftDriveLimit(12).shiftElapsedLimit(16).shiftResetLimit(10).build(),
    )
}
