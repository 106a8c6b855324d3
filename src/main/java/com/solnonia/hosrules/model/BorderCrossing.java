package com.solnonia.hosrules.model;

public final class BorderCrossing extends Internal {
    /**
     * Single shared instance; its pair (11, 40) is unique among Internal types.
     */
    public static final BorderCrossing INSTANCE = new BorderCrossing(11, 40, "BorderCrossingRemark");

    public BorderCrossing(int i, int i2, String str) {
        super(i, i2, str);
    }
}
