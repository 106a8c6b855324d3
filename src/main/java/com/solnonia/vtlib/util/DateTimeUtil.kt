/*
 * Formats dates, times and durations into display strings. Calendar dates go through fixed-pattern
 * formatters created once in this object, so every caller shares them. Date-times go through a
 * formatter built per call, using the default time zone and a pattern chosen by the 12- or 24-hour
 * flag. Durations are turned into periods and printed with a period formatter builder. Depending
 * on the method, they are first clamped to zero, truncated or rounded to whole minutes. Unit words
 * such as hour and minute come from Android string resources, lowercased with the root locale.
 */
package com.solnonia.vtlib.util

import android.content.Context
import com.solnonia.hosrules.time.hours
import com.solnonia.evvivan.R
import com.solnonia.hosrules.time.KotlinxFormatter
import com.solnonia.hosrules.time.KotlinxLocalDate
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDateTimeFormatter
import com.solnonia.hosrules.time.RDays
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RLocalDate
import java.util.Locale
import com.solnonia.hosrules.time.PeriodFormatterBuilder
import com.solnonia.hosrules.time.RTimeZone

object DateTimeUtil {
    /**
     * Re-exposed from the time library so callers can reach these limits through this object.
     */
    val MAX_DATE_TIME = RDateTime.MAX_DATE_TIME
    val MAX_DURATION = RDays.MAX_DURATION

    /**
     * These patterns are fixed; the date methods below apply only the language part of the
     * caller's Locale on each call.
     */
    private val fmtDayOfWeekMmDd = KotlinxFormatter("EEE MMM dd")
    private val fmtDayOfWeekMmDdYy = KotlinxFormatter("EEE MMM dd, yyyy")
    private val fmtDayOfWeekMmDdYyMed = KotlinxFormatter("EEE MM d, ''yy")
    private val fmtFullDayOfWeekMmDd = KotlinxFormatter("EEEE MMM dd")
    private val fmtFullDay = KotlinxFormatter("EEEE")
    private val fmtDayOfWeekDd = KotlinxFormatter("EE dd")
    private val fmtMonthDayYear = KotlinxFormatter("MMM dd, yyyy")
    private val fmtdMMMyyHHmm: RDateTimeFormatter = KotlinxFormatter("d-MMM-yy HH:mm")

    fun formatDayOfWeekDd(date: KotlinxLocalDate, locale: Locale): String {
        fmtDayOfWeekDd.withLocale(locale.language)
        return fmtDayOfWeekDd.print(date)
    }

    fun formatDayOfWeekMmDd(date: KotlinxLocalDate, locale: Locale): String {
        fmtDayOfWeekMmDd.withLocale(locale.language)
        return fmtDayOfWeekMmDd.print(date)
    }

    fun formatDayOfWeekMmDdYy(date: RLocalDate, locale: Locale): String {
        fmtDayOfWeekMmDdYy.withLocale(locale.language)
        return fmtDayOfWeekMmDdYy.print(date)
    }

    fun formatFullDay(date: KotlinxLocalDate, locale: Locale): String {
        fmtFullDay.withLocale(locale.language)
        return fmtFullDay.print(date)
    }

    fun formatFullDayOfWeekMmDD(date: RLocalDate, locale: Locale): String {
        fmtFullDayOfWeekMmDd.withLocale(locale.language)
        return fmtFullDayOfWeekMmDd.print(date)
    }

    fun formatMonthDayYear(dateTime: RLocalDate, locale: Locale): String {
        fmtMonthDayYear.withLocale(locale.language)
        return fmtMonthDayYear.print(dateTime)
    }

    /**
     * Builds a new formatter on each call, so any pattern can be passed, and prints the date-time
     * in the device default time zone.
     */
    fun format(pattern: String, dateTime: RDateTime, locale: Locale): String {
        val dateFormat = KotlinxFormatter(pattern)
        dateFormat.withZone(RTimeZone.default)
        dateFormat.withLocale(locale.language)
        return dateFormat.print(dateTime)
    }

    /**
     * Prints days, hours, minutes and seconds with localized unit words. Each suffix pair gives
     * the singular and plural form. The day, hour and minute words carry surrounding spaces so the
     * units read apart, while seconds always use the fixed sec label.
     */
    fun formatTripTime(context: Context, timeWorked: RDuration): String {
        val period = timeWorked.toPeriod()
        return PeriodFormatterBuilder().apply {
            appendDays()
            appendSuffix(
                " ${context.getString(R.string.day).lowercase(Locale.ROOT)} ",
                " ${context.getString(R.string.days).lowercase(Locale.ROOT)} "
            )
            appendHours()
            appendSuffix(
                " ${context.getString(R.string.hour).lowercase(Locale.ROOT)} ",
                " ${context.getString(R.string.hours).lowercase(Locale.ROOT)} "
            )
            appendMinutes()
            appendSuffix(
                " ${context.getString(R.string.minute).lowercase(Locale.ROOT)} ",
                " ${context.getString(R.string.minutes).lowercase(Locale.ROOT)} "
            )
            appendSeconds()
            appendSuffix(" sec", " sec")
        }.toFormatter().print(period)
    }

    /**
     * Both patterns put two spaces between date and time; only the 12-hour form adds the am/pm
     * marker.
     */
    fun formatMMMddyyyyHHmm(dateTime: RDateTime, use24Hour: Boolean, locale: Locale): String {
        return format(
            "MMM dd, yyyy  hh:mm a",
            "MMM dd, yyyy  HH:mm",
            dateTime,
            use24Hour, locale
        )
    }

    fun formatHhMmSs(dateTime: RDateTime, use24Hour: Boolean): String {
        return format("hh:mm:ss a", "HH:mm:ss", dateTime, use24Hour, Locale.getDefault())
    }

    fun formatHhMm(dateTime: RDateTime, use24Hour: Boolean): String {
        return format("hh:mm a", "HH:mm", dateTime, use24Hour, Locale.getDefault())
    }

    /**
     * Uses zonedPattern when use24Hour is true and stdPattern otherwise. The callers in this file
     * pass the HH pattern as zonedPattern and the hh-with-marker pattern as stdPattern. Both
     * branches print in the default time zone.
     */
    fun format(stdPattern: String, zonedPattern: String, dateTime: RDateTime, use24Hour: Boolean, locale: Locale): String {
        return if (use24Hour) {
            val dateFormat = KotlinxFormatter(zonedPattern)
            dateFormat.withZone(RTimeZone.default)
            dateFormat.withLocale(locale.language)

            dateFormat.print(dateTime)
        } else {
            val dateFormat = KotlinxFormatter(stdPattern)
            dateFormat.withZone(RTimeZone.default)
            dateFormat.withLocale(locale.language)

            dateFormat.print(dateTime)
        }
    }

    /**
     * Prints hours and minutes zero-padded to two digits and joined by colons, so five minutes
     * prints as 00:05. Seconds are added only when includeSeconds is true.
     */
    fun format(duration: RDuration, includeSeconds: Boolean = false): String {
        val formatter = PeriodFormatterBuilder().apply {
            printZeroAlways()
            minimumPrintedDigits(2)
            appendHours()
            appendSeparator(":")
            printZeroAlways()
            minimumPrintedDigits(2)
            appendMinutes()
            appendSeparator(":")
        }

        val without = if (includeSeconds) {
            formatter.printZeroAlways()
            formatter.minimumPrintedDigits(2)
            formatter.appendSeconds()
            formatter.appendSeparator(":")
            // Negative durations are clamped to zero before printing.
            maxOf(duration)
        } else {
            // Drop the seconds part
            val clamped = maxOf(duration)
            // Subtracting the remainder modulo one minute truncates downward. For example, 90,500
            // ms keeps 60,000 ms and prints as 00:01.
            clamped - RDuration(clamped.millis % 60000L)
        }

        return formatter.toFormatter().print(without.toPeriod())
    }

    /**
     * Prints wording such as 1 hour and 30 minutes. printZeroNever leaves out a field whose value
     * is zero, so an exact number of hours shows only the hour part.
     */
    fun formatHourMin(context: Context, dur: RDuration): String {
        val formatter = PeriodFormatterBuilder().apply {
            appendHours()
            appendSuffix(
                " ${context.getString(R.string.hour).lowercase(Locale.ROOT)}",
                " ${context.getString(R.string.hours).lowercase(Locale.ROOT)}"
            )
            appendSeparator(" ${context.getString(R.string.and).lowercase(Locale.ROOT)} ")

            appendMinutes()
            appendSuffix(
                " ${context.getString(R.string.minute).lowercase(Locale.ROOT)}",
                " ${context.getString(R.string.minutes).lowercase(Locale.ROOT)}"
            )

            printZeroNever()
        }.toFormatter()

        // Round to the nearest minute
        val rounded = dur + RDuration(30000L)
        // Adding 30 seconds before truncating to whole minutes rounds half up. 90,000 ms becomes
        // 120,000, which is 2 minutes, while 89,500 ms becomes 119,500 and truncates to 60,000.
        return formatter.print((rounded - RDuration(rounded.millis % 60000L)).toPeriod())
    }

    /**
     * Hours appear only for durations of at least one hour. Seconds appear when the duration is
     * under an hour or includeSeconds is set. For example, 45 min 5 s prints as 45m05s, and 2 h 3
     * min without seconds prints as 2h3m.
     */
    fun formatHhMmSsWithSuffix(duration: RDuration, includeSeconds: Boolean): String {
        val formatter = PeriodFormatterBuilder().apply {
            if (!duration.isShorterThan(1.hours)) {
                appendHours()
                appendSuffix("h")
            }

            printZeroAlways()
            appendMinutes()
            appendSuffix("m")

            if (duration.isShorterThan(1.hours) || includeSeconds) {
                printZeroAlways()
                minimumPrintedDigits(2)
                appendSeconds()
                appendSuffix("s")
            }
        }

        // The checks above use the unclamped duration. A negative one counts as under an hour, so
        // it prints as zero minutes and zero seconds.
        return formatter.toFormatter().print(maxOf(duration).toPeriod())
    }
}
