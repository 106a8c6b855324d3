package com.evvivan.btaddon.deviceProfile;

import java.io.Serializable;
import java.util.List;
import java.util.UUID;

/**
 * Base device profile
 */
public class BLEDeviceProfile implements Serializable {

    /**
     * The base class assigns nothing, so each field stays null until a subclass sets it. Any list
     * stored here must be serializable, because the profile implements Serializable.
     */
    protected UUID authCharacteristicsUUID;
    protected UUID dataWriteCharacteristicsUUID;
    protected UUID dataReceiveCharacteristicsUUID;
    protected UUID serviceUUID;
    protected UUID alternateServiceUUID;

    // scanUUIDs
    protected List<UUID> uuidsToScan;

    /**
     * Get UUID to filter the device by
     *
     * @return alternate UUID, can be null
     */
    public UUID getAlternateServiceUUID() {
        return alternateServiceUUID;
    }

    /**
     * Get UUID to authenticate the device by
     */
    public UUID getAuthCharacteristicsUUID() {
        return authCharacteristicsUUID;
    }

    /**
     * Get UUID to receive data from the device by
     */
    public UUID getDataReceiveCharacteristicsUUID() {
        return dataReceiveCharacteristicsUUID;
    }

    /**
     * Get UUID to write data to the device by
     */
    public UUID getDataWriteCharacteristicsUUID() {
        return dataWriteCharacteristicsUUID;
    }

    /**
     * Get UUID filter to scan for devices
     */
    public List<UUID> getUuidsToScan() {
        // This returns the stored list itself rather than a copy, so changes a caller makes alter
        // this profile's scan filter.
        return uuidsToScan;
    }

    /**
     * Get UUID to filter the device by
     */
    public UUID getServiceUUID() {
        return serviceUUID;
    }
}
