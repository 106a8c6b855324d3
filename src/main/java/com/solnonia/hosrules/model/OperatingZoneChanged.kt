/*
 * Singleton Internal event type built with OperatingZoneChangedRemark; found through allEventTypes
 * by name.
 */
package com.solnonia.hosrules.model

object OperatingZoneChanged : Internal(11, 140, "OperatingZoneChangedRemark")
