/*
 * Handles a single SSO login reply: it unregisters itself, checks that both the account name and
 * token extras are present, then launches the SSO sign-in on the main dispatcher in the fragment's
 * application scope.
 */
package com.solnonia.vtlib.authentication

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.solnonia.evvivan.R
import kotlinx.coroutines.launch

/**
 * Receives the Evvivan Fleet app's "FLEET_SSO_LOGIN_RESPONSE" (the account name and the SSO token)
 * for the login screen that registered it, and signs in with the token.
 */
class EvvivanFleetSSOReceiver(private val fragment: AuthenticatorFragment) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // Unregistering first makes the receiver one-shot, so a repeated broadcast is ignored.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this)
        val accountName = intent.getStringExtra(EXTRA_ACCOUNT_NAME)
        val token = intent.getStringExtra(EXTRA_TOKEN)
        // An empty string counts as missing, like null; the spinner is hidden so the error shows.
        if (accountName.isNullOrEmpty() || token.isNullOrEmpty()) {
            fragment.showProgressDialog(false)
            fragment.showErrorMessage(context.getString(R.string.login_evvivan_failed))
            return
        }
        // Falls back to the app's own account type when the hosting activity has no ACCOUNT_TYPE
        // extra.
        val accountType = fragment.activity?.intent?.getStringExtra("ACCOUNT_TYPE")
            ?: context.getString(R.string.account_type)
        val presenter = fragment.authenticatorPresenter
        fragment.applicationScope.launch(fragment.dispatcherProvider.main) {
            PerformSsoLoginAction(presenter, accountName, token, accountType)(this)
        }
    }

    companion object {
        const val EXTRA_ACCOUNT_NAME = "ACCOUNT_NAME"
        const val EXTRA_TOKEN = "SSO_TOKEN"
    }
}
