/*
 * Three ordered outcomes of a requirement check, with a Kotlin entries list cached from values().
 */
package com.solnonia.hosrules.algorithm;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum RequirementMatch {
    Matches,
    AlmostMatches,
    NoMatch;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
