package com.solnonia.hosrules.algorithm

import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.KotlinxInterval

/**
 * @param eventType The event that made the user attain a duty/drive interval
 * *
 * @property intv       Interval of a duty/drive cycle
 * *
 * @property hosList    Events related to this interval
 * *
 * @property hosIdList  Ids of events
 */
open class DutyInterval(
        val eventType: REventType,// The event that made the user attain this DutyCycle.
        val intv: KotlinxInterval,
        val hosList: MutableList<Any>,      // Events related to this interval
        val hosIdList: MutableList<Any>) {  // Ids of events

    /**
     * Each Builder gets its own new empty hosList and hosIdList unless lists are passed in.
     */
    data class Builder(
            var eventType: REventType,
            var intv: KotlinxInterval,
            var hosList: MutableList<Any> = mutableListOf(),
            var hosIdList: MutableList<Any> = mutableListOf()
    )
}
