/*
 * Stand-in for the Priratia/Whereqube library's WQSmartService: the GATT link to the device. State
 * changes go out as the com.priratia.WQ.* local broadcasts the app listens for; notified bytes go
 * to the handler registered for request id 2 in WherequbeService.mMHT.
 */
package com.priratia.wqlib;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.UUID;

public class WQSmartService {
    /** The stand-in's GATT ids (the vendor's own are not available); CCC is the standard descriptor. */
    public enum WQSmartUuid {
        OBD_SERVICE("7e0c0000-3f1d-4b6b-9f2e-000000000001"),
        OBD_WQ_DATA_POINT("7e0c0001-3f1d-4b6b-9f2e-000000000001"),
        CCC("00002902-0000-1000-8000-00805f9b34fb");

        public final UUID uuid;
        public final UUID value;

        WQSmartUuid(String id) {
            uuid = UUID.fromString(id);
            value = uuid;
        }
    }

    public static final int LIVE_DATA_REQUEST_ID = 2;

    private final Context mContext;
    public BluetoothAdapter mBtAdapter;
    public BluetoothGatt mGattClient;
    public String mBluetoothDeviceAddress;
    public boolean mSupportsVersionTwo;

    public WQSmartService(Context context) {
        mContext = context;
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        mBtAdapter = manager != null ? manager.getAdapter() : null;
    }

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                send("com.priratia.WQ.ACTION_GATT_CONNECTED");
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                send("com.priratia.WQ.ACTION_GATT_DISCONNECTED");
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            BluetoothGattService service = gatt.getService(WQSmartUuid.OBD_SERVICE.uuid);
            if (service == null) {
                send("com.priratia.WQ.DEVICE_SYNC_FAIL");
                return;
            }
            BluetoothGattCharacteristic dataPoint = service.getCharacteristic(WQSmartUuid.OBD_WQ_DATA_POINT.uuid);
            mSupportsVersionTwo = dataPoint != null;
            if (dataPoint != null) {
                gatt.setCharacteristicNotification(dataPoint, true);
            }
            send("com.priratia.WQ.ACTION_GATT_SERVICES_DISCOVERED");
            send("com.priratia.WQ.DEVICE_SYNC_OK");
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            Object target = WherequbeService.getInstance().mMHT.mInboundRequests.get(LIVE_DATA_REQUEST_ID);
            if (target instanceof Handler) {
                ((Handler) target).obtainMessage(LIVE_DATA_REQUEST_ID, characteristic.getValue()).sendToTarget();
            }
        }
    };

    private void send(String action) {
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(action));
    }

    public boolean connect(String address) {
        if (mBtAdapter == null || address == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            return false;
        }
        mBluetoothDeviceAddress = address;
        mGattClient = mBtAdapter.getRemoteDevice(address).connectGatt(mContext, false, mGattCallback);
        return mGattClient != null;
    }

    public boolean writeCharacteristicValue(int requestId, UUID serviceId, UUID characteristicId, byte[] value) {
        if (mGattClient == null) return false;
        BluetoothGattService service = mGattClient.getService(serviceId);
        BluetoothGattCharacteristic characteristic = service != null ? service.getCharacteristic(characteristicId) : null;
        if (characteristic == null) return false;
        characteristic.setValue(value);
        return mGattClient.writeCharacteristic(characteristic);
    }

    public void close() {
        if (mGattClient != null) {
            mGattClient.close();
            mGattClient = null;
        }
        mBluetoothDeviceAddress = null;
    }
}
