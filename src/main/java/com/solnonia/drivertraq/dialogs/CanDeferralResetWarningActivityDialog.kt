/*
 * Shows a fixed warning built from string resources, with a title, a message and one OK button, in
 * a dialog-styled activity. Because finish-on-touch-outside is off, a touch outside the dialog
 * does not close it.
 */
package com.solnonia.drivertraq.dialogs

import android.os.Bundle
import com.solnonia.evvivan.R
import com.solnonia.vtlib.util.VtDialogActivity

class CanDeferralResetWarningActivityDialog : VtDialogActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val message = appContext.getString(R.string.can_deferral_reset_msg)
        val title = appContext.getString(R.string.can_deferral_reset_title)
        setDialogTitle(title)
        setFinishOnTouchOutside(false)
        setMessage(message)

        val okBtnLabel = appContext.getString(R.string.ok)
        setPositiveButton(
            0,
            okBtnLabel
        )
    }
}
