/*
 * Shows the reason text of each EditReason in a spinner, both in the closed view and in the
 * drop-down rows. Both paths write getItem(position)?.reason into android.R.id.text1, so a null
 * item or a null reason leaves that text empty.
 */
package com.solnonia.drivertraq.util

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.solnonia.evvivan.R
import com.solnonia.vtlib.model.impl.EditReason
import com.solnonia.vtlib.preferences.VtDevicePreferences

class AnnotationArrayAdapter(
    context: Context,
    val editReasons: List<EditReason>,
    prefs: VtDevicePreferences
) : ArrayAdapter<EditReason>(
    context,
    R.layout.lesspadding_spinner_item,
    android.R.id.text1,
    editReasons
) {
    private val layoutId = R.layout.lesspadding_spinner_item
    private val textViewId = android.R.id.text1

    override fun getDropDownView(
        position: Int, convertView: View?, parent: ViewGroup
    ): View {
        // The base class inflates or reuses the row, and then its text is replaced with the reason
        // instead of the item's toString.
        val view = super.getDropDownView(position, convertView, parent)

        view.findViewById<TextView>(textViewId).text = getItem(position)?.reason

        return view
    }

    /**
     * Reads the adapter's current, possibly filtered, list, so an out-of-range position throws IndexOutOfBoundsException.
     */
    override fun getItem(position: Int): EditReason? {
        return super.getItem(position)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var view = convertView

        // A recycled convertView is reused as it is. Only a null one is inflated, from the same
        // layout the superclass was given.
        if (view == null) view = LayoutInflater.from(context).inflate(layoutId, parent, false)
        view!!.findViewById<TextView>(textViewId).text = getItem(position)?.reason
        return view
    }
}
