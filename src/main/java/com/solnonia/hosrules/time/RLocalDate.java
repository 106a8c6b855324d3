package com.solnonia.hosrules.time;

/**
 * Like RDuration, extends raw Comparable, so compareTo accepts any Object.
 */
public interface RLocalDate extends Comparable<RLocalDate> {
    static KotlinxLocalDate now() {
        return RDateTime.now().toRLocalDate();
    }

    KotlinxDateTime toRDateTimeAtStartOfDay();

    KotlinxDateTime toRDateTimeAtStartOfDay(RTimeZone timeZone);

    KotlinxDateTime toRDateTimeAtCurrentTime();

    KotlinxDateTime toRDateTime(RLocalTime localTime, RTimeZone timeZone);

    KotlinxDateTime toRDateTime(RLocalTime localTime);

    String toString(String formatString);

    RLocalDate plusDays(int days);

    RLocalDate minusDays(int days);

    boolean isBefore(RLocalDate date);

    boolean isAfter(RLocalDate date);
}
