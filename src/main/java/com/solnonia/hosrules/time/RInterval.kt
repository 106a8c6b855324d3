/*
 * Half-open interval contract with containment and overlap queries; the two factory functions
 * build a KotlinxInterval from RDateTime ends or from millisecond values.
 */
package com.solnonia.hosrules.time

/**
 * Interval of time between two instants, [start...end).
 */
interface RInterval {
    val start: RDateTime
    val end: RDateTime

    fun contains(dateTime: RDateTime): Boolean

    fun contains(interval: RInterval): Boolean

    fun overlap(interval: RInterval?): RInterval?

    fun overlaps(interval: RInterval): Boolean

    fun toRDuration(): RDuration
}

fun RInterval(start: RDateTime, end: RDateTime): KotlinxInterval = KotlinxInterval(start, end)

fun RInterval(startMillis: Long, endMillis: Long): KotlinxInterval = KotlinxInterval(startMillis, endMillis)
