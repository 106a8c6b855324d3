/*
 * Turns a launch intent into one routing event for the splash screen, posted through a LiveData
 * that the screen observes. For a signed-in, identified driver it also starts background work in
 * the caller's scope. That work either creates the unidentified driver account or asks for an
 * incremental sync of the existing one. The routing result is posted without waiting for that
 * work, so the screen can move on while the account step is still running.
 */
package com.solnonia.hvat.main_activity

import android.accounts.Account
import android.content.Context
import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import timber.log.Timber
import com.solnonia.evvivan.R
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.authentication.util.AccountCreator
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.model.impl.UserPreferenceUtil
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.room.dao.UserPreferenceDao
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.UserUtils

class SplashFragmentViewModel(
    private val accountCreator: AccountCreator,
    private val accountGeneral: AccountGeneral,
    private val accountPropertyUtil: AccountPropertyUtil,
    private val appContext: Context,
    private val appUtils: AppUtils,
    private val appState: ApplicationState,
    private val devicePrefs: VtDevicePreferences,
    private val dispatcherProvider: CoroutineDispatcherProvider,
    private val syncHelper: SyncHelper,
    private val userPreferenceDao: UserPreferenceDao,
    private val userUtils: UserUtils
) : ViewModel() {

    /**
     * Pairs a required title with an optional message, the shape an error event carries inside
     * Resource.
     */
    data class ErrorMessageModel(
        val title: String,
        val message: String?
    )

    /**
     * The three destinations the splash can route to; each handleLaunchIntent call picks exactly
     * one.
     */
    enum class ResultType {
        CLOSE_APP,
        SHOW_LOGIN_SCREEN,
        START_HOS_APP
    }

    /**
     * Wrapper for one event holding either a result or an error; handleLaunchIntent fills data and
     * leaves error null.
     */
    data class Resource(
        val data: ResultType?,
        val error: SplashFragmentViewModel.ErrorMessageModel?
    )

    /**
     * Kept private so only this view model can emit; observers read it through event.
     */
    private val mutableEvent = MutableLiveData<Resource>()

    val event : LiveData<Resource> = mutableEvent

    /**
     * Decides where the launch goes: a launch brought onto the app's running task closes the
     * splash; without a signed-in driver the login screen follows; otherwise the unidentified
     * driver account is set up (or synced) in scope and the HOS app starts.
     */
    fun handleLaunchIntent(intent: Intent, scope: CoroutineScope) {
        // Read once so the branch checks and the launched coroutine all work on the same session
        // object.
        val session = appState.optionalForegroundSession
        // Branch order matters: a launch whose flags include FLAG_ACTIVITY_BROUGHT_TO_FRONT gives
        // CLOSE_APP even when a valid driver session exists.
        val result = when {
            (intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0 -> ResultType.CLOSE_APP
            // After this branch the compiler treats session as non-null and as an identified
            // driver in the else branch.
            session == null || session.isUnidentifiedDriver -> ResultType.SHOW_LOGIN_SCREEN
            else -> {
                (session.userPrefs as? UserPreferenceUtil)?.let { prefs ->
                    scope.launch(dispatcherProvider.io) {
                        // A failure here (no network) leaves the start routing as it is.
                        try {
                            createUnidentifiedDriverAccount(session.androidAccount, prefs)
                        } catch (e: Exception) {
                            Timber.e(e, "Unidentified driver account not set up")
                        }
                    }
                }
                ResultType.START_HOS_APP
            }
        }
        // postValue can be called from any thread; if several posts land before the main thread
        // delivers them, observers see only the last.
        mutableEvent.postValue(Resource(result, null))
    }

    //Creates the unidentified driver account when driver logs are shown and none exists yet,
    //otherwise requests an incremental sync for the existing one.
    private suspend fun createUnidentifiedDriverAccount(account: Account, userPreferenceUtil: UserPreferenceUtil) {
        // With showDriverLogs true and no unidentified session the account is created; with an
        // existing session a sync is requested; with showDriverLogs false and no session nothing
        // happens.
        if (userPreferenceUtil.showDriverLogs && appState.unidentifiedDriverSession == null) {
            accountCreator.authenticateAndCreateUnidentifiedDriverAccount(
                account,
                appContext.getString(R.string.account_type),
                "Full access"
            )
        } else {
            val unidentifiedDriverSession = appState.unidentifiedDriverSession
            if (unidentifiedDriverSession != null) {
                syncHelper.createSyncRequest(
                    unidentifiedDriverSession.androidAccount,
                    ServerObjectType.ALL,
                    SyncRequestType.INCREMENTAL_SYNC
                )
            }
        }
    }

}
