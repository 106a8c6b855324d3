/*
 * Closes the keyboard after a drop-down choice; for kind 0 it also hides and empties the license
 * plate field first.
 */
package com.solnonia.drivertraq.dialogs

import android.view.View
import android.widget.AdapterView
import com.solnonia.vtlib.util.extensions.closeKeyboard

internal class SwitchEquipmentDialogItemClickListener(
    private val dialog: SwitchEquipmentDialog,
    private val kind: Int,
) : AdapterView.OnItemClickListener {

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        when (kind) {
            0 -> {
                // Clearing the text means no old plate stays behind the hidden field.
                dialog.licensePlateTIL.visibility = View.GONE
                dialog.licensePlateACT.text.clear()

                dialog.closeKeyboard()
            }

            else -> dialog.closeKeyboard()
        }
    }
}
