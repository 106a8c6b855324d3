package com.solnonia.vtlib.activities

import android.accounts.Account
import android.os.Bundle
import android.view.View

import com.solnonia.evvivan.R
import com.solnonia.vtlib.util.VtDialogActivity
import com.solnonia.vtlib.util.VtDialogActivity.DialogActivityButton

/**
 * The server ended the ARG_ACCOUNT session. OK logs the account out; the stored force-logout
 * account is cleared so the warning is not shown again on the next resume.
 */
class ForceLogoutWarningActivityDialog : VtDialogActivity() {
    lateinit var account: Account

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        account = intent.getParcelableExtra(ARG_ACCOUNT)!!

        setFinishOnTouchOutside(false)
        setDialogTitle(appContext.getString(R.string.force_logout_title))
        setMessage(String.format(appContext.getString(R.string.force_logout_msg_format), account.name))
        setPositiveButton(titleText = appContext.getString(R.string.ok))
    }

    override fun onButtonClick(
        v: View,
        which: DialogActivityButton,
    ) {
        devicePrefs.clearForceLogoutAccountName()
        appState.forwardAccountsToLogout(account)
        super.onButtonClick(v, which)
    }

    companion object {
        const val ARG_ACCOUNT = "ARG_ACCOUNT"
    }
}
