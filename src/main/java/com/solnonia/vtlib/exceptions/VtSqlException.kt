/*
 * Database error whose code is always DataAccessError. Its message appends the content values,
 * selection and selection arguments involved.
 */
package com.solnonia.vtlib.exceptions

import android.content.ContentValues

/**
 * Exception thrown when an error occurs in the database.
 */
class VtSqlException(
    message: String,
    cause: Throwable?,
    private val contentValues: ContentValues?,
    private val selection: String? = null,
    private val selectionArgs: Array<String>? = null,
) : SolnoNiaException(ErrorCode.DataAccessError, message, cause) {
    /**
     * Null parts print as "null", and the array needs contentToString to list its items.
     */
    override val message: String
        get() = super.message + "\nContentValues: " + contentValues + "\nSelection: " + selection + "\nSelectionArgs: " + selectionArgs?.contentToString()
}
