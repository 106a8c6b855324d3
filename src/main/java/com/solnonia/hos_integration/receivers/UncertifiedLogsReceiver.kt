/*
 * Counts the driver's uncertified log days up to today, taken as a date from the session's HOS
 * algorithm, and replies with that count as JSON.
 */
package com.solnonia.hos_integration.receivers

import android.content.Context
import android.content.Intent

import com.google.gson.Gson
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.util.DriverDailyUtil

class UncertifiedLogsReceiver(
    context: Context,
    intent: Intent,
    session: UserSession,
    private val gson: Gson,
) : AbstractReceiver<String?>(context, intent, session) {

    override fun go() {
        val today = userSession.rHosAlg.toRLocalDate(RDateTime.now())
        val uncertifiedDays = DriverDailyUtil.numberOfDaysUncertified(userSession, today, true)
        // The result action is built here from the request action plus "_RESULT".
        val intent = Intent(requestIntent.action + "_RESULT")
        intent.putExtra("HOS_EXTRA_UNCERTIFIED_LOGS_NUM_JSON", gson.toJson(UncertifiedLogsJSON(uncertifiedDays)))
        sendSuccess(intent)
    }

    /**
     * Gson writes the private field under its own name, so renaming it changes the JSON key that
     * readers expect.
     */
    data class UncertifiedLogsJSON(private val numUncertifiedlogs: Int)
}
