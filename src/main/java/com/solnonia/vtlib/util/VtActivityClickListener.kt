/*
 * Handles clicks for a VtActivity, with lambdaId choosing the action: show the malfunctions or the
 * diagnostics dialog and clear its unread alert, open the vbus progress screen, or launch a
 * partner app by intent action. Any lambdaId other than 0, 1 or 2 runs the partner-app launch.
 */
package com.solnonia.vtlib.util

import com.solnonia.vtlib.dialogs.ErrorDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.view.View

import com.solnonia.evvivan.R
import com.solnonia.vtlib.compliance_tests.MalfunctionListDialog.Companion.MalfunctionDiagType
import com.solnonia.vtlib.util.extensions.TAG

import timber.log.Timber

/** Click listener that runs one of several [VtActivity] actions, selected by [lambdaId]. */
class VtActivityClickListener(val vtActivity: VtActivity, val lambdaId: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (lambdaId) {
            0 -> {
                vtActivity.showMalfsOrDiagsDialog(MalfunctionDiagType.MALFUNCTIONS)
                // The unread flag is cleared for the current userSession only after the dialog is
                // requested, and the menu animation is then stopped, so the alert indicator
                // matches the cleared preference.
                vtActivity.devicePrefs.setHasUnreadMalfunctionAlert(vtActivity.userSession, false)
                vtActivity.stopAnimatedUnreadMalfunctionMenuItem()
            }
            1 -> {
                vtActivity.showMalfsOrDiagsDialog(MalfunctionDiagType.DIAGNOSTICS)
                vtActivity.devicePrefs.setHasUnreadDiagnosticsAlert(vtActivity.userSession, false)
                vtActivity.stopAnimatedUnreadDiagMenuItem()
            }
            2 -> {
                val intent = Intent(vtActivity, VbusProgressDialogActivity::class.java)
                // CLEAR_TOP reuses an existing VbusProgressDialogActivity in the task instead of
                // stacking a second copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                vtActivity.startActivity(intent)
            }
            else -> {
                try {
                    val launchAction = vtActivity.getString(R.string.partner_app_navigation_launch_activity)
                    // An empty resource string falls back to the action from acctPropUtils, so the
                    // resource can override the account property.
                    val name = if (launchAction.length == 0) {
                        vtActivity.acctPropUtils.partnerAppNavAction
                    } else {
                        launchAction
                    }
                    val intent = Intent(name)
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    vtActivity.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    val errorMessage = vtActivity.getString(R.string.partner_app_navigation_error_message)
                    ErrorDialog.newInstance(errorMessage)
                        .show(vtActivity.supportFragmentManager, "ActivityNotFoundError")
                    val forest = Timber.Forest
                    forest.tag(vtActivity.TAG)
                    forest.e(e)
                }
            }
        }
    }
}
