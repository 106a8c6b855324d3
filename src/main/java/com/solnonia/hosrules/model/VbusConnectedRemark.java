package com.solnonia.hosrules.model;

public final class VbusConnectedRemark extends Internal {
    /**
     * Internal counterpart of the VbusConnected audit event, with code 220.
     */
    public static final VbusConnectedRemark INSTANCE = new VbusConnectedRemark(11, 220, "VbusConnectedRemark");

    public VbusConnectedRemark(int type, int code, String name) {
        super(type, code, name);
    }
}
