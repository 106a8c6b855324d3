/*
 * Extension and helper functions over the time types. Two extensions pick a full or time-only
 * format, with or without seconds, and delegate to DateTimeUtil; the rest compare date-times and
 * durations.
 */
package com.solnonia.vtlib.util

import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDays
import com.solnonia.hosrules.time.RDuration
import java.util.Locale

fun RDateTime.format(use24Hour: Boolean, seconds: Boolean, locale: Locale): String {
    if (seconds) return DateTimeUtil.format("MMM dd, yyyy  hh:mm:ss a", "MMM dd, yyyy  HH:mm:ss", this, use24Hour, locale)

    return DateTimeUtil.formatMMMddyyyyHHmm(this, use24Hour, locale)
}

fun RDateTime.formatTime(use24Hour: Boolean, seconds: Boolean): String {
    if (seconds) return DateTimeUtil.formatHhMmSs(this, use24Hour)

    return DateTimeUtil.formatHhMm(this, use24Hour)
}

/**
 * When both values are equal, this and the two-argument minOf functions return the second
 * argument.
 */
fun maxOf(a: RDateTime, b: RDateTime): RDateTime = if (a > b) a else b

fun minOf(a: RDateTime, b: RDateTime): RDateTime = if (a < b) a else b

// Clamps negative durations to zero
fun maxOf(a: RDuration): RDuration {
    val zero = RDays.ZERO
    return if (a > zero) a else zero
}

fun minOf(a: RDuration, b: RDuration): RDuration {
    return if (a < b) a else b
}

/**
 * Throws when called with no arguments; a single argument is returned unchanged.
 */
fun minOf(vararg a: RDuration): RDuration {
    if (a.isEmpty()) throw UnsupportedOperationException("Empty array can't be reduced.")
    var min = a[0]

    for (i in 1..a.size - 1) min = minOf(min, a[i])

    return min
}
