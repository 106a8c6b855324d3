package com.solnonia.hosrules.model;

public final class SyncEngine extends Audit {
    /**
     * Type 9 groups Audit events. This is code 3; codes 4 to 7 follow.
     */
    public static final SyncEngine INSTANCE = new SyncEngine(9, 3, "SyncEngine");

    public SyncEngine(int type, int code, String name) {
        super(type, code, name);
    }
}
