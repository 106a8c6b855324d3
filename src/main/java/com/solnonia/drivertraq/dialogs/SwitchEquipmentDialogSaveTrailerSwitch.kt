package com.solnonia.drivertraq.dialogs

import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.model.impl.VbusData

/**
 * Every trailer in attachedTrailers is recorded as detached in the remark event, whether or not
 * the vehicle is switched too (switchingVehicles).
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
        trailers = attachedTrailers,
        isAttachTrailer = false,
    )
}
