package com.solnonia.vtlib.exceptions

/**
 * Thrown when account creation fails.
 */
class AccountCreationException(code: ErrorCode, message: String, ex: Throwable?) :
    SolnoNiaException(code, message, ex)
