/*
 * A remark recording that the driver was removed as the active driver. It builds the usual remark
 * record and then replaces the note with a fixed message stamped with the event time, so a note
 * passed to the constructor never reaches the record. It also sets the modified time to the
 * current clock.
 */
package com.solnonia.vtlib.events.remark

import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class RemoveRoleAsActiveDriverEvent(
    userSession: UserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    note: String = "",
    location: String = "",
    eventTime: RDateTime,
    recordOrigin: RecordOrigin? = null,
    eventType: REventType,
    vbusConnectionChangedEvents: StateFlow<Any?>,
    vbusChangedEvents: StateFlow<Any?>
) : RemarkEvent(
    userSession,
    applicationScope,
    vbusData,
    note,
    location,
    eventTime,
    recordOrigin,
    eventType,
    vbusConnectionChangedEvents,
    vbusChangedEvents
) {

    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        return super.makeBuilder(eventType).apply {
            // The current time, not eventTime, so the two can differ when the event is recorded
            // late.
            modifiedAt(RDateTime.now())
            // eventTime must be a KotlinxDateTime for the cast to succeed. The pattern gives the
            // day, short month name, two-digit year and 12-hour time with an AM/PM marker.
            note(
                "Removed as Active Driver [${
                    (eventTime as KotlinxDateTime).toString("d-MMM-yy hh:mm a")
                }]"
            )
        }
    }

}
