package com.solnonia.vtlib.model.impl

import com.google.gson.annotations.SerializedName
import com.solnonia.hos.model.IAsset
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
class Asset : Model(), IAsset, Serializable {
    /**
     * The user-defined name of this asset.
     */
    override lateinit var name: String

    override var useManualEngineHours: Boolean = false

    override var useGpsOdometer: Boolean = false
    override var odometerOffsetKm: Double = 0.0
    var odometerOffsetUnit: OdometerUnits = OdometerUnits.KILOMETERS
    /**
     * Defaults to true, unlike the other Boolean flags in this class.
     */
    override var vbusConnectionRequired: Boolean = true

    override var vin: String = ""

    /**
     * The type of ELD connection.
     */
    override var eldConnectionType: String = ""

    /**
     * Defaults to NONE until updateEldValues parses an "__eld_device" string.
     */
    override var eldDevice: VbusDevice = VbusDevice.NONE

    /**
     * The ELD's human readable description.
     */
    override var eldDeviceDescription: String = ""

    /**
     * The ELD's manufacturer.
     */
    override var eldDeviceManufacturer: String = ""

    /**
     * The ELD's name.
     */
    override var eldDeviceName: String = ""

    /**
     * The ELD's Electronic Serial Number.
     */
    override var eldEsn: Long? = null

    /**
     * The ELD's MAC address.
     */
    override var eldMacAddress: String = ""

    /**
     * Set from "__eld_wifi_ssid"; the access point SSID below is a separate key.
     */
    override var eldWifiSsid: String = ""

    override var eldWifiApPassword: String = ""

    /**
     * The ELD's WiFi access point SSID.
     */
    override var eldWifiApSsid: String = ""

    /**
     * The ELD's password.
     */
    override var eldPassword: String = ""

    /**
     * The ELD's pin.
     */
    override var eldPin: String = ""

    /**
     * The firmware version of the ELD.
     */
    override var firmwareVersion: String? = null

    /**
     * Holds the stored mode only. getRegulationMode returns ELD instead whenever the account does
     * not allow AOBRD.
     */
    override var regulationMode: RegulationMode = RegulationMode.ELD

    override var gpsSource: GpsSource = GpsSource.EITHER_DEVICE

    /**
     * The home terminal id for this asset.
     */
    override var homeTerminalId : Long = 0

    /**
     * The license plate designator for this asset
     */
    override var licensePlate: String? = null

    /**
     * The license plate state for this asset
     */
    override var licensePlateState: RStateCountry? = null

    /**
     * Form ids related to this asset
     */
    override val formIds: MutableList<Long> = mutableListOf()

    /**
     * The type of this asset.
     */
    override var assetType: AssetType = AssetType.User

    /**
     * The date on which the asset was deactivated.
     */
    @SerializedName(value = "deactivatedDate", alternate = ["deactivatedAt"])
    override var deactivatedAt: RDateTime? = null

    /**
     * The date on which the asset was deleted.
     */
    override var deletedAt: RDateTime? = null

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    override lateinit var visibilitySetIds: LongArray

    /**
     * Returns true if the asset has been neither deleted nor deactivated.
     */
    override val isActive: Boolean
        get() = deletedAt == null &&
                deactivatedAt == null

    /**
     * Returns the [RegulationMode] that's applicable to this asset.
     * If this account doesn't have AOBRD enabled, this function will return RegulationMode.ELD no matter
     * what the regulation mode of the asset is set to.
     */
    override fun getRegulationMode(acctPropUtil: AccountPropertyUtil): RegulationMode =
            if (acctPropUtil.allowAobrdFeature) regulationMode else RegulationMode.ELD

    /**
     * Copies ELD settings from a map keyed by "__eld_*" names. Keys not listed are ignored, and
     * fields without a key keep their values. A non-String key or value throws ClassCastException.
     * An "__eld_esn" that is not a whole number sets eldEsn to null.
     */
    override fun updateEldValues(smap: HashMap<*, *>) {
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
