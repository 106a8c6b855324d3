package com.evvivan.btaddon.handler;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Base64;

import androidx.core.content.ContextCompat;

import com.evvivan.btaddon.BTAddonEventListener;
import com.evvivan.btaddon.BTConfig;
import com.evvivan.btaddon.BTDevice;
import com.evvivan.btaddon.BluetoothService;
import com.evvivan.btaddon.data.CommandResponseBase;
import com.evvivan.btaddon.data.basic.DeviceInfo;
import com.evvivan.btaddon.data.basic.HealthInfo;
import com.evvivan.btaddon.parsers.ParserManager;
import com.evvivan.btaddon.util.AppLog;
import com.evvivan.btaddon.util.BtUtil;
import com.evvivan.btaddon.utils.BTState;
import com.evvivan.btaddon.utils.BasicCommand;
import com.evvivan.btaddon.utils.OBD_PID;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

/**
 * This is the parent class of bluetooth connectivity layer which is responsible to talk to bluetooth adapter in android system. It is responsible
 * for actually connecting to the CAN device.
 */
public abstract class AbstractBluetoothHandler implements DeviceHandler {

    private static final String TAG = "AbstractBluetoothHandler";
    private static final String ACTION_PAIRING_REQUEST = "android.bluetooth.device.action.PAIRING_REQUEST";

    /**
     * Current state of bluetooth device.
     */
    volatile BTState state = BTState.IDLE;

    protected Context context;

    Integer errorCode;

    /**
     * Current Device object.
     */
    volatile BTDevice device;

    private BTAddonEventListener listener;

    /**
     * Found devices in the scan.
     */
    private HashSet<BTDevice> foundDevices;

    /**
     * Supported PIDs reported by the device.
     */
    private ArrayList<OBD_PID> supportedPids = null;

    /**
     * Stage in the authorisation process.
     */
    private byte authStage;

    /**
     * Indicates that the authorisation flow will happen.
     */
    private static final byte AUTH_TYPE_INITIAL = 0;

    /**
     * Indicates that this is a re-try attempt.
     */
    private static final byte AUTH_TYPE_RETRY = 1;

    private boolean readyFlag = false;

    HealthInfo healthInfo;

    protected DeviceInfo deviceInfo;

    private ConnectWatchDog watchDog = null;

    protected BTConfig config;

    public HashMap<Integer, OBD_PID[]> pidCache;

    private BluetoothStateReceiver receiver;

    /**
     * Constructor
     *
     * @param context Context used to register the bluetooth state receiver.
     * @param config Bluetooth configuration.
     */
    public AbstractBluetoothHandler(Context context, BTConfig config) {
        this.context = context;
        this.config = config;

        // Register a receiver with android
        if (receiver == null) {
            receiver = new BluetoothStateReceiver();

            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
            filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
            filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
            filter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
            ContextCompat.registerReceiver(context, receiver, filter, null, null, ContextCompat.RECEIVER_EXPORTED);
        }
    }

    @Override
    public void release() {
        AppLog.debug(TAG, "Cleanup called.");
        // Unregister the receiver.
        if (receiver != null && context != null) {
            try {
                context.unregisterReceiver(receiver);
                AppLog.debug(TAG, "Receiver unregistered.");
            }
            catch (Exception ex) {
                AppLog.debug(TAG, "Error while unregistering receiver.", ex);
            }
            receiver = null;
        }

        foundDevices = null;
        stopConnectThread();
        healthInfo = null;
        deviceInfo = null;
        device = null;
        state = BTState.IDLE;
    }

    /**
     * Disconnect the current device.
     *
     * @param requestedByUser True if disconnect request was from user.
     */
    public abstract void disconnectDevice(boolean requestedByUser, int errorCode);

    /**
     * Performs an active check to evaluate the validity of current state. This is mainly used to get the updated state in cases where is the
     * change in status happens in less than <code>POLL_INTERVAL</code>.
     *
     * @return always true.
     */
    @Override
    public boolean isActive() {
        if (state.ordinal() <= BTState.CONNECTING.ordinal()) {
            // The device is not in active state. Stop the scan to change the state.
            if (state.ordinal() == BTState.SCANNING.ordinal()) {
                stopScan();
            }
            state = BTState.IDLE;
        }

        return true;
    }

    /**
     * Write a raw byte array over bluetooth.
     */
    @Override
    public abstract boolean write(byte[] msg);

    /**
     * This method is called to stop a running scan of CAN device if any
     */
    @Override
    public abstract void stopScan();

    public void clearSupportedPids() {
        supportedPids = null;
    }

    /**
     * Stops the connect thread
     */
    public abstract void stopConnectThread();

    /**
     * Notify a scan error to the user.
     */
    public void notifyScanError(int errorCode) {
        foundDevices = null;

        if (listener != null) {
            listener.onScanError(errorCode);
        }

        Intent intent = new Intent("com.evvivan.btaddon.action.ERROR");
        intent.putExtra("com.evvivan.btaddon.extra.ERROR", errorCode);
        BtUtil.sendPackageBroadcast(context, intent);
    }

    private String encodeBase64(String pass) {

        String output = new String(Base64.encode(pass.getBytes(), Base64.NO_WRAP | Base64.NO_PADDING));

        return output;
    }

    /**
     * Gets the current device from where the data is being collected.
     *
     * Returns null if not connected to anything.
     *
     * @return Device name.
     */
    public BTDevice getConnectedDevice() {
        if (state == BTState.CONNECTED || state == BTState.AUTHENTICATED || state == BTState.SHOW_TIME) {
            return device;
        }
        return null;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public HealthInfo getHealthInfo() {
        return healthInfo;
    }

    /**
     * Get the current state of Bluetooth connectivity layer. Note that this method is not thread safe and its response can be change as soon as
     * it was returned if there is a change in the state of the device.
     *
     * @return State of the device.
     */
    public BTState getState() {
        return state;
    }

    public ArrayList<OBD_PID> getSupportedPids() {
        return supportedPids;
    }

    /**
     * Checks if the device is connected
     *
     * @return true if connect is connected with A CAN device and data is being collected.
     */
    public boolean isConnected2() {
        return ((device != null)
                && (state == BTState.CONNECTED || state == BTState.AUTHENTICATED || state == BTState.SHOW_TIME));
    }

    public boolean isReady() {
        return readyFlag;
    }

    /**
     * Called when a connection to a device fails.
     */
    public void onConnectionFailed(int deviceError) {

        // Set the state to start over.
        state = BTState.IDLE;
        errorCode = deviceError;

        cancelWatchDog();
        stopConnectThread();

        AppLog.error(TAG, "Device Connection Failed");

        if (listener != null) {
            AppLog.error(TAG, "Device Connection Failed. Sending to Listener");
            listener.onDeviceConnectionFailed(device);
        }

        Intent intent = new Intent("com.evvivan.btaddon.action.ERROR");
        intent.putExtra("com.evvivan.btaddon.extra.DEVICE", device);
        intent.putExtra("com.evvivan.btaddon.extra.ERROR", deviceError);
        BtUtil.sendPackageBroadcast(context, intent);

        // invalidate the current device.
        device = null;
    }

    /**
     * Handles the response to the check done after authentication. Disconnects if the device reports no running trip.
     */
    public void handleIgnitionCheckResponse(CommandResponseBase response) {
        if (response == null) {
            AppLog.error(TAG, "Null rpm response.");
            return;
        }

        if (state != BTState.AUTHENTICATED) {
            return;
        }

        if (response.isSuccessResponse() || response.getNRCError() == null || response.getNRCError().getErrorCode() != 2) {
            AppLog.debug(TAG, "All conditions good, lets connect.");
            if (!config.isFetchDeviceInfoFromOBDEnabled() || !config.isFetchSupportedPidFromOBDEnabled()) {
                if (config.isFetchDeviceInfoFromOBDEnabled()) {
                    BluetoothService.getInstance(context).requestBasicData(BasicCommand.DEVICE_INFO.getCommandId());
                }
                else if (config.isFetchSupportedPidFromOBDEnabled()) {
                    BluetoothService.getInstance(context).requestBasicData(BasicCommand.SUPPORTED_PIDS.getCommandId());
                }
                else {
                    state = BTState.SHOW_TIME;
                    AppLog.error(TAG, "Speed received. Sending SHOW_TIME");
                    // Now the connection is fully ready, inform the listener.
                    Intent intent = new Intent("com.evvivan.btaddon.action.DEVICE_CONNECTED");
                    intent.putExtra("com.evvivan.btaddon.extra.DEVICE", device);
                    BtUtil.sendPackageBroadcast(context, intent);
                    if (listener != null) {
                        listener.onDeviceConnected(device);
                    }
                }
            }
            else {
                BluetoothService.getInstance(context).requestBasicData(BasicCommand.DEVICE_INFO.getCommandId());
                BluetoothService.getInstance(context).requestBasicData(BasicCommand.SUPPORTED_PIDS.getCommandId());
            }
        }
        else {
            if (device != null) {
                AppLog.debug(TAG, "Connecting without trip, disconnect.");

                connectWithRetry(device, -8);
            }
        }
    }

    /**
     * Handles the response to the check done after authentication. Disconnects if the device reports no running trip.
     */
    public void handleResponse(CommandResponseBase response) {
        if (response == null) {
            AppLog.error(TAG, "Null rpm response.");
            return;
        }

        if (state != BTState.AUTHENTICATED) {
            return;
        }

        if (response.isSuccessResponse() || response.getNRCError() == null || response.getNRCError().getErrorCode() != 2) {
            AppLog.debug(TAG, "All conditions good, lets connect.");
            if (!config.isFetchDeviceInfoFromOBDEnabled() || !config.isFetchSupportedPidFromOBDEnabled()) {
                if (config.isFetchDeviceInfoFromOBDEnabled()) {
                    BluetoothService.getInstance(context).requestBasicData(BasicCommand.DEVICE_INFO.getCommandId());
                }
                else if (config.isFetchSupportedPidFromOBDEnabled()) {
                    BluetoothService.getInstance(context).requestBasicData(BasicCommand.SUPPORTED_PIDS.getCommandId());
                }
                else {
                    state = BTState.SHOW_TIME;
                    AppLog.error(TAG, "Speed received. Sending SHOW_TIME");
                    // Now the connection is fully ready, inform the listener.
                    Intent intent = new Intent("com.evvivan.btaddon.action.DEVICE_CONNECTED");
                    intent.putExtra("com.evvivan.btaddon.extra.DEVICE", device);
                    BtUtil.sendPackageBroadcast(context, intent);
                    if (listener != null) {
                        listener.onDeviceConnected(device);
                    }
                }
            }
            else {
                BluetoothService.getInstance(context).requestBasicData(BasicCommand.DEVICE_INFO.getCommandId());
                BluetoothService.getInstance(context).requestBasicData(BasicCommand.SUPPORTED_PIDS.getCommandId());
            }
        }
        else {
            if (device != null) {
                AppLog.debug(TAG, "Connecting without trip, disconnect.");

                connectWithRetry(device, -8);
            }
        }
    }

    public void setDeviceInfo(DeviceInfo response) {
        deviceInfo = response;

        if (state == BTState.AUTHENTICATED && !config.isFetchSupportedPidFromOBDEnabled() && device != null) {
            AppLog.error(TAG, "Received device info sendind show_time");

            state = BTState.SHOW_TIME;
            AppLog.error(TAG, "DeviceInfo received. Sending SHOW_TIME");
            // Now the connection is fully ready, inform the listener.
            Intent intent = new Intent("com.evvivan.btaddon.action.DEVICE_CONNECTED");
            intent.putExtra("com.evvivan.btaddon.extra.DEVICE", device);
            BtUtil.sendPackageBroadcast(context, intent);
            if (listener != null) {
                listener.onDeviceConnected(device);
            }
        }
    }

    public void setHealthInfo(HealthInfo response) {
        healthInfo = response;
        if (state != BTState.AUTHENTICATED && state != BTState.SHOW_TIME) {
            sendAuthRequest();
        }
    }

    public void setState(BTState state) {
        this.state = state;

        // Notify the listener.
        if (listener != null) {
            listener.onScanStarted();
        }

        Intent intent = new Intent("com.evvivan.btaddon.action.SCAN_STARTED");
        BtUtil.sendPackageBroadcast(context, intent);
    }

    /**
     * Called when a device is found during the scan.
     */
    public void onDeviceFound(String serial, BluetoothDevice device, int rssi) {
        if (device == null || BtUtil.isBlank(serial)) {
            AppLog.error(TAG, "Found a device which is null or name is null. Ignoring it.");
            return;
        }

        state = BTState.DEVICE_FOUND;
        
        BTDevice btDevice = new BTDevice(serial, device, rssi);
        if (foundDevices == null) {
            foundDevices = new HashSet<>();
        }
        foundDevices.add(btDevice);

        if (listener != null) {
            listener.onDeviceFound(btDevice);
        }

        Intent intent = new Intent("com.evvivan.btaddon.action.DEVICE_FOUND");
        intent.putExtra("com.evvivan.btaddon.extra.DEVICE", btDevice);
        BtUtil.sendPackageBroadcast(context, intent);

        // Stop the scan on the first device if configured.
        if (config.isStopScanOnFirstDeviceFound()) {
            stopScan();
        }
    }

    public void setSupportedPids(ArrayList<OBD_PID> pids) {
        supportedPids = pids;

        if (state != BTState.SHOW_TIME && device != null) {
            state = BTState.SHOW_TIME;
            AppLog.error(TAG, "SupportedPID received. Sending SHOW_TIME Thread ID : " + Thread.currentThread().getId());
            // Now the connection is fully ready, inform the listener.
            Intent intent = new Intent("com.evvivan.btaddon.action.DEVICE_CONNECTED");
            intent.putExtra("com.evvivan.btaddon.extra.DEVICE", device);
            BtUtil.sendPackageBroadcast(context, intent);
            if (listener != null) {
                listener.onDeviceConnected(device);
            }
        }
    }

    public void setReadyFlag(boolean readyFlag) {
        this.readyFlag = readyFlag;
    }

    public void setListener(BTAddonEventListener listener) {
        this.listener = listener;
    }

    /**
     * Invalidates the devices found in the last scan when a new connect request starts.
     *
     * @param device The device to connect with.
     * @return false in this base implementation.
     */
    @Override
    public boolean connect2(BTDevice device) {
        foundDevices = null;

        return false;
    }

    /**
     * Disconnects the given device if it is the currently connected one.
     *
     * @param device The device to disconnect.
     * @return True if the device was connected and a disconnect was requested.
     */
    @Override
    public boolean connectWithRetry(BTDevice device, int errorCode) {
        if (isConnected2() && device != null && device.equals(this.device)) {
            disconnectDevice(true, errorCode);

            return true;
        }

        return false;
    }

    @Override
    public abstract void startScan2();

    /**
     * Starts bluetooth scan for app native devices.
     */
    @Override
    public abstract void startScanFiltered(String filterPrefix, boolean delayStartServiceDiscovery, String filterAddress, List<UUID> mRequestUUIDs);

    /**
     * Starts bluetooth scan for given device only
     */
    @Override
    public abstract void startScanByName(String serial, String filterAddress, List<UUID> mServices);

    private void sendAuthRequest() {
        String serial = device.getSerialNumber();
        String bluetoothCAN = device.getBluetoothDevice().getAddress().replaceAll(":", "");

        byte[] data;

        if (authStage == AUTH_TYPE_INITIAL) {
            data = BtUtil.buildConfigFrame3(serial, bluetoothCAN, encodeBase64(serial));
        }
        else {
            data = BtUtil.buildConfigFrame3(serial, bluetoothCAN, serial);
        }

        write(data);
    }

    /**
     * This is called when device authentication is success.
     */
    public void onAuthenticated() {
        if (authStage == AUTH_TYPE_RETRY && config.isPasswordResetFlowEnabled()) {
            String serial = device.getSerialNumber();
            String bluetoothCAN = device.getBluetoothDevice().getAddress().replaceAll(":", "");
            byte[] data = BtUtil.buildConfigFrame4(serial, bluetoothCAN, serial, encodeBase64(serial));

            write(data);
        }

        clearSupportedPids();

        state = BTState.AUTHENTICATED;

        // Sending a speed request to check if the device has a trip running or not.
        if (config.isCheckForIgnitionBeforeConnect()) {
            BluetoothService.getInstance(context).requestBasicData(OBD_PID.VEHICLE_SPEED.getCommandId());
        }
        else if (!config.isFetchDeviceInfoFromOBDEnabled() || !config.isFetchSupportedPidFromOBDEnabled()) {
            if (config.isFetchDeviceInfoFromOBDEnabled()) {
                BluetoothService.getInstance(context).requestBasicData(BasicCommand.DEVICE_INFO.getCommandId());
            }
            else if (config.isFetchSupportedPidFromOBDEnabled()) {
                BluetoothService.getInstance(context).requestBasicData(BasicCommand.SUPPORTED_PIDS.getCommandId());
            }
            else {
                AppLog.error(TAG, "Device Authorised no extra check required. SHOW_TIME");
                state = BTState.SHOW_TIME;
                // Now the connection is fully ready, inform the listener.
                Intent intent = new Intent("com.evvivan.btaddon.action.DEVICE_CONNECTED");
                intent.putExtra("com.evvivan.btaddon.extra.DEVICE", device);
                BtUtil.sendPackageBroadcast(context, intent);
                if (listener != null) {
                    listener.onDeviceConnected(device);
                }
            }
        }
        else {
            BluetoothService.getInstance(context).requestBasicData(BasicCommand.DEVICE_INFO.getCommandId());
            BluetoothService.getInstance(context).requestBasicData(BasicCommand.SUPPORTED_PIDS.getCommandId());
        }
    }

    /**
     * Called when device authentication fails. The first failure retries with the other password form.
     */
    public void onAuthenticationFailed(int errorCode) {
        state = BTState.CONNECTED;

        AppLog.debug("BluetoothHandler", "Authentication failed errorCode : " + errorCode + "  Type : " + authStage);

        if (authStage == AUTH_TYPE_INITIAL) {
            authStage = AUTH_TYPE_RETRY;
            sendAuthRequest();
        }
        else {
            if (listener != null) {
                listener.onDeviceAuthenticationFailed(errorCode);
            }

            Intent intent = new Intent("com.evvivan.btaddon.action.ERROR");
            intent.putExtra("com.evvivan.btaddon.extra.ERROR", -5);
            intent.putExtra("com.evvivan.btaddon.extra.DEVICE_NRC", errorCode);
            BtUtil.sendPackageBroadcast(context, intent);

            device = null;
        }
    }

    /**
     * Called when the device gets disconnected.
     *
     * @param userRequested true if user requested the disconnect.
     * @param errorCode The reason for the disconnect.
     */
    public void onDisconnected(boolean userRequested, int errorCode) {
        if (state == BTState.SHOW_TIME) {
            cancelWatchDog();

            // Notify the client.
            if (listener != null) {
                listener.onDeviceDisconnected(device, userRequested);
            }

            Intent intent = new Intent("com.evvivan.btaddon.action.DEVICE_DISCONNECTED");
            intent.putExtra("com.evvivan.btaddon.extra.DEVICE", device);
            intent.putExtra("com.evvivan.btaddon.extra.IS_USER_REQUEST", userRequested);
            BtUtil.sendPackageBroadcast(context, intent);
        }
        else {
            // Unable to establish a connection for some reason.
            onConnectionFailed(errorCode);
        }

        pidCache = null;
        healthInfo = null;;
        deviceInfo = null;

        state = BTState.IDLE;
        device = null;
        ParserManager.getInstance().reset();
    }

    /**
     * Notifies the user that the scan is finished on the background.
     */
    public void onScanFinished() {
        if (state == BTState.SCANNING) {
            state = BTState.IDLE;
        }

        if (listener != null) {
            listener.onScanFinished(foundDevices);
        }

        Intent intent = new Intent("com.evvivan.btaddon.action.SCAN_FINISHED");

        if (foundDevices != null) {
            intent.putParcelableArrayListExtra("com.evvivan.btaddon.extra.DEVICE_LIST", new ArrayList<>(foundDevices));
        }
        BtUtil.sendPackageBroadcast(context, intent);

        foundDevices = null;
    }

    /**
     * A watch dog thread which watches the connections and kills them if they take too long. The watch dog is started as soon as the bluetooth is
     * connected to device. If connection is not established within the given timeout then the connection is closed.
     */
    public class ConnectWatchDog extends Thread {
        private final long timeoutMillis;

        private volatile boolean cancelled = false;

        private ConnectWatchDog(long timeoutMillis) {
            this.timeoutMillis = timeoutMillis;
        }

        public void cancel() {
            cancelled = true;

            interrupt();
        }

        @Override
        public void run() {
            try {
                Thread.sleep(timeoutMillis);
            }
            catch (InterruptedException e) {
            }

            BTState currentState = state;
            AppLog.debug("ConnectWatchDog", "BT State : " + currentState + "  isCancelled : " + cancelled);
            if (!cancelled && currentState.ordinal() > BTState.DEVICE_FOUND.ordinal() && currentState.ordinal() < BTState.SHOW_TIME.ordinal()) {
                AppLog.debug("ConnectWatchDog", "Connect Thread is running beyond the timeout, " + "cancelling it.");

                try {
                    AbstractBluetoothHandler.this.stopConnectThread();
                    onConnectionFailed(-9);
                }

                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void startWatchDog(long watchDogTimeout) {
        if (watchDog != null) {
            watchDog.cancel();
        }

        AppLog.debug("ConnectWatchDog", "Starting watch dog.");
        watchDog = new ConnectWatchDog(watchDogTimeout);
        watchDog.start();
    }

    public void cancelWatchDog() {
        AppLog.debug("ConnectWatchDog", "Cancelling the watchog.");

        if (watchDog != null) {
            watchDog.cancel();
        }
    }

    /**
     * A bridge method to add validation to the actual connection.
     */
    public void onConnected(BluetoothDevice device) {
        // As soon as the connection is established set the flag.
        state = BTState.CONNECTED;
        authStage = 0;
        pidCache = null;

        // Start the watch dog thread to close the connection if required.
        startWatchDog(60000L);

        if (config.isAuthenticationFlowEnabled()) {
            byte[] healthCheckData = BtUtil.buildSimpleFrame(BasicCommand.HEALTH_CHECK.getCommandId());
            write(healthCheckData);
        }
        else {
            onAuthenticated();
        }
    }

    public class BluetoothStateReceiver extends BroadcastReceiver {

        private BluetoothStateReceiver() {
        }

        @SuppressLint({"NewApi", "MissingPermission"})
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                return;
            }
            // Bluetooth state has changed.
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                int newState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -111);
                int oldState = intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, -111);

                Intent stateIntent = new Intent("com.evvivan.btaddon.action.STATE_CHANGED");
                switch (newState) {
                    case BluetoothAdapter.STATE_ON:
                        state = BTState.IDLE;
                        if (oldState == BluetoothAdapter.STATE_TURNING_ON || oldState == BluetoothAdapter.STATE_OFF) {
                            if (listener != null) {
                                listener.onBluetoothStateChanged(3);
                            }
                            stateIntent.putExtra("com.evvivan.btaddon.extra.STATE", 3);
                            BtUtil.sendPackageBroadcast(context, stateIntent);
                        }
                        break;
                    case BluetoothAdapter.STATE_OFF:
                        foundDevices = null;
                        stopScan();
                        disconnectDevice(false, -6);
                        state = BTState.OFF;
                        if (listener != null) {
                            listener.onBluetoothStateChanged(0);
                        }
                        stateIntent.putExtra("com.evvivan.btaddon.extra.STATE", 0);
                        BtUtil.sendPackageBroadcast(context, stateIntent);
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        foundDevices = null;
                        if (listener != null) {
                            listener.onBluetoothStateChanged(1);
                        }

                        stateIntent.putExtra("com.evvivan.btaddon.extra.STATE", 1);
                        BtUtil.sendPackageBroadcast(context, stateIntent);
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON:
                        foundDevices = null;

                        if (listener != null) {
                            listener.onBluetoothStateChanged(2);
                        }

                        stateIntent.putExtra("com.evvivan.btaddon.extra.STATE", 2);
                        BtUtil.sendPackageBroadcast(context, stateIntent);
                        break;
                }

            }
            else if (ACTION_PAIRING_REQUEST.equals(intent.getAction())) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device != null && AbstractBluetoothHandler.this.device != null && device.equals(AbstractBluetoothHandler.this.device.getBluetoothDevice())) {
                    AppLog.debug(TAG, "Pairing request Received : Device matched");
                    try {
                        device.setPairingConfirmation(true);
                    }
                    catch (SecurityException e) {
                        AppLog.error(TAG, "Error in confirming pairing. Permission missing.");
                    }
                }
            }
            else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(intent.getAction())) {

                try {
                    // Figure out which device connected.
                    BluetoothDevice btDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                    AppLog.debug(TAG, btDevice == null ? "ACTION_ACL_CONNECTED 1 : null" : "ACTION_ACL_CONNECTED 1 : " + btDevice.getName());
                    AppLog.debug(TAG, "ACTION_ACL_CONNECTED 1-1 State is : " + state.name());

                    if (btDevice != null && BtUtil.isValidDeviceSerial(btDevice.getName()) && state == BTState.IDLE) {
                        AppLog.debug(TAG, "ACTION_ACL_CONNECTED 2 : " + btDevice);

                        try {
                            Thread.sleep(150);
                        }
                        catch (InterruptedException e) {
                        }

                        if (state == BTState.IDLE) {
                            BluetoothService.getInstance(context).startScan("DL-", false, null, null);
                        }
                    }
                }
                catch (Exception ex) {
                    AppLog.debug(TAG, "ACTION_ACL_CONNECTED : Error while acting on action.", ex);
                }

            }
            else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equalsIgnoreCase(intent.getAction())) {
                BluetoothDevice activeDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                AppLog.debug(TAG, "ACTION_ACL_DISCONNECTED : ACL Disconnected. Device : " + (activeDevice == null ? "null" : activeDevice.getName()) + ", BTState : " + state.name());
            }
            else if (BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED.equalsIgnoreCase(intent.getAction())) {
                BluetoothDevice activeDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                AppLog.debug(TAG, "ACTION_ACL_DISCONNECTED : ACL Disconnect requested. Device : " + (activeDevice == null ? "null" : activeDevice.getName()) + ", BTState : " + state.name());
            }
        }
    }
}
