/*
 * Applies a vehicle update once the activity is at least STARTED. It records the vehicle and shows
 * the connection bar if driver logs lack a vbus link. If a vehicle is selected, it also refreshes
 * equipment, lock-screen, dialog-chain and malfunction state.
 */
package com.solnonia.vtlib.util

import androidx.lifecycle.withStarted
import com.solnonia.vtlib.dialogs.vbus.VbusConnectionDialogChain
import com.solnonia.vtlib.events.stream.VehicleUpdatedEvent

class VehicleUpdatedHandler(private val activity: VtActivity) {
    suspend fun handle(event: VehicleUpdatedEvent) {
        activity.withStarted {
            activity.setSelectedVehicle(event.vehicle)

            if (activity.showDriverLogs && !activity.isVbusConnected) {
                activity.showVbusConnectionBar()
            }

            // A null selection skips all follow-up checks.
            if (activity.selectedVehicle != null) {
                activity.checkDeactivatedDeletedEquipment()
                activity.updateLockScreenSpeedThreshold()
                VbusConnectionDialogChain.instance.setSelectedVehicle(activity.selectedVehicle!!)
                activity.checkEldMalfunctions()
                activity.showMalfsOrDiagsIndicator()
            }
        }
    }
}
