package com.sollaria.eldblelib;

/**
 * A record the ELD kept while no phone was connected: "Record: Kind,field,...\r\n". kind is the
 * word after "Record: " (Poweron, Engineon, Engineoff, Periodic, Motionstart, Motionstop).
 */
public class EldCachedDataRecord extends EldBroadcast {
    public final String kind;
    public final String[] values;

    public EldCachedDataRecord(String record) {
        super(EldBroadcastTypes.ELD_CACHED_RECORD, record);
        String[] f = fields(record, "Record: ");
        kind = field(f, 0);
        values = f;
    }
}
