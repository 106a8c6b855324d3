/*
 * Stand-in for the TerminalIO library's TIOServiceConnection: binds TIOService and carries the
 * connection requests; a connect request (message 10) starts the connection provider of its
 * connection, whose messages (connected, data, disconnected) come back here for the connection.
 */
package com.garmelix.terminalio;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;

public final class TIOServiceConnection implements ServiceConnection, Handler.Callback {
    public static final int MSG_CONNECT = 10;

    public final Context mContext;
    public final ArrayList<TIOConnectionProxy> mConnectionList = new ArrayList<>();
    public boolean mIsBound;
    /** The service's side, which runs in the app's process here. */
    private final TIOService mTIOService = new TIOService();

    public TIOServiceConnection(Context context) {
        mContext = context;
        mTIOService.mClientHandler = new Handler(Looper.getMainLooper(), this);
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
                connection.mProvider = new TIOConnectionProvider(mContext, mTIOService, request.mInstanceId,
                    adapter.getRemoteDevice(request.mAddress));
                connection.mProvider.onHandleConnectionState(TIOConnectionState.csConnectPending);
                return connection.mProvider.mGatt != null;
            }
        }
        return false;
    }

    /** A provider's message goes to its connection. */
    @Override
    public boolean handleMessage(Message message) {
        TIORequest request = (TIORequest) message.obj;
        for (TIOConnectionProxy connection : new ArrayList<>(mConnectionList)) {
            if (connection.mInstanceId == request.mInstanceId) {
                connection.onMessage(message.what, request);
            }
        }
        return true;
    }
}
