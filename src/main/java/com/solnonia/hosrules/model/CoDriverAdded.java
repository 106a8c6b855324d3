package com.solnonia.hosrules.model;

public final class CoDriverAdded extends Internal {
    /**
     * Single shared instance; second code 70 pairs with CoDriverRemoved at 71.
     */
    public static final CoDriverAdded INSTANCE = new CoDriverAdded(11, 70, "CoDriverAddedRemark");

    public CoDriverAdded(int i, int i2, String str) {
        super(i, i2, str);
    }
}
