/*
 * Holds an action string and JSON extras as private vars, reachable only through generated
 * data-class members.
 */
package com.solnonia.hos.mobile_interface.shared.enumsAndHelpers

data class HosDialogAction(private var action : String, private var extrasJson : String)
