/*
 * Extension functions on RHosAlg that classify the driver's situation (exemptions, short haul,
 * team driving, Alaska, cycle reset) from operatingZone, cargo, cycle, coDrivers and _exceptions.
 * They also route each clock calculation to the Canadian or USA rule function that matches the
 * operating zone. Where a zone has no matching rule, they return a placeholder RClock whose limit
 * and used are both MAX_DURATION. getNextViolation drops any clock with that limit, so
 * placeholders never produce a violation there. calcWorkShiftHours builds on
 * calcShiftElapsedRClock, and the property forms below call the functions again on every read.
 */
package com.solnonia.hosrules.extensions

import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.CanNorthZone
import com.solnonia.hosrules.model.CanSouthZone
import com.solnonia.hosrules.model.MexZone
import com.solnonia.hosrules.model.RClock
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.RDriverHistory
import com.solnonia.hosrules.model.RDriverViolation
import com.solnonia.hosrules.model.RDrivingRuleType
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.USAZone
import com.solnonia.hosrules.model.isCanSouth
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.model.isUSA
import com.solnonia.hosrules.model.toRCountry
import com.solnonia.hosrules.model.isPassenger
import com.solnonia.hosrules.model.isProperty
import com.solnonia.hosrules.model.isCycle1
import com.solnonia.hosrules.model.isOptimistic
import com.solnonia.hosrules.model.isPessimistic
import com.solnonia.hosrules.rules.canada.bcLoggingCycleDriveHours
import com.solnonia.hosrules.rules.canada.can12Part1DailyDriveHours
import com.solnonia.hosrules.rules.canada.can12Part2DailyDutyHours
import com.solnonia.hosrules.rules.canada.can13Part1ShiftDriveHours
import com.solnonia.hosrules.rules.canada.can13Part2ShiftDutyHours
import com.solnonia.hosrules.rules.canada.can13Part3ShiftElapsedHoursOptimistic
import com.solnonia.hosrules.rules.canada.can13Part3ShiftElapsedHoursPessimistic
import com.solnonia.hosrules.rules.canada.can26Cycle1DutyHours
import com.solnonia.hosrules.rules.canada.can27PartACycle2DutyHours
import com.solnonia.hosrules.rules.usa.usaBreakDriveHours
import com.solnonia.hosrules.rules.usa.usaCycleDutyHours
import com.solnonia.hosrules.rules.usa.usaShiftDriveHours
import com.solnonia.hosrules.rules.usa.usaShiftElapsedHoursOptimistic
import com.solnonia.hosrules.rules.usa.usaShiftElapsedHoursPessimistic
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration

// region Top Level Exception Helpers

/**
 * Checks whether the driver is exempt from the USA 30-minute break, either through the
 * operating zone, cargo, an exception or a drive limit without a 30-minute break.
 */
fun RHosAlg.isExemptFromUsa30MinuteBreak(): Boolean {
    // && binds tighter than ||, so the USA-and-passenger test and the
    // co-driver-and-Mexican-passenger test each act as one term. Evaluation stops at the first
    // true term, so getDriveLimits is only consulted when no zone, cargo or exception term
    // matched. A zero until30MinBreakLimit for this cargo and cycle counts as exempt.
    return operatingZone.isCanada() ||
            operatingZone.isUSA() && cargo.isPassenger() ||
            // Even without any other driving rules for these exceptions, we still need to
            // know that they're exceptions for 30-min break purposes
            _exceptions.isAgricultural ||
            _exceptions.isEmergencyConditions ||
            _exceptions.isOversizeLoads ||
            _exceptions.isPetroleumNoBreak ||
            _exceptions.isShortHaulNoBreak ||
            _exceptions.isShortHaulOperations ||
            _exceptions.isNotCmv ||
            _exceptions.isStateOfEmergency ||
            _exceptions.isTransportOfBeesOrLivestock ||
            _exceptions.isUtilityServiceVehicle ||
            _exceptions.isMinnesotaConstruction ||
            !coDrivers.isEmpty() && _exceptions.isMexPassengerAndTourismServices ||
            RDriveLimits.getDriveLimits(cargo, cycle).until30MinBreakLimit == RDuration.ZERO
}

internal fun RHosAlg.isExemptFromDrivingRules(): Boolean {
    // The when covers Canada, USA and Mexico with no else branch. A Mexican country result is
    // never exempt, whatever exceptions are set.
    return when (operatingZone.toRCountry()) {
        RCountry.Canada -> _exceptions.isCanEmergencyConditions || _exceptions.isCanLocalNoLog
        RCountry.USA -> _exceptions.isDriverSalesPerson ||
                _exceptions.isEmergencyConditions ||
                _exceptions.isNotCmv ||
                _exceptions.isShortHaulNoLog ||
                _exceptions.isShortHaulReadMixed ||
                _exceptions.isUtilityServiceVehicle ||
                _exceptions.isMinnesotaConstruction
        RCountry.Mexico -> false
    }
}

internal fun RHosAlg.isShortHaul(): Boolean {
    // The short haul exception counts only in a USA zone; the same flag in any other zone gives
    // false.
    return operatingZone.isUSA() && _exceptions.isShortHaulOperations
}

// 16-hour driving window, only applicable in the US for property cargo
internal fun RHosAlg.is16HourDrivingWindow(): Boolean {
    return operatingZone.isUSA() && cargo.isProperty() &&
            _exceptions.contains(RHosException.DrivingWindow16Hour)
}

internal fun RHosAlg.isAdverseDrivingConditions(): Boolean {
    return if (operatingZone.isCanada()) {
        _exceptions.contains(RHosException.CanAdverseDrivingConditions)
    }
    else {
        _exceptions.contains(RHosException.AdverseDrivingConditions)
    }
}

internal fun RHosAlg.isAlaska(): Boolean {
    // Decided by the cycle alone, so an Alaska cycle counts regardless of operating zone.
    return cycle == RCycle.Alaska70hr7days || cycle == RCycle.Alaska80hr8days
}

internal fun RHosAlg.isTeamDriving(): Boolean {
    // Any co-driver at all makes this team driving.
    return !coDrivers.isEmpty()
}

internal fun RHosAlg.isHiRail(): Boolean {
    return operatingZone.isUSA() && _exceptions.contains(RHosException.HiRail)
}

// USA oil field operations, only for the US 70/8, Texas 70/7 and North Dakota 70/7 cycles

internal fun RHosAlg.isUsaOilFieldOperations(): Boolean {
    // The cycle alternatives are parenthesised, so the USA zone, the oil field flag and one of the
    // three cycles are all required.
    return operatingZone.isUSA() && _exceptions.isOilFieldOperations
            && (cycle == RCycle.US70hr8days || cycle == RCycle.Texas70hr7days || cycle == RCycle.NorthDakota70hr7days)
}

internal fun RHosAlg.isCycleResetRequired(): Boolean {

    // USA oil field operations always require a cycle reset
    val tx = operatingZone.isUSA() && _exceptions.contains(RHosException.OilFieldOperations)

    // This check runs first and returns true whatever the cycle. For example, a USA zone with the
    // NorthDakota70hr7days cycle and the oil field exception gives true, while the same cycle
    // without the exception falls through and gives false.
    if (tx) return true

    // Alberta, BC, Mexico and ND cycles don't require a cycle reset
    val albertaBCMexicoND = cycle != RCycle.Alberta && cycle != RCycle.BritishColumbia &&
            cycle != RCycle.Mexico && cycle != RCycle.NorthDakota70hr7days

    // The Canadian oil well service permit removes the cycle reset requirement
    val canWell = operatingZone.isCanada() && _exceptions.contains(RHosException.CanOilWellServicePermit)

    // albertaBCMexicoND is true only when the cycle is none of the four listed. So a reset is
    // required for other cycles unless the zone is Canadian and the oil well service permit is
    // set.
    return albertaBCMexicoND && !(canWell)
}

internal fun RHosAlg.isCan14DayFertilizer(): Boolean {
    // Both the Canadian south zone and the 14-day fertilizer flag are required.
    return operatingZone.isCanSouth && _exceptions.isCan14DayFertilizer
}

internal fun RHosAlg.getCanDailyOffDutyLimit(driveLimits: RDriveLimits): RDuration {
    // Passes this algorithm so the limits object can read its zone, cycle and exceptions.
    return driveLimits.getCanDailyOffDutyLimit(this)
}

// The rules and screens also read these helpers as properties.
internal val RHosAlg.isExemptFromUsa30MinuteBreak @JvmName("isExemptFromUsa30MinuteBreakProp") get() = isExemptFromUsa30MinuteBreak()
internal val RHosAlg.isExemptFromDrivingRules @JvmName("isExemptFromDrivingRulesProp") get() = isExemptFromDrivingRules()
internal val RHosAlg.isShortHaul @JvmName("isShortHaulProp") get() = isShortHaul()
internal val RHosAlg.isAdverseDrivingConditions @JvmName("isAdverseDrivingConditionsProp") get() = isAdverseDrivingConditions()
internal val RHosAlg.isAlaska @JvmName("isAlaskaProp") get() = isAlaska()
internal val RHosAlg.isUsaOilFieldOperations @JvmName("isUsaOilFieldOperationsProp") get() = isUsaOilFieldOperations()
internal val RHosAlg.isCycleResetRequired @JvmName("isCycleResetRequiredProp") get() = isCycleResetRequired()
internal val RHosAlg.isCan14DayFertilizer @JvmName("isCan14DayFertilizerProp") get() = isCan14DayFertilizer()
// endregion


// region RCycle Calculation Functions - Main API

fun RHosAlg.calcCycleDriveRClock(instant: RDateTime): RClock {
    // Cycle drive hours are only tracked for the BC cycle
    return if (cycle == RCycle.BritishColumbia) {
        bcLoggingCycleDriveHours(instant)
    }
    else {
        // A placeholder for non-BC cycles, with limit and used both set to MAX_DURATION so
        // getNextViolation filters it out.
        RClock(
            rule = RDrivingRuleType.CAN_CYCLE_DRIVE_HOURS,
            instant = instant,
            limit = RDuration.MAX_DURATION,
            used = RDuration.MAX_DURATION
        )
    }
}

fun RHosAlg.calcCycleDutyRClock(instant: RDateTime): RClock {
    return when (operatingZone) {
        // In Canadian zones, cycle 1 and the BC cycle use the section 26 calculation, and every
        // other cycle uses section 27 part A.
        CanNorthZone, CanSouthZone ->
            if (cycle.isCycle1 || cycle == RCycle.BritishColumbia) {
                can26Cycle1DutyHours(instant)
            }
            else {
                can27PartACycle2DutyHours(instant)
            }

        // Mexico shares the USA cycle duty calculation.
        USAZone, MexZone -> usaCycleDutyHours(instant)
    }
}
// endregion


// region RDay Calculation Functions - Main API

fun RHosAlg.calcDailyDriveRClock(instant: RDateTime): RClock {
    // Only the two Canadian zone objects reach the real rule; USA and Mexico get the placeholder.
    return if (operatingZone == CanNorthZone || operatingZone == CanSouthZone) {
        can12Part1DailyDriveHours(instant)
    }
    else {
        // Daily drive hours are only supported in Canada
        RClock(
            rule = RDrivingRuleType.CAN12_1_DAILY_DRIVE_HOURS,
            instant = instant,
            limit = RDuration.MAX_DURATION,
            used = RDuration.MAX_DURATION
        )
    }
}

fun RHosAlg.calcDailyDutyRClock(instant: RDateTime): RClock {
    // Same zone split as the daily drive clock, with a placeholder for USA and Mexico.
    return if (operatingZone == CanNorthZone || operatingZone == CanSouthZone) {
        can12Part2DailyDutyHours(instant)
    }
    else {
        // Daily duty hours are only supported in Canada
        RClock(
            rule = RDrivingRuleType.CAN12_2_DAILY_DUTY_HOURS,
            instant = instant,
            limit = RDuration.MAX_DURATION,
            used = RDuration.MAX_DURATION
        )
    }
}
// endregion


// region RShift Calculation Functions - Main API

fun RHosAlg.calcShiftDriveRClock(instant: RDateTime): RClock {
    // The when has no else, so each zone value must appear in one branch.
    return when (operatingZone) {
        CanNorthZone, CanSouthZone ->
            can13Part1ShiftDriveHours(instant)

        USAZone, MexZone ->
            usaShiftDriveHours(instant)
    }
}

fun RHosAlg.calcShiftDutyRClock(instant: RDateTime): RClock {
    return if (operatingZone == CanNorthZone || operatingZone == CanSouthZone) {
        // USA and Mexico receive a placeholder clock here too.
        can13Part2ShiftDutyHours(instant)
    }
    else {
        // Not implemented outside Canada
        RClock(
            rule = RDrivingRuleType.CAN12_2_DAILY_DUTY_HOURS,
            instant = instant,
            limit = RDuration.MAX_DURATION,
            used = RDuration.MAX_DURATION
        )
    }
}

fun RHosAlg.calcShiftElapsedRClock(instant: RDateTime, optimistic: Boolean): RClock {
    return when (operatingZone) {
        // In Canada the optimistic flag alone picks the variant.
        CanNorthZone, CanSouthZone ->
            if (optimistic) can13Part3ShiftElapsedHoursOptimistic(instant)
            else can13Part3ShiftElapsedHoursPessimistic(instant)

        USAZone ->
            if (optimistic && (cargo.isProperty()))
                usaShiftElapsedHoursOptimistic(instant)
            else
                usaShiftElapsedHoursPessimistic(instant)

        MexZone ->
            // Mexico always uses the pessimistic calculation
            usaShiftElapsedHoursPessimistic(instant)
    }
}
// endregion


// region RBreak Calculation Functions - Main API

fun RHosAlg.calcUntilUsa30MinuteBreakRClock(instant: RDateTime): RClock {
    // Canadian zones get a placeholder, in line with isExemptFromUsa30MinuteBreak treating Canada
    // as exempt.
    return if (operatingZone == USAZone || operatingZone == MexZone) {
        usaBreakDriveHours(instant)
    }
    else {
        RClock(
            rule = RDrivingRuleType.BREAK_DRIVE_HOURS,
            instant = instant,
            limit = RDuration.MAX_DURATION,
            used = RDuration.MAX_DURATION
        )
    }
}
// endregion


// region Work Shift and Violation Helpers

fun RHosAlg.calcWorkShiftHours(startTime: RDateTime, endTime: RDateTime,
                               optimistic: Boolean): RDuration {
    // Takes the duty status in effect at endTime.
    val finalStatus = findDutyStatus(endTime).second

    // Only when that status began inside [startTime, endTime] is anything counted. A status that
    // began before startTime yields ZERO even if the driver was on duty throughout.
    if (finalStatus.eventTime >= startTime && finalStatus.eventTime <= endTime) {
        // Stays ZERO, and the look-up point stays endTime, unless the branch below steps back to
        // the previous status.
        var carrier33Seen = RDuration.ZERO
        var shiftForwardLookStart = endTime

        // If the final status has a shift reset, or no shift reset is complete at endTime,
        // count from the previous status and add its duration.
        if (finalStatus.dcBuilder.shiftResetTs != null ||
            calcShiftResetComplete(endTime) <= RDuration.ZERO) {

            // Steps back to the status before the final one. The elapsed clock is then measured
            // from that status's event time, and its calcDuration value is added. For example, 5h
            // used at its start plus a 2h value gives 7h.
            val status33atStart = algHosList.getPrevStatus(finalStatus.eventTime)
            val history33atStart = algHosList[status33atStart]
            carrier33Seen = history33atStart.calcDuration()
            shiftForwardLookStart = history33atStart.eventTime
        }

        // Without the step back, this is just the elapsed clock's used value at endTime.
        return calcShiftElapsedRClock(shiftForwardLookStart, optimistic)
            .used.plus(carrier33Seen)
    }
    else {
        return RDuration.ZERO
    }
}

/**
 * The default currentTime is taken fresh on each call that omits it.
 */
fun RHosAlg.getNextViolation(
    clocks: List<RClock>, optimistic: Boolean, currentTime: RDateTime = RDateTime.now()
    ): RDriverViolation? {

    // Drops placeholders (limit MAX_DURATION), frozen clocks, clocks with no violation, and
    // violations timed before currentTime. A violation at exactly currentTime is kept. The !!
    // relies on vioTs being set whenever vio is. The remaining violations are sorted by time,
    // earliest first, and null is returned when none qualify.
    return clocks
        .filter { it.limit != RDuration.MAX_DURATION }
        .filterNot { it.frozen }
        .filter { it.vio != null && !it.vioTs!!.isBefore(currentTime) }
        .sortedBy { it.vioTs }
        .mapNotNull { it.vio }
        .firstOrNull {
            // Optimistic mode skips pessimistic-only rule types, and pessimistic mode skips
            // optimistic-only ones. Rule types that are neither pass in both modes, so the
            // earliest eligible violation wins.
            if (optimistic) !it.drivingRuleType.isPessimistic()
            else !it.drivingRuleType.isOptimistic()
        }
}
// endregion
