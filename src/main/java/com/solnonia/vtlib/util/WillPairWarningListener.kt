package com.solnonia.vtlib.util

import androidx.fragment.app.DialogFragment
import com.solnonia.vtlib.dialogs.ConfirmationDialog

class WillPairWarningListener : ConfirmationDialog.ConfirmationDialogListener {

    /**
     * Only the positive button is shown; it just dismisses the warning.
     */
    override fun onPositiveClick(fragment: DialogFragment) {
        fragment.dismiss()
    }

    override fun onNegativeClick(fragment: DialogFragment) {
        // N/A: only one button needed
    }

    override fun onNeutralClick(fragment: DialogFragment) {
        // N/A: only one button needed
    }
}
