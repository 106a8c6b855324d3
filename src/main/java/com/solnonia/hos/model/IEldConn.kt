package com.solnonia.hos.model

import com.solnonia.vtlib.services.service_vbus.VbusDevice

/**
 * How an asset reaches its ELD device: the device kind and its Bluetooth or Wi-Fi link details.
 */
interface IEldConn {
    var eldConnectionType: String
    var eldDevice: VbusDevice
    var eldDeviceDescription: String
    var eldDeviceManufacturer: String
    var eldDeviceName: String
    var eldEsn: Long?
    var eldMacAddress: String
    var eldPassword: String
    var eldPin: String
    var eldWifiApPassword: String
    var eldWifiApSsid: String
    var eldWifiSsid: String
}
