/*
 * Marks the accept-history location as manually entered once the user edits it. The first change
 * that equals the preloaded location is treated as the initial fill. Later changes copy the field
 * text into dialog.location and, unless a malfunction marker is set, switch both coordinates to
 * the manual-entry marker.
 */
package com.solnonia.drivertraq.dialogs

import com.solnonia.hos.util.HosGlobals
import com.solnonia.vtlib.util.extensions.VtTextWatcher

class AcceptHistoryLocationWatcher(private val dialog: AcceptHistoryDialog) : VtTextWatcher {

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        // Skipping this first matching change keeps the preloaded text from being treated as a
        // manual edit.
        if (!dialog.locationLoaded && dialog.location == s.toString().trim())
        {
            dialog.locationLoaded = true
            return
        }

        // 1002.0 and 1001.0 are marker coordinates, not real positions
        if (dialog.latitude != HosGlobals.POSITION_COMPLIANCE_E_MALFUNCTION && dialog.longitude != HosGlobals.POSITION_COMPLIANCE_E_MALFUNCTION) {
            dialog.longitude = HosGlobals.POSITION_COMPLIANCE_M_MANUAL_ENTRY
            dialog.latitude = HosGlobals.POSITION_COMPLIANCE_M_MANUAL_ENTRY
        }

        dialog.location = dialog._binding!!.locationET.text.toString()
        dialog.locationLoaded = true
    }
}
