package com.solnonia.vtlib.events

/**
 * Common type of the vehicle bus events that every ELD event reads from its two StateFlows: the
 * connection changes (stream.VbusConnectionChangedEvent) and the vehicle data changes
 * (stream.VbusChangedEvent).
 */
interface LibEvent
