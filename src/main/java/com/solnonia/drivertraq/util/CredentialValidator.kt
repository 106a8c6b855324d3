/*
 * Declares password and PIN checks for subclasses; the PIN check may return null.
 */
package com.solnonia.drivertraq.util

abstract class CredentialValidator {

    abstract suspend fun validatePassword(username: String, password: String): Any

    abstract fun validatePin(username: String, pin: String?): Boolean?
}
