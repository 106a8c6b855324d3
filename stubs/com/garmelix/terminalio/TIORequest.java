/*
 * Stand-in for the TerminalIO library's TIORequest: a connection instance and what goes with it,
 * the peripheral address (connect, state), received data (message 13) or an RSSI (message 18).
 */
package com.garmelix.terminalio;

public final class TIORequest {
    public final int mInstanceId;
    public String mAddress;
    public byte[] mData;
    public int mStatus;
    public int mRssi;

    public TIORequest(int instanceId, String address) {
        mInstanceId = instanceId;
        mAddress = address;
    }

    public TIORequest(int instanceId, byte[] data) {
        mInstanceId = instanceId;
        mData = data;
    }

    public TIORequest(int instanceId, int status, int rssi) {
        mInstanceId = instanceId;
        mStatus = status;
        mRssi = rssi;
    }
}
