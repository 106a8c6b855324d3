package com.solnonia.vtlib.events.remark

import com.solnonia.hos.model.impl.OdometerSource
import com.solnonia.hosrules.model.CargoSecurement
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.stream.DriverEvents
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * The title and type are fixed, and the origin is always null. The flags value is passed through
 * unchanged.
 */
class CargoSecurementRemarkEvent(
    userSession: UserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    time: RDateTime,
    location: String,
    val odometer: Double,
    private val odometerSrc: OdometerSource,
    private val driverEvents: DriverEvents,

    vbusConnectionChangedEvents: StateFlow<Any>,
    vbusChangedEvents: StateFlow<Any>
) : RemarkEvent(
    userSession = userSession,
    applicationScope = applicationScope,
    vbusData = vbusData,
    title = "Inspected Cargo",
    location = location,
    time = time,
    origin = null,
    type = CargoSecurement,

    vbusConnectionChangedEvents = vbusConnectionChangedEvents,
    vbusChangedEvents = vbusChangedEvents,
    flags = 192
) {

    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        val builder = super.makeBuilder(eventType)

        // Odometer fields are written only for manual readings. For other sources, whatever the
        // base builder set is kept.
        if (odometerSrc == OdometerSource.Manual) {
            builder.odometerKm(odometer)
            builder.odometerSource(odometerSrc)
        }

        return builder
    }

    /**
     * The base event is added first, so the published event carries the new record.
     */
    override suspend fun addEvent(): DriverHistory? {
        val newEvent = super.addEvent()

        // Only background accounts publish the remark. It runs on the computation dispatcher, so
        // the add returns without waiting. The new event is passed on even when it is null.
        if (userSession.isBackgroundAccount()) {
            driverEvents.applicationScope.launch(driverEvents.dispatcherProvider.computation) {
                driverEvents.emitCargoSecurement(newEvent)
            }
        }

        return newEvent
    }

}
