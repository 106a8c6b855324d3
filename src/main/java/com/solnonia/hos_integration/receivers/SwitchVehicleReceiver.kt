/*
 * Makes the requested vehicle the selected one. go finds the vehicle by the HOS_SV_VEHICLE_NAME
 * extra or, if that is absent, by HOS_SV_VEHICLE_ID. It then passes the result to
 * forwardToSwitchVehicle, which runs its checks in a fixed order and applies the switch only when
 * every check passes. Each path ends in exactly one sendSuccess or sendFailure.
 */
package com.solnonia.hos_integration.receivers

import android.content.Context
import android.content.Intent
import com.solnonia.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.hos.model.impl.AssetType
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.NetworkUtils

class SwitchVehicleReceiver(
    context: Context,
    intent: Intent,
    session: UserSession,
    private val appState: ApplicationState,
    private val equipmentUtil: EquipmentUtil,
    private val networkUtils: NetworkUtils
) : AbstractReceiver<String?>(context, intent, session) {
    /**
     * The order of the checks matters: a vehicle that is already selected reports success even
     * with no network or while driving. The switch is refused when the asset is unknown, when
     * there is no network, when this user or another logged-in user is driving, or when today's
     * daily is certified.
     */
    fun forwardToSwitchVehicle(asset: Asset?) {
        if (asset == null) {
            sendFailure(ResultCode.HOS_ERROR_SV_UNKNOWN_VEHICLE, "Unknown vehicle to switch")
            return
        }

        // DUMMY_VEHICLE_NONE is used when nothing is selected, so the id comparison needs no null
        // handling.
        val currentVehicle = appState.selectedVehicle ?: EquipmentUtil.DUMMY_VEHICLE_NONE
        if (currentVehicle.id == asset.id) {
            sendSuccess("")
            return
        }

        if (!networkUtils.isNetworkAvailable) {
            sendFailure(ResultCode.HOS_ERROR_SV_UNABLE_TO_SWITCH_VEHICLE, "No Network connection")
            return
        }

        val currentDutyStatusEvent = rHosAlg.currentDutyStatusEvent

        // Driving by another logged-in user blocks the switch as well, not only driving by the
        // requesting user.
        if (currentDutyStatusEvent.eventType == Driving || appState.otherLoggedInUserDriving != null) {
            sendFailure(
                ResultCode.HOS_ERROR_SV_UNABLE_TO_SWITCH_VEHICLE,
                "Currently driving. Unable to switch vehicle"
            )
            return
        }

        val daily = userSession.driverDailyCache.getDaily(RDateTime.now())
        if (daily.certified) {
            sendFailure(
                ResultCode.HOS_ERROR_SV_UNABLE_TO_SWITCH_VEHICLE,
                "Daily Log was already certified. Unable to switch vehicle"
            )
            return
        }

        appState.applySelectedVehicle(asset.id)
        sendSuccess("")
    }

    override fun go() {
        val switchVehicleByName = requestIntent.getStringExtra("HOS_SV_VEHICLE_NAME")
        // The name takes precedence, so when both extras are sent, the ID is ignored.
        if (switchVehicleByName != null) {
            val assetByName = equipmentUtil.getEquipmentByName(switchVehicleByName, AssetType.Vehicle)
            forwardToSwitchVehicle(assetByName)
            return
        }

        // hasExtra is checked first because getLongExtra would otherwise return the -1 default,
        // which could not be told apart from an ID of -1 that was actually sent.
        if (requestIntent.hasExtra("HOS_SV_VEHICLE_ID")) {
            val switchVehicleById = requestIntent.getLongExtra("HOS_SV_VEHICLE_ID", -1L)
            val assetById = equipmentUtil.getEquipmentById(switchVehicleById)
            forwardToSwitchVehicle(assetById)
            return
        }

        sendFailure(
            ResultCode.HOS_ERROR_SV_UNKNOWN_VEHICLE,
            "No vehicle to switch"
        )
    }
}
