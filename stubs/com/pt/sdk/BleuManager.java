package com.pt.sdk;

import android.content.Context;
import android.hardware.usb.UsbDevice;

import no.nordicsemi.android.ble.BleManager;

/**
 * Stand-in for the PacificTrack SDK's BleuManager: the Nordic BleManager with a second, USB serial
 * path to the tracker. In USB mode frames go to mSerialSocket and the bytes read from the serial
 * link arrive in onSerialData.
 */
public abstract class BleuManager extends BleManager {

    protected boolean isModeUsb = false;
    protected SerialSocket mSerialSocket;
    protected UsbDevice mUsbDevice;

    public BleuManager(Context context) {
        super(context);
    }

    public UsbDevice getUsbDevice() {
        return mUsbDevice;
    }

    /** Bytes read from the USB serial link. */
    public void onSerialData(byte[] data) {
    }

    /** The serial link broke: leave USB mode. */
    public void onSerialIoError(Exception e) {
        isModeUsb = false;
        mSerialSocket = null;
        mUsbDevice = null;
    }
}
