package com.solnonia.hosrules.model;

public final class USAZone extends ROperatingZone {
    /**
     * Type 22 marks operating zones; this zone takes code 3.
     */
    public static final USAZone INSTANCE = new USAZone(22, 3, "USAZone");

    public USAZone(int type, int code, String name) {
        super(type, code, name);
    }
}
