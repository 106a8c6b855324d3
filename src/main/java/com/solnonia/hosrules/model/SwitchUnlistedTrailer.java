package com.solnonia.hosrules.model;

public final class SwitchUnlistedTrailer extends Internal {
    /**
     * Code 202 follows SwitchTrailer's 201 within the switch group.
     */
    public static final SwitchUnlistedTrailer INSTANCE = new SwitchUnlistedTrailer(11, 202,
            "SwitchUnlistedTrailerRemark");

    public SwitchUnlistedTrailer(int type, int code, String name) {
        super(type, code, name);
    }
}
