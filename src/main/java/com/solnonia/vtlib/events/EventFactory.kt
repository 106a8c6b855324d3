package com.solnonia.vtlib.events

import com.solnonia.hos.model.impl.OdometerSource
import com.solnonia.hosrules.model.MalDiag
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.events.auto.AutoDrivingEvent
import com.solnonia.vtlib.events.auto.AutoOnDutyEvent
import com.solnonia.vtlib.events.stream.DriverEvents
import com.solnonia.vtlib.model.impl.EldMalfunction
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.services.service_position.EldPos
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.withContext

/**
 * Holds the dependencies that every event needs, so callers pass only per-event data. Every event
 * built here receives the same applicationScope and the same two StateFlows. Both flows have a
 * nullable element type, so their current value can be null.
 */
@Suppress("LongParameterList")
class EventFactory(
    val applicationScope: CoroutineScope,
    val dispatcherProvider: CoroutineDispatcherProvider,
    val driverEvents: DriverEvents,
    val vbusConnectionChangedEvents: StateFlow<VbusConnectionChanged?>,
    val vbusChangedEvents: StateFlow<VbusDeviceChanged?>,
) {
    /**
     * Builds the event and calls addEvent on the io dispatcher. The caller suspends until addEvent
     * returns, and its result is this function's result. Every other create function here follows
     * the same pattern.
     */
    suspend fun createAutoOnDutyEvent(
        eventTime: RDateTime,
        userSession: UserSession,
        vbusData: VbusData,
        eldPos: EldPos? = null,
    ) = withContext(dispatcherProvider.io) {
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
     * eventTime comes after the defaulted eldPos, so a caller that leaves out eldPos has to pass
     * eventTime by name.
     */
    suspend fun createAutoDrivingEvent(
        userSession: UserSession,
        vbusData: VbusData,
        eldPos: EldPos? = null,
        eventTime: RDateTime,
    ) = withContext(dispatcherProvider.io) {
        // eventTime goes first to the constructor, although it is last in this function's
        // signature.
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
     * timeZoneId is an RDateTime and is passed straight through. time is null unless the caller
     * supplies it.
     */
    suspend fun createDiagMalfunctionEvent(
        id: Long,
        session: UserSession,
        data: VbusData,
        diag: MalDiag,
        remark: String = "",
        timeZoneId: RDateTime,
        time: KotlinxDateTime? = null,
    ) = withContext(dispatcherProvider.io) {
        DiagMalfunctionEvent(
            id,
            session,
            data,
            diag,
            applicationScope,
            remark,
            timeZoneId,
            time,
            vbusConnectionChangedEvents,
            vbusChangedEvents,
        ).addEvent()
    }

    /**
     * isAuthRequired defaults to true here and in createDriverClearYardMovesEvent, but to false in
     * createDriverOffDutyEvent. Leaving it out therefore means different things depending on the
     * function.
     */
    suspend fun createDriverClearPersonalConveyanceEvent(
        session: UserSession,
        data: VbusData,
        time: RDateTime,
        remark: String = "",
        odometer: Double? = null,
        odoSource: OdometerSource? = null,
        isAuthRequired: Boolean = true,
    ) = withContext(dispatcherProvider.io) {
        DriverClearPersonalConveyanceEvent(
            session,
            applicationScope,
            data,
            time,
            remark,
            odometer,
            odoSource,
            isAuthRequired,
            vbusConnectionChangedEvents,
            vbusChangedEvents,
        ).addEvent()
    }

    suspend fun createDriverClearYardMovesEvent(
        session: UserSession,
        data: VbusData,
        time: RDateTime,
        remark: String = "",
        odometer: Double? = null,
        odoSource: OdometerSource? = null,
        isAuthRequired: Boolean = true,
    ) = withContext(dispatcherProvider.io) {
        DriverClearYardMovesEvent(
            session,
            applicationScope,
            data,
            time,
            remark,
            odometer,
            odoSource,
            isAuthRequired,
            vbusConnectionChangedEvents,
            vbusChangedEvents,
        ).addEvent()
    }

    /**
     * remark comes before the required time, so a caller that omits remark must pass time by name.
     */
    suspend fun createDriverOffDutyEvent(
        session: UserSession,
        data: VbusData,
        remark: String = "",
        time: RDateTime,
        isAuthRequired: Boolean = false,
    ) = withContext(dispatcherProvider.io) {
        DriverOffDutyEvent(
            session,
            applicationScope,
            data,
            remark,
            time,
            isAuthRequired,
            vbusConnectionChangedEvents,
            vbusChangedEvents,
        ).addEvent()
    }

    /**
     * Unlike the other driver status functions, remark has no default here and must always be
     * given.
     */
    suspend fun createDriverYardMovesEvent(
        session: UserSession,
        data: VbusData,
        time: RDateTime,
        remark: String,
    ) = withContext(dispatcherProvider.io) {
        DriverYardMovesEvent(
            session,
            applicationScope,
            data,
            time,
            remark,
            vbusConnectionChangedEvents,
            vbusChangedEvents,
        ).addEvent()
    }

    suspend fun createRemarkEvent(
        session: UserSession,
        data: VbusData,
        remark: String,
        subject: String,
        time: RDateTime,
    ) = withContext(dispatcherProvider.io) {
        RemarkEvent(
            session,
            applicationScope,
            data,
            remark,
            subject,
            time,
            vbusConnectionChangedEvents,
            vbusChangedEvents,
        ).addEvent()
    }

    suspend fun createClearMalfunctionEvent(
        session: UserSession,
        data: VbusData,
        forMal: EldMalfunction,
    ) = withContext(dispatcherProvider.io) {
        ClearMalfunctionEvent(
            session,
            applicationScope,
            data,
            forMal,
            vbusConnectionChangedEvents,
            vbusChangedEvents,
        ).addEvent()
    }

    suspend fun createCycleChangedRemarkEvent(
        session: UserSession,
        data: VbusData,
        time: RDateTime,
        oldCycle: RCycle,
        newCycle: RCycle,
    ) = withContext(dispatcherProvider.io) {
        CycleChangedRemarkEvent(
            session,
            applicationScope,
            data,
            time,
            oldCycle,
            newCycle,
            vbusConnectionChangedEvents,
            vbusChangedEvents,
        ).addEvent()
    }

    /**
     * Every argument is required; none has a default.
     */
    suspend fun createDriverManualEvent(
        session: UserSession,
        data: VbusData,
        isAuthRequired: Boolean,
        eventType: REventType,
        annotation: String,
        latitude: Double,
        longitude: Double,
        location: String,
        remark: String,
        list: List<Any>,
        odoSource: OdometerSource,
        time: RDateTime,
        odometer: Double,
    ) = withContext(dispatcherProvider.io) {
        // odometer is passed before odoSource and time, while the signature lists it last.
        // Positional callers must follow the signature's order, not the constructor's.
        DriverManualEvent(
            session,
            applicationScope,
            data,
            isAuthRequired,
            eventType,
            annotation,
            latitude,
            longitude,
            location,
            remark,
            list,
            odometer,
            odoSource,
            time,
            vbusConnectionChangedEvents,
            vbusChangedEvents,
        ).addEvent()
    }

    suspend fun createDriverOnDutyEvent(
        session: UserSession,
        data: VbusData,
        remark: String,
        time: RDateTime,
    ) = withContext(dispatcherProvider.io) {
        DriverOnDutyEvent(
            session,
            applicationScope,
            data,
            remark,
            time,
            vbusConnectionChangedEvents,
            vbusChangedEvents,
        ).addEvent()
    }

    /**
     * timeZone is an RDateTime here but a KotlinxDateTime in the sleeper berth functions below, so
     * the two cannot share a caller's value without conversion.
     */
    suspend fun createRemovedExceptionRemarkEvent(
        session: UserSession,
        data: VbusData,
        timeZone: RDateTime,
        removedExceptionTypes: Set<ECrossBorderException>,
    ) = withContext(dispatcherProvider.io) {
        RemovedExceptionRemarkEvent(
            session,
            applicationScope,
            data,
            timeZone,
            removedExceptionTypes,
            vbusConnectionChangedEvents,
            vbusChangedEvents,
        ).addEvent()
    }

    suspend fun createSleeperBerthPairingEnabledRemarkEvent(
        session: UserSession,
        data: VbusData,
        timeZone: KotlinxDateTime,
    ) = withContext(dispatcherProvider.io) {
        SleeperBerthPairingEnabledRemarkEvent(
            session,
            applicationScope,
            data,
            timeZone,
            vbusConnectionChangedEvents,
            vbusChangedEvents,
        ).addEvent()
    }

    suspend fun createSleeperBerthPairingDisabledRemarkEvent(
        session: UserSession,
        data: VbusData,
        timeZone: KotlinxDateTime,
    ) = withContext(dispatcherProvider.io) {
        SleeperBerthPairingDisabledRemarkEvent(
            session,
            applicationScope,
            data,
            timeZone,
            vbusConnectionChangedEvents,
            vbusChangedEvents,
        ).addEvent()
    }

    suspend fun createSwitchTrailerRemarkEvent(
        session: UserSession,
        data: VbusData,
        trailersToDock: List<EquipmentWithExceptions>,
        postCarrierRequestedError: Boolean,
    ) = withContext(dispatcherProvider.io) {
        SwitchTrailerRemarkEvent(
            session,
            applicationScope,
            data,
            trailersToDock,
            postCarrierRequestedError,
            vbusConnectionChangedEvents,
            vbusChangedEvents,
        ).addEvent()
    }
}
