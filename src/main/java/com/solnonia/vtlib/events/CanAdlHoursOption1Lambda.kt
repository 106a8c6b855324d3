/*
 * Builds and adds a CanAdlHoursOption1Event from the shift bounds and duration values passed in at
 * construction. The presenter supplies the event factory and the user session. Invoking the object
 * as a suspend function stamps the current time, then creates the event and adds it on the
 * factory's IO dispatcher.
 */
package com.solnonia.vtlib.events

import com.solnonia.drivertraq.dialogs.can_additional_hours_dialog.AdditionalHoursPresenter
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.events.canada.CanAdlHoursOption1Event
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

class CanAdlHoursOption1Lambda (
    private val presenter: AdditionalHoursPresenter,
    private val data: VbusData,
    private val workShiftStart: RDateTime,
    private val workShiftEnd: RDateTime,
    private val previousAdditionalHours: RDuration,
    private val newOnDutyTime: RDuration,
    private val offDutyTimePrevious: RDuration,
    private val newOffDutyTime: RDuration,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val eventFactory = presenter.eventFactory
        // If the presenter has no session, the !! assertion throws NullPointerException and
        // nothing is recorded.
        val userSession = presenter.userSession!!
        // The time is taken before the dispatcher switch, so the event carries the invocation
        // time, not the time the IO block starts.
        val nowRDateTime = RDateTime.now()

        // Record the event on the IO dispatcher
        withContext(eventFactory.dispatcherProvider.io) {
            val event = CanAdlHoursOption1Event(
                userSession,
                eventFactory.applicationScope,
                data,
                nowRDateTime,
                eventFactory.vbusConnectionChangedEvents,
                eventFactory.vbusChangedEvents,
                workShiftStart,
                workShiftEnd,
                previousAdditionalHours,
                newOnDutyTime,
                offDutyTimePrevious,
                newOffDutyTime
            )

            // This runs inside withContext, so invoke resumes only after the block finishes. Any
            // result of addEvent is dropped because the lambda returns Unit.
            event.addEvent()
        }
    }
}
