package com.solnonia.hosrules.time

// Duration Factory Functions

/**
 * From start to end; a null end means now.
 */
fun RDuration(start: RDateTime?, end: RDateTime?): RDuration = KotlinxDuration(start, end)

fun RDuration(milliseconds: Long): RDuration = RDuration.millis(milliseconds)

val Int.hours: KotlinxDuration get() = KotlinxDuration(this * 60L * 60L, 0L)

val Int.minutes: KotlinxDuration get() = KotlinxDuration(this * 60L, 0L)

val Int.seconds: KotlinxDuration get() = KotlinxDuration(this.toLong(), 0L)

val Int.days: KotlinxDuration get() = KotlinxDuration(this * 24L * 60L * 60L, 0L)
