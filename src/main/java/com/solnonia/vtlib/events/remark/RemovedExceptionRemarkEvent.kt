/*
 * A remark that lists removed HOS exceptions and then starts follow-up work. The note is each
 * exception's text joined after "Removed ", with ", " between them; an empty set gives just
 * "Removed ". After the parent adds the record, addEvent launches background jobs on
 * applicationScope. Some exceptions lead to a clock recalculation from the remark's time. Others
 * lead to a new automatic driving event if the driver is currently driving. The record is always
 * of Auto origin and is stamped with the current time as its modified time.
 */
package com.solnonia.vtlib.events.remark

import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.RemovedException
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class RemovedExceptionRemarkEvent(
    userSession: UserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    time: RDateTime,
    val removedExceptions: Set<RHosException>,
    vbusConnectionChangedEvents: StateFlow<Any?>,
    vbusChangedEvents: StateFlow<Any?>
) : RemarkEvent(
    userSession,
    applicationScope,
    vbusData,
    removedExceptions.joinToString(prefix = "Removed ", separator = ", "),
    "",
    time,
    null,
    RemovedException,
    vbusConnectionChangedEvents,
    vbusChangedEvents
) {

    override suspend fun addEvent(): DriverHistory? {
        // The follow-ups below run whether or not the parent returned a history.
        val history = super.addEvent()

        if (removedExceptions.contains(RHosException.Agricultural) ||
            removedExceptions.contains(RHosException.StateOfEmergency)
        ) {
            // This runs on applicationScope, so it can outlive this call, and addEvent does not
            // wait for it.
            // The exemption no longer applies, so the clocks are recalculated from the remark's time.
            applicationScope.launch {
                userSession.hosAlgUpdateManager.recalcAfterPreferenceChanges(eventTime)
            }
        }

        // This check is independent of the one above, so a set with Agricultural and NotCmv starts
        // both launches.
        if (removedExceptions.any { rule ->
                rule == RHosException.ShortHaulNoLog || rule == RHosException.ShortHaulReadyMixed ||
                        rule == RHosException.CanLocalNoLog || rule == RHosException.NotCmv
            }) {
            // The duty status is read now, when addEvent is called, not inside the launched
            // coroutine.
            if (rHosAlg.currentDutyStatusEvent.eventType is Driving) {
                // Driving under the removed exception was not logged; from now on it is.
                applicationScope.launch {
                    eventFactory.newAutoDrivingEvent(userSession, vbusData, eventTime)
                }
            }
        }

        return history
    }

    /**
     * The constructor passes a null origin, so the Auto origin comes only from here.
     */
    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        return super.makeBuilder(eventType).apply {
            modifiedAt(RDateTime.now())
            recordOrigin(RecordOrigin.Auto)
        }
    }

}
