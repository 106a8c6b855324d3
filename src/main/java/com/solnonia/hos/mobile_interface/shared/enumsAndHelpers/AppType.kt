/*
 * Three application types; each ordinal follows this declaration order.
 */
package com.solnonia.hos.mobile_interface.shared.enumsAndHelpers

enum class AppType {
    DRIVE,
    XRS,
    NONE;
    }
