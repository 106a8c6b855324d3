/*
 * Drives a USB serial link to one USB device and carries two kinds of traffic through a single
 * shared response buffer. requestConnection registers the attach/detach receiver. If permission is
 * already held it opens the port at once; otherwise it asks for permission, and the resulting
 * broadcast reaches openConnection through FullUsbReceiver. openConnection sets up the port and
 * installs the read callback. That callback gathers bytes and, while a bootloader command with an
 * expected response length is pending, releases the waiting sender through the cyclic barrier;
 * otherwise it turns each CR LF terminated line into a message for the update handler. initialize
 * must run first, since it sets the context, the buffer, the manager and the device.
 */
package com.norlera.library.infrastructure.communication.ftdi;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import com.felhr.usbserial.UsbSerialDevice;
import com.felhr.usbserial.UsbSerialInterface;
import com.norlera.library.StringUtilities;
import com.norlera.library.infrastructure.communication.ftdi.update.BootloaderAbstract;
import com.norlera.library.infrastructure.communication.ftdi.update.VerifyData;
import com.norlera.library.infrastructure.models.CommandMessage;
import com.norlera.library.infrastructure.models.IStMessage;
import com.norlera.library.infrastructure.models.ReportMessage;

import java.nio.ByteBuffer;
import java.util.HashMap;

public final class FullUsbConnection extends BootloaderAbstract {
    // ### Public properties
    public final FullUsbReceiver mUsbPermissionReceiver = new FullUsbReceiver(this, 0);
    /**
     * Mode 1 takes FullUsbReceiver's default branch (as would any non-zero mode) and handles
     * attach and detach; closeConnection unregisters both receivers.
     */
    public final FullUsbReceiver mUsbAttachmentReceiver = new FullUsbReceiver(this, 1);

    /**
     * Chosen in initialize and replaced from the intent extras by FullUsbReceiver on attach or on
     * a permission answer; IsDeviceConnected reports only whether this is set.
     */
    public UsbDevice mUsbDevice;
    /**
     * Non-null only between a successful openConnection and closeConnection; both write paths drop
     * their data silently while it is null.
     */
    public UsbSerialDevice mUsbSerialDevice;

    // ### Public methods

    /**
     * Sends a string as a command to the USB device and logs it.
     * @param command Command to send
     * @param bLog Not used; the command is always logged
     */
    public final void sendStCommand(String command, boolean bLog) {
        // Nothing is sent or logged while no port is open.
        if (mUsbSerialDevice != null) {
            logMessage(TAG, "Sending ST command, " + command);
            mUsbSerialDevice.write(command.getBytes());
        }
    }

    /**
     * Opens a USB connection via the driver library.
     */
    public final void openConnection() {
        // Open a serial connection to the selected device.
        if (mUsbDevice != null) {
            UsbDeviceConnection usbDeviceConnection;
            // openDevice returns null when the device can't be opened, for example without
            // permission; then no serial device is created and the port stays closed.
            usbDeviceConnection = mUsbManager.openDevice(mUsbDevice);
            mUsbSerialDevice = usbDeviceConnection == null ? null
                    : UsbSerialDevice.createUsbSerialDevice(mUsbDevice, usbDeviceConnection);
            if (mUsbSerialDevice != null) {
                mUsbSerialDevice.open();
                // Line framing is 115200 baud, 8 data bits, even parity and no flow control; the
                // device on the other end has to use the same settings.
                mUsbSerialDevice.setBaudRate(115200);
                mUsbSerialDevice.setDataBits(UsbSerialInterface.DATA_BITS_8);
                mUsbSerialDevice.setParity(UsbSerialInterface.PARITY_EVEN);
                mUsbSerialDevice.setFlowControl(UsbSerialInterface.FLOW_CONTROL_OFF);
                // Starts asynchronous reads; every chunk arrives in mUsbReceiver on the driver's
                // read thread.
                mUsbSerialDevice.read(mUsbReceiver);
            }
        }

        // Throws NullPointerException when no listener has been set, so reads stay locked in that
        // case; it is reached even when opening the port failed, and then reads are unlocked with
        // no port open.
        mListener.getClass();
        // Unlock messaging thread
        mReadEnable.set(true);
    }

    /**
     * Callback used by the USB driver library to receive messages sent by the USB device.
     */
    private final UsbSerialInterface.UsbReadCallback mUsbReceiver = new UsbSerialInterface.UsbReadCallback() {
        @Override
        public void onReceivedData(byte[] data) {
            // Chunks are dropped while mReadEnable is false, as during the pause in
            // updateFirmware, so output from the running firmware doesn't mix into bootloader
            // answers.
            if (!mReadEnable.get() || data == null) return;
            try {
                mResponseBuffer.put(data);
            } catch (java.nio.BufferOverflowException e) {
                // When the 512-byte buffer overflows, the accumulated bytes are discarded and the
                // new chunk is kept, cut to the space left; mByteCount then still grows by the
                // full chunk length.
                resetResponseBuffer();
                mResponseBuffer.put(data, 0, Math.min(data.length, mResponseBuffer.remaining()));
            }
            mByteCount += data.length;

            // Bootloader mode applies while a command is pending and cleanUp hasn't zeroed
            // mExpectedResponseLength; in every other case the bytes are read as text lines.
            if (mCurrentCommand != null && mExpectedResponseLength > 0) {
                // Bootloader answer: released once the expected bytes are in and one is an ACK (0x79).
                if (mByteCount >= mExpectedResponseLength) {
                    byte[] response = mResponseBuffer.array();
                    // An ACK is accepted in the first or the second byte. Example: with an
                    // expected length of 2, the bytes 0x00 0x79 release the barrier, while two
                    // bytes neither of which is 0x79 only reset the buffer, so the sender keeps
                    // waiting.
                    if (response[0] == 0x79 || response[1] == 0x79) {
                        if ("Read System Memory Part 3".equals(mCurrentCommand.mMessage)) {
                            // The hex dump of a memory read goes into the first VerifyData entry
                            // that has no read string yet, so entries fill in list order, one per
                            // answer.
                            for (VerifyData verifyData : mVerifyDataList) {
                                if (verifyData.mReadString == null) {
                                    verifyData.mReadString = StringUtilities.getHexValueString(response);
                                    break;
                                }
                            }
                        }
                        try {
                            // Meets the sending thread at the barrier so that the next bootloader
                            // command can go out; a broken or interrupted barrier is only logged.
                            mCommandCyclicBarrier.await();
                        } catch (Exception e) {
                            logMessage(TAG, "Read barrier broken, " + e.getMessage(), null);
                        }
                    }
                    // Runs after every complete answer, whether or not it held an ACK.
                    resetResponseBuffer();
                }
                return;
            }

            // Decodes everything buffered so far with the platform charset; a partial line simply
            // waits for more chunks.
            String received = new String(mResponseBuffer.array(), 0, mResponseBuffer.position());
            // A CR LF anywhere ends the message, and everything buffered is trimmed into one
            // message, so two lines arriving in one chunk are handled as a single message.
            if (received.contains("\r\n")) {
                IStMessage message;
                String line = received.trim();
                // Lines containing ELD; are parsed as reports and also set mEsn to the reported
                // device id; any other line is kept raw in a CommandMessage.
                if (line.contains("ELD;")) {
                    message = new ReportMessage(line);
                    mEsn = ((ReportMessage) message).getDeviceId();
                } else {
                    CommandMessage commandMessage = new CommandMessage();
                    commandMessage.mRaw = line;
                    message = commandMessage;
                }
                if (mUpdateHandler != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("StMessage", message);
                    Message msg = mUpdateHandler.obtainMessage(3);
                    msg.setData(bundle);
                    // dispatchMessage runs the handler's handleMessage right here on the read
                    // thread instead of queuing it on the updater looper; what code 3 is the
                    // device-message case.
                    mUpdateHandler.dispatchMessage(msg);
                }
                mLastReceivedStatusMessageTimestamp = System.currentTimeMillis();
                resetResponseBuffer();
            }
        }
    };

    // ### Overriding of abstract methods
    @Override public final boolean IsDeviceConnected() {
        return mUsbDevice != null;
    }
    /**
     * Closes the port first and then unregisters both receivers; SmartBroadcastReceiver turns each
     * unregister into a no-op when that receiver isn't registered.
     */
    @Override public final void closeConnection(boolean bRemove) {
        // Close the serial device
        if (mUsbSerialDevice != null) {
            mUsbSerialDevice.close();
            mUsbSerialDevice = null;
        }

        // Remove the BroadcastReceiver
        Context context = mAppContext;
        mUsbPermissionReceiver.unregister(context);
        context = mAppContext;
        mUsbAttachmentReceiver.unregister(context);
    }
    @Override public final void requestConnection() {
        resetResponseBuffer();

        // Listen for USB device attach and detach
        IntentFilter filter = new IntentFilter();
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        // Calling this repeatedly is harmless, because SmartBroadcastReceiver tracks whether the
        // receiver is already registered.
        mUsbAttachmentReceiver.register(mAppContext, filter);

        if (mUsbManager.hasPermission(mUsbDevice)) {
            logMessage("FullUsbConnection","Accessory has permission", null);
            openConnection();
        }
        else {
            Intent intent = new Intent("com.norlera.USB_PERMISSION");
            // The PendingIntent broadcasts the custom action that mUsbPermissionReceiver filters
            // on; UsbManager adds the device and the grant result as extras.
            mPermissionIntent = PendingIntent.getBroadcast(mAppContext, 0, intent, 0);

            // Listen for USB permission granted
            filter = new IntentFilter();
            filter.addAction("com.norlera.USB_PERMISSION");
            mUsbPermissionReceiver.register(mAppContext, filter);

            // Create a permission request if one hasn't already been created
            synchronized (mUsbPermissionReceiver) {
                if (!mPermissionRequestPending) {
                    Toast.makeText(mAppContext, "Request USB Permission", Toast.LENGTH_SHORT).show();
                    mUsbManager.requestPermission(mUsbDevice, mPermissionIntent);
                    mPermissionRequestPending = true;
                }
            }
        }
    }
    @Override public final void initialize (Context context, boolean bLogger) {
        // mAppContext holds the context for the receivers, toasts and permission intent.
        TAG = "FullUsbConnection";
        mAppContext = context;
        initializeLogger(bLogger);

        // 512 bytes is the whole capacity for one bootloader answer or one text line; larger input
        // takes the overflow path in the read callback.
        mResponseBuffer = ByteBuffer.allocate(512);

        // Get USB manager
        mUsbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);

        // Find all available drivers from attached devices.
        if (mUsbManager != null) {
            // getDeviceList returns a HashMap, so with several devices attached the one taken is
            // whichever key iteration yields first, not the first one attached; with no devices,
            // mUsbDevice keeps its previous value.
            HashMap<String, UsbDevice> deviceList = mUsbManager.getDeviceList();
            if (!deviceList.isEmpty()) {
                // Use the first attached device.
                mUsbDevice = deviceList.get(deviceList.keySet().toArray()[0]);
            }
        }
    }
    @Override public final void sendBytes (byte[] bytes) {
        if (mUsbSerialDevice != null) {
            mUsbSerialDevice.write(bytes);
        }
    }
    @Override public final void cleanUp () {
        // Zeroing the expected length puts the read callback back into text-line mode.
        mExpectedResponseLength = 0;
        resetResponseBuffer();
    }
    @Override public final void enableLogger() {
        mBroadcastLogs = true;
    }
    @Override public final void sendStCommand (String command) {
        if (mUsbSerialDevice != null) {
            sendStCommand(command, true);
        }
    }
    @Override public final void updateFirmware (String firmwarePath) {
        mFileName = firmwarePath;

        try {
            // Stop reading on original firmware thread
            mReadEnable.set(false);

            // The 5 s wait and the reset that follows keep bytes already in flight from the
            // running firmware out of the bootloader exchange.
            Thread.sleep(5000);

            resetResponseBuffer();

            // Allow updater thread to read
            mReadEnable.set(true);

            // Codes 1, 2 and 3 are the ones StConnection.notifyUpdateStatus names STARTED, SUCCESS
            // and FAILED.
            sendStatus(1);

            try {
                Thread.sleep(5000);
                sendUpdateCommands();
                sendStatus(2);
            } catch (Exception e) {
                logMessage("FullUsbConnection", "Command execution failed", e);
                sendStatus(3);
            }

            // Clear buffer in preparation for original thread
            resetResponseBuffer();
        } catch (Exception e) {
            logMessage("FullUsbConnection", "Error uploading firmware:  " + e.toString(), null);
        }
    }
}
