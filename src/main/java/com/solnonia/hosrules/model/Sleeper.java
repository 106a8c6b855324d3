package com.solnonia.hosrules.model;

public final class Sleeper extends DutyStatus {
    /**
     * Type 1 groups duty statuses. Sleeper is code 2 and WaitingAtSite is code 1.
     */
    public static final Sleeper INSTANCE = new Sleeper(1, 2, "Sleeper");

    public Sleeper(int type, int code, String name) {
        super(type, code, name);
    }
}
