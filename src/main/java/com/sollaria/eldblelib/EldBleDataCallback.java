package com.sollaria.eldblelib;

/** Receives the records of the subscribed types (EldManager.subscribedRecordTypes). */
public abstract class EldBleDataCallback {
    public abstract void OnDataRecord(EldBroadcast broadcast, EldBroadcastTypes eldBroadcastTypes);
}
