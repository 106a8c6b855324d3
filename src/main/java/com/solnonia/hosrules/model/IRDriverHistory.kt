package com.solnonia.hosrules.model

import com.solnonia.hosrules.time.KotlinxDuration
import com.solnonia.hosrules.time.RDateTime

/**
 * Anything that can be read as the rules' own history record.
 */
interface ToRDriverHistory {
    fun toRDriverHistory(): RDriverHistory
}

/**
 * Implementations must define an ordering through Comparable.
 */
interface IRDriverHistory : Comparable<IRDriverHistory>, ToRDriverHistory {
    fun calcDuration(time: RDateTime): KotlinxDuration

    /** The whole length of the record, up to its endTimestamp. */
    fun calcDuration(): KotlinxDuration = calcDuration(endTimestamp)

    /**
     * endTimestamp is the only property this interface lets callers set.
     */
    var endTimestamp: RDateTime

    val eventTime: RDateTime

    val eventType: REventType

    val note: String

    val recordStatus: RecordStatus

    val rulesId: String
}
