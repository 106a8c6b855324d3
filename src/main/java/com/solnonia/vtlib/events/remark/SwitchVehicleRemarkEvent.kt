/*
 * Records a driver's move from one vehicle to another as a remark event, and attaches JSON with
 * the asset ids and odometer readings to the history record. The constructor hands RemarkEvent a
 * fixed "Switched vehicle X to Y" text and the SwitchVehicle type. makeBuilder extends the
 * parent's builder: it fills the serializable data class through getOdometerKm, encodes it, and
 * marks the record as driver-originated. The calling thread is blocked while the suspending
 * odometer lookups run.
 */
package com.solnonia.vtlib.events.remark

import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.SwitchVehicle
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.util.EquipmentUtil
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.StateFlow
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/**
 * previousVehicle may be null, and the text then uses an empty name, e.g. "Switched vehicle  to
 * Truck 7".
 */
class SwitchVehicleRemarkEvent(
    userSession: UserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    time: RDateTime,
    val previousVehicle: Asset?,
    val newVehicle: Asset,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent?>,
    vbusChangedEvents: StateFlow<VbusChangedEvent?>
): RemarkEvent(
    userSession,
    applicationScope,
    vbusData,
    String.format("Switched vehicle %s to %s", previousVehicle?.name?: "", newVehicle.name),
    "",
    time,
    null,
    SwitchVehicle,
    vbusConnectionChangedEvents,
    vbusChangedEvents
) {

    /**
     * Each switch case in makeBuilder fills only some fields, and the rest keep their null
     * defaults.
     */
    @Serializable
    data class SwitchVehicleEventTypeSpecificData (
        var previousAssetId: Long? = null,
        var previousAssetUuid: String? = null,
        var previousOdometerKm: Double? = null,
        var currentAssetId: Long? = null,
        var currentAssetUuid: String? = null,
        var currentOdometerKm: Double? = null
    )

    /**
     * A missing asset status or a reading of zero or less gives null, e.g. 0.0 -> null and 1234.5
     * -> 1234.5.
     */
    private suspend fun getOdometerKm(id: Long): Double? {
        val applicationState = appState
        val assetStatus = applicationState.getAssetStatus(id)
        val odometerKm = assetStatus?.totalOdometerKm ?: 0.0
        return if (odometerKm > 0.0) odometerKm else null
    }

    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        val driverHistoryBuilder = super.makeBuilder(eventType)

        // runBlocking lets this non-suspending override call the suspending getOdometerKm, and it
        // holds the caller until both lookups finish.
        val eventTypeSpecificDataJson = runBlocking(EmptyCoroutineContext) {
            val eventTypeSpecificData = SwitchVehicleEventTypeSpecificData()

            // A real previous vehicle going to the "none" placeholder records only the previous
            // asset. Real to real records both assets. A null or placeholder previous vehicle
            // records only the new one.
            if (previousVehicle != null && !EquipmentUtil.DUMMY_VEHICLE_NONE.name.equals(previousVehicle.name, ignoreCase = true)) {
                if (EquipmentUtil.DUMMY_VEHICLE_NONE.name.equals(newVehicle.name, ignoreCase = true)) {
                    // The stored ids are server ids, while the odometer lookups use the local id.
                    eventTypeSpecificData.previousAssetId = previousVehicle.serverId
                    eventTypeSpecificData.previousOdometerKm = getOdometerKm(previousVehicle.id)
                } else {
                    eventTypeSpecificData.currentAssetId = newVehicle.serverId
                    eventTypeSpecificData.currentOdometerKm = getOdometerKm(newVehicle.id)
                    eventTypeSpecificData.previousAssetId = previousVehicle.serverId
                    eventTypeSpecificData.previousOdometerKm = getOdometerKm(previousVehicle.id)
                }
            } else {
                eventTypeSpecificData.currentAssetId = newVehicle.serverId
                eventTypeSpecificData.currentOdometerKm = getOdometerKm(newVehicle.id)
            }

            Json.encodeToString(SwitchVehicleEventTypeSpecificData.serializer(), eventTypeSpecificData)
        }
        driverHistoryBuilder.eventTypeSpecificData(eventTypeSpecificDataJson)

        driverHistoryBuilder.recordOrigin(RecordOrigin.Driver)

        return driverHistoryBuilder
    }
}
