/*
 * Subclasses AddExceptionDialog with no behavior of its own; it adds only a public tag string.
 */
package com.solnonia.hos_integration.dialogs

import com.solnonia.drivertraq.dialogs.AddExceptionDialog

class HosAddExceptionDialog : AddExceptionDialog() {

    companion object {

        const val HOS_ADD_EXCEPTION_DIALOG_TAG = "HosExceptionDialog"
    }
}
