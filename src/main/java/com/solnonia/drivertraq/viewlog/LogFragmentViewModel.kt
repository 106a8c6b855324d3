/*
 * Backs a driver log screen: it publishes the driver's history records as LiveData and turns grid
 * and button actions into edits, deactivations, deletions and new events. The history list is
 * seeded from the session's algorithm and replaced on each emission of the update manager's flow.
 * New events are made through eventFactory inside coroutines launched on applicationScope. Edits
 * and status changes go straight to eldEventActions. Saving a range runs two steps: records inside
 * the range are deactivated or moved by updateCoveredDriverHistories, and the record being saved
 * is then created or moved to the left handle.
 */
package com.solnonia.drivertraq.viewlog

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.solnonia.drivertraq.dialogs.VtViewModel
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.OdometerSource
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos.util.HosGlobals
import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.model.AgriculturalOperations
import com.solnonia.hosrules.model.ClearPC
import com.solnonia.hosrules.model.ClearYM
import com.solnonia.hosrules.model.ExcludeDriveTime
import com.solnonia.hosrules.model.PersonalConveyance
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.YardMoves
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.hosrules.time.KotlinxInterval
import com.solnonia.hosrules.time.KotlinxLocalDate
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.vtlib.events.EldEventActions
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.model.impl.getFilteredHistoryForDriver
import com.solnonia.vtlib.model.impl.getPrevDutyStatusType
import com.solnonia.vtlib.model.impl.getPrevStatus
import com.solnonia.vtlib.model.impl.isAutoDrivingEvent
import com.solnonia.vtlib.services.service_driver_status.DriverStatusSender
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.DriverDailyUtil
import javax.inject.Inject
import kotlin.math.max
import kotlin.math.roundToLong
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import com.solnonia.hos.util.driverHistoryList
import com.solnonia.hos.util.AgriculturalOperationsUtil.clearAgOperationAt
import com.solnonia.hosrules.extensions.isDutyStatusType

/**
 * LogFragment View Model
 */
internal class LogFragmentViewModel @Inject constructor(
    session: UserSession,
    applicationScope: CoroutineScope,
    private val driverDailyUtil: DriverDailyUtil,
    private val driverStatusSender: DriverStatusSender,
    private val eldEventActions: EldEventActions,
    private val eventFactory: EventFactory,
    private val syncHelper: SyncHelper,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent>
) : VtViewModel(session, applicationScope) {

    /**
     * Mutable backing store written only by the init block; observers see the read-only
     * historyList view.
     */
    private val _historyList = MutableLiveData<List<DriverHistory>>()
    val historyList: LiveData<List<DriverHistory>>
        get() = _historyList

    /**
     * The first assignment gives observers a list before any flow emission. Entries that are not
     * DriverHistory are dropped by filterIsInstance. Collection stops when viewModelScope is
     * cancelled.
     */
    init {
        _historyList.value = userSession.rHosAlg.driverHistoryList.filterIsInstance<DriverHistory>()
        hosAlgUpdateManager.rHosAlgSharedFlow
            .onEach { _historyList.value = it.rHosAlg.driverHistoryList.filterIsInstance<DriverHistory>() }
            .launchIn(viewModelScope)
    }

    fun modifyExistingEvent(
        date: RLocalDate,
        editLatitude: Double,
        editLongitude: Double,
        editReason: String?,
        editTimestamp: RDateTime,
        editEventType: REventType,
        existingDriverHistory: DriverHistory,
        editLocation: String?,
        modifiedAt: KotlinxDateTime,
        editNote: String?,
        newEditNotes: List<String>,
        editOdometerKm: Double,
        editOdometerSource: OdometerSource?,
        recordOrigin: RecordOrigin,
        userSession: UserSession
    ) {
        // The daily for the edited date supplies the driver name recorded as the requester of the
        // change.
        val daily = userSession.driverDailyCache.getDaily(date)
        // Odometer values are compared after rounding to whole kilometres, so 100.4 and 99.6 both
        // round to 100 and count as unchanged. Changes only to latitude, longitude, odometer
        // source or the note list do not count, so such edits are dropped.
        val isModifiedEvent =
            existingDriverHistory.note != editNote || existingDriverHistory.editReason != editReason ||
                    existingDriverHistory.eventTime != editTimestamp || existingDriverHistory.eventType != editEventType ||
                    existingDriverHistory.location != editLocation || existingDriverHistory.odometerKm.roundToLong() != editOdometerKm.roundToLong()

        // With no difference in the compared fields the method does nothing.
        if (isModifiedEvent) {
            // Only the annotation changed when time, type and location are unchanged
            val isEditEventAnnotation =
                !(existingDriverHistory.note == editNote && existingDriverHistory.editReason == editReason && (existingDriverHistory.odometerKm.roundToLong() == editOdometerKm.roundToLong())) &&
                        existingDriverHistory.eventTime == editTimestamp && existingDriverHistory.eventType == editEventType && existingDriverHistory.location == editLocation

            // The builder starts from a copy of the existing record's fields. It is only built on
            // the full-update path; the annotation path ignores it.
            DriverHistory.Builder(existingDriverHistory).apply {
                changeRequestedByName(daily.driverFullName)
                editReason(editReason.orEmpty())
                eventTime(editTimestamp)
                eventType(editEventType)
                isDriverEdited(true)
                latitude(editLatitude)
                longitude(editLongitude)
                location(editLocation.orEmpty())
                modifiedAt(modifiedAt)
                note(editNote.orEmpty())
                note2(newEditNotes)
                odometerKm(editOdometerKm)
                odometerSource(editOdometerSource)
                // The edit time is stamped with the current clock only when driverEdited is true.
                if (driverEdited) editTime(RDateTime.now())
                // Annotation-only changes update the existing record in place through
                // updateHistoryAnnotation; any other change sends a rebuilt record.
                if (isEditEventAnnotation) {
                    eldEventActions.updateHistoryAnnotation(
                        userSession,
                        existingDriverHistory,
                        editOdometerKm,
                        editNote.orEmpty(),
                        newEditNotes,
                        editReason.orEmpty()
                    )
                } else {
                    // The record origin is set only on the full-update path, where the caller's
                    // value is kept (saveBtnModifyEvent passes the record's own origin).
                    recordOrigin(recordOrigin)
                    eldEventActions.updateHistory(this.build(), userSession)
                }
            }
        }
    }

    /**
     * Used for records found inside an edited range and for the deactivate button.
     */
    private fun deActivateHistory(
        editReason: String?,
        history: DriverHistory?,
        editNote: String?,
        newEditNotes: List<String>
    ) {
        // A null history gives null here, which is not false, so null and auto-driving records are
        // both skipped. The action receives a copy rather than the listed instance.
        if (history?.isAutoDrivingEvent == false) {
            eldEventActions.deActivateHistory(
                userSession,
                history.copy(),
                editReason.orEmpty(),
                editNote.orEmpty(),
                newEditNotes
            )
        }
    }

    /**
     * Ends an agricultural operation that is in force at startTs; any other status in force there
     * leaves the method with no effect.
     */
    fun clearAgriculturalOperation(startTs: RDateTime, endTs: RDateTime) {
        val currentSession = userSession
        val dailyForStartTs = currentSession.driverDailyCache.getDaily(startTs)

        // getPrevDutyStatusType is called without the runCatching guard used in
        // saveBtnCreateEvent.
        val prevHistoryIdx = currentSession.rHosAlg.driverHistoryList.filterIsInstance<DriverHistory>().getPrevDutyStatusType(startTs)
        val prevHistory = currentSession.rHosAlg.hosList[prevHistoryIdx]

        if (prevHistory.eventType !is AgriculturalOperations) return

        // When the edited range reaches or passes the end of the agricultural status, the shared
        // util clears it at startTs. Otherwise only a removed remark is written at startTs.
        if (endTs >= prevHistory.endTimestamp) {
            clearAgOperationAt(
                currentSession,
                startTs,
                dailyForStartTs,
                driverDailyUtil,
                eldEventActions,
                eventFactory,
                syncHelper,
                vbusChangedEvents,
                applicationScope
            )
        } else {
            // The vehicle-bus snapshot is read before the launch, so the remark uses the state at
            // the time of the call.
            val vbusData = vbusChangedEvents.value.vbusData
            applicationScope.launch {
                clearAgOperationAfter(userSession, vbusData, startTs)
            }
        }
    }


    /** Ends the agricultural operation at [startTs] with an Agricultural removed remark. */
    private suspend fun clearAgOperationAfter(session: UserSession, vbusData: VbusData, startTs: RDateTime) {
        eventFactory.createAgriculturalExceptionRemovedRemarkEvent(session, vbusData, startTs)
    }

    /**
     * A non-null history that is not a DriverHistory makes the cast throw ClassCastException.
     */
    fun deActivateBtnPushed(editReason: String?, history: IDriverHistory?, editNote: String?, newEditNotes: List<String>) {
        deActivateHistory(editReason, history as DriverHistory?, editNote, newEditNotes)
    }

    /**
     * A null history does nothing; any other type than DriverHistory throws on the cast.
     */
    fun reActivateBtnPushed(history: IDriverHistory?) {
        (history as DriverHistory?)?.let { eldEventActions.reActivateHistory(it, userSession) }
    }

    /**
     * Deletion needs only the id, so any IDriverHistory is accepted; null is ignored.
     */
    fun deleteBtnPushed(history: IDriverHistory?) {
        history?.let { eldEventActions.deleteHistory(it.id, userSession) }
    }

    /**
     * Creates an event from the grid's left handle ([startTs]) to its right handle ([endTs]). A
     * duty status ends an open personal conveyance, yard moves or agricultural operation at
     * [startTs], replaces the statuses covered by the range, and the status in force at [endTs]
     * resumes there.
     */
    fun saveBtnCreateEvent(
        eventType: REventType,
        startTs: RDateTime,
        endTs: RDateTime,
        editReason: String?,
        editLocation: String?,
        editNote: String?,
        newEditNotes: List<String>,
        editOdometerKm: Double,
        editOdometerSource: OdometerSource,
        date: RLocalDate,
        modifiedAt: RDateTime
    ) {
        // One vehicle-bus snapshot is shared by every event this save creates.
        val vbusData = vbusChangedEvents.value.vbusData
        val histories = userSession.rHosAlg.driverHistoryList.filterIsInstance<DriverHistory>()
        // Non-duty types, an empty or backward range (endTs <= startTs) or an empty history list
        // produce one plain event at startTs, and endTs is ignored.
        if (!eventType.isDutyStatusType || endTs <= startTs || histories.isEmpty()) {
            createNewEvent(editReason, startTs, eventType, editLocation, editNote, newEditNotes, editOdometerKm, editOdometerSource, userSession, vbusData)
            return
        }
        // Any failure of the lookup maps to -1, and getOrNull(-1) yields null, so a missing status
        // is simply skipped below.
        val prevAtStart = histories.getOrNull(runCatching { histories.getPrevDutyStatusType(startTs) }.getOrDefault(-1))
        val prevAtEnd = histories.getOrNull(runCatching { histories.getPrevDutyStatusType(endTs) }.getOrDefault(-1))
        // Holds the open personal conveyance or yard moves in force at the left handle, and only
        // when the new type differs. A new personal conveyance over an existing one needs no
        // clear.
        val pcOrYm = prevAtStart?.eventType?.takeIf { (it == PersonalConveyance || it == YardMoves) && it != eventType }
        // Runs in the caller before the coroutine below and may launch its own work.
        clearAgriculturalOperation(startTs, endTs)
        // Inside this coroutine the clear event is created first, then the new status, then the
        // resumed status.
        applicationScope.launch {
            if (pcOrYm != null) {
                processCreateNewEventBlock(pcOrYm == PersonalConveyance, vbusData, startTs, editNote, editOdometerKm, editOdometerSource)
            }
            eventFactory.createDriverManualEvent(
                userSession, vbusData, true, eventType, editReason.orEmpty(),
                HosGlobals.POSITION_COMPLIANCE_M_MANUAL_ENTRY, HosGlobals.POSITION_COMPLIANCE_M_MANUAL_ENTRY, editLocation.orEmpty(), editNote.orEmpty(),
                newEditNotes, editOdometerSource, startTs, editOdometerKm,
            )
            // A status that began before the range and runs past it resumes at the right handle.
            if (prevAtEnd != null && prevAtEnd.eventTime < startTs && prevAtEnd.endTimestamp > endTs && prevAtEnd.eventType != eventType) {
                // Example: Off Duty 08:00 to 12:00 and a new Driving from 09:00 to 10:00. Off Duty
                // began before 09:00, ends after 10:00 and differs in type, so it is re-created at
                // 10:00 with its own location, notes and odometer.
                eventFactory.createDriverManualEvent(
                    userSession, vbusData, true, prevAtEnd.eventType, editReason.orEmpty(),
                    HosGlobals.POSITION_COMPLIANCE_M_MANUAL_ENTRY, HosGlobals.POSITION_COMPLIANCE_M_MANUAL_ENTRY, prevAtEnd.location, prevAtEnd.note,
                    prevAtEnd.note2, prevAtEnd.odometerSource, endTs, prevAtEnd.odometerKm,
                )
            }
        }
        // Runs in the caller right after the launch, not inside the coroutine. The id -1 is passed
        // because no existing record is being moved. modifiedAt must be a KotlinxDateTime or the
        // cast throws.
        updateCoveredDriverHistories(editReason, date, endTs, -1L, userSession.rHosAlg, modifiedAt as KotlinxDateTime, editNote, newEditNotes, eventType, startTs)
    }

    /**
     * Moves [history] to the grid's left handle ([startTs]) with the edited fields; the statuses
     * covered up to the right handle ([endTs]) are replaced.
     */
    fun saveBtnModifyEvent(
        history: IDriverHistory,
        eventType: REventType,
        startTs: RDateTime,
        endTs: RDateTime,
        editReason: String?,
        editLatitude: Double,
        editLongitude: Double,
        editLocation: String?,
        editNote: String?,
        newEditNotes: List<String>,
        editOdometerKm: Double,
        editOdometerSource: OdometerSource,
        date: RLocalDate,
        modifiedAt: RDateTime
    ) {
        // The cast throws for any history that is not a DriverHistory.
        val existing = history as DriverHistory
        // The record's own id is passed so the record being moved is neither deactivated nor
        // shifted with the covered ones. Non-duty types and empty ranges skip this step.
        if (eventType.isDutyStatusType && endTs > startTs) {
            updateCoveredDriverHistories(editReason, date, endTs, existing.id, userSession.rHosAlg, modifiedAt as KotlinxDateTime, editNote, newEditNotes, eventType, startTs)
        }
        // The record is moved to the left handle after the covered records are handled, and it
        // keeps its recorded origin.
        modifyExistingEvent(
            date, editLatitude, editLongitude, editReason, startTs, eventType, existing, editLocation,
            modifiedAt as KotlinxDateTime, editNote, newEditNotes, editOdometerKm, editOdometerSource, existing.recordOrigin, userSession
        )
    }

    /**
     * Creates a single event at editTimestamp without touching other records; saveBtnCreateEvent
     * falls back to it.
     */
    fun createNewEvent(
        editReason: String?,
        editTimestamp: RDateTime,
        editEventType: REventType,
        editLocation: String?,
        editNote: String?,
        newEditNotes: List<String>,
        editOdometerKm: Double,
        editOdometerSource: OdometerSource,
        userSession: UserSession,
        vbusData: VbusData
    ) {
        // Exclude-drive-time events go through their own factory call, which takes only note, time
        // and reason. Location, note list and odometer are dropped for them.
        if (editEventType != ExcludeDriveTime) {
            applicationScope.launch {
                // Out-of-range latitude and longitude
                eventFactory.createDriverManualEvent(
                    userSession, vbusData, true, editEventType, editReason.orEmpty(),
                    HosGlobals.POSITION_COMPLIANCE_M_MANUAL_ENTRY, HosGlobals.POSITION_COMPLIANCE_M_MANUAL_ENTRY, editLocation.orEmpty(), editNote.orEmpty(),
                    newEditNotes, editOdometerSource, editTimestamp, editOdometerKm,
                )
            }
        } else {
            excludeDriveTimeEventAction(
                editNote,
                editTimestamp,
                editReason,
                userSession,
                applicationScope,
                vbusData
            )
        }
    }

    /**
     * The event is launched on the scope passed in, which callers here set to applicationScope.
     */
    private fun excludeDriveTimeEventAction(
        editNote: String?,
        editTimestamp: RDateTime,
        editReason: String?,
        userSession: UserSession,
        applicationScope: CoroutineScope,
        vbusData: VbusData

    ) {
        applicationScope.launch {
            eventFactory.createDriverExcludeDriveTimeEvent(
                userSession,
                vbusData,
                editTimestamp,
                editReason.orEmpty(),
                editNote.orEmpty()
            )
        }
    }

    /**
     * Returns true if the timestamp range overlaps with an Auto-Driving event.
     */
    fun isBetweenAutoDriving(
        startTs: RDateTime,
        endTs: RDateTime,
        onGridEditingTimestamp: KotlinxDateTime,
        clampMaxToEndTs: Boolean
    ): Boolean {
        // The session is read once so both list reads come from the same session.
        val currentUserSession = userSession
        // Starts from the status in force at startTs. A result below zero, when nothing precedes
        // startTs, is raised to 0, so the scan starts at the first record.
        val historyStartIdx = currentUserSession.rHosAlg.driverHistoryList.filterIsInstance<DriverHistory>().getPrevStatus(startTs)
        val startIdx = max(historyStartIdx, 0)

        // takeWhile relies on the list being ordered by event time: the first auto-driving record
        // starting at or after endTs ends the scan.
        currentUserSession.rHosAlg.driverHistoryList.filterIsInstance<DriverHistory>().let { it.slice(startIdx until it.size) }
            .asSequence()
            .filter { it.isAutoDrivingEvent }
            .takeWhile { it.eventTime < endTs }
            .forEach { autoDrivingEvent: DriverHistory ->
                val autoDrivingEndTimestamp = autoDrivingEvent.autoEventEndTimestamp?.let{
                    // With clampMaxToEndTs, an auto end earlier than the record's end is replaced
                    // by the record's end, so the later of the two is used. A null auto end means
                    // the drive is still open, and onGridEditingTimestamp is used instead.
                    if (clampMaxToEndTs && it < autoDrivingEvent.endTimestamp) autoDrivingEvent.endTimestamp
                    else it
                }?: onGridEditingTimestamp

                // Example: auto drive at 10:00, auto end 10:30, record end 11:00. With the flag
                // the interval is 10:00 to 11:00 and an edit from 10:45 to 11:15 overlaps it;
                // without the flag the interval is 10:00 to 10:30.
                val autoDrivingInterval = KotlinxInterval(autoDrivingEvent.eventTime, autoDrivingEndTimestamp)
                val eventInterval = KotlinxInterval(startTs, endTs)
                if (eventInterval.overlaps(autoDrivingInterval)) {
                    // Returns from isBetweenAutoDriving itself, because forEach is inline, so
                    // scanning stops at the first overlap.
                    return true
                }
            }

        return false
    }

    /**
     * Updates existing driver history entries.
     */
    fun updateCoveredDriverHistories(
        editReason: String?,
        date: RLocalDate,
        editTimestamp: RDateTime,
        editHistoryId: Long,
        userAlg: RHosAlg,
        modifiedAt: KotlinxDateTime,
        editNote: String?,
        newEditNotes: List<String>,
        editEventType: REventType,
        startTs: RDateTime
    ) {
        // Both callers pass the right handle as editTimestamp, so the list covers the range from
        // startTs to the right handle.
        val historyList = userAlg.driverHistoryList.filterIsInstance<DriverHistory>().getFilteredHistoryForDriver(startTs,
            editTimestamp,
            false,
            false,
            false,
            true)

        for (history in historyList) {
            val eventStart = history.eventTime
            val eventEnd = history.endTimestamp

            // Only calculation-type records, personal conveyance, yard moves and their clear
            // events are touched, and never the record named by editHistoryId.
            if (history.id != editHistoryId && (history.isCalculationType ||
                        history.eventType == PersonalConveyance ||
                        history.eventType == ClearPC ||
                        history.eventType == YardMoves ||
                        history.eventType == ClearYM)
            ) {

                // Check if event lies within the edited range
                if ((startTs <= eventStart && eventStart < editTimestamp) &&
                    (eventEnd <= editTimestamp && eventEnd >= startTs) ||
                    (history.eventTime == editTimestamp && history.eventType == editEventType)
                ) {
                    // Deactivate conflicting history
                    deActivateHistory(editReason, history, editNote, newEditNotes)
                } else if (eventStart >= startTs &&
                    eventStart <= editTimestamp &&
                    history.endTimestamp > editTimestamp && !history.isAutoDrivingEvent
                ) {
                    // Move the start of the history to the edit timestamp
                    modifyExistingEvent(
                        date,
                        history.latitude,
                        history.longitude,
                        editReason,
                        editTimestamp,
                        history.eventType,
                        history,
                        history.location,
                        modifiedAt,
                        editNote,
                        newEditNotes,
                        history.odometerKm,
                        history.odometerSource,
                        history.recordOrigin,
                        userSession
                    )
                    // After the first record is shifted the loop stops, so later records in the
                    // list are left as they are.
                    return
                }
            }
        }
    }

    /**
     * Creates a clear personal conveyance or clear yard moves event one millisecond before [startTs].
     */
    suspend fun processCreateNewEventBlock(
        clearPersonalConveyance: Boolean,
        vbusData: VbusData,
        startTs: RDateTime,
        editNote: String?,
        editOdometerKm: Double,
        editOdometerSource: OdometerSource
    ) {
        // The cast throws if startTs is not a KotlinxDateTime. Going back one millisecond puts the
        // clear event just before the new status at startTs.
        val clearColumnTs = (startTs as KotlinxDateTime).minusMillis(1)

        // True creates a clear personal conveyance event and false a clear yard moves event. Both
        // get the new event's note and odometer.
        if (clearPersonalConveyance) {
            eventFactory.createDriverClearPersonalConveyanceEvent(
                userSession, vbusData,
                clearColumnTs, editNote.orEmpty(), editOdometerKm, editOdometerSource, false
            )
        } else {
            eventFactory.createDriverClearYardMovesEvent(
                userSession, vbusData,
                clearColumnTs, editNote.orEmpty(), editOdometerKm, editOdometerSource, false
            )
        }
    }
}
