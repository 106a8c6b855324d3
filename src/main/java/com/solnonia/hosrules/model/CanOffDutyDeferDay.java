/*
 * Three off-duty deferral choices, None, Day1 and Day2, each tied to its own singleton event type.
 * getEventType returns that stored object, and the entries list is built once from values().
 */
package com.solnonia.hosrules.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum CanOffDutyDeferDay {
    None(CanOffDutyDeferNone.INSTANCE),
    Day1(CanOffDutyDeferDay1.INSTANCE),
    Day2(CanOffDutyDeferDay2.INSTANCE);

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final REventType eventType;

    CanOffDutyDeferDay(REventType eventType) {
        this.eventType = eventType;
    }

    public final REventType getEventType() {
        return this.eventType;
    }

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
