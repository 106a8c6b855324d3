/*
 * Backs an equipment spinner or suggestion list with AssetDisplayWrapper items and draws each
 * item's name into the text1 view of a layout resource. Filtering goes to one EquipmentNameFilter
 * created in init, which reads equipmentsTemp and writes filterSuggestions and the adapter's
 * contents through its members. Dropdown rows use dropDownItemViewRes, which
 * setDropDownViewResource keeps in step with the superclass.
 */
package com.solnonia.drivertraq.equipment.manage

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.TextView

import com.solnonia.evvivan.R
import com.solnonia.vtlib.util.EquipmentUtil

class EquipmentSpinnerAdapter(
    context: Context?,
    equipmentsArray: ArrayList<EquipmentUtil.AssetDisplayWrapper>
) : ArrayAdapter<EquipmentUtil.AssetDisplayWrapper?>(
    context,
    R.layout.switchtruck_spinner_item, equipmentsArray
) {
    val equipmentWrappers: List<EquipmentUtil.AssetDisplayWrapper>
    var equipmentsTemp: List<EquipmentUtil.AssetDisplayWrapper>
    val filterSuggestions: MutableList<EquipmentUtil.AssetDisplayWrapper>
    private val equipmentNameFilter: Filter
    private var dropDownItemViewRes = R.layout.switchtruck_spinner_item
    private val itemViewRes = R.layout.switchtruck_spinner_item

    init {
        equipmentWrappers = equipmentsArray
        equipmentsTemp = equipmentWrappers
        filterSuggestions = ArrayList()
        equipmentNameFilter = EquipmentNameFilter(this)
    }

    /**
     * Reuses convertView when given and otherwise inflates resource without attaching it. The
     * layout must contain a TextView with id android.R.id.text1, and the item at position must be
     * non-null, or the non-null assertions throw.
     */
    private fun createViewFromResource(
        position: Int,
        convertView: View?,
        parent: ViewGroup,
        resource: Int
    ): View {
        var view = convertView
        val text: TextView
        if (convertView == null) {
            view = LayoutInflater.from(parent.context).inflate(
                resource, parent,
                false
            )
        }
        text = view?.findViewById(android.R.id.text1)!!
        val item = getItem(position)
        text.text = item!!.name

        return view
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = createViewFromResource(position, convertView, parent, dropDownItemViewRes)
        // Rows that the adapter reports as disabled are drawn at 35 percent opacity.
        view.alpha = if (isEnabled(position)) 1f else 0.35f
        return view
    }

    /**
     * Returns the same EquipmentNameFilter instance on every call, created once for this adapter.
     */
    override fun getFilter(): Filter {
        return equipmentNameFilter
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        return createViewFromResource(position, convertView, parent, itemViewRes)
    }

    override fun setDropDownViewResource(resource: Int) {
        super.setDropDownViewResource(resource)
        // Kept here because createViewFromResource inflates dropDownItemViewRes itself rather than
        // using the superclass's stored resource.
        dropDownItemViewRes = resource
    }
}
