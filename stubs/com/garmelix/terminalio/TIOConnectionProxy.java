/*
 * Stand-in for the TerminalIO library's connection proxy: the app's end of one connection, whose
 * GATT work its TIOConnectionProvider does. Received UART data goes to the reader, transmit queues
 * bytes for the peripheral.
 */
package com.garmelix.terminalio;

import com.solnonia.vtlib.vbus.datareaders.AtrackTIODataReader;

public final class TIOConnectionProxy {
    public static final int STATE_DISCONNECTED = 0;
    public static final int STATE_CONNECTED = 2;

    public static int mInstanceCount;

    public TIOPeripheralImpl mPeripheral;
    public AtrackTIODataReader mListener;
    public TIOServiceConnection mService;
    public TIOConnectionProvider mProvider;
    public int mState;
    public int mInstanceId;

    /** Writes the bytes to the peripheral's UART; nothing is sent before the link is up. */
    public boolean transmit(byte[] data) {
        return mState == STATE_CONNECTED && mProvider.transmit(data);
    }

    public void disconnect() {
        if (mProvider != null) {
            mProvider.disconnect();
        }
        close();
    }

    /** The link failed or dropped: the connection is released so the peripheral can connect again. */
    public void signalConnectFailed(String message) {
        STTrace.error(message);
        close();
    }

    /** A message of the provider: the link is up, data arrived, or the link is gone. */
    void onMessage(int what, TIORequest request) {
        switch (what) {
            case TIOConnectionProvider.MSG_CONNECTED:
                mState = STATE_CONNECTED;
                if (mListener != null) mListener.onConnected(this);
                break;
            case 13:
                if (mListener != null) mListener.onDataReceived(request.mData);
                break;
            case TIOConnectionProvider.MSG_DISCONNECTED:
                if (mState != STATE_DISCONNECTED) signalConnectFailed("Disconnected #" + mInstanceId);
                break;
            default:
                break;
        }
    }

    private void close() {
        mState = STATE_DISCONNECTED;
        if (mService != null) mService.mConnectionList.remove(this);
        if (mPeripheral != null && mPeripheral.mConnection == this) mPeripheral.mConnection = null;
    }
}
