/*
 * Shows the job sites stored by the JobSiteDao in a RecyclerView and lets authorized users add or
 * edit them, create work orders from them, or delete them. Room observables feed the adapter, and
 * sync requests go through SyncHelper. Deleting works in two steps: a ConfirmationDialog targets
 * this fragment with REQUEST_CODE_DELETE, and onActivityResult then marks the row and starts a
 * sync. SyncListener callbacks are registered in onResume and removed in onPause, and they drive a
 * loading state shared by the empty-list text and the refresh menu item.
 */
package com.solnonia.hvat.jobsite

import android.app.Activity
import android.content.Intent
import android.content.SyncResult
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.solnonia.evvivan.R
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hvat.workorder.AddOrEditWorkOrderActivity
import com.solnonia.vtlib.dialogs.ConfirmationDialog
import com.solnonia.vtlib.model.impl.JobSite
import com.solnonia.vtlib.room.dao.JobSiteDao
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.sync.syncadapter.SyncListener
import com.solnonia.vtlib.sync.syncadapter.SyncRequest
import com.solnonia.vtlib.util.UpdateSelectedDateTextView
import com.solnonia.vtlib.util.UserUtils
import com.solnonia.vtlib.util.VtFragment

class JobSiteFragment : VtFragment(), SyncListener {

    private lateinit var syncHelper: SyncHelper
    private lateinit var jobSiteDao: JobSiteDao
    private lateinit var userUtils: UserUtils

    private lateinit var selectedDate: TextView
    private lateinit var emptyTextView: TextView
    private lateinit var addNewJobSite: Button
    private lateinit var jobSiteAdapter: JobSiteAdapter

    /**
     * Sent to the confirmation dialog through setTargetFragment and checked in onActivityResult to
     * recognise that dialog's result.
     */
    private val REQUEST_CODE_DELETE = 1

    /**
     * Set in onCreateView and updated by the user observer, but the adapter copies the value once
     * when it is built, so later changes only affect the add button.
     */
    private var powerUser = false

    /**
     * Stays null until onCreateOptionsMenu runs; the spinner helpers use safe calls, so before
     * then they only change the empty-list text.
     */
    private var optionsMenu: Menu? = null

    /**
     * Sync callbacks for any other object type leave the spinner as it is.
     */
    private val serverObjectTypes = listOf(
        ServerObjectType.JOB_SITE,
        ServerObjectType.ALL
    )

    /**
     * Acts only on a confirmed delete; the "jobSiteId" key matches the one put into the dialog's
     * extras in onCreateView. The row is marked DELETING locally first, so the following
     * incremental sync can act on that state.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_CODE_DELETE && resultCode == Activity.RESULT_OK) {
            val jobSiteId = data?.getLongExtra("jobSiteId", 0L) ?: 0L
            jobSiteDao.updateRestState(jobSiteId, RestState.DELETING)
            syncHelper.syncJobSites(SyncRequestType.INCREMENTAL_SYNC, userSession)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps this instance and its fields across configuration changes instead of recreating
        // it.
        retainInstance = true

        appComponent.devicePrefs
        jobSiteDao = appComponent.jobSiteDao
        syncHelper = appComponent.syncHelper
        userUtils = appComponent.userUtils
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        optionsMenu = menu
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.jobsite_list, container, false)

        // Must be computed before the adapter is built below, because the adapter reads it only
        // once.
        powerUser = userUtils.isAuthorizedToEdit(userServerId)

        addNewJobSite = view.findViewById(R.id.add_jobsite_btn)
        addNewJobSite.setOnClickListener { onAddNewJobSiteClick() }
        addNewJobSite.visibility = if (powerUser) View.VISIBLE else View.GONE

        emptyTextView = view.findViewById(android.R.id.empty)
        selectedDate = view.findViewById(R.id.tvSelectedDate)

        // init jobs site adapter
        jobSiteAdapter = JobSiteAdapter(powerUser, { jobSite ->
            val intent = Intent(activity, AddOrEditWorkOrderActivity::class.java)
            intent.putExtra("jobSiteId", jobSite.id)
            startActivity(intent)
        },
            { jobSite ->
                val dialogFragment = ConfirmationDialog()
                val extras = Bundle()
                extras.putLong("jobSiteId", jobSite.id)
                val title = getString(R.string.delete_jobsite)
                val message = getString(R.string.delete_jobsite_message)
                val confirmButtonText = getString(R.string.ok)
                val cancelButtonText = getString(android.R.string.cancel)

                val arguments = Bundle()
                arguments.putString("title", title)
                // String.format puts the job site's address into the localized message.
                arguments.putString("message", String.format(message, jobSite.fullAddress))
                arguments.putString("positiveButtonText", confirmButtonText)
                arguments.putString("negativeButtonText", cancelButtonText)
                arguments.putString("neutralButtonText", null)
                arguments.putBundle("extras", extras)

                dialogFragment.arguments = arguments
                dialogFragment.retainInstance = true
                // Sends the dialog's result back to this fragment's onActivityResult with
                // REQUEST_CODE_DELETE.
                dialogFragment.setTargetFragment(this, REQUEST_CODE_DELETE)
                dialogFragment.show(parentFragmentManager, null)
            },
            { jobSite ->
                val intent = Intent(activity, AddOrEditJobSiteActivity::class.java)
                intent.putExtra("jobSiteId", jobSite.id)
                startActivity(intent)
            })

        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = jobSiteAdapter

        setHasOptionsMenu(true)

        // Each time the view is created, this runs a full user sync and an incremental job-site
        // sync; the refresh menu item repeats the same pair.
        syncHelper.syncUsers(SyncRequestType.FULL_SYNC, userSession)
        syncHelper.syncJobSites(SyncRequestType.INCREMENTAL_SYNC, userSession)

        return view
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val itemId = item.itemId
        if (itemId == R.id.menu_refresh) {
            // Shows loading right away instead of waiting for onSyncStarted to report the job-site
            // sync.
            startSpinner()
            syncHelper.syncUsers(SyncRequestType.FULL_SYNC, userSession)
            syncHelper.syncJobSites(SyncRequestType.INCREMENTAL_SYNC, userSession)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        // Paired with the add in onResume, so sync callbacks reach this fragment only while it is
        // resumed.
        syncHelper.syncListeners.remove(this)
    }

    override fun onResume() {
        super.onResume()

        // Built only as a lookup key; a null sync context means no job-site sync is running for
        // this account.
        val jobSiteSyncRequest = SyncRequest(
            SyncRequest.Builder(
                userSession.androidAccount,
                ServerObjectType.JOB_SITE
            )
        )

        // Keep the spinner going while a job site sync is still running
        if (syncHelper.getSyncContextBySyncRequest(jobSiteSyncRequest) == null) {
            stopSpinner()
        } else {
            startSpinner()
        }

        // Registered after the spinner state is set from the current sync context, so later
        // callbacks can update it.
        syncHelper.syncListeners.add(this)
    }

    override fun onSyncCancelled(id: Long, syncObjectType: ServerObjectType) {
        if (serverObjectTypes.contains(syncObjectType)) {
            stopSpinner()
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

    override fun onSyncComplete(
        id: Long,
        syncObjectType: ServerObjectType,
        syncResult: SyncResult,
        value: Int?
    ) {
        // The spinner stops only for matching object types.
        if (serverObjectTypes.contains(syncObjectType)) {
            stopSpinner()
        }

        // Unlike the spinner, the date label is refreshed whenever any sync completes, whatever
        // its object type.
        val dateTime = RDateTime.now()
        UpdateSelectedDateTextView.updateSelectedDateTextView(
            appContext,
            selectedDate,
            dateTime
        )
    }

    override fun onSyncStarted(id: Long, syncObjectType: ServerObjectType, count: Int) {
        if (serverObjectTypes.contains(syncObjectType)) {
            startSpinner()
        }
    }

    override fun onSyncTimeout(id: Long, syncObjectType: ServerObjectType) {
        if (serverObjectTypes.contains(syncObjectType)) {
            stopSpinner()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // If no user matches the server id, -1 is used as the id to observe.
        val user = appComponent.userDao.getByServerId(userServerId)
        val uid = user?.id ?: -1L
        val liveData = appComponent.userDao.observeModel(uid)
        // Checks edit permission again whenever the observed user changes, but this only updates
        // the add button. Row buttons keep the flag the adapter was given.
        liveData.observe(viewLifecycleOwner) {
            powerUser = userUtils.isAuthorizedToEdit(userServerId)
            addNewJobSite.visibility = if (powerUser) View.VISIBLE else View.GONE
        }

        // Each emission replaces the whole list and redraws every row, with no item-level diffing.
        jobSiteDao.getAllObservable().observe(viewLifecycleOwner) {list ->
            jobSiteAdapter.jobSiteList = list
            jobSiteAdapter.notifyDataSetChanged()
        }
    }

    private fun onAddNewJobSiteClick() {
        startActivity(Intent(activity, AddOrEditJobSiteActivity::class.java))
    }

    /**
     * Shows the loading message in the empty view and swaps the refresh icon for an indeterminate
     * progress view.
     */
    private fun startSpinner() {
        emptyTextView.setText(R.string.jobsite_loading)
        val menuItem = optionsMenu?.findItem(R.id.menu_refresh)
        menuItem?.setActionView(R.layout.actionbar_indeterminate_progress)
    }

    /**
     * Restores the "no job sites" message and the plain refresh icon by clearing the action view.
     */
    private fun stopSpinner() {
        emptyTextView.setText(R.string.jobsite_no_jobsites)
        val menuItem = optionsMenu?.findItem(R.id.menu_refresh)
        menuItem?.actionView = null
    }

    /**
     * Binds job sites to rows and passes button clicks to the fragment's callbacks. It owns no
     * data logic.
     */
    private class JobSiteAdapter(
        private val powerUser: Boolean,
        private val createWorkOrder: (JobSite) -> Unit,
        private val deleteJobSite: (JobSite) -> Unit,
        private val editJobSite: (JobSite) -> Unit
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Replaced as a whole by the fragment's observer; it starts empty, so the list shows no
         * rows until the DAO emits.
         */
        var jobSiteList: List<JobSite> = emptyList()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.jobsite_list_row, parent, false)
            return JobSiteViewHolder(view)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // This cast holds because onCreateViewHolder only ever creates JobSiteViewHolder.
            val viewHolder = holder as JobSiteViewHolder
            val jobSite = jobSiteList[position]

            val editJobSiteBtn = viewHolder.editJobSiteBtn
            val deleteJobSiteBtn = viewHolder.deleteJobSiteBtn
            val createWorkOrderBtn = viewHolder.createWorkOrderBtn

            // Rows alternate by position: 0 and 2 get the even drawable, 1 and 3 the odd one.
            val background = if (position % 2 == 0) R.drawable.list_view_even_row else R.drawable.list_view_odd_row
            viewHolder.itemView.setBackgroundResource(background)
            viewHolder.fullAddress.text = jobSite.fullAddress
            viewHolder.jobSiteName.text = jobSite.name
            // All three row buttons are hidden for users who cannot edit.
            createWorkOrderBtn.visibility = if (powerUser) View.VISIBLE else View.GONE
            deleteJobSiteBtn.visibility = if (powerUser) View.VISIBLE else View.GONE
            editJobSiteBtn.visibility = if (powerUser) View.VISIBLE else View.GONE

            // Listeners are reset on every bind, so a recycled holder acts on the job site it
            // currently shows.
            createWorkOrderBtn.setOnClickListener {
                createWorkOrder.invoke(jobSite)
            }
            deleteJobSiteBtn.setOnClickListener {
                deleteJobSite.invoke(jobSite)
            }
            editJobSiteBtn.setOnClickListener {
                editJobSite.invoke(jobSite)
            }
        }

        override fun getItemCount(): Int {
            return jobSiteList.size
        }

        /**
         * Looks up the row's views once per holder, so binding does not search the view tree
         * again.
         */
        private class JobSiteViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val fullAddress: TextView = view.findViewById(R.id.jobsiteFullAddress)
            val jobSiteName: TextView = view.findViewById(R.id.jobsiteName)
            val createWorkOrderBtn: Button = view.findViewById(R.id.jobsiteCreateWorkOrderBtn)
            val deleteJobSiteBtn: Button = view.findViewById(R.id.jobsiteDeleteBtn)
            val editJobSiteBtn: Button = view.findViewById(R.id.jobsiteEditJobSiteBtn)
        }
    }
}
