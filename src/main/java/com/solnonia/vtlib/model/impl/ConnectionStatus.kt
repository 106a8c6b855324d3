/*
 * Connection progress states whose derived flags nest: isConnecting holds for CONNECTING,
 * DEVICE_FOUND, DATA_RECEIVED and GPS_ACQUIRED, isDeviceFound for the last three and
 * isDataReceived for the last two, while CONNECTED counts only as connected.
 */
package com.solnonia.vtlib.model.impl

enum class ConnectionStatus {
    CONNECTING,
    CONNECTED,
    DISCONNECTED,
    STARTED,
    DEVICE_FOUND,
    DATA_RECEIVED,
    GPS_ACQUIRED;

    val isConnected get() = this == CONNECTED

    val isConnecting get() = this == CONNECTING || this.isDeviceFound

    val isDataReceived get() = this == DATA_RECEIVED || this.isGpsAcquired

    val isDeviceFound get() = this == DEVICE_FOUND || this.isDataReceived

    val isDisconnected get() = this == DISCONNECTED

    val isGpsAcquired get() = this == GPS_ACQUIRED

    val isStarted get() = this == STARTED
}
