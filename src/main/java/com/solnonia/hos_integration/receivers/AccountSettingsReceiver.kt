/*
 * Answers a request for one account's settings. It resolves the account named by HOS_USER_ID to
 * its session and reports the personal conveyance and yard move preferences, plus whether team
 * driving is supported. The result is sent as JSON in HOS_EXTRA_ACCOUNT_SETTINGS_JSON.
 */
package com.solnonia.hos_integration.receivers

import android.content.Context
import android.content.Intent
import com.google.gson.Gson
import com.solnonia.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.util.AccountPropertyUtil

class AccountSettingsReceiver(
    context: Context,
    intent: Intent,
    private val appState: ApplicationState,
    session: UserSession,
    private val accountPropertyUtil: AccountPropertyUtil,
    private val gson: Gson
) : AbstractReceiver<String?>(context, intent, session) {

    override fun go() {
        val userId = requestIntent.getStringExtra("HOS_USER_ID")
        // A null or blank id ends the request with HOS_CANCELED and "User Id Invalid". The counter
        // falls back to -1.
        if (userId.isNullOrBlank()) {
            AbstractReceiver.sendFailure(context, requestCode, requestIntent.action.toString(), ResultCode.HOS_CANCELED, requestIntent.getLongExtra(
                "com.solnonia.intent.INTERNAL_COUNTER", -1), "User Id Invalid")

            return
        }

        // The account asked about may differ from the session this handler was built with. An
        // unknown account gets the same cancel reply.
        val targetUserSession = appState.getUserSessionByAccountName(userId)
        if (targetUserSession == null) {
            AbstractReceiver.sendFailure(context, requestCode, requestIntent.action.toString(), ResultCode.HOS_CANCELED, requestIntent.getLongExtra(
                "com.solnonia.intent.INTERNAL_COUNTER", -1), "User Id Invalid")

            return
        }

        val resultIntent = Intent(resultAction)

        // Gson writes the data class as a JSON object keyed by its property names, such as
        // personalConveyanceAllowed.
        resultIntent.putExtra(
            "HOS_EXTRA_ACCOUNT_SETTINGS_JSON", gson.toJson(AccountSettingsUtil(
            targetUserSession.userPrefs.showPersonalConveyance,
            targetUserSession.userPrefs.showYardMoves,
            accountPropertyUtil.isTeamDrivingSupported
        ))
        )

        // Logs the reply and adds the counter, request code, user id, success code and an empty
        // description.
        sendSuccess(resultIntent)
    }

    /**
     * Holds the three flags that become the JSON payload.
     */
    data class AccountSettingsUtil(val personalConveyanceAllowed: Boolean,
                                   val yardMovesAllowed: Boolean,
                                   val isTeamDrivingSupported: Boolean,
    )
}
