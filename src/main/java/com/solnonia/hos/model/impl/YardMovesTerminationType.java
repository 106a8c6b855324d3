/*
 * Lists four ways yard moves can end and exposes them through a Kotlin EnumEntries list built once
 * from values().
 */
package com.solnonia.hos.model.impl;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum YardMovesTerminationType {
    POWER_CYCLE,
    SPEED,
    BOTH,
    NONE;

    private static final EnumEntries<YardMovesTerminationType> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<YardMovesTerminationType> getEntries() {
        return $ENTRIES;
    }
}
