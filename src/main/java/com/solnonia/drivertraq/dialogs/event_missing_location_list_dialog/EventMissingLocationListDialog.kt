/*
 * Lists the duty-status events that have no location, lets the driver type one for each, and saves
 * the entries that are long enough. The view model's list of copied history records is the shared
 * state: the text watchers write typed locations into it, and the save handler reads them back,
 * stamps compliance coordinates, stores each record and starts incremental syncs. Closing the
 * dialog also finishes the host activity unless it is an ExportedActivity.
 */
package com.solnonia.drivertraq.dialogs.event_missing_location_list_dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Toast

import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import com.solnonia.evvivan.R
import com.solnonia.hos.util.HosGlobals
import com.solnonia.vtlib.databinding.DialogEventsMissingLocationListBinding
import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.hos_integration.main.ExportedActivity
import com.solnonia.vtlib.di.components.DaggerApplicationComponent.ApplicationComponentImpl
import com.solnonia.vtlib.sync.service.SyncRequestType

import dagger.android.support.AndroidSupportInjection

import javax.inject.Inject

class EventMissingLocationListDialog : VtDialogFragment() {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Built by the injected factory, so it must not be read before onAttach has run the injection.
     */
    val eventMissingLocationViewModel: EventMissingLocationViewModel by viewModels {
        viewModelFactory
    }

    /**
     * Valid only between onCreateView and onDestroyView; the text watcher also reads it to enable
     * or disable the save button.
     */
    var _binding: DialogEventsMissingLocationListBinding? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        AndroidSupportInjection.inject(this)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val layoutInflater = dialogActivityLayoutInflater
        val binding = DialogEventsMissingLocationListBinding.inflate(layoutInflater, container, false)
        _binding = binding

        // The cycle days must be set before the first read of missingLocHistories on the adapter
        // line, because that list is built only once. A later value is ignored. For example, 7
        // covers today plus the seven days before it.
        val cycleDaysCount = arguments?.getInt("cycleDays", 0) ?: 0
        eventMissingLocationViewModel.cycleDays.value = cycleDaysCount

        val divider = DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL)
        _binding!!.missingLocationsLV.addItemDecoration(divider)
        _binding!!.missingLocationsLV.layoutManager = LinearLayoutManager(requireContext())
        _binding!!.missingLocationsLV.adapter = EventsMissingLocationAdapter(this, eventMissingLocationViewModel.missingLocHistories)

        // Notifies the listener, then blanks every typed location in the copied records and closes
        // the dialog without storing anything.
        binding.missingLocationsBtn.setOnClickListener {
            this.dialogClosedListener?.onFinish(this, null)
            eventMissingLocationViewModel.missingLocHistories.forEach { historyRecord ->
                historyRecord.location = ""
            }
            dismiss()
        }

        binding.missingLocationsCancelBtn.setOnClickListener {
            // Only records with non-blank text count as changes. If there are none, a toast is
            // shown and the dialog stays open.
            var historyListMissingLoc = eventMissingLocationViewModel.missingLocHistories.filter{ item ->
                item.location.isNotBlank()
            }.toMutableList()

            val changesNotFound = historyListMissingLoc.isEmpty()

            if (changesNotFound) {
                Toast.makeText(appContext, getString(R.string.no_changes), Toast.LENGTH_LONG).show()
            } else {
                with (historyListMissingLoc.iterator()) {
                    // This forEach pulls from the same iterator, so remove() drops the current
                    // record. Entries shorter than 5 characters are skipped: "Ames" is dropped and
                    // "Boise" is kept, the same limit the text watcher uses.
                    forEach { history ->
                        // Sentinel coordinates: 1002.0 when the ELD position is unknown, 1001.0 otherwise
                        if (history.location.length < 5) {
                            remove()
                        } else if ((appState.eldPos.latitude != HosGlobals.POSITION_COMPLIANCE_E_MALFUNCTION) &&
                            (appState.eldPos.longitude != HosGlobals.POSITION_COMPLIANCE_E_MALFUNCTION)) {
                            history.longitude = HosGlobals.POSITION_COMPLIANCE_M_MANUAL_ENTRY
                            history.latitude = HosGlobals.POSITION_COMPLIANCE_M_MANUAL_ENTRY
                        } else {
                            history.longitude = HosGlobals.POSITION_COMPLIANCE_E_MALFUNCTION
                            history.latitude = HosGlobals.POSITION_COMPLIANCE_E_MALFUNCTION
                        }
                    }
                }

                eventMissingLocationViewModel.let { vm ->
                    with(vm) {
                        vm.eldEventActions.let {actions ->
                            with(actions) {
                                // Each record clears its missing-location diagnostic before it is
                                // stored. The two syncs run once, after all records are stored.
                                historyListMissingLoc.forEach { history ->
                                    handleClearMissingLocDiagnostic(history, vm.userSession)
                                    updateHistory(history, vm.userSession)
                                }
                                val appComp = vm.appComp as ApplicationComponentImpl
                                val syncHelper = appComp.syncHelper
                                syncHelper.syncDriverHistory(
                                    SyncRequestType.INCREMENTAL_SYNC,
                                    vm.userSession)
                                appComp.syncHelper.syncEldMalfunction(
                                    SyncRequestType.INCREMENTAL_SYNC,
                                    vm.userSession)
                                Toast.makeText(vm.appContext,
                                    (appComp.providesResourcesProvider.get() as Resources).getString(R.string.changes_saved),
                                    Toast.LENGTH_LONG).show()
                                // The listener is notified only on this save path; an empty or
                                // all-short list never reaches it.
                                dialogClosedListener?.onFinish(this@EventMissingLocationListDialog, null)
                                dismiss()
                            }
                        }
                    }
                }
            }
        }

        return _binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        _binding = null
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        // Closing the dialog also closes a host such as EventMissingLocationActivity, but leaves
        // an ExportedActivity running.
        if (requireActivity() !is ExportedActivity) {
            activity?.finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // If no events in the range lack a location, the dialog closes as soon as it resumes.
        if (eventMissingLocationViewModel.missingLocHistories.isEmpty()) {
            this.dialogClosedListener?.onFinish(this, null)
            dismiss()
        }
    }


}
