package com.solnonia.hosrules.model;

public final class StartTimeOfDay extends Internal {
    /**
     * Code 190, with type 11 shared with the other Internal remarks here.
     */
    public static final StartTimeOfDay INSTANCE = new StartTimeOfDay(11, 190, "StartTimeOfDayRemark");

    public StartTimeOfDay(int type, int code, String name) {
        super(type, code, name);
    }
}
