/*
 * Remark event whose record carries a generated note stating that the driver is assuming the
 * active driver role, stamped with the event's time. Unlike its sibling remarks, it leaves the
 * origin as the base builder set it and only adds a modification time and a note.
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

//Remark noting that the driver assumed the active driver role
class AssumeRoleAsActiveDriverEvent(
    userSession: UserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    title: String,
    location: String,
    time: RDateTime,
    origin: RecordOrigin,
    type: REventType,


    vbusConnectionChangedEvents: StateFlow<Any>,
    vbusChangedEvents: StateFlow<Any>,
    flags: Int
) : RemarkEvent(
    userSession,
    applicationScope,
    vbusData,
    title,
    location,
    time,
    origin,
    type,
    vbusConnectionChangedEvents,
    vbusChangedEvents,
    flags
) {

    /**
     * The modification time is the moment the builder is made, which is not necessarily the event
     * time used in the note.
     */
    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        val builder = super.makeBuilder(eventType)
        builder.modifiedAt(RDateTime.now())

        // Needs eventTime to be a KotlinxDateTime for the cast. The pattern gives day, short month
        // name, two-digit year and a 12-hour clock with an AM/PM marker.
        val dateString = (eventTime as KotlinxDateTime).toString("d-MMM-yy hh:mm a")

        // This note is set after the base builder and replaces any note that builder set.
        builder.note(
            String.format(
                "Assuming Role as Active Driver [%s]",
                dateString
            )
        )

        return builder
    }

}
