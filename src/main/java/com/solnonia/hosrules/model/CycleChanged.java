package com.solnonia.hosrules.model;

public final class CycleChanged extends Internal {
    /**
     * Single shared instance; its pair (11, 80) is unique among Internal types.
     */
    public static final CycleChanged INSTANCE = new CycleChanged(11, 80, "CycleChangedRemark");

    public CycleChanged(int i, int i2, String str) {
        super(i, i2, str);
    }
}
