/*
 * Singleton Internal event type closing a passenger-seat period; allEventTypes lists it.
 */
package com.solnonia.hosrules.model

object PassengerSeatMovingVehicleEnd : Internal(11, 77, "PassengerSeatMovingVehicleEnd")
