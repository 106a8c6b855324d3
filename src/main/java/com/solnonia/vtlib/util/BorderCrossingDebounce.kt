/*
 * Counts consecutive identical state/country values. A changed value resets the count to 1 and
 * stamps the time, and debounceCount 3 is met on the third identical call.
 */
package com.solnonia.vtlib.util

import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.hosrules.time.RDateTime

class BorderCrossingDebounce(private val debounceCount: Int) {

    private var currentStateCountry: RStateCountry? = null
    /**
     * Starts at 1 with a null state, so a first null value increments the count.
     */
    private var currentCount: Int = 1

    var borderCrossingTimestamp: RDateTime = RDateTime.now()
        private set

    val hasExceededDebounce: Boolean
        get() {
            return debounceCount <= currentCount
        }

    fun processValue(currentStateCountry: RStateCountry?) {

        if (currentStateCountry != this.currentStateCountry) {
            currentCount = 1
            this.currentStateCountry = currentStateCountry
            borderCrossingTimestamp = RDateTime.now()
            return
        }

        currentCount++

    }

}
