/*
 * When its broadcast arrives, the receiver compares the stored logged-in users against the system
 * accounts from AccountGeneral by account name, and hands each stored user without a same-named
 * system account to ApplicationState for removal.
 */
package com.solnonia.vtlib.broadcast_receiver

import android.accounts.Account
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.model.impl.VtAccount
import com.solnonia.vtlib.room.dao.LoggedInUserDao
import com.solnonia.vtlib.util.extensions.TAG

import javax.inject.Inject

import timber.log.Timber

/**
 * Removes previously logged-in VtAccounts that no longer have a matching
 * system account.
 *
 * This receiver only removes a VtAccount that has been logged in
 * previously but now is not found among the system accounts.
 */
class AccountRemovedReceiver : BroadcastReceiver() {

    @Inject lateinit var loggedInUserDao: LoggedInUserDao
    @Inject lateinit var accountGeneral: AccountGeneral
    @Inject lateinit var appState: ApplicationState

    override fun onReceive(context: Context, intent: Intent) {

        // Injection happens here because the platform, not the component, creates the receiver, so
        // the lateinit fields stay unset until this call.
        VtApplication.instance.appComponent.inject(this)

        try {
            val accounts: List<VtAccount> = loggedInUserDao.getAll()
            // With no stored users nothing can be removed, so the system accounts are not queried.
            if (accounts.isNotEmpty()) {
                val systemAccounts: Array<Account> = accountGeneral.getVtAccounts()
                // Matching is exact name equality; stored names a and b with only a among system
                // accounts leave b to be removed.
                val filtered: List<VtAccount> = accounts.filter { account ->
                    systemAccounts.none { sAccount ->
                        account.accountName == sAccount.name
                    }
                }
                filtered.forEach { deletedVtAccount ->
                    Timber.tag(TAG).w("Account %s has been removed.", deletedVtAccount.accountName)
                    appState.removeDeletedAccount(deletedVtAccount.accountName)
                }
            }
        } catch(e: IllegalStateException) {
            // Only IllegalStateException from the try block is caught; other exceptions leave
            // onReceive.
            Timber.tag(TAG).e("Database connection closed. Did you login as a user in a different account?")
            return
        }
    }
}
