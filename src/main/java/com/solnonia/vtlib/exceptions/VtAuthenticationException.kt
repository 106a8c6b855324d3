package com.solnonia.vtlib.exceptions

import okhttp3.Response

/**
 * Thrown when there is a problem performing the authentication.
 * When this is thrown the HTTP response that caused the problem is attached. It can be accessed
 * through [response].
 */
class VtAuthenticationException : SolnoNiaException {
    /**
     * Nullable; both constructors store the given response as passed.
     */
    @JvmField
    val response: Response?

    constructor(message: String, response: Response?) : super(
        ErrorCode.AuthenticationError,
        message
    ) {
        this.response = response
    }

    /**
     * The response comes first here, unlike the other constructor, and the cause must be a
     * SolnoNiaException.
     */
    constructor(response: Response?, message: String, cause: SolnoNiaException?) : super(
        ErrorCode.AuthenticationError,
        message,
        cause
    ) {
        this.response = response
    }
}
