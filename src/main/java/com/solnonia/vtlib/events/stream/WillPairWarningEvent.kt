package com.solnonia.vtlib.events.stream

/**
 * Asks the screens to show the will-pair (split sleeper berth) warning; willPair is the state
 * the warning is about.
 */
data class WillPairWarningEvent(
    val willPair: Boolean
)
