/*
 * Singleton ROperatingZone event type; toROperatingZone and getEventTypeFrom can return it.
 */
package com.solnonia.hosrules.model

object USAZone : ROperatingZone(22, 3, "USAZone")
