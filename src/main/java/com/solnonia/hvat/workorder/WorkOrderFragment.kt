package com.solnonia.hvat.workorder

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.SyncResult
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.DatePicker
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.solnonia.evvivan.R
import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.hosrules.time.KotlinxLocalDate
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.hosrules.time.RTimeZone
import com.solnonia.hosrules.time.innerInstant
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.hos.model.impl.RestState
import com.solnonia.vtlib.model.impl.WorkOrder
import com.solnonia.vtlib.room.dao.JobSiteDao
import com.solnonia.vtlib.room.dao.WorkOrderDao
import com.solnonia.vtlib.model.OnUserPreferenceChangeListener
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.sync.syncadapter.SyncListener
import com.solnonia.vtlib.sync.syncadapter.SyncRequest
import com.solnonia.vtlib.util.UpdateSelectedDateTextView
import com.solnonia.vtlib.util.UserUtils
import com.solnonia.vtlib.util.VtFragment

import kotlinx.datetime.Clock
import kotlinx.datetime.LocalDate
import kotlinx.datetime.toLocalDateTime

import java.util.Calendar

class WorkOrderFragment : VtFragment(), SyncListener {

    private lateinit var syncHelper: SyncHelper
    private lateinit var userUtils: UserUtils
    private var optionsMenu: Menu? = null
    private lateinit var datePicker: DatePicker
    private lateinit var dateTimeDialog: Dialog
    private var viewDate = ViewDate.ALL_DAYS
    private var chosenDate: KotlinxLocalDate = RDateTime(0L).toRLocalDate()

    private var isPowerUser = false
    private var selectedDate: TextView? = null //used to display timestamp for last sync from the main Work Orders view

    /**
     * Sync object types whose start and end move the loading spinner.
     */
    private val serverObjectTypes: List<ServerObjectType> =
        listOf(ServerObjectType.WORK_ORDER, ServerObjectType.ALL)

    private lateinit var emptyTextView: TextView
    private lateinit var addNewWorkOrder: Button
    private lateinit var recyclerView: RecyclerView
    private lateinit var workOrderDao: WorkOrderDao
    private lateinit var jobSiteDao: JobSiteDao
    private lateinit var workOrderAdapter: WorkOrderAdapter
    private var stopObservingWorkOrders: (() -> Unit)? = null

    /** A change of the display preferences shows again in the menu's check marks. */
    private val userPrefChangeListener = object : OnUserPreferenceChangeListener {
        override fun onUserPreferenceChanged(key: String?) {
            optionsMenu?.let { onPrepareOptionsMenu(it) }
        }

        override fun onUserPreferenceReinitialized() {
            optionsMenu?.let { onPrepareOptionsMenu(it) }
        }
    }

    class ConfirmActionDelete : VtDialogFragment() {
        lateinit var syncHelper: SyncHelper

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            syncHelper = appComponent.syncHelper
        }

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            // This dialog is only shown with a "workOrder" argument. Creating it without arguments
            // throws.
            val args = arguments ?: throw IllegalArgumentException("Arguments required")
            val builder = AlertDialog.Builder(requireContext())
            builder.setTitle(getString(R.string.incomplete_work_order_title))
                .setMessage(getString(R.string.incomplete_work_order_msg))
                .setPositiveButton(getString(R.string.ok)) { _, _ ->
                    val workOrder = args.getSerializable("workOrder") as WorkOrder
                    // The order is marked DELETING rather than removed, so the next sync can send
                    // the deletion to the server.
                    workOrder.restState = RestState.DELETING
                    // The change is saved locally (keeping DELETING, which updateModel would turn
                    // into DIRTY) before the sync starts, so the sync sees the pending delete.
                    appComponent.workOrderDao.update(workOrder, true, true)
                    syncHelper.syncWorkOrders(SyncRequestType.INCREMENTAL_SYNC, userSession)
                }
                .setNegativeButton("Cancel") { _, _ -> }

            return builder.create()
        }
    }

    class WorkOrderAdapter(
        val context: Context,
        private val jobSiteDao: JobSiteDao,
        private val workOrderDao: WorkOrderDao,
        private val userPrefs: IUserPreferenceUtil,
        private val isPowerUser: Boolean
    ) : RecyclerView.Adapter<WorkOrderAdapter.WorkOrderViewHolder>() {

        var workOrders: List<WorkOrder> = emptyList()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WorkOrderViewHolder {
            val view = LayoutInflater.from(context).inflate(
                R.layout.workorder_list_row, parent, false)
            return WorkOrderViewHolder(view)
        }

        override fun onBindViewHolder(viewHolder: WorkOrderViewHolder, position: Int) {

            with(viewHolder) {
                val workOrder = workOrders[position]

                // If the job site cannot be loaded, this row is neither filled in nor wired up.
                val jobSite = jobSiteDao.get(workOrder.jobSiteId) ?: run {
                    descTv.text = ""
                    jobSiteNameTv.text = ""
                    jobSiteNoteTv.text = ""
                    cityState.text = ""
                    streetAddress.text = ""
                    listOf(workorderActionDeleteBtn, workorderActionCheckInBtn, workorderActionEditBtn,
                        workorderActionNavigateBtn).forEach { it.setOnClickListener(null) }
                    return
                }

                descTv.text = workOrder.description
                jobSiteNameTv.text = jobSite.name
                jobSiteNoteTv.text = jobSite.note
                // For example, city "Springfield ", state "IL", postal "62701" becomes
                // "Springfield IL, 62701".
                cityState.text =
                    "%s %s, %s".format(jobSite.city.trim(), jobSite.state.trim(), jobSite.postalCode.trim())
                // Falls back to the full address when the street field is blank.
                streetAddress.text = jobSite.street.ifBlank { jobSite.fullAddress }

                when (workOrder.status) {
                    WorkOrder.WorkOrderStatus.NEW -> itemView.setBackgroundResource(R.drawable.list_view_green)
                    WorkOrder.WorkOrderStatus.IN_PROGRESS -> itemView.setBackgroundResource(R.drawable.list_view_red)
                    WorkOrder.WorkOrderStatus.CLOSED -> itemView.setBackgroundResource(R.drawable.list_view_blue)
                    WorkOrder.WorkOrderStatus.NOT_STARTED -> itemView.setBackgroundResource(R.drawable.list_view_even_row)
                }

                workorderActionDeleteBtn.visibility = if (isPowerUser) View.VISIBLE else View.GONE
                workorderActionEditBtn.visibility = if (isPowerUser) View.VISIBLE else View.GONE
                // An order with no assigned user never enables check-in. Otherwise check-in needs
                // an open order assigned to the current user.
                workorderActionCheckInBtn.isEnabled = !workOrder.isCompleted &&
                        (workOrder.userServerId != null && workOrder.userServerId == userPrefs.userServerId)
                workorderActionEditBtn.isEnabled = !workOrder.isCompleted

                workorderActionDeleteBtn.setOnClickListener {
                    val args = Bundle()
                    args.putSerializable("workOrder", workOrder)
                    ConfirmActionDelete().apply { arguments = args }
                        .show((context as FragmentActivity).supportFragmentManager,
                            "ConfirmWorkOrderDelete")
                }

                workorderActionCheckInBtn.setOnClickListener {
                    updateWorkOrderViewed(workOrder)
                    val intent = Intent(context, CheckInActivity::class.java)
                    intent.putExtra("workOrderId", workOrder.id)
                    (context as FragmentActivity).startActivity(intent)
                }

                workorderActionEditBtn.setOnClickListener {
                    updateWorkOrderViewed(workOrder)
                    val intent = Intent(context, AddOrEditWorkOrderActivity::class.java)
                    intent.putExtra("workOrderId", workOrder.id)
                    (context as FragmentActivity).startActivity(intent)
                }

                workorderActionNavigateBtn.setOnClickListener {
                    // The google.navigation scheme with mode=d asks for driving directions. For
                    // example, 40.5 and -80.1 give "google.navigation:q=40.5,-80.1&mode=d".
                    val navUrl =
                        "google.navigation:q=${jobSite.latitude.toString()},${jobSite.longitude.toString()}&mode=d"
                    context.startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(navUrl)
                        )
                    )
                }

            }
        }

        override fun getItemCount(): Int {
            return workOrders.size
        }

        fun updateWorkOrderViewed(workOrder: WorkOrder) {
            // Only the first view by the assigned user is stamped. Other users viewing the order
            // leave it untouched.
            if (workOrder.userServerId !== null && workOrder.isFirstView) {
                val runBackgroundTask = workOrder.userServerId == userPrefs.userServerId

                if (runBackgroundTask) {
                    // Handler() binds to the calling thread's looper. The update runs after the
                    // click handler returns, so the activity starts before the row is saved.
                    val handler = Handler()
                    handler.post({ ->
                        workOrder.viewTimeStamp = RDateTime.now()
                        workOrderDao.updateModel(workOrder)
                    })
                }
            }
        }

        class WorkOrderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val descTv: TextView = itemView.findViewById(R.id.workOrderDescTv)
            val jobSiteNameTv: TextView = itemView.findViewById(R.id.workOrderJobSiteName)
            val jobSiteNoteTv: TextView = itemView.findViewById(R.id.workOrderJobSiteNote)
            val cityState: TextView = itemView.findViewById(R.id.workorderCityState)
            val streetAddress: TextView = itemView.findViewById(R.id.workorderStreetAddress)
            val workorderActionCheckInBtn: View = itemView.findViewById(R.id.workorderActionCheckInBtn)
            val workorderActionEditBtn: View = itemView.findViewById(R.id.workorderActionEditBtn)
            val workorderActionNavigateBtn: View = itemView.findViewById(R.id.workorderActionNavigateBtn)
            val workorderActionDeleteBtn: View = itemView.findViewById(R.id.workorderActionDeleteBtn)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // State is only restored from the bundle here. The copy written to shared preferences in
        // onPause is not read in this class.
        if (savedInstanceState != null) {
            viewDate =
                ViewDate.valueOf(savedInstanceState.getString(VIEW_DATE_KEY, ViewDate.ALL_DAYS.name))
            val chosenDateStr = savedInstanceState.getString(CHOSEN_DATE_KEY) ?: ""
            chosenDate = KotlinxLocalDate(LocalDate.parse(chosenDateStr))
        }

        setHasOptionsMenu(true)

        jobSiteDao = appComponent.jobSiteDao
        syncHelper = appComponent.syncHelper
        userUtils = appComponent.userUtils
        workOrderDao = appComponent.workOrderDao
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Keeps this fragment instance across configuration changes.
        retainInstance = true
        val rootView = inflater.inflate(R.layout.workorder_list, container, false)
        emptyTextView = rootView.findViewById(android.R.id.empty)
        selectedDate = rootView.findViewById(R.id.tvSelectedDate)

        // Every view creation starts a full user sync and an incremental work order sync.
        syncHelper.syncUsers(SyncRequestType.FULL_SYNC, userSession)
        syncHelper.syncWorkOrders(SyncRequestType.INCREMENTAL_SYNC, userSession)
        // The adapter keeps the value computed here. Later changes from the user observer only
        // update the add button.
        isPowerUser = userUtils.isAuthorizedToEdit(userServerId)

        addNewWorkOrder = rootView.findViewById(R.id.workorderAddNewBtn)
        addNewWorkOrder.setOnClickListener { _ ->
            val intent = Intent(requireActivity(), AddOrEditWorkOrderActivity::class.java)
            requireActivity().startActivity(intent)
        }
        addNewWorkOrder.visibility = if (isPowerUser) View.VISIBLE else View.GONE

        setHasOptionsMenu(true)

        workOrderAdapter = WorkOrderAdapter(requireContext(), jobSiteDao, workOrderDao, userPrefs, isPowerUser)

        recyclerView = rootView.findViewById(R.id.recyclerView) as RecyclerView

        val llm = LinearLayoutManager(activity)
        llm.orientation = RecyclerView.VERTICAL

        recyclerView.layoutManager = llm
        recyclerView.adapter = workOrderAdapter

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeWorkOrderList()
        observeUserRow()
    }

    private fun observeWorkOrderList() {
        stopObservingWorkOrders?.invoke()
        // Any mode other than CHOOSE_DATE queries the driver daily for today.
        val driverDaily = if (viewDate == ViewDate.CHOOSE_DATE) {
            userSession.driverDailyCache.getDaily(chosenDate)
        } else {
            // "Today" is taken in the default time zone.
            val today = Clock.System.now().toLocalDateTime(RTimeZone.default.inner).date
            userSession.driverDailyCache.getDaily(KotlinxLocalDate(today))
        }

        val startOfDay = driverDaily.toStartOfDay()
        val endOfDay = driverDaily.toEndOfDay()

        // null is passed when the preference asks for all users. Otherwise the query gets the
        // current user's server id.
        val showAllUsers: Long? = if (userPrefs.workOrderDisplayAllUsers) null else userServerId

        // The day bounds become epoch milliseconds for the query range. ALL_DAYS spans every time.
        val allDays = viewDate == ViewDate.ALL_DAYS
        val workOrdersLiveData = workOrderDao.observeWorkOrders(showAllUsers,
            if (allDays) Long.MIN_VALUE else startOfDay.innerInstant.toEpochMilliseconds(),
            if (allDays) Long.MAX_VALUE else endOfDay.innerInstant.toEpochMilliseconds(),
            userPrefs.workOrderDisplayClosed
        )

        val owner = viewLifecycleOwner
        stopObservingWorkOrders = { workOrdersLiveData.removeObservers(owner) }
        workOrdersLiveData.observe(owner) { workOrders ->
            if (workOrders.isEmpty()) {
                emptyTextView.visibility = View.VISIBLE
                recyclerView.visibility = View.GONE
            } else {
                emptyTextView.visibility = View.GONE
                recyclerView.visibility = View.VISIBLE
            }
            workOrderAdapter.workOrders = workOrders
            // The whole list is replaced, so every row is rebound.
            workOrderAdapter.notifyDataSetChanged()
        }
    }

    private fun observeUserRow() {
        val user = userServerId.let {
            appComponent.userDao.getByServerId(it)
        }

        // Falls back to -1 when no local user row matches the server id.
        val userId = user?.id ?: -1L

        val userLiveData = appComponent.userDao.observeModel(userId)

        userLiveData.observe(viewLifecycleOwner) {
            // Authorization is re-read whenever the user row changes, so the add button follows
            // permission updates.
            isPowerUser = userUtils.isAuthorizedToEdit(userServerId)
            addNewWorkOrder.visibility = if (isPowerUser) View.VISIBLE else View.GONE
        }

    }

    /**
     * Date filter for the list. It is saved under VIEW_DATE_KEY by name, so renaming a constant
     * breaks restoring saved state.
     */
    enum class ViewDate {
        ALL_DAYS,
        TODAY,
        CHOOSE_DATE
    }

    override fun onResume() {
        super.onResume()
        syncHelper.syncWorkOrders(SyncRequestType.INCREMENTAL_SYNC, userSession)
        // Registered here and unregistered in onPause, keeping the pair balanced.
        userPrefs.registerUserPreferenceChangeListener(userPrefChangeListener)

        // A sync may already be running before this listener registers. Checking for its context
        // keeps the spinner in step with it.
        val existingContext = syncHelper.getSyncContextBySyncRequest(
            SyncRequest(SyncRequest.Builder(userSession.androidAccount, ServerObjectType.WORK_ORDER))
        )
        if (existingContext != null) {
            startSpinner()
        } else {
            stopSpinner()
        }

        // Added here and removed in onPause, so callbacks only arrive while resumed.
        syncHelper.syncListeners.add(this)
    }

    private fun startSpinner() {
        emptyTextView.setText(R.string.workorder_loading)
        // optionsMenu is null until onCreateOptionsMenu runs, so the menu part is skipped before
        // then.
        optionsMenu?.findItem(R.id.menu_refresh)?.setActionView(R.layout.actionbar_indeterminate_progress)
    }

    private fun stopSpinner() {
        emptyTextView.setText(R.string.workorder_no_workorders)
        optionsMenu?.findItem(R.id.menu_refresh)?.actionView = null
    }

    override fun onPause() {
        super.onPause()

        userPrefs.unregisterUserPreferenceChangeListener(userPrefChangeListener)

        syncHelper.syncListeners.remove(this)

        // Save view date filter settings
        val prefs = appContext.getSharedPreferences(WORKORDER_PREFS, Context.MODE_PRIVATE).edit()
        prefs.putString(VIEW_DATE_KEY, viewDate.name)
        prefs.putString(CHOSEN_DATE_KEY, chosenDate.inner.toString())
        prefs.apply()
    }

    override fun onSaveInstanceState(bundle: Bundle) {
        super.onSaveInstanceState(bundle)

        bundle.putString(VIEW_DATE_KEY, viewDate.name)
        bundle.putString(CHOSEN_DATE_KEY, chosenDate.inner.toString())
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The display items join the activity's action-bar menu.
        inflater.inflate(R.menu.workorder_menu, menu)
        optionsMenu = menu

        // TODAY is handled by the else branch.
        when (viewDate) {
            ViewDate.ALL_DAYS -> menu.findItem(R.id.menu_workorders_display_all_days).isChecked = true
            ViewDate.CHOOSE_DATE -> menu.findItem(R.id.menu_workorders_display_date).isChecked = true
            else -> menu.findItem(R.id.menu_workorders_display_today).isChecked = true
        }

        // Applies the preference-driven checked states right after the menu is captured.
        onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_refresh -> {
                startSpinner()
                syncHelper.syncUsers(SyncRequestType.FULL_SYNC, userSession)
                syncHelper.syncWorkOrders(SyncRequestType.INCREMENTAL_SYNC, userSession)
                return true
            }
            R.id.menu_workorders_display_all -> {
                // Android does not toggle checkable items on its own. The inverted state is
                // stored, and onPrepareOptionsMenu shows it the next time the menu is prepared.
                userPrefs.workOrderDisplayAllUsers = !item.isChecked
                observeWorkOrderList()
                return true
            }

            R.id.menu_workorders_display_closed -> {
                userPrefs.workOrderDisplayClosed = !item.isChecked
                observeWorkOrderList()
                return true
            }
            R.id.menu_workorders_display_today -> {
                item.isChecked = true
                viewDate = ViewDate.TODAY
                observeWorkOrderList()
                return true
            }
            R.id.menu_workorders_display_date -> {
                dateTimeDialog = Dialog(requireActivity())
                dateTimeDialog.setContentView(R.layout.date_picker)
                datePicker = dateTimeDialog.findViewById(R.id.datePicker2)
                // Preset the picker only when a date has been chosen before
                if (chosenDate > RDateTime(0L).toRLocalDate()) {
                    // kotlinx months run 1–12 and the picker's run 0–11. For example, March is
                    // monthNumber 3 and picker month 2.
                    datePicker.updateDate(
                        chosenDate.inner.year,
                        chosenDate.inner.monthNumber - 1,
                        chosenDate.inner.dayOfMonth
                    )
                }

                val updateDateBtn: Button = dateTimeDialog.findViewById(R.id.displayDateBtn)
                val cancelDateBtn: Button = dateTimeDialog.findViewById(R.id.cancelDateBtn)

                updateDateBtn.setOnClickListener {
                    val mYear: Int = datePicker.year
                    val mMonth: Int = datePicker.month
                    val mDay: Int = datePicker.dayOfMonth

                    val c = Calendar.getInstance()
                    c[mYear, mMonth] = mDay
                    viewDate = ViewDate.CHOOSE_DATE
                    // DatePicker and Calendar both count months from 0, so the picked values go in
                    // unchanged. Only the date fields are set, so the instant keeps the current
                    // time of day.
                    chosenDate = RDateTime(c.time.time).toRLocalDate()
                    observeWorkOrderList()
                    optionsMenu?.findItem(R.id.menu_workorders_display_date)?.isChecked = true
                    dateTimeDialog.dismiss()
                }

                cancelDateBtn.setOnClickListener {
                    dateTimeDialog.dismiss()
                }

                dateTimeDialog.show()

                return true
            }
            R.id.menu_workorders_display_all_days -> {
                item.isChecked = true
                viewDate = ViewDate.ALL_DAYS
                observeWorkOrderList()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        menu.findItem(R.id.menu_workorders).isVisible = true
        // Only power users see the all-users toggle.
        menu.findItem(R.id.menu_workorders_display_all).setChecked(userPrefs.workOrderDisplayAllUsers)
            .isVisible = isPowerUser
        menu.findItem(R.id.menu_workorders_display_closed).isChecked = userPrefs.workOrderDisplayClosed
    }

    override fun onSyncStarted(resultHandle: Long, syncObjectType: ServerObjectType, objCount: Int) {
        // Only work order or ALL syncs drive the spinner.
        if (syncObjectType in serverObjectTypes) {
            startSpinner()
        }
    }

    override fun onSyncProgress(
        requestId: Long,
        currentSyncObject: ServerObjectType,
        countTotal: Int,
        countComplete: Int,
        syncResult: SyncResult,
        syncState: String?
    ) {}

    override fun onSyncComplete(syncId: Long, syncObjectType: ServerObjectType, syncResult: SyncResult, objectCount: Int?) {
        if (syncObjectType in serverObjectTypes) {
            stopSpinner()
        }
        // A local copy lets the mutable property be smart-cast after the null check.
        val selectedDate = selectedDate
        if (selectedDate !== null) {
            // The last-sync timestamp is refreshed after every completed sync, whatever its object
            // type.
            val now = RDateTime.now()
            UpdateSelectedDateTextView.updateSelectedDateTextView(appContext, selectedDate, now)
        }
    }

    override fun onSyncTimeout(resultHandle: Long, syncObjectType: ServerObjectType) {
        if (syncObjectType in serverObjectTypes) {
            stopSpinner()
        }
    }

    override fun onSyncCancelled(resultHandle: Long, syncObjectType: ServerObjectType) {
        if (syncObjectType in serverObjectTypes) {
            stopSpinner()
        }
    }

    companion object {
        /**
         * The same keys name the values in the instance-state bundle and in the shared
         * preferences.
         */
        const val VIEW_DATE_KEY = "com.solnonia.hvat.workorder.VIEW_DATE"
        const val CHOSEN_DATE_KEY = "com.solnonia.hvat.workorder.CHOSEN_DATE"
        const val WORKORDER_PREFS = "com.solnonia.hvat.workorder.WORKORDER_PREFS"
    }
}
