/*
 * Lists the possible outcomes of a data transfer, and exposes them through a Kotlin entries list
 * built once from values().
 */
package com.solnonia.datatransfer.transfer;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Data Transfer Result.
 */
public enum DataTransferResult {
    DataGenerationFailure,
    EmailFailure,
    NoNetworkFailure,
    NotStarted,
    Success;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
