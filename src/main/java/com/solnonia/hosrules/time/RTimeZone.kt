package com.solnonia.hosrules.time

import kotlinx.datetime.TimeZone

interface RTimeZone {

    companion object {
        val UTC = KotlinxTimeZone(TimeZone.UTC)

        fun of(id: String): KotlinxTimeZone {
            // TimeZone.of throws for an id kotlinx-datetime doesn't recognise.
            return KotlinxTimeZone(TimeZone.of(id))
        }
    }
}
