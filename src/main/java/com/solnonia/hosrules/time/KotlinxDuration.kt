/*
 * Holds a signed span as whole seconds plus a nanosecond part, and neither part is normalised on
 * construction, so the nanoseconds may be negative or exceed a second. Values come from raw parts,
 * from the difference of two date-times, or from arithmetic. plus carries nanoseconds into
 * seconds; minus does not. compareTo normalises both sides with floor division before comparing,
 * while equals and hashCode compare the raw fields, so two equal lengths stored differently are
 * unequal. serialize and toString render "PT" text with millisecond precision.
 */
package com.solnonia.hosrules.time

import kotlin.math.abs
import kotlin.math.absoluteValue

import kotlinx.datetime.DateTimePeriod

class KotlinxDuration : RDuration {

    val seconds: Long
    val nanosOfSecond: Long

    constructor(seconds: Long, nanosOfSecond: Long) {
        this.seconds = seconds
        this.nanosOfSecond = nanosOfSecond
    }

    /**
     * now is read once and shared, so two null arguments give exactly zero rather than a tiny gap.
     */
    constructor(dateTime1: RDateTime?, dateTime2: RDateTime?) : this(RDateTime.now(), dateTime1, dateTime2)

    /**
     * End minus start, taken field by field. The nanosecond part may come out negative: from 1.8 s
     * to 3.2 s gives seconds 2 and nanos -600,000,000.
     */
    private constructor(now: RDateTime, dateTime1: RDateTime?, dateTime2: RDateTime?) : this(
        ((dateTime2 ?: now) as KotlinxDateTime).innerInstant.epochSeconds
            - ((dateTime1 ?: now) as KotlinxDateTime).innerInstant.epochSeconds,
        ((dateTime2 ?: now) as KotlinxDateTime).innerInstant.nanosecondsOfSecond.toLong()
            - ((dateTime1 ?: now) as KotlinxDateTime).innerInstant.nanosecondsOfSecond.toLong()
    )

    override fun isLongerThan(duration: RDuration): Boolean {
        return compareTo(duration as KotlinxDuration) > 0
    }

    override fun isShorterThan(duration: RDuration): Boolean {
        return compareTo(duration as KotlinxDuration) < 0
    }

    /**
     * Whole hours, truncated toward zero, with the nanosecond part ignored: -5400 s gives -1.
     */
    override fun getStandardHours(): Long {
        return seconds / 3600
    }

    override fun getStandardMinutes(): Long {
        return seconds / 60
    }

    override fun minus(duration: RDuration): KotlinxDuration {
        val kotlinxDuration = (duration as KotlinxDuration)
        return KotlinxDuration(
            seconds = seconds - kotlinxDuration.seconds,
            nanosOfSecond = nanosOfSecond - kotlinxDuration.nanosOfSecond
        )
    }

    override fun plus(duration: RDuration?): KotlinxDuration {
        val kotlinxDuration = duration as KotlinxDuration? ?: KotlinxDuration(0, 0)
        var newSeconds = seconds + kotlinxDuration.seconds
        var newNanos = nanosOfSecond + kotlinxDuration.nanosOfSecond
        // Truncating division carries whole seconds: 0.7 s + 0.5 s gives 1,200,000,000 ns, so
        // seconds rises by 1 and nanos becomes 200,000,000. A negative remainder stays negative.
        newSeconds += newNanos / 1_000_000_000
        newNanos %= 1_000_000_000

        return KotlinxDuration(
            seconds = newSeconds,
            nanosOfSecond = newNanos
        )
    }

    override fun compareTo(duration: RDuration?): Int {
        // This shortcut applies only when both raw fields match; other representations fall
        // through to the normalised comparison.
        if (equals(duration)) return 0

        // A missing duration compares as zero
        val kotlinxDuration = duration as KotlinxDuration? ?: KotlinxDuration(0, 0)

        // floorDiv and mod bring the nanoseconds into 0..999,999,999: (2 s, -600,000,000) becomes
        // (1 s, 400,000,000).
        val thisSeconds = seconds + nanosOfSecond.floorDiv(1_000_000_000L)
        val thisNanos = nanosOfSecond.mod(1_000_000_000L)
        val otherSeconds = kotlinxDuration.seconds + kotlinxDuration.nanosOfSecond.floorDiv(1_000_000_000L)
        val otherNanos = kotlinxDuration.nanosOfSecond.mod(1_000_000_000L)

        if (thisSeconds < otherSeconds) return -1
        if (thisSeconds > otherSeconds) return 1
        if (thisNanos < otherNanos) return -1
        if (thisNanos > otherNanos) return 1

        return 0
    }

    /**
     * Negative nanoseconds subtract: (2, -600,000,000) gives 2000 - 600 = 1400.
     */
    override fun getMillis(): Long {
        return (seconds * 1000) + (nanosOfSecond / 1_000_000)
    }

    override fun serialize(): String {
        var stringVal = "PT"
        var secs = seconds + nanosOfSecond / 1_000_000_000
        var nanos = nanosOfSecond % 1_000_000_000
        // These steps align the signs of the two parts: (2, -600,000,000) becomes (1,
        // 400,000,000), giving "PT1.400S", and (0, -500,000,000) gives "PT-0.500S".
        if (secs > 0 && nanos < 0) {
            secs -= 1
            nanos += 1_000_000_000
        }
        if (secs < 0 && nanos > 0) {
            secs += 1
            nanos -= 1_000_000_000
        }
        if (secs < 0 || nanos < 0) {
            stringVal += "-"
        }
        stringVal += "${abs(secs)}."
        // Nanoseconds are truncated to milliseconds and zero-padded to three digits: 5,000,000 ns
        // gives "005".
        stringVal += "${(nanos / 1_000_000).absoluteValue.toString().padStart(3, '0')}S"
        return stringVal
    }

    override fun toPeriod(): KotlinxPeriod {
        // Truncating division and remainder split the seconds: 3725 becomes 1 h, 2 min, 5 s. The
        // nanosecond part is passed through as it is.
        val hoursVal = (seconds / 3600)
        val remainingSeconds = seconds % 3600
        val minutesVal = (remainingSeconds / 60)
        val secondsVal = (remainingSeconds % 60)

        return KotlinxPeriod(
            DateTimePeriod(
                hours = hoursVal.toInt(),
                minutes = minutesVal.toInt(),
                seconds = secondsVal.toInt(),
                nanoseconds = nanosOfSecond
            )
        )
    }

    override fun toString(): String {
        // A value equal to RDuration.ZERO prints as "PT0S".
        if (equals(RDuration.ZERO)) return "PT0S"
        val period = toPeriod().inner.toString()
        // The text before the first "." is kept, and after it only the first three fraction
        // characters, closed with "S".
        val p1 = period.substringBefore(".")
        val p2 = period.substringAfter(".", "")
        var millis = ""
        if (p2.isNotEmpty()) {
            millis = "." + p2.substring(0, 3) + "S"
        }
        return "$p1$millis"
    }

    override fun equals(other: Any?): Boolean {
        return if (other is KotlinxDuration) {
            seconds == other.seconds && nanosOfSecond == other.nanosOfSecond
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        // Built from the same raw fields as equals, so equal values hash alike.
        return seconds.hashCode() * 31 + nanosOfSecond.hashCode()
    }
}
