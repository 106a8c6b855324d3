package com.evvivan.btaddon;

import java.util.HashSet;

/**
 * Listener class for application to receive callback for devices found during scan,
 * device connection status changes.
 * 
 */

public interface BTAddonEventListener
{
    /**
     * Callback method called during scanning devices for each new device found.
     * 
     * @param btDevice
     *            BTDevice object
     */
    public void onDeviceFound(BTDevice btDevice);

    /**
     * Callback method called when device disconnected.
     * 
     * @param btDevice
     *            BTDevice object
     * @param enforceDisconnect
     *            disconnection is enforced or not
     */
    public void onDeviceDisconnected(BTDevice btDevice, boolean enforceDisconnect);

    /**
     * Callback method called when device connection failed.
     * 
     * @param btDevice
     *            BTDevice object
     */
    public void onDeviceConnectionFailed(BTDevice btDevice);

    /**
     * Callback method called when device connected successfully.
     * 
     * @param btDevice
     *            BTDevice object
     */
    public void onDeviceConnected(BTDevice btDevice);

    /**
     * Callback method called when device authentication failed.
     * 
     * @param statusCode
     *            reason for authentication failure
     */
    public void onDeviceAuthenticationFailed(int statusCode);

    /**
     * Callback method called when the Bluetooth state changes.
     * 
     * @param code
     *            Bluetooth state code
     */
    public void onBluetoothStateChanged(int code);

    /**
     * Callback method called when scan fails.
     * 
     * @param statuscode
     */
    public void onScanError(int statuscode);

    /**
     * Callback method called with scanning started
     */
    public void onScanStarted();

    /**
     * Callback method called when scanning finished.
     * 
     * @param deviceSet
     *            Set of devices found during scan
     * @see BTDevice
     */
    public void onScanFinished(HashSet<BTDevice> deviceSet);
}
