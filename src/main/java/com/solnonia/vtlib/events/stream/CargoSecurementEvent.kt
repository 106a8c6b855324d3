/*
 * Carries the DriverHistory, possibly null, that DriverEvents.emitCargoSecurement publishes.
 */
package com.solnonia.vtlib.events.stream

import com.solnonia.vtlib.model.impl.DriverHistory

data class CargoSecurementEvent(
    val driverHistory: DriverHistory?
)
