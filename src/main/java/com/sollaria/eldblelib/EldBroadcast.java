package com.sollaria.eldblelib;

/**
 * A record the ELD sent, as handed to EldBleDataCallback.OnDataRecord. Each record is one ASCII
 * line ending in CRLF; recType tells which kind it is.
 */
public abstract class EldBroadcast {
    public EldBroadcastTypes recType;
    /** The whole line as received, CRLF included. */
    public String rawRecord;

    protected EldBroadcast(EldBroadcastTypes recType, String rawRecord) {
        this.recType = recType;
        this.rawRecord = rawRecord;
    }

    /** The comma-separated fields after the "Tag: " prefix, CRLF stripped. */
    static String[] fields(String record, String prefix) {
        String body = record == null ? "" : record.replace("\r\n", "").trim();
        if (body.startsWith(prefix)) {
            body = body.substring(prefix.length());
        }
        return body.split(",", -1);
    }

    static String field(String[] fields, int index) {
        return index < fields.length ? fields[index].trim() : "";
    }

    static Integer parseInt(String value) {
        try {
            return Integer.valueOf(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static Long parseLong(String value) {
        try {
            return Long.valueOf(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static Double parseDouble(String value) {
        try {
            return Double.valueOf(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
