/*
 * Holds one trailer row's name view and delete button.
 */
package com.solnonia.drivertraq.dialogs

import android.widget.Button
import android.widget.TextView

class SwitchEquipmentDialogTrailerListAdapterHolder {
    var trailerNameTv: TextView? = null
    var deleteBtn: Button? = null
}
