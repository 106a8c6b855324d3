package com.solnonia.hosrules.time

/** The days from start to endInclusive, one by one; empty when start is after endInclusive. */
class RLocalDateRange(
    override val start: RLocalDate,
    override val endInclusive: RLocalDate,
) : ClosedRange<RLocalDate>, Iterable<RLocalDate> {

    override fun iterator(): Iterator<RLocalDate> = object : Iterator<RLocalDate> {
        private var next = start

        override fun hasNext(): Boolean = !next.isAfter(endInclusive)

        override fun next(): RLocalDate {
            if (!hasNext()) throw NoSuchElementException()
            val current = next
            next = next.plusDays(1)
            return current
        }
    }
}

operator fun RLocalDate.rangeTo(that: RLocalDate): RLocalDateRange = RLocalDateRange(this, that)
