/*
 * Value object: start time in milliseconds, a description and an REventType.
 */
package com.solnonia.hos.mobile_interface.shared.enumsAndHelpers

data class EldMalfunctionDataModel(
    val beginTimestampMillis: Long,
    val description: String,
    val REventType: REventType
)
