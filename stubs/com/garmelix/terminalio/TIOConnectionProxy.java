/*
 * Stand-in for the TerminalIO library's connection: the GATT link to a TIO peripheral's UART
 * service. Received UART data goes to the reader, transmit writes to the peripheral.
 */
package com.garmelix.terminalio;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import com.solnonia.vtlib.vbus.datareaders.AtrackTIODataReader;

import java.util.UUID;

public final class TIOConnectionProxy {
    public static final UUID TIO_SERVICE_UUID = UUID.fromString("0000fefb-0000-1000-8000-00805f9b34fb");
    public static final UUID UART_RX_UUID = UUID.fromString("00000001-0000-1000-8000-008025000000");
    public static final UUID UART_TX_UUID = UUID.fromString("00000002-0000-1000-8000-008025000000");
    private static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public static final int STATE_DISCONNECTED = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_CONNECTED = 2;

    public static int mInstanceCount;

    public TIOPeripheralImpl mPeripheral;
    public AtrackTIODataReader mListener;
    public TIOServiceConnection mService;
    public int mState;
    public int mInstanceId;
    public BluetoothGatt mGatt;
    private BluetoothGattCharacteristic mRxCharacteristic;

    public final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                signalConnectFailed("Disconnected #" + mInstanceId + " status " + status);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            BluetoothGattService service = gatt.getService(TIO_SERVICE_UUID);
            if (status != BluetoothGatt.GATT_SUCCESS || service == null) {
                signalConnectFailed("No TIO service #" + mInstanceId);
                return;
            }
            mRxCharacteristic = service.getCharacteristic(UART_RX_UUID);
            BluetoothGattCharacteristic tx = service.getCharacteristic(UART_TX_UUID);
            if (tx != null) {
                gatt.setCharacteristicNotification(tx, true);
                BluetoothGattDescriptor config = tx.getDescriptor(CLIENT_CONFIG_UUID);
                if (config != null) {
                    config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    gatt.writeDescriptor(config);
                }
            }
            mState = STATE_CONNECTED;
            if (mListener != null) mListener.onConnected(TIOConnectionProxy.this);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            if (UART_TX_UUID.equals(characteristic.getUuid()) && mListener != null) {
                mListener.onDataReceived(characteristic.getValue());
            }
        }
    };

    /** Writes the bytes to the peripheral's UART; nothing is sent before the link is up. */
    public boolean transmit(byte[] data) {
        if (data == null || mState != STATE_CONNECTED || mGatt == null || mRxCharacteristic == null) {
            return false;
        }
        mRxCharacteristic.setValue(data);
        return mGatt.writeCharacteristic(mRxCharacteristic);
    }

    public void disconnect() {
        if (mGatt != null) {
            mGatt.disconnect();
            mGatt.close();
            mGatt = null;
        }
        close();
    }

    /** The link failed or dropped: the connection is released so the peripheral can connect again. */
    public void signalConnectFailed(String message) {
        STTrace.error(message);
        close();
    }

    private void close() {
        mState = STATE_DISCONNECTED;
        if (mService != null) mService.mConnectionList.remove(this);
        if (mPeripheral != null && mPeripheral.mConnection == this) mPeripheral.mConnection = null;
    }
}
