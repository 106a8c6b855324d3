/*
 * Records a CanAdlHoursOption2 event whose work shift is split only into on-duty and off-duty
 * time. Construction fails unless the two add up to the shift length, and makeBuilder stores the
 * shift bounds, the two durations and the type's description as the note.
 */
package com.solnonia.vtlib.events.canada

import com.solnonia.hosrules.model.CanAdlHoursOption2
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.hosrules.time.KotlinxDuration
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDays
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.util.extensions.TAG

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import com.solnonia.hos.util.description

class CanAdlHoursOption2Event(
    session: UserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    time: RDateTime,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>,
    private val workShiftStart: RDateTime,
    private val workShiftEnd: RDateTime,
    private val onDutyTime: RDuration,
    private val offDutyTime: RDuration,
) : AbstractCanEvent(
    session,
    applicationScope,
    vbusData,
    time,
    vbusConnectionChangedEvents,
    vbusChangedEvents
) {
    /**
     * Example: a 10 h shift passes with 6 h on duty and 4 h off duty but throws a RuntimeException
     * with 6 h and 3 h; offDutyTime must be a KotlinxDuration at runtime for the cast.
     */
    init {
        val workShiftDur = KotlinxDuration(workShiftStart, workShiftEnd)
        val adlHours = (offDutyTime as KotlinxDuration).plus(onDutyTime)
        if (workShiftDur != adlHours) {
            throw RuntimeException("${this.TAG} workShiftDur: $workShiftDur != adlHours: $adlHours")
        }
    }

    override val eventType: REventType get() {
        return CanAdlHoursOption2
    }

    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        return super.makeBuilder(eventType).also {
            it.canAdlHoursWorkShiftStart(workShiftStart)
            it.canAdlHoursWorkShiftEnd(workShiftEnd)
            // Driving and sleeper take no input in this option and are stored as RDays.ZERO, so
            // all four duration fields are filled as in option 1.
            it.canAdlHoursDriving(RDays.ZERO)
            it.canAdlHoursOffDuty(offDutyTime)
            it.canAdlHoursOnDuty(onDutyTime)
            it.canAdlHoursSleeper(RDays.ZERO)
            it.note(appContext.getString(eventType.description))
        }
    }
}
