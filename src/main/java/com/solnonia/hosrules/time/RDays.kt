package com.solnonia.hosrules.time

import kotlinx.datetime.daysUntil

/**
 * A whole number of calendar days.
 */
interface RDays {
    val days: Int

    companion object {
        // Callers elsewhere read the duration constants and today's date through RDays.
        @JvmField val ZERO: KotlinxDuration = RDuration.ZERO
        @JvmField val MAX_DURATION: KotlinxDuration = RDuration.MAX_DURATION
        @JvmStatic fun now(): KotlinxLocalDate = RLocalDate.now()

        /**
         * Calendar days from the start's local date to the end's local date, each in its own zone.
         */
        fun daysBetween(start: RDateTime, end: RDateTime): KotlinxDays =
            KotlinxDays(start.toRLocalDate().inner.daysUntil(end.toRLocalDate().inner))
    }
}
