package com.solnonia.hosrules.time

import com.priratia.wqlib.WQError
import com.soywiz.klock.DateException
import com.soywiz.klock.DateTime
import com.soywiz.klock.DateTimeTz
import com.soywiz.klock.KlockLocale
import com.soywiz.klock.Month
import com.soywiz.klock.PatternDateFormat
import com.soywiz.klock.TimeSpan
import com.soywiz.klock.TimezoneOffset
import com.soywiz.klock.Year
import com.soywiz.klock.locale.FrenchKlockLocale
import com.soywiz.klock.locale.SpanishKlockLocale
import com.solnonia.hosrules.time.locale.PolishKlockLocale
import com.solnonia.hosrules.time.locale.RomanianKlockLocale
import com.solnonia.hosrules.time.locale.SerbianKlockLocale
import kotlinx.datetime.Instant
import kotlinx.datetime.TimeZone
import java.util.Locale

/**
 * Parses and prints through a klock PatternDateFormat. Locale and zone are mutable and set in
 * place by withLocale and withZone.
 */
class KotlinxFormatter(format: String) : RDateTimeFormatter {

    // A single trailing 'Z' becomes 'z'; "ZZZ" is printed as the zone id and "ZZ" as an ISO offset.
    val format = PatternDateFormat(
        format.let {
            // A single trailing 'Z' becomes 'z' only when there is no "ZZ". An empty format throws
            // here, since last() needs a character.
            if (!it.contains("ZZ") && !it.contains("ZZZ") && it.last() == 'Z') {
                it.substring(0, it.length - 1) + "z"
            } else {
                it
            }
        }.replace("ZZZ", "'<timezone_id>'").replace("ZZ", "XXX")
    )

    var locale: KlockLocale? = null
    var zone: TimeZone? = null

    /**
     * With "XXX" in the pattern, every 'Z' in the printed text becomes "+00:00". Otherwise every
     * "UTC" becomes "Z".
     */
    fun fixUTCTimeZoneOffset(value: String): String = if (format.format.contains("XXX")) {
        value.replace("Z", "+00:00")
    } else {
        if (value.contains("UTC")) {
            value.replace("UTC", "Z")
        } else {
            value
        }
    }

    // The pattern's regex and chunks are klock internals (rx2, chunks) that its own parse reads too.
    @Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
    override fun parseDateTime(value: String): KotlinxDateTime {
        var millis: Int? = null

        var year: Int? = null

        var month: Int? = null

        var day: Int? = null

        var hourOfDay: Int? = null
        var pmMode: Boolean? = null
        var hour12Mode: Boolean? = null
        var minute: Int? = null
        var second: Int? = null

        var timezoneOffset: TimeSpan? = null

        // The first match of the pattern regex is used. Its groups pair with format.chunks in
        // order.
        val result = format.rx2.find(value)
            ?: throw DateException("Not a valid format: '$value' for '${format}'")

        format.chunks.zip(result.groupValues.drop(1)).forEach { (part, value) ->
            if (value.isEmpty()) return@forEach
            // Empty groups keep their defaults. For "yyy", values below 800 get 2000 added and
            // others 1000, so "024" gives 2024 and "950" gives 1950.
            when (part) {
                "y" -> year = value.toInt()
                "yy" -> throw RuntimeException("Not guessing years from two digits.")
                "yyy" -> year = value.toInt() + if (value.toInt() < 800) 2000 else 1000
                "yyyy", "YYYY" -> year = value.toInt()
                "MMMMM" -> throw RuntimeException("Not possible to get the month from one letter.")
                "M", "MM" -> month = value.toInt()
                "MMM" -> month = format.realLocale.monthsShort.indexOf(value) + 1
                "MMMM" -> month = format.realLocale.months.indexOf(value) + 1
                "d", "dd" -> day = value.toInt()
                "do" -> day = format.realLocale.ordinals.indexOf(value)
                "EEEEEE", "EEEEE", "EEEE", "EEE", "EE", "E" -> {
                }
                "a" -> pmMode = value == "pm"
                "H", "HH" -> hourOfDay = Math.floorMod(value.toInt(), 24)
                "h", "hh" -> {
                    // hour12Mode reads 12 as 0 and lets a later "pm" add 12, so "03" with "pm" gives
                    // 15, "12" with "pm" gives 12 and "12" with "am" gives 0.
                    hourOfDay = Math.floorMod(value.toInt(), 24); hour12Mode = true
                }
                "k", "kk" -> hourOfDay = Math.floorMod(value.toInt(), 24)
                "K", "KK" -> {
                    hourOfDay = Math.floorMod(value.toInt(), 24); hour12Mode = true
                }
                "m", "mm" -> minute = value.toInt()
                "s", "ss" -> second = value.toInt()
                "S", "SS", "SSS", "SSSS", "SSSSS", "SSSSSS", "SSSSSSS", "SSSSSSSS", "SSSSSSSSS" -> {
                    // Fractions longer than three digits are cut down to milliseconds.
                    val digits = value.length - 1
                    // Longer fractions are scaled to three digits: "123456" has six digits, so it
                    // becomes 123456 × 10^-3 = 123 ms, and "050000" becomes 50 ms.
                    millis = if (digits + 1 > 3) {
                        (Math.pow(10.0, -(digits - 2).toDouble()) * value.toDouble()).toInt()
                    } else {
                        value.toInt()
                    }
                }
                "z", "zzz" -> {
                    val tzParser = WQError(value)
                    var bestTimezoneOffset: TimeSpan? = null
                    // The first zone name that matches wins. GMT and UTC are skipped so that
                    // "GMT+05:30" reaches the numeric branch.
                    for ((name, offset) in format.tzNames.namesToOffsets) {
                        if (name == "GMT") continue
                        if (name == "UTC") continue
                        if (tzParser.tryRead(name)) {
                            bestTimezoneOffset = offset
                            break
                        }
                    }

                    if (bestTimezoneOffset == null) {
                        if (tzParser.tryRead('Z')) {
                            bestTimezoneOffset = TimeSpan.fromMinutes(0.0)
                        } else {
                            tzParser.tryRead("GMT")
                            tzParser.tryRead("UTC")
                            tzParser.tryRead("+")
                            val gmtSignal: Int = if (tzParser.tryRead("-")) -1 else +1
                            // Take the rest of the value as the numeric offset.
                            val rest = tzParser.mCause.substring(tzParser.mCode)
                            tzParser.mCode += rest.length
                            val str = rest.substringBefore(':').padStart(2, '0') + rest.substringAfter(':', "")
                            // "+05:30" becomes "0530", giving 5 h 30 min. The hour is padded to two
                            // digits and missing minutes read as zero, so "-5" gives -5 h, "+5:30"
                            // gives 5 h 30 min and a bare "GMT" gives a zero offset.
                            val hours = (str.take(2).padStart(2)).toIntOrNull()
                            val minutes = (str.drop(2).take(2).padStart(2, '0')).toIntOrNull()
                            bestTimezoneOffset = if (hours != null && minutes != null) {
                                val offset = TimeSpan.fromHours(hours.toDouble()) + TimeSpan.fromMinutes(minutes.toDouble())
                                if (gmtSignal > 0) offset else -offset
                            } else {
                                null
                            }
                        }
                    }

                    timezoneOffset = bestTimezoneOffset
                }
                "X", "XX", "XXX", "x", "xx", "xxx" -> {
                    // Only the X forms take "Z" as a zero offset. The x forms throw on it.
                    if (part.startsWith("X") && value.first() == 'Z') {
                        timezoneOffset = TimeSpan.fromHours(0.0)
                    } else {
                        if (part.startsWith("x") && value.first() == 'Z') {
                            throw RuntimeException("Zulu Time Zone is only accepted with X-XXX formats.")
                        }
                        if (value.first() != 'Z') {
                            val rest = value.drop(1)
                            // The hour and minute digits follow the sign. "XX" reads "+0530" as 5
                            // and 30. "XXX" without a colon gives 0 minutes.
                            val hours = when (part) {
                                "X", "x" -> rest.toInt()
                                "XX", "xx" -> rest.take(2).toInt()
                                "XXX", "xxx" -> rest.substringBefore(':').toInt()
                                else -> throw RuntimeException("Unreachable code! Incorrect implementation!")
                            }
                            val minutes = when (part) {
                                "X", "x" -> 0
                                "XX", "xx" -> rest.drop(2).toInt()
                                "XXX", "xxx" -> rest.substringAfter(':', "0").toInt()
                                else -> throw RuntimeException("Unreachable code! Incorrect implementation!")
                            }
                            var _timezoneOffset = TimeSpan.fromHours(hours.toDouble()) + TimeSpan.fromMinutes(minutes.toDouble())
                            // The sign applies to hours and minutes together: "-05:30" gives -5 h
                            // 30 min.
                            if (value.first() == '-') _timezoneOffset = -_timezoneOffset
                            timezoneOffset = _timezoneOffset
                        }
                    }
                }
                else -> Unit
            }
        }

        // Overflow carries upward. A second of 75 adds one minute and leaves 15.
        val _hour24 = hourOfDay ?: 0
        val actualHours = (if (hour12Mode ?: false) (if (pmMode ?: false) (_hour24 % 12 + 12) else _hour24 % 12) else _hour24)
        var _second = second ?: 0
        var _minute = (minute ?: 0) + _second / 60
        var _hour = actualHours + _minute / 60

        var _year = year ?: 1970
        var _month = month ?: 1
        var _day = day ?: 1

        _second = Math.floorMod(_second, 60)
        _minute = Math.floorMod(_minute, 60)

        _day += _hour / 24
        _hour = Math.floorMod(_hour, 24)

        // This repeats until the day fits its month. Day 32 of January becomes February 1, and
        // month 13 moves into the next year.
        do {
            val daysInMonth = Month.adjusted(_month).days(_year)
            _month += (_day - 1) / daysInMonth
            _day = Math.floorMod(_day - 1, daysInMonth) + 1
            _year += (_month - 1) / 12
            _month = Math.floorMod(_month - 1, 12) + 1
        } while (Math.floorMod(_day - 1, Month.adjusted(_month).days(_year)) + 1 != _day)

        // Days counted from year 1, shifted to unix epoch milliseconds.
        val dateTime = DateTime(
            (Year(_year).daysSinceOne + Month.adjusted(_month).daysToStart(_year) + _day - 1) * 86400000.0 -
                62135596800000.0 +
                _hour * 3600000.0 +
                _minute * 60000.0 +
                _second * 1000.0 +
                (millis ?: 0)
        )

        // A missing offset is taken as UTC.
        val adjustedTimezoneOffset = timezoneOffset ?: TimeSpan.fromHours(0.0)

        // With no zone, the instant applies the parsed offset and keeps it as the zone. With a
        // zone set, the wall-clock fields are read as UTC millis and the offset is ignored.
        return DateTimeTz.local(dateTime, TimezoneOffset(adjustedTimezoneOffset.milliseconds)).let {
            if (zone == null) {
                return@let KotlinxDateTime(
                    Instant.fromEpochMilliseconds(it.utc.unixMillis.toLong()),
                    TimeZone.of(it.offset.timeZone)
                )
            }
            return@let KotlinxDateTime(Instant.fromEpochMilliseconds(it.local.unixMillis.toLong()), zone!!)
        }
    }

    /**
     * Without a zone, the "<timezone_id>" text from "ZZZ" stays in the output.
     */
    fun replaceTimeZoneIdToken(value: String): String = zone?.run { value.replace("<timezone_id>", id) } ?: value

    override fun print(instant: RDateTime): String =
        if (instant !is KotlinxDateTime) {
            throw IllegalArgumentException("Using KotlinxFormatter with a non-Kotlinx datetime")
        } else if (zone == null) {
            // A new PatternDateFormat is built so that the current locale is used. A null zone
            // prints in the datetime's own zone.
            PatternDateFormat(format.format, locale, format.tzNames, format.options).format(
                instant.toKlock(instant.innerTimezone)
            )
        } else {
            PatternDateFormat(format.format, locale, format.tzNames, format.options).format(
                instant.toKlock(zone!!)
            )
        }.let { fixKlockDateTimeUnnecessaryGMT(it) }.let { replaceTimeZoneIdToken(it) }.let { fixUTCTimeZoneOffset(it) }

    override fun withLocale(value: String): KotlinxFormatter {
        // Only bare language codes are matched, in any case. Anything else, "en-US" included,
        // falls back to KlockLocale.default.
        locale = when (value.lowercase(Locale.ROOT)) {
            "en" -> KlockLocale.English
            "es" -> SpanishKlockLocale
            "fr" -> FrenchKlockLocale
            "ro" -> RomanianKlockLocale
            "pl" -> PolishKlockLocale
            "sr" -> SerbianKlockLocale
            else -> KlockLocale.default
        }
        return this
    }

    override fun withZone(zone: RTimeZone?): KotlinxFormatter {
        if (zone != null) {
            // A null zone keeps the zone set before. Any RTimeZone that is not a KotlinxTimeZone
            // throws here.
            this.zone = (zone as KotlinxTimeZone).inner
            return this
        }
        return this
    }

    /**
     * A local date is printed as its start of day.
     */
    override fun print(localDate: RLocalDate): String =
        PatternDateFormat(format.format, locale, format.tzNames, format.options).format((localDate as KotlinxLocalDate).toRDateTimeAtStartOfDay().let {
            if (zone == null) {
                it.toKlock(it.innerTimezone)
            } else {
                it.toKlock(zone!!)
            }
        }).let { fixKlockDateTimeUnnecessaryGMT(it) }.let { replaceTimeZoneIdToken(it) }.let { fixUTCTimeZoneOffset(it) }
}
