/*
 * Declares the period-formatting API as a chainable builder. Each setter returns a builder, and
 * the chain ends in toFormatter, which yields an RPeriodFormatter that turns an RPeriod into a
 * String. RPeriod has no members, so the Kotlinx side reaches its wrapped value through
 * castToKotlinx, and PeriodFormatterBuilder starts a chain.
 */
package com.solnonia.hosrules.time

interface RPeriodFormatterBuilder {
    fun printZeroAlways(): RPeriodFormatterBuilder

    fun printZeroNever(): RPeriodFormatterBuilder

    fun printZeroRarelyFirst(): RPeriodFormatterBuilder

    fun printZeroRarelyLast(): RPeriodFormatterBuilder

    fun minimumPrintedDigits(minPrintedDigits: Int): RPeriodFormatterBuilder

    fun appendDays(): RPeriodFormatterBuilder

    fun appendHours(): RPeriodFormatterBuilder

    fun appendMinutes(): RPeriodFormatterBuilder

    fun appendSeconds(): RPeriodFormatterBuilder

    fun appendSeparator(separator: String): RPeriodFormatterBuilder

    fun appendSuffix(suffix: String): RPeriodFormatterBuilder

    fun appendSuffix(suffix: String, pluralText: String): RPeriodFormatterBuilder

    fun toFormatter(): RPeriodFormatter
}

interface RPeriodFormatter {
    fun print(period: RPeriod): String
}

interface RPeriod

/**
 * The cast throws ClassCastException for any RPeriod that is not a KotlinxPeriod.
 */
internal fun RPeriod.castToKotlinx() = (this as KotlinxPeriod).inner

// Each call returns a new builder, so callers never share formatter state.
fun PeriodFormatterBuilder(): RPeriodFormatterBuilder = KotlinxPeriodFormatterBuilder()
