/*
 * Lists job sites from the local content provider, sorted by address, and gives users with edit
 * rights buttons to add, edit or delete a site or to create a work order for it. A CursorLoader
 * queries the job site rows, and onLoadFinished hands each cursor to the inner adapter, which
 * turns rows into JobSite models and binds them. The shared powerUser flag decides which buttons
 * show; the user-table observer updates it and rebinds the rows. Sync callbacks toggle a refresh
 * spinner, but only while the fragment is resumed. Deleting marks a row DELETING and then syncs,
 * and the loader's filter hides rows in that state.
 */
package com.solnonia.hvat.jobsite

import android.app.Activity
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
import android.widget.TextView
import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hvat.workorder.AddOrEditWorkOrderActivity
import com.solnonia.evvivan.R
import com.solnonia.vtlib.dialogs.ConfirmationDialog
import com.solnonia.vtlib.model.impl.JobSite
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.provider.helper.JobSiteDbHelper
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.sync.syncadapter.SyncListener
import com.solnonia.vtlib.sync.syncadapter.SyncRequest
import com.solnonia.vtlib.util.UpdateSelectedDateTextView
import com.solnonia.vtlib.util.UserUtils
import com.solnonia.vtlib.util.VtListFragment

class JobSiteListFragment : VtListFragment(), LoaderManager.LoaderCallbacks<Cursor>, SyncListener {
    /**
     * Request code given to the confirmation dialog; onActivityResult acts only on results that
     * carry it.
     */
    private val REQUEST_CODE_DELETE = 1

    private lateinit var emptyTextView: TextView
    private lateinit var resolver: ContentResolver
    private lateinit var jobSiteCursorAdapter: JobSiteCursorAdapter

    private var optionsMenu: Menu? = null

    private lateinit var addNewJobSite: Button
    /**
     * Cached result of isAuthorizedToEdit. The adapter reads it for every row, so a change shows
     * only after the rows are rebound.
     */
    private var powerUser: Boolean = false

    /**
     * The only loader id; onCreateLoader throws for any other id.
     */
    private var JOBSITE_LOADER_ID = 0

    private lateinit var devicePrefs: VtDevicePreferences
    private lateinit var jobSiteDbHelper: JobSiteDbHelper
    private lateinit var syncHelper: SyncHelper
    private lateinit var userUtils: UserUtils

    /**
     * Sync types that drive the spinner. ALL is included so that a sync of every object type also
     * shows progress here.
     */
    private val serverObjectTypes = listOf(ServerObjectType.JOB_SITE, ServerObjectType.ALL)
    private lateinit var selectedDate: TextView

    // Refreshes edit permissions whenever the user table changes
    private val userObserver = object : ContentObserver(Handler()) {

        // Recomputes edit rights, toggles the add button and rebinds every row so the per-row
        // buttons follow the new permission.
        override fun onChange(selfChange: Boolean, uri: Uri?) {
            powerUser = userUtils.isAuthorizedToEdit(userServerId)
            addNewJobSite.visibility = if (powerUser) View.VISIBLE else View.GONE
            jobSiteCursorAdapter.notifyDataSetChanged()
        }

        // The single-argument overload delegates with a null uri, which the two-argument version
        // ignores.
        override fun onChange(selfChange: Boolean) {
            onChange(selfChange, null)
        }
    }

    override fun onSyncStarted(syncId: Long, syncObjectType: ServerObjectType, count: Int) {
        if (serverObjectTypes.contains(syncObjectType)) {
            startSpinner()
        }
    }

    /**
     * Progress is ignored because the spinner has only an on and an off state.
     */
    override fun onSyncProgress(
        requestId: Long,
        currentSyncObject: ServerObjectType,
        countTotal: Int,
        countComplete: Int,
        syncResult: SyncResult,
        syncState: String?
    ) {}

    /**
     * The spinner stops only for matching types, but the selected-date text is set to the current
     * time after every completed sync, whatever its type.
     */
    override fun onSyncComplete(syncId: Long, syncObjectType: ServerObjectType, syncResult: SyncResult, extra: Int?) {
        if (serverObjectTypes.contains(syncObjectType)) {
            stopSpinner()
        }

        UpdateSelectedDateTextView.updateSelectedDateTextView(
            appContext,
            selectedDate,
            RDateTime.now()
        )
    }

    /**
     * Cancel and timeout stop the spinner the same way as completion, but they leave the
     * selected-date text unchanged.
     */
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
        fun newInstance(): JobSiteListFragment {
            val args = Bundle()
            val fragment = JobSiteListFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The fragment instance is retained across configuration changes, so the helpers set here
        // survive; onCreateView reassigns every view field.
        retainInstance = true

        devicePrefs = appComponent.devicePrefs
        jobSiteDbHelper = appComponent.jobSiteDbHelper
        syncHelper = appComponent.syncHelper
        userUtils = appComponent.userUtils
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.jobsite_list, container, false)

        resolver = appContext.contentResolver

        // Computed before the add button's visibility is set from it.
        powerUser = userUtils.isAuthorizedToEdit(userServerId)

        addNewJobSite = view.findViewById(R.id.add_jobsite_btn)
        addNewJobSite.setOnClickListener { addNewJobSite() }
        addNewJobSite.visibility = if (powerUser) View.VISIBLE else View.GONE

        emptyTextView = view.findViewById(android.R.id.empty)
        selectedDate = view.findViewById(R.id.tvSelectedDate)

        // The adapter starts without a cursor; the loader supplies one in onLoadFinished.
        jobSiteCursorAdapter = JobSiteCursorAdapter(requireContext(), null)
        listAdapter = jobSiteCursorAdapter

        setHasOptionsMenu(true)

        // Every view creation requests a full user sync, which refreshes permissions, and an
        // incremental job site sync.
        syncHelper.syncUsers(SyncRequestType.FULL_SYNC, userSession)
        syncHelper.syncJobSites(SyncRequestType.INCREMENTAL_SYNC, userSession)

        val loader = loaderManager.getLoader<Cursor>(JOBSITE_LOADER_ID)

        // A loader that was reset is restarted to get fresh data; otherwise initLoader reuses the
        // existing loader and its last result, or creates a new one.
        if (loader != null && loader.isReset) {
            loaderManager.restartLoader(JOBSITE_LOADER_ID, null, this)
        } else {
            loaderManager.initLoader(JOBSITE_LOADER_ID, null, this)
        }

        return view
    }

    override fun onResume() {
        super.onResume()

        // The observer is registered only while resumed. With notifyForDescendants set to false,
        // changes reported on child URIs of the user URI are not delivered.
        resolver.registerContentObserver(VtContract.DbUser.USER_CONTENT_URI, false, userObserver)

        // Sync callbacks are missed while paused, so the spinner is set from any job site sync
        // that is running now.
        updateProgress()
        syncHelper.addSyncListener(this)
    }

    override fun onPause() {
        super.onPause()
        resolver.unregisterContentObserver(userObserver)
        syncHelper.removeSyncListener(this)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Stores the menu so the spinner methods can find the refresh item; until then optionsMenu
        // is null and their safe calls skip the action view.
        optionsMenu = menu
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_refresh -> {
                // The spinner starts at once instead of waiting for onSyncStarted.
                startSpinner()
                syncHelper.syncUsers(SyncRequestType.FULL_SYNC, userSession)
                syncHelper.syncJobSites(SyncRequestType.INCREMENTAL_SYNC, userSession)
            }
            else -> return super.onOptionsItemSelected(item)
        }

        return true
    }

    private fun startSpinner() {
        // The empty-list text says loading while the spinner runs, and stopSpinner swaps it back
        // to the no-job-sites message.
        emptyTextView.setText(R.string.jobsite_loading)
        optionsMenu?.findItem(R.id.menu_refresh)?.setActionView(R.layout.actionbar_indeterminate_progress)
    }

    private fun stopSpinner() {
        emptyTextView.setText(R.string.jobsite_no_jobsites)
        optionsMenu?.findItem(R.id.menu_refresh)?.actionView = null
    }

    private fun updateProgress() {
        // A non-null sync context for a job site request on the session's account means that sync
        // is still running.
        if (syncHelper.getSyncContextBySyncRequest(
                SyncRequest(SyncRequest.Builder(userSession.androidAccount, ServerObjectType.JOB_SITE))
            ) != null) {
            startSpinner()
        } else {
            stopSpinner()
        }
    }

    private fun addNewJobSite() {
        startActivity(Intent(activity, AddOrEditJobSiteActivity::class.java))
    }

    private fun deleteJobSite(jobSiteId: Long) {
        // The row is not removed here. It is marked DELETING, which the loader's filter hides, and
        // the incremental sync that follows handles it.
        jobSiteDbHelper.updateRestState(jobSiteId, RestState.DELETING)
        syncHelper.syncJobSites(SyncRequestType.INCREMENTAL_SYNC, userSession)
    }

    private fun createWorkOrder(jobSite: JobSite) {
        // AddOrEditWorkOrderActivity and AddOrEditJobSiteActivity both receive the site under the
        // same "jobSiteId" extra key.
        val intent = Intent(activity, AddOrEditWorkOrderActivity::class.java).putExtra("jobSiteId", jobSite.id)
        startActivity(intent)
    }

    private fun editJobSite(jobSite: JobSite) {
        val intent = Intent(activity, AddOrEditJobSiteActivity::class.java).putExtra("jobSiteId", jobSite.id)
        startActivity(intent)
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        // Hide job sites pending deletion unless in debug mode
        var where: String? = "restState != ?"
        var whereArgs: Array<String>? = arrayOf("DELETING")

        // Debug mode drops the filter, so rows pending deletion stay visible.
        if (devicePrefs.isDebugMode()) {
            where = null
            whereArgs = null
        }

        return when (id) {
            JOBSITE_LOADER_ID -> {
                // A null projection returns all columns, which cursorToModel reads; rows are
                // sorted by fullAddress in ascending order.
                CursorLoader(
                    requireContext(),
                    VtContract.DbJobSite.JOBSITE_CONTENT_URI,
                    null,
                    where,
                    whereArgs,
                    "fullAddress ASC"
                )
            }
            else -> throw IllegalArgumentException("No loader found for Id: $id")
        }
    }

    override fun onLoadFinished(loader: Loader<Cursor>, cursor: Cursor) {
        // changeCursor closes the adapter's previous cursor.
        jobSiteCursorAdapter.changeCursor(cursor)
    }

    override fun onLoaderReset(loader: Loader<Cursor>) {
        // Clears the adapter's reference before the loader's cursor becomes invalid.
        jobSiteCursorAdapter.changeCursor(null)
    }

    fun deleteJobSiteDialog(jobSite: JobSite) {
        // onActivityResult reads the id back from the result Intent under the same key.
        val args = Bundle().apply {
            putLong("jobSiteId", jobSite.id)
        }

        val title = getString(R.string.delete_jobsite)
        val message = String.format(getString(R.string.delete_jobsite_message), jobSite.fullAddress)
        val yesButtonTitle = getString(R.string.ok)
        val noButtonTitle = getString(android.R.string.cancel)
        val confirmationDialog = ConfirmationDialog.newInstance(title, message, yesButtonTitle, noButtonTitle, args)
        // Targets this fragment with REQUEST_CODE_DELETE so the dialog's result is delivered to
        // onActivityResult.
        confirmationDialog.setTargetFragment(this, REQUEST_CODE_DELETE)
        confirmationDialog.show(parentFragmentManager, null)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_CODE_DELETE && resultCode == Activity.RESULT_OK) {
            // If the Intent or its extra is missing, id 0 is passed on to deleteJobSite.
            deleteJobSite(data?.getLongExtra("jobSiteId", 0L) ?: 0L)
        }
    }

    /**
     * Binds one job site per row from the loader's cursor and wires the row's buttons to the
     * fragment's actions.
     */
    private inner class JobSiteCursorAdapter(context: Context, cursor: Cursor?) :
        CursorAdapter(context, cursor, 0) {

        private val inflater: LayoutInflater = LayoutInflater.from(context)
        private val rowBackgrounds = intArrayOf(R.drawable.list_view_even_row, R.drawable.list_view_odd_row)

        override fun bindView(view: View, context: Context?, cursor: Cursor) {
            // Reuses a Holder found in the view tag, otherwise looks the row's views up again.
            val holder = view.tag as Holder? ?: Holder(view)

            // Alternates row backgrounds by cursor position: position 0 uses the even drawable and
            // position 3 uses the odd one.
            val rowBackgroundId = rowBackgrounds[cursor.position % 2]
            view.setBackgroundResource(rowBackgroundId)

            // Reads the row at the cursor's current position, which CursorAdapter sets before
            // calling bindView.
            val jobSite = jobSiteDbHelper.cursorToModel(cursor)

            holder.apply {
                fullAddress.text = jobSite.fullAddress
                jobSiteName.text = jobSite.name

                // powerUser is read at bind time, so notifyDataSetChanged is what makes a
                // permission change appear.
                createWorkOrderBtn.visibility = if (powerUser) View.VISIBLE else View.GONE
                deleteJobSiteBtn.visibility = if (powerUser) View.VISIBLE else View.GONE
                editJobSiteBtn.visibility = if (powerUser) View.VISIBLE else View.GONE

                // The listeners are replaced on every bind and capture this row's JobSite, so a
                // recycled view never acts on the site it showed before.
                createWorkOrderBtn.setOnClickListener { createWorkOrder(jobSite) }
                deleteJobSiteBtn.setOnClickListener { deleteJobSiteDialog(jobSite) }
                editJobSiteBtn.setOnClickListener { editJobSite(jobSite) }
            }
        }

        override fun newView(context: Context?, cursor: Cursor?, parent: ViewGroup?): View {
            // Only inflates the row; bindView fills it for each position.
            return inflater.inflate(R.layout.jobsite_list_row, parent, false)
        }

        private inner class Holder(row: View) {

            internal val fullAddress: TextView = row.findViewById(R.id.jobsiteFullAddress)
            internal val jobSiteName: TextView = row.findViewById(R.id.jobsiteName)

            internal val createWorkOrderBtn: Button = row.findViewById(R.id.jobsiteCreateWorkOrderBtn)
            internal val deleteJobSiteBtn: Button = row.findViewById(R.id.jobsiteDeleteBtn)
            internal val editJobSiteBtn: Button = row.findViewById(R.id.jobsiteEditJobSiteBtn)
        }
    }

}
