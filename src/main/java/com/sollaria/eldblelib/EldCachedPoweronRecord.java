/*
 * Parsing is inherited; values[1] onward hold seqNo, powerState, timestamp and odometer.
 */
package com.sollaria.eldblelib;

/** "Record: Poweron,seqNo,powerState,timestamp,odometer\r\n". */
public final class EldCachedPoweronRecord extends EldCachedDataRecord {
    public EldCachedPoweronRecord(String record) {
        super(record);
    }
}
