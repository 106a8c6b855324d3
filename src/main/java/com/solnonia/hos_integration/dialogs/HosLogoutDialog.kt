/*
 * Extends LogoutDialog, overriding onDismiss only to call the superclass, so dismissal behaves
 * exactly as in the base; the companion adds a public tag and private argument keys.
 */
package com.solnonia.hos_integration.dialogs

import android.content.DialogInterface

import com.solnonia.vtlib.dialogs.LogoutDialog

class HosLogoutDialog : LogoutDialog() {

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }

    companion object {

        const val HOS_LOGOUT_DIALOG_TAG = "LogoutDialog"

        private const val ARG_ACCOUNT = "account"
        private const val ARG_IS_HIDDEN = "isHidden"
    }
}
