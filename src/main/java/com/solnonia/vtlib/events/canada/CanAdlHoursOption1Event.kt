/*
 * Records a CanAdlHoursOption1 event carrying a work shift window and its split into driving,
 * off-duty, on-duty and sleeper time. The constructor rejects a split that does not add up to the
 * shift length, and makeBuilder copies all six values onto the record with the type's description
 * as its note.
 */
package com.solnonia.vtlib.events.canada

import com.solnonia.hosrules.model.CanAdlHoursOption1
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.hosrules.time.KotlinxDuration
import com.solnonia.hosrules.time.RDateTime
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

class CanAdlHoursOption1Event(
    session: UserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    time: RDateTime,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>,
    private val workShiftStart: RDateTime,
    private val workShiftEnd: RDateTime,
    private val drivingTime: RDuration,
    private val offDutyTime: RDuration,
    private val onDutyTime: RDuration,
    private val sleeperTime: RDuration
) : AbstractCanEvent(
    session,
    applicationScope,
    vbusData,
    time,
    vbusConnectionChangedEvents,
    vbusChangedEvents
) {

    /**
     * Example: a shift from 08:00 to 20:00 is 12 h; driving 5 h, off duty 2 h, on duty 3 h and
     * sleeper 2 h total 12 h and pass, while an 11 h total throws a RuntimeException, so no event
     * object exists. drivingTime must be a KotlinxDuration at runtime for the cast.
     */
    init {
        val workShiftDur = KotlinxDuration(workShiftStart, workShiftEnd)
        val adlHours = (drivingTime as KotlinxDuration).plus(offDutyTime).plus(onDutyTime).plus(sleeperTime)
        if (workShiftDur != adlHours) {
            throw RuntimeException("${this.TAG} workShiftDur: $workShiftDur != adlHours: $adlHours")
        }
    }

    override val eventType: REventType get() {
        return CanAdlHoursOption1
    }

    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        return super.makeBuilder(eventType).also {
            it.canAdlHoursWorkShiftStart(workShiftStart)
            it.canAdlHoursWorkShiftEnd(workShiftEnd)
            it.canAdlHoursDriving(drivingTime)
            it.canAdlHoursOffDuty(offDutyTime)
            it.canAdlHoursOnDuty(onDutyTime)
            it.canAdlHoursSleeper(sleeperTime)
            // This note is set after the parent's "Switched to" note.
            it.note(appContext.getString(eventType.description))
        }
    }
}
