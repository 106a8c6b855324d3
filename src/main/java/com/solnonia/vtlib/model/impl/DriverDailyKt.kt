/*
 * Adds DriverDaily helpers for co-driver IDs and the current-day check.
 */
package com.solnonia.vtlib.model.impl

import com.solnonia.hos.model.coDriverHistoryIds
import com.solnonia.hosrules.time.KotlinxLocalTime
import com.solnonia.hosrules.time.RDateTime

/** The co-drivers' login e-mails, as IDriverDaily.coDriverHistoryIds joins them. */
fun DriverDaily.getCoDriverHistoryIds(): String = coDriverHistoryIds

/**
 * Shifts now back by the day's start time before taking the date: with a 06:00 start, 03:00 maps
 * to the previous date, so that date's log is current. Throws ClassCastException if startTimeOfDay
 * is not a KotlinxLocalTime.
 */
fun DriverDaily.isCurrentDay(): Boolean {
    return RDateTime.now().minusMillis((startTimeOfDay as KotlinxLocalTime).millisOfDay).toRLocalDate() == logDate
}
