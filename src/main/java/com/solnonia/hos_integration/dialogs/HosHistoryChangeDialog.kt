/*
 * Extends DutyStatusChangeDialog without overriding anything; its companion holds only private
 * string keys for arguments and a private tag.
 */
package com.solnonia.hos_integration.dialogs

import com.solnonia.drivertraq.dialogs.duty_status_change_dialog.DutyStatusChangeDialog

class HosHistoryChangeDialog : DutyStatusChangeDialog() {
    companion object {
        private const val ARG_EVENT_TYPE = "eventType"
        private const val TAG = "HosHistoryChangeDialog"
        private const val ARG_REQUEST_CODE = "requestCode"
    }
}
