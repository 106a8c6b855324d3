/*
 * Builds the driver-history record for a remark event about attaching or detaching unlisted
 * trailers. The constructor fixes the event type to SwitchUnlistedTrailer and passes the session,
 * scope, vbus data and both StateFlows to RemarkEvent. makeBuilder takes RemarkEvent's builder and
 * adds a note naming the trailers, a JSON list of their names and plates, and the Driver record
 * origin.
 */
package com.solnonia.vtlib.events.remark

import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.SwitchUnlistedTrailer
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.UnlistedTrailer
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class SwitchUnlistedTrailerRemarkEvent(
    userSession: UserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    eventTime: RDateTime,
    private val trailers: List<UnlistedTrailer>,
    private val isAttachTrailer: Boolean,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) : RemarkEvent(
    userSession = userSession,
    applicationScope = applicationScope,
    vbusData = vbusData,
    eventType = SwitchUnlistedTrailer,
    eventTime = eventTime,
    vbusConnectionChangedEvents = vbusConnectionChangedEvents,
    vbusChangedEvents = vbusChangedEvents
) {

    companion object

    @Serializable
    data class SwitchUnlistedTrailerEventTypeSpecificData(
        private val name: String,
        private val license: String
    )

    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        val ret = super.makeBuilder(eventType)

        /**
         * An empty trailer list gives an empty string, so the note ends right after its prefix,
         * e.g. "Attached Trailer(s) ".
         */
        val trailerNames = trailers.joinToString(", ") { it.name }

        if(isAttachTrailer)
            ret.note("Attached Trailer(s) $trailerNames")
        else
            ret.note("Detached Trailer(s) $trailerNames")

        /**
         * The list keeps the order of trailers, and license comes from licensePlate, e.g.
         * [{"name":"T1","license":"ABC"}].
         */
        val serializableList =  trailers.map { SwitchUnlistedTrailerEventTypeSpecificData(it.name, it.licensePlate) }
        val eventTypeSpecificDataSer = Json.encodeToString(serializableList)

        ret.eventTypeSpecificData(eventTypeSpecificDataSer)

        return ret.recordOrigin(RecordOrigin.Driver)
    }
}
