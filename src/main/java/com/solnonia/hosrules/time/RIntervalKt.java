package com.solnonia.hosrules.time;

/**
 * Both overloads build a KotlinxInterval, so callers only ever see the RInterval type.
 */
public abstract class RIntervalKt {
    public static final RInterval RInterval(RDateTime start, RDateTime end) {
        return new KotlinxInterval(start, end);
    }

    public static final RInterval RInterval(long startMillis, long endMillis) {
        return new KotlinxInterval(startMillis, endMillis);
    }
}
