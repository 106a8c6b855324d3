/*
 * Generic spinner adapter in which the closed view and the dropdown rows are built the same way
 * from one TextView layout. The row text is chosen from the item's runtime type.
 * setDropDownViewResource replaces the layout for both views, because getView also reads
 * dropDownViewResource.
 */
package com.solnonia.drivertraq.driver_documents

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.solnonia.evvivan.R
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.vtlib.model.impl.FuelType

/**
 * Spinner rows for states ("Name (code)", null as an empty row) and for fuel types (their labels).
 */
class StateArrayAdapter<T>(activity: FragmentActivity, items: List<T>) :
    ArrayAdapter<T>(
        activity,
        R.layout.switchtruck_spinner_item,
        items
    ) {

    private var dropDownViewResource: Int = R.layout.switchtruck_spinner_item
    private val inflater: LayoutInflater = LayoutInflater.from(activity)

    private fun createViewFromResource(
        position: Int,
        convertView: View?,
        viewGroup: ViewGroup?,
        resource: Int
    ): View {
        // Reuses convertView when given; the cast needs a TextView root in whatever layout is set.
        val view = convertView ?: inflater.inflate(resource, viewGroup, false)
        val item = getItem(position)
        (view as TextView).text = when (item) {
            null -> ""
            is RStateCountry -> "${item.stateName} (${item.name})"
            is FuelType -> item.label
            else -> item.toString()
        }

        return view
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        return createViewFromResource(position, convertView, parent, dropDownViewResource)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        return createViewFromResource(position, convertView, parent, dropDownViewResource)
    }

    /**
     * Kept locally so both getView and getDropDownView pick up the new layout.
     */
    override fun setDropDownViewResource(resource: Int) {
        dropDownViewResource = resource
    }
}
