/*
 * Wraps a kotlinx DateTimePeriod as an RPeriod, delegating its text form and equality to the
 * wrapped period.
 */
package com.solnonia.hosrules.time

import kotlinx.datetime.DateTimePeriod

class KotlinxPeriod(val inner: DateTimePeriod) : RPeriod {

    override fun toString(): String {
        return inner.toString()
    }

    override fun equals(other: Any?): Boolean {
        return when (other) {
            is KotlinxPeriod -> inner == other.inner
            else -> false
        }
    }

}
