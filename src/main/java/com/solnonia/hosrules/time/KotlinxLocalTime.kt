/*
 * Wraps a kotlinx LocalDateTime as an RLocalTime; values built by RLocalTime and RLocalTime.parse
 * carry a fixed placeholder date. Comparison and equality use the whole LocalDateTime. The
 * extension properties at the bottom let RLocalTime callers read the hour and milliseconds of day
 * through a cast.
 */
package com.solnonia.hosrules.time

import kotlinx.datetime.LocalDateTime

class KotlinxLocalTime(val inner: LocalDateTime) : RLocalTime {

    override fun compareTo(other: RLocalTime): Int {
        other as KotlinxLocalTime
        return inner.compareTo(other.inner)
    }

    val hourOfDay: Int get() = inner.hour

    /**
     * Example: 01:02:03.004 gives ((1*60+2)*60+3)*1000+4 = 3,723,004, and sub-millisecond digits
     * are dropped.
     */
    val millisOfDay: Int get() = (((hourOfDay * 60 + inner.minute) * 60 + inner.second) * 1000) +
            (inner.nanosecond / 1_000_000)

    override fun toString(formatString: String): String {
        val tmp = inner
        return KotlinxFormatter(formatString).print(
            RDateTime(
                tmp.date.year,
                tmp.date.monthNumber,
                tmp.date.dayOfMonth,
                tmp.hour,
                tmp.minute,
                tmp.second,
                tmp.nanosecond / 1_000_000
            )
        )
    }

    override fun toString(): String {
        val tmp = inner
        // Zero-padded, so RLocalTime.parse reads it back: 9:05:07.004 prints as "09:05:07.004".
        return "${tmp.hour.toString().padStart(2, '0')}:${tmp.minute.toString().padStart(2, '0')}:" +
                "${tmp.second.toString().padStart(2, '0')}.${(tmp.nanosecond / 1_000_000).toString().padStart(3, '0')}"
    }

    override fun equals(other: Any?): Boolean {
        // The date counts too, so equal times on different dates are unequal.
        return when (other) {
            is KotlinxLocalTime -> inner == other.inner
            else -> false
        }
    }

    override fun hashCode(): Int = inner.hashCode()
}

/** Milliseconds since midnight of a local time (KotlinxLocalTime is RLocalTime's one implementation). */
val RLocalTime.millisOfDay: Int get() = (this as KotlinxLocalTime).millisOfDay

val RLocalTime.hourOfDay: Int get() = (this as KotlinxLocalTime).hourOfDay
