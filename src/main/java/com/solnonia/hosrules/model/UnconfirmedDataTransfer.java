package com.solnonia.hosrules.model;

public final class UnconfirmedDataTransfer extends Audit {
    /**
     * Audit type 9, code 5, between TabletNotCharging and VbusConnected.
     */
    public static final UnconfirmedDataTransfer INSTANCE = new UnconfirmedDataTransfer(9, 5, "UnconfirmedDataTransfer");

    public UnconfirmedDataTransfer(int type, int code, String name) {
        super(type, code, name);
    }
}
