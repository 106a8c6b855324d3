package com.solnonia.vtlib.vbus.managers

/**
 * Told by a data reader that its stream failed; the manager drops the connection and connects
 * again.
 */
interface IVbusDataStreamErrorHandler {
    fun resetConnection(message: String, showFailureDialog: Boolean)
}
