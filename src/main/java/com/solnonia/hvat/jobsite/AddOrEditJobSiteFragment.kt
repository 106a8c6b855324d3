/*
 * Shows a form that creates a job site or edits an existing one. onAttach loads the job site by
 * its id argument. If none is found, it starts with a blank JobSite and edit mode stays off.
 * onCreateView binds the fields and wires the two buttons. OK stores the trimmed text with
 * RestState.DIRTY, writes it through the DAO, requests an incremental job-site sync and finishes
 * the activity. Between onResume and onPause, a DataChangeHelper watches the stored record. When
 * its version rises, onDataChanged reloads the record, shows a warning dialog and refills the
 * fields.
 */
package com.solnonia.hvat.jobsite

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.solnonia.evvivan.R
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hvat.database.DataChangeHelper
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.di.components.DaggerApplicationComponent
import com.solnonia.vtlib.dialogs.ConfirmationDialog
import com.solnonia.vtlib.dialogs.ErrorDialog
import com.solnonia.vtlib.model.impl.JobSite
import com.solnonia.vtlib.room.dao.JobSiteDao_Impl
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.VtFragment

class AddOrEditJobSiteFragment : VtFragment(),
    DataChangeHelper.DataChangedListener {

    lateinit var nameEt: EditText
    lateinit var noteEt: EditText
    lateinit var fullAddressEt: EditText
    lateinit var syncHelper: SyncHelper
    lateinit var jobSiteDao: JobSiteDao_Impl
    lateinit var dataChangeHelper: DataChangeHelper
    var jobSite: JobSite? = null
    var editingExistingJobSite = false
    /**
     * Stops repeated taps from running cancel or save twice. It is never cleared, because both
     * paths that set it finish the activity.
     */
    var processingClick = false

    /**
     * Gets the DAO and sync helper from the concrete Dagger component. onAttach assigns both again
     * through appComponent.
     */
    override fun injectComponent(applicationComponent: ApplicationComponent) {
        val componentImpl =
            (applicationComponent as DaggerApplicationComponent.ApplicationComponentImpl).applicationComponentImpl
        jobSiteDao = componentImpl.provideJobSiteDaoProvider.get() as JobSiteDao_Impl
        syncHelper = componentImpl.providesSyncHelperProvider.get() as SyncHelper
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // getLong returns 0 when the argument is absent.
        val jobsiteId = requireArguments().getLong(ARG_JOBSITE_ID)
        syncHelper = appComponent.getSyncHelper()
        jobSiteDao  = appComponent.getJobSiteDao() as JobSiteDao_Impl
        jobSite = jobSiteDao.get(jobsiteId)
        editingExistingJobSite = (jobSite != null)

        // After this step jobSite is never null, so onCreateView creates dataChangeHelper before
        // onResume uses it.
        if (jobSite == null) {
            jobSite = JobSite()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val ui = inflater.inflate(R.layout.jobsite_add_or_edit, container, false)
        val site = jobSite

        if (site != null) {
            dataChangeHelper = DataChangeHelper(jobSiteDao, site, this)
        }

        fullAddressEt = ui.findViewById(R.id.add_jobsite_street_address)
        noteEt = ui.findViewById(R.id.add_jobsite_note)
        nameEt = ui.findViewById(R.id.add_jobsite_name)

        val headerTv = ui.findViewById<TextView>(R.id.jobsite_add_or_edit_header)
        if (editingExistingJobSite) {
            updateUi()
            headerTv.text = resources.getString(R.string.jobsite_add_or_edit_edit_header)
        } else {
            headerTv.text = resources.getString(R.string.jobsite_add_or_edit_add_header)
        }

        ui.findViewById<Button>(R.id.add_jobsite_cancel).setOnClickListener {
            if (!processingClick) {
                processingClick = true
                activity?.setResult(Activity.RESULT_CANCELED)
                activity?.finish()
            }
        }

        ui.findViewById<Button>(R.id.add_jobsite_ok).setOnClickListener {
            if (!processingClick) {
                // Only the address is required. Name and note may be saved empty.
                if (TextUtils.isEmpty(fullAddressEt.text.toString().trim())) {
                    showErrorMessage(getString(R.string.error_required_address))
                } else {
                    processingClick = true
                    jobSite?.let { jobSite ->
                        jobSite.fullAddress = fullAddressEt.text.toString().trim()
                        jobSite.note = noteEt.text.toString().trim()
                        jobSite.name = nameEt.text.toString().trim()
                        // Marks the record as changed locally before it is stored and the sync is
                        // requested.
                        jobSite.restState = RestState.DIRTY

                        jobSiteDao.updateOrInsert(jobSite)

                        syncHelper.syncJobSites(SyncRequestType.INCREMENTAL_SYNC, userSession)
                    }
                    // This runs even when jobSite is null, in which case nothing is saved.
                    activity?.finish()
                }
            }
        }

        return ui
    }

    private fun showErrorMessage(errorMessage: String) {
        ErrorDialog.newInstance(errorMessage).show(requireFragmentManager(), null)
    }

    /**
     * Fields are filled only in edit mode, so a new job site keeps whatever the user typed.
     */
    fun updateUi() {
        val site = jobSite ?: return
        if (editingExistingJobSite) {
            fullAddressEt.setText(site.fullAddress)
            noteEt.setText(site.note)
            nameEt.setText(site.name)
        }
    }

    /**
     * Called by DataChangeHelper only when the stored version is newer than the one last seen. The
     * reload overwrites any unsaved edits in the form. If the record is gone, jobSite becomes null
     * and updateUi returns early.
     */
    override fun onDataChanged(modelId: Long) {
        jobSite = jobSiteDao.get(modelId)
        val addressNoLongerAvailableTitle = getString(R.string.warning_job_site_updated_title)
        val addressNoLongerAvailableMessage = getString(R.string.warning_job_site_updated_message)
        val okButton = getString(R.string.ok)

        val saveToDbAlert = ConfirmationDialog.newInstance(addressNoLongerAvailableTitle,
            addressNoLongerAvailableMessage,
            okButton,
            null,
            null)

        saveToDbAlert.show(requireFragmentManager(), null)

        updateUi()
    }


    override fun onPause() {
        super.onPause()
        // The helper uses observeForever, so it must be removed here. Otherwise callbacks would
        // keep arriving after the fragment stops.
        dataChangeHelper.unregisterObserver()
    }

    override fun onResume() {
        super.onResume()
        // Registers again on every resume, matching the removal in onPause.
        dataChangeHelper.registerObserver()
    }

    companion object {
        const val ARG_JOBSITE_ID = "jobSiteId"
    }
}
