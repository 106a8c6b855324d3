/*
 * Answers a vehicle query by resolving one Asset and replying with its plate, VIN and ELD device
 * fields. go() uses the asset named in the request or, when no name is sent, the session's
 * selected vehicle. It stops at the first failed lookup or type check with sendFailure. On success
 * it builds a reply whose action is the request action plus "_RESULT" and passes it to
 * sendSuccess.
 */
package com.solnonia.hos_integration.receivers

import android.content.Context
import android.content.Intent

import com.solnonia.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.hos.model.impl.AssetType
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.util.EquipmentUtil

class VehicleQueryReceiver(
    context: Context,
    intent: Intent,
    session: UserSession,
    private val equipmentUtil: EquipmentUtil
) : AbstractReceiver<String?>(context, intent, session) {

    override fun go() {
        // A named vehicle must exist and be a vehicle; without a name the selected vehicle is used
        val eq: Asset = requestIntent.getStringExtra("HOS_VQ_VEHICLE_NAME")?.let { name ->
            equipmentUtil.getEquipmentByName(name) ?: run {
                sendFailure(ResultCode.VEHICLE_ERROR_UNKNOWN_VEHICLE_NAME, "Unknown vehicle name")
                // This return leaves go() itself, so no reply is built after a failure has been
                // sent.
                return
            }
        }?.let { e ->
            if (e.assetType != AssetType.Vehicle) {
                sendFailure(ResultCode.VEHICLE_ERROR_NOT_A_VEHICLE, "Not a vehicle")
                return
            }
            // Returning e keeps the chain non-null, so the selected-vehicle fallback runs only
            // when the name extra is absent, and that fallback does not go through the vehicle
            // type check.
            e
        } ?: equipmentUtil.getSelectedVehicle(userSession) ?: run {
            sendFailure(ResultCode.VEHICLE_ERROR_UNKNOWN_VEHICLE_NAME, "No current vehicle selected")
            return
        }

        val responseIntent = Intent(requestIntent.action + "_RESULT").apply {
            putExtra("RESULT_CODE", ResultCode.HOS_SUCCESS)
            // Echoes the caller's request code, or -1 when the request carried none.
            putExtra("REQUEST_CODE", requestIntent.getIntExtra("REQUEST_CODE", -1))
            putExtra("HOS_EXTRA_VQ_LICENSE_PLATE", eq.licensePlate)
            putExtra("HOS_EXTRA_VQ_LICENSE_PLATE_STATE", eq.licensePlateState?.name ?: "")
            putExtra("HOS_EXTRA_VQ_VEHICLE_NAME", eq.name)
            putExtra("HOS_EXTRA_VQ_VIN", eq.vin)
            putExtra("HOS_EXTRA_VQ_VBUS_DEVICE", eq.eldDevice.name)
            putExtra("HOS_EXTRA_VQ_DEVICE_CONNECTION_TYPE", eq.eldConnectionType)
            putExtra("HOS_EXTRA_VQ_DEVICE_DESCRIPTION", eq.eldDeviceDescription)
            putExtra("HOS_EXTRA_VQ_DEVICE_MAC_ADDRESS", eq.eldMacAddress)
            putExtra("HOS_EXTRA_VQ_DEVICE_MANUFACTURER", eq.eldDeviceManufacturer)
            putExtra("HOS_EXTRA_VQ_DEVICE_NAME", eq.eldDeviceName)
            putExtra("HOS_EXTRA_VQ_DEVICE_WIFI_AP_SSID", eq.eldWifiApSsid)
            putExtra("HOS_EXTRA_VQ_DEVICE_WIFI_SSID", eq.eldWifiSsid)
        }

        sendSuccess(responseIntent)
    }
}
