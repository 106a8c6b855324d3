/*
 * Inherits all behavior from GainTimeAtDialog and adds only a public tag constant.
 */
package com.solnonia.hos_integration.dialogs

import com.solnonia.drivertraq.dialogs.GainTimeAtDialog

class HosGainTimeAtDialog : GainTimeAtDialog() {

    companion object {
        const val HOS_GAIN_TIME_AT_DIALOG_TAG = "GainTimeAtDialog"
    }
}
