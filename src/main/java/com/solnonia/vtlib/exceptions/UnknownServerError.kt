package com.solnonia.vtlib.exceptions

/**
 * This exception indicates that an unknown error occurred on the SolnoNia service.
 */
class UnknownServerError(code: ErrorCode, message: String) : SolnoNiaException(code, message)
