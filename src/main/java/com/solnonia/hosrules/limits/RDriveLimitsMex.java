/*
 * Builds the drive limits for the Mexico cycle once, when the class loads: one set for property
 * cargo and one for passenger cargo. Both use a 7-day cycle with a duty limit of 168 and a cycle
 * reset of 0, a shift elapsed limit of 24, a shift reset of 8, and a value of 5 until the
 * 30-minute break.
 */
package com.solnonia.hosrules.limits;

import com.solnonia.hosrules.model.RCargo;
import com.solnonia.hosrules.model.RCycle;

public abstract class RDriveLimitsMex {
    public static final RDriveLimits[] mexicoLimits;

    static {
        RCycle rCycle = RCycle.Mexico;
        RDriveLimits.Builder propertyBuilder = new RDriveLimits.Builder();
        propertyBuilder.cycle(rCycle);
        propertyBuilder.cargo(RCargo.PROPERTY);
        propertyBuilder.cycleDays(7);
        propertyBuilder.cycleDutyLimit(168);
        propertyBuilder.cycleResetLimit(0);
        propertyBuilder.shiftDriveLimit(14);
        propertyBuilder.shiftElapsedLimit(24);
        propertyBuilder.shiftResetLimit(8);
        propertyBuilder.until30MinBreakLimit(5);
        RDriveLimits propertyLimits = new RDriveLimits(propertyBuilder);
        RDriveLimits.Builder passengerBuilder = new RDriveLimits.Builder();
        passengerBuilder.setCycle(rCycle);
        passengerBuilder.cargo(RCargo.PASSENGER);
        passengerBuilder.cycleDays(7);
        passengerBuilder.cycleDutyLimit(168);
        passengerBuilder.cycleResetLimit(0);
        // This is the only value that differs from the property set: 7 here against 14 there.
        passengerBuilder.shiftDriveLimit(7);
        passengerBuilder.shiftElapsedLimit(24);
        passengerBuilder.shiftResetLimit(8);
        passengerBuilder.until30MinBreakLimit(5);
        // Code that indexes this array gets property at index 0 and passenger at index 1.
        mexicoLimits = new RDriveLimits[]{propertyLimits, new RDriveLimits(passengerBuilder)};
    }
}
