/*
 * Declares calendar-date operations; now() derives today's date from RDateTime.now(), which
 * carries the current default zone.
 */
package com.solnonia.hosrules.time;

public interface RLocalDate extends Comparable<RLocalDate> {
    static KotlinxLocalDate now() {
        return RDateTime.now().toRLocalDate();
    }

    /** Reads an ISO date such as 2024-03-01. */
    static KotlinxLocalDate parse(String isoDate) {
        // Parsing goes through java.time.LocalDate, so text that is not a valid ISO date throws
        // DateTimeParseException; the parsed date is converted to the kotlinx type and wrapped.
        return new KotlinxLocalDate(kotlinx.datetime.ConvertersKt.toKotlinLocalDate(java.time.LocalDate.parse(isoDate)));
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
