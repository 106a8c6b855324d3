/*
 * Stand-in for the TerminalIO library's TIOServiceConnection: binds TIOService and carries the
 * connection requests; a connect request (message 10) opens the GATT link of its connection.
 */
package com.garmelix.terminalio;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;

import java.util.ArrayList;

public final class TIOServiceConnection implements ServiceConnection {
    public static final int MSG_CONNECT = 10;

    public final Context mContext;
    public final ArrayList<TIOConnectionProxy> mConnectionList = new ArrayList<>();
    public boolean mIsBound;

    public TIOServiceConnection(Context context) {
        mContext = context;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        mIsBound = true;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        mIsBound = false;
    }

    public boolean sendMessage(Message message, TIORequest request) {
        if (message.what != MSG_CONNECT) {
            return false;
        }
        for (TIOConnectionProxy connection : mConnectionList) {
            if (connection.mInstanceId == request.mInstanceId) {
                BluetoothAdapter adapter =
                    ((BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
                if (adapter == null || !BluetoothAdapter.checkBluetoothAddress(request.mAddress)) {
                    return false;
                }
                connection.mGatt = adapter.getRemoteDevice(request.mAddress)
                    .connectGatt(mContext, false, connection.mGattCallback);
                return connection.mGatt != null;
            }
        }
        return false;
    }
}
