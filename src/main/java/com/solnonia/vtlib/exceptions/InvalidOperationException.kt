/*
 * Returned by create for InvalidOperation codes, keeping only the code and message.
 */
package com.solnonia.vtlib.exceptions

class InvalidOperationException(code: ErrorCode, message: String) :
    SolnoNiaException(code, message)
