/*
 * Immutable clock snapshot; only remainingMillis and isClockEnabled are readable outside, yet
 * generated equality compares every constructor field.
 */
package com.solnonia.hos.mobile_interface.shared.enumsAndHelpers

data class HosClock(private val clockLabel : String, private val clockType : DriverClock, private val limitMillis : Long, private val usedMillis : Long, val remainingMillis : Long, private val violationTimestamp : Long, val isClockEnabled : Boolean)
