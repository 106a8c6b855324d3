package com.solnonia.hosrules.time

import kotlinx.datetime.LocalDateTime

interface RLocalTime : Comparable<RLocalTime> {

    fun toString(formatString: String): String

    companion object {
        /**
         * The date is fixed at 0-01-01, so comparisons between parsed times depend only on the
         * time of day.
         */
        val MIDNIGHT = KotlinxLocalTime(LocalDateTime(0, 1, 1, 0, 0, 0, 0))

        fun parse(parseString: String): KotlinxLocalTime {
            // At least three colon-separated fields are required; fewer throw
            // IndexOutOfBoundsException.
            val split = parseString.split(":")
            val hour = split[0].toInt()
            val minute = split[1].toInt()
            val second: Int
            val ms: Int
            if (split[2].contains(".")) {
                val split2 = split[2].split(".")
                second = split2[0].toInt()
                // The fraction is read as a decimal fraction of a second, so "05.5" yields 500 ms;
                // digits beyond milliseconds are dropped.
                ms = split2[1].padEnd(3, '0').take(3).toInt()
            } else {
                second = split[2].toInt()
                ms = 0
            }
            return KotlinxLocalTime(LocalDateTime(0, 1, 1, hour, minute, second, ms * 1_000_000))
        }
    }
}

/**
 * Converts millis to nanoseconds, e.g. 250 ms becomes 250,000,000 ns; millis must stay within
 * 0–999.
 */
fun RLocalTime(hour: Int, minute: Int, second: Int, millis: Int): KotlinxLocalTime {
    // The date part is a fixed placeholder; only the time of day is used.
    val localDateTime = LocalDateTime(0, 1, 1, hour, minute, second, millis * 1000000)
    return KotlinxLocalTime(localDateTime)
}
