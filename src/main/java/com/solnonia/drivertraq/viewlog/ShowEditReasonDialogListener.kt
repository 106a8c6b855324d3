package com.solnonia.drivertraq.viewlog

/** Receives the reason typed in EditReasonDialog, or its cancel. */
interface ShowEditReasonDialogListener {
    fun onPositiveClick(editReason: String)

    /** Cancel needs no action unless the caller resets its selection. */
    fun onNegativeClick() {}
}
