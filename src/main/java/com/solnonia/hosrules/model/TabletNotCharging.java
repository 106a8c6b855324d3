package com.solnonia.hosrules.model;

public final class TabletNotCharging extends Audit {
    /**
     * Audit event with type 9 and code 4. The name matches the class name exactly.
     */
    public static final TabletNotCharging INSTANCE = new TabletNotCharging(9, 4, "TabletNotCharging");

    public TabletNotCharging(int type, int code, String name) {
        super(type, code, name);
    }
}
