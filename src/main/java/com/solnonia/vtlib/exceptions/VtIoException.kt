/*
 * Base for I/O errors: the two-argument form fixes ErrorCode.IoError, and the three-argument form
 * takes any code.
 */
package com.solnonia.vtlib.exceptions

import java.io.IOException

open class VtIoException : SolnoNiaException {
    constructor(message: String, cause: IOException?) : super(ErrorCode.IoError, message, cause)
    constructor(code: ErrorCode, message: String, ex: Throwable?) : super(code, message, ex)
}
