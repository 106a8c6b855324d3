package com.sollaria.eldblelib;

/**
 * The kinds of record the ELD sends; EldManager.subscribedRecordTypes picks which are handed to
 * the data callback.
 */
public enum EldBroadcastTypes {
    ELD_DATA_RECORD,
    ELD_BUFFER_RECORD,
    ELD_CACHED_RECORD,
    ELD_FUEL_RECORD,
    ELD_UNKNOWN
}
