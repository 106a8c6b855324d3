/*
 * Builds hours-of-service log events from per-event inputs, calls addEvent on each and hands back
 * addEvent's result. Each public method either runs its work inside
 * withContext(dispatcherProvider.io) or delegates to a method here that does, so callers may
 * invoke them from any dispatcher. Most plain remarks go through the private addRemark, which
 * fixes an empty location and differs only in note, origin and event type. Where one call records
 * several events, the order is fixed (a clear before the follow-up status, an off-duty before its
 * remark, the session driver before co-drivers), and only one of those results is returned. Some
 * methods stamp the event with RDateTime.now() at call time instead of taking a time from the
 * caller.
 */
package com.solnonia.vtlib.events

import com.solnonia.hosrules.model.BorderCrossing
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.vtlib.events.remark.SwitchVehicleRemarkEvent
import com.google.gson.GsonBuilder
import com.solnonia.hosrules.model.AddedException
import com.solnonia.hosrules.model.AgriculturalOperations
import com.solnonia.hosrules.model.DiagSync
import com.solnonia.hosrules.model.Power
import com.solnonia.hosrules.model.PowerOn
import com.solnonia.hosrules.model.StartTimeOfDay
import com.solnonia.hosrules.model.StateOfEmergency
import com.solnonia.hosrules.time.RLocalTime
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.events.auto.AutoPowerOffEvent
import com.solnonia.vtlib.events.auto.AutoPowerOnEvent
import com.solnonia.vtlib.events.remark.AddedExceptionRemarkEvent
import com.solnonia.vtlib.events.remark.AgriculturalOperationsRemarkEvent
import com.solnonia.vtlib.events.remark.StartTimeOfDayRemarkEvent
import com.solnonia.vtlib.events.remark.StateOfEmergencyRemarkEvent
import com.solnonia.vtlib.gson.serializer.RLocalTimeSerializer
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.hos.model.impl.OdometerSource
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hosrules.extensions.isStateOfEmergency
import com.solnonia.hosrules.model.AsphaltBeginBreak
import com.solnonia.hosrules.model.AsphaltEndBreak
import com.solnonia.hosrules.model.CarrierInformationChanged
import com.solnonia.hosrules.model.CoDriverAdded
import com.solnonia.hosrules.model.CoDriverRemoved
import com.solnonia.hosrules.model.HazMatBeginBreak
import com.solnonia.hosrules.model.HazMatEndBreak
import com.solnonia.hosrules.model.MalDiag
import com.solnonia.hosrules.model.OffRoad
import com.solnonia.hosrules.model.OnRoad
import com.solnonia.hosrules.model.PhoneBootCompleted
import com.solnonia.hosrules.model.PhoneShutDown
import com.solnonia.hosrules.model.PostTripDvirNotPerformed
import com.solnonia.hosrules.model.PreTripDvirNotPerformed
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.Remark
import com.solnonia.hosrules.model.RemoveRoleAsActiveDriver
import com.solnonia.hosrules.model.SleeperBerthPairingDisabled
import com.solnonia.hosrules.model.SleeperBerthPairingEnabled
import com.solnonia.hosrules.model.StartOfDayOdo
import com.solnonia.hosrules.model.TollRoadBegin
import com.solnonia.hosrules.model.TollRoadEnd
import com.solnonia.hosrules.model.VbusConnected
import com.solnonia.hosrules.model.VbusDisconnected
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.events.auto.AutoDrivingEvent
import com.solnonia.vtlib.events.auto.AutoIntermediateEvent
import com.solnonia.vtlib.events.auto.AutoOnDutyEvent
import com.solnonia.vtlib.events.canada.CanAdlHoursOption1Event
import com.solnonia.vtlib.events.canada.CanAdlHoursOption2Event
import com.solnonia.vtlib.events.canada.CanCycle1Event
import com.solnonia.vtlib.events.canada.CanCycle2Event
import com.solnonia.vtlib.events.canada.CanOffDutyDeferDay1Event
import com.solnonia.vtlib.events.canada.CanOffDutyDeferDay2Event
import com.solnonia.vtlib.events.canada.CanOffDutyDeferNoneEvent
import com.solnonia.vtlib.events.driver.DriverClearPersonalConveyanceEvent
import com.solnonia.vtlib.events.driver.DriverClearYardMovesEvent
import com.solnonia.vtlib.events.driver.DriverEldLoginEvent
import com.solnonia.vtlib.events.driver.DriverEldLogoutEvent
import com.solnonia.vtlib.events.driver.DriverManualEvent
import com.solnonia.vtlib.events.driver.DriverOffDutyEvent
import com.solnonia.vtlib.events.driver.DriverOnDutyEvent
import com.solnonia.vtlib.events.driver.DriverPersonalConveyanceEvent
import com.solnonia.vtlib.events.driver.DriverSleeperEvent
import com.solnonia.vtlib.events.driver.DriverYardMovesEvent
import com.solnonia.vtlib.events.driver.ExcludeDriveTimeEvent
import com.solnonia.vtlib.events.malfunction.AddMalfunctionEvent
import com.solnonia.vtlib.events.malfunction.ClearMalfunctionEvent
import com.solnonia.vtlib.events.remark.CargoSecurementRemarkEvent
import com.solnonia.vtlib.events.remark.CycleChangedRemarkEvent
import com.solnonia.vtlib.events.remark.EldIdentifierRemarkEvent
import com.solnonia.vtlib.events.remark.PostTripDvirNotPerformedRemarkEvent
import com.solnonia.vtlib.events.remark.PreTripDvirNotPerformedRemarkEvent
import com.solnonia.vtlib.events.remark.RemarkEvent
import com.solnonia.vtlib.events.remark.ShippingDoc
import com.solnonia.vtlib.events.remark.ShippingDocChangedRemarkEvent
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.events.remark.RemoveRoleAsActiveDriverEvent
import com.solnonia.vtlib.events.remark.RemovedExceptionRemarkEvent
import com.solnonia.vtlib.events.remark.StartOfDayOdoRemarkEvent
import com.solnonia.vtlib.events.remark.SwitchTrailerRemarkEvent
import com.solnonia.vtlib.events.stream.DriverEvents
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.events.zone.ROperatingZoneMexEvent
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.DriverDaily
import com.solnonia.vtlib.model.impl.EldMalfunction
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.services.service_position.EldPos
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.withContext

/**
 * Holds the dependencies that every event needs, so callers pass only per-event data. Every event
 * built here receives the same applicationScope and the same two StateFlows.
 */
@Suppress("LongParameterList")
class EventFactory(
    val applicationScope: CoroutineScope,
    val dispatcherProvider: CoroutineDispatcherProvider,
    val driverEvents: DriverEvents,
    val vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    val vbusChangedEvents: StateFlow<VbusChangedEvent>,
) {
    /**
     * Automatic on-duty status; eventTime comes first here, unlike most builders, and eldPos
     * defaults to null when the caller has no position.
     */
    suspend fun createAutoOnDutyEvent(
        eventTime: RDateTime,
        userSession: UserSession,
        vbusData: VbusData,
        eldPos: EldPos? = null,
    ) = withContext(dispatcherProvider.io) {
        // The event receives the caller's vbusData snapshot plus both StateFlows, so it can see
        // the given data and the live streams.
        AutoOnDutyEvent(
            eventTime,
            userSession,
            vbusData,
            eldPos,
            applicationScope,
            vbusConnectionChangedEvents,
            vbusChangedEvents,
        ).addEvent()
    }

    /**
     * eldPos sits before the required eventTime, so callers that omit eldPos must pass eventTime
     * by name, as createUnidentifiedDriverRecords does.
     */
    suspend fun createAutoDrivingEvent(
        userSession: UserSession,
        vbusData: VbusData,
        eldPos: EldPos? = null,
        eventTime: RDateTime,
    ) = withContext(dispatcherProvider.io) {
        // Arguments are reordered here: the constructor takes eventTime first, while this method
        // takes it last.
        AutoDrivingEvent(
            eventTime,
            userSession,
            vbusData,
            eldPos,
            applicationScope,
            vbusConnectionChangedEvents,
            vbusChangedEvents,
        ).addEvent()
    }

    /**
     * Adds an intermediate log. In Canada while on personal conveyance, or under a state of
     * emergency, the event is built but never added, and null is returned.
     */
    suspend fun createAutoIntermediateEvent(
        userSession: UserSession,
        vbusData: VbusData,
        eventTime: RDateTime,
    ): DriverHistory? = withContext(dispatcherProvider.io) {
        // The event is built before the check because the check reads rHosAlg and userPrefs from
        // the event object itself.
        val autoIntermediateEvent = AutoIntermediateEvent(
            eventTime,
            userSession,
            vbusData,
            applicationScope,
            vbusConnectionChangedEvents,
            vbusChangedEvents,
        )

        // The cast requires the current duty status event to be a DriverHistory; any other type,
        // or null, makes `as` throw instead of returning false. Example: personal conveyance with
        // a Canadian country gives true, so nothing is added; personal conveyance with any other
        // country gives false.
        val canadaPersonalConveyanceExemption =
            (autoIntermediateEvent.rHosAlg.currentDutyStatusEvent as DriverHistory).isPersonalConveyance &&
                autoIntermediateEvent.userPrefs.country.isCanada()

        // Read from the exceptions in the event's user preferences, not from the session.
        val inStateOfEmergency = autoIntermediateEvent.userPrefs.hosExceptions.isStateOfEmergency

        // Both conditions must be false for the event to be added; either one alone suppresses it.
        if (!inStateOfEmergency && !canadaPersonalConveyanceExemption) {
            // The result of addEvent becomes the method's return value through withContext.
            autoIntermediateEvent.addEvent()
        } else {
            // The constructed event is dropped without addEvent, so callers must handle a null
            // result.
            null
        }
    }

    /**
     * Wraps one malfunction or diagnostic event. endTime is null for an open malfunction.
     */
    suspend fun createDiagMalfunctionEvent(
        vehicleAssetId: Long,
        userSession: UserSession,
        vbusData: VbusData,
        eventType: MalDiag,
        note: String = "",
        eventTime: RDateTime,
        endTime: RDateTime? = null,
    ) = withContext(dispatcherProvider.io) {
        // driverEvents is passed here, along with the shared scope and streams, so the malfunction
        // event has the driver event stream as well.
        AddMalfunctionEvent(
            vehicleAssetId,
            userSession,
            applicationScope,
            vbusData,
            eventType,
            note,
            eventTime,
            endTime,
            driverEvents,
            vbusConnectionChangedEvents,
            vbusChangedEvents,
        ).addEvent()
    }

    /**
     * Clears personal conveyance. The restart flag of the personal conveyance core is set for this
     * session before the clear event is recorded. Without the follow-up status, the clear event's
     * history is returned; otherwise an off-duty event follows at the same time and odometer
     * (without the note) and its history is returned.
     */
    suspend fun createDriverClearPersonalConveyanceEvent(
        userSession: UserSession,
        vbusData: VbusData,
        eventTime: RDateTime,
        note: String = "",
        odometerKm: Double? = null,
        odometerSource: OdometerSource? = null,
        shouldAddOffDutyStatus: Boolean = true,
    ): DriverHistory? = withContext(dispatcherProvider.io) {
        // A missing source falls back to ECU, and this single value is shared by the clear event
        // and the off-duty event so the two agree.
        val source = odometerSource ?: OdometerSource.ECU
        // odometerKm may stay null; no default is applied to it, only to the source.
        val cleared = DriverClearPersonalConveyanceEvent(
            source,
            eventTime,
            userSession,
            vbusData,
            odometerKm,
            note,
            applicationScope,
            vbusConnectionChangedEvents,
            vbusChangedEvents,
        ).apply {
            // apply runs before addEvent, so the restart flag is already set for this session when
            // the clear event is added.
            devicePrefs.setRestartPersonalConveyanceCore(userSession, true)
        }.addEvent()

        // With the flag false only one event is recorded.
        if (!shouldAddOffDutyStatus) {
            // The clear event's history is the result in this branch.
            cleared
        } else {
            // The off-duty event uses the nine-argument form with an empty note, the same time,
            // odometer and resolved source; its history replaces the clear event's as the result.
            DriverOffDutyEvent(
                userSession,
                applicationScope,
                vbusData,
                vbusConnectionChangedEvents,
                vbusChangedEvents,
                "",
                eventTime,
                odometerKm,
                source,
            ).addEvent()
        }
    }

    /**
     * A positional Boolean fifth argument only fits this form, because the full form's fifth
     * parameter is odometerKm. Odometer and source are passed as null, so the source resolves to
     * ECU.
     */
    suspend fun createDriverClearPersonalConveyanceEvent(
        userSession: UserSession,
        vbusData: VbusData,
        eventTime: RDateTime,
        note: String,
        shouldAddOffDutyStatus: Boolean,
    ) = createDriverClearPersonalConveyanceEvent(
        userSession, vbusData, eventTime, note, null, null, shouldAddOffDutyStatus
    )

    /**
     * Clears yard moves. An on-duty event at the same time and odometer (without the note) follows
     * when asked for; the history of the clear event is returned either way.
     */
    suspend fun createDriverClearYardMovesEvent(
        userSession: UserSession,
        vbusData: VbusData,
        eventTime: RDateTime,
        note: String = "",
        odometerKm: Double? = null,
        odometerSource: OdometerSource? = null,
        shouldAddOnDutyStatus: Boolean = true,
    ): DriverHistory? = withContext(dispatcherProvider.io) {
        // Same ECU fallback as the personal conveyance clear; the resolved source is shared with
        // the on-duty event.
        val source = odometerSource ?: OdometerSource.ECU
        // Kept in a local so it can be returned after the optional on-duty event; unlike the
        // personal conveyance clear, the follow-up status never replaces the result.
        val history = DriverClearYardMovesEvent(
            source,
            eventTime,
            userSession,
            vbusData,
            odometerKm,
            note,
            applicationScope,
            vbusConnectionChangedEvents,
            vbusChangedEvents,
        ).addEvent()

        // The on-duty event's own result is discarded.
        if (shouldAddOnDutyStatus) {
            // Empty note: the caller's note belongs to the clear event only.
            DriverOnDutyEvent(
                source,
                eventTime,
                userSession,
                vbusData,
                odometerKm,
                "",
                applicationScope,
                vbusConnectionChangedEvents,
                vbusChangedEvents,
            ).addEvent()
        }
        // Returned regardless of shouldAddOnDutyStatus.
        history
    }

    /**
     * Overload for positional calls with a Boolean fifth argument; odometer and source go in as
     * null, so the source becomes ECU.
     */
    suspend fun createDriverClearYardMovesEvent(
        userSession: UserSession,
        vbusData: VbusData,
        eventTime: RDateTime,
        note: String,
        shouldAddOnDutyStatus: Boolean,
    ) = createDriverClearYardMovesEvent(
        userSession, vbusData, eventTime, note, null, null, shouldAddOnDutyStatus
    )

    /**
     * note comes before the required time, so a caller that omits note must pass time by name.
     */
    suspend fun createDriverOffDutyEvent(
        userSession: UserSession,
        vbusData: VbusData,
        note: String = "",
        eventTime: RDateTime,
    ) = withContext(dispatcherProvider.io) {
        // Uses the seven-argument constructor form with note before time; the odometer and source
        // are not given.
        DriverOffDutyEvent(
            userSession,
            applicationScope,
            vbusData,
            vbusConnectionChangedEvents,
            vbusChangedEvents,
            note,
            eventTime,
        ).addEvent()
    }

    /**
     * Only time, session, vehicle data and note come from the caller; the odometer is left to the
     * vehicle bus data.
     */
    suspend fun createDriverOnDutyEvent(
        userSession: UserSession,
        vbusData: VbusData,
        note: String,
        time: RDateTime,
    ) = withContext(dispatcherProvider.io) {
        // Both the source and the odometer are null; unlike the clear-yard-moves path, no ECU
        // fallback is applied here.
        DriverOnDutyEvent(
            null,
            time,
            userSession,
            vbusData,
            null,
            note,
            applicationScope,
            vbusConnectionChangedEvents,
            vbusChangedEvents,
        ).addEvent()
    }

    /**
     * Post-trip DVIR not performed, recorded with the caller's note at the caller's time.
     */
    suspend fun createPostTripDvirNotPerformedRemarkEvent(
        userSession: UserSession,
        vbusData: VbusData,
        note: String,
        time: RDateTime,
    ) = withContext(dispatcherProvider.io) {
        // Positional arguments: the first null is the location, the second the origin, so this
        // remark has neither.
        PostTripDvirNotPerformedRemarkEvent(
            userSession,
            applicationScope,
            vbusData,
            note,
            null,
            time,
            null,
            PostTripDvirNotPerformed,
            vbusConnectionChangedEvents,
            vbusChangedEvents,
        ).addEvent()
    }

    /**
     * Pre-trip counterpart of the method above, built with named arguments instead.
     */
    suspend fun createPreTripDvirNotPerformedRemarkEvent(
        userSession: UserSession,
        vbusData: VbusData,
        note: String,
        time: RDateTime,
    ) = withContext(dispatcherProvider.io) {
        // Named arguments skip location and origin, so those take the constructor's defaults
        // rather than the explicit nulls the post-trip builder passes.
        PreTripDvirNotPerformedRemarkEvent(
            userSession,
            applicationScope,
            vbusData,
            note,
            eventTime = time,
            eventType = PreTripDvirNotPerformed,
            vbusConnectionChangedEvents = vbusConnectionChangedEvents,
            vbusChangedEvents = vbusChangedEvents,
        ).addEvent()
    }

    /**
     * location and note default to empty strings; odometer and source stay null when omitted, with
     * no ECU fallback.
     */
    suspend fun createDriverYardMovesEvent(
        userSession: UserSession,
        vbusData: VbusData,
        eventTime: RDateTime,
        location: String = "",
        note: String = "",
        odometerKm: Double? = null,
        odometerSource: OdometerSource? = null,
    ) = withContext(dispatcherProvider.io) {
        // Constructor order differs from the method's: eventTime follows vbusData, and the streams
        // come before location.
        DriverYardMovesEvent(
            userSession,
            applicationScope,
            vbusData,
            eventTime,
            vbusConnectionChangedEvents,
            vbusChangedEvents,
            location,
            note,
            odometerKm,
            odometerSource,
        ).addEvent()
    }

    /**
     * Same parameters and defaults as the yard moves builder; only the event class differs.
     */
    suspend fun createDriverPersonalConveyanceEvent(
        userSession: UserSession,
        vbusData: VbusData,
        eventTime: RDateTime,
        location: String = "",
        note: String = "",
        odometerKm: Double? = null,
        odometerSource: OdometerSource? = null,
    ) = withContext(dispatcherProvider.io) {
        // odometerSource is passed through as given, null included.
        DriverPersonalConveyanceEvent(
            userSession,
            applicationScope,
            vbusData,
            eventTime,
            vbusConnectionChangedEvents,
            vbusChangedEvents,
            location,
            note,
            odometerKm,
            odometerSource,
        ).addEvent()
    }

    /**
     * Sleeper berth status; note is required here, unlike the off-duty builder.
     */
    suspend fun createDriverSleeperEvent(
        userSession: UserSession,
        vbusData: VbusData,
        note: String,
        eventTime: RDateTime,
    ) = withContext(dispatcherProvider.io) {
        // The constructor takes eventTime first.
        DriverSleeperEvent(
            eventTime,
            userSession,
            vbusData,
            note,
            applicationScope,
            vbusConnectionChangedEvents,
            vbusChangedEvents,
        ).addEvent()
    }

    /**
     * Co-driver added remark with the caller's note, no origin and an empty location.
     */
    suspend fun createCoDriverAddedRemarkEvent(
        userSession: UserSession,
        vbusData: VbusData,
        note: String,
        eventTime: RDateTime,
    ) = addRemark(userSession, vbusData, eventTime, note, null, CoDriverAdded)

    /**
     * Co-driver removed remark; same shape as the added one, only the event type differs.
     */
    suspend fun createCoDriverRemovedRemarkEvent(
        userSession: UserSession,
        vbusData: VbusData,
        note: String,
        eventTime: RDateTime,
    ) = addRemark(userSession, vbusData, eventTime, note, null, CoDriverRemoved)

    /**
     * Unlike addRemark, the caller supplies the location, and the type is the generic Remark.
     */
    suspend fun createRemarkEvent(
        userSession: UserSession,
        vbusData: VbusData,
        note: String,
        location: String,
        eventTime: RDateTime,
    ) = withContext(dispatcherProvider.io) {
        // Origin is null, so this remark carries no RecordOrigin.
        RemarkEvent(
            userSession,
            applicationScope,
            vbusData,
            note,
            location,
            eventTime,
            null,
            Remark,
            vbusConnectionChangedEvents,
            vbusChangedEvents,
        ).addEvent()
    }

    /**
     * Both an edit reason and a note are required.
     */
    suspend fun createDriverExcludeDriveTimeEvent(
        userSession: UserSession,
        vbusData: VbusData,
        eventTime: RDateTime,
        editReason: String,
        note: String,
    ) = withContext(dispatcherProvider.io) {
        // editReason precedes note in the constructor, matching the method's order; both are
        // Strings, so a swap would still compile.
        ExcludeDriveTimeEvent(
            userSession,
            applicationScope,
            vbusData,
            eventTime,
            vbusConnectionChangedEvents,
            vbusChangedEvents,
            editReason,
            note,
        ).addEvent()
    }

    /**
     * The malfunction to clear is passed whole; which record is cleared depends on that object.
     */
    suspend fun createClearMalfunctionEvent(
        userSession: UserSession,
        vbusData: VbusData,
        eldMalfunction: EldMalfunction,
    ) = withContext(dispatcherProvider.io) {
        // driverEvents is passed here as it is to AddMalfunctionEvent.
        ClearMalfunctionEvent(
            userSession,
            applicationScope,
            vbusData,
            eldMalfunction,
            driverEvents,
            vbusConnectionChangedEvents,
            vbusChangedEvents,
        ).addEvent()
    }

    /** A cycle change accepted from a requested edit: the cycle changed remark at the current time. */
    suspend fun handleCycleChange(userSession: UserSession, vbusData: VbusData, oldCycle: RCycle, newCycle: RCycle) =
        createCycleChangedRemarkEvent(userSession, vbusData, RDateTime.now(), oldCycle, newCycle)

    /** The clear event for one open malfunction or diagnostic. */
    suspend fun clearMalfunctionEvent(userSession: UserSession, vbusData: VbusData, malfunctionToClear: EldMalfunction) =
        createClearMalfunctionEvent(userSession, vbusData, malfunctionToClear)

    /**
     * oldCycle precedes newCycle; both are RCycle, so swapping them compiles and records the
     * change backwards.
     */
    suspend fun createCycleChangedRemarkEvent(
        userSession: UserSession,
        vbusData: VbusData,
        eventTime: RDateTime,
        oldCycle: RCycle,
        newCycle: RCycle,
    ) = withContext(dispatcherProvider.io) {
        // Time is the caller's; handleCycleChange supplies now.
        CycleChangedRemarkEvent(
            userSession,
            applicationScope,
            vbusData,
            eventTime,
            oldCycle,
            newCycle,
            vbusConnectionChangedEvents,
            vbusChangedEvents,
        ).addEvent()
    }

    /**
     * Adds one manual event built entirely from the caller's values. odometerKm comes last in the
     * signature, after odometerSource and time.
     */
    suspend fun createDriverManualEvent(
        userSession: UserSession,
        vbusData: VbusData,
        driverEdited: Boolean,
        eventType: REventType,
        editReason: String,
        latitude: Double,
        longitude: Double,
        locationName: String,
        notes: String,
        remarkAttachmentIds: List<String>,
        odometerSource: OdometerSource?,
        time: RDateTime,
        odometerKm: Double,
    ) = withContext(dispatcherProvider.io) {
        // The constructor takes odometerKm before odometerSource and time, the reverse of this
        // method's order. Every value comes from the caller, and odometerKm is non-null here.
        DriverManualEvent(
            userSession, applicationScope, vbusData, vbusConnectionChangedEvents,
            vbusChangedEvents, driverEdited, eventType, editReason, latitude,
            longitude, locationName, notes, remarkAttachmentIds, odometerKm, odometerSource, time
        ).addEvent()
    }

    /**
     * The whole set goes into one remark event, not one event per exception.
     */
    suspend fun createRemovedExceptionRemarkEvent(
        userSession: UserSession,
        vbusData: VbusData,
        eventTime: RDateTime,
        removedExceptions: Set<RHosException>,
    ) = withContext(dispatcherProvider.io) {
        // An empty set is passed through as given.
        RemovedExceptionRemarkEvent(
            userSession,
            applicationScope,
            vbusData,
            eventTime,
            removedExceptions,
            vbusConnectionChangedEvents,
            vbusChangedEvents,
        ).addEvent()
    }

    /** Only the Agricultural exception is reported as removed. */
    suspend fun createAgriculturalExceptionRemovedRemarkEvent(
        userSession: UserSession,
        vbusData: VbusData,
        eventTime: RDateTime,
    ) {
        // Block body: the event's result is not returned, so callers get Unit.
        createRemovedExceptionRemarkEvent(userSession, vbusData, eventTime, setOf(RHosException.Agricultural))
    }

    /** The vehicle change as a SwitchVehicle remark, naming the previous vehicle when one is given. */
    suspend fun saveSelectVehicleEvent(
        userSession: UserSession,
        vbusData: VbusData,
        vehicle: Asset,
        previousVehicle: Asset? = null,
    ) = withContext(dispatcherProvider.io) {
        // Stamped with the time of the call; previousVehicle may be null for a first selection.
        SwitchVehicleRemarkEvent(
            userSession,
            applicationScope,
            vbusData,
            RDateTime.now(),
            previousVehicle,
            vehicle,
            vbusConnectionChangedEvents,
            vbusChangedEvents,
        ).addEvent()
    }

    /** An automatic BorderCrossing remark reading "Crossed into <new state> from <previous state>". */
    suspend fun createBorderCrossingRemarkEvent(
        userSession: UserSession,
        vbusData: VbusData,
        eventTime: RDateTime,
        newState: RStateCountry,
        previousState: RStateCountry,
    ) = addRemark(
        userSession, vbusData, eventTime,
        "Crossed into ${newState.stateName} from ${previousState.stateName}",
        RecordOrigin.Auto, BorderCrossing
    )

    /**
     * One remark covers every trailer in the list; isAttachTrailer chooses attach or detach.
     */
    suspend fun createSwitchTrailerRemarkEvent(
        userSession: UserSession,
        vbusData: VbusData,
        trailers: List<Asset>,
        isAttachTrailer: Boolean,
    ) = withContext(dispatcherProvider.io) {
        // Stamped with RDateTime.now() at the call, not with a caller time.
        SwitchTrailerRemarkEvent(
            userSession,
            applicationScope,
            vbusData,
            RDateTime.now(),
            trailers,
            isAttachTrailer,
            vbusConnectionChangedEvents,
            vbusChangedEvents,
        ).addEvent()
    }

    /** willPair chooses between the enabled and the disabled pairing remark. */
    suspend fun createSleeperBerthPairingEvent(
        userSession: UserSession,
        vbusData: VbusData,
        eventTime: RDateTime,
        willPair: Boolean,
    ) {
        // Block body, so neither branch's result reaches the caller.
        if (willPair) {
            // Enabled remark with the fixed "SB/Off Duty Pairing Enabled" note.
            createSleeperBerthPairingEnabledRemarkEvent(userSession, vbusData, eventTime)
        } else {
            // Disabled remark with its fixed note.
            createSleeperBerthPairingDisabledRemarkEvent(userSession, vbusData, eventTime)
        }
    }

    /**
     * Fixed note, no origin, empty location.
     */
    suspend fun createSleeperBerthPairingEnabledRemarkEvent(
        userSession: UserSession,
        vbusData: VbusData,
        eventTime: RDateTime,
    ) = addRemark(userSession, vbusData, eventTime, "SB/Off Duty Pairing Enabled", null, SleeperBerthPairingEnabled)

    /**
     * Mirror of the enabled remark; only the text and type differ.
     */
    suspend fun createSleeperBerthPairingDisabledRemarkEvent(
        userSession: UserSession,
        vbusData: VbusData,
        eventTime: RDateTime,
    ) = addRemark(userSession, vbusData, eventTime, "SB/Off Duty Pairing Disabled", null, SleeperBerthPairingDisabled)

    /** The dashboard's name for the pairing remarks (split off-duty / sleeper berth pairing). */
    suspend fun createSplitOffSbPairingEnabledRemarkEvent(userSession: UserSession, vbusData: VbusData, eventTime: RDateTime) =
        createSleeperBerthPairingEnabledRemarkEvent(userSession, vbusData, eventTime)

    /**
     * Delegates to the disabled pairing remark unchanged.
     */
    suspend fun createSplitOffSbPairingDisabledRemarkEvent(userSession: UserSession, vbusData: VbusData, eventTime: RDateTime) =
        createSleeperBerthPairingDisabledRemarkEvent(userSession, vbusData, eventTime)

    /**
     * AsphaltEnd mirrors this, so keep the two display texts paired when editing either.
     */
    suspend fun createAsphaltBeginBreakRemarkEvent(userSession: UserSession, vbusData: VbusData, eventTime: RDateTime) =
        addRemark(userSession, vbusData, eventTime, "Beginning Asphalt 30 Minute OnDuty Break", null, AsphaltBeginBreak)

    /**
     * Fixed note and AsphaltEndBreak type; no origin.
     */
    suspend fun createAsphaltEndBreakRemarkEvent(userSession: UserSession, vbusData: VbusData, eventTime: RDateTime) =
        addRemark(userSession, vbusData, eventTime, "Ending Asphalt 30 Minute OnDuty Break", null, AsphaltEndBreak)

    /**
     * HazMat begin break with its fixed note; createCanCycle1Event routes block id 8 here.
     */
    suspend fun createHazMatBeginBreakRemarkEvent(userSession: UserSession, vbusData: VbusData, eventTime: RDateTime) =
        addRemark(userSession, vbusData, eventTime, "Beginning HazMat 30 Minute In-attendance Break", null, HazMatBeginBreak)

    /**
     * HazMat end break; keep its text paired with the begin text above.
     */
    suspend fun createHazMatEndBreakRemarkEvent(userSession: UserSession, vbusData: VbusData, eventTime: RDateTime) =
        addRemark(userSession, vbusData, eventTime, "Ending HazMat 30 Minute In-attendance Break", null, HazMatEndBreak)

    /**
     * Fixed note, no caller text.
     */
    suspend fun createCarrierInformationChangedRemarkEvent(userSession: UserSession, vbusData: VbusData, eventTime: RDateTime) =
        addRemark(userSession, vbusData, eventTime, "Carrier Information Changed", null, CarrierInformationChanged)

    /**
     * Off-road remark with the fixed note "Off Road".
     */
    suspend fun createOffRoadEvent(userSession: UserSession, vbusData: VbusData, eventTime: RDateTime) =
        addRemark(userSession, vbusData, eventTime, "Off Road", null, OffRoad)

    /** The name the clocks dialog calls; the lock screen calls createOffRoadEvent. */
    suspend fun createOffRoadRemarkEvent(userSession: UserSession, vbusData: VbusData, eventTime: RDateTime) =
        createOffRoadEvent(userSession, vbusData, eventTime)

    /**
     * On-road remark with the fixed note "On Road".
     */
    suspend fun createOnRoadEvent(userSession: UserSession, vbusData: VbusData, eventTime: RDateTime) =
        addRemark(userSession, vbusData, eventTime, "On Road", null, OnRoad)

    /**
     * Alias of createOnRoadEvent; both record the same remark.
     */
    suspend fun createOnRoadRemarkEvent(userSession: UserSession, vbusData: VbusData, eventTime: RDateTime) =
        createOnRoadEvent(userSession, vbusData, eventTime)

    /**
     * Toll road begin, fixed note "Start Toll Road".
     */
    suspend fun createStartTollRoadEvent(userSession: UserSession, vbusData: VbusData, eventTime: RDateTime) =
        addRemark(userSession, vbusData, eventTime, "Start Toll Road", null, TollRoadBegin)

    /**
     * Alias of createStartTollRoadEvent.
     */
    suspend fun createTollRoadBeginRemarkEvent(userSession: UserSession, vbusData: VbusData, eventTime: RDateTime) =
        createStartTollRoadEvent(userSession, vbusData, eventTime)

    /**
     * Toll road end, fixed note "End Toll Road".
     */
    suspend fun createEndTollRoadEvent(userSession: UserSession, vbusData: VbusData, eventTime: RDateTime) =
        addRemark(userSession, vbusData, eventTime, "End Toll Road", null, TollRoadEnd)

    /**
     * Alias of createEndTollRoadEvent.
     */
    suspend fun createTollRoadEndRemarkEvent(userSession: UserSession, vbusData: VbusData, eventTime: RDateTime) =
        createEndTollRoadEvent(userSession, vbusData, eventTime)

    /** Phone boot completed: an empty remark. */
    suspend fun createPowerUpEvent(userSession: UserSession, vbusData: VbusData, eventTime: RDateTime) =
        addRemark(userSession, vbusData, eventTime, "", null, PhoneBootCompleted)

    /** Phone shut down: an empty remark. */
    suspend fun createShutdownEvent(userSession: UserSession, vbusData: VbusData, eventTime: RDateTime) =
        addRemark(userSession, vbusData, eventTime, "", null, PhoneShutDown)

    /** Unlike most remarks here, the vbus remarks are marked RecordOrigin.Auto. */
    suspend fun createVbusConnectedEvent(userSession: UserSession, vbusData: VbusData, eventTime: RDateTime) =
        addRemark(userSession, vbusData, eventTime, "VBUS Connected", RecordOrigin.Auto, VbusConnected)

    /** The vehicle bus connected remark, as EldEventActions records it for an accepted driving event. */
    suspend fun createVbusEvent(userSession: UserSession, vbusData: VbusData, eventTime: RDateTime) =
        createVbusConnectedEvent(userSession, vbusData, eventTime)

    /**
     * Disconnected counterpart, also with the Auto origin.
     */
    suspend fun createVbusDisconnectedRemarkEvent(userSession: UserSession, vbusData: VbusData, eventTime: RDateTime) =
        addRemark(userSession, vbusData, eventTime, "VBUS Disconnected", RecordOrigin.Auto, VbusDisconnected)

    /**
     * The note is built from vbusData at call time; eventTime comes from the caller.
     */
    suspend fun createStartOfDayOdoRemarkEvent(
        userSession: UserSession,
        vbusData: VbusData,
        eventTime: RDateTime,
    ) = withContext(dispatcherProvider.io) {
        // String.format uses the default locale, so the decimal separator follows the device.
        // Example: odometerKm 100.0 gives "Start of day odometer: 100.00km/62.14mi". The empty
        // location and null origin follow.
        StartOfDayOdoRemarkEvent(
            userSession,
            applicationScope,
            vbusData,
            // kilometres, then the same value converted to miles
            "Start of day odometer: %.2fkm/%.2fmi".format(
                vbusData.odometerKm, vbusData.odometerKm * 0.62137119223733
            ),
            "",
            eventTime,
            null,
            StartOfDayOdo,
            vbusConnectionChangedEvents,
            vbusChangedEvents,
        ).addEvent()
    }

    /**
     * No note is passed; the event type is fixed.
     */
    suspend fun createRemoveRoleAsActiveDriverEvent(
        userSession: UserSession,
        vbusData: VbusData,
        eventTime: RDateTime,
    ) = withContext(dispatcherProvider.io) {
        // Named arguments leave note, location and origin to the constructor's defaults.
        RemoveRoleAsActiveDriverEvent(
            userSession,
            applicationScope,
            vbusData,
            eventTime = eventTime,
            eventType = RemoveRoleAsActiveDriver,
            vbusConnectionChangedEvents = vbusConnectionChangedEvents,
            vbusChangedEvents = vbusChangedEvents,
        ).addEvent()
    }

    /**
     * Three-argument form; the block-id overload falls back to this one.
     */
    suspend fun createCanCycle1Event(userSession: UserSession, vbusData: VbusData, eventTime: RDateTime) =
        withContext(dispatcherProvider.io) {
            // Same constructor shape as CanCycle2Event; only the class differs.
            CanCycle1Event(
                userSession, applicationScope, vbusData, eventTime,
                vbusConnectionChangedEvents, vbusChangedEvents,
            ).addEvent()
        }

    /**
     * The form with a block id: StartBreakUtil passes 2 when an Asphalt 30 minute on-duty break
     * starts and 8 when a HazMat in-attendance break starts; any other id records the cycle 1
     * event.
     */
    suspend fun createCanCycle1Event(userSession: UserSession, vbusData: VbusData, eventTime: RDateTime, blockId: Int) =
        when (blockId) {
            // Returns the Asphalt begin remark's result in place of a cycle event.
            2 -> createAsphaltBeginBreakRemarkEvent(userSession, vbusData, eventTime)
            // Returns the HazMat begin remark's result in place of a cycle event.
            8 -> createHazMatBeginBreakRemarkEvent(userSession, vbusData, eventTime)
            else -> createCanCycle1Event(userSession, vbusData, eventTime)
        }

    /**
     * The unidentified-driver records a partner app asks for (INTENT_HOS_CREATE_UVA): driving on
     * the unidentified driver's log, from the vehicle bus data current at the request.
     */
    suspend fun createUnidentifiedDriverRecords(unidentifiedDriverSession: UserSession, vbusData: VbusData) =
        createAutoDrivingEvent(unidentifiedDriverSession, vbusData, eventTime = RDateTime.now())

    /**
     * Cycle 2 counterpart; there is no block-id form for it.
     */
    suspend fun createCanCycle2Event(userSession: UserSession, vbusData: VbusData, eventTime: RDateTime) =
        withContext(dispatcherProvider.io) {
            // Built with the shared scope and both streams, like every event here.
            CanCycle2Event(
                userSession, applicationScope, vbusData, eventTime,
                vbusConnectionChangedEvents, vbusChangedEvents,
            ).addEvent()
        }

    /**
     * Durations are taken in the order driving, off duty, on duty, sleeper.
     */
    suspend fun createCanAdlHoursOption1Event(
        userSession: UserSession,
        vbusData: VbusData,
        eventTime: RDateTime,
        workShiftStart: RDateTime,
        workShiftEnd: RDateTime,
        drivingTime: RDuration,
        offDutyTime: RDuration,
        onDutyTime: RDuration,
        sleeperTime: RDuration,
    ) = withContext(dispatcherProvider.io) {
        // All four durations are RDuration and positional, so a swap compiles unnoticed; keep this
        // order in step with the method's parameters.
        CanAdlHoursOption1Event(
            userSession,
            applicationScope,
            vbusData,
            eventTime,
            vbusConnectionChangedEvents,
            vbusChangedEvents,
            workShiftStart,
            workShiftEnd,
            drivingTime,
            offDutyTime,
            onDutyTime,
            sleeperTime,
        ).addEvent()
    }

    /**
     * Option 2 carries only on-duty and off-duty durations, with the work shift bounds.
     */
    suspend fun createCanAdlHoursOption2Event(
        userSession: UserSession,
        vbusData: VbusData,
        eventTime: RDateTime,
        workShiftStart: RDateTime,
        workShiftEnd: RDateTime,
        onDuty: RDuration,
        offDutyTime: RDuration,
    ) = withContext(dispatcherProvider.io) {
        // onDuty precedes offDutyTime; both are RDuration, so order matters.
        CanAdlHoursOption2Event(
            userSession,
            applicationScope,
            vbusData,
            eventTime,
            vbusConnectionChangedEvents,
            vbusChangedEvents,
            workShiftStart,
            workShiftEnd,
            onDuty,
            offDutyTime,
        ).addEvent()
    }

    /**
     * Records the deferred off-duty time for day 1.
     */
    suspend fun createCanOffDutyDeferDay1Event(
        userSession: UserSession,
        vbusData: VbusData,
        eventTime: RDateTime,
        canOffDutyTimeDeferred: RDuration,
    ) = withContext(dispatcherProvider.io) {
        // The deferred duration goes last, after the streams.
        CanOffDutyDeferDay1Event(
            userSession,
            applicationScope,
            vbusData,
            eventTime,
            vbusConnectionChangedEvents,
            vbusChangedEvents,
            canOffDutyTimeDeferred,
        ).addEvent()
    }

    /**
     * Day 2 counterpart; same arguments, different class.
     */
    suspend fun createCanOffDutyDeferDay2Event(
        userSession: UserSession,
        vbusData: VbusData,
        eventTime: RDateTime,
        canOffDutyTimeDeferred: RDuration,
    ) = withContext(dispatcherProvider.io) {
        // The day 2 event is built the same way as day 1.
        CanOffDutyDeferDay2Event(
            userSession,
            applicationScope,
            vbusData,
            eventTime,
            vbusConnectionChangedEvents,
            vbusChangedEvents,
            canOffDutyTimeDeferred,
        ).addEvent()
    }

    /** Unlike the other events here, this one also gets driverEvents. */
    suspend fun createCargoSecurementRemarkEvent(
        userSession: UserSession,
        vbusData: VbusData,
        eventTime: RDateTime,
        location: String,
        odometerKm: Double,
        odometerSource: OdometerSource,
    ) = withContext(dispatcherProvider.io) {
        // Odometer and source are required and non-null here, unlike the status builders.
        CargoSecurementRemarkEvent(
            userSession,
            applicationScope,
            vbusData,
            eventTime,
            location,
            odometerKm,
            odometerSource,
            driverEvents,
            vbusConnectionChangedEvents,
            vbusChangedEvents,
        ).addEvent()
    }

    /**
     * The operating zone events share one class: ids 0 to 3 map to Mex, CanNorth, CanSouth and USA.
     */
    private suspend fun createOperatingZoneEvent(
        userSession: UserSession,
        vbusData: VbusData,
        eventTime: RDateTime,
        zoneId: Int,
    ) = withContext(dispatcherProvider.io) {
        // Every zone builds this same class; only zoneId distinguishes them.
        ROperatingZoneMexEvent(
            userSession,
            applicationScope,
            vbusData,
            eventTime,
            vbusConnectionChangedEvents,
            vbusChangedEvents,
            zoneId,
        ).addEvent()
    }

    /**
     * Zone id 0.
     */
    suspend fun createMexOperatingZoneEvent(userSession: UserSession, vbusData: VbusData, eventTime: RDateTime) =
        createOperatingZoneEvent(userSession, vbusData, eventTime, 0)

    /**
     * Zone id 1.
     */
    suspend fun createCanNorthOperatingZoneEvent(userSession: UserSession, vbusData: VbusData, eventTime: RDateTime) =
        createOperatingZoneEvent(userSession, vbusData, eventTime, 1)

    /**
     * Zone id 2.
     */
    suspend fun createCanSouthOperatingZoneEvent(userSession: UserSession, vbusData: VbusData, eventTime: RDateTime) =
        createOperatingZoneEvent(userSession, vbusData, eventTime, 2)

    /**
     * Zone id 3.
     */
    suspend fun createUsaOperatingZoneEvent(userSession: UserSession, vbusData: VbusData, eventTime: RDateTime) =
        createOperatingZoneEvent(userSession, vbusData, eventTime, 3)

    /**
     * Adds the login event for the session driver and, when asked, one for each co-driver at the
     * same time and with the same vbus data. Only the primary driver's history is returned.
     */
    suspend fun createDriverEldLoginEvent(
        userSession: UserSession,
        vbusData: VbusData,
        eventTime: RDateTime,
        addEventForCodrivers: Boolean,
    ): DriverHistory? = withContext(dispatcherProvider.io) {
        // The session driver's event is added first and its history kept as the result.
        val history = DriverEldLoginEvent(
            userSession, applicationScope, vbusData, eventTime,
            driverEvents, vbusConnectionChangedEvents, vbusChangedEvents,
        ).addEvent()
        // With the flag false, co-drivers get no login event.
        if (addEventForCodrivers) {
            // Each co-driver's own session replaces userSession; an empty list adds nothing.
            userSession.coDrivers.forEach {
                // Co-driver results are discarded.
                DriverEldLoginEvent(
                    it, applicationScope, vbusData, eventTime,
                    driverEvents, vbusConnectionChangedEvents, vbusChangedEvents,
                ).addEvent()
            }
        }
        // Returned even when co-driver events were added after it.
        history
    }

    /**
     * The login block: id 0 adds the ELD login event, any other id the ELD identifier remark, each
     * for the session driver and, when asked, its co-drivers.
     */
    suspend fun createDriverEldLoginBlock(
        userSession: UserSession,
        vbusData: VbusData,
        eventTime: RDateTime,
        addEventForCodrivers: Boolean,
        blockId: Int,
    ): DriverHistory? = when (blockId) {
        // Block id 0 is the only login case; every other value, negative ones included, falls to
        // the identifier remark.
        0 -> createDriverEldLoginEvent(userSession, vbusData, eventTime, addEventForCodrivers)
        else -> createEldIdentifierRemarkEvent(userSession, vbusData, eventTime, addEventForCodrivers)
    }

    /**
     * Adds the ELD identifier remark for the session driver and, when asked, for each co-driver.
     * The caller always receives the primary driver's history.
     */
    suspend fun createEldIdentifierRemarkEvent(
        userSession: UserSession,
        vbusData: VbusData,
        eventTime: RDateTime,
        addEventForCodrivers: Boolean,
    ): DriverHistory? = withContext(dispatcherProvider.io) {
        // The constructor takes eventTime first, unlike the login event.
        val history = EldIdentifierRemarkEvent(
            eventTime, userSession, vbusData, applicationScope,
            vbusConnectionChangedEvents, vbusChangedEvents,
        ).addEvent()
        // Same co-driver rule as the login event.
        if (addEventForCodrivers) {
            // One remark per co-driver session, in list order.
            userSession.coDrivers.forEach {
                // These results are discarded.
                EldIdentifierRemarkEvent(
                    eventTime, it, vbusData, applicationScope,
                    vbusConnectionChangedEvents, vbusChangedEvents,
                ).addEvent()
            }
        }
        // Only the primary driver's history reaches the caller.
        history
    }

    /**
     * Only the driver's event is returned, although one event per co-driver is also added, all with
     * the same time and vehicle data. The driver's event is added before any co-driver's.
     */
    suspend fun createDriverEldLogoutEvent(
        userSession: UserSession,
        vbusData: VbusData,
        eventTime: RDateTime,
    ): DriverHistory? = withContext(dispatcherProvider.io) {
        // Logout for the session driver, kept as the result.
        val event = DriverEldLogoutEvent(
            userSession, applicationScope, vbusData, eventTime,
            driverEvents, vbusConnectionChangedEvents, vbusChangedEvents,
        ).addEvent()

        // Co-drivers are logged out at the same time as the driver
        userSession.coDrivers.forEach {
            // Unlike login, there is no flag: every co-driver is logged out.
            DriverEldLogoutEvent(
                it, applicationScope, vbusData, eventTime,
                driverEvents, vbusConnectionChangedEvents, vbusChangedEvents,
            ).addEvent()
        }
        // The primary logout's history; co-driver results are dropped.
        event
    }

    /**
     * An on-duty status recorded for an exception that puts the driver on duty (Ontario volunteer
     * firefighters, not a CMV); the note names the exception.
     */
    suspend fun createOnDutyEvent(
        userSession: UserSession,
        vbusData: VbusData,
        eventTime: RDateTime,
        exception: RHosException,
    ) = createDriverOnDutyEvent(userSession, vbusData, exception.toString(), eventTime)

    /** The note is "Added " followed by the exceptions joined with ", ", then the remark if any. */
    suspend fun createAddedExceptionRemarkEvent(
        string: String,
        exceptions: Set<RHosException>,
        localDate: RDateTime,
        userSession: UserSession,
        vbusData: VbusData,
    ) = withContext(dispatcherProvider.io) {
        // joinToString uses each exception's toString. Example: two exceptions A and B with string
        // "x" give "Added A, B (x)"; an empty string adds nothing after the list; an empty set
        // gives "Added ". Location is empty and origin null.
        AddedExceptionRemarkEvent(
            userSession,
            applicationScope,
            vbusData,
            exceptions.joinToString(prefix = "Added ", separator = ", ") + if (string.isNotEmpty()) " ($string)" else "",
            "",
            localDate,
            null,
            AddedException,
            vbusConnectionChangedEvents,
            vbusChangedEvents,
            0,
        ).addEvent()
    }

    /**
     * Records the driver's new start time of day. The time is stored as the event's type-specific
     * data in the form EldEventActions reads back when the change is accepted.
     */
    suspend fun createRemarkForStartHourOfDayChange(
        userSession: UserSession,
        vbusData: VbusData,
        eventTime: RDateTime,
        startTimeOfDay: RLocalTime?,
    ) = withContext(dispatcherProvider.io) {
        // A new Gson instance is built per call with the RLocalTime adapter registered, so the
        // stored data uses RLocalTimeSerializer's form.
        val gson = GsonBuilder().registerTypeAdapter(RLocalTime::class.java, RLocalTimeSerializer()).create()
        // The note uses the time's toString, while the type-specific data goes through the
        // serializer. A null time gives "Start time of day changed to " with null data.
        StartTimeOfDayRemarkEvent(
            userSession,
            applicationScope,
            vbusData,
            "Start time of day changed to ${startTimeOfDay ?: ""}",
            startTimeOfDay?.let { gson.toJson(StartTimeOfDayRemarkEvent.StartTimeOfDayEventTypeSpecificData(it)) },
            eventTime,
            null,
            StartTimeOfDay,
            vbusConnectionChangedEvents,
            vbusChangedEvents,
            0,
        ).addEvent()
    }

    /**
     * A state of emergency was added: an off-duty status first when asked, then the remark. The
     * note is "Added StateOfEmergency", with the reason in parentheses when there is one.
     */
    suspend fun addStateOfEmergencyRemark(
        userSession: UserSession,
        reason: String,
        vbusData: VbusData,
        eventDate: RDateTime,
        insertDriverOffDutyBefore: Boolean,
    ) = withContext(dispatcherProvider.io) {
        // The off-duty status must be added before the remark so it comes first.
        if (insertDriverOffDutyBefore) {
            // This constructor form takes the time first and no note, unlike addDriverOffDuty.
            DriverOffDutyEvent(
                eventDate, userSession, vbusData,
                applicationScope, vbusConnectionChangedEvents, vbusChangedEvents
            ).addEvent()
        }
        // Example: reason "storm" gives "Added StateOfEmergency (storm)"; an empty reason gives
        // "Added StateOfEmergency". Location and origin are null.
        StateOfEmergencyRemarkEvent(
            userSession,
            applicationScope,
            vbusData,
            "Added StateOfEmergency${if (reason.isNotEmpty()) " ($reason)" else ""}",
            null,
            eventDate,
            null,
            StateOfEmergency,
            vbusConnectionChangedEvents,
            vbusChangedEvents,
            0,
        ).addEvent()
    }

    /**
     * The agricultural exception was added: an off-duty status first when asked, then the remark
     * "Added Agricultural " followed by the reason as given (the dialog wraps it in parentheses).
     */
    suspend fun addAgriculturalRemark(
        userSession: UserSession,
        reason: String,
        vbusData: VbusData,
        eventDate: RDateTime,
        insertDriverOffDutyBefore: Boolean,
    ) = withContext(dispatcherProvider.io) {
        // The off-duty status goes before the remark, as for a state of emergency.
        if (insertDriverOffDutyBefore) {
            // The time comes first and there is no note, the same form the state of emergency
            // uses.
            DriverOffDutyEvent(
                eventDate, userSession, vbusData,
                applicationScope, vbusConnectionChangedEvents, vbusChangedEvents
            ).addEvent()
        }
        // The reason is appended without parentheses, so an empty reason leaves a trailing space.
        // Unlike the state of emergency remark, origin is Auto and location is empty.
        AgriculturalOperationsRemarkEvent(
            userSession,
            applicationScope,
            vbusData,
            "Added Agricultural $reason",
            "",
            eventDate,
            RecordOrigin.Auto,
            AgriculturalOperations,
            vbusConnectionChangedEvents,
            vbusChangedEvents,
            0,
        ).addEvent()
    }

    /** An off-duty status whose note is the reason. */
    suspend fun addDriverOffDuty(
        userSession: UserSession,
        reason: String,
        vbusData: VbusData,
        eventDate: RDateTime,
    ) = withContext(dispatcherProvider.io) {
        // The reason becomes the off-duty note; no odometer or source is given.
        DriverOffDutyEvent(
            userSession, applicationScope, vbusData,
            vbusConnectionChangedEvents, vbusChangedEvents, reason, eventDate,
        ).addEvent()
    }

    /**
     * A power up or shutdown seen on the vehicle bus, at the device's timestamp and position.
     */
    suspend fun newPowerEvent(
        userSession: UserSession,
        power: Power,
        vbusData: VbusData,
        eldPos: EldPos?,
        eventTime: RDateTime,
    ) = withContext(dispatcherProvider.io) {
        // The asset DAO is read from the application singleton on each call; both power events
        // need it.
        val assetDao = VtApplication.instance.appComponent.assetDao
        // Only PowerOn records a power-up; every other Power value records a power-off.
        if (power is PowerOn) {
            // The device's position may be null.
            AutoPowerOnEvent(
                eventTime, userSession, vbusData, assetDao, eldPos,
                applicationScope, vbusConnectionChangedEvents, vbusChangedEvents,
            ).addEvent()
        } else {
            // Same arguments as the power-on event.
            AutoPowerOffEvent(
                eventTime, userSession, vbusData, assetDao, eldPos,
                applicationScope, vbusConnectionChangedEvents, vbusChangedEvents,
            ).addEvent()
        }
    }

    /** Automatic driving detected from the vehicle's speed, at the bus data's time. */
    suspend fun newAutoDrivingEvent(userSession: UserSession, vbusData: VbusData, eventTime: RDateTime) =
        createAutoDrivingEvent(userSession, vbusData, eventTime = eventTime)

    /**
     * Automatic on duty after the vehicle stopped, with the vehicle bus data current at the call.
     * The vehicle is the one the data was read from.
     */
    suspend fun newOnDutyAutoEvent(
        userSession: UserSession,
        @Suppress("UNUSED_PARAMETER") vehicle: VbusVehicle,
        eventTime: RDateTime,
    ) = createAutoOnDutyEvent(eventTime, userSession, vbusChangedEvents.value.vbusData)

    /**
     * The engine synchronization diagnostic for the selected vehicle, with the caller's note. Nothing
     * is recorded without a selected vehicle.
     */
    suspend fun createSyncDiagnosticEvent(
        userSession: UserSession,
        vbusData: VbusData,
        note: String,
        eventTime: RDateTime,
    ): DriverHistory? {
        // Read outside the io context; a null selection returns null before anything is built.
        val vehicleAssetId = VtApplication.instance.appComponent.applicationState.selectedVehicleId
            ?: return null
        // No endTime is passed, so the diagnostic is recorded open.
        return createDiagMalfunctionEvent(vehicleAssetId, userSession, vbusData, DiagSync, note, eventTime)
    }

    /**
     * Shared path for the fixed-type remarks; location is always the empty string, and origin is
     * the only optional field callers choose.
     */
    private suspend fun addRemark(
        userSession: UserSession,
        vbusData: VbusData,
        eventTime: RDateTime,
        note: String,
        origin: RecordOrigin?,
        eventType: REventType,
    ) = withContext(dispatcherProvider.io) {
        // Built the same way as createRemarkEvent, but with caller-chosen origin and type.
        RemarkEvent(
            userSession,
            applicationScope,
            vbusData,
            note,
            "",
            eventTime,
            origin,
            eventType,
            vbusConnectionChangedEvents,
            vbusChangedEvents,
        ).addEvent()
    }

    /** Ends the Canadian off-duty deferral: CanOffDutyDeferNone at the given time (a new log day's start). */
    suspend fun addCanOffDutyDeferEndEvent(
        userSession: UserSession,
        vbusData: VbusData,
        eventTime: RDateTime,
    ) = withContext(dispatcherProvider.io) {
        // Same constructor shape as the cycle events; it takes no duration.
        CanOffDutyDeferNoneEvent(
            userSession, applicationScope, vbusData, eventTime,
            vbusConnectionChangedEvents, vbusChangedEvents,
        ).addEvent()
    }

    /** The Canadian fertilizer exception reported as removed at the end of the given daily. */
    suspend fun addExceptionEndEvent(userSession: UserSession, vbusData: VbusData, daily: DriverDaily) =
        createRemovedExceptionRemarkEvent(
            userSession, vbusData, daily.toEndOfDay(), setOf(RHosException.Can14DayFertilizer),
        )

    /** Exceptions turned off at the start of a new log day, reported as removed now. */
    suspend fun addExceptionsDisabledEvents(
        userSession: UserSession,
        vbusData: VbusData,
        exceptions: Set<RHosException>,
    ) = createRemovedExceptionRemarkEvent(userSession, vbusData, RDateTime.now(), exceptions)

    /** The "Shipping Docs updated" remark, which also stores the docs on the daily and the preferences. */
    suspend fun createShippingDocChangedRemarkEvent(
        userSession: UserSession,
        vbusData: VbusData,
        time: RDateTime,
        daily: DriverDaily,
        driverDailyUtil: DriverDailyUtil,
        shippingDocs: List<ShippingDoc>,
    ) = withContext(dispatcherProvider.io) {
        // The daily, util and docs are handed to the event as given; the event itself works with
        // the daily and preferences.
        ShippingDocChangedRemarkEvent(
            userSession, applicationScope, vbusData, time, daily, driverDailyUtil, shippingDocs,
            vbusConnectionChangedEvents, vbusChangedEvents,
        ).addEvent()
    }
}
