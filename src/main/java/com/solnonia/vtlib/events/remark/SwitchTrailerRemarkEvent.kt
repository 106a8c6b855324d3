/*
 * Turns a trailer attach or detach action into a SwitchTrailer remark event. The constructor fixes
 * the type and gives null for the note, the type-specific data and the origin. makeBuilder then
 * fills in a readable note, a JSON list of the trailers and the Driver origin.
 */
package com.solnonia.vtlib.events.remark

import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.SwitchTrailer
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.util.EquipmentUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

/**
 * modifiedAtTimeZone is not passed here, so the base class's default value for it applies.
 */
class SwitchTrailerRemarkEvent(
    userSession: UserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    time: RDateTime,
    val trailers: List<Asset>,
    val isAttachTrailer: Boolean,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent?>,
    vbusChangedEvents: StateFlow<VbusChangedEvent?>
) : RemarkEvent(
    userSession, applicationScope, vbusData, null, null, time, null, SwitchTrailer,
    vbusConnectionChangedEvents, vbusChangedEvents
) {

    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        val builder = super.makeBuilder(eventType)

        // When attaching with an empty list, the note names the dummy "none" trailer. A detach
        // with an empty list gives "Detached Trailer(s) " with no names after it.
        if (isAttachTrailer) {
            val trailerNames = if (trailers.isNotEmpty())
                trailers.joinToString(", ") { it.name }
            else
                EquipmentUtil.DUMMY_TRAILER_NONE.name

            builder.note("Attached Trailer(s) $trailerNames")
        } else {
            builder.note("Detached Trailer(s) ${trailers.joinToString(", ") { it.name }}")
        }

        // A null license plate becomes an empty string, so each entry always has both fields. For
        // example, trailers T1 (plate P1) and T2 (no plate) encode as
        // [{"name":"T1","license":"P1"},{"name":"T2","license":""}].
        val trailerDataList = trailers.map { trailer ->
            SwitchTrailerEventTypeSpecificData(trailer.name, trailer.licensePlate ?: "")
        }

        val jsonEventTypeSpecificData = Json.encodeToString(
            ListSerializer(SwitchTrailerEventTypeSpecificData.serializer()),
            trailerDataList
        )

        // These values are set after super.makeBuilder, so they replace any type-specific data or
        // origin set by the base builder.
        builder.apply {
            eventTypeSpecificData(jsonEventTypeSpecificData)
            recordOrigin(RecordOrigin.Driver)
        }

        return builder
    }

    @Serializable
    data class SwitchTrailerEventTypeSpecificData(val name: String, val license: String)

}
