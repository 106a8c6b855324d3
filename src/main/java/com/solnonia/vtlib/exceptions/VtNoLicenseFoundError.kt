/*
 * No-license error whose code and message are fixed, taking no arguments.
 */
package com.solnonia.vtlib.exceptions

class VtNoLicenseFoundError : SolnoNiaException(ErrorCode.NoLicenseFoundError, "No user license found")
