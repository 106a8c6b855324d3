/*
 * Stand-in for the Priratia/Whereqube library's WQSmartService: the GATT link to the device, whose
 * callback is EldGattCallback (class id 1). Requests (writes, notification subscriptions) run one
 * at a time from a queue; the callback completes each and starts the next. Their results and the
 * notified bytes go to the handler registered for their request id in WherequbeService.mMHT.
 */
package com.priratia.wqlib;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;

import com.sollaria.eldblelib.EldGattCallback;

import java.util.LinkedList;
import java.util.UUID;

public class WQSmartService extends ContextWrapper {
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
    /** A request that failed, as sendMessage reports it (11 is a completed write). */
    private static final int FAILED = 5;

    public final WherequbeService mWherequbeService;
    public BluetoothAdapter mBtAdapter;
    public BluetoothGatt mGattClient;
    public String mBluetoothDeviceAddress;
    public int mConnectionState = BluetoothProfile.STATE_DISCONNECTED;
    public final LinkedList<WQSmartRequest> requestQueue = new LinkedList<>();
    public WQSmartRequest currentRequest;
    public BluetoothGattCharacteristic mPendingCharacteristic;

    public WQSmartService(Context context, WherequbeService wherequbeService) {
        super(context);
        mWherequbeService = wherequbeService;
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        mBtAdapter = manager != null ? manager.getAdapter() : null;
    }

    /** Notified (or read) bytes go to the live data handler. */
    public static void _access$300(WQSmartService service, BluetoothGattCharacteristic characteristic) {
        Object target = service.mWherequbeService.mMHT.mInboundRequests.get(LIVE_DATA_REQUEST_ID);
        if (target instanceof Handler) {
            ((Handler) target).obtainMessage(LIVE_DATA_REQUEST_ID, characteristic.getValue()).sendToTarget();
        }
    }

    public boolean connect(String address) {
        if (mBtAdapter == null || address == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            return false;
        }
        mBluetoothDeviceAddress = address;
        mGattClient = mBtAdapter.getRemoteDevice(address).connectGatt(this, false, new EldGattCallback(this, 1));
        return mGattClient != null;
    }

    public boolean isConnected() {
        return mConnectionState == BluetoothProfile.STATE_CONNECTED;
    }

    public boolean writeCharacteristicValue(int requestId, UUID serviceId, UUID characteristicId, byte[] value) {
        return queue(new WQSmartRequest(WQSmartRequest.RequestType.WRITE_CHARACTERISTIC, requestId, serviceId, characteristicId, value));
    }

    public boolean requestCharacteristicNotification(int requestId, UUID serviceId, UUID characteristicId, boolean enable) {
        return queue(new WQSmartRequest(WQSmartRequest.RequestType.CHARACTERISTIC_NOTIFICATION, requestId, serviceId,
            characteristicId, new byte[]{(byte) (enable ? 1 : 0)}));
    }

    private boolean queue(WQSmartRequest request) {
        if (mGattClient == null) return false;
        requestQueue.add(request);
        if (currentRequest == null) processNextRequest();
        return true;
    }

    /** Starts the next queued request; one that cannot start is reported failed and skipped. */
    public void processNextRequest() {
        currentRequest = requestQueue.poll();
        if (currentRequest == null) return;
        BluetoothGattService service = mGattClient != null ? mGattClient.getService(currentRequest.serviceUuid) : null;
        BluetoothGattCharacteristic characteristic =
            service != null ? service.getCharacteristic(currentRequest.characteristicUuid) : null;
        boolean started = false;
        if (characteristic != null && currentRequest.type == WQSmartRequest.RequestType.WRITE_CHARACTERISTIC) {
            characteristic.setValue(currentRequest.value);
            started = mGattClient.writeCharacteristic(characteristic);
        } else if (characteristic != null && currentRequest.type == WQSmartRequest.RequestType.CHARACTERISTIC_NOTIFICATION) {
            // The client configuration is read first; its read completes the subscription
            mPendingCharacteristic = characteristic;
            BluetoothGattDescriptor config = characteristic.getDescriptor(WQSmartUuid.CCC.value);
            started = config != null && mGattClient.readDescriptor(config);
        }
        if (!started) {
            sendMessage(currentRequest.requestId, FAILED);
            processNextRequest();
        }
    }

    /** A request's result to the handler registered for its id. */
    public void sendMessage(int requestId, int what) {
        Object target = mWherequbeService.mMHT.mInboundRequests.get(requestId);
        if (target instanceof Handler) {
            ((Handler) target).obtainMessage(what).sendToTarget();
        }
    }

    /** Drops the Bluetooth stack's cache of the device's services (a hidden platform call). */
    public boolean refreshDeviceCache() {
        try {
            return (Boolean) BluetoothGatt.class.getMethod("refresh").invoke(mGattClient);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return false;
        }
    }

    public void close() {
        if (mGattClient != null) {
            mGattClient.close();
            mGattClient = null;
        }
        mBluetoothDeviceAddress = null;
    }
}
