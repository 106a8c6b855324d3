/*
 * Stand-in for the TerminalIO library's timer task of the GATT listener (EldGattCallback, class id 2):
 * 0 ends a 133 reconnect that did not complete, 1 reads the RSSI again, 2 goes on with a bonded
 * peripheral whose services were discovered.
 */
package com.garmelix.terminalio;

import com.sollaria.eldblelib.EldGattCallback;

import java.util.TimerTask;

public final class TIOGattListenerTimerTask extends TimerTask {
    private final EldGattCallback listener;
    private final int classId;

    public TIOGattListenerTimerTask(EldGattCallback listener, int classId) {
        this.listener = listener;
        this.classId = classId;
    }

    @Override
    public void run() {
        TIOConnectionProvider provider = (TIOConnectionProvider) listener.outer;
        switch (classId) {
            case 0:
                provider.mReconnectRequested = false;
                provider.onHandleConnectionState(TIOConnectionState.csDisconnected);
                break;
            case 1:
                if (provider.mGatt != null) {
                    provider.mRssiPending = provider.mGatt.readRemoteRssi();
                }
                break;
            default:
                provider.onHandleConnectionState(TIOConnectionState.csServicesDiscovered);
                break;
        }
    }
}
