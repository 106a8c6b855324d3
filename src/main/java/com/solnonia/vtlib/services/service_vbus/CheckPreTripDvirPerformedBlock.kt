/*
 * Works out which of the day's assets (the selected vehicle plus attached trailers) still lack a
 * pre-trip inspection, then records one on-duty event naming the new ones and may raise the
 * reminder on the main thread. An asset counts as inspected when an active remark or
 * DVIR-completed event holds its completion note. Failing that, it counts only when no
 * not-performed note names it and the DVIR utility reports a pre-trip for the day. The built note
 * is checked against the helper's lastCreatedRemark and the day's active history, so the same note
 * is not written twice.
 */
package com.solnonia.vtlib.services.service_vbus

import com.solnonia.hos.model.getFilteredHistoryForDriver
import com.solnonia.hos.util.driverHistoryList
import com.solnonia.evvivan.R
import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.model.DvirCompleted
import com.solnonia.hosrules.model.PreTripDvirNotPerformed
import com.solnonia.hosrules.model.RecordStatus
import com.solnonia.hosrules.model.Remark
import com.solnonia.hosrules.time.KotlinxInterval
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.form.model.InspectionType
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.model.impl.getFilteredHistoryForDriver
import com.solnonia.vtlib.util.DvirUtil

import kotlinx.coroutines.withContext

/**
 * Records a remark for the day's assets lacking a pre-trip DVIR and, when a remark
 * was created, optionally shows the pre-trip reminder.
 */
internal suspend fun VbusProcessingDvirHelper.checkPreTripDvirPerformedBlock(
    userSession: UserSession,
    eventTime: RDateTime,
    rHosAlg: RHosAlg,
    vbusData: VbusData,
    dvirUtil: DvirUtil,
) {
    val missingPreTripDvirEvent = PreTripDvirNotPerformed
    val remarkEvent = Remark

    val daily = userSession.driverDailyCache.getDaily(eventTime)
    val reminderInspections = mutableListOf<Asset>()
    val userPrefs = userSession.userPrefs
    // Day bounds used for every history query and the DVIR lookup below, so only events of the
    // daily containing eventTime count.
    val dayInterval = KotlinxInterval(daily.toStartOfDay(), daily.toEndOfDay())
    // A null selected vehicle is dropped; with no vehicle and no trailers the loop is skipped,
    // missingInspections stays empty and nothing is created or shown.
    val assets = (listOf(applicationState.selectedVehicle) + daily.trailersAttached).filterNotNull()
    val missingInspections = mutableListOf<Asset>()

    assets.forEach { asset ->
        val preTripCompletedWarningStr = String.format(
            appContext.getString(R.string.dvir_completion_note),
            InspectionType.PRE_TRIP.getLabel(appContext),
            asset.name
        )

        // True when the formatted completion note, built from the pre-trip label and asset name,
        // appears in an active remark or DVIR-completed event of the day.
        val completionEvent = rHosAlg.driverHistoryList
            .getFilteredHistoryForDriver(dayInterval.start, dayInterval.end, false, false, false, true)
            .any { event ->
                (event.eventType == remarkEvent || event.eventType == DvirCompleted) &&
                        event.recordStatus == RecordStatus.Active &&
                        event.note.contains(preTripCompletedWarningStr)
            }

        // True when an active note starting with the not-performed prefix already names this asset
        // as "<asset type> <asset name>".
        val missingDvirEvent = rHosAlg.driverHistoryList
            .getFilteredHistoryForDriver(dayInterval.start, dayInterval.end, false, false, false, true)
            .any { event ->
                (event.eventType == remarkEvent || event.eventType == missingPreTripDvirEvent) &&
                        event.recordStatus == RecordStatus.Active && event.note.startsWith(
                    "Pre-trip DVIR not performed for "
                ) && event.note.contains("${asset.assetType.name} ${asset.name}")
            }

        // Cases: completion note found gives true. No completion but an existing not-performed
        // note gives false without calling the utility. Neither gives the utility's answer.
        val didPerformPreTripFlag =
            completionEvent || (!missingDvirEvent && dvirUtil.didPerformedDvirForInspectionType(
                asset.id,
                userPrefs.userServerId,
                dayInterval,
                InspectionType.PRE_TRIP
            ))

        if (!didPerformPreTripFlag) {
            reminderInspections.add(asset)
        }

        // An asset already named in an earlier note still counts toward the reminder but is left
        // out of the new note, so it is not reported twice.
        if (!didPerformPreTripFlag && !missingDvirEvent) {
            missingInspections.add(asset)
        }
    }

    // For a vehicle T1 and trailer R2 this yields "Pre-trip DVIR not performed for <type>
    // T1,<type> R2", the same form matched by the per-asset check above.
    val preTripNotPerformedNote =
        missingInspections.joinToString(",", "Pre-trip DVIR not performed for ") {
            "${it.assetType.name} ${it.name}"
        }

    val missingVehiclesString = missingInspections.joinToString(",") { it.name }

    // True when something is missing and there is no last remark, or the last remark is from
    // another day, or its note differs from the one just built.
    val shouldShowRemark = missingInspections.isNotEmpty() && lastCreatedRemark?.let {
        !dayInterval.contains(it.eventTime) || !preTripNotPerformedNote.contentEquals(it.note)
    } ?: true

    // Exact match of the built note against existing active remarks for the day.
    val remarkExists =
        rHosAlg.driverHistoryList.getFilteredHistoryForDriver(dayInterval.start, dayInterval.end, false, false, false, true)
            .any { event ->
                (event.eventType == remarkEvent || event.eventType == missingPreTripDvirEvent) &&
                        event.recordStatus == RecordStatus.Active &&
                        event.note == preTripNotPerformedNote
            }

    // The new event is kept in lastCreatedRemark so a later call with the same note on the same
    // day skips creation.
    if (shouldShowRemark && !remarkExists) {
        lastCreatedRemark = eventFactory.createDriverOnDutyEvent(
            userSession,
            vbusData,
            preTripNotPerformedNote,
            eventTime,
        )
    }

    // The reminder follows the remark conditions and also needs the account flag, so it appears
    // only when a new note is written.
    if (reminderInspections.isNotEmpty() && shouldShowRemark && !remarkExists &&
        acctPropUtil.dvirPreTripReminderDialogWarning
    ) {
        // The block runs on the io dispatcher from the helper, so the activity call is moved to
        // main.
        withContext(dispatcherProvider.main) {
            activityInitializerFactory.create().sendPreTripDvirWarn()
        }
    }
}
