package com.solnonia.vtlib.exceptions

open class SolnoNiaException : RuntimeException {
    /**
     * Stays unset after the no-argument constructor; reading it then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var code: ErrorCode
    constructor()
    constructor(code: ErrorCode, message: String) : super(message) {
        this.code = code
    }
    constructor(code: ErrorCode, message: String, cause: Throwable?) : super(
        message,
        cause
    ) {
        this.code = code
    }
}
