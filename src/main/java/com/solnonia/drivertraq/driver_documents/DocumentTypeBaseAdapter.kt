/*
 * Backs a spinner of document types, where each type is shown as a single TextView holding its
 * resource label. The collapsed view always uses the platform spinner item layout, while the open
 * drop-down uses whatever layout dropDownViewResource names. Both paths share one inflate-or-reuse
 * routine.
 */
package com.solnonia.drivertraq.driver_documents

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.solnonia.vtlib.model.impl.DocumentType

import java.util.ArrayList

class DocumentTypeBaseAdapter(val context: FragmentActivity, documentTypes: ArrayList<DocumentType>) : BaseAdapter() {

    private val resource = android.R.layout.simple_spinner_item
    /**
     * This can be reassigned to change the drop-down rows, but its root must be a TextView because
     * createViewFromResource casts the row to one.
     */
    var dropDownViewResource = android.R.layout.simple_spinner_item
    private val documentTypes = documentTypes

    override fun getCount() = documentTypes.size

    override fun getItem(position: Int): Any = documentTypes[position]

    /**
     * Ids are just positions, so an item's id shifts whenever items before it are added or
     * removed.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
        createViewFromResource(position, convertView, parent, resource)

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        return createViewFromResource(position, convertView, parent, dropDownViewResource)
    }

    private fun createViewFromResource(
        position: Int, convertView: View?, parent: ViewGroup?, resource: Int
    ): View {
        val view: View
        val text: TextView
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(resource, parent, false)
        } else {
            view = convertView
        }

        val item = getItem(position) as DocumentType?
        text = view as TextView
        if (item != null) {
            text.text = item.getLabelFromRes(context)
        }
        return view
    }
}
