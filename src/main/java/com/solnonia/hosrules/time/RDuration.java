/*
 * Gives durations as whole seconds plus a nanosecond part, which each static factory fills after
 * scaling its unit to seconds. For example, standardHours(2) gives 7200 seconds and zero nanos.
 */
package com.solnonia.hosrules.time;

public interface RDuration extends Comparable<RDuration> {
    KotlinxDuration ZERO = new KotlinxDuration(0L, 0L);
    /**
     * Stands for "no limit"; small enough that adding it to a date or subtracting from it stays in
     * range.
     */
    KotlinxDuration MAX_DURATION = new KotlinxDuration(Integer.MAX_VALUE, 0L);

    static KotlinxDuration standardDays(long days) {
        return new KotlinxDuration(days * 24L * 60L * 60L, 0L);
    }

    static KotlinxDuration standardHours(long hours) {
        return new KotlinxDuration(hours * 60L * 60L, 0L);
    }

    static KotlinxDuration standardMinutes(long minutes) {
        return new KotlinxDuration(minutes * 60L, 0L);
    }

    static KotlinxDuration seconds(long seconds) {
        return new KotlinxDuration(seconds, 0L);
    }

    static KotlinxDuration millis(long millis) {
        // Floor division keeps the nanosecond part between 0 and 999,999,999 for negative input:
        // millis(-1500) gives -2 seconds plus 500,000,000 nanos, not -1 seconds and -500,000,000
        // nanos.
        return new KotlinxDuration(Math.floorDiv(millis, 1000L), Math.floorMod(millis, 1000L) * 1000000L);
    }

    boolean isLongerThan(RDuration duration);

    boolean isShorterThan(RDuration duration);

    long getStandardHours();

    long getStandardMinutes();

    RDuration minus(RDuration duration);

    RDuration plus(RDuration duration);

    long getMillis();

    String serialize();

    KotlinxPeriod toPeriod();
}
