package com.solnonia.hosrules.model;

public final class CoDriverRemoved extends Internal {
    /**
     * Single shared instance; second code 71 follows CoDriverAdded at 70.
     */
    public static final CoDriverRemoved INSTANCE = new CoDriverRemoved(11, 71, "CoDriverRemovedRemark");

    public CoDriverRemoved(int i, int i2, String str) {
        super(i, i2, str);
    }
}
