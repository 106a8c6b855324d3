package com.solnonia.vtlib.model

import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.vtlib.model.impl.DriverDaily

/**
 * Dailies are found by date or timestamp (a missing day is built and stored) and removed by either
 * server ids or local ids.
 */
interface IDriverDailyCache {
    val all: Collection<DriverDaily>
    fun getDailies(days: List<RLocalDate>): ArrayList<DriverDaily>
    fun getDailyForDate(date: RLocalDate): DriverDaily
    fun getDaily(day: RLocalDate): DriverDaily
    fun getDaily(instant: RDateTime): DriverDaily
    fun removeByServerIds(dailyList: List<Long?>)
    fun removeByLocalIds(dailyList: List<Long?>)
    fun update(dailyList: List<DriverDaily>)
}
