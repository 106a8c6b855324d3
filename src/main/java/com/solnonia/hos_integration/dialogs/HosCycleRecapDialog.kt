/*
 * Subclasses CycleRecapDialog unchanged; the companion exposes only a public string tag for this
 * dialog.
 */
package com.solnonia.hos_integration.dialogs

import com.solnonia.drivertraq.dialogs.CycleRecapDialog

class HosCycleRecapDialog : CycleRecapDialog() {

    companion object {

        const val HOS_CYCLE_RECAP_DIALOG_TAG = "HOS_CYCLE_RECAP_DIALOG_TAG"
    }
}
