/*
 * Opens the drop-down of the focused auto-complete field; kind 0 and every other kind act the
 * same.
 */
package com.solnonia.drivertraq.dialogs

import android.view.View
import android.widget.AutoCompleteTextView

internal class SwitchEquipmentDialogFocusChangeListener(
    private val dialog: SwitchEquipmentDialog,
    private val kind: Int,
) : View.OnFocusChangeListener {

    override fun onFocusChange(v: View, hasFocus: Boolean) {

        when (kind) {
            0 -> {
                // The drop-down opens only on gaining focus and only while the dialog window is
                // showing.
                if (hasFocus && dialog.dialog?.isShowing == true) {
                    (v as AutoCompleteTextView).showDropDown()
                }
            }

            else -> {
                if (hasFocus && dialog.dialog?.isShowing == true) {
                    (v as AutoCompleteTextView).showDropDown()
                }
            }

        }
    }
}
