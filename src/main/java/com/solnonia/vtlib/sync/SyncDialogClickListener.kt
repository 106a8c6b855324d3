/*
 * Dispatches click handling for many unrelated screens through a single View.OnClickListener,
 * choosing the action by constructorNo and casting the stored target at click time. Each branch
 * either closes its dialog or activity, passes a result back through a target fragment's
 * onActivityResult or a listener, or calls a method on the target. Number 0 is SyncDialog's
 * optional button; the others serve transfer dialogs, recaps, documents, job sites, co-drivers,
 * password reset, DVIR forms, debug activities, tooltips and notification bars.
 */
package com.solnonia.vtlib.sync

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.util.Patterns
import android.view.View
import android.widget.Toast
import com.google.gson.JsonObject
import com.solnonia.evvivan.R
import com.solnonia.datatransfer.transfer.CanEmailTransferDialog
import com.solnonia.datatransfer.transfer.CommentOutputFileDialog
import com.solnonia.datatransfer.transfer.SelectVehicleToTransferDialog
import com.solnonia.datatransfer.transfer.SelectVehicleTransferAdapter
import com.solnonia.drivertraq.dialogs.CycleRecapDialog
import com.solnonia.drivertraq.dialogs.DailyRecapDialog
import com.solnonia.drivertraq.driver_documents.DriverDocumentListFragment
import com.solnonia.drivertraq.driver_documents.addoredit.AddOrEditDocumentFragment
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hvat.jobsite.AddOrEditJobSiteActivity
import com.solnonia.hvat.jobsite.JobSiteFragment
import com.solnonia.hvat.main_activity_drawer.MainActivityDrawer
import com.solnonia.vtlib.authentication.dialogs.ManageCoDriversDialog
import com.solnonia.vtlib.authentication.dialogs.PasswordResetDialog
import com.solnonia.vtlib.changepassword.ChangePasswordDialog
import com.solnonia.vtlib.dialogs.ConfirmMissingVbusConnectionDialog
import com.solnonia.vtlib.dialogs.DateTimePickerDialog
import com.solnonia.vtlib.dialogs.MessageDialog
import com.solnonia.vtlib.dialogs.ProgressDialogFragment
import com.solnonia.vtlib.form.edit.ManageDvirFragment
import com.solnonia.vtlib.preferences.UserPreferenceFragment
import com.solnonia.vtlib.services.service_vbus.VbusServiceDebugActivity
import com.solnonia.vtlib.services.service_violation.DriverViolationActivityDialog
import com.solnonia.vtlib.util.ToolTipText
import com.solnonia.vtlib.util.VtDialogActivity
import com.solnonia.vtlib.vbus.utils.ExceptionNotificationBars
import java.util.regex.Pattern
import kotlinx.coroutines.launch

// constructorNo selects which click handler runs for the given target
class SyncDialogClickListener(private val target: Any, private val constructorNo: Int) : View.OnClickListener {

    /**
     * Each constructorNo expects its own target type, and pairing a number with another type
     * throws ClassCastException. Any number outside 0 and 5–25 falls to the ExceptionNotificationBars
     * branch.
     */
    override fun onClick(view: View) {
        // The target is cast only when clicked, so a wrong pairing fails on the first click, not
        // on construction.
        when (constructorNo) {
            // Reports the sync as dismissed (result 1), which notifies SyncDialog's listener and
            // closes it.
            0 -> (target as SyncDialog).onSyncComplete(1)
            // 1 to 4 were the Material library's own click handlers (date picker, clear-text,
            // dropdown and password-toggle end icons), merged here; the library keeps them.
            5 -> (target as CanEmailTransferDialog).dismiss()
            6 -> {
                val target = target as CommentOutputFileDialog
                // Surrounding spaces are trimmed, so "  note " is sent as "note"; the dialog
                // closes even when there is no target to receive the comment.
                val comment = target.fileCommentET.text.toString().trim()

                if (target.targetFragment != null) {
                    val bundle = Bundle()
                    bundle.putString("EXTRA_OUTPUT_FILE_COMMENT", comment)

                    target.targetFragment?.onActivityResult(target.targetRequestCode, Activity.RESULT_OK, Intent().putExtras(bundle)
                    )
                }
                target.dismiss()
            }
            7 -> {
                val target = target as SelectVehicleToTransferDialog
                // The inner AlertDialog is closed before the fragment itself.
                target.alertDialog?.dismiss()
                target.dismiss()
            }
            8 -> {
                (target as SelectVehicleTransferAdapter.ViewHolder).checkBox.performClick()
            }
            9 -> {
                val target = target as CycleRecapDialog
                val dcl = target.dialogClosedListener

                if (dcl != null) {
                    // The listener is told before the dialog closes, with null as its second
                    // argument.
                    dcl.onFinish(target, null)
                }
                target.dismiss()
            }
            10 -> {
                val target = target as DailyRecapDialog
                // Closes the Dialog object rather than the fragment, then reports RESULT_OK with
                // no Intent.
                target.dialog?.dismiss()
                target.targetFragment?.onActivityResult(target.targetRequestCode, Activity.RESULT_OK, null)
            }
            11 -> {
                val target = target as DriverDocumentListFragment
                // The flag is read before the toggle: a false value means grid mode, so the
                // adapter moves to the list view and the grid is detached, and the reverse
                // otherwise.
                val isListView = target.documentCursorAdapter.isListView
                target.documentCursorAdapter.isListView = !isListView

                if (!isListView) {
                    target.gridView.visibility = View.GONE
                    target.listView.visibility = View.VISIBLE
                    target.gridView.adapter = null
                    target.listView.adapter = target.documentCursorAdapter
                } else {
                    target.listView.visibility = View.GONE
                    target.gridView.visibility = View.VISIBLE
                    target.listView.adapter = null
                    target.gridView.adapter = target.documentCursorAdapter
                }

                target.documentCursorAdapter.notifyDataSetChanged()
                // Storage permission is checked only when switching into grid mode.
                if (!target.documentCursorAdapter.isListView) {
                    target.checkAndRequestStoragePermission()
                }
                target.updateUI()
            }
            12 -> {
                val target = target as AddOrEditDocumentFragment
                // The selected time must be a KotlinxDateTime; the maximum is the current moment,
                // so the picker cannot move past now.
                val selectedDateTime = (target.selectedDateTime as KotlinxDateTime).innerInstant.toEpochMilliseconds()
                val maxDate = RDateTime.now().innerInstant.toEpochMilliseconds()

                val bundle = Bundle()
                bundle.putLong("ARG_DATE_MILLIS", selectedDateTime)
                if (maxDate > 0) bundle.putLong(
                    "ARG_MAX_DATE_MILLIS", maxDate
                )

                DateTimePickerDialog()
                    .apply {
                        arguments = bundle
                        // The fragment itself receives the picked date as the dialog listener.
                        listener = target
                    }.show(target.parentFragmentManager, "DateTimePickerSelected")
            }
            13 -> {
                val target = target as JobSiteFragment
                target.startActivity(Intent(target.activity, AddOrEditJobSiteActivity::class.java))
            }
            14 -> {
                // Opened on the drawer activity's fragment manager; case 15 is the close button
                // inside it.
                ManageCoDriversDialog().show((target as MainActivityDrawer).supportFragmentManager, "ManageCoDriversDialog")
            }
            15 -> {
                (target as ManageCoDriversDialog).dialog?.dismiss()
            }
            16 -> {
                val target = target as PasswordResetDialog
                val u: CharSequence = target.usernameET.text

                // An empty or non-email username shows the error message and returns before the
                // progress bar appears.
                if (u.length == 0 || !Patterns.EMAIL_ADDRESS.matcher(target.usernameET.text).matches()
                ) {
                    target.passwordRequestComplete(target.getString(R.string.reset_password_empty_email))
                    return
                }

                target.progressBar.visibility = View.VISIBLE
                target.errorMessageTV.visibility = View.GONE

                // A request that is still running is not started again
                if (target.passwordRequestJob?.isCompleted == false && target.passwordRequestJob?.isCancelled != true) return

                // The reset call runs on the main dispatcher and its Job is kept for the check
                // above.
                target.passwordRequestJob = target.applicationScope.launch(target.dispatcherProvider.main) {
                    target.onResetPasswordEmailSent()
                }

            }
            17 -> (target as ChangePasswordDialog).onOkClicked()
            18 -> {
                val target = target as ConfirmMissingVbusConnectionDialog
                target.listener?.onDialogButtonClick(target)
                target.dismiss()
            }
            19 -> {
                val target = target as MessageDialog
                // Only the first match is notified: target fragment with result code 1, then a
                // listener activity, then a listener parent fragment, then the dialog's own
                // listener; the dialog closes in every case.
                when {
                    target.targetFragment != null -> target.targetFragment?.onActivityResult(
                        target.targetRequestCode, 1, null
                    )
                    target.activity is MessageDialog.MessageDialogListener -> {
                        val dialogFragmentListener = target.activity as MessageDialog.MessageDialogListener?
                        dialogFragmentListener!!.onDialogButtonClick(target)
                    }
                    target.parentFragment is MessageDialog.MessageDialogListener -> {
                        val dialogFragmentListener = target.parentFragment as MessageDialog.MessageDialogListener?
                        dialogFragmentListener!!.onDialogButtonClick(target)
                    }
                    else -> {
                        target.listener?.onDialogButtonClick(target)
                    }
                }
                target.dismiss()
            }
            20 -> {
                val target = target as ManageDvirFragment
                val args = Bundle().apply {
                    // The DVIR id travels in the input dialog's arguments so the new form can be
                    // tied to it.
                    putLong("dvirId", target.dvirId)
                }

                target.launchTextInputDialog(
                    "Add DVIR Form", "Enter name here", "", InputType.TYPE_CLASS_TEXT, args)
            }
            22 -> {
                (target as VbusServiceDebugActivity).finish()
            }
            23 -> {
                (target as DriverViolationActivityDialog).finish()
            }
            24 -> (target as ToolTipText).toastTip?.dismiss()
            25 -> (target as VtDialogActivity).finish()
            else -> {
                // Every number without its own branch, 21 included, lands here and must be paired
                // with ExceptionNotificationBars; the bar is hidden before onClose runs.
                val target = target as ExceptionNotificationBars
                target.binding.vbusDisconnectedNotificationBar.visibility = View.GONE
                target.onClose?.invoke(target)
            }
        }
    }
}
