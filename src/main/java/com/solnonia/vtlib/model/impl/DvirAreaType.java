/*
 * Enumerates three DVIR area kinds, each paired with a lowercase string returned by getType, and
 * exposes a Kotlin EnumEntries list built once from values().
 */
package com.solnonia.vtlib.model.impl;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum DvirAreaType {
    TRUCK("truck"),
    TRAILER("trailer"),
    DOLLY("dolly");

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    
    private final String type;

    DvirAreaType(String type) {
        this.type = type;
    }

    public final String getType() {
        return type;
    }

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
