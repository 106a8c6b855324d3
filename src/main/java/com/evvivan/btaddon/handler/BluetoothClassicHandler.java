package com.evvivan.btaddon.handler;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

import com.evvivan.btaddon.BTConfig;
import com.evvivan.btaddon.BTDevice;
import com.evvivan.btaddon.parsers.ParserManager;
import com.evvivan.btaddon.util.AppLog;
import com.evvivan.btaddon.util.BtUtil;
import com.evvivan.btaddon.utils.BTState;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.List;
import java.util.UUID;

/**
 * This handler handles all classic Bluetooth Devices.
 */
public final class BluetoothClassicHandler extends AbstractBluetoothHandler {

    private static final String TAG3 = "BluetoothClassicHandler";

    /**
     * Serial Port Profile UUID.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * This thread handles to connect the device.
     */
    private ConnectThread connectThread = null;

    /**
     * This thread provides a channel to read/write data with the device.
     */
    private ConnectedThread connectedThread = null;

    /**
     * Receiver used for Bluetooth scan/discovery callback.
     */
    private DiscoveryReceiver receiver2;

    /**
     * True if an exact name match is required.
     */
    private boolean exactNameMatch = false;

    /**
     * True if a partial name match is used.
     */
    private boolean partialNameMatch = false;

    /**
     * Name of the device we are looking for. (full or partial)
     */
    private String targetName = null;

    /**
     * True if devices are filtered by MAC address.
     */
    private boolean filterByAddress = false;

    /**
     * When filtering by address only devices with this address will be considered.
     */
    private String targetAddress = null;

    /**
     * Indicates if we are scanning or not.
     */
    private boolean scanning = false;

    /**
     * Socket used for communication.
     */
    private BluetoothSocket socket;

    /**
     * Stream used for reading data from the device.
     */
    private InputStream inputStream;

    /**
     * Stream used for writing data to the device.
     */
    private OutputStream outputStream;

    /**
     * Constructor.
     *
     * @param context Android Context.
     * @param config  BTConfig Object.
     */
    public BluetoothClassicHandler(Context context, BTConfig config) {
        super(context, config);

        registerDiscoveryReceiver();
    }

    /**
     * Register Receiver to scan/discover bluetooth devices.
     */
    private void registerDiscoveryReceiver() {

        // Registration is idempotent, so repeated scans never register a second receiver.
        if (receiver2 == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            filter.addAction(BluetoothDevice.ACTION_FOUND);
            filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);

            receiver2 = new DiscoveryReceiver();
            // Registered once at construction and again only after unregisterReceiver has cleared
            // receiver2.
            ContextCompat.registerReceiver(context, receiver2, filter, null, null, ContextCompat.RECEIVER_NOT_EXPORTED);
        }
    }

    /**
     * Internal Method. Checks if the received device match the criteria or filter set by the
     * developer/user.
     *
     * @param device Bluetooth device object.
     * @return true or false based on if the device matches the criteria or not.
     */
    @SuppressLint({"MissingPermission", "NewApi"})
    private boolean matchesDevice(BluetoothDevice device) {

        String name = device.getName();

        if (exactNameMatch) {
            // targetName is non-null whenever this flag is set. A device with a null name never
            // matches, and the comparison ignores case.
            if (!targetName.equalsIgnoreCase(name)) {
                return false;
            }
        }

        if (partialNameMatch) {

            // A partial match requires a non-blank name, and contains() is case-sensitive, unlike
            // the exact match above.
            if (BtUtil.isBlank(name)) {
                return false;
            }

            if (!name.contains(targetName)) {
                return false;
            }
        }

        if (filterByAddress) {
            // The address comparison is exact and case-sensitive.
            if (!targetAddress.equals(device.getAddress())) {
                return false;
            }
        }

        return true;
    }

    @SuppressLint("MissingPermission")
    @Override
    public void startScan2() {

        // The flag is set before discovery starts, so the receiver acts on the DISCOVERY_STARTED
        // broadcast.
        this.scanning = true;

        // Resetting clears every filter, so an unfiltered scan reports every device found. The
        // scanning flag set above is not touched.
        resetState();

        // Registration is repeated here because stopConnectThread unregisters the receiver.
        registerDiscoveryReceiver();

        BluetoothAdapter.getDefaultAdapter().startDiscovery();
    }

    /**
     * Reset the handler internal state to Idle.
     */
    private void resetState() {
        this.state = BTState.IDLE;

        this.targetName = null;
        this.exactNameMatch = false;
        this.partialNameMatch = false;

        this.filterByAddress = false;
        this.targetAddress = null;
    }

    @Override
    public void startScanByName(String targetName, String targetAddress, List<UUID> uuidList) {
        // Always uses partial name matching; the UUID list is not used by this handler.
        startScanFiltered(targetName, false, targetAddress, uuidList);
    }

    @SuppressLint("MissingPermission")
    @Override
    public void startScanFiltered(String targetName, boolean exactMatch, String targetAddress,
            List<UUID> uuidList) {

        this.scanning = true;

        resetState();

        registerDiscoveryReceiver();

        // A blank or whitespace-only name or address leaves that filter off, but a non-blank value
        // is stored untrimmed.
        if (targetName != null && targetName.trim().length() > 0) {
            this.targetName = targetName;
            this.exactNameMatch = exactMatch;
            this.partialNameMatch = !exactMatch;
        }

        if (targetAddress != null && targetAddress.trim().length() > 0) {
            this.targetAddress = targetAddress;
            this.filterByAddress = true;
        }

        BluetoothAdapter.getDefaultAdapter().startDiscovery();
    }

    @SuppressLint("MissingPermission")
    @Override
    public void stopScan() {

        AppLog.debug(TAG3, "stopscan called...");

        // The scanning flag is not cleared here; it is cleared when the DISCOVERY_FINISHED
        // broadcast arrives.
        BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
    }

    @Override
    public boolean connect2(BTDevice btDevice) {

        super.connect2(btDevice);

        if (btDevice == null || btDevice.getBluetoothDevice() == null) {
            return false;
        }

        // Reconnecting to the same device is skipped only when the socket and both streams are
        // still open. Otherwise the connection is rebuilt from scratch.
        if (isConnected2() && btDevice.equals(this.device)) {
            // we are connected to the same device. Do nothing.
            if (socket != null && inputStream != null && outputStream != null) {

                AppLog.debug(TAG3, "We are already connected to the same device. Returing...");

                return true;
            }
        }

        // cancel() only sets a flag. The old thread may still be blocked in connect() and will
        // stop at its next cancelled check.
        if (this.connectThread != null) {
            this.connectThread
                    .cancel(); // try to cancel existing ConnectThread if there is one.
            this.connectThread = null;
        }

        // Make sure we don't have any existing open connection

        cleanupIoResources();

        // Cached info from the previous device is dropped before the new device is stored.
        healthInfo = null;
        deviceInfo = null;

        this.device = btDevice;

        this.connectThread = new ConnectThread();

        this.connectThread.start();

        // true means a connection attempt was started, not that it succeeded. The outcome arrives
        // through onConnected or onConnectionFailed.
        return true;
    }

    @SuppressLint("NewApi")
    @Override
    public synchronized boolean write(byte[] data) {

        if (outputStream == null) {
            return false;
        }

        if (data == null) {

            return false;
        }

        // Because write is synchronized, writes are serialized and each one takes at least 200 ms.
        // For example, five queued commands need about one second. An interrupt during the sleep
        // is swallowed.
        try {

            // Brief pause before each write.

            Thread.sleep(200);
        } catch (Exception te) {
            // ignore
        }

        try {

            // Checked again after the sleep, because cleanupIoResources is not synchronized and
            // can null the stream from another thread while this one sleeps.
            if (outputStream == null) {
                return false;
            }

            outputStream.write(data);
            outputStream.flush();

            AppLog.debug(TAG3, "Data written to device : " + new String(data));
        } catch (IOException ioe) {

            AppLog.error(TAG3, "IO Error while writing to the device.", ioe);

            ioe.printStackTrace();

            // We encountered a write error, so treat the device as no longer
            // connected and disconnect.

            handleDisconnect(false, -6);
            return false;

        } catch (Exception e) {

            AppLog.error(TAG3, "Error while writing to the device.", e);
            return false;
        }
        return true;
    }

    /**
     * This method notifies the parent handler that the device connection has been lost. It
     * closes and cleans up the necessary resources.
     *
     * @param byUser true or false. If this disconnect was invoked by the user.
     * @param status Connection status error code.
     */
    private synchronized void handleDisconnect(boolean byUser, int status) {

        // Only acts while isConnected2() is true. Otherwise it neither cleans up nor notifies.
        if (!isConnected2()) {
            return;
        }

        cleanupIoResources();

        AppLog.info(TAG3, "Device disconnected : " + device);

        onDisconnected(byUser, status);
    }

    @Override
    public void disconnectDevice(boolean byUser, int status) {

        // Requires an open socket as well as the connected state.
        if (isConnected2() && socket != null) {
            handleDisconnect(byUser, status);
        }
    }

    @Override
    public void stopConnectThread() {

        AppLog.debug(TAG3, "cleanup called...");

        // stop scanning
        stopScan();

        // stop connecting thread
        if (connectThread != null) {
            connectThread.cancel();
            connectThread = null;
        }

        // Cancel connected thread
        if (connectedThread != null) {
            connectedThread.requestStop();
            connectedThread = null;
        }

        // After this, scan methods re-register the receiver before starting discovery.
        unregisterReceiver();

        cleanupIoResources();
    }

    /**
     * This method cleanup input stream, output stream and bluetooth socket.
     */
    private void cleanupIoResources() {

        AppLog.debug(TAG3, "cleanupIOResources called...");

        // cancel connected thread if there is one..
        if (connectedThread != null) {

            // The read loop is told to stop before its streams and socket are closed. The output
            // stream is flushed before it is closed.
            connectedThread.requestStop();

            connectedThread = null;
        }

        // close output stream
        BtUtil.flushAndCloseStream(outputStream);

        outputStream = null;

        // close the input stream
        BtUtil.closeInputStream(inputStream);

        inputStream = null;

        // close the socket..
        BtUtil.closeSocket(socket);

        socket = null;
    }

    /**
     * Unregister DiscoveryReceiver.
     */
    private void unregisterReceiver() {
        if (receiver2 != null && context != null) {
            try {
                context.unregisterReceiver(receiver2);
                AppLog.debug(TAG3, "Receiver unregistered.");
            } catch (Exception e) {
                AppLog.debug(TAG3, "Error while unregistering receiver.", e);
            }
            receiver2 = null;
        }
    }

    /**
     * This class implements the Broadcast Receiver through which we receive Scan/Discovery events
     * and ACL (Connection) events.
     */
    public class DiscoveryReceiver extends BroadcastReceiver {

        @SuppressLint({"NewApi", "MissingPermission"})
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent == null || intent.getAction() == null) {
                return;
            }

            if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(intent.getAction())) {
                // Discovery broadcasts are system-wide, so they are only acted on while this
                // handler is scanning.
                if (isScanning(BluetoothClassicHandler.this)) {
                    AppLog.debug(TAG3, "Scan Started");
                    setState(BTState.SCANNING);

                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(intent.getAction())) {
                if (isScanning(BluetoothClassicHandler.this)) {
                    AppLog.debug(TAG3, "Scan Finished");
                    // The flag is cleared before onScanFinished, so late ACTION_FOUND events are
                    // ignored.
                    setScanning(BluetoothClassicHandler.this, false);
                    onScanFinished();
                }
            } else if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {

                BluetoothDevice receivedDevice = intent.getParcelableExtra(
                        BluetoothDevice.EXTRA_DEVICE);

                if (isScanning(BluetoothClassicHandler.this) && receivedDevice != null) {

                    if (checkDeviceMatch(BluetoothClassicHandler.this, receivedDevice)) {

                        AppLog.info(TAG3, "Found Device : " + receivedDevice + " Name : "
                                + getTargetName(BluetoothClassicHandler.this));

                        // -32768 is the value reported when the intent carries no RSSI.
                        int rssi = intent.getIntExtra(BluetoothDevice.EXTRA_RSSI, -32768);
                        // Reports the target name, which is null for an unfiltered scan, not the
                        // device's own name.
                        onDeviceFound(getTargetName(BluetoothClassicHandler.this), receivedDevice, rssi);
                    } else {
                        AppLog.warn(TAG3,
                                "Found a device but criteria is not matched: " + receivedDevice
                                        + " Name : " + receivedDevice.getName());
                    }
                }
            } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(intent.getAction())) {
                BluetoothDevice disconnectedDevice = intent.getParcelableExtra(
                        BluetoothDevice.EXTRA_DEVICE);

                AppLog.info(TAG3, "Device disconnected 1 : " + disconnectedDevice);

                // Only an ACL disconnect of the currently connected device is handled; other
                // devices are ignored.
                if (isConnected2() && disconnectedDevice != null && device != null
                        && disconnectedDevice.equals(device.getBluetoothDevice())) {
                    AppLog.info(TAG3, "Device disconnected 2 : " + disconnectedDevice + ", "
                            + disconnectedDevice.getName());

                    handleDisconnect(false, -6);
                }
            }
        }
    }

    /**
     * This thread attempts to open a {@link BluetoothSocket#connect() connection} with the device.
     */
    public class ConnectThread extends Thread {

        /**
         * Connecting device object.
         */
        private BluetoothDevice device;

        /**
         * Flag used to indicate if this thread is cancelled.
         */
        private boolean cancelled = false;

        /**
         * Explicit default Constructor.
         */
        private ConnectThread() {
        }

        /**
         * Checks if this connect thread is cancelled.
         *
         * @return true or false.
         */
        public boolean isCancelled() {
            return cancelled;
        }

        /**
         * Cancel this thread. (Stop processing, further Call backs).
         */
        public void cancel() {
            this.cancelled = true;
        }

        @SuppressLint({"NewApi", "MissingPermission"})
        @Override
        public void run() {

            // make sure watchdog timer is stopped.
            cancelWatchDog();

            // get the device object.
            BTDevice btDevice = BluetoothClassicHandler.this.device;
            if (btDevice == null || btDevice.getBluetoothDevice() == null) {
                return;
            }

            device = btDevice.getBluetoothDevice();

            BluetoothClassicHandler.this.state = BTState.CONNECTING;

            // The 60 second watchdog covers bonding, both socket attempts and the fallback.
            startWatchDog(60 * 1000);

            boolean fallback = false;

            // Socket opened by this thread; the shared field may later hold a newer thread's socket.
            BluetoothSocket ownSocket = null;

            // Bond the device if it is not bonded yet.

            AppLog.debug(TAG3, "Device Bond state is : " + device.getBondState());

            if (device.getBondState() != BluetoothDevice.BOND_BONDED) {

                try {
                    device.createBond();

                    AppLog.debug(TAG3,
                            "createBond called. Waiting for max 2 second before we go forward.");

                    // 20 polls of 100 ms each gives a wait of about 2 seconds. The connect attempt
                    // goes ahead even if bonding has not finished, and any exception here is
                    // ignored.
                    int maxWait = 20; // max 2 seconds.

                    while (maxWait > 0 && device.getBondState() != BluetoothDevice.BOND_BONDED) {

                        // sleep for 100 ms
                        sleep(100);

                        maxWait--;
                    }
                } catch (Exception te) {
                    // ignore
                }
            }

            // Get a Bluetooth socket.

            try {
                // Opens an insecure RFCOMM socket to the SPP service. connect() blocks until it
                // succeeds or throws, so cancel() only takes effect once it returns.
                ownSocket = device.createInsecureRfcommSocketToServiceRecord(getSppUuid());
                socket = ownSocket;

                ownSocket.connect();

                AppLog.info(TAG3, "Device connected waiting for call back.");

            } catch (Exception e) {

                AppLog.error(TAG3, "Error while connecting to the device. Retrying with fall back mechanism", e);

                // Closes the socket from the failed attempt before the second try. Unless this
                // thread was cancelled, this also stops any ConnectedThread that is still registered.
                if (cancelled) {
                    BtUtil.closeSocket(ownSocket);
                } else {
                    cleanupIoResources();
                }

                if (cancelled) {
                    // We have been notified that we are cancelled, stop immediately.
                    return;
                }

                try {
                    // If the service lookup fails, the hidden createInsecureRfcommSocket method is
                    // called by reflection to open RFCOMM channel 1 directly.
                    Method m = device.getClass()
                            .getMethod("createInsecureRfcommSocket", new Class[]{int.class});

                    Object[] args = new Object[]{1};

                    ownSocket = (BluetoothSocket) m.invoke(device, args);
                    socket = ownSocket;

                    ownSocket.connect();

                    AppLog.info(TAG3, "Device connected through fallback mechanism, waiting for call back.");
                } catch (Exception ex) {
                    if (cancelled) {
                        BtUtil.closeSocket(ownSocket);
                    } else {
                        cleanupIoResources();
                    }

                    AppLog.error(TAG3, "Even the fallback mechanism to connect to the device failed.", ex);

                    // send internal broadcast about the error.
                    Intent i = new Intent("com.evvivan.btaddon.action.INTERNAL_CONNECT_ERROR");
                    // This broadcast is sent even when the thread has been cancelled; only the
                    // callbacks below are suppressed.
                    i.putExtra("com.evvivan.btaddon.extra.DEVICE", BluetoothClassicHandler.this.device);
                    i.putExtra("com.evvivan.btaddon.extra.ERROR", ex.getMessage());
                    BtUtil.sendPackageBroadcast(context, i);

                    if (cancelled) {
                        // We have been notified that we are cancelled, stop immediately.
                        return;
                    }

                    // Here "fallback" means both attempts failed. It routes the flow below to
                    // onConnectionFailed instead of starting the read thread.
                    fallback = true;
                }

            }

            // A cancelled thread closes whatever socket it opened and returns without touching the
            // state or invoking callbacks, because connect2 may already have started a newer
            // ConnectThread.
            if (cancelled) {
                BtUtil.closeSocket(ownSocket);
                return;
            }

            // Cleared only on the paths that were not cancelled, so it cannot wipe a newer thread
            // installed by connect2.
            connectThread = null;

            // cancel watchdog timer.
            cancelWatchDog();

            if (socket != null && !fallback && !cancelled) {
                // Connected: set the connected state before starting the connected thread.

                AppLog.debug(TAG3, "Bluetooth socket is not null starting conneted thread.");

                // The state must be CONNECTED before the ConnectedThread is constructed, because
                // its constructor opens the streams only in that state. Without this, write()
                // would always return false and the read loop would exit at once.
                BluetoothClassicHandler.this.state = BTState.CONNECTED;

                // Start the connected thread
                connectedThread = new ConnectedThread();
                connectedThread.start();

                // onConnected is called only after the read thread is running, so replies to
                // commands sent from the callback are not missed.
                onConnected(device);

            } else {
                if (!cancelled) {
                    AppLog.debug(TAG3, "Bluetooth socket is null can't connect.");

                    cleanupIoResources();

                    onConnectionFailed(-6);
                }
            }
        }
    }

    /**
     * This thread is used to communicate to the device.
     */
    public class ConnectedThread extends Thread {

        private boolean stopRequested = false;

        /**
         * This is always used by the parent object to stop this thread.
         */
        public void requestStop() {
            this.stopRequested = true;
        }

        public ConnectedThread() {
            // Runs on the ConnectThread's thread. If the streams cannot be opened they stay null,
            // and run() exits without reading.
            if (socket != null && state == BTState.CONNECTED) {
                try {
                    inputStream = socket.getInputStream();
                    outputStream = socket.getOutputStream();
                } catch (Exception e) {
                    AppLog.debug(TAG3, "ConnectedThread, Error while opening Input and Output Streams.");
                }
            } else {
                AppLog.debug(TAG3, "ConnectedThread, Either socket is null or we are not connected.");
            }
        }

        @SuppressLint("NewApi")
        @Override
        public void run() {

            // The loop polls available() instead of blocking in read(), so requestStop and the
            // socket state are checked between polls.
            while (!stopRequested && isConnected2() && socket != null && inputStream != null) {

                try {
                    // Any read error or a closed socket ends the loop and reports a disconnect
                    // with status -6.
                    if (socket == null || !socket.isConnected()) {
                        AppLog.error(TAG3, "Socket is no longer connected. Disconnect now.");

                        handleDisconnect(false, -6);

                        break;
                    }

                    int availableBytes = inputStream.available();

                    if (availableBytes > 0) {

                        byte[] buffer = new byte[availableBytes];

                        inputStream.read(buffer);

                        AppLog.debug(TAG3, "Data received from device : " + new String(buffer));

                        // Hand the received bytes to the parser.
                        ParserManager.getInstance().enqueueData(buffer);
                    }

                } catch (Exception e) {
                    AppLog.error(TAG3, "General Error while reading from device.", e);

                    handleDisconnect(false, -6);
                    break;
                }
            }

            AppLog.debug(TAG3, "Read loop broken.");
        }
    }

    /**
     * Check if the name or address of this device matches what we are looking for.
     *
     * @param handler Handler holding the search criteria.
     * @param device  Device to be checked.
     * @return true or false.
     */
    public static boolean checkDeviceMatch(BluetoothClassicHandler handler,
            BluetoothDevice device) {
        return handler.matchesDevice(device);
    }

    /**
     * Sets if the handler is currently scanning.
     *
     * @param handler  Handler to update.
     * @param scanning New scanning flag.
     * @return the given scanning flag.
     */
    public static boolean setScanning(BluetoothClassicHandler handler, boolean scanning) {
        // Returns the given value so the call can be used inside an expression.
        handler.scanning = scanning;

        return scanning;
    }

    public static UUID getSppUuid() {
        return SPP_UUID;
    }

    public static ConnectThread setConnectThread(BluetoothClassicHandler handler,
            ConnectThread connectThread) {
        handler.connectThread = connectThread;

        return connectThread;
    }

    public static boolean isScanning(BluetoothClassicHandler handler) {
        return handler.scanning;
    }

    public static String getTargetName(BluetoothClassicHandler handler) {
        return handler.targetName;
    }

    public static BluetoothSocket setSocket(BluetoothClassicHandler handler,
            BluetoothSocket socket) {
        handler.socket = socket;

        return socket;
    }

    public static BluetoothSocket getSocket(BluetoothClassicHandler handler) {
        return handler.socket;
    }

    public static void cleanupIoResourcesFor(BluetoothClassicHandler handler) {
        handler.cleanupIoResources();
    }

    public static InputStream setInputStream(BluetoothClassicHandler handler,
            InputStream inputStream) {
        handler.inputStream = inputStream;

        return inputStream;
    }

    public static ConnectedThread setConnectedThread(BluetoothClassicHandler handler,
            ConnectedThread connectedThread) {
        handler.connectedThread = connectedThread;

        return connectedThread;
    }

    public static OutputStream setOutputStream(BluetoothClassicHandler handler,
            OutputStream outputStream) {
        handler.outputStream = outputStream;

        return outputStream;
    }

    public static InputStream getInputStream2(BluetoothClassicHandler handler) {
        return handler.inputStream;
    }

    public static ConnectedThread getConnectedThread(BluetoothClassicHandler handler) {
        return handler.connectedThread;
    }

    public static void triggerDisconnect(BluetoothClassicHandler handler, boolean byUser,
            int status) {
        handler.handleDisconnect(byUser, status);
    }
}
