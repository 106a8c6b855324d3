package com.solnonia.hosrules.model;

public final class AsphaltEndBreak extends Internal {
    /**
     * Single shared instance; second code 21 follows AsphaltBeginBreak at 20.
     */
    public static final AsphaltEndBreak INSTANCE = new AsphaltEndBreak(11, 21, "AsphaltEndBreakRemark");

    public AsphaltEndBreak(int i, int i2, String str) {
        super(i, i2, str);
    }
}
