package com.solnonia.hosrules.model;

public final class CanSouthZone extends ROperatingZone {
    /**
     * Shares first code 22 with CanNorthZone; second code 1 tells them apart.
     */
    public static final CanSouthZone INSTANCE = new CanSouthZone(22, 1, "CanSouthZone");

    public CanSouthZone(int i, int i2, String str) {
        super(i, i2, str);
    }
}
