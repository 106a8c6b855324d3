/*
 * Shows, for one selected day, the device-manager connection status records for the current user
 * and a total of their time clipped to that day. The arrow buttons move `editDate` back or
 * forward. After each click, `updateUI` refreshes the date header and `observeDisconnectedRecords`
 * swaps in a new `LiveData` query for that day. The observer hands each result to
 * `processRecords`, which sums the clipped durations and passes the records to the list adapter.
 * `onCreateView` must create the views and adapter before `onViewCreated` starts observing,
 * because `processRecords` writes to both.
 */
package com.solnonia.vtlib.preferences

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.RecyclerView
import com.solnonia.evvivan.R
import com.solnonia.drivertraq.util.OnSingleClickListener
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.hosrules.time.KotlinxDuration
import com.solnonia.hosrules.time.KotlinxLocalDate
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.innerInstant
import com.solnonia.hosrules.time.RDays
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.vtlib.model.impl.DeviceManagerConnectionStatus
import com.solnonia.vtlib.util.DateTimeUtil
import com.solnonia.vtlib.util.VtFragment
import kotlinx.datetime.LocalDate
import com.solnonia.hosrules.time.PeriodFormatterBuilder

class VbusConnectivityReviewFragment : VtFragment() {

    /**
     * Bundle key under which the string form of `editDate` is saved and later read back with
     * `LocalDate.parse`.
     */
    private val DATE = "DATE"

    private lateinit var adapter: DeviceManagerConnectionStatusAdapter

    private lateinit var editLogDateTV: TextView
    private lateinit var rightArrowIB: ImageButton
    private lateinit var durationTV: TextView

    /**
     * Starts at today and changes only through the arrow buttons or restored state; the right
     * arrow clamps it so it never goes beyond today.
     */
    private var editDate: RLocalDate = RDays.now()

    private var stateChanges: LiveData<List<DeviceManagerConnectionStatus>>? = null

    private val singleClickListener = object : OnSingleClickListener() {
        override fun onSingleClick(v: View) {
            when (v.id) {
                // The left arrow has no lower bound, so the user can page back any number of days.
                R.id.viewLogLeftArrowIB -> editDate = (editDate as KotlinxLocalDate).minusDays(1)
                R.id.viewLogRightArrowIB -> {
                    editDate = (editDate as KotlinxLocalDate).plusDays(1)
                    // Never move past today
                    if (editDate > RDays.now()) {
                        editDate = RDays.now()
                    }
                }
            }
            // Both refresh steps run after every click, including a right-arrow click that was
            // clamped back to today.
            updateUI()
            observeDisconnectedRecords()
        }
    }

    /**
     * Takes the day's start and end from the driver daily cache rather than computing midnights
     * here, so the query window and the clipping in `processRecords` use the same bounds.
     */
    private fun observeDisconnectedRecords() {
        val daily = userSession.driverDailyCache.getDaily(editDate)
        val fromTimestamp = daily.toStartOfDay()
        val toTimestamp = daily.toEndOfDay()

        // Without this, the previous day's query would keep calling `processRecords` and could
        // overwrite the newly selected day's totals and rows.
        stateChanges?.removeObservers(viewLifecycleOwner)
        stateChanges = appComponent.deviceManagerConnectionStatusDao.getStateChanges(
            fromTimestamp.innerInstant.toEpochMilliseconds(),
            toTimestamp.innerInstant.toEpochMilliseconds(),
            userServerId
        )
        stateChanges?.observe(viewLifecycleOwner) { records ->
            processRecords(records, fromTimestamp, toTimestamp)
        }
    }

    private fun processRecords(
        records: List<DeviceManagerConnectionStatus>,
        fromTimestamp: RDateTime,
        toTimestamp: RDateTime
    ) {
        // Sum of disconnected time, clipped to the selected day
        val disconnectedDuration = records.fold(KotlinxDuration(0L, 0L)) { acc, status ->
            val begin = status.beginTimestamp
            // A missing begin, or one before the day's start, counts from the day's start. A
            // missing end means the record is still open and counts up to now. For example, a
            // record from 23:00 the day before to 01:30 on the selected day adds 1 h 30 min.
            val from = if (begin == null || begin < fromTimestamp) fromTimestamp else begin
            var to = status.endTimestamp ?: RDateTime.now()
            if (to > toTimestamp) {
                to = toTimestamp
            }
            acc.plus(KotlinxDuration(from, to))
        }

        // Builds an hours-and-minutes phrase with localized singular and plural suffixes, joined
        // by the localized lowercase word for "and".
        val periodFormatter = PeriodFormatterBuilder()
            .printZeroNever()
            .appendHours()
            .appendSuffix(" " + getString(R.string.hour).lowercase(), " " + getString(R.string.hours).lowercase())
            .appendSeparator(" " + getString(R.string.and).lowercase() + " ")
            .printZeroRarelyLast()
            .appendMinutes()
            .appendSuffix(" " + getString(R.string.minute).lowercase(), " " + getString(R.string.minutes).lowercase())
            .toFormatter()
        durationTV.text = String.format(
            getString(R.string.total_time_disconnected_label),
            periodFormatter.print(disconnectedDuration.toPeriod())
        )

        // The adapter receives the unclipped records; each row applies its own one-day cap, so a
        // row's duration can differ from what that record added to the total.
        adapter.updateData(records)
    }

    private fun updateUI() {
        val locale = appComponent.devicePrefs.getAppLanguage().locale
        // Uses the app's chosen language rather than the device locale to format the header date.
        editLogDateTV.text = DateTimeUtil.formatDayOfWeekMmDdYy(editDate, locale)

        // Disable right arrow if editing today's date
        rightArrowIB.isEnabled = editDate != RDays.now()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Restores the day that was being viewed; otherwise the screen reopens on today.
        savedInstanceState?.getString(DATE)?.let {
            editDate = KotlinxLocalDate(LocalDate.parse(it))
        }

        val view = inflater.inflate(R.layout.fragment_vbus_connectivity_review, container, false)

        durationTV = view.findViewById(R.id.viewLogDurationTv)

        // Read once when the view is created, so a later change to the system clock format shows
        // only after the view is recreated.
        val is24Hour = DateFormat.is24HourFormat(requireContext())
        adapter = DeviceManagerConnectionStatusAdapter(emptyList(), is24Hour)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.adapter = adapter

        editLogDateTV = view.findViewById(R.id.viewLogDateTV)
        view.findViewById<View>(R.id.viewLogLeftArrowIB).setOnClickListener(singleClickListener)
        rightArrowIB = view.findViewById(R.id.viewLogRightArrowIB)
        rightArrowIB.setOnClickListener(singleClickListener)
        // Only the header is filled here; data loading waits for `onViewCreated`, where
        // `viewLifecycleOwner` is available to the observer.
        updateUI()

        return view
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(DATE, editDate.toString())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeDisconnectedRecords()
    }

    /**
     * Inner class so it belongs to the fragment instance; it keeps the latest list and the
     * 12/24-hour choice fixed at construction.
     */
    inner class DeviceManagerConnectionStatusAdapter(
        private var items: List<DeviceManagerConnectionStatus>,
        private val is24HourFormat: Boolean
    ) : RecyclerView.Adapter<DeviceManagerConnectionStatusAdapter.ViewHolder>() {

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            private val beginDate: TextView = view.findViewById(R.id.tv_begin_date)
            private val endDate: TextView = view.findViewById(R.id.tv_end_date)
            private val duration: TextView = view.findViewById(R.id.viewLogDurationTv)

            fun bind(item: DeviceManagerConnectionStatus, is24HourFormat: Boolean) {
                // A missing begin or end is replaced by the current time. The end is capped at one
                // millisecond short of a day after the begin. For example, an open record that
                // began at 08:00 two days ago shows an end of 07:59:59 the next day and a duration
                // just under 24 hours.
                val now = RDateTime.now()
                val begin = item.beginTimestamp ?: now
                var end: RDateTime = item.endTimestamp ?: now
                // A row never spans more than one day from its start
                val maxEnd = (begin as KotlinxDateTime).plusDays(1).minusMillis(1)
                if (end > maxEnd) {
                    end = maxEnd
                }
                val duration = KotlinxDuration(begin, end)

                this.beginDate.text = DateTimeUtil.formatHhMmSs(begin, is24HourFormat)
                this.endDate.text = DateTimeUtil.formatHhMmSs(end, is24HourFormat)
                this.duration.text = DateTimeUtil.format(duration, true)
            }
        }

        override fun getItemCount() = items.size

        /**
         * Replaces the whole list and redraws every row, since no per-item diff is computed.
         */
        @SuppressLint("NotifyDataSetChanged")
        fun updateData(newItems: List<DeviceManagerConnectionStatus>) {
            items = newItems
            notifyDataSetChanged()
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val item = items[position]
            holder.bind(item, is24HourFormat)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.list_row_vbus_connection_status, parent, false)
                .let { ViewHolder(it) }
    }

    companion object {
        /**
         * Supplies an empty arguments bundle; the fragment reads no arguments and gets its state
         * from `userSession` and `appComponent`.
         */
        fun newInstance() = VbusConnectivityReviewFragment().apply {
            arguments = Bundle()
        }
    }
}
