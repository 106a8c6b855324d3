/*
 * Parses date-time strings written in any of a fixed set of patterns into KotlinxDateTime, and
 * exposes two of its formatters to other code. Each pattern is a formatter built once in this
 * object, and those without an unquoted Z offset field have withZone(RTimeZone.UTC) applied.
 * parseRDateTime(str) tries them in turn through the single-formatter overload, which turns a
 * parse failure into null, and returns the first success.
 */
package com.solnonia.vtlib.util

import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.hosrules.time.KotlinxFormatter
import com.solnonia.hosrules.time.RDateTimeFormatter
import com.solnonia.hosrules.time.RTimeZone

object DateParser {

    private val utcDateOnlyFormat = KotlinxFormatter("yyyy-MM-dd")
            .apply { withZone(RTimeZone.UTC) }

    /**
     * Returns the same shared instance as the public iso8601F property.
     */
    fun getIso8601F(): RDateTimeFormatter {
        return iso8601F
    }

    /**
     * Date-only yyyy-MM-dd formatter, which parseRDateTime also tries after the time-bearing UTC
     * forms.
     */
    fun getUtcDateOnlyFormat(): RDateTimeFormatter {
        return utcDateOnlyFormat
    }

    // ISO 8601
    private val iso8601D = KotlinxFormatter("yyyy-MM-dd'T'HH:mm:ss'Z'")
            .apply { withZone(RTimeZone.UTC) }

    /**
     * The quoted 'Z' is a literal letter rather than an offset field, so this pattern reads no
     * offset from the text and gets withZone like the zone-less patterns.
     */
    val iso8601F = KotlinxFormatter("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
            .apply { withZone(RTimeZone.UTC) }

    // Timezone formatters
    private val tzFormatNoMillis = KotlinxFormatter("yyyy-MM-dd HH:mm:ssZ")
    /**
     * An unquoted Z reads a zone offset from the text, so these three get no withZone call.
     */
    private val tzFormat = KotlinxFormatter("yyyy-MM-dd HH:mm:ss.SSSZ")
    private val tzDateOnlyFormat = KotlinxFormatter("yyyy-MM-ddZ")

    // Common UTC date formatters
    private val utcFormatNoMillis = KotlinxFormatter("yyyy-MM-dd HH:mm:ss")
        .apply { withZone(RTimeZone.UTC) }

    private val utcFormat = KotlinxFormatter("yyyy-MM-dd HH:mm:ss.SSS")
            .apply { withZone(RTimeZone.UTC) }

    /**
     * Uses a twelve-hour clock, with hh and an aa AM/PM marker, unlike the HH patterns elsewhere.
     */
    private val utcSilverlightDefault = KotlinxFormatter("MM/dd/yyyy hh:mm:ss aa")
            .apply { withZone(RTimeZone.UTC) }

    /**
     * Needs abbreviated day and month names and a literal GMT at the end.
     */
    private val utcJavascriptDefault = KotlinxFormatter("EEE, dd MMM yyyy HH:mm:ss 'GMT'")
            .apply { withZone(RTimeZone.UTC) }

    // ISO 8601
    private val iso8601A = KotlinxFormatter("yyyy-MM-dd'T'HH:mm:ss")
            .apply { withZone(RTimeZone.UTC) }

    private val iso8601B = KotlinxFormatter("yyyy-MM-dd'T'HH:mm:ss.SSS")
            .apply { withZone(RTimeZone.UTC) }

    /**
     * These have the same layouts as iso8601A and iso8601B but with an offset field instead of a
     * fixed zone.
     */
    private val iso8601C = KotlinxFormatter("yyyy-MM-dd'T'HH:mm:ssZ")
    private val iso8601E = KotlinxFormatter("yyyy-MM-dd'T'HH:mm:ss.SSSZ")

    // Big endian formats
    private val bigEndianNoDelimA = KotlinxFormatter("yyyyMMdd HH:mm:ss")
            .apply { withZone(RTimeZone.UTC) }

    private val bigEndianNoDelimB = KotlinxFormatter("yyyyMMdd HH:mm:ss.SSS")
            .apply { withZone(RTimeZone.UTC) }

    private val bigEndianNoDelimC = KotlinxFormatter("yyyyMMdd HH:mm:ssZ")
    private val bigEndianNoDelimD = KotlinxFormatter("yyyyMMdd HH:mm:ss.SSSZ")

    // Little endian formats
    private val littleEndianA = KotlinxFormatter("dd-MM-yyyy HH:mm:ss")
            .apply { withZone(RTimeZone.UTC) }

    private val littleEndianB = KotlinxFormatter("dd-MM-yyyy HH:mm:ss.SSS")
            .apply { withZone(RTimeZone.UTC) }

    private val littleEndianC = KotlinxFormatter("dd-MM-yyyy HH:mm:ssZ")
    private val littleEndianD = KotlinxFormatter("dd-MM-yyyy HH:mm:ss.SSSZ")

    private val custom1 = KotlinxFormatter("MM/dd/yyyy HH:mm:ss").apply { withZone(RTimeZone.UTC) }
    private val custom2 = KotlinxFormatter("MM/dd/yyyy HH:mm:ss.SSS").apply { withZone(RTimeZone.UTC) }
    private val custom3 = KotlinxFormatter("MM/dd/yyyy HH:mm:ssZ")
    private val custom4 = KotlinxFormatter("MM/dd/yyyy HH:mm:ss.SSSZ")
    /**
     * Day-first with dots, and a literal T between the date and the time.
     */
    private val custom5 = KotlinxFormatter("dd.MM.yyyy'T'HH:mm:ss")
        .apply { withZone(RTimeZone.UTC) }
    private val custom6 = KotlinxFormatter("dd.MM.yyyy'T'HH:mm:ssZ")

    /**
     * Order settles ambiguity: the first formatter that parses wins and later ones are never
     * tried, so moving a line can change the result for a string that two patterns accept. A
     * string that none of them accepts goes through all 28 attempts and yields null.
     */
    fun parseRDateTime(str: String): KotlinxDateTime? {
        var dateTime = parseRDateTime(str, iso8601E)
        if (dateTime == null) dateTime = parseRDateTime(str, tzFormatNoMillis)
        if (dateTime == null) dateTime = parseRDateTime(str, tzFormat)
        if (dateTime == null) dateTime = parseRDateTime(str, tzDateOnlyFormat)
        if (dateTime == null) dateTime = parseRDateTime(str, utcFormatNoMillis)
        if (dateTime == null) dateTime = parseRDateTime(str, utcFormat)
        if (dateTime == null) dateTime = parseRDateTime(str, utcDateOnlyFormat)
        if (dateTime == null) dateTime = parseRDateTime(str, utcSilverlightDefault)
        if (dateTime == null) dateTime = parseRDateTime(str, utcJavascriptDefault)
        if (dateTime == null) dateTime = parseRDateTime(str, iso8601A)
        if (dateTime == null) dateTime = parseRDateTime(str, iso8601B)
        if (dateTime == null) dateTime = parseRDateTime(str, iso8601C)
        if (dateTime == null) dateTime = parseRDateTime(str, iso8601D)
        if (dateTime == null) dateTime = parseRDateTime(str, iso8601F)
        if (dateTime == null) dateTime = parseRDateTime(str, bigEndianNoDelimA)
        if (dateTime == null) dateTime = parseRDateTime(str, bigEndianNoDelimB)
        if (dateTime == null) dateTime = parseRDateTime(str, bigEndianNoDelimC)
        if (dateTime == null) dateTime = parseRDateTime(str, bigEndianNoDelimD)
        if (dateTime == null) dateTime = parseRDateTime(str, littleEndianA)
        if (dateTime == null) dateTime = parseRDateTime(str, littleEndianB)
        if (dateTime == null) dateTime = parseRDateTime(str, littleEndianC)
        if (dateTime == null) dateTime = parseRDateTime(str, littleEndianD)
        if (dateTime == null) dateTime = parseRDateTime(str, custom1)
        if (dateTime == null) dateTime = parseRDateTime(str, custom2)
        if (dateTime == null) dateTime = parseRDateTime(str, custom3)
        if (dateTime == null) dateTime = parseRDateTime(str, custom4)
        if (dateTime == null) dateTime = parseRDateTime(str, custom5)
        if (dateTime == null) dateTime = parseRDateTime(str, custom6)
        return dateTime
    }

    /**
     * Only IllegalArgumentException is caught and mapped to null; any other exception from
     * parseDateTime reaches the caller.
     */
    fun parseRDateTime(str: String, format: RDateTimeFormatter): KotlinxDateTime? {
        return try {
            format.parseDateTime(str)
        } catch (e: IllegalArgumentException) {
            null
        }
    }
}
