/*
 * Adapts an array of FuelType to spinner rows that show each type's label. getView and
 * getDropDownView both inflate dropDownViewResource, so the closed spinner and its dropdown share
 * one layout. A call to setDropDownViewResource therefore changes both views, not only the
 * dropdown.
 */
package com.solnonia.drivertraq.driver_documents

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.solnonia.evvivan.R
import com.solnonia.vtlib.model.impl.FuelType

class FuelTypeArrayAdapter(activity: FragmentActivity, items: Array<FuelType>) :
    ArrayAdapter<FuelType>(
        activity,
        R.layout.switchtruck_spinner_item,
        items
    ) {

    /**
     * Starts as the same layout passed to the base constructor; only this field is read when views
     * are built.
     */
    private var dropDownViewResource: Int = R.layout.switchtruck_spinner_item
    private val inflater: LayoutInflater = LayoutInflater.from(activity)

    private fun createViewFromResource(
        position: Int,
        convertView: View?,
        viewGroup: ViewGroup?,
        resource: Int
    ): View {
        // A recycled convertView is reused as is; the cast requires the layout root to be a
        // TextView, or a ClassCastException follows.
        val view = convertView ?: inflater.inflate(resource, viewGroup, false)
        val item = getItem(position)
        (view as TextView).text = item?.label

        return view
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        return createViewFromResource(position, convertView, parent, dropDownViewResource)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        return createViewFromResource(position, convertView, parent, dropDownViewResource)
    }

    /**
     * Stores the layout locally instead of passing it to the base class, because
     * createViewFromResource reads only this field.
     */
    override fun setDropDownViewResource(resource: Int) {
        dropDownViewResource = resource
    }
}
