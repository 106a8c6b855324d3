package com.sollaria.eldblelib;

/** "Record: Engineon,vin,timestamp,seqNo\r\n" or the same with Engineoff (engineOff 1). */
public final class EldCachedEngineonRecord extends EldCachedDataRecord {
    public final int engineOff;
    public String Vin = "";

    public EldCachedEngineonRecord(String record, int engineOff) {
        super(record);
        this.engineOff = engineOff;
    }
}
