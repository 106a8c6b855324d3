/*
 * Shows work orders from the content provider in a list, loaded through cursor loader 1, and lets
 * the user create, edit, check in, navigate to or delete them. onCreate restores the date mode and
 * takes helpers from appComponent. onCreateView builds the adapter, starts syncs and connects the
 * loader. onResume registers the content observer, the preference listener and the sync listener,
 * and onPause unregisters them. The loader's query is rebuilt in onCreateLoader from preferences
 * and viewDate, so any filter change is applied by restarting loader 1. Deletion goes through
 * ConfirmActionDelete, which marks the row DELETING so the list query no longer returns it.
 */
package com.solnonia.hvat.workorder

import android.app.Dialog
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.SyncResult
import android.database.ContentObserver
import android.database.Cursor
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
import android.widget.CursorAdapter
import android.widget.DatePicker
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader

import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.KotlinxLocalDate
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.hosrules.time.millis
import com.solnonia.evvivan.R
import com.solnonia.vtlib.model.OnUserPreferenceChangeListener
import com.solnonia.vtlib.model.impl.DriverDaily
import com.solnonia.vtlib.model.impl.WorkOrder
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.provider.helper.JobSiteDbHelper
import com.solnonia.vtlib.provider.helper.WorkOrderDbHelper
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.sync.syncadapter.SyncListener
import com.solnonia.vtlib.sync.syncadapter.SyncRequest
import com.solnonia.vtlib.util.UpdateSelectedDateTextView
import com.solnonia.vtlib.util.UserUtils
import com.solnonia.vtlib.util.VtListFragment
import com.solnonia.vtlib.util.extensions.VtOnClickListener

import java.util.Calendar

class WorkOrderListFragment : VtListFragment(), LoaderManager.LoaderCallbacks<Cursor>, SyncListener {

    lateinit private var userUtils: UserUtils
    /**
     * Cached result of isAuthorizedToEdit. It controls the add button, the display-all menu item
     * and each row's edit and delete buttons. Rows read it at bind time.
     */
    private var isPowerUser: Boolean = false
    private var emptyTextView: TextView? = null
    private lateinit var dateTimeDialog: Dialog
    private lateinit var datePicker: DatePicker
    private lateinit var workOrderCursorAdapter: WorkOrderCursorAdapter
    lateinit private var workOrderDbHelper: WorkOrderDbHelper
    lateinit private var jobSiteDbHelper: JobSiteDbHelper
    lateinit private var contentResolver: ContentResolver
    /**
     * Null until onCreateOptionsMenu runs, so every menu update checks it first.
     */
    private var optionsMenu: Menu? = null
    lateinit private var syncHelper: SyncHelper
    lateinit private var addNewWorkOrder: Button
    private var selectedDate: TextView? = null
    /**
     * Chooses the date filter in onCreateLoader. It is saved both to instance state and to shared
     * preferences.
     */
    private var viewDate: ViewDate = ViewDate.ALL_DAYS
    /**
     * Starts at the local date of epoch millis 0. setDatePicker compares against this same value
     * to tell that no date has been picked yet.
     */
    private var chosenDate: KotlinxLocalDate = RDateTime(0L).toRLocalDate()

    /**
     * Sync object types that toggle the spinner. ALL is included so that whole-account syncs also
     * show progress.
     */
    private val serverObjectTypes: List<ServerObjectType> = listOf(ServerObjectType.WORK_ORDER, ServerObjectType.ALL)

    /**
     * Registered in onResume for the job site and user URIs only. Rows look up job sites at bind
     * time rather than from the cursor, so a job site change restarts the loader to rebind them.
     * Any other change re-checks edit rights.
     */
    private val observer: ContentObserver = object : ContentObserver(Handler()) {
        override fun onChange(selfChange: Boolean) {
            // Passes a null uri, which takes the else branch and re-checks authorization.
            onChange(selfChange, null)
        }

        override fun onChange(selfChange: Boolean, uri: Uri?) {

            if (uri == VtContract.DbJobSite.JOBSITE_CONTENT_URI) {
                loaderManager.restartLoader(1, null, this@WorkOrderListFragment)
            } else {
                isPowerUser = userUtils.isAuthorizedToEdit(userServerId)
                // Only the add button is updated here. Row buttons pick up the new value on their
                // next bind.
                addNewWorkOrder.visibility = if (isPowerUser) View.VISIBLE else View.GONE
            }
        }
    }

    private val userPrefChangeListener = object : OnUserPreferenceChangeListener {
        override fun onUserPreferenceReinitialized() {}

        override fun onUserPreferenceChanged(key: String?) {
            // getString needs an attached context, so changes are ignored while the fragment is
            // detached.
            if (isAdded) {
                if (key == getString(R.string.preference_workorder_display_closed_key)) {
                    // onCreateLoader reads this preference, so restarting applies it. The
                    // checkmark is then synced because the preference may have changed outside
                    // this menu.
                    loaderManager.restartLoader(1, null, this@WorkOrderListFragment)
                    val optionsMenu = optionsMenu
                    if (optionsMenu != null) {
                        optionsMenu.findItem(R.id.menu_workorders_display_closed).isChecked =
                                userPrefs.workOrderDisplayClosed
                    }

                } else if (key == getString(R.string.preference_workorder_display_all_users_key)) {
                    loaderManager.restartLoader(1, null, this@WorkOrderListFragment)
                    val optionsMenu = optionsMenu
                    if (optionsMenu != null) {
                        optionsMenu.findItem(R.id.menu_workorders_display_all).isChecked =
                                userPrefs.workOrderDisplayAllUsers
                    }
                }
            }
        }
    }

    /**
     * Loader manager stuff...
     */
    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {

        // Placeholders and selectionArgs are appended in the same order, and that order must
        // match. For example, with all-users off, closed off and ALL_DAYS, the result is
        // "userServerId=? and completedTime=0  and restState!=?" with args [userServerId,
        // "DELETING"]. completedTime=0 needs no arg.
        val selectionArgs = ArrayList<String>()
        var where = ""

        if (!userPrefs.workOrderDisplayAllUsers) {
            selectionArgs.add(userServerId.toString())
            where += "userServerId=?"
        }

        if (!userPrefs.workOrderDisplayClosed) {
            where += if (where.length > 0) " and " else ""
            where += "completedTime=0 "
        }

        // TODAY and CHOOSE_DATE both map a date to a driver daily. The range bounds come from the
        // daily's start and end of day rather than from calendar midnight.
        if (viewDate != ViewDate.ALL_DAYS) {

            var reqDate: DriverDaily
            if (viewDate == ViewDate.CHOOSE_DATE) {
                reqDate = userSession.driverDailyCache.getDaily(this.chosenDate)
            } else {
                reqDate = userSession.driverDailyCache.getDaily(RLocalDate.now())
            }

            val startOfDay = reqDate.toStartOfDay()
            val endOfDay = reqDate.toEndOfDay()

            where += if (where.length > 0) " and " else ""
            where += "requestedStartTime>=? and "
            where += "requestedStartTime<?"

            selectionArgs.add(startOfDay.millis.toString())
            selectionArgs.add(endOfDay.millis.toString())
        }

        where += if (where.length > 0) " and " else ""
        where += "restState!=?"

        // Hides rows stored with restState "DELETING", which is what the delete dialog sets before
        // it syncs.
        selectionArgs.add("DELETING")

        // Only id 1 is ever requested in this class. Results are sorted by requested start time,
        // newest first.
        when (id) {
            1 -> return CursorLoader(
                requireActivity(),
                VtContract.DbWorkOrder.WORKORDER_CONTENT_URI,
                null,
                where,
                selectionArgs.toTypedArray(),
                "requestedStartTime DESC"
            )

            else -> throw IllegalArgumentException("No loader found for Id: $id")
        }
    }

    override fun onLoadFinished(loader: Loader<Cursor>, cursor: Cursor) {

        // CursorAdapter.changeCursor closes the previous cursor.
        workOrderCursorAdapter.changeCursor(cursor)
    }

    override fun onLoaderReset(loader: Loader<Cursor>) {

        // Drops the adapter's reference before the loader's cursor goes away.
        workOrderCursorAdapter.changeCursor(null)
    }

    override fun onSyncStarted(syncId: Long, syncObjectType: ServerObjectType, bytesToProcess: Int) {

        if (serverObjectTypes.contains(syncObjectType)) {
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

    /**
     * The selected-date label is refreshed with the current time after every completed sync,
     * whatever its object type.
     */
    override fun onSyncComplete(syncId: Long, syncObjectType: ServerObjectType, syncResult: SyncResult, bytesSynced: Int?) {

        if (serverObjectTypes.contains(syncObjectType)) {
            stopSpinner()
        }

        selectedDate?.let {
            UpdateSelectedDateTextView.updateSelectedDateTextView(appContext, it, RDateTime.now())
        }
    }

    override fun onSyncCancelled(syncId: Long, syncObjectType: ServerObjectType) {

        if (serverObjectTypes.contains(syncObjectType)) {
            stopSpinner()
        }
    }

    override fun onSyncTimeout(syncId: Long, syncObjectType: ServerObjectType) {

        if (serverObjectTypes.contains(syncObjectType)) {
            stopSpinner()
        }
    }

    companion object {

        /**
         * Sets an empty arguments bundle.
         */
        fun newInstance(): WorkOrderListFragment {

            val args = Bundle()
            val result = WorkOrderListFragment()
            result.arguments = args

            return result
        }
    }

    private enum class ViewDate {
        ALL_DAYS,
        TODAY,
        CHOOSE_DATE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (savedInstanceState != null) {
            // Uses the same keys as onSaveInstanceState, and falls back to ALL_DAYS when the key
            // is absent.
            viewDate = ViewDate.valueOf(savedInstanceState.getString("com.solnonia.hvat.workorder.VIEW_DATE", "ALL_DAYS"))
            chosenDate = RLocalDate.parse(savedInstanceState.getString("com.solnonia.hvat.workorder.CHOSEN_DATE") ?: "")
        }

        setHasOptionsMenu(true)

        // The helpers are filled here so that the lateinit fields are ready before onCreateView
        // and the lifecycle callbacks use them.
        appComponent.let {
            contentResolver = it.contentResolver
            jobSiteDbHelper = it.jobSiteDbHelper
            syncHelper = it.syncHelper
            userUtils = it.userUtils
            workOrderDbHelper = it.workOrderDbHelper
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Keeps this instance across configuration changes, so viewDate and chosenDate persist
        // without the bundle.
        retainInstance = true

        val rootView = inflater.inflate(R.layout.workorder_list, container, false)

        emptyTextView = rootView.findViewById<View>(android.R.id.empty) as TextView

        /*
         * Our ListAdapter
         */
        workOrderCursorAdapter = WorkOrderCursorAdapter(requireActivity(), null)
        // The adapter starts without a cursor. onLoadFinished supplies it.
        listAdapter = workOrderCursorAdapter

        /*
         * Sync users and work orders upon opening the list to make sure
         * things are up to date.
         */
        syncHelper.syncUsers(SyncRequestType.FULL_SYNC, userSession)
        // Users get a full sync and work orders an incremental one.
        syncHelper.syncWorkOrders(SyncRequestType.INCREMENTAL_SYNC, userSession)

        // Prepare the loader.  Either re-connect with an existing one, or start a new one.
        val loader = loaderManager.getLoader<Cursor>(1)
        // A loader that exists but is reset has to be restarted. initLoader reconnects to a live
        // loader or creates a new one.
        if (loader != null && loader.isReset) {
            loaderManager.restartLoader(1, null, this)
        } else {
            loaderManager.initLoader(1, null, this)
        }

        isPowerUser = userUtils.isAuthorizedToEdit(userServerId)

        addNewWorkOrder = rootView.findViewById<View>(R.id.workorderAddNewBtn) as Button
        addNewWorkOrder.setOnClickListener { launchCreateWorkOrder() }
        addNewWorkOrder.visibility = if (isPowerUser) View.VISIBLE else View.GONE
        this.selectedDate = rootView.findViewById(R.id.tvSelectedDate)

        setHasOptionsMenu(true)

        return rootView
    }

    /**
     * onPause reverses each registration done here.
     */
    override fun onResume() {
        super.onResume()

        syncHelper.syncWorkOrders(SyncRequestType.INCREMENTAL_SYNC, userSession)
        // With notifyForDescendants set to false, only changes reported on exactly these URIs
        // reach the observer.
        contentResolver.registerContentObserver(VtContract.DbJobSite.JOBSITE_CONTENT_URI, false, observer)
        contentResolver.registerContentObserver(VtContract.DbUser.USER_CONTENT_URI, false, observer)

        userPrefs.registerUserPreferenceChangeListener(userPrefChangeListener)

        // Called before addSyncListener so the spinner reflects a work-order sync that is already
        // running.
        updateProgress()
        syncHelper.addSyncListener(this)
    }

    override fun onPause() {
        super.onPause()

        contentResolver.unregisterContentObserver(observer)
        userPrefs.unregisterUserPreferenceChangeListener(userPrefChangeListener)
        syncHelper.removeSyncListener(this)

        // Copies the date mode and chosen date to private shared preferences, using the same keys
        // as the instance state.
        saveViewState()
    }

    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        super.onSaveInstanceState(savedInstanceState)
        savedInstanceState.putString("com.solnonia.hvat.workorder.VIEW_DATE", viewDate.name)

        val dateString = chosenDate.toString()
        savedInstanceState.putString("com.solnonia.hvat.workorder.CHOSEN_DATE", dateString)
    }

    private fun saveViewState() {
        val prefs = appContext.getSharedPreferences("com.solnonia.hvat.workorder.WORKORDER_PREFS", Context.MODE_PRIVATE)
        val editor = prefs.edit()
        editor.putString("com.solnonia.hvat.workorder.VIEW_DATE", viewDate.name)
        editor.putString("com.solnonia.hvat.workorder.CHOSEN_DATE", chosenDate.toString())
        editor.apply()
    }

    /**
     * The item matching the current viewDate is checked first. onPrepareOptionsMenu is then called
     * directly so visibility and checkmarks are right on the first inflate.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The display items join the activity's action-bar menu.
        inflater.inflate(R.menu.workorder_menu, menu)
        optionsMenu = menu
        when (viewDate) {
            ViewDate.ALL_DAYS -> menu.findItem(R.id.menu_workorders_display_all_days).isChecked = true
            ViewDate.CHOOSE_DATE -> menu.findItem(R.id.menu_workorders_display_date).isChecked = true
            ViewDate.TODAY -> menu.findItem(R.id.menu_workorders_display_today).isChecked = true
        }

        onPrepareOptionsMenu(menu)
    }

    /**
     * The all-users and closed toggles only write preferences. userPrefChangeListener then
     * restarts the loader and updates the checkmark. The date-mode items set viewDate and restart
     * the loader themselves. Picking a date only opens the dialog, and that item is checked once
     * the date is confirmed.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        val id = item.itemId
        if (id == R.id.menu_refresh) {
            startSpinner()
            syncHelper.syncUsers(SyncRequestType.FULL_SYNC, userSession)
            syncHelper.syncWorkOrders(SyncRequestType.INCREMENTAL_SYNC, userSession)

            return true
        }

        if (id == R.id.menu_workorders_display_all) {
            // The new value is the opposite of the item's current checkmark. The item itself is
            // not changed here.
            userPrefs.workOrderDisplayAllUsers = !item.isChecked
            return true
        }

        if (id == R.id.menu_workorders_display_closed) {
            userPrefs.workOrderDisplayClosed = !item.isChecked
            return true
        }

        if (id == R.id.menu_workorders_display_today) {
            item.isChecked = true
            viewDate = ViewDate.TODAY
            loaderManager.restartLoader(1, null, this)
            return true
        }

        if (id == R.id.menu_workorders_display_date) {
            setDatePicker()
            return true
        }

        if (id == R.id.menu_workorders_display_all_days) {
            item.isChecked = true
            viewDate = ViewDate.ALL_DAYS
            loaderManager.restartLoader(1, null, this)
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {

        menu.findItem(R.id.menu_workorders).isVisible = true
        // Only editors see the all-users option, but its checkmark always follows the preference.
        menu.findItem(R.id.menu_workorders_display_all).setVisible(isPowerUser)
            .isChecked = userPrefs.workOrderDisplayAllUsers
        menu.findItem(R.id.menu_workorders_display_closed).isChecked = userPrefs.workOrderDisplayClosed
    }

    /**
     * Shows loading text in the empty view and replaces the refresh item with an indeterminate
     * progress action view.
     */
    private fun startSpinner() {
        emptyTextView!!.setText(R.string.workorder_loading)
        if (optionsMenu != null) {
            optionsMenu!!.findItem(R.id.menu_refresh)
                .setActionView(R.layout.actionbar_indeterminate_progress)
        }
    }

    /**
     * Clearing the action view restores the plain refresh item.
     */
    private fun stopSpinner() {
        emptyTextView!!.setText(R.string.workorder_no_workorders)

        if (optionsMenu != null) {
            optionsMenu!!.findItem(R.id.menu_refresh).actionView = null
        }
    }

    /**
     * Shows the spinner only if the sync helper holds a context for a WORK_ORDER request on the
     * session's account.
     */
    private fun updateProgress() {
        if (syncHelper.getSyncContextBySyncRequest(
                SyncRequest(SyncRequest.Builder(userSession.androidAccount, ServerObjectType.WORK_ORDER))
            ) != null) {
            startSpinner()
        } else {
            stopSpinner()
        }
    }

    private fun launchCheckInActivity(workOrder: WorkOrder) {
        val intent = Intent(requireActivity(), CheckInActivity::class.java)
        // The target activity reads the work order's id from the "workOrderId" extra.
        intent.putExtra("workOrderId", workOrder.id)
        requireActivity().startActivity(intent)
    }

    private fun launchEditActivity(workOrder: WorkOrder) {
        val intent = Intent(requireActivity(), AddOrEditWorkOrderActivity::class.java)
        intent.putExtra("workOrderId", workOrder.id)
        requireActivity().startActivity(intent)
    }

    private fun launchCreateWorkOrder() {
        // Same activity as edit, but without a workOrderId extra.
        val intent = Intent(requireActivity(), AddOrEditWorkOrderActivity::class.java)
        requireActivity().startActivity(intent)
    }

    /**
     * monthOfYear is zero-based, as in DatePicker and Calendar, so 0 means January.
     * Calendar.getInstance keeps the current time of day, and toRLocalDate then reduces the
     * instant to a date.
     */
    private fun setDisplayDate(year: Int, monthOfYear: Int, dayOfMonth: Int) {

        val cal = Calendar.getInstance()
        cal.set(year, monthOfYear, dayOfMonth)

        viewDate = ViewDate.CHOOSE_DATE
        chosenDate = RDateTime(cal.time.time).toRLocalDate()
    }

    private fun chooseDisplayDate() {

        setDisplayDate(datePicker.year, datePicker.month, datePicker.dayOfMonth)

        if (optionsMenu != null) {
            optionsMenu!!.findItem(R.id.menu_workorders_display_date).isChecked = true
        }

        // The new chosenDate only takes effect through the restarted loader's query.
        loaderManager.restartLoader(1, null, this)
    }

    private fun setDatePicker() {

        // A new dialog and picker are built each time the date item is selected.
        dateTimeDialog = Dialog(requireActivity())
        dateTimeDialog.setContentView(R.layout.date_picker)
        datePicker = dateTimeDialog.findViewById<View>(R.id.datePicker2) as DatePicker

        // The picker is prefilled only when chosenDate is later than the epoch-0 sentinel.
        // monthNumber is 1-based, so a monthNumber of 3 becomes picker month 2.
        if (chosenDate.compareTo(RDateTime(0L).toRLocalDate()) > 0) {
            datePicker.updateDate(chosenDate.inner.year, chosenDate.inner.monthNumber - 1, chosenDate.inner.dayOfMonth)
        }

        val setDisplayDateBtn = dateTimeDialog.findViewById<View>(R.id.displayDateBtn) as Button
        val cancelDisplayDateBtn = dateTimeDialog.findViewById<View>(R.id.cancelDateBtn) as Button
        setDisplayDateBtn.setOnClickListener {
            // Reads the picker before dismissing, so the chosen date is captured first.
            chooseDisplayDate()
            dateTimeDialog.dismiss()
        }

        cancelDisplayDateBtn.setOnClickListener { dateTimeDialog.dismiss() }

        dateTimeDialog.show()
    }

    /**
     * Flags of 0 turn off auto-requery. New data arrives only through the loader.
     */
    inner class WorkOrderCursorAdapter(context: Context, c: Cursor?) : CursorAdapter(context, c, 0) {

        private val rowBackgrounds: IntArray
        private val inflater: LayoutInflater

        init {
            inflater = LayoutInflater.from(context)
            // Used only for statuses other than NEW, IN_PROGRESS and CLOSED.
            rowBackgrounds = intArrayOf(R.drawable.list_view_even_row, R.drawable.list_view_odd_row)
        }

        override fun newView(context: Context, cursor: Cursor, parent: ViewGroup): View {
            return inflater.inflate(R.layout.workorder_list_row, parent, false)
        }

        /**
         * Rows are recycled, so the holder is cached on the row tag. Every listener is reassigned
         * on each bind so that it acts on the work order currently shown.
         */
        override fun bindView(row: View, context: Context, cursor: Cursor) {

            var holder: Holder? = row.getTag() as Holder?
            if (holder == null) {
                holder = Holder(row)
                row.setTag(holder)
            }

            val thisWorkOrder = workOrderDbHelper.cursorToModel(cursor)
            val isUnassigned = thisWorkOrder.userServerId == null
            // Ownership is compared with userPrefs.userServerId.
            val isMyWorkOrder = thisWorkOrder.userServerId != null &&
                    thisWorkOrder.userServerId == userPrefs.userServerId

            holder.descTv.text = thisWorkOrder.description

            // The job site comes from its own helper on each bind, not from the work-order cursor.
            val jobSite = jobSiteDbHelper[thisWorkOrder.jobSiteId]
            holder.jobSiteNameTv.text = jobSite!!.name
            holder.jobSiteNoteTv.text = jobSite.note

            val city = jobSite.city.trim()
            val state = jobSite.state.trim()
            val zip = jobSite.postalCode.trim()

            // For example, a city "Springfield", state "ST" and zip "12345" give "Springfield ST,
            // 12345". Surrounding whitespace is trimmed first.
            holder.cityState.text = String.format("%s %s, %s", city, state, zip)
            // A blank street falls back to the job site's full address.
            holder.streetAddress.text = if (jobSite.street.isNotBlank()) jobSite.street else jobSite.fullAddress

            when (thisWorkOrder.status) {
                WorkOrder.WorkOrderStatus.NEW ->
                    row.setBackgroundResource(R.drawable.list_view_green)
                WorkOrder.WorkOrderStatus.IN_PROGRESS ->
                    row.setBackgroundResource(R.drawable.list_view_red)
                WorkOrder.WorkOrderStatus.CLOSED ->
                    row.setBackgroundResource(R.drawable.list_view_blue)
                else -> row.setBackgroundResource(rowBackgrounds[cursor.position % 2])
            }

            holder.workorderActionDeleteBtn.setOnClickListener(object : VtOnClickListener {
                override fun onVtButtonClick(v: View) {
                    // The dialog is shown on the parent fragment manager. The work order travels
                    // in its arguments.
                    ConfirmActionDelete.newInstance(thisWorkOrder).show(parentFragmentManager, "ConfirmWorkOrderDelete")
                }
            })

            holder.workorderActionCheckInBtn.setOnClickListener {
                updateWorkOrderViewed(thisWorkOrder)
                launchCheckInActivity(thisWorkOrder)
            }

            holder.workorderActionEditBtn.setOnClickListener {
                updateWorkOrderViewed(thisWorkOrder)
                launchEditActivity(thisWorkOrder)
            }

            // Tries the turn-by-turn navigation scheme with the encoded full address first. If no
            // app resolves it, a maps URL built from latitude and longitude is tried. If that
            // fails too, a toast is shown and nothing starts.
            holder.workorderActionNavigateBtn.setOnClickListener {
                updateWorkOrderViewed(thisWorkOrder)

                // Search for navigation with "google.navigation:q=the+place+to+navigate+to".  This is
                // used with the turn-by-turn navigation in google maps.
                var uri = "google.navigation:q=" + Uri.encode(jobSite.fullAddress)
                var intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
                if (intent.resolveActivity(requireActivity().packageManager) == null) {
                    // Fall back to a Google Maps URL with the job site's coordinates.
                    uri = String.format("http://maps.google.com/maps?daddr=%s,%s", jobSite.latitude, jobSite.longitude)
                    intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
                    if (intent.resolveActivity(requireActivity().packageManager) == null) {
                        Toast.makeText(
                            requireActivity(), "No navigation applications found.",
                            Toast.LENGTH_SHORT
                        ).show()
                        return@setOnClickListener
                    }
                }

                requireActivity().startActivity(intent)
            }

            // Only editors see the delete and edit buttons.
            holder.workorderActionDeleteBtn.visibility = if (isPowerUser == true) View.VISIBLE else View.GONE
            holder.workorderActionEditBtn.visibility = if (isPowerUser == true) View.VISIBLE else View.GONE

            // Check-in is enabled only for open work orders assigned to the user in userPrefs.
            // Edit only needs the work order to be open.
            holder.workorderActionCheckInBtn.isEnabled = !thisWorkOrder.isCompleted && !isUnassigned && isMyWorkOrder
            holder.workorderActionEditBtn.isEnabled = !thisWorkOrder.isCompleted
        }

        /**
         * Acts only on the first view of an assigned work order by its assignee, compared with the
         * fragment's userServerId. The write is posted to run after the click handler returns. The
         * model is re-read by id, stamped with the current time and marked DIRTY for the sync
         * layer.
         */
        private fun updateWorkOrderViewed(wo: WorkOrder) {
            if (wo.userServerId != null && wo.isFirstView) {
                if (wo.userServerId == userServerId) {
                    Handler().post {
                        val model = workOrderDbHelper.get(wo.id)!! as WorkOrder
                        model.viewTimeStamp = RDateTime.now()
                        model.restState = RestState.DIRTY
                        workOrderDbHelper.update(model)
                    }
                }
            }
        }

        /**
         * Looks up each view once per row, and bindView reuses the results through the row tag.
         */
        private inner class Holder(row: View) {
            val streetAddress: TextView
            val cityState: TextView
            val jobSiteNameTv: TextView
            val jobSiteNoteTv: TextView
            val descTv: TextView
            val workorderActionCheckInBtn: View
            val workorderActionEditBtn: View
            val workorderActionNavigateBtn: View
            val workorderActionDeleteBtn: View


            init {
                streetAddress = row.findViewById(R.id.workorderStreetAddress)
                cityState = row.findViewById(R.id.workorderCityState)
                jobSiteNameTv = row.findViewById(R.id.workOrderJobSiteName)
                jobSiteNoteTv = row.findViewById(R.id.workOrderJobSiteNote)
                descTv = row.findViewById(R.id.workOrderDescTv)
                workorderActionCheckInBtn = row.findViewById(R.id.workorderActionCheckInBtn)
                workorderActionEditBtn = row.findViewById(R.id.workorderActionEditBtn)
                workorderActionNavigateBtn = row.findViewById(R.id.workorderActionNavigateBtn)
                workorderActionDeleteBtn = row.findViewById(R.id.workorderActionDeleteBtn)
            }

        }
    }


    /**
     * Confirms a deletion. The work order comes in the arguments under "workOrder", set by
     * newInstance.
     */
    class ConfirmActionDelete : VtDialogFragment() {
        lateinit private var syncHelper: SyncHelper


        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)

            syncHelper = appComponent.syncHelper
        }

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            // Arguments are always set by newInstance. Without them the dialog cannot be built.
            val args = arguments ?: throw IllegalArgumentException("Arguments required")

            return AlertDialog.Builder(requireContext())
                .setTitle(getString(R.string.incomplete_work_order_title))
                .setMessage(getString(R.string.incomplete_work_order_msg))
                .setPositiveButton(
                    getString(R.string.ok)
                ) { dialog, which ->
                    val workorder = args.getSerializable("workOrder") as WorkOrder
                    deleteWorkOrder(workorder)
                    dialog.dismiss()
                }
                .setNegativeButton(
                    "Cancel"
                ) { dialog, which -> dialog.dismiss() }
                .create()
        }

        /**
         * The work order is re-read by id, and nothing happens if it no longer exists. Marking it
         * DELETING removes it from the list query at once. The incremental sync then carries the
         * deletion out.
         */
        private fun deleteWorkOrder(wo: WorkOrder) {
            val model = appComponent.workOrderDbHelper.get(wo.id) as WorkOrder? ?: return
            model.restState = RestState.DELETING

            appComponent.workOrderDbHelper.update(model)
            syncHelper.syncWorkOrders(SyncRequestType.INCREMENTAL_SYNC, userSession)
        }

        companion object {
            fun newInstance(workOrder: WorkOrder): ConfirmActionDelete {
                val args = Bundle()
                args.putSerializable("workOrder", workOrder)

                val result = ConfirmActionDelete()
                result.arguments = args

                return result
            }
        }
    }


}
