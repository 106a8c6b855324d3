/*
 * Reads the sticky DvirFormHistoryViewModel from the default EventBus, fills the header fields and
 * lists its DVIR points through an inline ArrayAdapter. The sticky event is read but not removed,
 * so it is still available when the view is recreated. Without a sticky event, the inflated layout
 * is returned empty.
 */
package com.solnonia.drivertraq.dvir

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import com.solnonia.evvivan.R
import com.solnonia.vtlib.model.impl.DvirPoint
import com.solnonia.vtlib.util.DateTimeUtil
import com.solnonia.vtlib.util.VtFragment
import java.util.Locale
import org.greenrobot.eventbus.EventBus

/**
 * Shows the DVIR history entry that DvirHistoryFragment posted as a sticky event: its inspection
 * type, equipment, inspector, date and the defective points with their repair status.
 */
class DvirHistoryDetailFragment : VtFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_dvir_history_detail, container, false)
        val historyVM = EventBus.getDefault().getStickyEvent(DvirFormHistoryViewModel::class.java)
            ?: return view

        view.findViewById<TextView>(R.id.inspectionTypeTv).text = historyVM.inspectionType
        view.findViewById<TextView>(R.id.equipmentNameTv).text = historyVM.equipmentName
        view.findViewById<TextView>(R.id.inspectorTv).text = historyVM.inspector
        view.findViewById<TextView>(R.id.dateInspectedTv).text =
            DateTimeUtil.format("MM/dd/yyyy", historyVM.dateInspected, Locale.getDefault())

        val points = historyVM.dvirPoints ?: arrayListOf()
        view.findViewById<ListView>(R.id.dvirPointsLv).adapter =
            object : ArrayAdapter<DvirPoint>(requireContext(), 0, points) {
                override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                    val row = convertView
                        ?: inflater.inflate(R.layout.list_row_dvir_history_child, parent, false)
                    val dvirPoint = getItem(position)!!
                    // Only the first row shows the column header. Visibility is set on every bind
                    // so recycled rows do not keep a stale header.
                    row.findViewById<View>(R.id.childHeaderLL).visibility =
                        if (position == 0) View.VISIBLE else View.GONE
                    row.findViewById<TextView>(R.id.dvirPointNameTv).text = dvirPoint.name
                    row.findViewById<TextView>(R.id.repairStatusTv).text =
                        dvirPoint.repairedStatus?.getLabel(appContext)
                    row.findViewById<TextView>(R.id.repairCommentTv).text =
                        dvirPoint.mechanicComment ?: dvirPoint.repairComment
                    return row
                }
            }
        return view
    }
}
