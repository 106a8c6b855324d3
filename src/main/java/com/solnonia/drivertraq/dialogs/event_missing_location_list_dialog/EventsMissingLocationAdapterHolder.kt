/*
 * Holds the date, status and location views of one list row. These are lateinit, so each must be
 * assigned before it is read, or the read throws.
 */
package com.solnonia.drivertraq.dialogs.event_missing_location_list_dialog

import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

class EventsMissingLocationAdapterHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    lateinit var dateRow: TextView
    lateinit var statusRow: TextView
    lateinit var locationRow: EditText
}
