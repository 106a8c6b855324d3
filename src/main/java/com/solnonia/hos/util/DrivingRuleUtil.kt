package com.solnonia.hos.util

import com.solnonia.hosrules.extensions.isShortHaulOperations
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.RHosException
import com.solnonia.vtlib.model.impl.DriverDaily

/**
 * This class helps to facilitate driving rule exceptions.
 *
 * CLASS OVERVIEW:
 *
 * <ul>
 * <li>{@link #DrivingRuleUtil(DriverDaily, RCountry)}: Constructor that prepares the Daily and Country </li>
 * <li>{@link #isCycleResetRequired()}: Check if this driving rule requires a cycle reset </li>
 * </ul>
 *
 */
class DrivingRuleUtil(private val daily: DriverDaily, val country: RCountry) {

    /**
     * Read once when the object is built; every check below uses this set.
     */
    val exceptions: Set<RHosException> = daily.exceptions

    /**
     * Determines if this driving rule requires a cycle reset
     * @return True if daily in United States or Canada requires a cycle reset.
     */
    @JvmName("isCycleResetRequired")
    fun isCycleResetRequired(): Boolean {
        var result: Boolean

        // These two exceptions return true before the cycle is checked, so they win over the
        // exempt cycles below: USA with OilFieldOperations on NorthDakota70hr7days still needs a
        // reset.
        if ((RCountry.USA == country && exceptions.contains(RHosException.OilFieldOperations))
            || (RCountry.Canada == country && exceptions.contains(RHosException.Can14DayFertilizer))) {
            result = true
        } else {
            val cycle = daily.getCycle(country)
            // Otherwise these four cycles, or a Canadian oil well service permit, mean no reset;
            // every other cycle needs one.
            result = cycle != RCycle.Alberta
                    && cycle != RCycle.BritishColumbia
                    && cycle != RCycle.Mexico
                    && cycle != RCycle.NorthDakota70hr7days
                    && !(RCountry.Canada == country && exceptions.contains(RHosException.CanOilWellServicePermit))
        }
        return result
    }

    /** US asphalt drivers: their 30-minute break may be on duty. */
    val isAsphalt: Boolean
        get() = RCountry.USA == country && exceptions.contains(RHosException.Asphalt30MinOnDutyBreak)

    /** US hazardous-materials drivers: time attending the load counts as their break. */
    val isHazMat: Boolean
        get() = RCountry.USA == country && exceptions.contains(RHosException.HazMatInAttendanceBreak)

    /** Either US short-haul no-log exception. */
    val isShortHaulOperation: Boolean
        get() = RCountry.USA == country && exceptions.isShortHaulOperations

    @JvmName("isMinnesotaConstruction")
    fun isMinnesotaConstruction(): Boolean {
        // The exception alone is not enough; the USA cycle must also be one of the two Minnesota
        // cycles.
        return RCountry.USA == country && exceptions.contains(RHosException.MinnesotaConstruction)
                && (daily.cycleUsa == RCycle.Minnesota60hr7days || daily.cycleUsa == RCycle.Minnesota70hr8days)
    }

    @JvmName("isUsaOilFieldOperations")
    fun isUsaOilFieldOperations(): Boolean {
        // Needs the exception and one of these three USA cycles; with any other cycle this is
        // false.
        return RCountry.USA == country && exceptions.contains(RHosException.OilFieldOperations)
                && (daily.cycleUsa == RCycle.US70hr8days
                || daily.cycleUsa == RCycle.Texas70hr7days
                || daily.cycleUsa == RCycle.NorthDakota70hr7days)
    }

}
