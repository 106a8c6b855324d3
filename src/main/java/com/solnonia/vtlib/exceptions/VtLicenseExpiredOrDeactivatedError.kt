/*
 * License error whose code and message are fixed, taking no arguments.
 */
package com.solnonia.vtlib.exceptions

class VtLicenseExpiredOrDeactivatedError : SolnoNiaException(
    ErrorCode.LicenseExpiredOrDeactivatedError, "User license expired or deactivated"
)
