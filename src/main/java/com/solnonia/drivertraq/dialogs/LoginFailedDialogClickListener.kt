package com.solnonia.drivertraq.dialogs

import android.content.DialogInterface

/** Cancel button of the Canadian "no vehicle link" warning (id 3): the warning closes. */
class LoginFailedDialogClickListener(private val classId: Int) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        if (classId == 3) dialog.dismiss()
    }
}
