/*
 * Enumerates four record states. Each one pairs a fixed numeric code, from 1 to 4, with a short
 * text label.
 */
package com.solnonia.hosrules.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum RecordStatus {
    Active(1, "A"),
    InactiveChanged(2, "IC"),
    InactiveChangeRequested(3, "ICR"),
    InactiveChangeRejected(4, "ICJ");

    /**
     * Built once at class load from values(), so getEntries returns the same list, in declaration
     * order.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    public static final Companion Companion = new Companion();
    private final int code;
    private final String label;

    RecordStatus(int code, String label) {
        this.code = code;
        this.label = label;
    }

    public final int getCode() {
        return this.code;
    }

    public final String getLabel() {
        return this.label;
    }

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    public static final class Companion {
    }
}
