package com.solnonia.vtlib.vbus.managers

/**
 * A device manager as VbusCore drives it: start (after a delay), check the connection
 * preconditions, dispose.
 */
interface IVbusManager {
    val isStarted: Boolean

    val isShutdown: Boolean

    fun startVbusManager(delayMillis: Long)

    fun connectionPreConditionPassed(): Boolean

    fun dispose()
}
