/*
 * Callbacks for Wi-Fi Direct events: peer list changes, device changes, failures with a type,
 * reason and cause, disconnection, and connection with an address.
 */
package com.solnonia.vtlib.vbus.utils.wifidirect;

import android.net.wifi.p2p.WifiP2pDevice;

import java.net.InetAddress;
import java.util.List;

public interface WifiP2pConnectionListener {
    void onWifiP2pPeersChanged(List peers);
    void onWifiP2pDeviceChanged(WifiP2pDevice device);
    void onWifiP2pFailure(WifiP2p.FailureType failureType, String reason, Throwable error);
    void onWifiP2pDisconnected();
    void onWifiP2pConnected(InetAddress address);
}
