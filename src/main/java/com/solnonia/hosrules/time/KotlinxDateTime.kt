/*
 * Wraps a kotlinx-datetime Instant together with a TimeZone to implement RDateTime. The instant
 * alone fixes the moment: comparisons, equality and hashing look only at it. The zone is used to
 * read local calendar fields, to rebuild the value in the "with" methods (instant to
 * LocalDateTime, change fields, back to instant) and to do calendar-aware arithmetic. Every method
 * taking another RDateTime, RDuration, RTimeZone or RLocalTime casts it to the Kotlinx type, so
 * passing a different implementation throws ClassCastException. Each modifier returns a new
 * instance, and the companion builds values from fields, epoch milliseconds or ISO text, using the
 * default zone when none is given.
 */
package com.solnonia.hosrules.time

import com.soywiz.klock.DateTime
import com.soywiz.klock.DateTimeTz
import com.soywiz.klock.TimezoneOffset

import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDate
import kotlinx.datetime.atStartOfDayIn
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.offsetIn
import kotlinx.datetime.plus
import kotlinx.datetime.toInstant
import kotlinx.datetime.toLocalDateTime

class KotlinxDateTime(val innerInstant: Instant, val innerTimezone: TimeZone) : RDateTime {

    /**
     * Each local-field accessor converts the instant in innerTimezone on every call, with no
     * caching, so the same instant reads differently after withZone.
     */
    override fun getDayOfYear(): Int = innerInstant.toLocalDateTime(innerTimezone).dayOfYear

    /** The calendar year in innerTimezone. */
    val year: Int get() = innerInstant.toLocalDateTime(innerTimezone).year

    /** The month in innerTimezone, 1 (January) to 12. */
    val monthOfYear: Int get() = innerInstant.toLocalDateTime(innerTimezone).monthNumber

    /**
     * Day of the month in innerTimezone, starting at 1.
     */
    val dayOfMonth: Int get() = innerInstant.toLocalDateTime(innerTimezone).dayOfMonth

    override fun getHourOfDay(): Int = innerInstant.toLocalDateTime(innerTimezone).hour

    /**
     * Wall-clock fields summed to milliseconds, with nanoseconds truncated: 13:05:07.250999 gives
     * 46,800,000 + 300,000 + 7,000 + 250 = 47,107,250. The maximum, 86,399,999, fits in an Int.
     */
    override fun getMillisOfDay(): Int = innerInstant.toLocalDateTime(innerTimezone).run {
            hour * 60 * 60 * 1000 + minute * 60 * 1000 + second * 1000 + (nanosecond / 1_000_000)
        }

    /**
     * For example, 13:05 gives 13 * 60 + 5 = 785.
     */
    override fun getMinuteOfDay(): Int = innerInstant.toLocalDateTime(innerTimezone).run {
            hour * 60 + minute
        }

    override fun getMinuteOfHour(): Int = innerInstant.toLocalDateTime(innerTimezone).minute

    /**
     * Only the instants are compared, so two values in different zones at the same moment compare
     * as 0.
     */
    override fun compareTo(other: RDateTime): Int {
        return innerInstant.compareTo((other as KotlinxDateTime).innerInstant)
    }

    override fun toRLocalTime(): KotlinxLocalTime {
        val dateAndTime = innerInstant.toLocalDateTime(innerTimezone)
        // The date is pinned to year 0, January 1, so only the time-of-day fields carry meaning;
        // nanoseconds are kept in full.
        return KotlinxLocalTime(LocalDateTime(0, 1, 1, dateAndTime.hour, dateAndTime.minute, dateAndTime.second, dateAndTime.nanosecond))
    }

    override fun isAfter(dateTime: RDateTime): Boolean {
        return innerInstant > (dateTime as KotlinxDateTime).innerInstant
    }

    override fun isBefore(dateTime: RDateTime): Boolean {
        return innerInstant < (dateTime as KotlinxDateTime).innerInstant
    }

    /**
     * A null argument is never equal; otherwise, as in compareTo, the zone is ignored.
     */
    override fun isEqual(time: RDateTime?): Boolean {
        if (time == null) {
            return false
        }

        return (time as KotlinxDateTime).innerInstant == innerInstant
    }

    /**
     * The seconds and nanosecond parts are subtracted one after the other; both are time-based
     * units, so the zone does not change the result, and a negative nanosecond part simply adds
     * time back.
     */
    override fun minus(duration: RDuration): KotlinxDateTime {
        val kotlinxDuration = (duration as KotlinxDuration)
        return KotlinxDateTime(
            innerInstant
                .plus(-kotlinxDuration.seconds, DateTimeUnit.SECOND, innerTimezone)
                .plus(-kotlinxDuration.nanosOfSecond, DateTimeUnit.NANOSECOND, innerTimezone),
            innerTimezone
        )
    }

    /**
     * DAY is a date-based unit, so whole calendar days are moved in innerTimezone and the
     * wall-clock time is kept.
     */
    override fun minusDays(days: Int): KotlinxDateTime {
        return plus(-days.toLong(), DateTimeUnit.DAY)
    }

    override fun minusMillis(millis: Int): KotlinxDateTime {
        return plus(-millis.toLong(), DateTimeUnit.MILLISECOND)
    }

    override fun plus(duration: RDuration): KotlinxDateTime {
        val kotlinxDuration = (duration as KotlinxDuration)
        return KotlinxDateTime(
            innerInstant
                .plus(kotlinxDuration.seconds, DateTimeUnit.SECOND, innerTimezone)
                .plus(kotlinxDuration.nanosOfSecond, DateTimeUnit.NANOSECOND, innerTimezone),
            innerTimezone
        )
    }

    override fun plusDays(days: Int): KotlinxDateTime {
        return plus(days.toLong(), DateTimeUnit.DAY)
    }

    override fun plusHours(hours: Int): KotlinxDateTime {
        return plus(hours.toLong(), DateTimeUnit.HOUR)
    }

    override fun plusMillis(millis: Int): KotlinxDateTime {
        return plus(millis.toLong(), DateTimeUnit.MILLISECOND)
    }

    /**
     * The offset comes from the timezone argument, not innerTimezone; seconds times 1000.0 gives
     * milliseconds, so +02:00 becomes 7200 s and then 7,200,000.0.
     */
    internal fun toKlock(timezone: TimeZone): DateTimeTz {
        val offset = innerInstant.offsetIn(timezone).totalSeconds * 1000.0
        return DateTimeTz.utc(DateTime.fromUnix(innerInstant.toEpochMilliseconds()), TimezoneOffset(offset))
    }

    /**
     * Same instant viewed in another zone; the result is identical to withZone.
     */
    override fun toRDateTime(timezone: RTimeZone): KotlinxDateTime {
        return KotlinxDateTime(innerInstant, (timezone as KotlinxTimeZone).inner)
    }

    override fun toRLocalDate(): KotlinxLocalDate {
        val kotlinxLocalTime = innerInstant.toLocalDateTime(innerTimezone)
        return KotlinxLocalDate(kotlinxLocalTime.date)
    }

    override fun toString(pattern: String): String {
        val formatter = KotlinxFormatter(pattern)
        formatter.withZone(KotlinxTimeZone(innerTimezone))
        return formatter.print(this)
    }

    /**
     * The local time of day is kept and the date replaced. An impossible date such as February 30
     * makes the LocalDateTime constructor throw, and a wall time that is skipped or repeated in
     * the zone is resolved by toInstant.
     */
    override fun withDate(year: Int, monthOfYear: Int, dayOfMonth: Int): KotlinxDateTime {
        val kotlinxLocalTime = innerInstant.toLocalDateTime(innerTimezone)
        return KotlinxDateTime(
            LocalDateTime(
                year,
                monthOfYear,
                dayOfMonth,
                kotlinxLocalTime.hour,
                kotlinxLocalTime.minute,
                kotlinxLocalTime.second,
                kotlinxLocalTime.nanosecond
            ).toInstant(innerTimezone),
            innerTimezone
        )
    }

    /**
     * The nanosecond field is set to 0, so the whole fraction of the second is dropped:
     * 10:15:30.789 becomes 10:15:30.000.
     */
    override fun withMillisOfSecond(): KotlinxDateTime {
        val kotlinxLocalTime = innerInstant.toLocalDateTime(innerTimezone)
        return KotlinxDateTime(LocalDateTime(
            kotlinxLocalTime.year,
            kotlinxLocalTime.monthNumber,
            kotlinxLocalTime.dayOfMonth,
            kotlinxLocalTime.hour,
            kotlinxLocalTime.minute,
            kotlinxLocalTime.second,
            0
        ).toInstant(innerTimezone), innerTimezone)
    }

    /**
     * Seconds and nanoseconds are reset to zero; only the date is taken from this value.
     */
    override fun withTime(hour: Int, minute: Int): KotlinxDateTime {
        val kotlinxLocalTime = innerInstant.toLocalDateTime(innerTimezone)
        return KotlinxDateTime(LocalDateTime(
            kotlinxLocalTime.year,
            kotlinxLocalTime.monthNumber,
            kotlinxLocalTime.dayOfMonth,
            hour,
            minute,
            0, 0
        ).toInstant(innerTimezone), innerTimezone)
    }

    override fun withTime(localTime: RLocalTime): KotlinxDateTime {
        val kotlinxLocalTime = innerInstant.toLocalDateTime(innerTimezone)
        val time = localTime as KotlinxLocalTime
        return KotlinxDateTime(LocalDateTime(
            kotlinxLocalTime.year,
            kotlinxLocalTime.monthNumber,
            kotlinxLocalTime.dayOfMonth,
            time.hourOfDay,
            time.inner.minute,
            time.inner.second,
            (time.inner.nanosecond / 1_000_000 * 1_000_000)
        ).toInstant(innerTimezone), innerTimezone)
    }

    /**
     * Local midnight of the current local date in innerTimezone, turned back into an instant.
     */
    override fun withTimeAtStartOfDay(): KotlinxDateTime {
        val kotlinxLocalTime = innerInstant.toLocalDateTime(innerTimezone)
        return KotlinxDateTime(LocalDateTime(
            kotlinxLocalTime.year,
            kotlinxLocalTime.monthNumber,
            kotlinxLocalTime.dayOfMonth,
            0,
            0,
            0, 0
        ).toInstant(innerTimezone), innerTimezone)
    }

    override fun withZone(timezone: RTimeZone): KotlinxDateTime {
        return KotlinxDateTime(innerInstant, (timezone as KotlinxTimeZone).inner)
    }

    /**
     * Prints the instant in ISO-8601 UTC form without the zone, which create(isoString) reads back
     * in the default zone.
     */
    override fun toString(): String {
        return innerInstant.toString()
    }

    /**
     * Equality uses the instant only, matching hashCode, so the same moment in two zones is equal.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is KotlinxDateTime) {
            other.innerInstant == innerInstant
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        return innerInstant.hashCode()
    }

    companion object {
        /**
         * A null id selects the default zone; an unknown id makes TimeZone.of throw.
         */
        private fun zone(timezoneId: String?) = timezoneId?.let { TimeZone.of(it) } ?: KotlinxTimeZone.getDefault().inner

        /** Local fields in the named zone, or in the default zone when timezoneId is null. */
        fun create(year: Int, month: Int, day: Int, hour: Int, minute: Int, second: Int, millisecond: Int,
                   timezoneId: String?): KotlinxDateTime = zone(timezoneId).let {
            // Milliseconds are scaled to nanoseconds: 250 becomes 250,000,000.
            KotlinxDateTime(LocalDateTime(year, month, day, hour, minute, second, millisecond * 1_000_000).toInstant(it), it)
        }

        fun create(milliseconds: Long, timezoneId: String? = null): KotlinxDateTime =
            KotlinxDateTime(Instant.fromEpochMilliseconds(milliseconds), zone(timezoneId))

        /** Reads the ISO-8601 instant that toString writes; a date alone ("2000-01-01") is that day's start in the default zone. */
        fun create(isoString: String): KotlinxDateTime = if ('T' in isoString) KotlinxDateTime(Instant.parse(isoString), zone(null))
            else zone(null).let { KotlinxDateTime(LocalDate.parse(isoString).atStartOfDayIn(it), it) }

        fun now(): KotlinxDateTime = RDateTime.now()
    }

    /**
     * Shared by plusDays, plusHours, plusMillis and the minus variants. Date-based units such as
     * DAY follow the calendar in innerTimezone, so a day across a daylight-saving change can last
     * 23 or 25 hours. Time-based units such as HOUR and MILLISECOND add a fixed amount of elapsed
     * time.
     */
    fun plus(value: Long, unit: DateTimeUnit): KotlinxDateTime {
        return KotlinxDateTime(innerInstant.plus(value, unit, innerTimezone), innerTimezone)
    }
}
