/*
 * Parses one live data line into typed fields, all in the constructor, by reading each comma
 * position by index.
 */
package com.sollaria.eldblelib;

/**
 * A live data line: "Data: fw,vin,odometerKm,engineHours,speedKph,rpm,latitude,longitude,heading\r\n".
 * A field that is empty or does not parse stays null.
 */
public final class EldDataRecord extends EldBroadcast {
    public Integer firmwareVersion;
    public String vin;
    public Double odometerKm;
    public Double engineHours;
    public Double speedKph;
    public Double rpm;
    public Double latitude;
    public Double longitude;
    public Integer heading;

    public EldDataRecord(String record) {
        super(EldBroadcastTypes.ELD_DATA_RECORD, record);
        // Example: "Data: 12,ABC,,1.5\r\n" gives firmwareVersion 12, vin "ABC", odometerKm null,
        // engineHours 1.5; later positions past the end read as "" and so stay null.
        String[] f = fields(record, "Data: ");
        firmwareVersion = parseInt(field(f, 0));
        // vin is never null: a missing field yields "".
        vin = field(f, 1);
        odometerKm = parseDouble(field(f, 2));
        engineHours = parseDouble(field(f, 3));
        speedKph = parseDouble(field(f, 4));
        rpm = parseDouble(field(f, 5));
        latitude = parseDouble(field(f, 6));
        longitude = parseDouble(field(f, 7));
        heading = parseInt(field(f, 8));
    }
}
