/*
 * Timeout error; because it is a VtIoException, handlers for I/O errors catch it too.
 */
package com.solnonia.vtlib.exceptions

class VtTimeoutException(code: ErrorCode, message: String, ex: Throwable?) :
    VtIoException(code, message, ex)
