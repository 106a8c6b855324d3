package com.solnonia.vtlib.events.stream

/**
 * An exception caught from an HTTP request (published by the sync), for the screens to react to,
 * e.g. an authentication failure that asks the user to sign in again.
 */
data class HttpCapturedExceptionEvent(
    val exception: Exception
)
