package com.solnonia.drivertraq.dialogs

import android.content.DialogInterface
import android.os.Bundle
import com.solnonia.datatransfer.transfer.CanEmailTransferDialog
import com.solnonia.drivertraq.logreview.RoadsideInspectionStartFragment
import com.solnonia.vtlib.util.extensions.TAG

/**
 * Proceed button of the Canadian "no vehicle link" warning before a roadside data transfer
 * (id 2): the e-mail transfer opens without a vehicle-bus connection.
 */
class ErrorDialogClickListener(
    private val fragment: RoadsideInspectionStartFragment,
    private val classId: Int
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        if (classId == 2) {
            CanEmailTransferDialog().apply {
                arguments = Bundle().apply { putBoolean("HAS_VBUS_CONNECTION", false) }
            }.show(fragment.requireActivity().supportFragmentManager, CanEmailTransferDialog.TAG)
        }
    }
}
