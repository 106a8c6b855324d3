package com.solnonia.hosrules.model;

public final class ClearPC extends PC {
    /**
     * Carries the same codes, 3 and 0, as ClearYM but extends PC.
     */
    public static final ClearPC INSTANCE = new ClearPC(3, 0, "ClearPC");

    public ClearPC(int i, int i2, String str) {
        super(i, i2, str);
    }
}
