/*
 * Handles both setting and checking a user PIN over intents. The set action stores the PIN on the
 * session's preferences and syncs them inside applicationScope. Any other action compares the
 * supplied PIN with the stored one.
 */
package com.solnonia.hos_integration.receivers

import android.accounts.AccountManager
import android.content.Context
import android.content.Intent

import com.solnonia.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.di.components.DaggerApplicationComponent.ApplicationComponentImpl
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.room.dao.UserPreferenceDao
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class PinReceiver(
        context: Context,
        intent: Intent,
        session: UserSession?,
        private val appComponent: ApplicationComponent?,
        private val applicationScope: CoroutineScope
) : AbstractReceiver<String?>(context, intent, session) {

    private val accountGeneral: AccountGeneral = AccountGeneral(context, AccountManager.get(context))
    val syncHelper: SyncHelper
    private val userPreferenceDao: UserPreferenceDao

    /**
     * appComponent must be a non-null ApplicationComponentImpl, or the cast throws while the
     * receiver is being constructed.
     */
    init {
        val impl = appComponent as ApplicationComponentImpl
        userPreferenceDao = impl.appDatabase.userPreferenceDao()
        syncHelper = impl.getSyncHelper()
    }

    override fun go() {
        // A missing PIN extra is treated as an empty string.
        val pin = requestIntent.getStringExtra("HOS_EXTRA_USER_PIN") ?: ""

        if (requestIntent.action == "com.solnonia.intent.action.HOS_SET_PIN") {
            // The save and sync run asynchronously, and success is replied right away, so the
            // caller never learns whether the sync worked.
            applicationScope.launch {
                userSession.userPrefs.pin = pin
                syncHelper.syncUserPreference(SyncRequestType.INCREMENTAL_SYNC, userSession)
            }

            sendSuccess("")
            return
        }

        val userPin = userPrefs.pin
        // A blank stored PIN never matches, so an empty submission cannot pass when no PIN is set.
        if (userPin.isNotBlank() && pin == userPin) {
            sendSuccess("")
            return
        }

        // The same failure code covers both a wrong PIN and no stored PIN.
        sendFailure(ResultCode.HOS_ERROR_NO_PIN_FOUND, "No Pin was set")
    }
}
