/*
 * Applies a driver's changes to stored driver history records: accepting or rejecting change
 * requests, editing, deactivating, reactivating and soft-deleting records, and setting or clearing
 * the end time of automatic driving. Most paths change a DriverHistory, write it through
 * driverHistoryDao, and collect the written rows into a ModelChanges.
 * updateHistoryCacheAndRequestSync then recalculates the session's hours-of-service state and
 * requests an incremental sync, for the unidentified-driver session too where one exists. Most
 * paths then run validateRecertifyDailyLog, which may open a certification dialog for Canadian ELD
 * logs. Follow-on events such as PC/YM clears, vbus events, cycle changes and malfunction clears
 * are launched on applicationScope, so they run after the calling method has returned.
 */
package com.solnonia.vtlib.events

import android.content.Context
import android.content.OperationApplicationException
import android.os.RemoteException

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.solnonia.hos.model.impl.ModelChanges
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hos.model.impl.isAuto
import com.solnonia.hos.model.impl.isAOBRD
import com.solnonia.hos.model.impl.isLOGBOOK
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.AddedException
import com.solnonia.hosrules.model.AgriculturalOperations
import com.solnonia.hosrules.model.CanAdlHours
import com.solnonia.hosrules.model.CanCycle
import com.solnonia.hosrules.model.CanCycle1
import com.solnonia.hosrules.model.CanCycle2
import com.solnonia.hosrules.model.CanNorthZone
import com.solnonia.hosrules.model.CanSouthZone
import com.solnonia.hosrules.model.Certify
import com.solnonia.hosrules.model.ClearPC
import com.solnonia.hosrules.model.ClearYM
import com.solnonia.hosrules.model.Deferral
import com.solnonia.hosrules.model.DiagMissing
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.DutyStatus
import com.solnonia.hosrules.model.EldLoginLogout
import com.solnonia.hosrules.model.Intermediate
import com.solnonia.hosrules.model.MalDiag
import com.solnonia.hosrules.model.MexZone
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.PC
import com.solnonia.hosrules.model.PersonalConveyance
import com.solnonia.hosrules.model.Power
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.ROperatingZone
import com.solnonia.hosrules.model.RecordStatus
import com.solnonia.hosrules.model.RemovedException
import com.solnonia.hosrules.model.StartTimeOfDay
import com.solnonia.hosrules.model.StateOfEmergency
import com.solnonia.hosrules.model.USAZone
import com.solnonia.hosrules.model.YM
import com.solnonia.hosrules.model.YardMoves
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.hosrules.time.KotlinxLocalDate
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.hosrules.time.RLocalTime
import com.solnonia.hosrules.time.RTimeZone
import com.solnonia.datatransfer.output.DataCheck
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.events.remark.StartTimeOfDayRemarkEvent
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.exceptions.ObjectNotFoundException
import com.solnonia.vtlib.exceptions.VtReportErrorException
import com.solnonia.vtlib.gson.serializer.RLocalTimeSerializer
import com.solnonia.vtlib.model.impl.DriverDaily
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.EldMalfunction
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.model.impl.getNumCertifiedEvent
import com.solnonia.vtlib.model.impl.getPrevPowerOnEventByRDateTime
import com.solnonia.vtlib.model.impl.isCurrentDay
import com.solnonia.vtlib.model.impl.requiresLocations
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.room.dao.DriverHistoryDao
import com.solnonia.vtlib.room.dao.EldMalfunctionDao
import com.solnonia.vtlib.services.service_driver_status.DriverStatusSender
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.DateParser
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.UserUtils
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.util.extensions.retainPrefix

import java.util.UUID

import com.solnonia.hosrules.model.RHosException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.datetime.Clock
import kotlinx.datetime.toLocalDateTime

import timber.log.Timber
import com.solnonia.hos.util.getActiveParentHistory
import com.solnonia.hos.util.getHistoryById
import com.solnonia.hos.util.getHistoryByUuid
import com.solnonia.hosrules.extensions.isCanCycleType
import com.solnonia.hosrules.extensions.isDutyStatusType
import com.solnonia.hosrules.extensions.isOperatingZoneType
import com.solnonia.hosrules.extensions.isPcOrYmType
import com.solnonia.hosrules.extensions.isRemark
import com.solnonia.hosrules.model.isCanNorth
import com.solnonia.hosrules.model.isCanSouth
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.model.isCycle1
import com.solnonia.hosrules.model.isCycle2
import com.solnonia.hosrules.model.isNotActive
import com.solnonia.hosrules.model.toRCountry

/**
 * All collaborators come in through the constructor. vbusEvents is not kept as a field: only its
 * two event holders are read into the fields below.
 */
class EldEventActions(
    internal val appContext: Context,
    private val applicationScope: CoroutineScope,
    private val appState: ApplicationState,
    private val crashlytics: FirebaseCrashlytics,
    private val devicePrefs: VtDevicePreferences,
    internal val driverDailyUtil: DriverDailyUtil,
    internal val driverHistoryDao: DriverHistoryDao,
    private val driverStatusSender: DriverStatusSender,
    private val eldMalfunctionDao: EldMalfunctionDao,
    internal val equipmentUtil: EquipmentUtil,
    private val eventFactory: EventFactory,
    internal val syncHelper: SyncHelper,
    vbusEvents: VbusEvents,
    internal val userUtils: UserUtils
) {

    companion object {
        /**
         * Returns true only when the daily is not certified and more than one certification event
         * exists for its log date. Even then it returns false for today's log if the account turns
         * off current-log re-certify reminders. Example: an uncertified yesterday with 2 certify
         * events gives true. The same state for today, with reminders off, gives false. Any daily
         * with 0 or 1 certify event gives false.
         */
        fun canReCertDaily(daily: DriverDaily, session: UserSession): Boolean {
            // Only DriverHistory entries of the session's list are counted; other entry types are
            // dropped by filterIsInstance.
            val numCertEvents = session.rHosAlg.hosList.filterIsInstance<DriverHistory>().getNumCertifiedEvent(daily.logDate)
            if (!daily.certified && numCertEvents > 1) {
                if (!VtApplication.instance.appComponent
                        .accountPropertyUtil.enableCurrentLogReCertifyReminders && daily.isCurrentDay()
                ) {
                    return false
                }

                return true
            }

            return false
        }
    }

    /**
     * Payload shape that the accept and reject paths read from eventTypeSpecificData with a plain
     * Gson. transactionUuid marks the record that leads a group of reassigned records, and
     * transactionGroupUuids holds the transaction uuids of every member. completelyCoveredEvent
     * makes an accepted record inactive and deleted at once.
     */
    internal data class DrivingReassignmentJsonSpecificData(
        val transactionUuid: UUID? = null,
        val reassignmentOriginId: Long,
        val transactionGroupUuids: MutableSet<UUID>,
        val completelyCoveredEvent: Boolean = false,
        val reassignmentToDriverId: Long? = null,
        val reassignmentToDriverName: String? = null
    )

    private val vbusConnectionChangedEvents = vbusEvents.vbusConnectionChangedEvents
    private val vbusChangedEvents = vbusEvents.vbusChangedEvents
    /**
     * Guards the read, assign and increment of the device-wide sequence counter in
     * setEventSequenceIdentifier. Without it, two threads of this instance could read the same
     * value and hand out a duplicate id.
     */
    private val eventSequenceIdentiferLock = Any()

    /**
     * Marks the record InactiveChanged with validEndTime set to now, and stores the edit reason,
     * notes and driver-edit flag on it. The row is kept in the database.
     */
    fun deActivateHistory(
        userSession: UserSession,
        historyToEdit: DriverHistory,
        editReason: String,
        note: String,
        note2: List<String>
    ) {
        with(historyToEdit) {
            this.editReason = editReason
            isDriverEdit = true
            this.note = note
            this.note2 = note2
            validEndTime = RDateTime.now()
            recordStatus = RecordStatus.InactiveChanged
            restState = RestState.DIRTY
        }

        // update returns the count of rows written. Zero means no matching row, so the recertify
        // check, cache recalculation and sync are all skipped.
        if (driverHistoryDao.update(historyToEdit) == 0) return

        validateRecertifyDailyLog(historyToEdit, userSession, false)

        // A change set holding just this one update, which the session's HOS recalculation
        // consumes.
        val changes = ModelChanges(ModelChanges.Builder<DriverHistory>().apply {
            update(historyToEdit)
        })

        updateHistoryCacheAndRequestSync(userSession, changes)
    }

    /**
     * Main accept path for a requested record. In order it: clears active PC/YM when needed;
     * applies zone, cycle and start-time-of-day settings carried by the event; takes over the
     * record or accepts the request; pushes a status update; and checks whether logs need
     * re-certification.
     */
    fun acceptHistory(requestedHistory: DriverHistory, userSession: UserSession) {

        // True when the record belongs to the unidentified driver's user. With no unidentified
        // session the left side is null, so this then compares null with the record's
        // userServerId.
        val isUnidentifiedUserSession =
            appState.unidentifiedDriverSession?.userPrefs?.userServerId == requestedHistory.userServerId

        // The cast throws if the current duty status event is null or is not a DriverHistory.
        val latestStatusEvent = userSession.rHosAlg.currentDutyStatusEvent as DriverHistory
        val currentStatus = latestStatusEvent.eventType

        // For the session's own requests, any current PC or YM status goes to addClearPcYmEvent.
        // For an unidentified driver's record this happens only when the requested event is not
        // OnDuty. Example: current status YM with an unidentified OnDuty record adds no clear.
        // addClearPcYmEvent still decides on its own whether a clear is created.
        if (currentStatus is PersonalConveyance && !isUnidentifiedUserSession) {
            addClearPcYmEvent(userSession, requestedHistory, PersonalConveyance)
        } else if (currentStatus is PersonalConveyance && isUnidentifiedUserSession && requestedHistory.eventType !is OnDuty) {
            addClearPcYmEvent(userSession, requestedHistory, PersonalConveyance)
        } else {
            if (currentStatus is YardMoves && !isUnidentifiedUserSession)
                addClearPcYmEvent(userSession, requestedHistory, YardMoves)
            else if (currentStatus is YardMoves && isUnidentifiedUserSession && requestedHistory.eventType !is OnDuty)
                addClearPcYmEvent(userSession, requestedHistory, YardMoves)
        }
        // Captured before any zone change so that the comparison further down can spot a cycle
        // switch caused by this event.
        val existingCycle = userSession.userPrefs.cycle
        // A zone event sets the device country and the operating zone. A Canadian cycle is then
        // moved to the matching region. Example: cycle 1 with CanSouthZone becomes
        // Can70hr7daysSouth, and cycle 2 with CanNorthZone becomes Can120hr14daysNorth. A
        // non-Canadian zone leaves the cycle as it is.
        if (requestedHistory.eventType.isOperatingZoneType) {
            with(userSession.userPrefs) {
                val selectedZone = when (requestedHistory.eventType) {
                    is CanNorthZone -> CanNorthZone
                    is CanSouthZone -> CanSouthZone
                    is USAZone -> USAZone
                    is MexZone -> MexZone
                    else -> operatingZone
                }
                devicePrefs.currentCountry = selectedZone.toRCountry()
                operatingZone = selectedZone
                cycle = when {
                    cycle.isCycle1 && selectedZone.isCanNorth -> RCycle.Can80hr7daysNorth
                    cycle.isCycle1 && selectedZone.isCanSouth -> RCycle.Can70hr7daysSouth
                    cycle.isCycle2 && selectedZone.isCanNorth -> RCycle.Can120hr14daysNorth
                    cycle.isCycle2 && selectedZone.isCanSouth -> RCycle.Can120hr14daysSouth
                    else -> cycle
                }
            }
            // Today's daily is rebuilt from the new settings before the preferences are synced.
            driverDailyUtil.updateDailyForTodayWithNewSettings(userSession)
            syncHelper.syncUserPreference(SyncRequestType.INCREMENTAL_SYNC, userSession)
        }

        // Switches cycleCan between the 7-day and 14-day cycle of the same region. Example:
        // Can70hr7daysSouth with a CanCycle2 event becomes Can120hr14daysSouth. A CanCycle1 event
        // while already on a 7-day cycle changes nothing.
        if (requestedHistory.eventType.isCanCycleType) {
            with(userSession.userPrefs) {
                cycleCan = when {
                    cycleCan == RCycle.Can80hr7daysNorth && requestedHistory.eventType is CanCycle2 -> RCycle.Can120hr14daysNorth
                    cycleCan == RCycle.Can70hr7daysSouth && requestedHistory.eventType is CanCycle2 -> RCycle.Can120hr14daysSouth
                    cycleCan == RCycle.Can120hr14daysNorth && requestedHistory.eventType is CanCycle1 -> RCycle.Can80hr7daysNorth
                    cycleCan == RCycle.Can120hr14daysSouth && requestedHistory.eventType is CanCycle1 -> RCycle.Can70hr7daysSouth
                    else -> cycleCan
                }
            }
            driverDailyUtil.updateDailyForTodayWithNewSettings(userSession)
            syncHelper.syncUserPreference(SyncRequestType.INCREMENTAL_SYNC, userSession)
        }

        val newCycle = userSession.userPrefs.cycle

        // The vbus data is read before launch, so handleCycleChange gets the values current at
        // accept time and runs after this method returns.
        if (existingCycle != newCycle) {
            val vbusData = vbusChangedEvents.value.vbusData
            applicationScope.launch {
                eventFactory.handleCycleChange(userSession, vbusData, existingCycle, newCycle)
            }
        }
        // Start-time-of-day events need a daily for the event time, or the !! throws. The payload
        // is parsed with the RLocalTime adapter. A malformed payload throws JsonSyntaxException
        // out of this method, because nothing here catches it.
        if (requestedHistory.eventType is StartTimeOfDay) {
            with(userSession.userPrefs) {
                val daily: DriverDaily =
                    userSession.driverDailyCache.getDaily(requestedHistory.eventTime)!!

                if (!requestedHistory.eventTypeSpecificData.isNullOrBlank()) {
                    val gson: Gson =
                        GsonBuilder()
                            .registerTypeAdapter(
                                RLocalTime::class.java,
                                RLocalTimeSerializer()
                            ).create()

                    val eventSpecificData =
                        gson.fromJson(
                            requestedHistory.eventTypeSpecificData,
                            StartTimeOfDayRemarkEvent.StartTimeOfDayEventTypeSpecificData::class.java
                        )

                    // A payload without a start time leaves the daily and the preferences
                    // unchanged.
                    eventSpecificData.startTimeOfDay?.let {
                        // The daily is stored first, then the preference is set and synced.
                        daily.startTimeOfDay = it
                        driverDailyUtil.updateDaily(daily, userSession)
                        startTimeOfDay = it

                        syncHelper.syncUserPreference(SyncRequestType.INCREMENTAL_SYNC, userSession)
                    }
                }
            }
        }

        // An unidentified driver's record is taken over by this session's user. Its origin is set
        // to FromUnidentifiedDriver, and updateHistory turns the stored row inactive and inserts
        // this object as a new row. The unidentified session is then synced as well.
        if (isUnidentifiedUserSession) {
            requestedHistory.apply {
                recordOrigin = RecordOrigin.FromUnidentifiedDriver
                userServerId = userSession.userPrefs.userServerId
                username = userSession.username
                updateHistory(this, userSession)
            }
            appState.unidentifiedDriverSession?.let {
                syncHelper.syncDriverHistory(SyncRequestType.INCREMENTAL_SYNC, it)
            }
        } else {
            acceptHistoryFromRequest(requestedHistory, userSession)
        }

        // Only duty status events trigger a status push, and only for this session.
        if (requestedHistory.eventType.isDutyStatusType) {
            driverStatusSender.processDriverStatusUpdates(setOf(userSession), true, true)
        }

        // Runs after the record is accepted or taken over, with fromInboxRequest true, so the
        // dialog knows it came from a request.
        validateRecertifyDailyLog(requestedHistory, userSession, true)
    }

    /**
     * Accepts a change request. The active record it replaces, if any, becomes InactiveChanged.
     * The requested record becomes Active, linked reassignment records are accepted with it, and a
     * sequence id is given when missing. The resulting changes reach both the foreground session
     * and the unidentified session.
     */
    private fun acceptHistoryFromRequest(
        requestedHistory: DriverHistory,
        userSession: UserSession
    ) {
        val changes = ModelChanges.Builder<DriverHistory>()

        (userSession.rHosAlg.getActiveParentHistory(requestedHistory) as DriverHistory?)?.apply {
            recordStatus = RecordStatus.InactiveChanged
            validEndTime = RDateTime.now()
            restState = RestState.DIRTY
            // Only rows actually written join the change set, so the recalculation never sees a
            // change the database did not take.
            if (driverHistoryDao.update(this) > 0) {
                changes.update(this)
            }
        }

        requestedHistory.apply {
            recordStatus = RecordStatus.Active
            validBeginTime = RDateTime.now()
            modifiedAt = RDateTime.now()
            restState = RestState.DIRTY

            // The payload is parsed only when present. A blank payload skips the group, vbus and
            // covered-event handling.
            if (!requestedHistory.eventTypeSpecificData.isNullOrBlank()) {
                try {
                    val gson: Gson =
                        GsonBuilder().create()

                    val eventTypeSpecificData =
                        gson.fromJson(
                            requestedHistory.eventTypeSpecificData,
                            DrivingReassignmentJsonSpecificData::class.java
                        )

                    // When an automatic Driving record leads its transaction group (its uuid
                    // equals transactionUuid), each other member still in InactiveChangeRequested
                    // is accepted by a recursive call. Members are saved before the leader itself
                    // is written below. A null transactionUuid never equals the uuid, so no group
                    // handling happens then.
                    if (eventType is Driving) {
                        if (recordOrigin?.isAuto == true) {
                            if (uuid == eventTypeSpecificData.transactionUuid) {
                                eventTypeSpecificData.transactionGroupUuids.filterNot { it == eventTypeSpecificData.transactionUuid }
                                    .forEach { transactionUuid ->
                                        driverHistoryDao.getByTransactionUuid(
                                            userSession.getUserServerId(),
                                            transactionUuid
                                        ).filter { it.recordStatus == RecordStatus.InactiveChangeRequested }
                                            .forEach {
                                                acceptHistoryFromRequest(it, userSession)
                                            }
                                    }
                            }
                        }
                    }

                    // Every Driving record with a parseable payload launches a vbus event at the
                    // request's event time with INITAL_VBUS_DATA. Driving records with a blank
                    // payload get none.
                    if (eventType is Driving) {
                        applicationScope.launch {
                            eventFactory.createVbusEvent(
                                vbusData = VbusData.INITAL_VBUS_DATA,
                                eventTime = requestedHistory.eventTime,
                                userSession = userSession
                            )
                        }
                    }

                    // A completely covered event is accepted but stored inactive and deleted, with
                    // its end and delete times both set to now.
                    if (eventTypeSpecificData.completelyCoveredEvent) {
                        recordStatus = RecordStatus.InactiveChanged
                        validEndTime = RDateTime.now()
                        deletedAt = RDateTime.now()
                    }
                } catch (e: JsonSyntaxException) {
                    Timber.tag(TAG).e(e, "Unknown error has occurred accepting request with eventTypeSpecificData")
                    FirebaseCrashlytics.getInstance().recordException(VtReportErrorException("$TAG: Unknown error has occurred accepting request with eventTypeSpecificData", e))
                }
            }

            // An id is assigned only when missing or below 1, so an existing positive id is kept.
            // setEventSequenceIdentifier itself skips event types that do not qualify.
            if (this.eventSequenceIdentifier == null || this.eventSequenceIdentifier!! < 1)
                setEventSequenceIdentifier(this)

            if (driverHistoryDao.update(this) > 0)
                changes.update(this)
        }

        // A single change set is applied to both sessions. Each one recalculates and requests its
        // own sync.
        val driverUpdateChanges = ModelChanges(changes)

        updateHistoryCacheAndRequestSync(userSession, driverUpdateChanges)

        appState.unidentifiedDriverSession?.let { unidentifiedUserSession ->
            updateHistoryCacheAndRequestSync(unidentifiedUserSession, driverUpdateChanges)
        }
    }

    /**
     * Adds a ClearPC or ClearYM event when the newest uncleared statusType event is before the
     * given event and the given event is of another type. It returns early for Canada in ELD mode
     * while the vbus is disconnected. With no selected vehicle the regulation mode is null, so
     * that check does not stop it.
     */
    fun addClearPcYmEvent(
        userSession: UserSession,
        event: DriverHistory,
        statusType: REventType
    ) {
        val appComponent = VtApplication.instance.appComponent
        val vbusConnectionChangedEvent = vbusConnectionChangedEvents.value
        val connectionStatus = vbusConnectionChangedEvent.connectionStatus

        if (userSession.userPrefs.country.isCanada()) {
            val regulationMode = appState.selectedVehicle?.getRegulationMode(appComponent.accountPropertyUtil)
            if (regulationMode == RegulationMode.ELD && !connectionStatus.isConnected) return
        }

        val eventType = event.eventType
        // Any status type other than PersonalConveyance maps to ClearYM.
        val clearType = if (statusType is PersonalConveyance) ClearPC else ClearYM

        // Last pc/ym event of this type that has not been cleared since
        val pcYmEvents = userSession.rHosAlg.hosList.filter { (it as DriverHistory).eventType.isPcOrYmType }
        var lastStatusEvent: DriverHistory? = null
        // Walks PC/YM entries from newest to oldest. It stops at the first statusType entry
        // (found) or the first matching clear (already cleared). Example: with statusType PC, the
        // entries [PC 08:00, ClearPC 09:00] end at ClearPC, so nothing is found. [PC 08:00] alone
        // finds the 08:00 entry.
        for (item in pcYmEvents.asReversed()) {
            val history = item as DriverHistory
            if (history.eventType == statusType) {
                lastStatusEvent = history
                break
            }
            if (history.eventType == clearType) break
        }

        // Example: PC at 10:00:00.000 and an OnDuty event at 11:00:00.000 give a clear at
        // 10:59:59.999. An event of the same type, or one not later than the PC, adds nothing.
        if (lastStatusEvent != null && eventType != statusType && event.eventTime > lastStatusEvent.eventTime) {
            val adjustedClearEventTime =
                event.eventTime.minusMillis(1)

            // Read before launch, so the coroutine uses the vbus values current at call time.
            val vbusData = vbusChangedEvents.value.vbusData
            if (statusType == PersonalConveyance) {
                applicationScope.launch {
                    eventFactory.createDriverClearPersonalConveyanceEvent(
                        userSession = userSession,
                        vbusData = vbusData,
                        eventTime = adjustedClearEventTime,
                        note = event.note
                    )
                }
            } else if (statusType == YardMoves) {
                applicationScope.launch {
                    eventFactory.createDriverClearYardMovesEvent(
                        userSession = userSession,
                        vbusData = vbusData,
                        eventTime = adjustedClearEventTime,
                        note = event.note
                    )
                }
            }
        }
    }

    /**
     * Soft-deletes a record by id. deletedAt and validEndTime share one timestamp, and the row
     * stays in the database. An unknown id does nothing. Any exception, including a null rHosAlg,
     * is only logged: there is no crash report and no rethrow.
     */
    fun deleteHistory(
        interstitialEventId: Long,
        userSession: UserSession
    ) {
        try {
            val hosAlgUpdateManager =
                userSession.hosAlgUpdateManager

            val rHosAlg = hosAlgUpdateManager.rHosAlg!!

            val history =
                rHosAlg.getHistoryById(interstitialEventId) as DriverHistory?

            if (history != null) {
                val now = RDateTime.now()

                history.deletedAt = now
                history.isDriverEdit = true
                history.validEndTime = now
                history.restState = RestState.DIRTY

                if (driverHistoryDao.update(history) > 0) {
                    validateRecertifyDailyLog(history, userSession, false)

                    val changes = ModelChanges(ModelChanges.Builder<DriverHistory>().apply {
                        update(history)
                    })

                    updateHistoryCacheAndRequestSync(userSession, changes)

                    // The record's uuid and vehicle go to the malfunction DAO, which marks
                    // matching malfunction rows cleared or superseded. Nothing happens when either
                    // value is null.
                    resetEldMalfunctionIfNecessary(history.uuid, history.vehicleAssetId)
                }
            }
        } catch (e: Exception) {
            Timber.tag("EldEventAction").e(e, "Error deleting history.")
        }
    }

    // Missing location diagnostics are cleared regardless of the record origin
    /**
     * Records a change of the foreground driver's exceptions. Removed exceptions get one removed
     * remark. Agricultural and state of emergency get their own remark, preceded by an off-duty
     * status when the driver was not off duty; other added exceptions get one added remark.
     */
    suspend fun editExceptionEvents(extras: EventActionExtras) {
        // Always acts on the foreground session, whichever session the extras came from.
        val userSession = appState.foregroundSession
        val exceptions = extras.exceptions
        // Branches are tried in order, so an inactive change always gives a removed remark.
        // Agricultural is checked before StateOfEmergency, so a set holding both gets only the
        // agricultural remark.
        when {
            !extras.active ->
                eventFactory.createRemovedExceptionRemarkEvent(userSession, extras.vbusData, extras.logDate, exceptions)

            exceptions.contains(RHosException.Agricultural) ->
                eventFactory.addAgriculturalRemark(userSession, extras.remarks, extras.vbusData, extras.logDate, extras.startDriver)

            exceptions.contains(RHosException.StateOfEmergency) ->
                eventFactory.addStateOfEmergencyRemark(userSession, extras.remarks, extras.vbusData, extras.logDate, extras.startDriver)

            else ->
                eventFactory.createAddedExceptionRemarkEvent(extras.remarks, exceptions, extras.logDate, userSession, extras.vbusData)
        }
    }

    /**
     * Runs only once the edited record has a location. The time window runs from the last earlier
     * located record that requires locations, or is a remark, up to the edited record's time. Each
     * active DiagMissing malfunction of the vehicle that begins inside this window and reads
     * "Missing: Location" gets a clear launched.
     */
    fun handleClearMissingLocDiagnostic(historyToEdit: DriverHistory, userSession: UserSession) {
        if (historyToEdit.location.isNotBlank()) {
            val history = userSession.hosAlgUpdateManager.rHosAlg!!.hosList.filterIsInstance<DriverHistory>().findLast { history ->
                history.location.isNotBlank() && history.eventTime < historyToEdit.eventTime && (history.requiresLocations || history.eventType.isRemark)
            }

            val eventTimeBefore =
                history?.eventTime ?: RDateTime.EPOCH
            // The earlier record is strictly before the edit, so the window ends at the edit time.
            // With no earlier record it starts at EPOCH. Example: a located record at 08:00 and an
            // edit at 09:30 clear malfunctions beginning from 08:00 to 09:30, both ends included.
            val eventTimeAfter =
                maxOf(eventTimeBefore, historyToEdit.eventTime)

            // The times must be KotlinxDateTime or the cast throws. A missing inner instant falls
            // back to the current clock.
            val instant =
                (eventTimeBefore as KotlinxDateTime).innerInstant ?: Clock.System.now()
            val otherInstant =
                (eventTimeAfter as KotlinxDateTime).innerInstant ?: Clock.System.now()
            // The zone is used only for the log output below.
            val timeZone =
                eventTimeBefore.innerTimezone

            val missingDiagEvents: List<EldMalfunction> =
                eldMalfunctionDao.getActiveMalfunctions(
                    historyToEdit.vehicleAssetId,
                    DiagMissing
                ).filter { malfunction ->
                    (malfunction.beginTimestamp as KotlinxDateTime).innerInstant!!.let {
                        it >= instant && it <= otherInstant
                    }
                }.filter { missingDiagEvent -> missingDiagEvent.description.equals("Missing: Location", ignoreCase = true) }.toMutableList()

            Timber.tag(TAG).d("missingDiagEventsToClear.size: %s", missingDiagEvents.size)

            Timber.tag(TAG).d(
                "targetInterval: %s - %s",
                DateParser.iso8601F.print(KotlinxDateTime(instant, timeZone)),
                DateParser.iso8601F.print(KotlinxDateTime(otherInstant, timeZone))
            )

            if (missingDiagEvents.isNotEmpty()) {
                missingDiagEvents.forEach { event ->
                    Timber.tag(TAG)
                        .d(
                            "Add ClearMalfunctionEvent for MissingDiagEvent at ${
                                DateParser.iso8601F.print(
                                    event.beginTimestamp
                                )
                            }"
                        )
                    // Read once per malfunction, before each launch.
                    val vbusData = vbusChangedEvents.value.vbusData
                    applicationScope.launch {
                        eventFactory.clearMalfunctionEvent(
                            userSession = userSession,
                            vbusData = vbusData,
                            malfunctionToClear = event
                        )
                    }
                }
            }
        }
    }

    /**
     * Reverses a deactivation: the record becomes Active and its validEndTime is cleared. The edit
     * reason and notes stay as they are.
     */
    fun reActivateHistory(
        history: DriverHistory,
        userSession: UserSession
    ) {
        with(history) {
            isDriverEdit = true
            validEndTime = null
            recordStatus = RecordStatus.Active
            restState = RestState.DIRTY
        }

        // Zero written rows means no matching row, so the remaining steps are skipped.
        if (driverHistoryDao.update(history) == 0) return

        validateRecertifyDailyLog(history, userSession, false)

        val changes = ModelChanges(ModelChanges.Builder<DriverHistory>()
            .apply {
                update(history)
            })

        updateHistoryCacheAndRequestSync(userSession, changes)
    }

    /**
     * Rejects a requested record. If it is not in the unidentified driver's history (or there is
     * no such session), the normal request rejection runs. Otherwise a requested change is turned
     * back into an active record for the unidentified driver, and any other record is marked as
     * rejected by this user.
     */
    fun rejectHistory(requestedHistory: DriverHistory, userSession: UserSession) {
        val unidentifiedUserSession = appState.unidentifiedDriverSession
        val unidentifiedUserSessionHistory =
            unidentifiedUserSession?.rHosAlg?.getHistoryByUuid(requestedHistory.uuid)

        // getHistoryByUuid returns a collection. Null or empty both mean the record is not the
        // unidentified driver's.
        if (unidentifiedUserSessionHistory.isNullOrEmpty()) { // Not in the unidentified driver's history
            rejectHistoryFromRequest(requestedHistory, userSession)
        } else {
            val modelChanges = ModelChanges.Builder<DriverHistory>()
            val now = RDateTime.now()

            try {
                if (requestedHistory.recordStatus == RecordStatus.InactiveChangeRequested) {
                    // Reject the existing record and reinsert the requested one as active
                    val existingActiveHistory =
                        driverHistoryDao.get(requestedHistory.id)
                            ?: throw ObjectNotFoundException("EldEventActions")
                    existingActiveHistory.apply {
                        modifiedAt = now
                        note = requestedHistory.note
                        recordStatus = RecordStatus.InactiveChangeRejected
                        restState = RestState.DIRTY
                        validEndTime = now
                    }

                    driverHistoryDao.update(existingActiveHistory)
                    // The rejected row is entered into the change set by its local id rather than
                    // as an update.
                    modelChanges.deleteByLocalId(existingActiveHistory.id)

                    // Update our copy and reinsert
                    with(requestedHistory) {
                        // Id 0 and a null serverId make insert create a new row, which is sent to
                        // the server as a new record. The requested object is reused for that row.
                        id = 0L
                        lastChangedDate = RDateTime(0L)
                        modifiedAt = now
                        note = ""
                        recordOrigin = RecordOrigin.Auto
                        recordStatus = RecordStatus.Active
                        restState = RestState.DIRTY
                        serverId = null
                        // The !! holds here because this branch runs only when the unidentified
                        // session returned matching history.
                        userServerId = unidentifiedUserSession!!.userPrefs.userServerId
                        username = userSession.username
                        validBeginTime = now
                        validEndTime = null
                    }
                    requestedHistory.id = driverHistoryDao.insert(requestedHistory)
                    modelChanges.create(requestedHistory)

                    val changes = ModelChanges(modelChanges)

                    updateHistoryCacheAndRequestSync(userSession, changes)
                    updateHistoryCacheAndRequestSync(unidentifiedUserSession!!, changes)
                } else {
                    // Record the rejection on the unidentified driver's copy
                    requestedHistory.apply {
                        username = userSession.username
                        modifiedAt = now
                        // Adds this user to the record's rejecting users. The record stays with
                        // the unidentified driver, so only that session is recalculated and
                        // synced.
                        rejectedByUserServerIds.add(userSession.userPrefs.userServerId)
                        restState = RestState.DIRTY

                        if (driverHistoryDao.update(requestedHistory) > 0) {
                            modelChanges.update(requestedHistory)
                            val changes =
                                ModelChanges(modelChanges)
                            updateHistoryCacheAndRequestSync(unidentifiedUserSession!!, changes)
                        }
                    }
                }
            } catch (e: RemoteException) {
                Timber.tag(TAG).e(e, "rejectHistoryFromUnidentified failed")
                crashlytics.recordException(VtReportErrorException("$TAG:  rejectHistoryFromUnidentified failed", e))
            } catch (e: OperationApplicationException) {
                Timber.tag(TAG).e(e, "rejectHistoryFromUnidentified failed")
                crashlytics.recordException(VtReportErrorException("$TAG:  rejectHistoryFromUnidentified failed", e))
            }
        }

        // Runs after every branch, including after a caught exception.
        validateRecertifyDailyLog(requestedHistory, userSession, true)
    }

    /**
     * Rejects a change request. The request note becomes the rejection reason. For a co-driven
     * Driving record, the first co-driver's inactive copy with the same uuid is reactivated
     * through updateHistory. Linked group members are rejected recursively, a sequence id is given
     * when missing, and the result reaches both sessions.
     */
    private fun rejectHistoryFromRequest(
        requestedHistory: DriverHistory,
        userSession: UserSession
    ) {
        val changes = ModelChanges.Builder<DriverHistory>()
        requestedHistory.rejectionReason = requestedHistory.note

        // Only the first co-driver id is looked up.
        if (requestedHistory.eventType is Driving && requestedHistory.coDriverUserIds.isNotEmpty()) {
            // Reactivate the co-driver's original history
            val driver2OrigHistory =
                driverHistoryDao.getByUuid(
                    requestedHistory.coDriverUserIds[0],
                    requestedHistory.uuid
                )
            if (driver2OrigHistory != null && driver2OrigHistory.recordStatus.isNotActive) {
                driver2OrigHistory.recordStatus = RecordStatus.Active
                // updateHistory retires the stored row and inserts this object as a new active
                // row.
                updateHistory(driver2OrigHistory, userSession)
            }
        }

        requestedHistory.apply {
            recordStatus = RecordStatus.InactiveChangeRejected
            validEndTime = RDateTime.now()
            restState = RestState.DIRTY
            modifiedAt = RDateTime.now()

            if (!requestedHistory.eventTypeSpecificData.isNullOrBlank()) {
                try {
                    val gson: Gson =
                        GsonBuilder().create()

                    val eventTypeSpecificData =
                        gson.fromJson(
                            requestedHistory.eventTypeSpecificData,
                            DrivingReassignmentJsonSpecificData::class.java
                        )

                    // Same group rule as in acceptance: the leading automatic Driving record
                    // rejects every other member still in InactiveChangeRequested.
                    if (eventType is Driving) {
                        if (recordOrigin?.isAuto == true) {
                            if (uuid == eventTypeSpecificData.transactionUuid) {
                                eventTypeSpecificData.transactionGroupUuids.filterNot { it == eventTypeSpecificData.transactionUuid }
                                    .forEach { transactionUuid ->
                                        driverHistoryDao.getByTransactionUuid(
                                            userSession.getUserServerId(),
                                            transactionUuid
                                        ).filter { it.recordStatus == RecordStatus.InactiveChangeRequested }
                                            .forEach {
                                                rejectHistoryFromRequest(it, userSession)
                                            }
                                    }
                            }
                        }
                    }
                } catch (e: JsonSyntaxException) {
                    Timber.tag(TAG).e(e, "Unknown error has occurred rejecting request with eventTypeSpecificData")
                    FirebaseCrashlytics.getInstance().recordException(VtReportErrorException("$TAG: Unknown error has occurred rejecting request with eventTypeSpecificData", e))
                }
            }

            // Kept only when already positive, as in the accept path.
            if (this.eventSequenceIdentifier == null || this.eventSequenceIdentifier!! < 1)
                setEventSequenceIdentifier(this)

            if (driverHistoryDao.update(this) > 0) {
                changes.update(this)
            }
        }

        val driverUpdateChanges = ModelChanges(changes)

        updateHistoryCacheAndRequestSync(userSession, driverUpdateChanges)

        // The unidentified session gets the same changes, so a request shared with it stays
        // consistent there.
        appState.unidentifiedDriverSession?.let { unidentifiedUserSession ->
            updateHistoryCacheAndRequestSync(unidentifiedUserSession, driverUpdateChanges)
        }
    }

    /**
     * Clears the recorded end of the current automatic Driving status. Nothing is written when no
     * end time is set or the current status is not automatic Driving.
     */
    fun resetAutoDrivingEndTimestamp(userSession: UserSession) {
        val rHosAlgUpdateManager = userSession.hosAlgUpdateManager
        val rHosAlg = rHosAlgUpdateManager.rHosAlg!!

        val currentDutyStatusEvent = rHosAlg.currentDutyStatusEvent as DriverHistory

        if (currentDutyStatusEvent.eventType is Driving && currentDutyStatusEvent.recordOrigin == RecordOrigin.Auto) {
            if (currentDutyStatusEvent.autoEventEndTimestamp != null) {
                currentDutyStatusEvent.autoEventEndTimestamp = null
                currentDutyStatusEvent.restState = RestState.DIRTY

                if (driverHistoryDao.update(currentDutyStatusEvent) > 0) {
                    val historyChanges = ModelChanges(ModelChanges.Builder<DriverHistory>().apply {
                        update(currentDutyStatusEvent)
                    })

                    updateHistoryCacheAndRequestSync(userSession, historyChanges)
                }
            }
        }
    }

    /**
     * Both ids are needed. They are passed to the DAO as strings.
     */
    private fun resetEldMalfunctionIfNecessary(malfunctionEventUuid: UUID?, vehicleAssetId: Long?) {
        if (malfunctionEventUuid != null && vehicleAssetId != null) {
            eldMalfunctionDao.setMalfunctionStatusToClearedOrSuperseded(
                vehicleAssetId.toString(),
                malfunctionEventUuid.toString()
            )
        }
    }

    /**
     * Only the listed event type families get a sequence id; others, such as remarks, keep
     * whatever value they have. Example: a counter of 41 gives this record 41 and stores 42. The
     * counter lives in device preferences, so it is shared by every user on the device.
     */
    internal fun setEventSequenceIdentifier(driverHistory: DriverHistory) {
        if (driverHistory.eventType is DutyStatus ||
            driverHistory.eventType is Intermediate ||
            driverHistory.eventType is PC ||
            driverHistory.eventType is YM ||
            driverHistory.eventType is Certify ||
            driverHistory.eventType is EldLoginLogout ||
            driverHistory.eventType is Power ||
            driverHistory.eventType is MalDiag ||
            driverHistory.eventType is Deferral ||
            driverHistory.eventType is CanCycle ||
            driverHistory.eventType is ROperatingZone ||
            driverHistory.eventType is CanAdlHours
        ) {
            synchronized(eventSequenceIdentiferLock) {
                val eventSequenceIdentifier =
                    devicePrefs.getEventSequenceIdentifier()

                driverHistory.eventSequenceIdentifier =
                    eventSequenceIdentifier

                devicePrefs.setEventSequenceIdentifier(eventSequenceIdentifier + 1)
            }
        }
    }

    /**
     * Sets the end of the current automatic Driving status only when it started before the given
     * time and has no end yet, so the first call wins until resetAutoDrivingEndTimestamp clears
     * it. Example: driving from 10:00 with an end of 10:45 is stored. A later call with 10:50 is
     * ignored.
     */
    fun updateAutoDrivingEndTimestamp(userSession: UserSession, autoDrivingEndTimestamp: RDateTime) {
        val currentDutyStatusEvent = userSession.hosAlgUpdateManager.rHosAlg!!.currentDutyStatusEvent as DriverHistory

        if (currentDutyStatusEvent.eventType is Driving && currentDutyStatusEvent.recordOrigin == RecordOrigin.Auto) {
            if ((currentDutyStatusEvent.eventTime < autoDrivingEndTimestamp)) {
                if (currentDutyStatusEvent.autoEventEndTimestamp == null) {
                    currentDutyStatusEvent.autoEventEndTimestamp =
                        autoDrivingEndTimestamp
                    currentDutyStatusEvent.restState = RestState.DIRTY

                    if (driverHistoryDao.update(currentDutyStatusEvent) > 0) {
                        val historyChanges = ModelChanges(ModelChanges.Builder<DriverHistory>().apply {
                            update(currentDutyStatusEvent)
                        })

                        updateHistoryCacheAndRequestSync(userSession, historyChanges)
                    }
                }
            }
        }
    }

    /**
     * Edits by versioning. The stored row with the same id becomes InactiveChanged with its end
     * set to now. The given object is inserted as a new row with a fresh id, valid from now, with
     * a sequence id and a data check. The recertify check, cache recalculation, malfunction reset
     * and unidentified-session refresh follow.
     */
    fun updateHistory(history: DriverHistory, userSession: UserSession) {
        val modelChanges = ModelChanges.Builder<DriverHistory>()
        val now = RDateTime.now()

        try {
            // A missing original throws ObjectNotFoundException, which the catches below do not
            // handle.
            val origHistory =
                driverHistoryDao.get(history.id)
                    ?: throw ObjectNotFoundException("$TAG origHistory")
            origHistory.validEndTime =
                now
            origHistory.recordStatus = RecordStatus.InactiveChanged
            origHistory.restState = RestState.DIRTY
            origHistory.isDriverEdit = true
            origHistory.modifiedAt = now

            driverHistoryDao.update(origHistory)
            modelChanges.update(origHistory)

            with(history) {
                id = 0L
                lastChangedDate = RDateTime(0L)
                restState = RestState.DIRTY
                serverId = null
                validBeginTime = now
                validEndTime = null
                isDriverEdit = true
                modifiedAt = now
            }

            // The power-on event before the edited time feeds the data check.
            val prevPowerOnEvent =
                userSession.hosAlgUpdateManager.rHosAlg!!.hosList.filterIsInstance<DriverHistory>().getPrevPowerOnEventByRDateTime(history.eventTime)

            // Unlike the accept and reject paths, this call is unconditional, so each edit of a
            // qualifying type takes a new sequence id.
            setEventSequenceIdentifier(history)

            // This is the session's current duty status event, not the one at the edited record's
            // time. Its personal-conveyance flag is what goes into the data check.
            val dutyStatusEventTypeAtOdometerOrBeginEventTime =
                userSession.rHosAlg.currentDutyStatusEvent as DriverHistory

            // Runs after setEventSequenceIdentifier, so the record passed in already carries its
            // new sequence id. The vehicle name falls back to an empty string and the user email
            // to the record's username.
            history.dataCheck = DataCheck().calcEventDataCheck(
                history,
                prevPowerOnEvent,
                dutyStatusEventTypeAtOdometerOrBeginEventTime.isPersonalConveyance,
                userSession.userPrefs.country,
                equipmentUtil.getEquipmentById(history.vehicleAssetId)?.name
                    ?: "",
                userUtils.getUserByServerId(history.userServerId)?.email ?: history.username
            )

            // insert returns the new row id, which the change set and the later steps use.
            history.id = driverHistoryDao.insert(history)
            modelChanges.create(history)

            validateRecertifyDailyLog(history, userSession, false)

            val driverUpdateChanges = ModelChanges(modelChanges)

            updateHistoryCacheAndRequestSync(userSession, driverUpdateChanges)

            resetEldMalfunctionIfNecessary(history.uuid, history.vehicleAssetId)

            appState.unidentifiedDriverSession?.let {
                updateHistoryCacheAndRequestSync(it, driverUpdateChanges)
            }
        } catch (e: RemoteException) {
            Timber.tag(TAG).e(e, "DriverHistoryUpdate failed")
            crashlytics.recordException(VtReportErrorException("$TAG:  DriverHistoryUpdate failed", e))
        } catch (e: OperationApplicationException) {
            Timber.tag(TAG).e(e, "DriverHistoryUpdate failed")
            crashlytics.recordException(VtReportErrorException("$TAG:  DriverHistoryUpdate failed", e))
        }
    }

    /**
     * Edits odometer, notes and edit reason in place on the same row, unlike updateHistory, which
     * inserts a new version. A sync is requested at the end even when no row was written. A
     * successful update also requests one through updateHistoryCacheAndRequestSync.
     */
    fun updateHistoryAnnotation(
        userSession: UserSession,
        historyToEdit: DriverHistory,
        newODO: Double,
        newNote: String,
        newNote2: List<String>,
        newEditReason: String
    ) {
        val copyOfHistoryToEdit = DriverHistory.Builder(historyToEdit).apply {
            modifiedAt(RDateTime.now())
            odometerKm(newODO)
            note(newNote)
            note2(newNote2)
            editReason(newEditReason)
            restState(RestState.DIRTY)

            // For automatic Driving or OnDuty records, the builder's note (just set to newNote) is
            // reduced by retainPrefix.
            if (historyToEdit.recordOrigin == RecordOrigin.Auto && historyToEdit.eventType in setOf(Driving, OnDuty)) {
                note(note.retainPrefix())
            }
        }.build()

        if (driverHistoryDao.update(copyOfHistoryToEdit) > 0) {
            val changes = ModelChanges(ModelChanges.Builder<DriverHistory>().apply {
                update(copyOfHistoryToEdit)
            })

            updateHistoryCacheAndRequestSync(userSession, changes)
        }

        // Runs whether or not the update wrote a row.
        validateRecertifyDailyLog(copyOfHistoryToEdit, userSession, false)
        syncHelper.syncDriverHistory(SyncRequestType.INCREMENTAL_SYNC, userSession)
    }

    /**
     * Recalculates the session's HOS state from the change set, then requests an incremental sync
     * unless isLocalOnlyChange is true. No call in this class passes true.
     */
    internal fun updateHistoryCacheAndRequestSync(
        userSession: UserSession,
        changes: ModelChanges<DriverHistory>,
        isLocalOnlyChange: Boolean = false
    ) {
        userSession.hosAlgUpdateManager.recalcAfterDriverHistoryChanges(changes)

        if (!isLocalOnlyChange) {
            syncHelper.syncDriverHistory(SyncRequestType.INCREMENTAL_SYNC, userSession)
        }
    }

    /**
     * Acts only on duty status, exception, remark and zone events, and only when the regulation
     * mode is neither AOBRD nor LOGBOOK and the operating zone is Canadian. With no selected
     * vehicle the mode counts as ELD. It collects the edited day, plus today and the cycleDays
     * days before it, whenever canReCertDaily accepts that day.
     */
    internal fun validateRecertifyDailyLog(
        mHistory: DriverHistory,
        userSession: UserSession,
        fromInboxRequest: Boolean
    ) {
        val editGridStatusAffectLog =
            mHistory.eventType.isDutyStatusType
                    || mHistory.eventType is AgriculturalOperations
                    || mHistory.eventType is StateOfEmergency
                    || mHistory.eventType is AddedException
                    || mHistory.eventType is RemovedException
                    || mHistory.eventType.isRemark
                    || mHistory.eventType.isOperatingZoneType

        if (editGridStatusAffectLog) {
            val appComponent =
                VtApplication.instance.appComponent
            val accountPropertyUtil = appComponent.accountPropertyUtil
            val regulationMode = (appState.selectedVehicle?.getRegulationMode(accountPropertyUtil)
                ?: RegulationMode.ELD)
            val vtActivityInitializer = appComponent.activityInitializerFactory.create()

            if (!regulationMode.isAOBRD() && !regulationMode.isLOGBOOK() && userSession.userPrefs.operatingZone.isCanada()) {
                // Today's daily, taken from the current clock in the default time zone.
                val driverDaily = userSession.driverDailyCache.getDaily(
                    KotlinxLocalDate(
                        Clock.System.now().toLocalDateTime(RTimeZone.default.inner).date
                    )
                )

                // The daily of the edited record's day must be cached, or the !! throws.
                val daily = userSession.driverDailyCache.getDaily(mHistory.eventTime)!!

                val cycleDays =
                    RDriveLimits.getDriveLimits(userSession.userPrefs.cargo, userSession.userPrefs.cycle).cycleDays.inner

                val allDaysNeedRecert = mutableSetOf<RLocalDate>()

                if (canReCertDaily(daily, userSession))
                    allDaysNeedRecert.add(daily.logDate)

                // back calculate cycleDays from today
                for (i in cycleDays downTo 0) {
                    val newDate = (driverDaily.logDate as KotlinxLocalDate).minusDays(i)
                    // Each day in the window must be cached, or the !! throws.
                    val day = userSession.driverDailyCache.getDaily(newDate)!!

                    if (canReCertDaily(day, userSession))
                        allDaysNeedRecert.add(newDate)
                }

                if (allDaysNeedRecert.isNotEmpty()) {
                    // More than one day opens the general uncertified-logs dialog. Exactly one
                    // opens the certify dialog for that date, passing fromInboxRequest on.
                    if (allDaysNeedRecert.size > 1) vtActivityInitializer.sendUncertifiedLogsDialog()
                    else vtActivityInitializer.sendCertifyDailyLogActivityDialog(
                        allDaysNeedRecert.first(),
                        true,
                        fromInboxRequest
                    )
                }
            }
        }
    }
}
