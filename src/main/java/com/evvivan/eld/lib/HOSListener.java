/*
 * Callbacks for Bluetooth scanning, connection state and incoming HOSData; errors arrive as int
 * codes, and a finished scan delivers the scanned devices as a HashSet.
 */
package com.evvivan.eld.lib;

import com.evvivan.btaddon.BTDevice;

import java.util.HashSet;

public interface HOSListener
{
    void onDeviceConnectionFailed( int bluetoothError );

    void onDeviceConnected( BTDevice device );

    void onDeviceDisconnected( BTDevice device, boolean requested );

    void onScanStarted();

    void onDeviceFound( BTDevice device );

    void onScanFinished( HashSet<BTDevice> scannedDevices );

    void onScanError( int bluetoothError );

    void onHosDataReceived( HOSData data );
}
