/*
 * Key, label and value for one ELD setting. The companion holds the reserved keys, each prefixed
 * with a double underscore.
 */
package com.solnonia.vtlib.model.impl

class EldConfigParam {
    /**
     * Reading any of these three before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var key: String
    lateinit var label: String
    lateinit var value: String

    companion object {
        const val ELD_ESN = "__eld_esn"
        const val ELD_PIN = "__eld_pin"
        const val ELD_PASSWORD = "__eld_password"
        const val ELD_WIFI_SSID = "__eld_wifi_ssid"
        const val ELD_WIFI_AP_SSID = "__eld_wifi_ap_ssid"
        const val ELD_WIFI_AP_PASSWORD = "__eld_wifi_ap_password"
        const val ELD_MAC_ADDRESS = "__eld_mac_address"
        const val ELD_DEVICE_NAME = "__eld_device_name"
        const val ELD_DEVICE_DESCRIPTION = "__eld_device_description"
        const val ELD_CONNECTION_TYPE = "__eld_connection_type"

        const val ELD_DEVICE = "__eld_device"
        const val ELD_DEVICE_MANUFACTURER = "__eld_device_manufacturer"
    }
}
