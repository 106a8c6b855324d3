/*
 * Data access error, and create returns it for DataAccessError codes.
 */
package com.solnonia.vtlib.exceptions

class DataAccessException(code: ErrorCode, message: String) : SolnoNiaException(code, message)
