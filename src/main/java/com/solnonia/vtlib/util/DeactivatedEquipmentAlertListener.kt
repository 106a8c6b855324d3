/*
 * Answers the message dialog's button by showing the equipment switch dialog in select mode on the
 * activity's fragment manager; dismissing the message does nothing.
 */
package com.solnonia.vtlib.util

import androidx.fragment.app.DialogFragment
import com.solnonia.drivertraq.dialogs.SwitchEquipmentDialog
import com.solnonia.vtlib.dialogs.MessageDialog

class DeactivatedEquipmentAlertListener(
    private val activity: VtActivity
) : MessageDialog.MessageDialogListener {

    /**
     * Replaces the message with the equipment picker in select mode, as the start-of-day dialog
     * opens it.
     */
    override fun onDialogButtonClick(fragment: DialogFragment) {

        SwitchEquipmentDialog.newInstance(
            showManageButton = true,
            rDate = null,
            promptInspectVehicle = true,
            action = SwitchEquipmentDialog.ActionType.SELECT
        ).apply {
            // With cancel turned off, back presses and outside taps cannot close the picker, so it
            // closes only through its own controls.
            isCancelable = false
        }.show(
            activity.supportFragmentManager,
            "switchTruckDialogFragment"
        )

    }

    override fun onMessageDialogDismiss(dialog: MessageDialog) {
    }
}
