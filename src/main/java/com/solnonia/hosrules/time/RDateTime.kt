package com.solnonia.hosrules.time

import com.soywiz.klock.DateTime
import kotlinx.datetime.Instant

// DateTime Factory Functions

fun RDateTime(
    year: Int,
    month: Int,
    day: Int,
    hour: Int = 0,
    minute: Int = 0,
    second: Int = 0,
    millisecond: Int = 0
): RDateTime = KotlinxDateTime.create(year, month, day, hour, minute, second, millisecond, null)

/**
 * Builds the time from local fields in the named zone. The overload above passes no zone.
 */
fun RDateTime(
    year: Int,
    month: Int,
    day: Int,
    hour: Int,
    minute: Int,
    second: Int,
    millisecond: Int,
    timezoneId: String
): RDateTime = KotlinxDateTime.create(year, month, day, hour, minute, second, millisecond, timezoneId)

/**
 * Takes milliseconds since the Unix epoch.
 */
fun RDateTime(milliseconds: Long): RDateTime = KotlinxDateTime.create(milliseconds)

fun RDateTime(milliseconds: Long, timezoneId: String): RDateTime = KotlinxDateTime.create(milliseconds, timezoneId)

fun RDateTime(): RDateTime = KotlinxDateTime.now()

fun RDateTime(isoString: String): KotlinxDateTime = KotlinxDateTime.create(isoString)

/**
 * The conversion goes through epoch milliseconds, so any precision below a millisecond is lost.
 */
fun DateTime.toKotlinx(): Instant = Instant.fromEpochMilliseconds(unixMillisLong)

/** The instant and zone every RDateTime of this library holds (KotlinxDateTime is its one implementation). */
val RDateTime.innerInstant: Instant get() = (this as KotlinxDateTime).innerInstant

val RDateTime.innerTimezone: kotlinx.datetime.TimeZone get() = (this as KotlinxDateTime).innerTimezone

/** Milliseconds since the Unix epoch. */
val RDateTime.millis: Long get() = innerInstant.toEpochMilliseconds()

/** The instant this time stands for, for comparisons and ranges of kotlinx instants. */
fun RDateTime.toInstant(): Instant = innerInstant
