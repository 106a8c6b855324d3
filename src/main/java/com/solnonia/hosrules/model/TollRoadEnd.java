package com.solnonia.hosrules.model;

public final class TollRoadEnd extends Internal {
    /**
     * Code 211, one above TollRoadBegin's 210.
     */
    public static final TollRoadEnd INSTANCE = new TollRoadEnd(11, 211, "TollRoadEndRemark");

    public TollRoadEnd(int type, int code, String name) {
        super(type, code, name);
    }
}
