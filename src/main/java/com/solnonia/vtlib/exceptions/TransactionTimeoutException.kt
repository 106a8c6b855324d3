package com.solnonia.vtlib.exceptions

/**
 * Extends SolnoNiaException directly, so handlers for VtIoException do not catch it.
 */
class TransactionTimeoutException(code: ErrorCode, message: String) :
    SolnoNiaException(code, message)
