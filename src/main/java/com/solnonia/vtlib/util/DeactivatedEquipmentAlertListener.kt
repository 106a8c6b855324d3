package com.solnonia.vtlib.util

import androidx.fragment.app.DialogFragment
import com.solnonia.drivertraq.dialogs.SwitchEquipmentDialog
import com.solnonia.vtlib.dialogs.MessageDialog

class DeactivatedEquipmentAlertListener(
    private val activity: VtActivity
) : MessageDialog.MessageDialogListener {

    /**
     * Replaces the message with a swipeable equipment picker in select mode, with no equipment
     * type given.
     */
    override fun onDialogButtonClick(fragment: DialogFragment) {

        SwitchEquipmentDialog.newInstance(
            swipeable = true,
            equipmentType = null,
            finishOnBackPress = true,
            actionType = SwitchEquipmentDialog.ActionType.SELECT
        ).apply {
            // Not cancelable, so back presses and outside taps don't dismiss the dialog.
            isCancelable = false
        }.show(
            activity.supportFragmentManager,
            "switchTruckDialogFragment"
        )

    }

    /**
     * Dismissing the message takes no action.
     */
    override fun onMessageDialogDismiss(dialog: MessageDialog) {
    }
}
