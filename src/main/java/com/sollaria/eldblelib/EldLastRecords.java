package com.sollaria.eldblelib;

/**
 * The last record of each kind the ELD sent; EldGattCallback stores them before it dispatches,
 * and the firmware check reads the device's firmware version from the last data record.
 */
public final class EldLastRecords {
    public static EldDataRecord data;
    public static EldBufferRecord buffer;
    public static EldCachedDataRecord cached;
    public static EldFuelRecord fuel;

    private EldLastRecords() {
    }
}
