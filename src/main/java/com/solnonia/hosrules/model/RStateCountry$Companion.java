package com.solnonia.hosrules.model;

import kotlin.text.StringsKt;

public final class RStateCountry$Companion {
    /**
     * Case-insensitive lookup by constant name. Null input or no match returns null rather than
     * throwing.
     */
    public static RStateCountry from(String country) {
        RStateCountry rStateCountry;
        if (country != null) {
            RStateCountry[] countries = RStateCountry.values();
            int length = countries.length;
            int i = 0;
            while (true) {
                // Reaching the end without a match leaves the result null.
                if (i >= length) {
                    rStateCountry = null;
                    break;
                }
                rStateCountry = countries[i];
                // Case-insensitive match on the enum constant name
                if (StringsKt.equals(rStateCountry.name(), country, true)) {
                    break;
                }
                i++;
            }
            if ( rStateCountry == null) {
                return null;
            }
            return rStateCountry;
        }
        return null;
    }
}
