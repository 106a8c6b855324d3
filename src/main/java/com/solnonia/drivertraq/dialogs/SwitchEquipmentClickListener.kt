package com.solnonia.drivertraq.dialogs

import android.view.View

import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.vtlib.util.extensions.VtOnClickListener

class SwitchEquipmentClickListener(private val savePDFDialog: DriverLogFormDialog) : VtOnClickListener {
    override fun onVtButtonClick(v: View) {
        val dlg = SwitchEquipmentDialog.newInstance(
            false,
            savePDFDialog.driverLogFormViewModel.editDate.value as RLocalDate,
            false,
            SwitchEquipmentDialog.ActionType.SWITCH
        )
        dlg.show(savePDFDialog.parentFragmentManager, "switchTruckDialogFragment")
    }
}
