/*
 * Filters an EquipmentSpinnerAdapter's equipment by name. performFiltering runs off the UI thread
 * and scans the adapter's equipmentsTemp. publishResults then replaces the adapter's contents with
 * the matches and notifies its views.
 */
package com.solnonia.drivertraq.equipment.manage

import android.widget.Filter

import com.solnonia.vtlib.util.EquipmentUtil

class EquipmentNameFilter(private val adapter: EquipmentSpinnerAdapter) : Filter() {

    override fun convertResultToString(resultValue: Any): CharSequence {

        // Turns a chosen suggestion back into the text shown in the input field, which is its
        // name.
        return (resultValue as EquipmentUtil.AssetDisplayWrapper).name
    }

    override fun performFiltering(constraint: CharSequence?): FilterResults {
        return with(adapter) {
            if (constraint != null) {
                filterSuggestions.clear()
                val tempResult: ArrayList<EquipmentUtil.AssetDisplayWrapper> = ArrayList()
                for (equipment in equipmentsTemp) {
                    // Matching is a case-insensitive prefix test, so the constraint "tr" keeps
                    // "Truck 12" and "TRAILER" but not "Big truck".
                    if (equipment.name.startsWith(constraint.toString(), true))
                        tempResult.add(equipment)
                }
                for (item in tempResult) {
                    filterSuggestions.add(item)
                }
                val filterResults = FilterResults()
                filterResults.values = tempResult
                filterResults.count = tempResult.size
                filterResults
            } else {
                // A null constraint gives results whose values are null, so publishResults leaves
                // the adapter unchanged.
                FilterResults()
            }
        }
    }

    override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
        if (results != null && results.values != null) {
            with(adapter) {
                val equipments = results.values as ArrayList<EquipmentUtil.AssetDisplayWrapper>
                clear()
                addAll(equipments)
                notifyDataSetChanged()
            }
        }
    }

}
