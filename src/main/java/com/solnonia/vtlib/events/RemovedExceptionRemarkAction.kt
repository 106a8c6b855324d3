package com.solnonia.vtlib.events

import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData

internal class RemovedExceptionRemarkAction(
    private val factory: EventFactory,
    private val userSession: UserSession,
    private val vbusData: VbusData,
    private val eventTime: KotlinxDateTime,
) {
    
    /**
     * Passes a one-element set, so only the Agricultural exception is reported as removed. Returns
     * Unit, not the factory's result.
     */
    suspend operator fun invoke() {
        factory.createRemovedExceptionRemarkEvent(
            userSession, vbusData, eventTime, setOf(RHosException.Agricultural)
        )
    }
}
