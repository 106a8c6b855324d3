package com.solnonia.drivertraq.dialogs

import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.model.impl.VbusData

/**
 * Every trailer in attachedTrailers is recorded as detached in the remark event. switchingVehicles
 * is passed through unchanged.
 */
suspend fun createSwitchTrailerRemark(
    dialog: SwitchEquipmentDialog,
    vbus: VbusData,
    attachedTrailers: ArrayList<Asset>,
    switchingVehicles: Boolean
) {
    dialog.eventFactory.createSwitchTrailerRemarkEvent(
        dialog.userSession,
        vbus,
        trailersDetached = attachedTrailers,
        switchingVehicle = switchingVehicles,
    )
}
