package com.solnonia.drivertraq.dialogs

import androidx.fragment.app.DialogFragment
import com.solnonia.vtlib.dialogs.ConfirmationDialog

/**
 * Answer to the vehicle-bus disconnect question of [ConnectedVbusDeviceInfoDialog] (id 1): Yes
 * stops the vehicle-bus service as the driver's choice and closes the info dialog.
 */
class SyncFailureListener(
    private val dialog: ConnectedVbusDeviceInfoDialog,
    private val classId: Int
) : ConfirmationDialog.ConfirmationDialogListener {

    override fun onPositiveClick(dialog: DialogFragment) {
        if (classId == 1) {
            this.dialog.appComponent.appUtils.stopVbusService(this.dialog.userSession, true)
            this.dialog.dismiss()
        }
    }
}
