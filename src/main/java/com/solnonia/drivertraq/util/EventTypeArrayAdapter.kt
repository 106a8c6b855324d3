/*
 * Shows duty event types in a spinner by each type's string resource label, and greys out
 * drop-down choices through isEnabled. On the current day's log, the type matching the driver's
 * current duty status is offered only under a time or movement condition. Every other type, and
 * every type on other days, stays enabled.
 */
package com.solnonia.drivertraq.util

import android.content.Context
import com.solnonia.hos.util.label
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.solnonia.evvivan.R
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.model.impl.DriverDaily
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.isCurrentDay
import com.solnonia.vtlib.app.VtApplication.Companion.getApplicationState
import com.solnonia.hos.util.label

class EventTypeArrayAdapter(
    context: Context,
    private val timestamp: RDateTime?,
    private val eventTypes: ArrayList<REventType>,
    private val daily: DriverDaily
) : ArrayAdapter<REventType>(context, R.layout.lesspadding_spinner_item, android.R.id.text1, eventTypes) {

    private val layoutId: Int = R.layout.lesspadding_spinner_item
    private val textViewId: Int = android.R.id.text1

    /**
     * Read once when the adapter is built; isEnabled needs it to be non-null for the current day.
     */
    private val userSession = getApplicationState(context).foregroundSession

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val v = super.getDropDownView(position, convertView, parent)
        val view = v.findViewById<View>(textViewId) as TextView
        val typeString = context.getString(eventTypes[position].label)
        view.text = typeString
        view.isEnabled = isEnabled(position)
        return v
    }

    override fun getItem(position: Int): REventType = eventTypes[position]

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val v = convertView ?: LayoutInflater.from(context).inflate(layoutId, parent, false)
        val tv = v.findViewById<TextView>(textViewId)
        val typeString = context.getString(eventTypes[position].label)
        tv.text = typeString

        // The closed view shows only the label; only drop-down rows get an enabled state.
        return v
    }

    override fun isEnabled(position: Int): Boolean {
        return if (daily.isCurrentDay()) {
            val session = userSession!!
            val ae = session.rHosAlg.lastActiveEvent as DriverHistory
            val cs = session.rHosAlg.currentDutyStatusEvent as DriverHistory

            if (cs.eventType == eventTypes[position]) {
                // The current status type is only allowed after the current event or during PC/yard moves
                return if (cs.eventTime > timestamp!! || ae.isPersonalConveyance || ae.isYardMoves)
                    true
                else false
            } else true
        } else true
    }
}
