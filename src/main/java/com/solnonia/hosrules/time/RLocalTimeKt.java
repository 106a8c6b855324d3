package com.solnonia.hosrules.time;

import kotlinx.datetime.LocalDateTime;

public abstract class RLocalTimeKt {
    /**
     * Converts millis to nanoseconds, e.g. 250 ms becomes 250,000,000 ns; millis must stay within
     * 0–999.
     */
    public static final KotlinxLocalTime RLocalTime(int hour, int minute, int second, int millis) {
        // The date part is a fixed placeholder; only the time of day is used.
        LocalDateTime localDateTime = new LocalDateTime(0, 1, 1, hour, minute, second, millis * 1000000);
        return new KotlinxLocalTime(localDateTime);
    }
}
