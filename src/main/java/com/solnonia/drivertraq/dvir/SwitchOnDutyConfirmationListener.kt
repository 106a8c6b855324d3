package com.solnonia.drivertraq.dvir

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import com.solnonia.vtlib.dialogs.ConfirmationDialog
import com.solnonia.vtlib.model.impl.Dvir
import kotlinx.coroutines.launch

/**
 * Yes on the "switch to on duty to inspect" question records the on-duty event (after clearing
 * personal conveyance when driving under it) and opens the DVIR form; no leaves the duty status
 * and the inspection alone.
 */
class SwitchOnDutyConfirmationListener(
    private val fragment: SelectDvirFormFragment,
    private val isDrivingPc: Boolean,
    private val dvir: Dvir
) : ConfirmationDialog.ConfirmationDialogListener {

    override fun onPositiveClick(dialog: DialogFragment) {
        fragment.lifecycleScope.launch {
            val vbusData = fragment.vbusChangedEvents.value.vbusData
            fragment.addSwitchOnDutyEvents(vbusData, isDrivingPc)
            fragment.openDvirForm(dvir, false)
        }
    }

    override fun onNeutralClick(dialog: DialogFragment) {}

    override fun onNegativeClick(dialog: DialogFragment) {}
}
