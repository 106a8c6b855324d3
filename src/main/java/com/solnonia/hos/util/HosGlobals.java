package com.solnonia.hos.util;

import com.solnonia.hosrules.time.KotlinxDuration;

public abstract class HosGlobals {
    public static final KotlinxDuration ELAPSED_ENGINE_HOURS_LIMIT;
    public static final KotlinxDuration TOTAL_ENGINE_HOURS_LIMIT;

    static {
        // The single 60 is used for both factors: 99 * 60 * 60 = 356,400 and 99999 * 60 * 60 =
        // 359,996,400.
        long minutesPerHour;
        ELAPSED_ENGINE_HOURS_LIMIT = new KotlinxDuration(99L * (minutesPerHour = 60) * minutesPerHour, 0L);
        TOTAL_ENGINE_HOURS_LIMIT = new KotlinxDuration(99999L * minutesPerHour * minutesPerHour, 0L);
    }
}
