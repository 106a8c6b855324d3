/*
 * Answers a request intent with a count of uncertified log days. go() gets today's date from the
 * session's rHosAlg, gets the count from DriverDailyUtil, and wraps it for Gson in a result intent
 * passed to sendSuccess.
 */
package com.solnonia.hos_integration.receivers

import android.content.Context
import android.content.Intent

import com.google.gson.Gson
import com.solnonia.hos.mobile_interface.shared.enumsAndHelpers.AppType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.util.DriverDailyUtil

class UncertifiedLogsReciever(
    context: Context,
    intent: Intent,
    userSession: UserSession,
    private val gson: Gson,
    private val appType: AppType
) : AbstractReceiver<String?>(context, intent, userSession) {

    /**
     * Gson takes the JSON key from this field's name, e.g. {"numUncertifiedlogs":3}.
     */
    data class UncertifiedLogsJSON(
        private val numUncertifiedlogs: Int
    )

    override fun go() {
        val today = userSession.rHosAlg.toRLocalDate(RDateTime.now())

        /**
         * The reply action is the request action plus "_RESULT", e.g. X becomes X_RESULT.
         */
        val intentResult = Intent(requestIntent.action + "_RESULT")
        intentResult.putExtra(
            "HOS_EXTRA_UNCERTIFIED_LOGS_NUM_JSON",
            gson.toJson(UncertifiedLogsJSON(DriverDailyUtil.numberOfDaysUncertified(userSession, today, appType == AppType.NONE)))
        )

        sendSuccess(intentResult)
    }
}
