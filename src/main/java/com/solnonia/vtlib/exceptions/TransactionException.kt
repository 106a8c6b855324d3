/*
 * Transaction error, and create returns it for TransactionError codes.
 */
package com.solnonia.vtlib.exceptions

class TransactionException(code: ErrorCode, message: String) : SolnoNiaException(code, message)
