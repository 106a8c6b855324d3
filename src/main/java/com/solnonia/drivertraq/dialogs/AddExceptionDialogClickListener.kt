/*
 * Sends a click to one of the dialog's static handlers chosen by classId: 0 for event time, 1 for
 * delete all events, 2 for OK. Any other id reports a null result to the close listener, if set,
 * and then dismisses.
 */
package com.solnonia.drivertraq.dialogs

import android.view.View

class AddExceptionDialogClickListener(private val target: AddExceptionDialog, private val classId: Int) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (classId) {
            0 -> AddExceptionDialog.clickEventTime(target)
            1 -> AddExceptionDialog.clickDeleteAllEvents(target)
            2 -> AddExceptionDialog.clickOk(target)
            else -> {
                val dialog = target
                dialog.dialogClosedListener?.onFinish(dialog, null)
                dialog.dismiss()
            }
        }
    }
}
