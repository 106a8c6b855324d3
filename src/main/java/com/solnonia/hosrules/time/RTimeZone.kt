package com.solnonia.hosrules.time

import com.soywiz.klock.TimezoneOffset
import kotlinx.datetime.TimeZone

interface RTimeZone {

    companion object {
        val UTC = KotlinxTimeZone(TimeZone.UTC)

        /** The zone used where none is named: the system's, or the one a session set below. */
        val default: KotlinxTimeZone
            get() = KotlinxTimeZone.getDefault()

        /** The id of the default zone; a signed-in session sets its home terminal zone here. */
        var defaultTimeZoneId: String
            get() = KotlinxTimeZone.atomDefaultTimeZoneId.get()
            set(value) = KotlinxTimeZone.atomDefaultTimeZoneId.set(value)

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
