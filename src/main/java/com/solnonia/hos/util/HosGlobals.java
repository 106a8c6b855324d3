package com.solnonia.hos.util;

import com.solnonia.hosrules.time.KotlinxDuration;

public abstract class HosGlobals {
    public static final KotlinxDuration ELAPSED_ENGINE_HOURS_LIMIT;
    public static final KotlinxDuration TOTAL_ENGINE_HOURS_LIMIT;
    /** Coordinate marker of a manually entered location (ELD position compliance "M"). */
    public static final double POSITION_COMPLIANCE_M_MANUAL_ENTRY = 1001.0;
    /** Coordinate marker of a location lost to a positioning malfunction ("E"). */
    public static final double POSITION_COMPLIANCE_E_MALFUNCTION = 1002.0;
    /** Miles per kilometre. */
    public static final double KM_TO_MILES = 0.62137119223733;

    static {
        // The single 60 is used for both factors: 99 * 60 * 60 = 356,400 and 99999 * 60 * 60 =
        // 359,996,400.
        long minutesPerHour;
        ELAPSED_ENGINE_HOURS_LIMIT = new KotlinxDuration(99L * (minutesPerHour = 60) * minutesPerHour, 0L);
        TOTAL_ENGINE_HOURS_LIMIT = new KotlinxDuration(99999L * minutesPerHour * minutesPerHour, 0L);
    }
}
