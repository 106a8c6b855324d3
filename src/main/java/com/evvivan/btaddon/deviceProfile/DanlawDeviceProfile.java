/*
 * Fills the inherited base-profile fields with fixed UUIDs for one device type, so callers read
 * the scan filter, the service UUIDs and the auth, write and receive characteristics through the
 * base getters.
 */
package com.evvivan.btaddon.deviceProfile;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Danlaw device profile including UUIDs necessary to connect/receive/send data over BLE
 */
public class DanlawDeviceProfile extends BLEDeviceProfile {

    private static final UUID SERVICE_UUID = UUID.fromString("14839AC4-7D7E-415C-9A42-167340CF2339");
    private static final UUID ALTERNATE_SERVICE_UUID = UUID.fromString("0000FD92-0000-1000-8000-00805F9B34FB");

    public DanlawDeviceProfile() {
        // The scan filter holds both service UUIDs, primary first, so a scan can match either one.
        uuidsToScan = new ArrayList<>();
        uuidsToScan.add(SERVICE_UUID);
        uuidsToScan.add(ALTERNATE_SERVICE_UUID);

        serviceUUID = SERVICE_UUID;
        alternateServiceUUID = ALTERNATE_SERVICE_UUID;
        authCharacteristicsUUID = UUID.fromString("64616E6C-6177-6175-7468-656E74696361");
        dataWriteCharacteristicsUUID = UUID.fromString("8B00ACE7-EB0B-49B0-BBE9-9AEE0A26E1A3");
        dataReceiveCharacteristicsUUID = UUID.fromString("0734594A-A8E7-4B1A-A6B1-CD5243059A57");
    }
}
