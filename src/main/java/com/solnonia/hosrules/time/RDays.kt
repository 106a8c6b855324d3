package com.solnonia.hosrules.time

import kotlinx.datetime.daysUntil

/**
 * A whole number of calendar days.
 */
interface RDays {
    val days: Int

    companion object {
        /**
         * Calendar days from the start's local date to the end's local date, each in its own zone.
         */
        fun daysBetween(start: RDateTime, end: RDateTime): KotlinxDays =
            KotlinxDays(start.toRLocalDate().inner.daysUntil(end.toRLocalDate().inner))
    }
}
