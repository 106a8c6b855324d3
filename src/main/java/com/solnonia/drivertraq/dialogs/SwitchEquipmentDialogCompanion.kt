package com.solnonia.drivertraq.dialogs

import android.os.Bundle
import com.solnonia.hosrules.time.KotlinxLocalDate
import com.solnonia.hosrules.time.RLocalDate

/**
 * rDate must be a KotlinxLocalDate, and its date is stored as ISO text. A null action is stored as
 * SWITCH.
 */
fun newInstance(
    showManageButton: Boolean,
    rDate: RLocalDate?,
    promptInspectVehicle: Boolean,
    action: SwitchEquipmentDialog.ActionType? = SwitchEquipmentDialog.ActionType.SWITCH,
    startingVehicleId: Long = -1L,
    requestCode: Int = -1
): SwitchEquipmentDialog {
    val frag = SwitchEquipmentDialog()
    val args = Bundle()
    args.putString("ARG_ACTION_TYPE", action?.name ?: "SWITCH")
    args.putString("ARG_EDIT_DATE", rDate?.let { (rDate as KotlinxLocalDate).inner.toString() })
    args.putString("ARG_MSG", null)
    // This holds a vehicle id, and -1 is the default.
    args.putLong("ARG_SPINNER_STARTING_VEHICLE_NAME", startingVehicleId)
    args.putBoolean("ARG_PROMPT_INSPECT_VEHICLE", promptInspectVehicle)
    args.putBoolean("ARG_SHOW_MANAGE_BUTTON", showManageButton)
    args.putInt("REQUEST_CODE", requestCode)

    frag.arguments = args
    return frag
}
