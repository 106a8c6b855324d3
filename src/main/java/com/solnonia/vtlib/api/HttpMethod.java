/*
 * Lists four request verbs; getEntries returns a list built once from values(), in declaration
 * order.
 */
package com.solnonia.vtlib.api;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum HttpMethod {
    GET,
    PUT,
    POST,
    DELETE;

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return ENTRIES;
    }
}
