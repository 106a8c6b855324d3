/*
 * Stand-in for the Priratia/Whereqube library's WherequbeService (no registry serves the library):
 * holds the BLE service that talks to the device and the table of handlers inbound data goes to.
 * Its handler's message 7 (services discovered) syncs the device: the live data point's
 * notifications are subscribed and DEVICE_SYNC_OK (or, without the OBD service, DEVICE_SYNC_FAIL)
 * is broadcast.
 */
package com.priratia.wqlib;

import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.HashMap;
import java.util.Map;

public final class WherequbeService {
    public static final WherequbeService instance = new WherequbeService();

    /** Inbound data by request id; a Handler there gets each notification's bytes as message.obj. */
    public static final class MessageHandlerTable {
        public final Map<Integer, Object> mInboundRequests = new HashMap<>();
        public Handler mHandler;
    }

    public WQSmartService mService;
    public boolean mServiceBound;
    public final MessageHandlerTable mMHT = new MessageHandlerTable();

    public static WherequbeService getInstance() {
        return instance;
    }

    public void initialize(Context context) {
        if (mService == null) {
            mService = new WQSmartService(context.getApplicationContext(), this);
            mMHT.mHandler = new Handler(context.getMainLooper(), this::handleMessage);
        }
        mServiceBound = true;
    }

    public void destroy(Context context) {
        if (mService != null) {
            mService.close();
        }
        mService = null;
        mServiceBound = false;
    }

    public boolean connect(String address) {
        return mService != null && mService.connect(address);
    }

    /** Version two devices offer the live data point, which takes the unidentified-driver write. */
    public boolean hasSupportVersionTwo() {
        BluetoothGattService service = obdService();
        return service != null && service.getCharacteristic(WQSmartService.WQSmartUuid.OBD_WQ_DATA_POINT.uuid) != null;
    }

    private BluetoothGattService obdService() {
        return mService != null && mService.mGattClient != null
            ? mService.mGattClient.getService(WQSmartService.WQSmartUuid.OBD_SERVICE.uuid) : null;
    }

    private boolean handleMessage(Message message) {
        if (message.what != 7 || mService == null) return false;
        String result = "com.priratia.WQ.DEVICE_SYNC_FAIL";
        if (obdService() != null) {
            if (hasSupportVersionTwo()) {
                mService.requestCharacteristicNotification(WQSmartService.LIVE_DATA_REQUEST_ID,
                    WQSmartService.WQSmartUuid.OBD_SERVICE.uuid, WQSmartService.WQSmartUuid.OBD_WQ_DATA_POINT.uuid, true);
            }
            result = "com.priratia.WQ.DEVICE_SYNC_OK";
        }
        LocalBroadcastManager.getInstance(mService).sendBroadcast(new Intent(result));
        return true;
    }
}
