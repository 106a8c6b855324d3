package com.solnonia.vtlib.events

import com.solnonia.hos.model.impl.OdometerSource
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.driver.DriverClearPersonalConveyanceEvent
import com.solnonia.vtlib.events.driver.DriverOffDutyEvent
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData

class EventFactoryCreateDriverClearPersonalConveyanceEvent(
    private val userSession: UserSession,
    private val factory: EventFactory,
    private val vbusData: VbusData,
    private val eventTime: RDateTime,
    private val note: String,
    private val odometerKm: Double?,
    private val odometerSource: OdometerSource,
    private val shouldAddOffDutyStatus: Boolean
) {
    suspend operator fun invoke(): DriverHistory? {
        DriverClearPersonalConveyanceEvent(
            odometerSource = odometerSource,
            eventTime = eventTime,
            userSession = userSession,
            vbusData = vbusData,
            odometerKm = odometerKm,
            remark = note,
            applicationScope = factory.applicationScope,
            vbusConnectionEvents = factory.vbusConnectionChangedEvents,
            vbusChangeEvents = factory.vbusChangedEvents
        ).apply {
            // apply runs before addEvent(), so the restart flag for this session is set before the
            // clear event is recorded.
            devicePrefs.setRestartPersonalConveyanceCore(userSession, true)
        }.addEvent().let {
            // Without the follow-up status, the clear event's history is returned. Otherwise that
            // history is dropped and the off-duty event's history is returned. The note is
            // attached only to the clear event.
            if (!shouldAddOffDutyStatus) return it
        }

        return DriverOffDutyEvent(
            odometerSource = odometerSource,
            eventTime = eventTime,
            userSession = userSession,
            vbusData = vbusData,
            odometerKm = odometerKm,
            applicationScope = factory.applicationScope,
            vbusConnectionEvents = factory.vbusConnectionChangedEvents,
            vbusChangeEvents = factory.vbusChangedEvents,
        ).addEvent()
    }
}
