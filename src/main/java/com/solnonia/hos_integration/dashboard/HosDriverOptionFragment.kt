/*
 * Adapts the driver options screen to the account's configured HOS buttons, matching tapped views
 * against the driver-option button set rather than the dashboard set. onCreateView must run first
 * so the lateinit button configuration is present. A click with a matching tag opens the co-driver
 * dialog, the HOS options activity, the additional-hours dialog or the logs activity. Untagged or
 * unmatched clicks go to the base handler.
 */
package com.solnonia.hos_integration.dashboard

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.solnonia.drivertraq.dialogs.can_additional_hours_dialog.CanAdlHoursListDialog
import com.solnonia.drivertraq.driver_options.DriverOptionFragment
import com.solnonia.hos_integration.driverlogs.DriverLogsCardActivity
import com.solnonia.vtlib.authentication.dialogs.ManageCoDriversDialog
import com.solnonia.vtlib.util.HosConfiguredButtons

internal class HosDriverOptionFragment : DriverOptionFragment() {
    private lateinit var hosConfiguredButtons: HosConfiguredButtons

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = super.onCreateView(inflater, container, savedInstanceState)

        hosConfiguredButtons = acctPropUtils.hosButtons

        return root
    }

    override fun onVtButtonClick(v: View) {
        // Untagged views are handed straight to the base class, because the cast below needs a
        // non-null tag.
        if (v.tag == null) {
            super.onVtButtonClick(v)
            return
        }

        // A non-null tag is treated as a String key. A key not found in driverOptionButtons gives
        // null and reaches the else branch.
        when (val hosBtn = hosConfiguredButtons.driverOptionButtons.getButton(v.tag as String)?.hosButton) {
            HosConfiguredButtons.HosButton.MANAGE_CODRIVER -> ManageCoDriversDialog().show(parentFragmentManager, "ManageCoDriversDialog")
            HosConfiguredButtons.HosButton.OPTIONS -> startActivity(Intent(activity, HosDriverOptionActivity::class.java))
            HosConfiguredButtons.HosButton.ADDITIONAL_HOURS -> CanAdlHoursListDialog().show(parentFragmentManager, null)
            HosConfiguredButtons.HosButton.LOGS -> startActivity(Intent(activity, DriverLogsCardActivity::class.java))
            else -> super.onVtButtonClick(v)
        }
    }

    companion object
}
