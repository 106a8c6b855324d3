/*
 * Marks the odometer as manually entered whenever the text differs from the value it was created
 * with. The typed number, in display units, is stored in kilometres without the vehicle offset,
 * and non-numeric text stores 0.0.
 */
package com.solnonia.drivertraq.dialogs.duty_status_change_dialog

import com.solnonia.hos.model.impl.OdometerSource
import com.solnonia.vtlib.util.OdometerUtil
import com.solnonia.vtlib.util.extensions.VtTextWatcher

class OdometerTextWatcher(
    private val odometerValue: Double,
    private val dialog: DutyStatusChangeDialog
) : VtTextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // Exact comparison: with an initial 123456.0, the text 123456 matches and is ignored,
        // while 123456.5 counts as manual.
        if (odometerValue ==
            s.toString().toDoubleOrNull()
        ) return

        val newOdo = dialog.binding.odometerET.text.toString().toDoubleOrNull()

        dialog.model.odometerSource = OdometerSource.Manual

        dialog.model.odometerKm = newOdo?.let {
            OdometerUtil.getOdometerKmWithoutOffset(
                it,
                dialog.odometerUnit,
                dialog.appState.selectedVehicle
            )
        }
            ?: 0.0
    }
}
