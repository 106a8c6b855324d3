/*
 * Extends UncertifiedLogsDialog with no overrides; the companion contains only a private
 * request-code argument key.
 */
package com.solnonia.hos_integration.dialogs

import com.solnonia.drivertraq.dialogs.uncertified_logs_dialog.UncertifiedLogsDialog

class HosUncertifiedLogsDialog : UncertifiedLogsDialog() {

    companion object {

        private const val ARG_REQUEST_CODE = "request_code"
    }
}
