/*
 * Holds the possibly null account name that onForceLogoutReceived broadcasts.
 */
package com.solnonia.vtlib.events.stream

data class ForceLogoutEvent(
    val account: String?
)
