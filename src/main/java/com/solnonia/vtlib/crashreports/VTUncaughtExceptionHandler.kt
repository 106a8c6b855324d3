/*
 * Logs each uncaught exception through Timber, then passes it on to the handler that was the
 * default when this one was built.
 */
package com.solnonia.vtlib.crashreports

import timber.log.Timber

class VTUncaughtExceptionHandler : Thread.UncaughtExceptionHandler {
    val defaultUncaughtExceptionHandler: Thread.UncaughtExceptionHandler?

    init {
        // Read in the constructor, before this instance can be installed as default, so it cannot
        // capture itself.
        defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler()
    }

    override fun uncaughtException(thread: Thread, e: Throwable) {
        Timber.tag("VTUncaughtExceptionHandler")
        Timber.e(e)
        defaultUncaughtExceptionHandler?.uncaughtException(thread, e)
    }
}
