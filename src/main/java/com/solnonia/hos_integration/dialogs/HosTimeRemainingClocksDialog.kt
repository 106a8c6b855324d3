/*
 * Subclasses TimeRemainingClocksDialog without changes, adding a public tag constant used to
 * identify the dialog.
 */
package com.solnonia.hos_integration.dialogs

import com.solnonia.drivertraq.dialogs.TimeRemainingClocksDialog

class HosTimeRemainingClocksDialog : TimeRemainingClocksDialog() {

    companion object {

        const val HOS_TIME_REMAINING_DIALOG_TAG = "TimeRemainingDialog"
    }
}
