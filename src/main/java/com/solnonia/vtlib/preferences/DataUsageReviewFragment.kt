/*
 * Shows the recorded request data metrics that fall between an editable start and end date-time,
 * and lets the user export that range. onCreateView reads the range from the arguments and binds
 * four labels, two for dates and two for times. Each label opens a picker dialog targeted back at
 * this fragment, and a flag records which bound the picker is editing. onDateSet and onTimeSet
 * apply the picked value, refresh the matching label and call updateData, which re-queries the DAO
 * and replaces the adapter's rows. onPause writes the current range back into the arguments, so a
 * recreated view reopens on the edited range.
 */
package com.solnonia.vtlib.preferences

import com.solnonia.hosrules.time.millis
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.os.Bundle
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.DatePicker
import android.widget.ListView
import android.widget.TextView
import android.widget.TimePicker

import androidx.lifecycle.lifecycleScope

import com.solnonia.evvivan.R
import com.solnonia.drivertraq.dialogs.TimePickerDialogFragment
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RLocalTime
import com.solnonia.vtlib.dialogs.DatePickerDialogFragment
import com.solnonia.vtlib.model.impl.RequestDataMetric
import com.solnonia.vtlib.room.dao.RequestDataMetricDao
import com.solnonia.vtlib.util.DateTimeUtil
import com.solnonia.vtlib.util.VtFragment

import kotlinx.coroutines.launch

class DataUsageReviewFragment : VtFragment(),
        DatePickerDialog.OnDateSetListener,
        TimePickerDialog.OnTimeSetListener {

    /**
     * Set in onCreate, which runs before onCreateView, so it is ready when onCreateView first
     * calls updateData.
     */
    private lateinit var requestDataMetricDao: RequestDataMetricDao

    /**
     * The current range used for the query, the labels and the export. The pickers replace these
     * values one part at a time, and nothing here keeps the start before the end.
     */
    private lateinit var startDate: RDateTime
    private lateinit var endDate: RDateTime

    /**
     * Both date labels share the single onDateSet callback, so this flag is the only record of
     * which bound the open picker edits. Each click sets it just before showing the dialog.
     */
    private var isStartDateEdit = false

    /**
     * Plays the same role as isStartDateEdit, but for the two time labels and onTimeSet.
     */
    private var isStartTimeEdit = false

    private lateinit var tvStartTime: TextView
    private lateinit var tvEndTime: TextView

    private lateinit var tvStartDate: TextView
    private lateinit var tvEndDate: TextView

    /**
     * Created in onCreateView and filled only by updateData, so it must exist before any picker
     * result arrives.
     */
    private lateinit var adapter: ArrayAdapter<RequestDataMetric>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestDataMetricDao = appComponent.appDatabase.requestDataMetricDao()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val now = RDateTime.now()
        // The default range covers the whole current day, from 00:00:00.000 to 23:59:59.999.
        val startOfDay = now.withTime(RLocalTime(0, 0, 0, 0))
        val endOfDay = now.withTime(RLocalTime(23, 59, 59, 999))

        // Arguments are mandatory; newInstance always supplies them, and onPause keeps them up to
        // date.
        val args = arguments ?: throw IllegalArgumentException("Arguments are required.")

        // The today-based defaults apply only when a key is absent from the bundle.
        startDate = RDateTime(args.getLong(ARG_START_TIME, startOfDay.millis))
        endDate = RDateTime(args.getLong(ARG_END_TIME, endOfDay.millis))

        val view = inflater.inflate(R.layout.fragment_data_usage_review, container, false)

        val button = view.findViewById<Button>(R.id.bt_export)
        button.setOnClickListener {
            // The dialog receives the range as it stands at the moment of the click, including any
            // unsaved edits.
            ExportDataUsageFragment.newInstance(startDate, endDate).show(parentFragmentManager, null)
        }

        tvStartDate = view.findViewById(R.id.tv_start_date)
        tvStartDate.text = DateTimeUtil.format(
            "EEE, MMM dd, yyyy",
            startDate,
            appComponent.getDevicePrefs().getAppLanguage().locale
        )
        tvStartDate.setOnClickListener {
            isStartDateEdit = true
            val millis = startDate.millis
            // The date picker opens on the bound's current day, passed as epoch milliseconds.
            val arguments = Bundle().apply { putLong("ARG_DATE_MILLIS", millis) }
            val dialog = DatePickerDialogFragment().apply { this.arguments = arguments }

            // Targeting this fragment is how the dialog's result reaches onDateSet; -1 is passed
            // as the request code.
            dialog.setTargetFragment(this@DataUsageReviewFragment, -1)
            dialog.show(parentFragmentManager, null)
        }

        tvEndDate = view.findViewById(R.id.tv_end_date)
        tvEndDate.text = DateTimeUtil.format(
            "EEE, MMM dd, yyyy",
            endDate,
            appComponent.getDevicePrefs().getAppLanguage().locale
        )
        tvEndDate.setOnClickListener {
            isStartDateEdit = false
            val millis = endDate.millis
            val arguments = Bundle().apply { putLong("ARG_DATE_MILLIS", millis) }
            val dialog = DatePickerDialogFragment().apply { this.arguments = arguments }

            dialog.setTargetFragment(this@DataUsageReviewFragment, -1)
            dialog.show(parentFragmentManager, null)
        }

        tvStartTime = view.findViewById(R.id.tv_start_time)
        // The label is always formatted in 12-hour style, while the picker's 24-hour mode follows
        // the device setting.
        tvStartTime.text = startDate.toString("h:mm a")
        tvStartTime.setOnClickListener {
            isStartTimeEdit = true
            val dialog = TimePickerDialogFragment.newInstance(
                null,
                startDate.hourOfDay,
                startDate.minuteOfHour,
                DateFormat.is24HourFormat(appContext)
            )
            dialog.setTargetFragment(this, -1)
            dialog.show(parentFragmentManager, null)
        }

        tvEndTime = view.findViewById(R.id.tv_end_time)
        tvEndTime.text = endDate.toString("h:mm a")
        tvEndTime.setOnClickListener {
            isStartTimeEdit = false
            val dialog = TimePickerDialogFragment.newInstance(
                null,
                endDate.hourOfDay,
                endDate.minuteOfHour,
                DateFormat.is24HourFormat(appContext)
            )
            dialog.setTargetFragment(this, -1)
            dialog.show(parentFragmentManager, null)
        }

        val listView = view.findViewById<ListView>(R.id.lv_data_usage)

        // Starts empty; rows appear once the first asynchronous query finishes.
        adapter = DataUsageAdapter(requireContext(), mutableListOf())

        listView.adapter = adapter
        updateData()

        return view
    }

    private fun updateData() {
        // Runs in the fragment's lifecycle scope. Clearing before addAll keeps rows from earlier
        // ranges from piling up across refreshes.
        lifecycleScope.launch {
            val rows = requestDataMetricDao.selectDataUsageForDayRange(startDate, endDate)
            adapter.clear()
            adapter.addAll(rows)
        }
    }

    /**
     * The resource id -1 is never used for inflation, because getView inflates list_row_data_usage
     * itself.
     */
    class DataUsageAdapter(context: Context, requestDataMetrics: MutableList<RequestDataMetric>) :
            ArrayAdapter<RequestDataMetric>(context, -1, requestDataMetrics) {

        private val inflater = LayoutInflater.from(context)

        override fun getView(position: Int, rowView: View?, parent: ViewGroup): View {
            val rowViewLocal = rowView ?: inflater.inflate(R.layout.list_row_data_usage, parent, false)
            // Reuses a Holder stored in the row's tag when one is present; otherwise it builds one
            // by looking up the row's views.
            val holder = (rowViewLocal.tag ?: Holder(rowViewLocal)) as Holder
            val item = getItem(position) as RequestDataMetric
            // Timestamps are nullable, so a missing value leaves the field empty instead of
            // throwing.
            holder.tvStartTime.text = item.startTimestamp?.toString("MM-dd-yyyy hh:mm:ss a")
            holder.tvEndTime.text = item.endTimestamp?.toString("MM-dd-yyyy hh:mm:ss a")
            holder.tvRequestLength.text = item.requestLength.toString()
            // Shows the compressed length first, then the full length; for example, 120 and 480
            // display as "120 / 480".
            holder.tvResponseLength.text = String.format(
                "%s / %s",
                item.compressedResponseLength,
                item.responseLength
            )
            holder.tvUrl.text = item.url
            return rowViewLocal
        }

        /**
         * Caches the five view lookups for a row; the `!!` fails at once if the row layout lacks
         * one of these ids.
         */
        class Holder(rowView: View) {
            val tvStartTime = rowView.findViewById<TextView>(R.id.tv_start_time)!!
            val tvEndTime = rowView.findViewById<TextView>(R.id.tv_end_time)!!
            val tvRequestLength = rowView.findViewById<TextView>(R.id.tv_request_length)!!
            val tvResponseLength = rowView.findViewById<TextView>(R.id.tv_response_length)!!
            val tvUrl = rowView.findViewById<TextView>(R.id.tv_url)!!
        }
    }

    companion object {
        private val LOADER_ID_DATA_USAGE = 0
        private val ARG_START_TIME = "startTime"
        private val ARG_END_TIME = "endTime"

        /**
         * Stores today's bounds as epoch milliseconds, which onCreateView then reads back as the
         * initial range.
         */
        fun newInstance(): DataUsageReviewFragment {
            val now = RDateTime.now()
            val startOfDay = now.withTime(RLocalTime(0, 0, 0, 0))
            val endOfDay = now.withTime(RLocalTime(23, 59, 59, 999))
            val bundle = Bundle()
            bundle.putLong(ARG_START_TIME, startOfDay.millis)
            bundle.putLong(ARG_END_TIME, endOfDay.millis)

            val f = DataUsageReviewFragment()
            f.arguments = bundle

            return f
        }
    }

    override fun onDateSet(view: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        if (isStartDateEdit) {
            // The DatePicker listener reports months zero-based, so March arrives as 2 and is
            // stored as 3.
            startDate = startDate.withDate(year, monthOfYear + 1, dayOfMonth)
            tvStartDate.text = DateTimeUtil.format(
                "EEE, MMM dd, yyyy",
                startDate,
                appComponent.getDevicePrefs().getAppLanguage().locale
            )
        } else {
            endDate = endDate.withDate(year, monthOfYear + 1, dayOfMonth)
            tvEndDate.text = DateTimeUtil.format(
                "EEE, MMM dd, yyyy",
                endDate,
                appComponent.getDevicePrefs().getAppLanguage().locale
            )
        }

        // Either bound changing refreshes the list immediately; there is no separate apply step.
        updateData()
    }

    override fun onTimeSet(timePicker: TimePicker, hourOfDay: Int, minuteOfHour: Int) {
        if (isStartTimeEdit) {
            // Only the hour and minute come from the picker, and they are applied to the existing
            // start value.
            startDate = startDate.withTime(hourOfDay, minuteOfHour)
            tvStartTime.text = startDate.toString("h:mm a")
        } else {
            endDate = endDate.withTime(hourOfDay, minuteOfHour)
            tvEndTime.text = endDate.toString("h:mm a")
        }

        // Time edits trigger the same re-query as date edits.
        updateData()
    }

    override fun onPause() {
        super.onPause()

        // Saving into the arguments bundle means a later onCreateView call reads the edited range
        // instead of the one newInstance set.
        arguments?.let { args ->
            args.putLong(ARG_START_TIME, startDate.millis)
            args.putLong(ARG_END_TIME, endDate.millis)
        }
    }
}
