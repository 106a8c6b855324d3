/*
 * Reacts to edits of the location field. While locationLoaded is false, a change equal to
 * model.location only marks the location as loaded. Any other change replaces the coordinates with
 * the manual-entry marker unless they hold the malfunction marker. It then shows them in the
 * latitude and longitude fields and copies the field text into model.location.
 */
package com.solnonia.drivertraq.dialogs.duty_status_change_dialog

import com.solnonia.hos.util.HosDataFormatter
import com.solnonia.hos.util.HosGlobals
import com.solnonia.hosrules.model.isCanada
import com.solnonia.vtlib.util.extensions.VtTextWatcher

class LocationTextWatcher(private val dialog: DutyStatusChangeDialog) : VtTextWatcher {

    override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
        // First change matching the already set location only marks it as loaded
        if (!dialog.locationLoaded && dialog.model.location == charSequence.toString().trim()) {
            dialog.locationLoaded = true
            return
        }

        // reset custom lat long if editing location
        if (dialog.model.latitude != HosGlobals.POSITION_COMPLIANCE_E_MALFUNCTION &&
            dialog.model.longitude != HosGlobals.POSITION_COMPLIANCE_E_MALFUNCTION
        ) {
            // Coordinates already carrying the malfunction marker keep it; all others become the
            // manual-entry marker.
            dialog.model.longitude = HosGlobals.POSITION_COMPLIANCE_M_MANUAL_ENTRY
            dialog.model.latitude = HosGlobals.POSITION_COMPLIANCE_M_MANUAL_ENTRY
            dialog.binding.latitudeET.setText(
                HosDataFormatter.formatLatLonValue(
                    dialog.model.latitude,
                    dialog.isPersonalConveyance(),
                    dialog.userPrefs.operatingZone.isCanada()
                )
            )
            dialog.binding.longitudeET.setText(
                HosDataFormatter.formatLatLonValue(
                    dialog.model.longitude,
                    dialog.isPersonalConveyance(),
                    dialog.userPrefs.operatingZone.isCanada()
                )
            )
        }

        // Reads the field itself rather than the passed text, then marks the location as loaded so
        // later changes count as edits.
        dialog.model.location = dialog.binding.locationET.text.toString()
        dialog.locationLoaded = true
    }
}
