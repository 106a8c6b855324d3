/*
 * Broadcast receiver bound to a DutyStatusChangeDialog. When confirmsChange is set, it stamps the
 * model with the current time and then either starts a break through the presenter or creates the
 * status with true. Otherwise it only reports closure, with a null result, to the dialog's closed
 * listener.
 */
package com.solnonia.drivertraq.dialogs.duty_status_change_dialog

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.solnonia.hosrules.time.RDateTime

// confirmsChange: apply the status change; otherwise only notify the closed listener
class DutyStatusChangeConfirmationReceiver(
    private val dialog: DutyStatusChangeDialog,
    private val confirmsChange: Boolean
) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (confirmsChange) {
            dialog.model.timestamp = RDateTime.now()

            if (dialog.model.isStartBreak) {
                val breakPresenter = dialog.dutyStatusChangePresenter
                breakPresenter.startBreak(dialog.appContext)
            } else {
                // This branch runs only when isStartBreak is false, so it always stores false in
                // the break alarm preference.
                dialog.userPrefs.shouldSetBreakAlarm = dialog.model.isStartBreak
                dialog.dutyStatusChangePresenter.createStatus(dialog.appContext, true)
            }
        } else {
            dialog.dialogClosedListener?.onFinish(
                dialog,
                null
            )
        }
    }
}
