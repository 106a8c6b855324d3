/*
 * Enumerates three inspector roles: driver, mechanic and a catch-all OTHER constant.
 */
package com.solnonia.hos.mobile_interface.shared.enumsAndHelpers

enum class InspectorType {
    DRIVER,
    MECHANIC,
    OTHER
}
