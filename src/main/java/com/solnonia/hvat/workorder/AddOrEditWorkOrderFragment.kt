package com.solnonia.hvat.workorder

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.SyncResult
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.DatePicker
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.TimePicker

import com.solnonia.evvivan.R
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.millis
import com.solnonia.hvat.database.DataChangeHelper
import com.solnonia.hvat.jobsite.AddOrEditJobSiteActivity
import com.solnonia.vtlib.dialogs.MessageDialog
import com.solnonia.vtlib.model.impl.JobSite
import com.solnonia.vtlib.model.impl.User
import com.solnonia.vtlib.model.impl.WorkOrder
import com.solnonia.vtlib.room.dao.JobSiteDao_Impl
import com.solnonia.vtlib.room.dao.UserDao
import com.solnonia.vtlib.room.dao.WorkOrderDao_Impl
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.sync.syncadapter.SyncListener
import com.solnonia.vtlib.util.TextInputAutoCompleteTextView
import com.solnonia.vtlib.util.UpdateSelectedDateTextView
import com.solnonia.vtlib.util.VtFragment
import com.solnonia.vtlib.util.extensions.closeKeyboard

import java.util.Locale

/**
 * Screen for creating a work order or editing an existing one. It reloads the order when its row
 * changes elsewhere, and it drives the refresh spinner from sync events.
 */
class AddOrEditWorkOrderFragment : VtFragment(), DataChangeHelper.DataChangedListener, SyncListener {

    lateinit var workOrderDao: WorkOrderDao_Impl
    lateinit var jobSiteDao: JobSiteDao_Impl
    lateinit var userDao: UserDao
    lateinit var syncHelper: SyncHelper

    private val jobSiteList = mutableListOf<JobSite>()
    private val userList = mutableListOf<User>()

    private var workOrder: WorkOrder? = null
    private var editingExistingWorkOrder: Boolean = false

    private lateinit var dataChangeHelper: DataChangeHelper

    private lateinit var headerTv: TextView
    private lateinit var workOrderIdLL: LinearLayout
    private lateinit var workOrderId: TextView
    private lateinit var taskDescEt: EditText
    private lateinit var selectedDate: TextView
    private lateinit var jobSiteNameTv: TextView
    private lateinit var jobSiteNoteTv: TextView

    private lateinit var jobsiteACTV: TextInputAutoCompleteTextView
    private lateinit var jobsiteArray: ArrayList<String>
    private lateinit var jobSiteAdapter: ArrayAdapter<String>

    private lateinit var resourceACTV: TextInputAutoCompleteTextView
    private lateinit var resourceArray: ArrayList<String>
    private lateinit var resourceAdapter: ArrayAdapter<String>

    private lateinit var requestedStartTimeDatePicker: EditText
    private lateinit var dateTimeDialog: Dialog
    private lateinit var datePicker: DatePicker
    private lateinit var timePicker: TimePicker

    private var optionsMenu: Menu? = null
    private var processingClick = false

    private val serverObjectTypes = listOf(ServerObjectType.WORK_ORDER, ServerObjectType.ALL)

    companion object {
        private const val INTENT_JOBSITE_DETAILS: Int = 1
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Returns from AddOrEditJobSiteActivity. Only the id is stored here; the field's text is
        // set again in onResume and when the job site list updates.
        if (requestCode == INTENT_JOBSITE_DETAILS) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                val jobSiteId = data.getLongExtra("jobSiteId", 0L)
                workOrder!!.jobSiteId = jobSiteId
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)

        workOrderDao = appComponent.workOrderDao as WorkOrderDao_Impl
        jobSiteDao = appComponent.jobSiteDao as JobSiteDao_Impl
        userDao = appComponent.userDao
        syncHelper = appComponent.syncHelper

        // If no row has this id, a new order is built instead, so an absent or unknown id means
        // "add".
        val workOrderId = requireArguments().getLong("workOrderId")
        workOrder = workOrderDao.get(workOrderId)

        if (workOrder != null) {
            editingExistingWorkOrder = true
        } else {
            editingExistingWorkOrder = false
            // A new order defaults to the current user and a start time of now. It takes the job
            // site from the arguments only if that job site exists.
            workOrder = WorkOrder().apply {
                userServerId = this@AddOrEditWorkOrderFragment.userServerId
                val jobSiteId = requireArguments().getLong("jobSiteId")
                val jobSite = jobSiteDao.get(jobSiteId)
                if (jobSite != null) {
                    this.jobSiteId = jobSite.id
                }
                requestedStartTime = RDateTime.now()
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        optionsMenu = menu
    }

    @Suppress("NestedLambdaShadowedImplicitParameter")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        val rootView = inflater.inflate(R.layout.workorder_add_or_edit, container, false /* attachToRoot */)

        // This needs the workOrder resolved in onCreate, so onCreate must run first.
        dataChangeHelper = DataChangeHelper(workOrderDao, workOrder, this)

        workOrderIdLL = rootView.findViewById(R.id.workOrderIdLL)
        workOrderId = rootView.findViewById(R.id.workOrderIdTV)
        taskDescEt = rootView.findViewById(R.id.workOrderTaskDescriptionEt)
        selectedDate = rootView.findViewById(R.id.tvSelectedDate)
        jobSiteNameTv = rootView.findViewById(R.id.workOrderJobSiteName)
        jobSiteNoteTv = rootView.findViewById(R.id.workOrderJobSiteNote)

        // set up jobsite dropdown

        jobsiteArray = arrayListOf(getString(R.string.create_new_jobsite))
        jobSiteAdapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item, jobsiteArray)
        jobsiteACTV = rootView.findViewById(R.id.workOrderJobSite)
        jobsiteACTV.onFocusChangeListener = AddOrEditWorkOrderFocusListener(this)
        jobsiteACTV.setAdapter(jobSiteAdapter)
        jobsiteACTV.setOnItemClickListener { parent, view, position, id ->
            closeKeyboard()
            // The typed text is the picked entry; a filtered dropdown moves the "create new
            // jobsite" entry off position 0, so it is told by its text.
            if (jobsiteACTV.text.toString() == getString(R.string.create_new_jobsite)) {
                val intent = Intent(activity, AddOrEditJobSiteActivity::class.java)
                startActivityForResult(intent, INTENT_JOBSITE_DETAILS)
            } else {
                // The match is made on the typed text, not on the position. If two job sites share
                // a name, the first one wins.
                val selected = jobSiteList.firstOrNull { it.name == jobsiteACTV.text.toString() }
                if (selected != null) {
                    workOrder!!.jobSiteId = selected.id
                    jobSiteNameTv.text = selected.name
                    jobSiteNoteTv.text = selected.note
                }
            }
        }

        // set up Resource picker

        resourceArray = arrayListOf(getString(R.string.unassigned))
        resourceAdapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item, resourceArray)
        resourceACTV = rootView.findViewById(R.id.workOrderResource)
        resourceACTV.setAdapter(resourceAdapter)
        resourceACTV.setOnItemClickListener { parent, view, position, id ->
            val picked = parent.getItemAtPosition(position) as String
            if(picked == getString(R.string.unassigned)){
                workOrder!!.userServerId = null
            } else {
                workOrder!!.userServerId = userList.firstOrNull { it.email == picked }?.serverId
            }
        }

        // setup buttons

        headerTv = rootView.findViewById(R.id.workorder_add_or_edit_header)
        rootView.findViewById<Button>(R.id.workOrderCancelBtn).setOnClickListener {
            // This blocks a second tap while the activity is finishing.
            if (!processingClick) {
                processingClick = true
                requireActivity().setResult(Activity.RESULT_CANCELED)
                requireActivity().finish()
            }
        }
        rootView.findViewById<Button>(R.id.workOrderOkBtn).setOnClickListener {
            if (!processingClick) {
                processingClick = true
                // Validation checks the stored jobSiteId, not the text shown in the field. Only
                // the first failing rule is reported.
                val jobSite = jobSiteDao.get(workOrder!!.jobSiteId)
                val errorMessage: String
                when {
                    jobSite == null -> {
                        errorMessage = getString(R.string.error_required_job_site)
                        MessageDialog.newInstance(null, errorMessage)
                            .show(parentFragmentManager, "JobSiteIsRequired")
                    }
                    // Only an exactly empty description is rejected; whitespace passes.
                    taskDescEt.text.toString() == "" -> {
                        errorMessage = getString(R.string.error_required_work_order_description)
                        MessageDialog.newInstance(null, errorMessage)
                            .show(parentFragmentManager, "DescriptionIsRequired")
                    }
                    else -> {
                        workOrder!!.description = taskDescEt.text.toString()

                        if (editingExistingWorkOrder) {
                            // Both the update path and the insert path mark the order DIRTY before
                            // writing it.
                            workOrder!!.restState = RestState.DIRTY
                            workOrderDao.update(workOrder!!)
                        } else {
                            workOrder!!.restState = RestState.DIRTY
                            workOrderDao.insert(workOrder!!)
                        }
                        requireActivity().finish()
                    }
                }
                // The guard is reset so the user can tap again after a validation dialog.
                processingClick = false
            }
        }

        // set up date time picker

        requestedStartTimeDatePicker = rootView.findViewById(R.id.workOrderRequestedStartTime)
        requestedStartTimeDatePicker.setOnClickListener {
            // A new dialog is built on every tap.
            dateTimeDialog = Dialog(requireActivity())
            dateTimeDialog.setContentView(R.layout.date_time_picker)
            dateTimeDialog.setTitle(getString(R.string.select_date_and_time))
            datePicker = dateTimeDialog.findViewById(R.id.datePicker1)
            timePicker = dateTimeDialog.findViewById(R.id.timePicker1)
            val okBtn = dateTimeDialog.findViewById<Button>(R.id.requestedDateTimeBtn)
            val cancelBtn = dateTimeDialog.findViewById<Button>(R.id.cancelRequestedDateTimeBtn)
            okBtn.setOnClickListener {
                val year = datePicker.year
                val month = datePicker.month
                val day = datePicker.dayOfMonth
                // currentHour is 0–23 in both 12-hour and 24-hour display.
                val hour = timePicker.currentHour
                val min = timePicker.currentMinute

                // DatePicker months are zero-based, so March arrives as 2 and is passed on as 3.
                val requestedDate = RDateTime(year, month + 1, day, hour, min)

                workOrder!!.requestedStartTime = requestedDate
                // A time at or before epoch millis 0 is shown as dashes.
                requestedStartTimeDatePicker.setText(if (requestedDate.millis > 0) requestedDate.toString("MM/dd/yyyy hh:mm a") else "------------------")
                dateTimeDialog.dismiss()

            }
            cancelBtn.setOnClickListener { dateTimeDialog.dismiss() }
            dateTimeDialog.show()
        }

        return rootView
    }


    /**
     * The order is reloaded from the database, so unsaved picks held in workOrder are replaced.
     * The user gets a warning and the form is refilled.
     */
    override fun onDataChanged(id: Long) {

        workOrder = workOrderDao.get(id)

        val title = getString(R.string.warning_work_order_updated_title)
        val message = getString(R.string.warning_work_order_updated_message)
        val okBtnText = getString(R.string.ok)

        val extras = Bundle()
        extras.putString("ARG_TITLE", title)

        val dialog = MessageDialog.newInstance(title, message, okBtnText, extras, true)
        dialog.show(parentFragmentManager,null)

        updateUi()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menu_refresh -> {
                // Users get a full sync and work orders an incremental one.
                syncHelper.syncUsers(SyncRequestType.FULL_SYNC, userSession)
                syncHelper.syncWorkOrders(SyncRequestType.INCREMENTAL_SYNC, userSession)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * This pairs with onResume: the observer and sync listener are active only while the fragment
     * is resumed.
     */
    override fun onPause() {
        super.onPause()
        dataChangeHelper.unregisterObserver()
        syncHelper.syncListeners.remove(this)

    }

    override fun onResume() {
        super.onResume()
        dataChangeHelper.registerObserver()
        // These run after onActivityResult, so a job site id that has just been returned is shown
        // here.
        setJobSiteSpinnerSelectedPos()
        setResourceSpinnerSelectedPos()
        syncHelper.syncListeners.add(this)
    }

    override fun onSyncCancelled(syncId: Long, syncObjectType: ServerObjectType) {
        // Only work-order or ALL syncs affect the spinner.
        if (syncObjectType in serverObjectTypes) {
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

    override fun onSyncComplete(syncId: Long, syncObjectType: ServerObjectType, syncResult: SyncResult, jobsFailed: Int?) {
        if (syncObjectType in serverObjectTypes) {
            stopSpinner()
        }
        // The date text is refreshed after every sync that completes, whatever its type.
        val appContext = appContext
        UpdateSelectedDateTextView.updateSelectedDateTextView(appContext, selectedDate, RDateTime.now())
    }

    override fun onSyncStarted(syncId: Long, syncObjectType: ServerObjectType, type: Int) {
        if (syncObjectType in serverObjectTypes) {
            // The refresh item shows progress until stopSpinner clears the action view.
            optionsMenu?.findItem(R.id.menu_refresh)?.setActionView(R.layout.actionbar_indeterminate_progress)
        }
    }

    override fun onSyncTimeout(syncId: Long, syncObjectType: ServerObjectType) {
        if (syncObjectType in serverObjectTypes) {
            stopSpinner()
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The adapter is rebuilt with the "create new" entry first.
        jobSiteDao.getListLiveData().observe(viewLifecycleOwner) { data ->
            jobSiteList.clear()
            jobSiteList.addAll(data as MutableList<JobSite>)

            jobSiteAdapter.clear()
            jobSiteAdapter.add(getString(R.string.create_new_jobsite))
            jobSiteAdapter.addAll(jobSiteList.map { it.name })

            setJobSiteSpinnerSelectedPos()
        }

        // "Unassigned" is kept first; a pick is matched by its text, as the dropdown may be filtered.
        userDao.getResourcesMutableList().observe(viewLifecycleOwner) { data ->
            userList.clear()
            userList.addAll(data as MutableList<User>)

            resourceAdapter.clear()
            resourceAdapter.add(getString(R.string.unassigned))
            resourceAdapter.addAll(userList.map { it.email})

                // The user list may arrive after updateUi, so the selection is applied again.
                setResourceSpinnerSelectedPos()
        }

        // The lists may still be empty at this point; each observer applies the selections again
        // when its data arrives.
        updateUi()
    }

    /**
     * When nothing matches, the first job site's name is shown; an order without a job site takes
     * its id, while another jobSiteId is left unchanged.
     */
    private fun setJobSiteSpinnerSelectedPos() {

        val selectJob = jobSiteList.firstOrNull { job -> job.id == workOrder?.jobSiteId }

        if (selectJob != null) {
            jobsiteACTV.setText(selectJob.name)
        } else {
            if (jobSiteList.isNotEmpty()) {
                jobsiteACTV.setText(jobSiteList.get(0).name)
                if (workOrder!!.jobSiteId == 0L) {
                    workOrder!!.jobSiteId = jobSiteList.get(0).id
                }
            }
        }
    }

    /**
     * When the order has no user, or the user isn't in the list, the field text is left as is.
     */
    private fun setResourceSpinnerSelectedPos() {
        val serverId = workOrder?.userServerId
        val user = if(serverId == null) null else userList.firstOrNull { user -> user.serverId == serverId }
        if(user != null){
            resourceACTV.setText(user.email)
        }
    }

    private fun stopSpinner() {
        optionsMenu?.findItem(R.id.menu_refresh)?.actionView = null
    }

    private fun updateUi() {
        if (editingExistingWorkOrder) {
            workOrderIdLL.visibility = View.VISIBLE
            // Locale.US keeps the digits ASCII. The id is zero-padded to nine digits, for example
            // 42 becomes "WO-000000042".
            workOrderId.text = String.format(Locale.US, "WO-%09d", workOrder!!.serverId)
            taskDescEt.setText(workOrder!!.description)
            headerTv.text = resources.getString(R.string.workorder_add_or_edit_edit_header)
        } else {
            workOrderIdLL.visibility = View.GONE
            headerTv.text = resources.getString(R.string.workorder_add_or_edit_add_header)
        }

        val date = workOrder!!.requestedStartTime
        requestedStartTimeDatePicker.setText(if (date.millis > 0) date.toString("MM/dd/yyyy hh:mm a") else "------------------")

        setJobSiteSpinnerSelectedPos()
        setResourceSpinnerSelectedPos()
    }

}
