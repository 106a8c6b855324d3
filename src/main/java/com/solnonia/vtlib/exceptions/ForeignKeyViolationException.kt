/*
 * Returned by create for ForeignKeyViolation codes, and it keeps no cause.
 */
package com.solnonia.vtlib.exceptions

class ForeignKeyViolationException(code: ErrorCode, message: String) :
    SolnoNiaException(code, message)
