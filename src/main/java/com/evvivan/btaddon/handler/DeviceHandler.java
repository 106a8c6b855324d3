package com.evvivan.btaddon.handler;

import com.evvivan.btaddon.BTDevice;

import java.util.List;
import java.util.UUID;

/**
 * Device handler interface.
 */
interface DeviceHandler {

    /**
     * Start Scanning for all devices.
     */
    void startScan2();

    /**
     * Starts Scanning the devices by name.
     *
     * @param deviceName    The name of the device.
     * @param deviceAddress MAC address of the device.
     * @param uuids         Service UUIDs.
     */
    void startScanByName(String deviceName, String deviceAddress, List<UUID> uuids);

    /**
     * Start Scanning for device. Report only devices that match the condition.
     *
     * @param name           Name of the device.
     * @param exactNameMatch To indicate if an exact match is enabled.
     * @param deviceAddress  MAC address of the device.
     * @param uuids          If the handler needs to discover the device by service UUIDs.
     */
    void startScanFiltered(String name, boolean exactNameMatch, String deviceAddress,
            List<UUID> uuids);

    /**
     * Connect to a device.
     *
     * @param device {@link BTDevice} object.
     * @return True or false.
     */
    boolean connect2(BTDevice device);

    /**
     * Connect to the bluetooth device by giving the number of retries.
     *
     * @param device      BT device object.
     * @param noOfRetries To what not the device should be retried to connect in case something
     *                    goes wrong.
     * @return true or false.
     */
    boolean connectWithRetry(BTDevice device, int noOfRetries);

    /**
     * Send bytes of data to the device.
     *
     * @param data Array of data.
     * @return true or false.
     */
    boolean write(byte[] data);

    /**
     * Release and cleanup the resources.
     */
    void release();

    /**
     * Stops any on going scan.
     */
    void stopScan();

    /**
     * Checks if the handler is currently running.
     *
     * @return true or false
     */
    boolean isActive();
}
