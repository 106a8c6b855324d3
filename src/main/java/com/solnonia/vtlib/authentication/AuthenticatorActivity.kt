/*
 * Runs AccountManager's login UI: onCreate takes the authenticator response from the Intent and
 * shows AuthenticatorFragment, onLoginComplete keeps the result extras, and finish hands them, or
 * a cancellation, to that response.
 */
package com.solnonia.vtlib.authentication

import android.accounts.AccountAuthenticatorResponse
import android.accounts.AccountManager
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * The login screen AccountManager opens (SolnoNiaAuthenticator's KEY_INTENT): hosts
 * AuthenticatorFragment with the Intent's extras as arguments and hands the login result back to
 * the AccountManager caller.
 */
class AuthenticatorActivity : AppCompatActivity(), AuthenticatorPresenter.OnLoginCompleteListener {

    private var authenticatorResponse: AccountAuthenticatorResponse? = null
    private var resultBundle: Bundle? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        @Suppress("DEPRECATION")
        authenticatorResponse = intent.getParcelableExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE)
        // Tells the waiting AccountManager caller that the request continues in this screen.
        authenticatorResponse?.onRequestContinued()

        // After recreation the fragment manager restores the fragment, so adding it again would
        // stack a second one.
        if (savedInstanceState == null) {
            val fragment = AuthenticatorFragment()
            fragment.arguments = intent.extras
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, fragment, "AuthenticatorFragment")
                .commit()
        }
    }

    override fun onLoginComplete(intent: Intent) {
        // Set before finish(), which reads it to choose onResult over onError.
        resultBundle = intent.extras
        setResult(RESULT_OK, intent)
        finish()
    }

    override fun finish() {
        authenticatorResponse?.let { response ->
            val result = resultBundle
            if (result != null) {
                response.onResult(result)
            } else {
                response.onError(AccountManager.ERROR_CODE_CANCELED, "canceled")
            }
            // Cleared so a later finish() call cannot answer the same response twice.
            authenticatorResponse = null
        }
        super.finish()
    }
}
