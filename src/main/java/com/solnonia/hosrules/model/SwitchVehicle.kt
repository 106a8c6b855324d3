/*
 * Singleton Internal event type built with SwitchVehicleRemark; getEventTypeFrom finds it.
 */
package com.solnonia.hosrules.model

object SwitchVehicle : Internal(11, 200, "SwitchVehicleRemark")
