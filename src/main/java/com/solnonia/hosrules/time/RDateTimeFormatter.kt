/*
 * Rewrites each "GMT" in a string: a bare "GMT" becomes "Z", and "GMT+" or "GMT-" keeps only the
 * sign, so "10:00 GMT+01:00" becomes "10:00 +01:00".
 */
package com.solnonia.hosrules.time

private val GMT_REGEX = "GMT([+\\-]?)".toRegex()

internal fun fixKlockDateTimeUnnecessaryGMT(string: String): String {
    var lastIdx = 0
    val match = GMT_REGEX.find(string) ?: return string.toString()

    return buildString(string.length) {
        var nextMatch: MatchResult? = match
        do {
            append(string, lastIdx, nextMatch!!.range.start)

            // Copying resumes after the match. The loop ends once the input is used up or no match
            // remains, and the tail is copied below.
            lastIdx = nextMatch.range.endInclusive + 1

            val sign = nextMatch.groupValues[1]
            when (sign) {
                "" -> append("Z")
                "-", "+" -> append(sign)
                else -> throw IllegalStateException("Regex should not match anything else")
            }

            nextMatch = nextMatch.next()
        } while (lastIdx < string.length && nextMatch != null)

        if (lastIdx < string.length) {
            append(string, lastIdx, string.length)
        }
    }
}
