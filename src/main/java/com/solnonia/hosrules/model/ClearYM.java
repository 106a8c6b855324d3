package com.solnonia.hosrules.model;

public final class ClearYM extends YM {
    /**
     * Carries the same codes, 3 and 0, as ClearPC but extends YM.
     */
    public static final ClearYM INSTANCE = new ClearYM(3, 0, "ClearYM");

    public ClearYM(int i, int i2, String str) {
        super(i, i2, str);
    }
}
