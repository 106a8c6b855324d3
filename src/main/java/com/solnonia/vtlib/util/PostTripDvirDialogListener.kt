/*
 * Handles the answers to a post-trip inspection confirmation dialog. A positive answer closes any
 * open logout dialog and opens the DVIR form selection screen in post-trip mode. A negative answer
 * may record an on-duty driver event, stamped with the supplied time, that names the equipment
 * left uninspected. A neutral answer does nothing.
 */
package com.solnonia.vtlib.util

import android.content.Intent
import androidx.fragment.app.DialogFragment
import com.solnonia.drivertraq.dvir.SelectDvirFormActivity
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.vtlib.dialogs.ConfirmationDialog
import com.solnonia.vtlib.dialogs.LogoutDialog
import com.solnonia.vtlib.model.impl.Asset
import kotlinx.coroutines.launch

class PostTripDvirDialogListener(
    private val activity: VtActivity,
    private val createPostTripDvirRemark: Boolean,
    private val equipmentListDvirNotPerformed: ArrayList<Asset>,
    private val instant: KotlinxDateTime
) : ConfirmationDialog.ConfirmationDialogListener {

    override fun onPositiveClick(fragment: DialogFragment) {
        // The logout dialog is found through the fragment's manager by tag, so a missing manager
        // or dialog means nothing is dismissed.
        val logoutDialog = fragment.fragmentManager?.findFragmentByTag(
            "LOGOUT_DIALOG_TAG"
        ) as LogoutDialog?
        logoutDialog?.dismiss()
        val intent = Intent(activity, SelectDvirFormActivity::class.java)
        // With CLEAR_TOP, if the form screen already runs in the task, the activities above it are
        // closed.
        intent.addFlags(
            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        )
        intent.putExtra("ARG_SWITCH_TO_POSTTRIP_INSPECTION", true)
        activity.startActivity(intent)
    }

    override fun onNegativeClick(fragment: DialogFragment) {
        // The remark is written only when both the account setting and the constructor flag are
        // true.
        if (activity.acctPropUtils.dvirPostTripReminderRemark && createPostTripDvirRemark) {
            activity.applicationScope.launch {
                activity.appComponent.eventFactory.apply {
                    with(activity) {
                        // For example, assets named 12 and T7 give the note "Post-trip DVIR not
                        // performed for <type> 12,<type> T7", with no space after the comma. An
                        // empty list leaves only the prefix.
                        createDriverOnDutyEvent(
                            userSession = userSession,
                            vbusData = vbusChangedEvents.value.vbusData,
                            note = equipmentListDvirNotPerformed.joinToString(
                                prefix = "Post-trip DVIR not performed for ",
                                separator = ","
                            ) { asset -> "${asset.assetType.name} ${asset.name}" },
                            time = instant
                        )
                    }
                }
            }
        }
    }

    override fun onNeutralClick(fragment: DialogFragment) {
        // Ignore
    }
}
