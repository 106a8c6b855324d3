/*
 * Truncates RDateTime values to millisecond, second or minute precision and RDuration values to
 * whole minutes, and picks the earliest of several date-times. Truncation shifts the time back by
 * the computed excess rather than setting fields directly.
 */
package com.solnonia.hosrules.extensions

import com.solnonia.hosrules.model.RPrecision
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration

fun RDateTime.withPrecision(precision: RPrecision): RDateTime {
    // This is a when expression over the enum, so adding a new RPrecision constant fails to
    // compile until it gets a branch here.
    return when(precision) {
        RPrecision.MILLISECOND -> roundDownToMilliSecond()
        RPrecision.SECOND -> roundDownToSecond()
        RPrecision.MINUTE -> roundDownToMinute()
    }
}

fun RDateTime.roundDownToSecond() : RDateTime {
    return withMillisOfSecond(0)
}

fun RDateTime.roundDownToMinute() : RDateTime {
    return withMillisOfSecond(0).withSecondOfMinute(0)
}

fun RDuration.roundDownToMinute() : RDuration {
    // The remainder keeps the sign of millis, so this truncates toward zero: 125500 ms leaves 5500
    // and gives 120000, while -90000 gives -60000.
    val millisModIntoMinute = millis % 60000
    return this.minus(RDuration(millisModIntoMinute))
}

fun RDateTime.roundDownToMilliSecond() = this

/** Sets the millisecond of the second (the member without an argument sets it to zero). */
fun RDateTime.withMillisOfSecond(millis: Int): RDateTime = withMillisOfSecond().plusMillis(millis)

/**
 * Shifts by the difference from the current second, which is read from millisOfDay: at second 5, a
 * target of 0 adds -5000 ms.
 */
fun RDateTime.withSecondOfMinute(second: Int): RDateTime = plusMillis((second - millisOfDay / 1000 % 60) * 1000)

fun minOf(vararg dateTimeArray: RDateTime): RDateTime {
    if (dateTimeArray.isEmpty()) throw UnsupportedOperationException("Empty array can't be reduced.")
    var min: RDateTime = dateTimeArray[0]
    // When values are equal, the two-argument minOf keeps the earlier element.
    for (i in 1..dateTimeArray.lastIndex) {
        // Qualified so the two-argument comparison is used instead of this vararg function
        min = kotlin.comparisons.minOf(min, dateTimeArray[i])
    }
    return min
}
