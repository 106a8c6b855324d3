package com.solnonia.hosrules.model;

public final class WaitingAtSite extends DutyStatus {
    /**
     * Duty status with code 1 and the same type 1 as Sleeper.
     */
    public static final WaitingAtSite INSTANCE = new WaitingAtSite(1, 1, "WaitingAtSite");

    public WaitingAtSite(int type, int code, String name) {
        super(type, code, name);
    }
}
