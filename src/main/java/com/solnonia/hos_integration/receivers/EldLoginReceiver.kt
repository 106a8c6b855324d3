/*
 * Handles an ELD login request that names a vehicle. The name must be present and match a known
 * vehicle asset, and the vehicle bus must not already be connected; otherwise a failure with a
 * specific result code is sent. When all checks pass, the named vehicle becomes the selected
 * vehicle if it is not already, and an empty success reply is sent. The checks run in a fixed
 * order and stop at the first failure.
 */
package com.solnonia.hos_integration.receivers

import android.content.Context
import android.content.Intent

import com.solnonia.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.hos.model.impl.AssetType
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.EquipmentUtil

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class EldLoginReceiver(
    context: Context,
    intent: Intent,
    session: UserSession?,
    private val appState: ApplicationState,
    private val driverDailyUtil: DriverDailyUtil,
    private val equipmentUtil: EquipmentUtil,
    private val eventFactory: EventFactory,
    private val syncHelper: SyncHelper,
    private val applicationScope: CoroutineScope,
    private val vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>
) : AbstractReceiver<String?>(context, intent, session) {
    override fun go() {
        val vehicleName = requestIntent.getStringExtra("ELD_VEHICLE_NAME")

        if (vehicleName == null) {
            // A missing extra and an unmatched name both return ELD_ERROR_UNKNOWN_VEHICLE_NAME.
            // Only the message tells them apart.
            sendFailure(ResultCode.ELD_ERROR_UNKNOWN_VEHICLE_NAME, "vehicle name is null")
        } else {
            val equip = equipmentUtil.getEquipmentByName(vehicleName, AssetType.Vehicle)

            if (equip == null) {
                sendFailure(
                    ResultCode.ELD_ERROR_UNKNOWN_VEHICLE_NAME,
                    "Unknown vehicle name"
                )
            } else {
                // Reads the state flow's current value, a snapshot taken without suspending or
                // waiting for a change.
                val isVbusConnected = vbusConnectionChangedEvents.value.connectionStatus.isConnected

                if (isVbusConnected) {
                    sendFailure(ResultCode.ELD_ERROR_ALREADY_LOGGED_ON, "ELD already logged in")
                } else {
                    val selectedVehicle = equipmentUtil.getSelectedVehicle(userSession)

                    // The selection is applied only when no vehicle is selected or a different one
                    // is. Requesting the already-selected vehicle changes nothing.
                    if (selectedVehicle == null || equip.id != selectedVehicle.id) {
                        appState.applySelectedVehicle(equip.id)
                    }

                    // Success is sent whether or not the selection changed.
                    sendSuccess("")
                }
            }
        }
    }
}
