/*
 * Pairs an account name with its pending request count, both private mutable fields.
 */
package com.solnonia.hos.mobile_interface.shared.enumsAndHelpers

data class PendingRequest(private var accountName: String, private var pendingRequestCount: Int)
