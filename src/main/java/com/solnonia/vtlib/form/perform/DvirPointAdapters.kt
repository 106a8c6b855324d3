package com.solnonia.vtlib.form.perform

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.solnonia.evvivan.R
import com.solnonia.vtlib.model.impl.DvirPoint

/**
 * The points of one area, each row built by the fragment (pass / fail / N/A, comment, photos).
 */
class DvirPointAdapter(
    private val fragment: DvirBaseFragment,
    context: Context,
    points: List<DvirPoint>
) : ArrayAdapter<DvirPoint>(context, 0, points) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
        fragment.getDvirPointView(convertView, getItem(position)!!, position)
}

/**
 * The points still to inspect on the finish screen: the area and point names.
 */
class MissedDvirPointsAdapter(
    private val fragment: DvirBaseFragment,
    context: Context,
    points: List<Any>
) : ArrayAdapter<Any>(context, android.R.layout.simple_list_item_1, points) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getView(position, convertView, parent)
        val point = getItem(position) as DvirPoint
        val areaName = fragment.dvirCache.getDvirArea(point.dvirAreaId)?.name
        (view as TextView).text = if (areaName.isNullOrEmpty()) point.name else "$areaName: ${point.name}"
        return view
    }
}

/**
 * The severity choices of a defective point: position 0 minor, 1 major (DvirItemSelectedListener
 * reads them back in that order).
 */
class DefectSeverityAdapter(context: Context) : ArrayAdapter<String>(
    context,
    android.R.layout.simple_spinner_item,
    listOf(context.getString(R.string.dvir_severity_minor), context.getString(R.string.dvir_severity_major))
) {
    init {
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
    }
}
