/*
 * Outdated-app error whose flag records whether the version is unsupported outright.
 */
package com.solnonia.vtlib.exceptions

class OutdatedAppException(message: String, @JvmField val isUnsupportedVersion: Boolean) :
    SolnoNiaException(ErrorCode.OutdatedAppException, message)
