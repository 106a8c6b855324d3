/*
 * Watches the location text field and treats a user edit as a manual entry, resetting both
 * coordinates and redrawing them.
 */
package com.solnonia.drivertraq.dialogs.history_change_dialog

import com.solnonia.hos.util.HosDataFormatter
import com.solnonia.hos.util.HosGlobals
import com.solnonia.vtlib.util.extensions.VtTextWatcher
import com.solnonia.hosrules.model.isCanada

class HistoryChangeDialogLocationWatcher(
    private val dialog: HistoryChangeDialog
) : VtTextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // Before the first load, a change whose trimmed text equals the stored location counts as
        // the dialog filling the field itself. It only sets the loaded flag and keeps the
        // coordinates.
        if (!dialog.locationLoaded) {
            if (dialog.location.equals(s.trim().toString())) {
                dialog.locationLoaded = true
                return
            }
        }
        // Coordinates are reset to 1001.0 unless either one holds the 1002.0 sentinel
        if (dialog.latitude != HosGlobals.POSITION_COMPLIANCE_E_MALFUNCTION &&
            dialog.longitude != HosGlobals.POSITION_COMPLIANCE_E_MALFUNCTION) {
            dialog.longitude = HosGlobals.POSITION_COMPLIANCE_M_MANUAL_ENTRY
            dialog.latitude = HosGlobals.POSITION_COMPLIANCE_M_MANUAL_ENTRY
            // The redraw is formatted for personal conveyance and the Canadian operating zone.
            dialog.latitudeTV.text = HosDataFormatter.formatLatLonValue(
                dialog.latitude,
                dialog.isPersonalConveyance(),
                dialog.userPrefs.operatingZone.isCanada()
            )
            dialog.longitudeTV.text = HosDataFormatter.formatLatLonValue(
                dialog.longitude,
                dialog.isPersonalConveyance(),
                dialog.userPrefs.operatingZone.isCanada()
            )
        }
        // Any later edit, or a first edit with different text, ends here, so further changes
        // always count as manual.
        dialog.locationLoaded = true
    }

}
