package com.solnonia.vtlib.events

import androidx.room.EntityInsertAdapter
import coil.util._Lifecycles
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.vtlib.events.auto.AutoIntermediateEvent
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData

internal class AutoIntermediateAction(
    private val factory: EventFactory,
    private val userSession: UserSession,
    private val vbusData: VbusData,
    private val eventTime: KotlinxDateTime,
) {
    
    suspend operator fun invoke() : Any? {
        
        val autoIntermediateEvent = AutoIntermediateEvent(
            dateTime = eventTime,
            userSession = userSession,
            vbusData = vbusData,
            applicationScope = factory.applicationScope,
            vbusConnectionChangedEvents = factory.vbusConnectionChangedEvents,
            vbusChangedEvents = factory.vbusChangedEvents,
        )
        
        // Requires the current duty status event to be a DriverHistory, or the cast throws. Both
        // flags are computed before either is tested.
        val canadaPersonalConveyanceExemption =
            (autoIntermediateEvent.rHosAlg.currentDutyStatusEvent as DriverHistory).isPersonalConveyance() &&
                    _Lifecycles.isCanada(autoIntermediateEvent.userPrefs.country)
        
        val inStateOfEmergency = EntityInsertAdapter.isStateOfEmergency(autoIntermediateEvent.userPrefs.hosExceptions)
        
        // Either exemption suppresses the event: it is built but never added, and null is
        // returned.
        if (!inStateOfEmergency && !canadaPersonalConveyanceExemption) {
            return autoIntermediateEvent.addEvent()
        }
        
        return null
    }
}
