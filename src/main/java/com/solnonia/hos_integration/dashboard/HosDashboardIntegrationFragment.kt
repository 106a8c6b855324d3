/*
 * Extends the HOS dashboard so that account-configured buttons open HOS screens. onCreateView lets
 * the base class build the view and then stores the account's configured HOS buttons. Each click
 * looks up the tapped view's tag among the main dashboard buttons and opens the co-driver dialog,
 * the options activity, the additional-hours dialog or the logs activity. Anything unmatched goes
 * to the base handler. The button set is only assigned in onCreateView, so clicks must come after
 * the view is created.
 */
package com.solnonia.hos_integration.dashboard

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.solnonia.drivertraq.dialogs.can_additional_hours_dialog.CanAdlHoursListDialog
import com.solnonia.drivertraq.main.HosDashboardFragment
import com.solnonia.hos_integration.driverlogs.DriverLogsCardActivity
import com.solnonia.vtlib.authentication.dialogs.ManageCoDriversDialog
import com.solnonia.vtlib.util.HosConfiguredButtons

internal class HosDashboardIntegrationFragment : HosDashboardFragment() {
    /**
     * Assigned only in onCreateView; a click that arrives before that would read an uninitialized
     * lateinit and throw.
     */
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
        // A null tag becomes the empty string, so the lookup still runs. An unknown key, or a
        // button with no hosButton, yields null, which falls through to the base handler.
        when (val button = hosConfiguredButtons.mainDashboardButtons.getButton(v.tag?.toString() ?: "")?.hosButton) {
            HosConfiguredButtons.HosButton.MANAGE_CODRIVER -> ManageCoDriversDialog().show(parentFragmentManager, "ManageCoDriversDialog")
            HosConfiguredButtons.HosButton.OPTIONS -> startActivity(Intent(activity, HosDriverOptionActivity::class.java))
            HosConfiguredButtons.HosButton.ADDITIONAL_HOURS -> CanAdlHoursListDialog().show(parentFragmentManager, null)
            // The outer Intent copies the inner one, so the launch is the same as with a single
            // Intent to DriverLogsCardActivity.
            HosConfiguredButtons.HosButton.LOGS -> startActivity(Intent(Intent(activity, DriverLogsCardActivity::class.java)))
            else -> super.onVtButtonClick(v)
        }
    }

    companion object
}
