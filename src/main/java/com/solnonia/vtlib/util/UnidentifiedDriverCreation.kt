/*
 * Creates an unidentified-driver account by authenticating against the first stored VT account.
 * Creation errors are logged, not rethrown.
 */
package com.solnonia.vtlib.util

import com.solnonia.evvivan.R
import com.solnonia.vtlib.exceptions.AccountCreationException
import com.solnonia.vtlib.util.extensions.TAG
import kotlinx.coroutines.CoroutineScope
import timber.log.Timber

class UnidentifiedDriverCreation(private val activity: VtActivity) {
    suspend fun CoroutineScope.createUnidentifiedDriver() {
        val accountTypeString = activity.resources.getString(R.string.account_type)
        try {
            // Index 0 is read unchecked, so an empty account list throws an exception that this
            // catch does not cover.
            activity.appComponent.accountCreator.authenticateAndCreateUnidentifiedDriverAccount(
                account = activity.appComponent.accountGeneral.getVtAccounts()[0],
                accountType = accountTypeString,
                authTokenType = "Full access"
            )
        } catch (e: AccountCreationException) {
            // The tag comes from the CoroutineScope receiver.
            Timber.tag(this@createUnidentifiedDriver.TAG).e(e, "Error creating unidentified driver.")
        }
    }
}
