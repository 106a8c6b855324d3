package com.solnonia.vtlib.exceptions

/**
 * Exception thrown when an error occurs in the database.
 */
class VtSqlException : SolnoNiaException() {
    /**
     * Appends the ContentValues, Selection and SelectionArgs labels after the base message.
     */
    override val message: String
        get() = super.message + "\nContentValues: " + null + "\nSelection: " + null + "\nSelectionArgs: " + null
}
