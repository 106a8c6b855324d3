/*
 * Immutable holder for three account flags, with data-class equality and copy.
 */
package com.solnonia.hos.mobile_interface.shared.enumsAndHelpers

data class AccountSettingsUtil(
    val personalConveyanceAllowed: Boolean,
    val yardMovesAllowed: Boolean,
    val isTeamDrivingSupported: Boolean
)
