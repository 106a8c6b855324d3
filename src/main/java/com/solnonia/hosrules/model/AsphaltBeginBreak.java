package com.solnonia.hosrules.model;

public final class AsphaltBeginBreak extends Internal {
    /**
     * Single shared instance; second code 20 pairs with AsphaltEndBreak at 21.
     */
    public static final AsphaltBeginBreak INSTANCE = new AsphaltBeginBreak(11, 20, "AsphaltBeginBreakRemark");

    public AsphaltBeginBreak(int i, int i2, String str) {
        super(i, i2, str);
    }
}
