/*
 * Has no code or message, and reading code throws because it is unset.
 */
package com.solnonia.vtlib.exceptions

class BatchApplicationException : SolnoNiaException()
