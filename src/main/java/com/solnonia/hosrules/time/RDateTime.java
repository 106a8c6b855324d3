package com.solnonia.hosrules.time;

/**
 * Companion gives access to the shared MAX_DATE_TIME and EPOCH constants and to now().
 */
public interface RDateTime extends Comparable<RDateTime> {
    RDateTime$Companion Companion = RDateTime$Companion.INSTANCE;
    KotlinxDateTime MAX_DATE_TIME = RDateTime$Companion.MAX_DATE_TIME;
    KotlinxDateTime EPOCH = RDateTime$Companion.EPOCH;

    static KotlinxDateTime now() {
        return RDateTime$Companion.now();
    }

    /** The driver's log date at this moment, as the algorithm shifts days by its start time of day. */
    static KotlinxLocalDate now(com.solnonia.hosrules.algorithm.RHosAlg hosAlg) {
        return hosAlg.toRLocalDate(now());
    }

    int getDayOfYear();

    int getHourOfDay();

    int getMillisOfDay();

    int getMinuteOfDay();

    int getMinuteOfHour();

    KotlinxLocalTime toRLocalTime();

    boolean isAfter(RDateTime dateTime);

    boolean isBefore(RDateTime dateTime);

    boolean isEqual(RDateTime time);

    RDateTime minus(RDuration duration);

    RDateTime minusDays(int days);

    RDateTime minusMillis(int millis);

    RDateTime plus(RDuration duration);

    RDateTime plusDays(int days);

    RDateTime plusHours(int hours);

    RDateTime plusMillis(int millis);

    RDateTime toRDateTime(RTimeZone timezone);

    KotlinxLocalDate toRLocalDate();

    String toString(String pattern);

    RDateTime withDate(int year, int monthOfYear, int dayOfMonth);

    RDateTime withMillisOfSecond();

    RDateTime withTime(int hour, int minute);

    RDateTime withTime(RLocalTime localTime);

    RDateTime withTimeAtStartOfDay();

    RDateTime withZone(RTimeZone timezone);
}
