/*
 * Builds a connectivity-error alert from the arguments that newInstance stores, and reports the
 * button the user taps to a listener. onCreateDialog decides whether working offline is offered,
 * using the account, its enabled features and whether an unidentified account exists. It stores
 * that choice in allowContinueWithoutNetwork, and onClick later reads the field to route the
 * positive button. onCreateDialog must therefore run before any click, because until then the
 * field is false. onClick looks for the listener in the target fragment and then in the activity,
 * calls it, and cancels the dialog.
 */
package com.solnonia.vtlib.dialogs

import androidx.appcompat.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.res.Resources
import android.os.Bundle
import android.text.TextUtils
import androidx.appcompat.view.ContextThemeWrapper
import com.solnonia.evvivan.R
import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.vtlib.model.impl.isEldEnabled

class NoNetworkDialog : VtDialogFragment(), DialogInterface.OnClickListener {

    interface NoNetworkDialogListener {
        fun onRetryClick(dialog: NoNetworkDialog)
        fun onCancelClick(dialog: NoNetworkDialog)
        fun onAcknowledgeNoNetworkClick(dialog: NoNetworkDialog)
        fun onContinueWithoutNetworkClick(dialog: NoNetworkDialog, accountName: String?)
    }

    var allowContinueWithoutNetwork: Boolean = false

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The dialog has no defaults, so an instance made without newInstance fails here.
        val args = arguments ?: throw IllegalArgumentException("Arguments are required")

        val title = args.getString("title")
        val neutralBtnText = args.getString("neutralButtonText")
        val continueWithoutNetwork = args.getBoolean("allow_continue_without_network")
        val errorCode = args.getInt("error_code")
        val accountGeneral = appComponent.accountGeneral
        val account = accountGeneral.getAccountByName(args.getString("account_name"))

        // Offline work is offered only for a found account whose caller allowed it. Even then it
        // is withheld when ELD is enabled and no unidentified account exists. For example, a found
        // account with the flag true and ELD off gives true, while a missing account gives false
        // whatever the flag says.
        allowContinueWithoutNetwork = if (account != null && continueWithoutNetwork) {
            val userServerId = accountGeneral.getUserServerIdFromAccount(account)
            val features = appComponent.getUserDao().getEnabledFeaturesByUserServerId(userServerId)

            if (features.isEldEnabled(appComponent.devicePrefs) &&
                accountGeneral.getUnidentifiedAccount() == null) {
                false
            } else {
                true
            }
        } else {
            false
        }

        val message: String
        val positiveBtnText: String
        val negativeBtnText: String

        if (allowContinueWithoutNetwork) {
            // The offline string receives errorCode as an Int, and the plain string below receives
            // its decimal text, so 503 becomes "503".
            message = resources.getString(R.string.error_connectivity_no_sync, errorCode)
            positiveBtnText = resources.getString(R.string.continue_without_syncing)
            negativeBtnText = resources.getString(R.string.cancel)
        } else {
            message = resources.getString(R.string.error_connectivity, errorCode.toString())
            positiveBtnText = resources.getString(R.string.ok)
            // An empty label means no Cancel button, because of the isEmpty check in the builder.
            negativeBtnText = ""
        }

        val builder = AlertDialog.Builder(
            ContextThemeWrapper(requireContext(), R.style.AppBaseTheme_Dialog_HosRecap)
        ).apply {
            setPositiveButton(positiveBtnText, this@NoNetworkDialog)
            // Back presses and outside taps are both blocked, so the dialog ends only through a
            // button, and every button reaches onClick.
            setCancelable(false)

            setTitle(title)

            setMessage(message)

            if (!TextUtils.isEmpty(negativeBtnText)) {
                setNegativeButton(negativeBtnText, this@NoNetworkDialog)
            }

            // Retry appears only when neutral text is supplied.
            if (!TextUtils.isEmpty(neutralBtnText)) {
                setNeutralButton(neutralBtnText, this@NoNetworkDialog)
            }
        }

        return builder.create().apply {
            setCanceledOnTouchOutside(false)
        }
    }

    override fun onDestroyView() {
        // For a retained instance, clearing the dismiss message keeps the view teardown from
        // dismissing the dialog that is being kept.
        if (retainInstance && dialog != null) {
            dialog!!.setDismissMessage(null)
        }
        super.onDestroyView()
    }

    override fun onClick(dialog: DialogInterface, which: Int) {
        val args = arguments ?: throw IllegalArgumentException("Arguments are required")
        val accountName = args.getString("account_name")

        // The target fragment takes precedence over the activity. With neither one implementing
        // the interface, a tap only cancels the dialog.
        val listener = when {
            targetFragment is NoNetworkDialogListener -> targetFragment as NoNetworkDialogListener
            activity is NoNetworkDialogListener -> activity as NoNetworkDialogListener
            else -> null
        }

        listener?.let {
            when (which) {
                DialogInterface.BUTTON_NEUTRAL -> it.onRetryClick(this)
                DialogInterface.BUTTON_NEGATIVE -> it.onCancelClick(this)
                DialogInterface.BUTTON_POSITIVE -> {
                    // The positive button's meaning was fixed in onCreateDialog: "continue
                    // offline" when offline work was allowed, otherwise a plain acknowledgement.
                    if (allowContinueWithoutNetwork) {
                        it.onContinueWithoutNetworkClick(this, accountName)
                    } else {
                        it.onAcknowledgeNoNetworkClick(this)
                    }
                }
            }
        }

        // The dialog cancels after the callback, whether or not a listener was found.
        dialog.cancel()
    }

    companion object {
        /**
         * A dialog for a failed server call of [accountName] with [errorCode]. Continuing offline
         * is offered when [allowContinueWithoutNetwork]; retry is offered while a network is up,
         * as without one a retry fails the same way.
         */
        @JvmStatic
        fun newInstance(
            resources: Resources,
            accountName: String?,
            errorCode: Int,
            allowContinueWithoutNetwork: Boolean,
            isNetworkAvailable: Boolean
        ): NoNetworkDialog = NoNetworkDialog().apply {
            // These keys must match the ones onCreateDialog reads.
            arguments = Bundle().apply {
                putString("title", resources.getString(R.string.error_connectivity_title))
                // Null is stored when no network is up, which later suppresses the neutral Retry
                // button.
                putString("neutralButtonText", if (isNetworkAvailable) resources.getString(R.string.retry) else null)
                putBoolean("allow_continue_without_network", allowContinueWithoutNetwork)
                putInt("error_code", errorCode)
                putString("account_name", accountName)
            }
        }
    }
}
