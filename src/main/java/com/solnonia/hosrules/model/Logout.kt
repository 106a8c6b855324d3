/*
 * Logout is one shared EldLoginLogout value, numbered 5 and 2; Login takes 1.
 */
package com.solnonia.hosrules.model

object Logout : EldLoginLogout(5, 2, "Logout")
