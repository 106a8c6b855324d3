/*
 * Parse error keeping a caller-given code, a message and an optional cause.
 */
package com.solnonia.vtlib.exceptions

class VtParseException(code: ErrorCode, message: String, ex: Throwable?) :
    SolnoNiaException(code, message, ex)
