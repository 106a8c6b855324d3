/*
 * Invalid vbus data error that keeps a code and message but no cause.
 */
package com.solnonia.vtlib.exceptions

class VtInvalidVbusDataException(code: ErrorCode, message: String) :
    SolnoNiaException(code, message)
