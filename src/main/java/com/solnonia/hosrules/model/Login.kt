/*
 * Login is one shared EldLoginLogout value, numbered 5 and 1; Logout takes 2.
 */
package com.solnonia.hosrules.model

object Login : EldLoginLogout(5, 1, "Login")
