/*
 * Holds an account's identity, token and name, plus flags for which optional features it has
 * enabled.
 */
package com.solnonia.vtlib.model.impl

class AccountDetails : Model() {
    lateinit var uuid: String
    lateinit var accountToken: String
    lateinit var name: String
    var eldEnabled: Boolean = false
    var workOrderEnabled: Boolean = false
    var logBookEnabled: Boolean = false
    var iftaEnabled: Boolean = false
    var dvirEnabled: Boolean = false
}
