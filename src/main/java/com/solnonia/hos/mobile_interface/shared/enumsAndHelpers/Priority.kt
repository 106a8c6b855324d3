package com.solnonia.hos.mobile_interface.shared.enumsAndHelpers

/**
 * How urgently a partner app should show a driver alert.
 */
enum class Priority {
    LOW,
    MEDIUM,
    HIGH
}
