/*
 * Unique constraint error carrying the existing object's id and the clashing property names.
 */
package com.solnonia.vtlib.exceptions

import java.util.ArrayList
import java.util.Collections

class UniqueConstraintViolationException : SolnoNiaException {

    @JvmField
    val existingObjectId: Int
    @JvmField
    val propertyNames: List<*>

    constructor(existingObjectId: Int, message: String, propertyNames: ArrayList<*>) : super(
        ErrorCode.UniqueConstraintViolation,
        message
    ) {
        this.existingObjectId = existingObjectId
        // This is a read-only view over the caller's list, so later changes to that list still
        // show here.
        this.propertyNames = Collections.unmodifiableList(propertyNames)
    }
}
