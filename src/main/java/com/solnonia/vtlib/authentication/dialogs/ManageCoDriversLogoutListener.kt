/*
 * Passes a confirmed logout to appState.beginLogout, adding the co-drivers dialog and its parent
 * fragment manager to both logout options.
 */
package com.solnonia.vtlib.authentication.dialogs

import android.accounts.Account

import androidx.fragment.app.DialogFragment

import com.solnonia.vtlib.dialogs.LogoutDialog.LogoutDialogListener

internal class ManageCoDriversLogoutListener(private val dialog: ManageCoDriversDialog) : LogoutDialogListener
{
    override fun onLogoutConfirm(dialog: DialogFragment, account: Account, shouldCreateOffDuty: Boolean, disconnectFromVbus: Boolean)
    {
        // this.dialog is needed because the parameter named dialog shadows the property.
        this.dialog.appState.beginLogout(account, this.dialog.parentFragmentManager, this.dialog, shouldCreateOffDuty, disconnectFromVbus)
    }
}
