package com.sollaria.eldblelib;

/** "Fuel: ...\r\n"; EldGattCallback checks recType before it reads the fields. */
public final class EldFuelRecord extends EldBroadcast {
    public final int seqNo;

    public EldFuelRecord(int seqNo) {
        super(EldBroadcastTypes.ELD_FUEL_RECORD, null);
        this.seqNo = seqNo;
    }
}
