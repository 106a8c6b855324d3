/*
 * Singleton Internal event type opening a passenger-seat period; allEventTypes lists it.
 */
package com.solnonia.hosrules.model

object PassengerSeatMovingVehicleBegin : Internal(11, 76, "PassengerSeatMovingVehicleBegin")
