package com.solnonia.drivertraq.dialogs.duty_status_change_dialog

import android.view.View

// isConfirm selects the confirm action; otherwise the click cancels and closes the dialog
class DutyStatusChangeClickListener(
    private val dialog: DutyStatusChangeDialog,
    private val isConfirm: Boolean
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (isConfirm) {
            dialog.saveClicked(dialog)
        } else {
            // Cancel notifies the closed listener with a null result before dismissing.
            dialog.dialogClosedListener?.onFinish(
                dialog,
                null
            )
            dialog.dismiss()
        }
    }
}
