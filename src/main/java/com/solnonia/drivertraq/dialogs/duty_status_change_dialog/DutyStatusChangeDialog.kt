package com.solnonia.drivertraq.dialogs.duty_status_change_dialog

import android.os.Bundle
import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.hosrules.model.REventType

/**
 * requestCode is always stored as -1 for dialogs built through newInstance.
 */
class DutyStatusChangeDialog : VtDialogFragment() {

    companion object {
        private const val EVENT_TYPE_KEY = "eventType"

        fun newInstance(type: REventType? = null): DutyStatusChangeDialog {
            val arguments = Bundle()
            // With no type, the eventType key is left out of the arguments entirely.
            if (type != null) arguments.putString(EVENT_TYPE_KEY, type.strName)
            arguments.putInt("requestCode", -1)
            val dialog = DutyStatusChangeDialog()
            dialog.arguments = arguments
            return dialog
        }
    }
}
