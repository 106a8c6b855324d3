/*
 * Adds nothing to EldCachedDataRecord, which splits the fields; only the class differs.
 */
package com.sollaria.eldblelib;

/** "Record: Periodic,...\r\n". */
public final class EldCachedPeriodicRecord extends EldCachedDataRecord {
    public EldCachedPeriodicRecord(String record) {
        super(record);
    }
}
