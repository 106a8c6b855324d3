package com.solnonia.vtlib.activities

import android.accounts.Account
import android.os.Bundle
import android.view.View

import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.lifecycleScope

import com.solnonia.evvivan.R
import com.solnonia.vtlib.events.stream.VtLocalBroadcastEvents
import com.solnonia.vtlib.util.VtDialogActivity
import com.solnonia.vtlib.util.VtDialogActivity.DialogActivityButton

import dagger.android.AndroidInjection

import javax.inject.Inject

import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * The ARG_ACCOUNT driver logged in on another device (the LOGIN push). While this warning is
 * stored, a force logout shows no warning of its own, so this dialog logs the account out: on OK,
 * or at once when the server refuses the session meanwhile.
 */
class MultipleLoginWarningActivityDialog : VtDialogActivity() {
    @Inject
    lateinit var vtLocalBroadcastEvents: VtLocalBroadcastEvents

    lateinit var account: Account

    override fun onCreate(savedInstanceState: Bundle?) {
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)

        account = intent.getParcelableExtra(ARG_ACCOUNT)!!

        setFinishOnTouchOutside(false)
        setDialogTitle(appContext.getString(R.string.driver_multiple_session))
        setMessage(String.format(appContext.getString(R.string.driver_multiple_session_msg_format), account.name))
        setPositiveButton(titleText = appContext.getString(R.string.ok))

        vtLocalBroadcastEvents.forceLogoutEvents
            .filter { it.account.equals(account.name, ignoreCase = true) }
            .onEach { logout() }
            .launchIn(lifecycleScope)
    }

    override fun onButtonClick(
        v: View,
        which: DialogActivityButton,
    ) {
        logout()
        super.onButtonClick(v, which)
    }

    private fun logout() {
        devicePrefs.clearForceLogoutAccountName()
        // The ongoing notification FcmService posted with this warning.
        NotificationManagerCompat.from(appContext).cancel(MULTIPLE_LOGIN_NOTIFICATION_ID)
        appState.forwardAccountsToLogout(account)
        finish()
    }

    companion object {
        const val ARG_ACCOUNT = "ARG_ACCOUNT"
        private const val MULTIPLE_LOGIN_NOTIFICATION_ID = 180000
    }
}
