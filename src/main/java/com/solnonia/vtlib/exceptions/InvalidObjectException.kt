package com.solnonia.vtlib.exceptions

/**
 * Has no code or message, and reading code throws because it is unset.
 */
class InvalidObjectException : SolnoNiaException()
