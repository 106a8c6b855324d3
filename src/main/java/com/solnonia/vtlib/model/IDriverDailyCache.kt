package com.solnonia.vtlib.model

import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.vtlib.model.impl.DriverDaily

/**
 * Dailies are found by date or timestamp and removed by either server ids or local ids.
 */
interface IDriverDailyCache {
    val all: Collection<*>
    fun getDailies(driverDailyServerIds: List<*>): ArrayList<*>?
    fun getDailyForDate(date: RLocalDate): DriverDaily?
    fun getDaily(date: RLocalDate): DriverDaily?
    fun getDaily(timestamp: RDateTime): DriverDaily?
    fun removeByServerIds(driverDailyServerIds: List<*>)
    fun removeByLocalIds(driverDailyLocalIds: List<*>)
    fun update(oldDailies: List<*>)
}
