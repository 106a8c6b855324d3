/*
 * Reacts to a message dialog's button click by handing the given account to the app state for
 * logout; dismissal is ignored.
 */
package com.solnonia.vtlib.util

import android.accounts.Account
import androidx.fragment.app.DialogFragment
import com.solnonia.vtlib.dialogs.MessageDialog

class DriverWarningLogoutListener(private val activity: VtActivity, private val accountToLogout: Account) : MessageDialog.MessageDialogListener {
    override fun onDialogButtonClick(fragment: DialogFragment) {
        activity.appState.forwardAccountsToLogout(accountToLogout)
    }

    override fun onMessageDialogDismiss(dialog: MessageDialog) {
        // Ignore
    }
}
