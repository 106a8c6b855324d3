package com.solnonia.vtlib.events

import com.solnonia.hosrules.model.MalDiag
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.malfunction.AddMalfunctionEvent
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData

/**
 * Wraps one malfunction or diagnostic event. The factory supplies the application scope and the
 * shared driver, connection and vbus event streams.
 */
class EventFactoryCreateDiagMalfunctionEvent(
    private val vehicleAssetId: Long,
    private val userSession: UserSession,
    private val factory: EventFactory,
    private val vbusData: VbusData,
    private val eventType: MalDiag,
    private val note: String,
    private val eventTime: RDateTime,
    private val endTime: RDateTime
) {
    /**
     * Each call builds a new AddMalfunctionEvent and returns whatever its addEvent() returns.
     */
    suspend operator fun invoke() = AddMalfunctionEvent(
        vehicleAssetId = vehicleAssetId,
        userSession = userSession,
        applicationScope = factory.applicationScope,
        vbusData = vbusData,
        eventType = eventType,
        note = note,
        eventTime = eventTime,
        endTime = endTime,
        eldEvents = factory.driverEvents,
        vbusConnectionEvents = factory.vbusConnectionChangedEvents,
        vbusChangeEvents = factory.vbusChangedEvents
    ).addEvent()
}
