package com.solnonia.hosrules.model;

public final class VbusDisconnectedRemark extends Internal {
    /**
     * Code 221, one above VbusConnectedRemark's 220.
     */
    public static final VbusDisconnectedRemark INSTANCE = new VbusDisconnectedRemark(11, 221, "VbusDisconnectedRemark");

    public VbusDisconnectedRemark(int type, int code, String name) {
        super(type, code, name);
    }
}
