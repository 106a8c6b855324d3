package com.solnonia.hosrules.time

import kotlinx.datetime.Clock
import kotlinx.datetime.Instant
import kotlinx.datetime.TimeZone

/**
 * Interval is represented as [start...end), closed on the left and half open on the right.
 */
class KotlinxInterval(
    internal val internalStartTimeInstant: Instant,
    internal val internalEndTimeInstant: Instant,
    internal val timeZone: TimeZone
) : RInterval {

    constructor(startMillis: Long, endMillis: Long) : this(
        Instant.fromEpochMilliseconds(startMillis),
        Instant.fromEpochMilliseconds(endMillis),
        KotlinxTimeZone.getDefault().inner
    )

    // Missing ends fall back to the current time; the zone comes from the start or the default zone.
    constructor(startTime: RDateTime?, endTime: RDateTime?) : this(
        (startTime as KotlinxDateTime?)?.innerInstant ?: Clock.System.now(),
        (endTime as KotlinxDateTime?)?.innerInstant ?: Clock.System.now(),
        startTime?.innerTimezone ?: KotlinxTimeZone.getDefault().inner
    )

    /**
     * Both bounds are inclusive here.
     */
    override fun contains(dateTime: RDateTime): Boolean {
        val dtInstant = (dateTime as KotlinxDateTime).innerInstant

        return dtInstant >= internalStartTimeInstant && dtInstant <= internalEndTimeInstant
    }

    /**
     * True only when that start lies in [start, end) and that end lies within [start, end].
     */
    override fun contains(interval: RInterval): Boolean {
        val thatStart = (interval.start as KotlinxDateTime).innerInstant
        val thatEnd = (interval.end as KotlinxDateTime).innerInstant

        // Given that both intervals are half closed, (inclusive of the start and exclusive of the end)
        // we need to handle the three cases where one interval overlaps the other and is rejected.
        // First case is: |---this---||---that---|
        // Second case is: |---that---||---this---|
        // Third case fully contains the other.
        return (internalStartTimeInstant <= thatStart && thatStart < internalEndTimeInstant &&
            thatEnd <= internalEndTimeInstant && thatEnd >= internalStartTimeInstant)
    }

    override val end: KotlinxDateTime
        get() = KotlinxDateTime(internalEndTimeInstant, timeZone)

    override val start: KotlinxDateTime
        get() = KotlinxDateTime(internalStartTimeInstant, timeZone)

    /**
     * A null argument acts as a zero-length interval at the current time. The result is the
     * intersection, and touching or disjoint intervals give null. For example, [1, 5) and [5, 9)
     * give null.
     */
    override fun overlap(interval: RInterval?): KotlinxInterval? {
        val thatStart = (interval?.start as KotlinxDateTime?)?.innerInstant ?: Clock.System.now()
        val thatEnd = (interval?.end as KotlinxDateTime?)?.innerInstant ?: Clock.System.now()
        val isoStart = if (internalStartTimeInstant > thatStart) {
            internalStartTimeInstant
        } else {
            thatStart
        }
        val isoEnd = if (internalEndTimeInstant < thatEnd) {
            internalEndTimeInstant
        } else {
            thatEnd
        }
        return if (isoStart >= isoEnd) {
            null
        } else {
            // The result keeps this interval's zone.
            KotlinxInterval(isoStart, isoEnd, timeZone)
        }
    }

    override fun overlaps(interval: RInterval): Boolean {
        return this.overlap(interval) != null
    }

    override fun toRDuration(): KotlinxDuration {
        return KotlinxDuration(start, end)
    }

    override fun toString(): String {
        return "$internalStartTimeInstant to $internalEndTimeInstant $timeZone"
    }

    /**
     * Only the instants are compared, so intervals in different zones can be equal.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is KotlinxInterval) {
            return internalStartTimeInstant == other.internalStartTimeInstant &&
                    internalEndTimeInstant == other.internalEndTimeInstant
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        return 31 * internalStartTimeInstant.hashCode() + internalEndTimeInstant.hashCode()
    }
}
