/*
 * Singleton Internal event type built with StartOfDayOdoRemark; getEventTypeFrom finds it.
 */
package com.solnonia.hosrules.model

object StartOfDayOdo : Internal(11, 180, "StartOfDayOdoRemark")
