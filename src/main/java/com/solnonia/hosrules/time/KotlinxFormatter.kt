package com.solnonia.hosrules.time

import com.soywiz.klock.DateException
import com.soywiz.klock.DateTime
import com.soywiz.klock.DateTimeTz
import com.soywiz.klock.KlockLocale
import com.soywiz.klock.Month
import com.soywiz.klock.PatternDateFormat
import com.soywiz.klock.TimeSpan
import com.soywiz.klock.TimezoneOffset
import com.soywiz.klock.Year
import com.soywiz.klock.parse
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

    override fun parseDateTime(value: String): KotlinxDateTime {
        // klock reads the fields, zone names and offsets of the pattern; a value that does not
        // match throws DateException.
        val parsed = format.parse(value)

        // With no zone, the instant applies the parsed offset and keeps it as the zone. With a
        // zone set, the wall-clock fields are read as UTC millis and the offset is ignored.
        return parsed.let {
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
