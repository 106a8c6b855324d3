/*
 * Turns the DVIR's areas into list rows for two layouts: a flat ArrayAdapter, and an expandable
 * list whose children are each area's points, filtered by the cache's filter string. Both adapters
 * build every row through DvirAreaListFragment and pass it two flags: showsFormName, and whether a
 * filter is set. The expandable adapter filters points afresh on every call, so its counts and
 * children follow the filter string current at that moment.
 */
package com.solnonia.vtlib.form.perform

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.BaseExpandableListAdapter
import com.solnonia.vtlib.model.impl.DvirArea
import com.solnonia.vtlib.model.impl.DvirPoint

/**
 * The form name shows above the first area of each form.
 */
private fun showsFormName(areas: List<DvirArea>, position: Int): Boolean =
    position == 0 || areas[position - 1].dvirFormId != areas[position].dvirFormId

/**
 * The areas of the DVIR being performed, as a flat list (multi-pane layout; the selected area's
 * points show in the other pane).
 */
class DvirAreaListAdapter(
    private val fragment: DvirAreaListFragment,
    context: Context,
    private val dvirAreas: List<DvirArea>
) : ArrayAdapter<DvirArea>(context, 0, dvirAreas) {

    /**
     * Areas must arrive grouped by dvirFormId. Form ids [5, 5, 7] give showsFormName true, false,
     * true, while [5, 7, 5] would put a form name on all three rows.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
        fragment.getInspectionAreaView(
            convertView,
            dvirAreas[position],
            showsFormName(dvirAreas, position),
            fragment.dvirCache.dvirPointFilterString.isNotEmpty()
        )
}

/**
 * The areas of the DVIR being performed, each expanding to its points (those matching the search
 * filter); the finish row has none.
 */
class DvirAreaExpandableListAdapter(
    private val fragment: DvirAreaListFragment,
    val dvirAreas: List<DvirArea>
) : BaseExpandableListAdapter() {

    private fun points(groupPosition: Int): List<DvirPoint> {
        val area = dvirAreas[groupPosition]
        // The finish row is found by equals against the shared DvirBaseFragment.finishArea and has
        // no children, whatever its dvirPoints hold.
        if (area == DvirBaseFragment.finishArea) return emptyList()
        val filter = fragment.dvirCache.dvirPointFilterString
        // An empty filter keeps every point, since any name contains "". Case is ignored, so the
        // filter "tire" keeps "Front Tires".
        return area.dvirPoints.filter { it.name.contains(filter, ignoreCase = true) }
    }

    override fun getGroupCount(): Int = dvirAreas.size

    /**
     * Counts and the child lookups below each filter again, so they agree only while the filter
     * string stays the same between calls.
     */
    override fun getChildrenCount(groupPosition: Int): Int = points(groupPosition).size

    override fun getGroup(groupPosition: Int): Any = dvirAreas[groupPosition]

    override fun getChild(groupPosition: Int, childPosition: Int): Any = points(groupPosition)[childPosition]

    override fun getGroupId(groupPosition: Int): Long = dvirAreas[groupPosition].id

    override fun getChildId(groupPosition: Int, childPosition: Int): Long = points(groupPosition)[childPosition].id

    /**
     * Stable ids rely on area ids, and point ids within an area, being unique.
     */
    override fun hasStableIds(): Boolean = true

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean = true

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup): View =
        fragment.getInspectionAreaView(
            convertView,
            dvirAreas[groupPosition],
            showsFormName(dvirAreas, groupPosition),
            fragment.dvirCache.dvirPointFilterString.isNotEmpty()
        )

    override fun getChildView(
        groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup
    ): View = fragment.getDvirPointView(convertView, points(groupPosition)[childPosition], childPosition)
}
