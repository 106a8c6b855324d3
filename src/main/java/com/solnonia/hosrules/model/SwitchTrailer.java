package com.solnonia.hosrules.model;

public final class SwitchTrailer extends Internal {
    /**
     * Codes 200 to 202 group vehicle and trailer switches; this one is 201.
     */
    public static final SwitchTrailer INSTANCE = new SwitchTrailer(11, 201, "SwitchTrailerRemark");

    public SwitchTrailer(int type, int code, String name) {
        super(type, code, name);
    }
}
