/*
 * Confirms going off duty and reports the pressed button to the target fragment through
 * onActivityResult, passing the button code as the result code with an empty Intent, and then
 * cancels the dialog.
 */
package com.solnonia.drivertraq.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.solnonia.evvivan.R

class ConfirmGoOffDutyDialog : VtDialogFragment(), DialogInterface.OnClickListener {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireContext())
            .setTitle(appContext.getString(R.string.go_off_duty))
            .setMessage(appContext.getString(R.string.confirm_go_off_duty))
            .setPositiveButton(appContext.getString(R.string.certify_now), this)
            .setNegativeButton(appContext.getString(R.string.cancel), this)
            .create()
    }

    override fun onClick(dialog: DialogInterface, which: Int) {

        when (which) {
            DialogInterface.BUTTON_POSITIVE -> {
                activity
            }

            DialogInterface.BUTTON_NEGATIVE -> {
                // Only No shows the cancellation toast; the target fragment is still notified
                // below.
                Toast.makeText(activity, getString(R.string.user_canceled), Toast.LENGTH_SHORT).show()
            }
        }

        // If no target fragment was set, the result is dropped without notice.
        targetFragment?.onActivityResult(targetRequestCode, which, Intent())
        dialog.cancel()
    }
}
