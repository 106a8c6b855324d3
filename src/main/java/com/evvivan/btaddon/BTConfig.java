package com.evvivan.btaddon;

import android.content.BroadcastReceiver;

import com.evvivan.btaddon.deviceProfile.BLEDeviceProfile;

/**
 * Holds settings as plain fields. Setters store values as given, with no range or null checks, so
 * every field starts at the default set on its declaration.
 */
public class BTConfig
{
    /**
     * Defaults to 1. Any int is accepted by setPreferredMode.
     */
    private int preferredMode = 1;
    /**
     * 60000 ms is 60 s. Zero or negative values from setScanTimeOut are stored unchanged.
     */
    private long scanTimeOut = 60000;
    private boolean fetchDeviceInfoFromOBDEnabled = true;
    private boolean checkForIgnitionBeforeConnect = true;
    private boolean fetchSupportedPidFromOBDEnabled = true;
    /**
     * Stays null until setPassiveScanReceiver is called.
     */
    private Class<? extends BroadcastReceiver> passiveScanReceiver;
    private boolean passwordResetFlowEnabled = true;
    /**
     * Off by default, unlike the authentication, password reset and OBD fetch flags, which start
     * on.
     */
    private boolean mtuChangeRequired = false;
    /**
     * Stays null until configured. Only one profile is held at a time.
     */
    private BLEDeviceProfile bleDeviceProfile;
    private boolean authenticationFlowEnabled = true;
    /**
     * Defaults to false, so by default a scan runs until it times out or is stopped.
     */
    private boolean stopScanOnFirstDeviceFound = false;

    /**
     * Disables the check for authentication with the module.
     */
    public void disableAuthenticationFlow()
    {
        // Each enable/disable pair only flips a flag, so repeated calls have no further effect.
        this.authenticationFlowEnabled = false;
    }

    /**
     * Disable the password reset flow on addon.
     */
    public void disablePasswordResetFlow()
    {
        this.passwordResetFlowEnabled = false;
    }

    /**
     * Enables the check for authentication with the module. By default it is enabled.
     */
    public void enableAuthenticationFlow()
    {
        this.authenticationFlowEnabled = true;
    }

    /**
     * Enables the password reset flow on addon. By default it is enabled.
     */
    public void enablePasswordResetFlow()
    {
        this.passwordResetFlowEnabled = true;
    }

    /**
     * Returns the {@link BLEDeviceProfile} object.
     * 
     * @return BLE Device Profile instance on success. Instance can be null if not configured.
     */
    public BLEDeviceProfile getBleDeviceProfile()
    {
        return this.bleDeviceProfile;
    }

    /**
     * Returns the receiver class used for passive scanning in the background.
     * 
     * @return Receiver class type, or null if not configured
     */
    public Class<? extends BroadcastReceiver> getPassiveScanReceiver()
    {
        return this.passiveScanReceiver;
    }

    /**
     * @return int
     */
    public int getPreferredMode()
    {
        return this.preferredMode;
    }

    /**
     * @return long
     */
    public long getScanTimeOut()
    {
        return this.scanTimeOut;
    }

    /**
     * Returns the status of the authentication flag.
     * 
     * @return boolean true if the addon needs to check if authentication with the module required. False otherwise.
     *
     */
    public boolean isAuthenticationFlowEnabled()
    {
        return this.authenticationFlowEnabled;
    }

    /**
     * Defaults to true. See setCheckForIgnitionBeforeConnect.
     */
    public boolean isCheckForIgnitionBeforeConnect()
    {
        return this.checkForIgnitionBeforeConnect;
    }

    /**
     * Returns the status of the flag responsible for fetching the device info. Default value is <b>true</b>.
     * 
     * @return boolean true if the addon will fetch the device info. False otherwise.
     */
    public boolean isFetchDeviceInfoFromOBDEnabled()
    {
        return this.fetchDeviceInfoFromOBDEnabled;
    }

    /**
     * Returns the status of the flag responsible for fetching the supported PIDs.
     * 
     * @return boolean true if the addon will fetch the supported PIDs. False otherwise.
     *
     */
    public boolean isFetchSupportedPidFromOBDEnabled()
    {
        return this.fetchSupportedPidFromOBDEnabled;
    }

    /**
     * Whether MTU size need to be requested or not.
     * 
     * @return boolean
     */
    public boolean isMtuChangeRequired()
    {
        return this.mtuChangeRequired;
    }

    /**
     * Returns the status of the password reset flow. Default value is <b>true</b>.
     * 
     * @return boolean true if the password reset flow is enabled on the addon, false otherwise.
     */
    public boolean isPasswordResetFlowEnabled()
    {
        return this.passwordResetFlowEnabled;
    }

    /**
     * Whether to stop scan on first device found.
     * 
     * @return boolean true if scan needs to be stopped upon first device found.
     */
    public boolean isStopScanOnFirstDeviceFound()
    {
        return stopScanOnFirstDeviceFound;
    }

    /**
     * Configure device profile details for a BLE device. The {@link BLEDeviceProfile} provides necessary information to
     * identify device, it's settings and UUIDs. This API allows to configure a <i>single instance</i> of
     * {@link BLEDeviceProfile}.
     * 
     * @param bleDeviceProfile
     *            BLEDeviceProfile instance.
     */
    public void setBleDeviceProfile(BLEDeviceProfile bleDeviceProfile)
    {
        // Replaces any profile set earlier. Passing null clears it, and getBleDeviceProfile then
        // returns null.
        this.bleDeviceProfile = bleDeviceProfile;
    }

    /**
     * Configure to check or ignore the ignition before connect. The default value is true in which case OBD ignition
     * check is performed before device connect.
     *
     * @param checkForIgnitionBeforeConnect
     */
    public void setCheckForIgnitionBeforeConnect(boolean checkForIgnitionBeforeConnect)
    {
        this.checkForIgnitionBeforeConnect = checkForIgnitionBeforeConnect;
    }

    /**
     * Set the flag which controls the fetching of information required only for OBD devices.
     * 
     * @param fetchDeviceInfoFromOBDEnabled
     *            flag value. Use true if the application needs the OBD information otherwise false.
     */
    public void setFetchDeviceInfoFromOBDEnabled(boolean fetchDeviceInfoFromOBDEnabled)
    {
        this.fetchDeviceInfoFromOBDEnabled = fetchDeviceInfoFromOBDEnabled;
    }

    /**
     * Set the flag which controls the fetching of supported PIDs from the BLE module.
     * 
     * @param fetchSupportedPidFromOBDEnabled
     *            flag value. Set to true if the application needs the list of supported PIDs otherwise false.
     */
    public void setFetchSupportedPidFromOBDEnabled(boolean fetchSupportedPidFromOBDEnabled)
    {
        this.fetchSupportedPidFromOBDEnabled = fetchSupportedPidFromOBDEnabled;
    }

    /**
     * Set the receiver class which performs the passive scan operation in the background.
     * 
     * @param passiveScanReceiver
     *            Receiver class used for passive background scanning.
     */
    public void setPassiveScanReceiver(Class<? extends BroadcastReceiver> passiveScanReceiver)
    {
        this.passiveScanReceiver = passiveScanReceiver;
    }

    /**
     * Set the preferred mode of communication.
     * 
     * @param preferredMode
     *            mode value. Default value is <b>1</b>.
     */
    public void setPreferredMode(int preferredMode)
    {
        // No range check is done. Callers must pass a mode value the rest of the addon
        // understands.
        this.preferredMode = preferredMode;
    }

    /**
     * Set whether to request MTU change as part of connection or not. 
     * 
     * @param mtRequired
     */
    public void setRequireMtuChange(boolean mtRequired)
    {
        // The setter name differs from its getter, isMtuChangeRequired, but both use the same
        // field.
        this.mtuChangeRequired = mtRequired;
    }

    /**
     * Set scan lasts for the time in milliseconds.
     * 
     * @param scanTimeOut
     *            Time in milliseconds. Default value is <b>60000</b> (60 sec).
     */
    public void setScanTimeOut(long scanTimeOut)
    {
        // The value is used as given. Nothing rejects zero or negative timeouts here.
        this.scanTimeOut = scanTimeOut;
    }
    
    /**
     * Set this flag to {@code true} if scanning needs to stop upon first device found.
     * 
     * @param stopScanOnFirstDeviceFound
     */
    public void setStopScanOnFirstDeviceFound(boolean stopScanOnFirstDeviceFound)
    {
        this.stopScanOnFirstDeviceFound = stopScanOnFirstDeviceFound;
    }
}
