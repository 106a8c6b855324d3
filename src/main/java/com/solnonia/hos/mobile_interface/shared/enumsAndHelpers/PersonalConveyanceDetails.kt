/*
 * Holds today's duration in milliseconds and a distance, each paired with its own text label.
 */
package com.solnonia.hos.mobile_interface.shared.enumsAndHelpers

data class PersonalConveyanceDetails(private val PcDurationTodayMillis : Long, private val PcDistance : Double, private val PcDistanceLabel : String, private val PcDurationLabel : String)
