package com.solnonia.vtlib.exceptions

/**
 * This exception indicates that an issue occurred on the SolnoNia server that may not
 * occur again (eg. some sort of service failure).
 */
class RecoverableServerException(code: ErrorCode, message: String, ex: Throwable?) :
    VtIoException(code, message, ex)
