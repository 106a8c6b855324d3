package com.solnonia.vtlib.vbus.managers

/**
 * What a device manager tells its processing on a new connection: the first data of that
 * connection is awaited again.
 */
interface IVBusManagerOnDeviceConnect {
    var isFirstDataReceived: Boolean
}
