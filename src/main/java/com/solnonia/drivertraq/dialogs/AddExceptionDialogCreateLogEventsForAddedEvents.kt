package com.solnonia.drivertraq.dialogs

import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.withContext

suspend fun AddExceptionDialog.createLogEventsForAddedEvents(vbusData: VbusData, addRemarkEventTime: RDateTime, formattedReason: String, isOffDuty: Boolean, classId: Int) {
    // Both properties are read on the calling thread before the dispatcher switch. Id 0 writes
    // the agricultural remark, every other id the state-of-emergency remark, each after an
    // off-duty status when isOffDuty is set.
    val eventFactory = eventFactory
    val userSession = userSession
    // Event creation runs on the factory's IO dispatcher; classId selects which set of events is written.
    withContext(eventFactory.dispatcherProvider.io) {
        when (classId) {
            0 -> eventFactory.addAgriculturalRemark(userSession, formattedReason, vbusData, addRemarkEventTime, isOffDuty)
            else -> eventFactory.addStateOfEmergencyRemark(userSession, formattedReason, vbusData, addRemarkEventTime, isOffDuty)
        }
    }
}
