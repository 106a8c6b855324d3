package com.solnonia.drivertraq.dialogs

import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.withContext

suspend fun AddExceptionDialog.createLogEventsForAddedEvents(vbusData: VbusData, addRemarkEventTime: RDateTime, formattedReason: String, isOffDuty: Boolean, classId: Int) {
    // Both properties are read on the calling thread before the dispatcher switch. Id 0 writes
    // added events; every other id writes removed events.
    val eventFactory = eventFactory
    val userSession = userSession
    // Event creation runs on the factory's IO dispatcher; classId selects which set of events is written.
    withContext(eventFactory.dispatcherProvider.io) {
        when (classId) {
            0 -> eventFactory.createExceptionAddedEvents(isOffDuty, userSession, vbusData, addRemarkEventTime, formattedReason)
            else -> eventFactory.createExceptionRemovedEvents(isOffDuty, userSession, vbusData, addRemarkEventTime, formattedReason)
        }
    }
}
