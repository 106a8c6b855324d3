/*
 * Removes one row's trailer from the dialog's attached-trailer list when clicked, then refreshes
 * the adapter and the dialog's empty-list text.
 */
package com.solnonia.datatransfer.transfer

import android.view.View
import android.widget.BaseAdapter

import com.solnonia.drivertraq.dialogs.SwitchEquipmentDialog

class AttachedTrailerRemoveClickListener(
    private val switchEquipmentDialog: SwitchEquipmentDialog,
    private val position: Int,
    private val baseAdapter: BaseAdapter
) : View.OnClickListener {

    override fun onClick(view: View) {
        val attachedTrailers = switchEquipmentDialog.attachedTrailers
        // A position past the list's end skips the removal, but the list and empty text are still
        // refreshed.
        if (attachedTrailers.size > position) {
            attachedTrailers.removeAt(position)
        }
        baseAdapter.notifyDataSetChanged()
        switchEquipmentDialog.updateTrailerListEmptyTv()
    }
}
