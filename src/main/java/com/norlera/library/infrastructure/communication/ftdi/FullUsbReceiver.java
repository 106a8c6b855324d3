/*
 * Handles USB broadcasts for a FullUsbConnection, acting by the mode given at construction: mode 0
 * answers the permission request, while mode 1, or any other value, follows device attach and
 * detach. Both branches write the owner's fields directly and call back into it, so the owner's
 * openConnection and requestConnection run on the thread that delivers the broadcast.
 */
package com.norlera.library.infrastructure.communication.ftdi;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.util.Log;
import android.widget.Toast;

import com.norlera.library.SmartBroadcastReceiver;
import com.solnonia.evvivan.R;

import java.io.InterruptedIOException;

public final class FullUsbReceiver extends SmartBroadcastReceiver {
    private final int mode;
    private final FullUsbConnection owner;

    public FullUsbReceiver(FullUsbConnection owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (mode) {
            case 0: {
                if ("com.norlera.USB_PERMISSION".equals(intent.getAction())) {
                    // This receiver is the owner's mUsbPermissionReceiver, the same monitor that
                    // requestConnection locks around mPermissionRequestPending.
                    synchronized(this) {
                        // "device" and "permission" are the keys UsbManager uses for the device
                        // and the grant result; the device is stored even when permission is
                        // denied.
                        owner.mUsbDevice = (UsbDevice) intent.getParcelableExtra("device");

                        // If permission is granted, open a connection...
                        if (intent.getBooleanExtra("permission", false)) {
                            Toast.makeText(owner.mAppContext, "USB Permission Granted", Toast.LENGTH_SHORT).show();
                            owner.openConnection();
                        } else {
                            Toast.makeText(owner.mAppContext, "USB Permission Denied", Toast.LENGTH_SHORT).show();
                            Log.d("LED", "permission denied for usb device " + owner.mUsbDevice);
                        }
                        // Cleared after either answer, so a later requestConnection may ask again.
                        owner.mPermissionRequestPending = false;
                    }
                }
                break;
            }
            default: {
                String action = intent.getAction();
                FullUsbConnection connection = owner;
                String TAG = "FullUsbConnection";
                connection.logMessage(TAG, "Broadcast received, action = " + action, null);

                FullUsbConnection serialConnection = owner;
                if ("android.hardware.usb.action.USB_DEVICE_DETACHED".equals(action)) {
                    TAG = "FullUsbConnection";
                    serialConnection.logMessage(TAG, "Device detached.", null);
                    // A detach only reports an InterruptedIOException to the listener; the port
                    // and the receivers stay as they are until closeConnection.
                    serialConnection.mListener.onException(new InterruptedIOException(context.getString(R.string.error_message_device_not_detected)));
                } else if ("android.hardware.usb.action.USB_DEVICE_ATTACHED".equals(action)) {
                    serialConnection.mUsbDevice = (UsbDevice) intent.getParcelableExtra("device");
                    TAG = "FullUsbConnection";
                    serialConnection.logMessage(TAG, "Device attached.", null);
                    // An attach re-runs requestConnection with the new device, which opens the
                    // port at once if permission is held and asks for it otherwise.
                    serialConnection.requestConnection();
                }
            }
        }
    }
}
