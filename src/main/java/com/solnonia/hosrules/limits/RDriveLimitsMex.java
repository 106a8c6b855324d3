package com.solnonia.hosrules.limits;

import com.solnonia.hosrules.model.RCargo;
import com.solnonia.hosrules.model.RCycle;

public abstract class RDriveLimitsMex {
    /**
     * Index 0 holds the property limits and index 1 the passenger limits, both for the Mexico
     * cycle.
     */
    public static final RDriveLimits[] mexicoLimits;

    static {
        RCycle rCycle = RCycle.Mexico;
        RDriveLimits.Builder rDriveLimits$Builder = new RDriveLimits.Builder();
        rDriveLimits$Builder.cycle(rCycle);
        rDriveLimits$Builder.cargo(RCargo.PROPERTY);
        rDriveLimits$Builder.cycleDays(7);
        rDriveLimits$Builder.cycleDutyLimit(168);
        rDriveLimits$Builder.cycleResetLimit(0);
        rDriveLimits$Builder.shiftDriveLimit(14);
        rDriveLimits$Builder.shiftElapsedLimit(24);
        rDriveLimits$Builder.shiftResetLimit(8);
        rDriveLimits$Builder.until30MinBreakLimit(5);
        RDriveLimits rDriveLimits = new RDriveLimits(rDriveLimits$Builder);
        RDriveLimits.Builder rDriveLimits$Builder2 = new RDriveLimits.Builder();
        rDriveLimits$Builder2.setCycle(rCycle);
        rDriveLimits$Builder2.cargo(RCargo.PASSENGER);
        rDriveLimits$Builder2.cycleDays(7);
        rDriveLimits$Builder2.cycleDutyLimit(168);
        rDriveLimits$Builder2.cycleResetLimit(0);
        // The passenger set differs from the property set only here: 7 instead of 14.
        rDriveLimits$Builder2.shiftDriveLimit(7);
        rDriveLimits$Builder2.shiftElapsedLimit(24);
        rDriveLimits$Builder2.shiftResetLimit(8);
        rDriveLimits$Builder2.until30MinBreakLimit(5);
        mexicoLimits = new RDriveLimits[]{rDriveLimits, new RDriveLimits(rDriveLimits$Builder2)};
    }
}
