package com.solnonia.hosrules.model;

public final class DataTransferMonitoring extends Audit {
    /**
     * Single shared instance with codes 9 and 1 under the Audit base.
     */
    public static final DataTransferMonitoring INSTANCE = new DataTransferMonitoring(9, 1, "DataTransferMonitoring");

    public DataTransferMonitoring(int i, int i2, String str) {
        super(i, i2, str);
    }
}
