/*
 * Declares an empty singleton object that has no members.
 */
package com.solnonia.vtlib.util

object DriverViolationUtil
