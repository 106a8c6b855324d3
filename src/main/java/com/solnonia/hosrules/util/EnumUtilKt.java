/*
 * Converts nullable strings into rule-model enum values, returning null when nothing matches. The
 * cycle and state/country lookups scan every constant and compare its name with the input ignoring
 * case. Event types are delegated to REventTypeKt.getEventTypeFrom, and the operating-zone lookup
 * reuses that event-type result, keeping it only when it is an ROperatingZone.
 */
package com.solnonia.hosrules.util;

import com.solnonia.hosrules.model.RCycle;
import com.solnonia.hosrules.model.REventType;
import com.solnonia.hosrules.model.REventTypeKt;
import com.solnonia.hosrules.model.ROperatingZone;
import com.solnonia.hosrules.model.RStateCountry;

import kotlin.text.StringsKt;

public abstract class EnumUtilKt {
    /**
     * Linear scan over RCycle.values() in declaration order; the first constant whose name equals
     * the input ignoring case is returned. Null input or no match yields null.
     */
    public static final RCycle toRCycle(String value) {
        RCycle result;
        if (value != null) {
            RCycle[] cycles = RCycle.values();
            int length = cycles.length;

            for (int i = 0; i < length; ++i) {
                RCycle it = cycles[i];
                if (StringsKt.equals(it.name(), value, true)) {
                    result = it;
                    return result;
                }
            }
        }

        result = null;
        return result;
    }

    /**
     * Same case-insensitive name scan as toRCycle, applied to RStateCountry.
     */
    public static final RStateCountry toRStateCountry(String value) {
        RStateCountry result;
        if (value != null) {
            RStateCountry[] countries = RStateCountry.values();
            int length = countries.length;

            for (int i = 0; i < length; ++i) {
                RStateCountry it = countries[i];
                if (StringsKt.equals(it.name(), value, true)) {
                    result = it;
                    return result;
                }
            }
        }

        result = null;
        return result;
    }

    public static final REventType toREventType(String value) {
        return REventTypeKt.getEventTypeFrom(value);
    }

    /**
     * Null input skips the event-type lookup; any result that is not an ROperatingZone, null
     * included, becomes null.
     */
    public static final ROperatingZone toROperatingZone(String value) {
        REventType eventType;
        if (value != null) {
            eventType = toREventType(value);
        } else {
            eventType = null;
        }

        ROperatingZone zone;
        if (eventType instanceof ROperatingZone) {
            zone = (ROperatingZone) eventType;
        } else {
            zone = null;
        }

        return zone;
    }
}
