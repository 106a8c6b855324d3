/*
 * A single ArrayAdapter that serves three kinds of list, chosen by which constructor is called.
 * classId records the kind, and getView, getDropDownView and getItemId branch on it. Drawer items
 * are shown with an icon and a title from drawer_list_item. Inspection types and inspector types
 * are shown as plain TextView labels from the inspection spinner layout, which is reused when a
 * recycled view is passed in.
 */
package com.solnonia.hvat.main_activity_drawer

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import com.solnonia.evvivan.R
import com.solnonia.vtlib.form.model.InspectionType
import com.solnonia.vtlib.form.model.InspectorType

@Suppress("UNCHECKED_CAST")
class MainActivityDrawerListAdapter : ArrayAdapter<Any?> {

    // 0: drawer items, 1: inspection types, 2: inspector types
    private val classId: Int

    private val inflater: LayoutInflater

    constructor(context: MainActivityDrawer, list: ArrayList<MainActivityDrawerItem>) : super(context, -1, list as MutableList<Any?>) {
        classId = 0
        inflater = LayoutInflater.from(context)
    }

    constructor(context: Context, list: ArrayList<InspectorType>) : super(context, 0, list as MutableList<Any?>) {
        classId = 2
        inflater = LayoutInflater.from(context)
    }

    /**
     * entries lists every InspectionType constant in declaration order, so the spinner shows all
     * of them.
     */
    constructor(context: Context) : super(context, 0, InspectionType.entries.toTypedArray() as Array<Any?>) {
        classId = 1
        inflater = LayoutInflater.from(context)
    }
    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        return when (classId) {
            1 -> {
                // A recycled convertView is cast straight to TextView, which needs the inflated
                // layout's root to be a TextView.
                val view = (convertView as TextView?) ?: inflater.inflate(R.layout.layout_spinner_inspection_type, parent, false) as TextView
                // The non-null assertion relies on every position holding an item, which holds for
                // the enum array and for inspector lists without null entries.
                view.text = (getItem(position)!! as InspectionType).getLabel(context)
                view
            }

            2 -> {
                val view = (convertView as TextView?) ?: inflater.inflate(R.layout.layout_spinner_inspection_type, parent, false) as TextView
                view.text = (getItem(position)!! as InspectorType).getLabel(context)
                view
            }

            else -> {
                super.getDropDownView(position, convertView, parent)
            }
        }
    }

    /**
     * Drawer items report their position as their id; the other kinds defer to ArrayAdapter, which
     * also returns the position.
     */
    override fun getItemId(position: Int): Long {
        return when (classId) {
            0 -> {
                position.toLong()
            }

            else -> {
                super.getItemId(position)
            }
        }
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        return when (classId) {
            0 -> {
                var view = convertView
                if (view == null) {
                    view = inflater.inflate(R.layout.drawer_list_item, parent, false)
                }

                val iv = view!!.findViewById<ImageView>(R.id.drawer_icon)
                val tv = view.findViewById<TextView>(R.id.drawer_title)

                // A null item leaves the icon and title of a recycled view unchanged.
                val item = getItem(position) as MainActivityDrawerItem?

                if (item != null) {
                    iv.setImageResource(item.icon)
                    tv.text = item.title
                }

                view
            }

            1 -> {
                val view = (convertView as TextView?) ?: inflater.inflate(R.layout.layout_spinner_inspection_type, parent, false) as TextView
                view.text = (getItem(position)!! as InspectionType).getLabel(context)
                view
            }

            else -> {
                // The else branch covers classId 2, the inspector type list.
                val view = (convertView as TextView?) ?: inflater.inflate(R.layout.layout_spinner_inspection_type, parent, false) as TextView
                view.text = (getItem(position)!! as InspectorType).getLabel(context)
                view
            }
        }
    }
}
