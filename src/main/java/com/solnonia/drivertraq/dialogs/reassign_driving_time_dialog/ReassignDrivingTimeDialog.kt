/*
 * Shows a dialog that moves a driving event to another driver, or opens the log editor to annotate
 * it instead. onCreateDialog loads the history record by id and builds two parallel lists of
 * driver ids and names: the unidentified-driver session user for unidentified records, otherwise
 * the record's co-drivers. It then puts a "no driver" placeholder at index 0 and binds the spinner
 * and note field. The OK button calls onActivityResult with request code 1. That path either
 * rewrites an unidentified record, plus its paired on-duty record, in place and syncs it, or hands
 * an existing event to the presenter's reassignExistingEvent.
 */
package com.solnonia.drivertraq.dialogs.reassign_driving_time_dialog

import android.app.Activity
import com.solnonia.hos.util.getHistoryById
import com.solnonia.vtlib.model.impl.DriverDaily
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.solnonia.evvivan.R
import com.solnonia.vtlib.databinding.DialogReassignDrivingTimeBinding
import com.solnonia.drivertraq.viewlog.EditLogActivity
import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.time.KotlinxLocalDate
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.hosrules.time.RTimeZone
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.VtLanguage
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.util.extensions.retainPrefix
import kotlinx.coroutines.launch
import kotlinx.datetime.Clock
import kotlinx.datetime.toLocalDateTime
import com.solnonia.hos.util.driverHistoryList
import com.solnonia.hos.util.getDescription
import com.solnonia.hosrules.extensions.isActive

class ReassignDrivingTimeDialog : VtDialogFragment(), ReassignDrivingTimeContract.View {

    /**
     * Kept index-aligned with driverIds and filled in onCreateDialog, so onActivityResult can only
     * run after the dialog is created.
     */
    lateinit var driverUsernames: MutableList<String>
    /**
     * Spinner position of the chosen driver, set by the spinner listener; 0 is the placeholder
     * entry.
     */
    internal var selectedDriverIndex: Int = 0
    lateinit var driverIds: MutableList<Long>
    lateinit var history: DriverHistory
    lateinit var logDate: KotlinxLocalDate

    lateinit var reassignDrivingTimePresenter: ReassignDrivingTimePresenter

    /**
     * The unidentified on-duty record that follows the driving record on the same vehicle,
     * reassigned along with it; null when none is found or the record is not unidentified.
     */
    private var correspondingOnDutyUvaHistory: DriverHistory? = null

    private var _binding: DialogReassignDrivingTimeBinding? = null
    /**
     * Valid only between onCreateDialog and onDestroyView; reading it outside that window throws.
     */
    internal val binding get() = _binding!!

    override fun injectComponent(applicationComponent: ApplicationComponent) {
        applicationComponent.reassignDrivingTimeDialogComponent().fragment(this).build().inject(this)
    }

    /**
     * Request code 1 is what the OK button passes, so this is the confirm path; any other code
     * goes to the superclass.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                // Index 0 is the "no driver" entry, which has no user to reassign to.
                if (selectedDriverIndex == 0) return
                if (history.recordOrigin == RecordOrigin.FromUnidentifiedDriver) {
                    // Both lists share indices, e.g. ids [-1, 42] and names [no driver, X]:
                    // selecting position 1 picks id 42 and name X.
                    val selectedDriverId = driverIds[selectedDriverIndex]
                    val selectedDriverUserName = driverUsernames[selectedDriverIndex]
                    // Strips leading and trailing characters at or below a space, which covers
                    // whitespace and control characters.
                    val driverNote = binding.noteET.text.toString().trim { it <= ' ' }
                    val historyCopy = correspondingOnDutyUvaHistory
                    // Changes the loaded record in place and marks it Auto so it no longer counts
                    // as unidentified. It is then saved through updateHistory, which needs a
                    // non-null userSession.
                    history.apply {
                        userServerId = selectedDriverId
                        username = selectedDriverUserName
                        recordOrigin = RecordOrigin.Auto
                        note = driverNote.retainPrefix()
                    }.also { reassignDrivingTimePresenter.eldEventActions.updateHistory(it, reassignDrivingTimePresenter.userSession!!) }
                    // The same changes go to the paired on-duty record so both stay with one
                    // driver; this is skipped when no pair was found.
                    historyCopy?.apply {
                        userServerId = selectedDriverId
                        username = selectedDriverUserName
                        recordOrigin = RecordOrigin.Auto
                        note = driverNote.retainPrefix()
                    }?.let { reassignDrivingTimePresenter.eldEventActions.updateHistory(it, reassignDrivingTimePresenter.userSession!!) }
                    // The incremental sync runs for the unidentified driver session, so nothing
                    // syncs if appState or that session is null.
                    reassignDrivingTimePresenter.appState?.unidentifiedDriverSession?.let {
                        reassignDrivingTimePresenter.syncHelper.syncDriverHistory(
                            SyncRequestType.INCREMENTAL_SYNC,
                            it
                        )
                    }
                    Toast.makeText(
                        reassignDrivingTimePresenter.appContext,
                        String.format(
                            reassignDrivingTimePresenter.appContext.getString(R.string.alert_driving_time_reassigned_format),
                            selectedDriverUserName
                        ),
                        Toast.LENGTH_SHORT
                    ).show()
                    reassignDrivingTimePresenter.reassignDrivingTimeView.dismiss()
                } else {
                    // Values are read on the calling thread before launching, so the coroutine
                    // works on a snapshot. The user lookup must succeed or the !! throws.
                    val selectedDriverId = driverIds[selectedDriverIndex]
                    val driverNote = binding.noteET.text.toString().trim { it <= ' ' }
                    val historyUuid = history.uuid!!
                    val newUser = reassignDrivingTimePresenter.userDao.getByServerId(selectedDriverId)!!
                    val newUserId = newUser.serverId!!
                    val historyUserServerId = history.userServerId
                    // Uses the application scope, so the work is not cancelled with this fragment.
                    reassignDrivingTimePresenter.applicationScope.launch(reassignDrivingTimePresenter.dispatcherProvider.main) {
                        reassignDrivingTimePresenter.reassignExistingEvent(
                            historyUuid,
                            historyUserServerId,
                            newUserId,
                            driverNote,
                            newUser
                        )
                    }
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The binding must exist before any view setup below uses it.
        _binding = DialogReassignDrivingTimeBinding.inflate(dialogActivityLayoutInflater)

        val arguments = requireNotNull(arguments) { "ARG_HISTORY_ID argument required" }
        val historyId = arguments.getLong("ARG_HISTORY_ID")
        // If no date argument was given, today's date in the default time zone is used, turned
        // into a string and parsed back.
        logDate = RLocalDate.parse(
            arguments.getString(
                "ARG_LOG_DATE",
                Clock.System.now().toLocalDateTime(RTimeZone.default.inner).date.toString()
            )
        )
        // The cast assumes the id resolves to a DriverHistory; anything else throws
        // ClassCastException.
        history = rHosAlg.getHistoryById(historyId) as DriverHistory

        if (history.recordOrigin == RecordOrigin.FromUnidentifiedDriver) {
            // Unidentified records require an unidentified driver session; a null session throws
            // here.
            val unidentifiedDriverSession = appState.unidentifiedDriverSession!!

            driverIds = mutableListOf(unidentifiedDriverSession.getUserServerId())
            driverUsernames = mutableListOf(unidentifiedDriverSession.username)

            // Look for the unidentified on-duty event on the same vehicle that follows this
            // driving event, stopping at the next unidentified driving event.
            val ordered = rHosAlg.driverHistoryList.filterIsInstance<DriverHistory>()
            // indexOf gives -1 when the record is not in the list, which makes nextIndex 0 so the
            // scan starts at the list's beginning.
            var nextIndex = ordered.indexOf(history) + 1
            val len = ordered.size
            var onDutyHistory: DriverHistory? = null

            // Only active unidentified records on the same vehicle are considered. An OnDuty one
            // is taken as the pair, a Driving one ends the search with no pair, and other event
            // types are skipped.
            while (nextIndex < len) {
                val dh = ordered[nextIndex]
                if (dh.vehicleAssetId == history.vehicleAssetId &&
                    dh.recordOrigin == RecordOrigin.FromUnidentifiedDriver &&
                    dh.isActive
                ) {
                    val eventType = dh.eventType
                    if (eventType == OnDuty) {
                        onDutyHistory = dh
                        break
                    } else if (eventType == Driving) {
                        break
                    }
                }
                nextIndex++
            }
            correspondingOnDutyUvaHistory = onDutyHistory
        } else {
            // Copied into mutable lists so the placeholder can be inserted without touching the
            // record.
            driverIds = history.coDriverUserIds.toMutableList()
            driverUsernames = history.coDriverUsernames.toMutableList()
        }

        // This is checked before the placeholder is added. With no co-drivers the spinner is
        // disabled and stays on the placeholder, so OK does nothing.
        binding.driverSpinner.isEnabled = driverUsernames.isNotEmpty()

        // Shifts every real driver up by one position; onActivityResult returns early at index 0,
        // and id -1 is never used.
        driverIds.add(0, -1L)
        driverUsernames.add(0, appContext.getString(R.string.scd_no_driver))

        // The adapter shows driverUsernames, placeholder first.
        val adapter = ArrayAdapter(requireContext(), R.layout.lesspadding_spinner_item, driverUsernames)

        binding.driverSpinner.adapter = adapter

        binding.driverSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                selectedDriverIndex = position
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        // For Canadian French the note is replaced by the event type's description built from the
        // note; other languages show the raw note.
        val description =
            if (appComponent.devicePrefs.getAppLanguage() == VtLanguage.CANADA_FRENCH) {
                history.eventType.getDescription(appContext, history.note)
            } else history.note
        binding.noteET.setText(description)

        binding.reassignOkBtn.setOnClickListener {
            // Reuses the result handler directly instead of starting another activity.
            onActivityResult(1, Activity.RESULT_OK, null)
        }

        binding.reassignCancelBtn.setOnClickListener {
            dismiss()
        }

        // Shown only when the account's annotate-driving property is enabled.
        binding.annotateIncorrectDrivingBtn.visibility =
            if (acctPropUtils.annotateDrivingFeatureEnabled) View.VISIBLE
            else View.GONE
        binding.annotateIncorrectDrivingBtn.setOnClickListener {
            // Opens the editor in annotate mode with the log date as a string and the record id,
            // then dismisses this dialog.
            Intent(requireActivity(), EditLogActivity::class.java).apply {
                putExtra("EXTRA_ACTION_TYPE", "ANNOTATE_AUTO_DRIVING")
                putExtra("EXTRA_VIEW_DATE", logDate.inner.toString())
                putExtra("EXTRA_HISTORY_ID", history.id)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                requireActivity().startActivity(this)
            }
            dismiss()
        }

        return AlertDialog.Builder(requireContext())
            .setView(binding.root)
            .create()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so no views are held after they are destroyed.
        _binding = null
    }

    companion object {
        @JvmStatic
        fun newInstance(historyId: Long, daily: DriverDaily): ReassignDrivingTimeDialog = ReassignDrivingTimeDialog().apply {
            arguments = Bundle().apply {
                putLong("ARG_HISTORY_ID", historyId)
                putString("ARG_LOG_DATE", daily.logDate.toString())
            }
        }
    }
}
