/*
 * Object-not-found error; the one-argument form fills in ErrorCode.ObjectNotFound itself.
 */
package com.solnonia.vtlib.exceptions

class ObjectNotFoundException : SolnoNiaException {
    constructor(message: String) : super(ErrorCode.ObjectNotFound, message)
    constructor(code: ErrorCode, message: String) : super(code, message)
}
