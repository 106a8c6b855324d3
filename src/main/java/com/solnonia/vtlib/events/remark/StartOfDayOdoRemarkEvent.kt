/*
 * A remark event that passes all of its arguments to RemarkEvent unchanged and differs only in
 * that its record is always of Auto origin. Any recordOrigin given to the constructor is written
 * by the parent builder and then overwritten here.
 */
package com.solnonia.vtlib.events.remark

import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class StartOfDayOdoRemarkEvent(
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

    /**
     * Calls the parent first, so the Auto origin set here wins over any origin the caller
     * supplied.
     */
    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        return super.makeBuilder(eventType).apply {
            recordOrigin(RecordOrigin.Auto)
        }
    }

}
