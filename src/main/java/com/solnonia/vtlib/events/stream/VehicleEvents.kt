/*
 * Keeps the vehicle's moving flag and the selected vehicle as StateFlows; the movement flow is
 * internal and written by other module code, the vehicle flow through publishVehicleUpdatedEvent.
 */
package com.solnonia.vtlib.events.stream

import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

class VehicleEvents(
    applicationScope: CoroutineScope,
    dispatcherProvider: CoroutineDispatcherProvider
) {
    /**
     * Starts as not moving (false) until other module code assigns a new event.
     */
    internal val _vehicleMovementEvents = MutableStateFlow(VehicleMovingEvent(false))
    val vehicleMovementEvents = _vehicleMovementEvents.asStateFlow()

    /**
     * Starts with no vehicle selected (null).
     */
    private val _vehicleUpdatedEvents = MutableStateFlow(VehicleUpdatedEvent(null))
    val vehicleUpdatedEvents = _vehicleUpdatedEvents.asStateFlow()

    /** The selected vehicle changed (null: none); collectors such as the unidentified driver's calculation follow it. */
    fun publishVehicleUpdatedEvent(vehicle: Asset?) {
        _vehicleUpdatedEvents.value = VehicleUpdatedEvent(vehicle)
    }
}
