/*
 * Nullable button text with an action string that has a default value.
 */
package com.solnonia.hos.mobile_interface.shared.enumsAndHelpers

data class HosButton(
    val buttonText: String?,
    val buttonAction: String = "DRIVER_ALERT_POSITIVE_ACTION"
)
