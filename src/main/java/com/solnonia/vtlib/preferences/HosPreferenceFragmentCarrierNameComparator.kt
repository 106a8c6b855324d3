/*
 * Orders items by carrier name, casting each to CarrierInformation, so any other element type
 * throws ClassCastException.
 */
package com.solnonia.vtlib.preferences

import com.solnonia.vtlib.model.impl.CarrierInformation

class HosPreferenceFragmentCarrierNameComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        return compareValues(
            (a as CarrierInformation).carrierName,
            (b as CarrierInformation).carrierName
        )
    }
}
