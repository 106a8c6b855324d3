package com.sollaria.eldblelib;

/**
 * "Buffer: startSeqNo,endSeqNo,totalRecords,storageRemaining\r\n"; the callback in EldGattCallback
 * fills the string fields after construction.
 */
public final class EldBufferRecord extends EldBroadcast {
    public int startSeqNo;
    public String strEndSeqNo = "";
    public String strTotRecords = "";
    public String strStorageRemaining = "";

    public EldBufferRecord(int startSeqNo) {
        super(EldBroadcastTypes.ELD_BUFFER_RECORD, null);
        this.startSeqNo = startSeqNo;
    }
}
