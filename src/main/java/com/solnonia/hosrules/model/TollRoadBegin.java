package com.solnonia.hosrules.model;

public final class TollRoadBegin extends Internal {
    /**
     * The begin and end remarks use adjacent codes, 210 and 211.
     */
    public static final TollRoadBegin INSTANCE = new TollRoadBegin(11, 210, "TollRoadBeginRemark");

    public TollRoadBegin(int type, int code, String name) {
        super(type, code, name);
    }
}
