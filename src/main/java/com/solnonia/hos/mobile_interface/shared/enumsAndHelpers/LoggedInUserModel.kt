/*
 * Holds a client id and email as private mutable fields compared by data-class equality.
 */
package com.solnonia.hos.mobile_interface.shared.enumsAndHelpers

data class LoggedInUserModel(private var userClientId : Long, private var userEmail : String)
