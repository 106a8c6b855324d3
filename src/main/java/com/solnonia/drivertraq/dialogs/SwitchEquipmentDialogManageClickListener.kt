/*
 * Declares the callback a host implements to handle the manage action.
 */
package com.solnonia.drivertraq.dialogs

import androidx.fragment.app.DialogFragment

interface SwitchEquipmentDialogManageClickListener {
    fun onManageClick(vtDialogFragment: DialogFragment)
}
