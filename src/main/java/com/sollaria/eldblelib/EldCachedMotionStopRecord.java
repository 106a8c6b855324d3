package com.sollaria.eldblelib;

/** "Record: Motionstart,...\r\n" and "Record: Motionstop,...\r\n"; kind tells them apart. */
public final class EldCachedMotionStopRecord extends EldCachedDataRecord {
    public EldCachedMotionStopRecord(String record) {
        super(record);
    }
}
