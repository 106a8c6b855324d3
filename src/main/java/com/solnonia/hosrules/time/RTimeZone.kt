package com.solnonia.hosrules.time

import com.soywiz.klock.TimezoneOffset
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

/**
 * Goes through a zone-id string; TimeZone.of throws if that id is unrecognised.
 */
fun TimezoneOffset.toKotlinx(): TimeZone = TimeZone.of(timeZone)
