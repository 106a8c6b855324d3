package com.solnonia.vtlib.exceptions

/**
 * Exception that is thrown when there is a problem with VBus data.
 */
class VtVbusException : SolnoNiaException()
