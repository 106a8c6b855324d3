package com.solnonia.hosrules.model;

public final class VbusDisconnected extends Audit {
    /**
     * Audit event with code 7. Its Internal remark twin uses code 221.
     */
    public static final VbusDisconnected INSTANCE = new VbusDisconnected(9, 7, "VbusDisconnected");

    public VbusDisconnected(int type, int code, String name) {
        super(type, code, name);
    }
}
