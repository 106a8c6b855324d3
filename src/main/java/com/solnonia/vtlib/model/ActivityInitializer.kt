package com.solnonia.vtlib.model

import android.accounts.Account
import android.view.View
import androidx.fragment.app.FragmentManager
import com.solnonia.vtlib.util.VtActivity

/**
 * Shared code raises driver prompts through this interface, so the dialogs themselves are supplied
 * by each implementation.
 */
interface ActivityInitializer {
    fun sendDriverMultWarn(account: Account)
    fun sendDeferralWarningDialog(
        fragmentManager: FragmentManager,
        userNames: Pair<String, String>,
    )

    fun sendUncertifiedLogsDialog(fragmentManager: FragmentManager, shouldCertify: Boolean)
    fun sendForceLogoutWarn(account: Account)
    fun sendMissLocDialog(numberMissedLocs: Int)
    fun sendClockDriftWarningDialog()
    fun sendExemptDriverDialogConfirmation(fragmentManager: FragmentManager)
    fun sendMissingVbusConnectionDialog(
        fragmentManager: FragmentManager,
        equipmentId: String,
        didStartVbusDetect: Boolean,
    )

    fun sendAuthPcYm(
        activity: VtActivity,
        driverName: String,
        view: View,
    )

    /**
     * callback is passed in with the pending-edits prompt.
     */
    fun sendPendingEditsDialog(fragmentManager: FragmentManager, callback: () -> Unit)
    fun sendPcWarningDialog()
    fun sendYmWarningDialog()
}
