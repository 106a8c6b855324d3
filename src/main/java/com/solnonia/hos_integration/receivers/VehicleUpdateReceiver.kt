/*
 * Applies the fields of a vehicle update request to an existing vehicle, saves it and starts an
 * asset sync. go() runs in a fixed order: permission check, lookup by name, type check, reading
 * the extras, applying each non-empty one, then persisting. Every failed check calls sendFailure
 * and returns. Only a successful save leads to the sync and an empty success reply.
 */
package com.solnonia.hos_integration.receivers

import android.content.Context
import android.content.Intent

import com.solnonia.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.hos.model.impl.AssetType
import com.solnonia.hos.model.impl.UserPermission
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.EnumUtils
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.UserUtils
import com.solnonia.vtlib.util.VinUtil

class VehicleUpdateReceiver(
    context: Context,
    intent: Intent,
    session: UserSession,
    private val equipmentUtil: EquipmentUtil,
    private val syncHelper: SyncHelper,
    private val userUtils: UserUtils
) : AbstractReceiver<String?>(context, intent, session) {

    override fun go() {
        // — Permission check —
        if (!userUtils.hasAnyPermission(userPrefs.userServerId, UserPermission.PERM_EDIT_VEHICLE)) {
            sendFailure(ResultCode.HOS_UNKNOWN_ERROR, "You are not authorized to edit vehicles")
            return
        }

        // — Locate vehicle —
        val vehicleName = requestIntent.getStringExtra("HOS_VU_VEHICLE_NAME")
            ?: return sendFailure(
                ResultCode.VEHICLE_ERROR_UNKNOWN_VEHICLE_NAME,
                "vehicle name is null"
            )

        val equipment = equipmentUtil.getEquipmentByName(vehicleName)
            ?: return sendFailure(
                ResultCode.VEHICLE_ERROR_UNKNOWN_VEHICLE_NAME,
                "Unknown vehicle name"
            )

        if (equipment.assetType != AssetType.Vehicle)
            return sendFailure(ResultCode.VEHICLE_ERROR_NOT_A_VEHICLE, "Not a vehicle")

        // — Extract updates —
        val licensePlate = requestIntent.getStringExtra("HOS_VU_LICENSE_PLATE")
        val licensePlateState = requestIntent.getStringExtra("HOS_VU_LICENSE_PLATE_STATE")
        val vin = requestIntent.getStringExtra("HOS_VU_VIN")
        val vbusDevice = requestIntent.getStringExtra("HOS_VU_VBUS_DEVICE")

        // orEmpty turns a missing extra into "", so for these device fields an absent extra and an
        // empty one both leave the stored value unchanged, and none of them can be cleared through
        // this request.
        val connectionType = requestIntent.getStringExtra("HOS_VU_DEVICE_CONNECTION_TYPE").orEmpty()
        val deviceDescription = requestIntent.getStringExtra("HOS_VU_DEVICE_DESCRIPTION").orEmpty()
        val macAddress = requestIntent.getStringExtra("HOS_VU_DEVICE_MAC_ADDRESS").orEmpty()
        val manufacturer = requestIntent.getStringExtra("HOS_VU_DEVICE_MANUFACTURER").orEmpty()
        val deviceName = requestIntent.getStringExtra("HOS_VU_DEVICE_NAME").orEmpty()
        val wifiApSsid = requestIntent.getStringExtra("HOS_VU_DEVICE_WIFI_AP_SSID").orEmpty()
        val wifiSsid = requestIntent.getStringExtra("HOS_VU_DEVICE_WIFI_SSID").orEmpty()

        // — Apply mutations —
        if (!licensePlate.isNullOrEmpty()) equipment.licensePlate = licensePlate
        if (!licensePlateState.isNullOrEmpty()) {
            equipment.licensePlateState =
                EnumUtils.getEnum(RStateCountry::class.java, licensePlateState, null)
        }

        // Blank VINs are skipped, unlike the plate check above: a plate of "   " is stored, while
        // a VIN of "   " is ignored.
        if (vin != null && vin.isNotBlank()) {
            // An invalid VIN returns before updateEquipment, so plate or state changes already
            // made on equipment are not saved by this call.
            if (!VinUtil.isValidVin(vin))
                return sendFailure(ResultCode.VEHICLE_ERROR_INVALID_VIN, "Cannot set invalid vin")

            equipment.vin = vin
        }

        if (!vbusDevice.isNullOrEmpty()) equipment.eldDevice =
            VbusDevice.parseFromString(vbusDevice)

        if (connectionType.isNotEmpty()) equipment.eldConnectionType = connectionType
        if (deviceDescription.isNotEmpty()) equipment.eldDeviceDescription = deviceDescription
        if (macAddress.isNotEmpty()) equipment.eldMacAddress = macAddress
        if (manufacturer.isNotEmpty()) equipment.eldDeviceManufacturer = manufacturer
        if (deviceName.isNotEmpty()) equipment.eldDeviceName = deviceName
        if (wifiApSsid.isNotEmpty()) equipment.eldWifiApSsid = wifiApSsid
        if (wifiSsid.isNotEmpty()) equipment.eldWifiSsid = wifiSsid

        // — Persist & respond —
        if (equipmentUtil.updateEquipment(equipment) <= 0)
            return sendFailure(ResultCode.VEHICLE_ERROR_UPDATE_FAILED, "Vehicle update failed")

        syncHelper.syncAssets(SyncRequestType.INCREMENTAL_SYNC, userSession)
        // The success reply carries an empty string as its payload.
        sendSuccess("")
    }
}
