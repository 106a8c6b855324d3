package com.solnonia.vtlib.events

import com.solnonia.hos.model.impl.OdometerSource
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.vtlib.events.remark.CargoSecurementRemarkEvent
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope

/**
 * Wraps creation of a CargoSecurementRemarkEvent from a location and odometer reading plus its
 * source.
 */
class CargoSecurementRemarkLambda(
    private val userSession: UserSession,
    private val factory: EventFactory,
    private val vbusData: VbusData,
    private val eventTime: KotlinxDateTime,
    private val location: String,
    private val odometerKm: Double,
    private val odometerSource: OdometerSource
) : suspend (CoroutineScope) -> Any? {

    override suspend fun invoke(scope: CoroutineScope): Any? {
        // Unlike the other event lambdas here, this event also gets factory.driverEvents along
        // with the vbus streams.
        val event = CargoSecurementRemarkEvent(
            userSession,
            factory.applicationScope,
            vbusData,
            eventTime,
            location,
            odometerKm,
            odometerSource,
            factory.driverEvents,
            factory.vbusConnectionChangedEvents,
            factory.vbusChangedEvents
        )

        return event.addEvent()
    }
}
