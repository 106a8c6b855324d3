/*
 * Shows a dialog saying the vbus firmware update has finished, naming the selected vehicle's
 * device, with one OK button.
 */
package com.solnonia.vtlib.util

import android.os.Bundle
import android.widget.TextView
import com.solnonia.evvivan.R
import com.solnonia.vtlib.services.service_vbus.VbusDevice

class VbusFirmwareUpdateCompleteDialogActivity : VtDialogActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val view = dialogActivityLayoutInflater.inflate(R.layout.vbus_update_complete_dialog_layout, null)
        // Uses the label of VbusDevice.NONE when no vehicle is selected or the vehicle has no ELD
        // device.
        val device = appState.selectedVehicle?.eldDevice ?: VbusDevice.NONE
        view.findViewById<TextView>(R.id.message)
            .text = getString(R.string.vbus_firmware_update_complete).format(device.label)

        setPositiveButton(0, getString(R.string.ok))

        setCustomView(view)
    }
}
