/*
 * Binds each trailer of the given list, which also backs this adapter, to a row. The row's name
 * field can swap the trailer for another from the dialog's list, and its button removes the
 * trailer.
 */
package com.solnonia.drivertraq.dialogs

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import com.solnonia.evvivan.R
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.util.EquipmentUtil

/**
 * The trailers attached in the switch equipment dialog, one row each: the trailer's name, which
 * can be changed to another trailer of the dialog's list, and a button that detaches it. A NONE
 * placeholder row shows the localized "none".
 */
class AttachedTrailersAdapter(
    private val dialog: SwitchEquipmentDialog,
    context: Context,
    private val trailers: MutableList<Asset>
) : ArrayAdapter<Asset>(context, R.layout.list_row_attached_trailer, trailers) {

    /**
     * A recycled row is rebound fully, listeners included, so it never keeps an earlier position's
     * trailer.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val row = convertView
            ?: LayoutInflater.from(context).inflate(R.layout.list_row_attached_trailer, parent, false)
        val trailer = trailers[position]

        val nameACT = row.findViewById<AutoCompleteTextView>(R.id.attachedTrailerNameACT)
        nameACT.setAdapter(dialog.trailerSpinnerAdapter)
        // The placeholder trailer is recognised by its name, ignoring case.
        val shownName =
            if (trailer.name.equals(EquipmentUtil.DUMMY_TRAILER_NONE.name, ignoreCase = true)) {
                context.getString(R.string.none)
            } else {
                trailer.name
            }
        nameACT.setText(shownName, false)
        // A pick is resolved by id. The placeholder id gives the placeholder, any other id goes
        // through the equipment lookup, and an id the lookup does not find leaves the row's
        // trailer unchanged.
        nameACT.setOnItemClickListener { adapterView, _, itemPosition, _ ->
            val picked = adapterView.adapter.getItem(itemPosition) as EquipmentUtil.AssetDisplayWrapper
            val pickedTrailer = if (picked.id == EquipmentUtil.DUMMY_TRAILER_NONE.id) {
                EquipmentUtil.DUMMY_TRAILER_NONE
            } else {
                dialog.equipmentUtil.getEquipmentById(picked.id)
            }
            if (pickedTrailer != null) {
                trailers[position] = pickedTrailer
            }
        }

        // The position is the one bound with this row; notifyDataSetChanged rebinds every row, so
        // the rows that follow get their new positions.
        row.findViewById<View>(R.id.removeAttachedTrailerBtn).setOnClickListener {
            trailers.removeAt(position)
            notifyDataSetChanged()
            dialog.updateTrailerListEmptyTv()
        }
        return row
    }
}
