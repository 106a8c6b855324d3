package com.solnonia.vtlib.exceptions

/**
 * An exception that contains an error that should be reported to server.
 */
class VtReportErrorException(message: String, cause: Exception? = null) :
    SolnoNiaException(ErrorCode.ReportError, message, cause)
