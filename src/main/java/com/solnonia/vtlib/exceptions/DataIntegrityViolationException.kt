/*
 * Returned by create for DataIntegrityViolation codes, and it keeps no cause.
 */
package com.solnonia.vtlib.exceptions

class DataIntegrityViolationException(code: ErrorCode, message: String) :
    SolnoNiaException(code, message)
