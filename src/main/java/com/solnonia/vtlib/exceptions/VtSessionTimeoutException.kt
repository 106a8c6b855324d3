package com.solnonia.vtlib.exceptions

/**
 * The server reports that the session (JSESSIONID) has timed out; AuthenticationInterceptor signs
 * in again and retries.
 */
class VtSessionTimeoutException(message: String, cause: Throwable?) :
    SolnoNiaException(ErrorCode.SessionTimeout, message, cause)
