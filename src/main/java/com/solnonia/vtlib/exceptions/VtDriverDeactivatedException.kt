/*
 * Driver-deactivated error with a fixed code and no cause.
 */
package com.solnonia.vtlib.exceptions

class VtDriverDeactivatedException : SolnoNiaException(ErrorCode.DriverDeactivated, "")
