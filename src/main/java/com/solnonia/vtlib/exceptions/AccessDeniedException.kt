/*
 * Access-denied error with a caller-chosen code and an optional cause.
 */
package com.solnonia.vtlib.exceptions

class AccessDeniedException(code: ErrorCode, message: String, ex: Throwable?) :
    SolnoNiaException(code, message, ex)
