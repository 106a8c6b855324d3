/*
 * Builds the result intent for a password login. It authenticates and creates the account, checks
 * the app version unless proceedWithoutUpdate is set, and returns an Intent carrying the account's
 * name and type under AccountManager's standard keys.
 */
package com.solnonia.vtlib.authentication

import android.accounts.AccountManager
import android.content.Intent

internal class LoginIntentBlock(
    private val presenter: AuthenticatorPresenter,
    private val accountName: String,
    private val password: String,
    private val accountType: String,
    private val authTokenType: String,
    private val proceedWithoutUpdate: Boolean
) {
    /**
     * Exceptions from either call propagate to PerformLoginAction, which runs this on the IO
     * dispatcher and sorts them by type.
     */
    suspend operator fun invoke(): Intent {
        val account = presenter.accountCreator.authenticateAndCreateAccount(
            accountName = accountName,
            password = password,
            accountType = accountType,
            authTokenType = authTokenType
        )
        // The check comes after creation because validateAppVersion needs the account to query its
        // properties. An OutdatedAppException here therefore follows a successful
        // authenticateAndCreateAccount.
        if (!proceedWithoutUpdate) {
            presenter.validateAppVersion(account = account)
        }
        return Intent()
            .putExtra(
                AccountManager.KEY_ACCOUNT_NAME,
                account.name
            )
            .putExtra(
                AccountManager.KEY_ACCOUNT_TYPE,
                account.type
            )
    }
}
