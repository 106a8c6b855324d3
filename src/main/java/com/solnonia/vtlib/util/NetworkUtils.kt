/*
 * Reports whether the active network is connected, using ConnectivityManager's activeNetworkInfo.
 */
package com.solnonia.vtlib.util

import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.Build

class NetworkUtils(private val connectivityManager: ConnectivityManager?, private val wifiManager: WifiManager){
    val isNetworkAvailable: Boolean
        get() {
			// For this exact manufacturer and model pair, compared without regard to case, the
			// property returns true without asking the system.
			if("rockchip".equals(Build.MANUFACTURER, true) && "mdt7a9-wbr".equals(Build.MODEL, true)) {
				return true
			}
            // On every other device, connectivityManager must be non-null when this runs.
            val activeNetworks = connectivityManager!!.activeNetworkInfo
            return activeNetworks != null && activeNetworks.isConnected
        }

}
