/*
 * Immutable record of one warning, with its timestamp both as text and as milliseconds.
 */
package com.solnonia.hos.mobile_interface.shared.enumsAndHelpers

data class WarningUpdate(
    val drivingRule: String,
    val warningTimeStamp: String,
    val warningTimeStampMillis: Long,
    val title: String,
    val message: String
)
