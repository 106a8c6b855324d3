/*
 * Each bind shows a history's time, status text and stored location, then attaches a fresh
 * EventsMissingLocationTextWatcher to the location field. Holders are recycled, so the watcher
 * last attached to each holder is kept in locationWatchers and removed on the next bind. This way
 * one field never feeds two records at once.
 */
package com.solnonia.drivertraq.dialogs.event_missing_location_list_dialog

import android.text.TextWatcher
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.solnonia.evvivan.R
import com.solnonia.hos.util.getDescription
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.util.DateTimeUtil
import java.util.WeakHashMap

/**
 * One row per event missing a location: its time, its status and an editable location that is
 * written back into the same DriverHistory.
 */
class EventsMissingLocationAdapter(
    private val dialog: EventMissingLocationListDialog,
    private val missingLocHistories: List<DriverHistory>,
) : RecyclerView.Adapter<EventsMissingLocationAdapterHolder>() {

    /**
     * Weak keys let an entry go once its holder is no longer referenced anywhere else.
     */
    private val locationWatchers = WeakHashMap<EventsMissingLocationAdapterHolder, TextWatcher>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EventsMissingLocationAdapterHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.events_missing_location_row, parent, false)
        return EventsMissingLocationAdapterHolder(view).apply {
            dateRow = view.findViewById(R.id.dateRow)
            statusRow = view.findViewById(R.id.statusRow)
            locationRow = view.findViewById(R.id.locationRow)
        }
    }

    override fun onBindViewHolder(holder: EventsMissingLocationAdapterHolder, position: Int) {
        val history = missingLocHistories[position]
        val context = dialog.appContext
        // The time follows the device's 12- or 24-hour setting and the app's chosen language.
        holder.dateRow.text = DateTimeUtil.formatMMMddyyyyHHmm(
            history.eventTime, DateFormat.is24HourFormat(context),
            dialog.appComponent.devicePrefs.getAppLanguage().locale
        )
        holder.statusRow.text = history.eventType.getDescription(context)
        // The tag is set first: a watcher compares it and skips rows it was not made for.
        holder.locationRow.tag = history.id
        // The old watcher is removed before setText and the new one is added after it, so loading
        // the stored location fires no watcher and nothing is written back into the history.
        locationWatchers.remove(holder)?.let { holder.locationRow.removeTextChangedListener(it) }
        holder.locationRow.setText(history.location)
        val watcher = EventsMissingLocationTextWatcher(holder, this, dialog, history)
        locationWatchers[holder] = watcher
        holder.locationRow.addTextChangedListener(watcher)
    }

    override fun getItemCount(): Int = missingLocHistories.size
}
