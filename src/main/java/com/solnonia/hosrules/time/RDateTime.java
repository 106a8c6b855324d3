/*
 * Declares the date-time operations used across the rules, and supplies the current time and two
 * fixed bounds. Every value made here pairs a kotlinx Instant with the default zone that
 * KotlinxTimeZone.Companion.getDefault() gives at the moment of the call. MAX_DATE_TIME and EPOCH
 * come from Holder's static initializer, so they are computed once, when Holder first loads. They
 * keep that zone even if the default later changes, while now() reads the zone afresh on every
 * call.
 */
package com.solnonia.hosrules.time;

import java.util.concurrent.atomic.AtomicReference;

import kotlinx.datetime.Instant;
import kotlinx.datetime.ConvertersKt;
import kotlinx.datetime.LocalDateTime;
import kotlinx.datetime.TimeZone;
import kotlinx.datetime.TimeZoneKt;

public interface RDateTime extends Comparable<RDateTime> {
    Holder Companion = Holder.INSTANCE;
    KotlinxDateTime MAX_DATE_TIME = Holder.MAX_DATE_TIME;
    KotlinxDateTime EPOCH = Holder.EPOCH;

    static KotlinxDateTime now() {
        return Holder.now();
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

    final class Holder {
        public static final Holder INSTANCE = new Holder();
        public static final KotlinxDateTime MAX_DATE_TIME;
        public static final KotlinxDateTime EPOCH;

        static {
            AtomicReference defaultTimeZoneId = KotlinxTimeZone.atomDefaultTimeZoneId;
            TimeZone timeZone = KotlinxTimeZone.Companion.getDefault().getInner();
            KotlinxTimeZone kotlinxTimeZone = new KotlinxTimeZone(timeZone);
            // Midnight on 1 January 2500 is read as local time in the default zone, so the exact
            // instant behind MAX_DATE_TIME shifts with the zone in force at load.
            Instant instant = TimeZoneKt.toInstant(new LocalDateTime(2500, 1, 1, 0, 0, 0, 0), timeZone);
            KotlinxDateTime localDateTime = new KotlinxDateTime(instant, timeZone);
            MAX_DATE_TIME = localDateTime;
            // Epoch millisecond zero is the same instant in every zone; only the zone attached for
            // later field reads, such as hour of day, depends on the default.
            Instant instant2 = Instant.Companion.fromEpochMilliseconds(0L);
            TimeZone epochTimeZone = KotlinxTimeZone.Companion.getDefault().getInner();
            KotlinxDateTime kotlinxDateTime = new KotlinxDateTime(instant2, epochTimeZone);
            EPOCH = kotlinxDateTime;
        }

        public static KotlinxDateTime now() {
            java.time.Instant instant = java.time.Instant.now();
            // The system clock is read through java.time and converted to the kotlinx Instant type
            // that KotlinxDateTime holds.
            Instant currentInstant = ConvertersKt.toKotlinInstant(instant);
            AtomicReference defaultTimeZoneId = KotlinxTimeZone.atomDefaultTimeZoneId;
            TimeZone timeZone = KotlinxTimeZone.Companion.getDefault().getInner();
            return new KotlinxDateTime(currentInstant, timeZone);
        }
    }
}
