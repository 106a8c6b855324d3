package com.sollaria.eldblelib;

/** "Fuel: ...\r\n"; EldGattCallback checks recType before it reads the fields. */
public final class EldFuelRecord extends EldBroadcast {
    /** The comma-separated fields after "Fuel: ", CRLF stripped. */
    public final String[] values;

    public EldFuelRecord(String record) {
        super(EldBroadcastTypes.ELD_FUEL_RECORD, record);
        values = fields(record, "Fuel: ");
    }
}
