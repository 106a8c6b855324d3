/*
 * Shows one checkbox per vehicle name and keeps a parallel selection array in which every entry
 * starts as true. When there is more than one name, row 0 acts as a select-all switch: toggling it
 * sets every entry to its new value, and toggling any other row sets entry 0 to whether rows 1
 * onward are all checked. Each checkbox click updates the array, redraws the list where needed and
 * then notifies the optional listener.
 */
package com.solnonia.datatransfer.transfer

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckBox

import com.solnonia.evvivan.R

class SelectVehicleTransferAdapter(
    private val context: Context?,
    private val vehicleNameArray: Array<String>,
    private val allowVehicleSelection: Boolean
) : BaseAdapter() {

    /** Told of each row click after the selection changed. */
    interface VehicleSelectionListener {
        fun onItemClick(position: Int)
    }

    var listner: VehicleSelectionListener? = null
    /**
     * Indexed like vehicleNameArray; getItem returns these flags, not the names.
     */
    val selectedArray: Array<Boolean> = Array(vehicleNameArray.size) { true }

    class ViewHolder {
        lateinit var checkBox: CheckBox
    }

    override fun getCount() = vehicleNameArray.size

    override fun getItem(pos: Int) = selectedArray[pos]
    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

        val vi: View

        if (convertView == null) {
            vi = (context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
                R.layout.dialog_select_vehicle_transfer,
                null
            )
        } else {
            vi = convertView
        }

        val holder: ViewHolder

        // A recycled row keeps its holder in the tag, so findViewById runs once per inflated view.
        if (vi.tag == null) {
            holder = ViewHolder()
            holder.checkBox = vi.findViewById(R.id.vehicleCheckBx) as CheckBox
            vi.tag = holder
        } else {
            holder = vi.tag as ViewHolder
        }

        holder.checkBox.text = vehicleNameArray[position]
        holder.checkBox.isChecked = selectedArray[position]
        holder.checkBox.setTextColor(Color.BLACK)
        // The flag is fixed for the whole adapter, so every row is enabled or disabled alike.
        if (!allowVehicleSelection) {
            holder.checkBox.isEnabled = false
        }
        holder.checkBox.setOnClickListener {

            // If "All" is selected
            if (vehicleNameArray.size > 1 && position == 0) {

                val isSelected = !selectedArray[position]

                // Make all entries equal to All
                for (i in 0 until vehicleNameArray.size) {
                    selectedArray[i] = isSelected
                }
                notifyDataSetChanged()

            } else { // Not All
                selectedArray[position] = !selectedArray[position]

                holder.checkBox.isChecked = selectedArray[position]

                if (vehicleNameArray.size > 1) {

                    // check if all other vehicle selected then select "All"
                    var isAllSame = true
                    // Example: with names [All, A, B] and B unchecked, the loop breaks at i=2, so
                    // entry 0 becomes false; checking B again makes it true.
                    for (i in 1 until vehicleNameArray.size) {
                        if (!selectedArray[i]) {
                            isAllSame = false
                            break
                        }
                    }
                    selectedArray[0] = isAllSame

                    notifyDataSetChanged()
                }
            }
            listner?.onItemClick(position)
        }
        // A row tap is forwarded to the checkbox only when selection is allowed, so it goes
        // through the same toggle logic.
        vi.setOnClickListener { if (allowVehicleSelection) holder.checkBox.performClick() }
        return vi
    }
}
