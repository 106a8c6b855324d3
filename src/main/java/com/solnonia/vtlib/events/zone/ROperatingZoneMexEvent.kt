/*
 * Turns a numeric classId into an operating zone change event. Ids 0 to 3 pick MexZone,
 * CanNorthZone, CanSouthZone or USAZone, and any other id picks MexZone. That chosen zone object
 * is what eventType returns.
 */
package com.solnonia.vtlib.events.zone

import com.solnonia.hosrules.model.CanNorthZone
import com.solnonia.hosrules.model.CanSouthZone
import com.solnonia.hosrules.model.MexZone
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.ROperatingZone
import com.solnonia.hosrules.model.USAZone
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class ROperatingZoneMexEvent(
    session: UserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    time: RDateTime,
    vbusConnectionChangedEvents: StateFlow<*>,
    vbusChangedEvents: StateFlow<*>,
    @JvmField val classId: Int
) : AbstractOperatingZoneEvent(
    time,
    session,
    vbusData,
    "",
    applicationScope,
    vbusConnectionChangedEvents,
    vbusChangedEvents
) {

    // Zone selected by classId; unknown ids fall back to MexZone.
    @JvmField
    val zone: ROperatingZone =
        when (classId) {
            0 -> MexZone
            1 -> CanNorthZone
            2 -> CanSouthZone
            3 -> USAZone
            else -> MexZone
        }

    /**
     * Each branch casts zone to the type that the same classId chose above, so the cast always
     * matches; for example, classId 2 gives CanSouthZone, and classId 9 falls to MexZone in both
     * places.
     */
    override val eventType: REventType get() {
        return when (classId) {
            0 -> zone as MexZone
            1 -> zone as CanNorthZone
            2 -> zone as CanSouthZone
            3 -> zone as USAZone
            else -> zone as MexZone
        }
    }

}
