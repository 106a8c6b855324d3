/*
 * Counts pending history items per user session and replies with them as JSON. It first derives
 * the start of the log window from today's daily record and the country's log-day count. For each
 * session in the application state, it adds the selected vehicle's unidentified-driver records
 * since that start to the session's change requests. The result is one PendingRequestsModel per
 * session, serialized into the reply intent.
 */
package com.solnonia.hos_integration.receivers

import android.content.Context
import android.content.Intent

import com.google.gson.Gson
import com.solnonia.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.hos.util.PendingEditsUtil.PendingRequestsModel
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.innerInstant
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.room.dao.DriverHistoryDao
import com.solnonia.vtlib.util.DriverDailyUtil

class PendingHistoryUpdatesReceiver(
        context: Context,
        intent: Intent,
        session: UserSession?,
        private val appState: ApplicationState,
        private val driverHistoryDao: DriverHistoryDao,
        private val gson: Gson
) : AbstractReceiver<String?>(context, intent, session) {

    override fun go() {

        val userSessions = appState.allUserSessions

        val pendingRequests = mutableListOf<PendingRequestsModel>()

        val activeVehicleAssetId = appState.selectedVehicleId

        // Today's daily comes from this receiver's own session, not from the sessions being looped
        // over, so every session shares one window.
        val today = userSession.driverDailyCache.getDaily(RDateTime.now())
        val logDays = DriverDailyUtil.calcLogDays(today, userPrefs.country, 0)

        // With logDays of 8, the start is 7 days before today's start of day, so the window spans
        // 8 days including today.
        val startLog = today.toStartOfDay().minusDays(logDays - 1)
        // Per session: unidentified driver records of the selected vehicle plus change requests
        for (userSession in userSessions) {
            // With no selected vehicle, no unidentified records are counted for any session.
            val unidentifiedDriverHistoryRecords = if (activeVehicleAssetId != null) {
                // -1L is passed when there is no unidentified driver session.
                val unidentifiedDriverUserId = appState.unidentifiedDriverSession?.userPrefs?.userServerId ?: -1L
                val driverName = userSession.getUserServerId().toString()
                driverHistoryDao.getUnidentifiedDriverRecords(activeVehicleAssetId, unidentifiedDriverUserId, driverName, startLog.innerInstant.toEpochMilliseconds())
            } else {
                emptyList()
            }

            // Change requests are fetched by user id only, so neither the log window nor the
            // vehicle limits them.
            val changeRequests = driverHistoryDao.getChangeRequests(userSession.getUserServerId())
            // Every session gets an entry even when its count is zero. For example, 2 unidentified
            // records and 1 change request give 3.
            pendingRequests.add(
                    PendingRequestsModel(
                            userSession.username,
                            unidentifiedDriverHistoryRecords.size + changeRequests.size
                    )
            )
        }

        val returnIntent = Intent("${requestIntent.action}_RESULT").apply {
            putExtra("RESULT_CODE", ResultCode.HOS_SUCCESS)
            putExtra("REQUEST_CODE", requestIntent.getIntExtra("REQUEST_CODE", -1))
            putExtra("HOS_EXTRA_NUMBER_OF_PENDING_REQUESTS_JSON", gson.toJson(pendingRequests))
        }

        sendSuccess(returnIntent)
    }
}
