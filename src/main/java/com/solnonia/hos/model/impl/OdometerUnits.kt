/*
 * Distance units for odometer values, each with a short label and a full name, plus a lenient
 * parser from text.
 */
package com.solnonia.hos.model.impl

import com.solnonia.vtlib.util.EnumUtils

enum class OdometerUnits(val label: String, val fullName: String) {
    MILES("mi", "miles"),
    KILOMETERS("km", "kilometers");

    companion object {
        fun from(s: String?, defaultValue: OdometerUnits): OdometerUnits {
            // Null, blank or the literal text "null" all give defaultValue without any lookup.
            if (s.isNullOrBlank() || s == "null") {
                return defaultValue
            }

            val enumVal = EnumUtils.getEnum(
                OdometerUnits::class.java, s, null
            )

            // Used when the name lookup yields null. The trimmed input is matched
            // case-insensitively against label and full name, so " KM " or "Miles" resolve;
            // anything else ends in defaultValue.
            if (enumVal == null && !s.isNullOrBlank()) {
                for (u in entries) {
                    if (u.label.equals(s.trim(), ignoreCase = true) ||
                        u.fullName.equals(s.trim(), ignoreCase = true)
                    ) {
                        return u
                    }
                }
            }

            return enumVal ?: defaultValue
        }
    }
}
