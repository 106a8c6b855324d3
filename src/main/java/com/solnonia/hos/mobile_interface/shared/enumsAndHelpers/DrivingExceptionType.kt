/*
 * Three driving exception kinds plus NONE, with ordinals in declaration order.
 */
package com.solnonia.hos.mobile_interface.shared.enumsAndHelpers

enum class DrivingExceptionType {
    SHORT_HAUL,
    MINNESOTA_CONSTRUCTION,
    YARD_MOVES_TERMINAL,
    NONE;
}
