/*
 * Singleton Internal event type built with StartTimeOfDayRemark; getEventTypeFrom finds it.
 */
package com.solnonia.hosrules.model

object StartTimeOfDay : Internal(11, 190, "StartTimeOfDayRemark")
