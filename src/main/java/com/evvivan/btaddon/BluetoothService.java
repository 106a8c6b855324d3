package com.evvivan.btaddon;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.evvivan.btaddon.data.DataTransferStats;
import com.evvivan.btaddon.data.basic.DeviceInfo;
import com.evvivan.btaddon.handler.AbstractBluetoothHandler;
import com.evvivan.btaddon.handler.BleHandler;
import com.evvivan.btaddon.handler.BluetoothClassicHandler;
import com.evvivan.btaddon.parsers.ParserManager;
import com.evvivan.btaddon.util.AppLog;
import com.evvivan.btaddon.util.BtUtil;
import com.evvivan.btaddon.util.CounterStore;
import com.evvivan.btaddon.utils.BTEventID;
import com.evvivan.btaddon.utils.BTState;
import com.evvivan.btaddon.utils.LoggerImpl;
import com.evvivan.btaddon.utils.OBD_PID;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class BluetoothService {
    private static final String TAG = "BluetoothService";

    /**
     * Shared across the singleton's lifetime and compared in setup to skip a repeated setup in the
     * same mode. 1 is classic, 2 is BLE.
     */
    private static int preferredMode;

    private final boolean classicSupported;
    private final boolean leSupported;

    private boolean setupDone;
    private AbstractBluetoothHandler handler = null;
    private BTConfig config;
    private long scanTimeout;

    private ScanWatchdog watchdog = null;

    private final Context appContext;
    private static BluetoothService instance;

    private BluetoothService(Context context) {
        if (context == null) {
            throw new RuntimeException("Context passed is null.");
        }

        // The application context is kept so the singleton does not hold on to an activity.
        appContext = context.getApplicationContext();
        setupDone = false;
        classicSupported = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH);
        leSupported = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    /**
     * Returns the singleton instance, creating it on first use.
     */
    public static synchronized BluetoothService getInstance(Context context) {
        // The context is used only on the first call. Later calls get the existing instance
        // whatever context they pass.
        if (instance == null) {
            instance = new BluetoothService(context);
        }
        return instance;
    }

    /**
     * App should call this method to clean up BTaddon resources. Releases the handler, stops the parser and cancels the scan watchdog.
     */
    public void cleanup() {
        AppLog.debug(TAG, "Cleanup called.");

        if (handler != null) {
            handler.release();

            handler = null;
            ParserManager.getInstance().stop();
        }

        if (watchdog != null) {
            watchdog.cancel();
            watchdog = null;
        }

        // After cleanup, every call that checks preconditions throws until setup is called again.
        setupDone = false;
    }

    /**
     * Connect to passed device. Any running scan is stopped first.
     * 
     * @param dev
     */
    public boolean connectToDevice(BTDevice dev) {
        if (dev == null) {
            return false;
        }

        // This call matters here only because it throws when setup is not done. Its return code is
        // not used, so a scan in progress does not block the connect; stopScan ends it first.
        checkPreconditions();
        stopScan();

        return handler.connect2(dev);
    }

    /**
     * Disable the bluetooth. It checks the state of bluetooth, if bluetooth is not already off or turning off. It calls sys to disable bluetooth.
     */
    @SuppressLint("MissingPermission")
    public boolean disableBluetooth() {
        int state = BluetoothAdapter.getDefaultAdapter().getState();

        // An adapter already off or turning off counts as success without another request.
        if ((state == BluetoothAdapter.STATE_OFF) || (state == BluetoothAdapter.STATE_TURNING_OFF)) {
            return true;
        } else {
            return BluetoothAdapter.getDefaultAdapter().disable();
        }
    }

    public void disableLogging() {
        AppLog.disable();
    }

    /**
     * Disconnect from device. Pass -6 as disconnect reason.
     * 
     * @param dev
     */
    public boolean disconnectFromDevice(BTDevice dev) {
        if (dev == null) {
            return true;
        }

        // When no device is connected, or setup is not done, this returns true without touching
        // the handler. -6 is passed as the reason.
        if (isDeviceConnected()) {
            return handler.connectWithRetry(dev, -6);
        } else {
            return true;
        }
    }

    /**
     * Enable the bluetooth. It checks the state of bluetooth, if bluetooth is not already on. It calls sys to enable bluetooth.
     */
    @SuppressLint("MissingPermission")
    public boolean enableBluetooth() {
        int state = BluetoothAdapter.getDefaultAdapter().getState();

        // An adapter already on or turning on counts as success without another request.
        if ((state == BluetoothAdapter.STATE_ON) || (state == BluetoothAdapter.STATE_TURNING_ON)) {
            return true;
        } else {
            boolean success = BluetoothAdapter.getDefaultAdapter().enable();

            // The error broadcast carries -2, the same code checkPreconditions uses for an adapter
            // that is off. It is sent only when the enable request failed and the adapter is still
            // not enabled.
            if (!success && !BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                Intent intent = new Intent("com.evvivan.btaddon.action.ERROR");
                intent.putExtra("com.evvivan.btaddon.extra.ERROR", -2);
                BtUtil.sendPackageBroadcast(appContext, intent);
            }

            return success;
        }
    }

    public void enableDebugLogging() {
        AppLog.setDebugEnabled(true);
    }

    public void enableLogging() {
        AppLog.setDebugEnabled(false);
    }

    public BTDevice getConnectedDevice() {
        // Throws when setup is not done. Returns null when the adapter is off or a scan is
        // running.
        if (checkPreconditions() == 1) {
            return handler.getConnectedDevice();
        } else {
            return null;
        }
    }

    /**
     * Return current state of bluetooth.
     */
    public BTState getCurrentState() {
        if (handler == null) {
            return BTState.NOT_INITIALIZED;
        }

        return handler.getState();
    }

    public OBD_PID[] getDPIDMapping(int dataPack) {
        // dataPack is a group number from 1 to 5 as built by requestPIDValueUpdates. Returns null
        // when no pids are configured.
        return handler.pidCache == null ? null : handler.pidCache.get(dataPack);
    }


    /**
     * Method return number of bytes downloaded and uploaded so far.
     */
    public DataTransferStats getDataTransferStats() {

        CounterStore store = CounterStore.getInstance(appContext);
        DataTransferStats stats = new DataTransferStats(store.getLong("BYTES_DOWNLOADED", 0), store.getLong("BYTES_UPLOADED", 0));

        return stats;
    }


    public DeviceInfo getDeviceInfo() {
        // getCurrentState returns NOT_INITIALIZED when handler is null, so handler is only
        // dereferenced after setup.
        if (getCurrentState() == BTState.SHOW_TIME && handler.getConnectedDevice() != null) {
            return handler.getDeviceInfo();
        }

        return null;
    }

    /**
     * Returns the serial number for connected device. It will first get the serial from device info and if still null then return the serial
     * number of the connected device.
     */
    public String getDeviceSerialNum() {
        DeviceInfo info = getDeviceInfo();

        if (info != null) {
            return info.getSerailNumber();
        } else if (getCurrentState() == BTState.SHOW_TIME) {
            BTDevice dev = getConnectedDevice();

            return (dev != null ? dev.getSerialNumber() : null);
        } else {
            return null;
        }
    }

    /**
     * @return the supportedPids
     */
    public ArrayList<OBD_PID> getSupportedPids() {
        // checkPreconditions runs first, so this throws when setup is not done rather than
        // returning null.
        if (checkPreconditions() == 1 && getCurrentState() == BTState.SHOW_TIME && handler.getConnectedDevice() != null) {
            return handler.getSupportedPids();
        }

        return null;
    }

    public boolean isBLEAvailable() {
        return leSupported;
    }

    public boolean isBluetoothClassicAvailable() {
        return classicSupported;
    }

    public boolean isBluetoothEnabled() {
        return BluetoothAdapter.getDefaultAdapter().isEnabled();
    }

    public boolean isBluetoothSupportedByDevice() {
        // getDefaultAdapter returns null on hardware without bluetooth, so that is checked before
        // the feature flags.
        return BluetoothAdapter.getDefaultAdapter() != null && (classicSupported || leSupported);
    }

    public boolean isDeviceConnected() {
        // setupDone and handler are tested before checkPreconditions so this returns false instead
        // of throwing when setup is missing.
        return setupDone && handler != null && checkPreconditions() == 1 && handler.isConnected2();
    }

    public boolean isSetupDone() {
        return setupDone && handler != null;
    }

    public void removeDataListener(BTAddonDataListener listener) {
        ParserManager.getInstance().removeListener(listener);
    }

    /*
     * Following set of api can be called once device is connected to read various value. Similar to read data in OBD world.
     */

    /**
     * Request basic data identified by the passed id from the connected device.
     * 
     * @param basicDataID
     */
    public int requestBasicData(int basicDataID) {
        int preCondition = checkPreconditions();

        // A failed precondition is returned as its code without writing. A missing connected
        // device throws instead.
        if (preCondition == 1) {
            if (getConnectedDevice() != null) {
                handler.write(BtUtil.buildSimpleFrame(basicDataID));
            } else {
                throw new RuntimeException("Device is not connected. Please connect with device first to request data.");
            }
        } else {
            return preCondition;
        }

        return preCondition;
    }

    /**
     * Request events updates.
     * 
     * @param events
     */
    public int requestEventUpdates(BTEventID... events) {
        int preCondition = checkPreconditions();
        // A failed precondition is returned as its code without writing. A missing connected
        // device throws instead.
        if (preCondition == 1) {
            if (getConnectedDevice() != null) {

                handler.write(BtUtil.buildEventListFrame(events));

            } else {
                throw new RuntimeException("Device is not connected. Please connect with device first to request data.");
            }
        } else {
            return preCondition;
        }

        return preCondition;
    }

    /**
     * Read PID values from device.
     * <p>
     * This method will configure the device to send specific pid values. At most 25 PIDs can be configured with a device for value update, in
     * groups of 5. Already configured pids are merged with the passed ones; if any new pid is passed, existing pid updates are stopped and
     * the merged set is configured again. Pids not in the supported list are left out and returned.
     * 
     * @param pids
     * @return list of PIDs which are not supported, or null if no new pid was passed
     */
    public ArrayList<OBD_PID> requestPIDValueUpdates(OBD_PID... pids) {
        // Serialises the read, merge and rewrite of pidCache so two requests cannot interleave
        // their define frames.
        synchronized (this) {
            if (pids == null || pids.length == 0) {
                throw new RuntimeException("NO PIDs are passed. Please pass valid pids.");
            }

            // The limit of 25 applies to the passed array before merging with pids already
            // configured.
            if (pids.length > 25) {
                throw new RuntimeException("More than 25 pid passed. At a time max 25 value can be requested.");
            }
    
            int preCondition = checkPreconditions();
            if (preCondition != 1) {
                throw new RuntimeException("Pre condition checks failed. Error Code : " + preCondition);
            }
    
            if (getConnectedDevice() == null) {
                throw new RuntimeException("Device is not connected. Please connect with device first to request data.");
            }
    
            // Throws only while the supported list is still unknown and fetching it from OBD is
            // enabled. With fetching disabled the request goes ahead.
            if (handler.getSupportedPids() == null && config.isFetchSupportedPidFromOBDEnabled()) {
                throw new RuntimeException("Waiting for supported PID info from OBD. Please try again after some time.");
            }
    
            // Check if all the PIDs requested are in the list or not.
            HashSet<OBD_PID> set = new HashSet<OBD_PID>();
    
            // Start from the pids already configured on the device.
            if (handler.pidCache != null) {
                // Groups are keyed 1 to 5. Starting from what is already configured makes a
                // request add to the current pids rather than replace them.
                for (int i = 1; i <= 5; ++i) {
                    OBD_PID[] arr = handler.pidCache.get(i);
    
                    if (arr != null && arr.length > 0) {
                        set.addAll(Arrays.asList(arr));
                    }
                }
            }
    
            boolean newPidAdded = false;
    
            for (OBD_PID pid : pids) {
                if (!set.contains(pid)) {
                    set.add(pid);
                    newPidAdded = true;
                }
            }
    
            // When every passed pid is already configured, nothing is written to the device and
            // null is returned. A pid passed twice counts once.
            if (!newPidAdded) {
                return null;
            }
    
    
            ArrayList<OBD_PID> nonSupportedPids = new ArrayList<OBD_PID>();
            ArrayList<OBD_PID> supportedPids = handler.getSupportedPids();
    
            for (Iterator<OBD_PID> i = set.iterator(); i.hasNext();) {
                OBD_PID pid = i.next();
    
                // With no supported list known, every pid is kept and none is reported as
                // unsupported.
                if (supportedPids != null) {
                    if (!supportedPids.contains(pid)) {
                        nonSupportedPids.add(pid);
    
                        // Remove the pid.
                        i.remove();
                    }
                }
            }
    
            // Stop all existing PID update.
            stopPIDValueUpdates();
    
            // If every merged pid was unsupported, all updates are already stopped and pidCache
            // stays null.
            if (set.isEmpty()) {
                return nonSupportedPids;
            }
    
            // HashSet iteration order is not the passed order, so which group a pid lands in can
            // change between calls.
            OBD_PID[] pidArr = set.toArray(new OBD_PID[set.size()]);
            
            AppLog.debug(TAG, "OBD Pid passed size : " + pidArr.length);
            
            // Build frame and request for data.
            handler.pidCache = new HashMap<>();
    
            // Split the merged set into groups of five keyed 1 to 5. For example, 12 pids give
            // group 1 with the first 5, group 2 with the next 5 and group 3 with the last 2. Group
            // 5 takes everything from index 20 on.
            if (pidArr.length <= 5) {
                handler.pidCache.put(1, pidArr);
            } else if (pidArr.length <= 10) {
                handler.pidCache.put(1, Arrays.copyOfRange(pidArr, 0, 5));
                handler.pidCache.put(2, Arrays.copyOfRange(pidArr, 5, pidArr.length));
            } else if (pidArr.length <= 15) {
                handler.pidCache.put(1, Arrays.copyOfRange(pidArr, 0, 5));
                handler.pidCache.put(2, Arrays.copyOfRange(pidArr, 5, 10));
                handler.pidCache.put(3, Arrays.copyOfRange(pidArr, 10, pidArr.length));
            } else if (pidArr.length <= 20) {
                handler.pidCache.put(1, Arrays.copyOfRange(pidArr, 0, 5));
                handler.pidCache.put(2, Arrays.copyOfRange(pidArr, 5, 10));
                handler.pidCache.put(3, Arrays.copyOfRange(pidArr, 10, 15));
                handler.pidCache.put(4, Arrays.copyOfRange(pidArr, 15, pidArr.length));
            } else {
                handler.pidCache.put(1, Arrays.copyOfRange(pidArr, 0, 5));
                handler.pidCache.put(2, Arrays.copyOfRange(pidArr, 5, 10));
                handler.pidCache.put(3, Arrays.copyOfRange(pidArr, 10, 15));
                handler.pidCache.put(4, Arrays.copyOfRange(pidArr, 15, 20));
                handler.pidCache.put(5, Arrays.copyOfRange(pidArr, 20, pidArr.length));
            }
    
            // Each non-empty group is sent as its own define frame tagged with its group number.
            for (int i : handler.pidCache.keySet()) {
                OBD_PID[] arr = handler.pidCache.get(i);
    
                if (arr != null && arr.length > 0) {
                    handler.write(BtUtil.buildDefineDpidFrame(i, arr));
                }
            }
    
            return nonSupportedPids;
        }
    }

    public void resetAbandonedScans() {
        // Does nothing before setup.
        if (handler != null) {
            handler.stopScan();
        }
    }

    public void resetDataTransferStats() {
        AppLog.debug(TAG, "Resetting Data Transfer Stats as requested by user.");

        CounterStore.getInstance(appContext).reset("BYTES_DOWNLOADED");
        CounterStore.getInstance(appContext).reset("BYTES_UPLOADED");
    }

    /**
     * Send current screen status to device.
     * Pass true if screen is on else false if screen is off.
     */
    public int sendScreenStatus(boolean isScreenOn) {
        int preCondition = checkPreconditions();

        if (preCondition == 1) {
            if (getConnectedDevice() != null) {
                handler.write(BtUtil.buildFlagFrame(isScreenOn));
            } else {
                throw new RuntimeException("Device is not connected. Please connect with device first to send screen status.");
            }
        } else {
            return preCondition;
        }

        return preCondition;
    }

    /**
     * Send command to device to set the odometer value. Odometer value can be within 0 to 999999.
     * Expected odometer unit : "KM" or "ML"
     *
     * @param odometerToBeSet
     * @param unit
     */
    public int sendSetOdoCommand(long odometerToBeSet, String unit) {
        // Both bounds are inclusive. The unit is compared ignoring case, so "km" is accepted.
        if (odometerToBeSet < 0L || odometerToBeSet > 999999L) {
            throw new RuntimeException("Odometer value should be within 0 to 999999");
        }

        if (BtUtil.isBlank(unit) || (!unit.equalsIgnoreCase("KM") && !unit.equalsIgnoreCase("ML"))) {
            throw new RuntimeException("Odometer unit should be either Kilometers or Miles.");
        }

        int preCondition = checkPreconditions();

        if (preCondition == 1) {
            if (getConnectedDevice() != null) {
                handler.write(BtUtil.buildSetValueFrame(odometerToBeSet, unit));
            } else {
                throw new RuntimeException("Device is not connected. Please connect with device first to send screen status.");
            }
        } else {
            return preCondition;
        }

        return preCondition;
    }

    public void setCustomLogger(LoggerImpl logger) {
        AppLog.setLogger(logger);
    }

    public void setDataListener(BTAddonDataListener listener) {
        ParserManager.getInstance().addListener(listener);
    }

    /**
     * Call back to listen on various event like connecting, connected, disconnected, scanning etc.
     *
     * @param listener
     */
    public void setEventListener(BTAddonEventListener listener) {
        // Before setup there is no handler, so the listener is dropped and must be set again after
        // setup.
        if (handler != null) {
            handler.setListener(listener);
        }
    }

    /**
     * Sets the pass-through mode on the handler. Setup must be done before calling this.
     *
     * @param isReady
     */
    public void setPassThroughMode(boolean isReady) {
        if (isSetupDone()) {
            handler.setReadyFlag(isReady);
        } else {
            throw new RuntimeException("Setup not done yet. Please call setup()");
        }
    }

    /**
     * Setup the handler before using the library. If already set up with the same preferred mode, nothing is changed.
     * 
     * @param config
     */
    public int setup(BTConfig config) {
        if (config == null) {
            throw new RuntimeException("Config sent is null. Please pass valid config object.");
        } else if (!isBluetoothSupportedByDevice()) {
            return -1;
        } else if (setupDone && config.getPreferredMode() == preferredMode) {
            return 1;
        }

        if (handler != null) {
            cleanup();
        }

        this.config = config;
        scanTimeout = config.getScanTimeOut();

            // Selection order is the requested mode if the hardware supports it, else BLE, else
            // classic. For example, mode 1 on a BLE-only device gives a BleHandler and
            // preferredMode 2.
            if (config.getPreferredMode() == 1 && classicSupported) {
                handler = new BluetoothClassicHandler(appContext, config);
                preferredMode = 1;
            } else if (config.getPreferredMode() == 2 && leSupported) {
                handler = new BleHandler(appContext, config);
                preferredMode = 2;
            } else if (leSupported) {
                handler = new BleHandler(appContext, config);
                preferredMode = 2;
            } else if (classicSupported) {
                handler = new BluetoothClassicHandler(appContext, config);
                preferredMode = 1;
            }

        if (handler == null) {
            AppLog.error(TAG, "BTHandler can't be set..");
            return -7;
        }

        // The parser is started only once a handler exists. cleanup stops it only when a handler
        // was set.
        ParserManager.getInstance().start2(appContext, handler);
        setupDone = true;
        return 1;
    }

    /**
     * Method to scan bluetooth for all the available devices.
     */
    public synchronized int startScan() {
        int preCondition = checkPreconditions();

        if (preCondition == 1) {
            handler.startScan2();

            restartScanWatchdog();
        } else {
            return preCondition;
        }

        return preCondition;
    }

    /**
     * Method to scan devices matching to passed device names or service UUID.
     * 
     * @param name complete name of device
     * @param isWildCard if allowed partial matching for the device name.
     * @param prefix text to match with name
     * @param serviceUUIDs List of service uuies to match with.
     * @return BT error code
     */
    public synchronized int startScan(String name, boolean isWildCard, String prefix, List<UUID> serviceUUIDs) {
        int preCondition = checkPreconditions();
        if (preCondition == 1) {
            handler.startScanFiltered(name, isWildCard, prefix, serviceUUIDs);

            restartScanWatchdog();
        } else {
            return preCondition;
        }

        return preCondition;
    }

    /**
     * No watchdog is started here, so a passive scan has no timeout.
     */
    public int startPassiveScan(String name, String prefix, List<UUID> serviceUUIDs) {
        int preCondition = checkPreconditions();

        if (preCondition == 1) {
            handler.startScanByName(name, prefix, serviceUUIDs);

        } else {
            return preCondition;
        }

        return preCondition;
    }

    /**
     * Stop listening the event previously requested.
     * 
     * @param event
     */
    public int stopEventUpdates(BTEventID event) {
        int preCondition = checkPreconditions();
        if (preCondition == 1) {
            if (getConnectedDevice() != null) {
                handler.write(BtUtil.buildEventFrame(event));
            } else {
                // No connected device is reported as -1, the same code as unsupported bluetooth.
                return -1;
            }

        } else {
            return preCondition;
        }

        return preCondition;
    }

    /**
     * Stop requested PID value update.
     */
    public int stopPIDValueUpdates() {
        int preCondition = checkPreconditions();

        if (preCondition == 1) {
            if (getConnectedDevice() != null) {
                // Stop frames go to all five groups whether or not each was configured, and the
                // local cache is cleared only after they are written.
                handler.write(BtUtil.buildCommandFrame(1));
                handler.write(BtUtil.buildCommandFrame(2));
                handler.write(BtUtil.buildCommandFrame(3));
                handler.write(BtUtil.buildCommandFrame(4));
                handler.write(BtUtil.buildCommandFrame(5));
                handler.pidCache = null;
            } else {
                // No connected device is reported as -1, the same code as unsupported bluetooth.
                return -1;
            }

        } else {
            return preCondition;
        }

        return preCondition;
    }

    public synchronized void stopScan() {
        if (watchdog != null) {
            watchdog.cancel();
            watchdog = null;
        }

        if (handler != null) {
            handler.stopScan();
        }
    }

    /**
     * Do following checks before the call made to respective appi.
     * <p>
     * 1. Does device support bluetooth ?<br>
     * 2. Is setupDone called once ?<br>
     * 3. Is setup successful ?<br>
     * 4. Is bluetooth turned on ?<br>
     * 5. Verify if scanning already in progress
     */
    private int checkPreconditions() {
        // Return codes are 1 ok, -1 no bluetooth, -2 adapter off and -3 scanning. Missing setup
        // throws instead. Bluetooth support is tested first, so an unsupported device gets -1
        // rather than an exception.
        if (!isBluetoothSupportedByDevice()) {
            return -1;
        } else if (!setupDone || handler == null) {
            throw new RuntimeException("Setup not done yet. Please call setup()");
        } else if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            return -2;
        } else if (getCurrentState() == BTState.SCANNING) {
            return -3;
        }

        return 1;
    }

    /**
     * Method to schedule a watchdog thread so that we can abandon the scans which are going on beyond the expected < scan time out >.
     */
    private void restartScanWatchdog() {
        if (watchdog != null) {
            watchdog.cancel();
        }

        // A timeout of -1 disables the watchdog, but any previous one is still cancelled above.
        // The timeout is in milliseconds, as passed to Thread.sleep.
        if (scanTimeout == -1) {
            return;
        }

        watchdog = new ScanWatchdog(scanTimeout);
        watchdog.start();
    }

    /**
     * Watchdog scheduled to run if scan is running for a long time.
     */
    public class ScanWatchdog extends Thread {
        private final long timeoutMillis;
        private volatile boolean cancelled = false;

        public ScanWatchdog(long timeout) {
            timeoutMillis = timeout;
        }

        public void cancel() {
            cancelled = true;
            this.interrupt();
        }

        @Override
        public void run() {
            try {
                Thread.sleep(timeoutMillis);
            } catch (InterruptedException e) {
                // Interrupted when the watchdog is cancelled.
            }

            // cancel interrupts the sleep, which falls through to here, so the cancelled flag and
            // the current watchdog check keep a cancelled watchdog from stopping a newer scan.
            synchronized (BluetoothService.this) {
                if (!cancelled && watchdog == this && (getCurrentState() == BTState.SCANNING || getCurrentState() == BTState.DEVICE_FOUND)) {
                    AppLog.info("BTScanWatchDog", "Scan is running beyond the timeout, cancelling it.");
                    stopScan();
                }
            }
        }
    }
}
