package com.solnonia.hosrules.model;

public final class VbusConnected extends Audit {
    /**
     * Audit event with type 9 and code 6. VbusConnectedRemark is a separate Internal event.
     */
    public static final VbusConnected INSTANCE = new VbusConnected(9, 6, "VbusConnected");

    public VbusConnected(int type, int code, String name) {
        super(type, code, name);
    }
}
