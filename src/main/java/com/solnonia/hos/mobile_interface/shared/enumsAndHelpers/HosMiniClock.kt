/*
 * Wraps one timestamp with a fixed label and hand-written equals, hashCode and toString that
 * behave like a data class.
 */
package com.solnonia.hos.mobile_interface.shared.enumsAndHelpers

class HosMiniClock(private val timeStamp: Long) {
    /**
     * The label is identical for every instance, so equality and hash effectively depend on
     * timeStamp alone.
     */
    private val label: String = "Consec. Time Off"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HosMiniClock) return false

        if (label != other.label) return false
        if (timeStamp != other.timeStamp) return false

        return true
    }

    override fun hashCode(): Int {
        var result = label.hashCode()
        // Combines label then timeStamp with the usual 31 multiplier, staying consistent with
        // equals.
        result = 31 * result + timeStamp.hashCode()
        return result
    }

    override fun toString(): String {
        return "HosMiniClock(label=$label, timeStamp=$timeStamp)"
    }

}
