package com.solnonia.vtlib.authentication.dialogs

import android.accounts.Account

import androidx.fragment.app.DialogFragment

import com.solnonia.vtlib.dialogs.LogoutDialog.LogoutDialogListener

/**
 * Passes a confirmed logout to appState along with the owning dialog, which then receives the sync
 * callbacks.
 */
internal class ManageCoDriversLogoutListener(private val dialog: ManageCoDriversDialog) : LogoutDialogListener
{
    override fun onLogoutConfirm(dialog: DialogFragment?, androidAccount: Account, allowSyncRetry: Boolean, eldMandate: Boolean)
    {
        this.dialog.appState.beginLogout(androidAccount, this.dialog.parentFragmentManager, this.dialog, allowSyncRetry, eldMandate)
    }
}
