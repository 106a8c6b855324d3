/*
 * Shows the selected vehicle's ELD malfunctions for one day, and two arrow buttons move between
 * days. The displayed day is held in editDate and is kept across recreation through the
 * saved-instance bundle. Each day change builds a new adapter for that day, subscribes again to
 * the DAO's LiveData for that day's start and end millis, and refreshes the date label. onAttach
 * must run before onCreateView, because the adapter needs assetDao.
 */
package com.solnonia.vtlib.services.service_malfunction

import com.solnonia.hos.util.label
import android.content.Context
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
import com.solnonia.hosrules.time.KotlinxDuration
import com.solnonia.hosrules.time.KotlinxLocalDate
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RTimeZone
import com.solnonia.vtlib.exceptions.ObjectNotFoundException
import com.solnonia.vtlib.model.impl.EldMalfunction
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.room.dao.AssetDao
import com.solnonia.vtlib.room.dao.EldMalfunctionDao
import com.solnonia.vtlib.util.DateTimeUtil
import com.solnonia.vtlib.util.VtFragment
import kotlinx.datetime.Clock
import kotlinx.datetime.LocalDate
import kotlinx.datetime.toLocalDateTime
import com.solnonia.hosrules.time.innerInstant

class MalfunctionReviewFragment : VtFragment() {
    lateinit var eldMalfunctionDao: EldMalfunctionDao
    lateinit var adapter: MonitorReviewAdapter
    lateinit var assetDao: AssetDao
    lateinit var devicePrefs: VtDevicePreferences
    val DATE = "DATE"
    /**
     * Starts at today's date in the default time zone. onCreateView replaces it with the saved
     * value when one exists.
     */
    var editDate: KotlinxLocalDate = KotlinxLocalDate(Clock.System.now().toLocalDateTime(RTimeZone.default.inner).date)
    lateinit var editLogDateTV: TextView
    lateinit var rightArrowIB: ImageButton
    /**
     * Keeps the current subscription so observeMalfunctions can detach it before observing a new
     * day. Without this, the old day's emissions would keep overwriting the adapter's items.
     */
    private var malfunctionsLD: LiveData<*>? = null

    // Moves the displayed day back or forward by one day
    val singleClickListener = View.OnClickListener { v ->
        editDate = if (v.id == R.id.viewLogLeftArrowIB) editDate.minusDays(1) else editDate.plusDays(1)
        // A new adapter is needed because each adapter captures editDate when it is built. Reusing
        // the old one would compute end-of-day bounds for the previous day.
        adapter = MonitorReviewAdapter(requireContext(), userSession, assetDao, editDate)
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter = adapter
        observeMalfunctions()
        updateUI()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        eldMalfunctionDao = appComponent.eldMalfunctionDao
        assetDao = appComponent.assetDao
        devicePrefs = appComponent.devicePrefs
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Reads back the string that onSaveInstanceState wrote with LocalDate's toString, parsed
        // by LocalDate.parse.
        savedInstanceState?.getString(DATE)?.let {
            editDate = KotlinxLocalDate(LocalDate.parse(it))
        }
        val view = inflater.inflate(R.layout.fragment_malfunction_review, container, false)
        adapter = MonitorReviewAdapter(requireContext(), userSession, assetDao, editDate)
        val rV = view.findViewById<View>(R.id.recyclerView) as RecyclerView
        rV.adapter = adapter
        editLogDateTV = view.findViewById(R.id.viewLogDateTV)
        view.findViewById<View>(R.id.viewLogLeftArrowIB).setOnClickListener(singleClickListener)
        rightArrowIB = view.findViewById(R.id.viewLogRightArrowIB)
        rightArrowIB.setOnClickListener(singleClickListener)
        updateUI()
        return view
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(DATE, editDate.inner.toString())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observing starts here rather than in onCreateView because viewLifecycleOwner is only set
        // once onCreateView has returned the view.
        observeMalfunctions()
    }

    private fun observeMalfunctions() {
        val selectedAssetId = appState.selectedVehicleId
        // The !! requires the driver daily cache to hold an entry for every day the arrows can
        // reach. A missing day throws.
        val driverDaily = userSession.driverDailyCache.getDaily(editDate)!!
        val startOfDayMillis = driverDaily.toStartOfDay().innerInstant.toEpochMilliseconds()
        val endOfDayMillis = driverDaily.toEndOfDay().innerInstant.toEpochMilliseconds()
        malfunctionsLD?.removeObservers(viewLifecycleOwner)
        // When no vehicle is selected, the query receives -1L in place of an asset id.
        val liveData = eldMalfunctionDao.getAllBetweenLD(
            selectedAssetId ?: -1L,
            startOfDayMillis,
            endOfDayMillis
        )
        malfunctionsLD = liveData
        // The observer is bound to the view lifecycle, so it stops receiving updates once the view
        // is destroyed.
        liveData.observe(viewLifecycleOwner) { malfunctions ->
            adapter.items = malfunctions
            // Refreshes the whole list, so every row is rebound on each emission.
            adapter.notifyDataSetChanged()
        }
    }

    fun updateUI() {
        editLogDateTV.text = DateTimeUtil.formatDayOfWeekMmDdYy(editDate, devicePrefs.getAppLanguage().locale)
        // The forward arrow is disabled only while the displayed day equals today, which stops
        // stepping into future days. Today is read from the clock on each call.
        rightArrowIB.isEnabled = editDate != KotlinxLocalDate(Clock.System.now().toLocalDateTime(RTimeZone.default.inner).date)
    }

    inner class MonitorReviewAdapter(
        val context: Context,
        val userSession: UserSession,
        val assetDao: AssetDao,
        val editDate: KotlinxLocalDate
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder> () {
        /**
         * Picked by position % 2 to alternate row shading. For example, position 3 uses the
         * odd-row drawable.
         */
        val rowBackgrounds = intArrayOf(R.drawable.list_view_even_row, R.drawable.list_view_odd_row)
        var items: List<EldMalfunction> = listOf()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val itemView = LayoutInflater.from(context).inflate(R.layout.list_row_malfunciton_review, parent, false)
            return ViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val vH = holder as ViewHolder
            val eldMalfunction = items[position]
            val use24Format = DateFormat.is24HourFormat(context)
            // ROW BACKGROUND
            vH.itemView.setBackgroundResource(rowBackgrounds[position % 2])
            val startOfDay = userSession.driverDailyCache.getDaily(editDate)!!.toStartOfDay()
            //TIME
            val endTimestamp = eldMalfunction.endTimestamp
            // The last millisecond of the displayed day: start of day plus one day minus 1 ms.
            val endOfDay = startOfDay.plusDays(1).minusMillis(1)
            // An open malfunction lasts until now
            val duration = KotlinxDuration(eldMalfunction.beginTimestamp, endTimestamp ?: RDateTime.now())
            vH.eventType.text = context.getString(eldMalfunction.eventType.label)
            // Throws ObjectNotFoundException when the malfunction's asset row is missing, instead
            // of leaving the cell blank.
            vH.vehicleAssetId.text =
                (assetDao.get(eldMalfunction.vehicleAssetId) ?: throw ObjectNotFoundException("MonitorReviewAdapter: Asset not found")).serverId.toString()
            vH.userServerId.text = eldMalfunction.userServerId.toString()
            vH.startTime.text = DateTimeUtil.formatHhMmSs(eldMalfunction.beginTimestamp, use24Format)
            // An open malfunction (null end) shows an empty end time. An end after the displayed
            // day, such as one the next morning, also shows its date so it is not read as a time
            // on this day.
            vH.endTime.text = endTimestamp?.let {
                if (it > endOfDay) {
                    DateTimeUtil.format("MM/dd/yy hh:mm:ss a", "MM/dd/yy HH:mm:ss", it, use24Format, devicePrefs.getAppLanguage().locale)
                } else {
                    DateTimeUtil.formatHhMmSs(it, use24Format)
                }
            } ?: ""
            vH.duration.text = DateTimeUtil.format(duration, false)
        }

        override fun getItemCount() = items.size

        inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
            val eventType = itemView.findViewById<View>(R.id.tv_event_type) as TextView
            val vehicleAssetId = itemView.findViewById<View>(R.id.tv_asset_id) as TextView
            val userServerId = itemView.findViewById<View>(R.id.tv_user_id) as TextView
            val startTime = itemView.findViewById<View>(R.id.tv_start_time) as TextView
            val endTime = itemView.findViewById<View>(R.id.tv_end_time) as TextView
            val duration = itemView.findViewById<View>(R.id.viewLogDurationTv) as TextView
        }
    }

}
