package com.sollaria.eldblelib;

/**
 * Receives the firmware update's progress as the "Status: ..." lines EldFirmwareUpdater and
 * EldManager.StartUpdate write.
 */
public interface EldFirmwareUpdateCallback {
    void onUpdateNotification(String status);
}
