/*
 * Base runtime exception for the library. create turns a code read from a server error into the
 * matching subclass. code is lateinit, so the no-argument constructor leaves it unset, and reading
 * it on such an instance throws UninitializedPropertyAccessException.
 */
package com.solnonia.vtlib.exceptions

open class SolnoNiaException : RuntimeException {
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

    companion object {
        /**
         * The exception for a server error code, as SolnoNiaExceptionParser reads it from an error
         * body. Codes without their own class give a plain SolnoNiaException.
         */
        @JvmStatic
        fun create(code: ErrorCode, message: String, details: org.w3c.dom.Element?, cause: Throwable?): SolnoNiaException =
            when (code) {
                // Only the message and cause are passed here, not the code.
                ErrorCode.SessionTimeout -> VtSessionTimeoutException(message, cause)
                ErrorCode.AccessDenied -> AccessDeniedException(code, message, cause)
                ErrorCode.ObjectNotFound -> ObjectNotFoundException(code, message)
                ErrorCode.DataIntegrityViolation -> DataIntegrityViolationException(code, message)
                ErrorCode.ForeignKeyViolation -> ForeignKeyViolationException(code, message)
                ErrorCode.InvalidProperty -> InvalidPropertyException(code, message)
                ErrorCode.InvalidOperation -> InvalidOperationException(code, message)
                ErrorCode.TransactionTimeout -> TransactionTimeoutException(code, message)
                ErrorCode.TransactionError -> TransactionException(code, message)
                ErrorCode.DataAccessError -> DataAccessException(code, message)
                // Both codes give the same class, which extends VtIoException, so handlers for I/O
                // errors also catch these server errors.
                ErrorCode.RecoverableServerError, ErrorCode.ServiceUnavailable -> RecoverableServerException(code, message, cause)
                else -> SolnoNiaException(code, message, cause)
            }
    }
}
