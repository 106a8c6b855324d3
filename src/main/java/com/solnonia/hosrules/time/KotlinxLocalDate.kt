/*
 * Adapts a kotlinx LocalDate to the RLocalDate interface, delegating comparison, day arithmetic
 * and equality to the wrapped value. Conversions to KotlinxDateTime fix a time of day, resolve it
 * to an instant in a zone, and fall back to KotlinxTimeZone.getDefault() when no zone is passed.
 * Each method taking an RLocalDate, RLocalTime or RTimeZone casts it to the Kotlinx type, so any
 * other implementation throws ClassCastException.
 */
package com.solnonia.hosrules.time

import kotlinx.datetime.Clock
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.LocalDate
import kotlinx.datetime.atTime
import kotlinx.datetime.plus
import kotlinx.datetime.toInstant
import kotlinx.datetime.toLocalDateTime

class KotlinxLocalDate(val inner: LocalDate) : RLocalDate {

    override fun compareTo(other: RLocalDate): Int {
        other as KotlinxLocalDate
        return inner.compareTo(other.inner)
    }

    override fun toRDateTimeAtStartOfDay(): KotlinxDateTime {
        return toRDateTimeAtStartOfDay(KotlinxTimeZone.getDefault())
    }

    override fun toRDateTimeAtStartOfDay(timeZone: RTimeZone): KotlinxDateTime {
        // Resolves local midnight of this date in the given zone to an instant, then pairs that
        // instant with the same zone.
        val instant = inner.atTime(0, 0, 0, 0).toInstant((timeZone as KotlinxTimeZone).inner)
        return KotlinxDateTime(instant, timeZone.inner)
    }

    override fun toRDateTimeAtCurrentTime(): KotlinxDateTime {
        val timeZone = KotlinxTimeZone.getDefault()
        val now = Clock.System.now().toLocalDateTime(timeZone.inner)
        // This date combined with the current wall-clock time in the default zone
        val time = inner.atTime(now.hour, now.minute, now.second, now.nanosecond)
        val instant = time.toInstant(timeZone.inner)
        return KotlinxDateTime(instant, timeZone.inner)
    }

    override fun toRDateTime(localTime: RLocalTime, timeZone: RTimeZone): KotlinxDateTime {
        localTime as KotlinxLocalTime
        // Nanoseconds are cut to whole milliseconds, so 12:30:45.123456789 becomes 12:30:45.123.
        val dateTime = inner.atTime(localTime.hourOfDay, localTime.inner.minute, localTime.inner.second, localTime.inner.nanosecond / 1_000_000 * 1_000_000)
        // This local shadows the inner date property, so from here on inner is the zone.
        val inner = (timeZone as KotlinxTimeZone).inner
        val instant = dateTime.toInstant(inner)
        return KotlinxDateTime(instant, inner)
    }

    override fun toRDateTime(localTime: RLocalTime): KotlinxDateTime {
        return toRDateTime(localTime, KotlinxTimeZone.getDefault())
    }

    override fun toString(formatString: String): String {
        val tmp = inner
        // Hour, minute, second and millisecond are passed as zero, so any time patterns in
        // formatString print midnight.
        return KotlinxFormatter(formatString).print(RDateTime(tmp.year, tmp.monthNumber, tmp.dayOfMonth, 0, 0, 0, 0))
    }

    override fun plusDays(days: Int): KotlinxLocalDate {
        return KotlinxLocalDate(inner.plus(days, DateTimeUnit.DAY))
    }

    override fun minusDays(days: Int): KotlinxLocalDate {
        // Subtraction adds the negated count, so minusDays(-2) moves two days forward.
        return KotlinxLocalDate(inner.plus(-days, DateTimeUnit.DAY))
    }

    override fun isBefore(date: RLocalDate): Boolean {
        date as KotlinxLocalDate
        return inner < date.inner
    }

    override fun isAfter(date: RLocalDate): Boolean {
        date as KotlinxLocalDate
        return inner > date.inner
    }

    override fun toString(): String {
        return inner.toString()
    }

    /**
     * Equal only to another KotlinxLocalDate wrapping an equal date; hashCode below delegates to
     * the same value, so the two stay consistent.
     */
    override fun equals(other: Any?): Boolean {
        return when (other) {
            is KotlinxLocalDate -> inner == other.inner
            else -> false
        }
    }

    override fun hashCode(): Int {
        return inner.hashCode()
    }
}
