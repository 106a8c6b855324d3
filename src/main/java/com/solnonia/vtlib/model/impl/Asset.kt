package com.solnonia.vtlib.model.impl

import com.google.gson.annotations.SerializedName
import com.solnonia.hos.model.impl.AssetType
import com.solnonia.hos.model.impl.GpsSource
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.util.AccountPropertyUtil

import java.io.Serializable

/**
 * ADT for Asset assets.
 */
class Asset : Model(), Serializable {
    /**
     * The user-defined name of this asset.
     */
    lateinit var name: String

    var useManualEngineHours: Boolean = false

    var useGpsOdometer: Boolean = false
    var odometerOffsetKm: Double = 0.0
    var odometerOffsetUnit: OdometerUnits = OdometerUnits.KILOMETERS
    /**
     * Defaults to true, unlike the other Boolean flags in this class.
     */
    var vbusConnectionRequired: Boolean = true

    var vin: String = ""

    /**
     * The type of ELD connection.
     */
    var eldConnectionType: String = ""

    /**
     * Defaults to NONE until updateEldValues parses an "__eld_device" string.
     */
    var eldDevice: VbusDevice = VbusDevice.NONE

    /**
     * The ELD's human readable description.
     */
    var eldDeviceDescription: String = ""

    /**
     * The ELD's manufacturer.
     */
    var eldDeviceManufacturer: String = ""

    /**
     * The ELD's name.
     */
    var eldDeviceName: String = ""

    /**
     * The ELD's Electronic Serial Number.
     */
    var eldEsn: Long? = null

    /**
     * The ELD's MAC address.
     */
    var eldMacAddress: String = ""

    /**
     * Set from "__eld_wifi_ssid"; the access point SSID below is a separate key.
     */
    var eldWifiSsid: String = ""

    var eldWifiApPassword: String = ""

    /**
     * The ELD's WiFi access point SSID.
     */
    var eldWifiApSsid: String = ""

    /**
     * The ELD's password.
     */
    var eldPassword: String = ""

    /**
     * The ELD's pin.
     */
    var eldPin: String = ""

    /**
     * The firmware version of the ELD.
     */
    var firmwareVersion: String? = null

    /**
     * Holds the stored mode only. getRegulationMode returns ELD instead whenever the account does
     * not allow AOBRD.
     */
    var regulationMode: RegulationMode = RegulationMode.ELD

    var gpsSource: GpsSource = GpsSource.EITHER_DEVICE

    /**
     * The home terminal id for this asset.
     */
    var homeTerminalId : Long = 0

    /**
     * The license plate designator for this asset
     */
    var licensePlate: String? = null

    /**
     * The license plate state for this asset
     */
    var licensePlateState: RStateCountry? = null

    /**
     * Form ids related to this asset
     */
    val formIds: MutableList<Long> = mutableListOf()

    /**
     * The type of this asset.
     */
    var assetType: AssetType = AssetType.User

    /**
     * The date on which the asset was deactivated.
     */
    @SerializedName(value = "deactivatedDate", alternate = ["deactivatedAt"])
    var deactivatedAt: RDateTime? = null

    /**
     * The date on which the asset was deleted.
     */
    var deletedAt: RDateTime? = null

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var visibilitySetIds: LongArray

    /**
     * Returns true if the asset has been neither deleted nor deactivated.
     */
    val isActive: Boolean
        get() = deletedAt == null &&
                deactivatedAt == null

    /**
     * Returns the [RegulationMode] that's applicable to this asset.
     * If this account doesn't have AOBRD enabled, this function will return RegulationMode.ELD no matter
     * what the regulation mode of the asset is set to.
     */
    fun getRegulationMode(acctPropUtil: AccountPropertyUtil): RegulationMode =
            if (acctPropUtil.allowAobrdFeature) regulationMode else RegulationMode.ELD

    /**
     * Copies ELD settings from a map keyed by "__eld_*" names. Keys not listed are ignored, and
     * fields without a key keep their values. A non-String key or value throws ClassCastException.
     * An "__eld_esn" that is not a whole number sets eldEsn to null.
     */
    fun updateEldValues(smap: HashMap<*, *>) {
        for ((k, v) in smap) {
            // Has no else branch, so an unrecognised key is skipped silently rather than failing.
            when (k as String) {
                "__eld_device" -> eldDevice = VbusDevice.parseFromString(v as String)
                "__eld_device_description" -> eldDeviceDescription = v as String
                "__eld_device_manufacturer" -> eldDeviceManufacturer = v as String
                "__eld_device_name" -> eldDeviceName = v as String
                "__eld_connection_type" -> eldConnectionType = v as String
                "__eld_mac_address" -> eldMacAddress = v as String
                "__eld_wifi_ssid" -> eldWifiSsid = v as String
                "__eld_wifi_ap_ssid" -> eldWifiApSsid = v as String
                "__eld_wifi_ap_password" -> eldWifiApPassword = v as String
                "__eld_esn" -> eldEsn = (v as String).toLongOrNull()
                "__eld_password" -> eldPassword = v as String
                "__eld_pin" -> eldPin = v as String
            }
        }
    }
}
