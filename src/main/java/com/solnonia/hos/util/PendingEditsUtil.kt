/*
 * Decides whether the signed-in driver has pending edits and gathers them. hasPendingRequests
 * checks preferences, enabled features and the driver role, then asks getPendingEditsUpdateList
 * for both kinds of item. That list merges two sources: Driving records recorded under the
 * unidentified session for the selected vehicle since the start of the log period, and the
 * driver's change requests. PendingEditType chooses which of the two sources are queried.
 */
package com.solnonia.hos.util

import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.millis
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VtFeature
import com.solnonia.vtlib.model.impl.isDvirOnly
import com.solnonia.vtlib.model.impl.isHosEnabled
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.room.dao.DriverHistoryDao
import com.solnonia.vtlib.util.DriverDailyUtil

abstract class PendingEditsUtil {
    companion object {
        fun hasPendingRequests(
            appState: ApplicationState,
            devicePrefs: VtDevicePreferences,
            driverHistoryDao: DriverHistoryDao,
            enabledVtFeatures: Set<VtFeature>,
            userSession: UserSession
        ): Boolean {
            // The && chain short-circuits, so the database queries run only when logs are shown,
            // HOS is enabled, the feature set is not DVIR-only and the user is a driver.
            return userSession.userPrefs.showDriverLogs
                    && enabledVtFeatures.isHosEnabled(devicePrefs)
                    && !enabledVtFeatures.isDvirOnly()
                    && userSession.isDriver
                    && getPendingEditsUpdateList(
                appState,
                driverHistoryDao,
                userSession,
                PendingEditType.BOTH).isNotEmpty()
        }

        fun getPendingEditsUpdateList(
            appState: ApplicationState,
            driverHistoryDao: DriverHistoryDao,
            userSession: UserSession,
            editType: PendingEditType
        ): ArrayList<Any> {
            // Holds two record types side by side, so callers receive Any and must check each
            // element's type.
            val result = ArrayList<Any>()
            val vehicleOption = appState.selectedVehicleId
            val daily = userSession.driverDailyCache.getDaily(RDateTime.now())
            // If calcLogDays returns 8, startTime is the start of today minus 7 days, which covers
            // today and the seven days before it.
            val logDays = DriverDailyUtil.calcLogDays(daily, userSession.userPrefs.country, 0)
            // Start of the oldest day that is still part of the log period
            val startTime = daily.toStartOfDay().minusDays(logDays - 1)

            // There could be a situation when user logged out. We don't have unidentified session anymore.
            val driverId =
                appState.unidentifiedDriverSession?.userPrefs?.userServerId ?: -1L

            // The session's own server id is passed as a string to the query, next to the
            // unidentified driver id.
            val driverIds = userSession.getUserServerId().toString()

            // Unidentified records need a selected vehicle and are skipped for PERSONNEL. Only
            // Driving events among them are kept.
            val fleetieRecords =
                if (vehicleOption != null && editType != PendingEditType.PERSONNEL)
                    driverHistoryDao
                        .getUnidentifiedDriverRecords(
                            vehicleOption,
                            driverId,
                            driverIds,
                            startTime.millis
                        ).filter { it.eventType is Driving }
                else emptyList()
            result.addAll(fleetieRecords)

            // Change requests are fetched for every type except UVA and are appended after the
            // unidentified records.
            val changeRequests =
                if (editType != PendingEditType.UVA)
                    driverHistoryDao
                        .getChangeRequests(userSession.getUserServerId())
                else emptyList()

            result.addAll(changeRequests)

            return result
        }
    }

    data class PendingRequestsModel(val accountName: String, val pendingRequestCount: Int)

    /**
     * UVA returns only unidentified records, PERSONNEL returns only change requests, and BOTH
     * returns both lists.
     */
    enum class PendingEditType {
        UVA,
        PERSONNEL,
        BOTH
    }
}
