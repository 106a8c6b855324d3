/*
 * Stand-in for the TerminalIO library's connection provider: the GATT side of one connection to a
 * TIO peripheral's UART service, driven by EldGattCallback (class id 2). The link comes up in steps:
 * services discovered, TX credits subscribed, TX subscribed, the first RX credits granted, then the
 * peripheral's TX credits. Received data and state changes go to the service as messages; data to
 * send waits in a fifo that a write thread sends one frame per remote credit.
 */
package com.garmelix.terminalio;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Build;
import android.os.Message;

import com.sollaria.eldblelib.EldGattCallback;

import java.io.ByteArrayOutputStream;
import java.util.Timer;
import java.util.UUID;
import java.util.concurrent.Semaphore;

public final class TIOConnectionProvider {
    public static final UUID TIO_SERVICE_UUID = UUID.fromString("0000fefb-0000-1000-8000-00805f9b34fb");
    public static final UUID UART_RX_UUID = UUID.fromString("00000001-0000-1000-8000-008025000000");
    public static final UUID UART_TX_UUID = UUID.fromString("00000002-0000-1000-8000-008025000000");
    public static final UUID UART_RX_CREDITS_UUID = UUID.fromString("00000003-0000-1000-8000-008025000000");
    public static final UUID UART_TX_CREDITS_UUID = UUID.fromString("00000004-0000-1000-8000-008025000000");
    private static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /** Messages to the service besides 13 (data) and 18 (RSSI). */
    public static final int MSG_CONNECTED = 11;
    public static final int MSG_DISCONNECTED = 12;
    private static final int MAX_CREDITS = 64;

    /** Data waiting to be sent, cut into frames of the peripheral's characteristic size. */
    public static final class Fifo {
        public int mRemoteCharacteristicSize;
        private final ByteArrayOutputStream mBytes = new ByteArrayOutputStream();

        synchronized void add(byte[] data) {
            mBytes.write(data, 0, data.length);
        }

        synchronized boolean isEmpty() {
            return mBytes.size() == 0;
        }

        /** The next frame: with a characteristic size its first byte is the payload length. */
        synchronized byte[] take(int maxFrameSize) {
            byte[] all = mBytes.toByteArray();
            int header = mRemoteCharacteristicSize > 0 ? 1 : 0;
            int size = mRemoteCharacteristicSize > 0 ? mRemoteCharacteristicSize : maxFrameSize;
            int len = Math.min(all.length, size - header);
            byte[] frame = new byte[len + header];
            if (header == 1) frame[0] = (byte) len;
            System.arraycopy(all, 0, frame, header, len);
            mBytes.reset();
            mBytes.write(all, len, all.length - len);
            return frame;
        }
    }

    public final TIOService mService;
    public final int mId;
    public final int mInstanceId;
    public final BluetoothDevice mDevice;
    private final Context mContext;
    private final EldGattCallback mGattListener = new EldGattCallback(this, 2);

    public BluetoothGatt mGatt;
    public TIOConnectionState mState = TIOConnectionState.csDisconnected;
    public BluetoothGattService mGattService;
    public BluetoothGattCharacteristic mTxCharacteristic;
    public BluetoothGattCharacteristic mTxCreditsCharacteristic;
    public BluetoothGattCharacteristic mRxCharacteristic;
    public BluetoothGattCharacteristic mRxCreditsCharacteristic;
    public boolean mTxSubscribed;
    public boolean mTxCreditsSubscribed;
    public int mWriteCharacteristicPending;
    public int mLastStatus;
    public long mLastTimeStamp = System.currentTimeMillis();

    public int mLocalCredits;
    public int mRemoteCredits;
    public int mRemoteCharacteristicSize;
    public int mMaxFrameSize = 20;
    public final Fifo mFifo = new Fifo();
    public final Object mWriteLock = new Object();
    public final Semaphore mWriteTrigger = new Semaphore(0);
    public Thread mWriteThread;
    public boolean mIsWriting;

    public boolean mReconnectRequested;
    public boolean mIsCallRetry;
    public final Timer mReconnectWatch = new Timer(true);
    public final Timer mDeferrTimer = new Timer(true);
    public final Timer mRssiTimer = new Timer(true);
    public int mRssiDelay;
    public boolean mRssiPending;
    public int mLastRssi;

    public final int mAndroidVersionMain;
    public final boolean mIsAndroid4;

    public TIOConnectionProvider(Context context, TIOService service, int id, BluetoothDevice device) {
        mContext = context;
        mService = service;
        mId = id;
        mInstanceId = id;
        mDevice = device;
        int major;
        try {
            major = Integer.parseInt(Build.VERSION.RELEASE.split("\\.")[0]);
        } catch (NumberFormatException e) {
            major = 0;
        }
        mAndroidVersionMain = major;
        mIsAndroid4 = major == 4;
    }

    public static String getErrorMessage(int status) {
        return "GATT error " + status;
    }

    /** Milliseconds since the last state change. */
    public long getRunTime() {
        return System.currentTimeMillis() - mLastTimeStamp;
    }

    public void onHandleConnectionState(TIOConnectionState state) {
        if (TIOManager.mIsTrace) STTrace.line("#" + mInstanceId + " " + mState + " -> " + state);
        mState = state;
        mLastTimeStamp = System.currentTimeMillis();
        switch (state) {
            case csConnectPending:
                mGatt = mDevice.connectGatt(mContext, false, mGattListener);
                if (mGatt == null) handleConnectionError("Cannot connect #" + mInstanceId, false);
                break;
            case csGattConnected:
                mGatt.discoverServices();
                break;
            case csServicesDiscovered:
                subscribe(mTxCreditsCharacteristic);
                break;
            case csTxCreditsSubscribed:
                subscribe(mTxCharacteristic);
                break;
            case csTxSubscribed:
                grantLocalCredits();
                break;
            case csConnected:
                mWriteThread = new Thread(this::writeFrames, "TIO write #" + mInstanceId);
                mWriteThread.start();
                report(MSG_CONNECTED);
                break;
            case csCallFailed:
                mGatt.disconnect();
                break;
            case csDisconnected:
                close();
                report(MSG_DISCONNECTED);
                break;
            default:
                // csWaitTxCredits, csPairingRequest: the peripheral goes on
                break;
        }
    }

    private void subscribe(BluetoothGattCharacteristic characteristic) {
        BluetoothGattDescriptor config = characteristic.getDescriptor(CLIENT_CONFIG_UUID);
        mGatt.setCharacteristicNotification(characteristic, true);
        if (config == null) {
            handleConnectionError("No client configuration for " + characteristic.getUuid(), true);
            return;
        }
        config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        mWriteCharacteristicPending++;
        if (!mGatt.writeDescriptor(config)) {
            mWriteCharacteristicPending--;
            handleConnectionError("Cannot subscribe " + characteristic.getUuid(), true);
        }
    }

    /** The link failed: it is closed and the app told. */
    public void handleConnectionError(String message, boolean disconnect) {
        STTrace.error(message);
        if (disconnect && mGatt != null) mGatt.disconnect();
        onHandleConnectionState(TIOConnectionState.csDisconnected);
    }

    /** Grants the peripheral credits up to 64 frames it may send. */
    public void grantLocalCredits() {
        int credits = MAX_CREDITS - mLocalCredits;
        mLocalCredits += credits;
        // The write thread (once there is one) waits for this write to complete
        if (mWriteThread != null) {
            synchronized (mWriteLock) {
                mIsWriting = true;
            }
        }
        mRxCreditsCharacteristic.setValue(new byte[]{(byte) credits});
        if (!mGatt.writeCharacteristic(mRxCreditsCharacteristic)) {
            handleConnectionError("Cannot grant UART credits", true);
        }
    }

    /** Queues the bytes for the write thread; nothing is sent before the link is up. */
    public boolean transmit(byte[] data) {
        if (data == null || mState != TIOConnectionState.csConnected) return false;
        mFifo.add(data);
        mWriteTrigger.release();
        return true;
    }

    public void onRemoteWriteCompletion(int status) {
        if (status != BluetoothGatt.GATT_SUCCESS) STTrace.error("UART write failed, status " + status);
        synchronized (mWriteLock) {
            mIsWriting = false;
        }
        mWriteTrigger.release();
    }

    /** One frame per remote credit, each after the previous write completed. */
    private void writeFrames() {
        while (mState == TIOConnectionState.csConnected) {
            try {
                mWriteTrigger.acquire();
            } catch (InterruptedException e) {
                return;
            }
            byte[] frame;
            synchronized (mWriteLock) {
                if (mIsWriting || mRemoteCredits <= 0 || mFifo.isEmpty() || mGatt == null) continue;
                frame = mFifo.take(mMaxFrameSize);
                mIsWriting = true;
                mRemoteCredits--;
            }
            mRxCharacteristic.setValue(frame);
            if (!mGatt.writeCharacteristic(mRxCharacteristic)) onRemoteWriteCompletion(BluetoothGatt.GATT_FAILURE);
        }
    }

    public void disconnect() {
        if (mGatt != null) mGatt.disconnect();
        onHandleConnectionState(TIOConnectionState.csDisconnected);
    }

    private void close() {
        mReconnectWatch.cancel();
        mDeferrTimer.cancel();
        mRssiTimer.cancel();
        if (mWriteThread != null) mWriteThread.interrupt();
        if (mGatt != null) {
            mGatt.close();
            mGatt = null;
        }
    }

    private void report(int what) {
        Message message = Message.obtain(null, what);
        message.obj = new TIORequest(mId, mDevice.getAddress());
        mService.sendMessage(message);
    }
}
