/*
 * Lists the kinds of sync request, each tied to a short lowercase request name string returned by
 * getRequestName().
 */
package com.solnonia.vtlib.sync.service;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum SyncRequestType {

    INCREMENTAL_SYNC("change"),
    FULL_SYNC("full"),
    DELETE_FROM_GCM_MESSAGE("delete"),
    LOGIN("login"),
    /**
     * Request names can contain a hyphen ("force-logout") and differ from the constant names, so
     * Enum.valueOf on a request name will not find its constant.
     */
    FORCE_LOGOUT("force-logout"),
    LOG_UPLOAD("debug");

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public final String getRequestName() {
        return requestName;
    }

    SyncRequestType(String requestName) {
        this.requestName = requestName;
    }

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    private final String requestName;

    public static final SyncRequestType.Companion Companion = new SyncRequestType.Companion();

    public static final class Companion {

        private Companion() {
        }
    }
}
