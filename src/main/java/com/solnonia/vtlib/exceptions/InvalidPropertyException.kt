/*
 * Returned by create for InvalidProperty codes, keeping only the code and message.
 */
package com.solnonia.vtlib.exceptions

class InvalidPropertyException(code: ErrorCode, message: String) :
    SolnoNiaException(code, message)
