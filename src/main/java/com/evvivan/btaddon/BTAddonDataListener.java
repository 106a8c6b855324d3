package com.evvivan.btaddon;

import com.evvivan.btaddon.data.CommandResponseBase;
import com.evvivan.btaddon.data.basic.DeviceInfo;
import com.evvivan.btaddon.data.basic.HealthInfo;

/**
 * Listener class for application to receive data from addon.
 *
 */

public interface BTAddonDataListener
{
    /**
     * Callback method called when health info data received from the device.
     * 
     * @param info
     *            HealthInfo object
     */
    public void onHealthInfoReceived(HealthInfo info);

    /**
     * Callback method called when command response is received from the device.
     * 
     * @param resp
     *            CommandResponseBase object received from device
     */
    public void onCommandResponseReceived(CommandResponseBase resp);

    /**
     * Callback method called on receiving device info data
     * 
     * @param info
     *            DeviceInfo object
     */
    public void onDeviceInfoReceived(DeviceInfo info);

    /**
     * Callback method called when raw data is received from device.
     * 
     * @param data
     *            byte[]
     */
    public void onRawDataReceived(byte[] data);
}
