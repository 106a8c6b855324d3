package com.solnonia.hosrules.model;

public final class CanNorthZone extends ROperatingZone {
    /**
     * Shares first code 22 with CanSouthZone; second code 2 tells them apart.
     */
    public static final CanNorthZone INSTANCE = new CanNorthZone(22, 2, "CanNorthZone");

    public CanNorthZone(int i, int i2, String str) {
        super(i, i2, str);
    }
}
