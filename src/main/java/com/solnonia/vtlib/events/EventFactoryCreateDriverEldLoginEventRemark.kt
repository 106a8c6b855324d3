package com.solnonia.vtlib.events

import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.vtlib.events.remark.EldIdentifierRemarkEvent
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData

class EventFactoryCreateDriverEldLoginEventRemark(
    private val userSession: UserSession,
    private val factory: EventFactory,
    private val vbusData: VbusData,
    private val eventTime: KotlinxDateTime,
    private val addEventForCodrivers: Boolean
) {
    suspend operator fun invoke(): DriverHistory? {

        val livedata = EldIdentifierRemarkEvent(
            eventTime = eventTime,
            userSession = userSession,
            vbusData = vbusData,
            applicationScope = factory.applicationScope,
            vbusConnectionEvents = factory.vbusConnectionChangedEvents,
            vbusChangeEvents = factory.vbusChangedEvents
        ).addEvent().let {
            // When co-drivers are excluded, only the session driver gets the remark.
            if (!addEventForCodrivers) return it
            else it
        }

        // Adds the same identifier remark, at the same time and with the same vbus data, under
        // each co-driver's session. Their results are discarded.
        userSession.coDrivers.forEach {
            EldIdentifierRemarkEvent(
                eventTime = eventTime,
                userSession = it,
                vbusData = vbusData,
                applicationScope = factory.applicationScope,
                vbusConnectionEvents = factory.vbusConnectionChangedEvents,
                vbusChangeEvents = factory.vbusChangedEvents
            ).addEvent()
        }

        // The caller always receives the primary driver's history.
        return livedata
    }
}
