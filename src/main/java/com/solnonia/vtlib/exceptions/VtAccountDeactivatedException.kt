/*
 * Account-deactivated error with a fixed code and no cause.
 */
package com.solnonia.vtlib.exceptions

class VtAccountDeactivatedException : SolnoNiaException(ErrorCode.AccountDeactivated, "")
