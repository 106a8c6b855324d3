/*
 * Runs a dialog where a driver creates a new duty-status event for a log day or modifies an
 * existing one. onCreateDialog reads the fragment arguments and stores the edit date, change type,
 * daily log and a reference back to this dialog in the view model. It then binds the views and
 * fills in the time, location, odometer, annotations and the two spinners. After that, the arrow
 * buttons, the time picker and a once-a-minute handler tick all move `timestamp`, keeping it
 * inside the log day and no later than now, and setTimeUI redraws the time and duration after each
 * move. Saving goes through the view model's validateNewHistory, and pending handler ticks are
 * cleared when the dialog is dismissed or detached.
 */
package com.solnonia.drivertraq.dialogs.history_change_dialog

import android.app.Dialog
import com.solnonia.hos.util.HosGlobals
import com.solnonia.hosrules.model.getEventTypeFrom
import com.solnonia.hos.util.getHistoryById
import com.solnonia.hos.util.getLastActiveHos
import com.solnonia.hosrules.model.isCanada
import android.app.TimePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.text.format.DateFormat
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.TimePicker
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.google.android.material.button.MaterialButton
import com.solnonia.evvivan.R
import com.solnonia.drivertraq.dialogs.EditReasonDialog
import com.solnonia.drivertraq.viewlog.ShowEditReasonDialogListener
import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.drivertraq.util.AnnotationUtil
import com.solnonia.drivertraq.util.EditReasonArrayAdapter
import com.solnonia.drivertraq.util.EventTypeArrayAdapter
import com.solnonia.hos.model.impl.GpsSource
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.model.impl.isAOBRD
import com.solnonia.hos.model.impl.isLOGBOOK
import com.solnonia.hos.model.impl.isNotELD
import com.solnonia.hos.util.HosDataFormatter
import com.solnonia.hosrules.model.AddedException
import com.solnonia.hosrules.model.ClearPC
import com.solnonia.hosrules.model.ClearYM
import com.solnonia.hosrules.model.DiagSync
import com.solnonia.hosrules.model.DiagSyncClear
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.Internal
import com.solnonia.hosrules.model.MalDiag
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.PersonalConveyance
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.RecordStatus
import com.solnonia.hosrules.model.RemovedException
import com.solnonia.hosrules.model.Sleeper
import com.solnonia.hosrules.model.WaitingAtSite
import com.solnonia.hosrules.model.YardMoves
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.hosrules.time.KotlinxDuration
import com.solnonia.hosrules.time.KotlinxLocalDate
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RTimeZone
import com.solnonia.hosrules.time.PeriodFormatterBuilder
import com.solnonia.vtlib.dialogs.ErrorDialog
import com.solnonia.vtlib.databinding.DialogDrivertraqHistoryChangeBinding
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.EditReason
import com.solnonia.vtlib.model.impl.getNextStatus
import com.solnonia.vtlib.model.impl.isAutoDrivingEvent
import com.solnonia.vtlib.model.impl.isCurrentDay
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.DateTimeUtil
import com.solnonia.vtlib.util.OdometerUtil
import com.solnonia.vtlib.util.TextInputAutoCompleteTextView
import com.solnonia.vtlib.util.formatTime
import dagger.android.support.AndroidSupportInjection
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.launch
import kotlinx.datetime.Clock
import kotlinx.datetime.LocalDate
import kotlinx.datetime.toLocalDateTime
import com.solnonia.hos.util.driverHistoryList

/**
 * Acts as the listener for both spinners, both checkboxes and the time picker, so each callback
 * checks which view fired it.
 */
class HistoryChangeDialog :
    VtDialogFragment(),
    AdapterView.OnItemSelectedListener,
    CompoundButton.OnCheckedChangeListener,
    TimePickerDialog.OnTimeSetListener {

    companion object {
        /**
         * Bundle key for the text of the selected edit reason; onCreateDialog reads it back so a
         * recreated dialog keeps the driver's reason.
         */
        private const val ARG_LAST_SELECTED_EDIT_REASON = "ARG_LAST_SELECTED_EDIT_REASON"

        /** Opens the dialog on the existing event [historyId] of the log day [editDate]. */
        fun newEditInstance(editDate: com.solnonia.hosrules.time.RLocalDate, historyId: Long) = HistoryChangeDialog().apply {
            arguments = Bundle().apply {
                // Stored as an ISO date string; onCreateDialog parses it back with LocalDate.parse
                // and uses today's log date when it is missing or blank.
                putSerializable("editDate", editDate.toString())
                putSerializable("changeType", HistoryChangeDialogViewModel.ChangeType.MODIFY_EXISTING_EVENT)
                putLong("historyId", historyId)
            }
        }
    }

    /**
     * Scoped to this fragment through the injected factory; the dialog writes editDate,
     * changeType, daily and history into it, and the view model can reach back through its
     * historyChangeDialog field.
     */
    val historyChangeDialogViewModel: HistoryChangeDialogViewModel by viewModels { viewModelFactory }

    private lateinit var historyChangeTitleTV: TextView
    /**
     * Event time being edited; the arrows, time picker and minute ticks all change it, then call
     * setTimeUI to redraw.
     */
    lateinit var timestamp: RDateTime
    lateinit var latitudeTV: TextView
    lateinit var longitudeTV: TextView
    lateinit var location: String
    /**
     * First instant of the log day, from the daily log; the left arrow stops here and picked times
     * earlier than it move to the next calendar day.
     */
    lateinit var logStartTime: RDateTime
    /**
     * One millisecond before the daily log's end of day, so inclusive comparisons such as
     * compareTo(logEndTime) <= 0 stay inside the day.
     */
    lateinit var logEndTime: RDateTime
    private lateinit var eventTimeTV: TextView

    /**
     * Backs the event type spinner and lives as long as the dialog; updateHistorySpinner adds and
     * removes members, and those changes carry over to later calls.
     */
    private val eventTypeValues = arrayListOf<REventType>(OffDuty, Sleeper, Driving, OnDuty)
    lateinit var eventType: REventType
    lateinit var history: DriverHistory
    lateinit var reasonSpinner: Spinner
    private lateinit var historySpinner: Spinner
    private lateinit var toggleActive: MaterialButton
    lateinit var locationEt: TextInputAutoCompleteTextView
    private lateinit var arrowLeftIb: Button
    private lateinit var arrowRightIb: Button
    private lateinit var durationTV: TextInputAutoCompleteTextView
    lateinit var editDate: KotlinxLocalDate
    private lateinit var editReasonFieldWrapper: LinearLayout
    lateinit var personalConveyanceCb: CheckBox
    lateinit var yardMovesCb: CheckBox
    lateinit var annotationUtil: AnnotationUtil

    /**
     * Used when the record carries no GPS source; new events take the source from the current ELD
     * position instead.
     */
    private var gpsSource: GpsSource = GpsSource.EITHER_DEVICE
    /**
     * NaN until filled from the current ELD position (new event) or from the history record
     * (existing event).
     */
    var latitude = Double.NaN
    var longitude = Double.NaN
    private lateinit var odometerEt: TextInputAutoCompleteTextView
    /**
     * Stays 0.0 for new events; initializeOdometer shows it after adding the vehicle offset and
     * converting it to the display unit.
     */
    private var odometerKm = 0.0
    /**
     * When true, the edit reason field is shown, and validateAnnotationOrEditReason requires a
     * reason for ELD vehicles.
     */
    var driverEdited: Boolean = false
    /**
     * Posts the once-a-minute time update; its callbacks are cleared in onTimeSet, onDetach and
     * onDismiss.
     */
    lateinit var handler: Handler
    /**
     * Set to true once the street address has been loaded in the background; the personal
     * conveyance checkbox resets it to false when it replaces the location text.
     */
    var locationLoaded = false
    private var driverHistoryVehicle: Asset? = null
    var note: String = ""
    var note2: List<String> = emptyList()

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private var _binding: DialogDrivertraqHistoryChangeBinding? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        AndroidSupportInjection.inject(this)
    }

    /**
     * Read from the view model rather than the arguments, so it holds the value set in
     * onCreateDialog, including the CREATE_NEW_EVENT default.
     */
    val changeType: HistoryChangeDialogViewModel.ChangeType
        get() = historyChangeDialogViewModel.changeType

    /**
     * Builds the whole dialog: reads the arguments, fills the view model, binds the views, fills
     * the fields for a new or an existing event, then sets the spinners, checkboxes and title.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val rootView = dialogActivityLayoutInflater.inflate (R.layout.dialog_drivertraq_history_change, null, false)
        _binding = DialogDrivertraqHistoryChangeBinding.bind(rootView)

        val editDate = requireArguments().getSerializable ("editDate") as String?
        this.editDate = if (editDate.isNullOrBlank()) rHosAlg.toRLocalDate(RDateTime.now())
            else {KotlinxLocalDate(LocalDate.parse(editDate))}
        // A missing change type means a new event is being created.
        var changeType = requireArguments().getSerializable ("changeType") as HistoryChangeDialogViewModel.ChangeType?
        if (changeType == null) {
            changeType = HistoryChangeDialogViewModel.ChangeType.CREATE_NEW_EVENT
        }
        // With no eventType argument, the default is Sleeper when editing today and the driver is
        // currently off duty, OnDuty when yard moves is active, and OffDuty otherwise; the lambda
        // is invoked at once to pick the value.
        this.eventType = requireArguments().getString ("eventType").getEventTypeFrom() ?: {
            if (historyChangeDialogViewModel.daily.isCurrentDay()
                && historyChangeDialogViewModel.userSession.rHosAlg.currentDutyStatusEvent.eventType == OffDuty) {
                Sleeper
            } else if (historyChangeDialogViewModel.isYardMoves) {
                OnDuty
            } else OffDuty
        }.invoke()

        // Only an existing event is looked up by id; its yard moves and personal conveyance flags
        // are copied into the view model so the checkboxes start from the record.
        if (changeType == HistoryChangeDialogViewModel.ChangeType.MODIFY_EXISTING_EVENT) {
            this.history = rHosAlg.getHistoryById(requireArguments().getLong("historyId")) as DriverHistory
            historyChangeDialogViewModel.history = this.history
            historyChangeDialogViewModel.isYardMoves = this.history.isYardMoves
            historyChangeDialogViewModel.isPersonalConveyance = this.history.isPersonalConveyance
        }

        // The daily log must be loaded here, after editDate is set, because the log bounds below
        // and isCurrentDay depend on it.
        historyChangeDialogViewModel.editDate = this.editDate
        historyChangeDialogViewModel.changeType = changeType
        historyChangeDialogViewModel.daily = historyChangeDialogViewModel.userSession.driverDailyCache.getDaily(historyChangeDialogViewModel.editDate)
        historyChangeDialogViewModel.historyChangeDialog = this

        this.logStartTime = historyChangeDialogViewModel.daily.toStartOfDay()
        this.logEndTime = historyChangeDialogViewModel.daily.toEndOfDay().minusMillis(1)

        // The no-argument Handler binds to the current thread's looper, so the posted minute ticks
        // run on the main thread and may touch views.
        this.handler = Handler()
        this.locationEt = _binding!!.locationET
        this.arrowLeftIb = _binding!!.arrowLeftIB
        this.arrowLeftIb.setOnClickListener(leftArrowClick)
        this.arrowRightIb = _binding!!.arrowRightIB
        this.arrowRightIb.setOnClickListener(rightArrowClick)
        this.durationTV = _binding!!.editOnGridDurationHandleTV
        this.eventTimeTV = _binding!!.eventTimeTV
        // The picker opens at the current timestamp, split from minutes of the day; for example,
        // 845 minutes opens at 14:05.
        this.eventTimeTV.setOnClickListener { v: View? ->
            if (isDriverEditingEnabled()) {
                TimePickerDialog(
                    requireContext(), this,
                    timestamp.getMinuteOfDay() / 60, timestamp.getMinuteOfDay() % 60,
                    DateFormat.is24HourFormat(appContext)
                ).show()
            }
        }
        this.editReasonFieldWrapper = _binding!!.editReasonFieldWrapper
        this.reasonSpinner = _binding!!.historyChangeReasonSP
        this.reasonSpinner.onItemSelectedListener = this
        this.historyChangeTitleTV = _binding!!.historyChangeTitle
        this.historySpinner = _binding!!.historyChangeSP
        this.historySpinner.onItemSelectedListener = this
        this.odometerEt = _binding!!.odometerET
        // The odometer can only be typed in for regulation modes that are not ELD.
        this.odometerEt.isEnabled = history.regulationMode.isNotELD()
        val odometerWrapper = _binding!!.odometerWrapper
        odometerWrapper.isEnabled = history.regulationMode.isNotELD()
        odometerWrapper.hint = String.format(
            getString(R.string.scd_odometer_with_units),
            historyChangeDialogViewModel.odometerUnit.label
        )
        personalConveyanceCb = _binding!!.personalConveyanceCB
        yardMovesCb = _binding!!.yardMoves
        latitudeTV = _binding!!.latitudeET
        longitudeTV = _binding!!.longitudeET
        val distSinceLastGpsFixET = _binding!!.distSinceLastGpsFixET
        // The latitude and longitude row is shown only in debug mode.
        _binding!!.latlonLL.visibility = if (historyChangeDialogViewModel.devicePrefs.isDebugMode()) View.VISIBLE else View.GONE

        // Must run after both checkboxes are bound, because it sets their enabled state.
        togglePcAndYmAvailability()

        this.annotationUtil = appComponent.annotationUtil

        // Sets up the annotation fields for the starting event type; onItemSelected runs this
        // again whenever the type changes.
        this.annotationUtil.initAnnotations(
            eventType,
            _binding!!.annotationOneATV,
            _binding!!.annotationTwoATV,
            _binding!!.annotationTwoWrapper
        )

        var distSinceLastFixKm = 0.0
        val editReason: String
        if (changeType == HistoryChangeDialogViewModel.ChangeType.CREATE_NEW_EVENT) {

            // A new event starts at the current wall-clock time on the edit date.
            val currentTime = RDateTime.now().toRLocalTime()
            this.timestamp = this.editDate.toRDateTime(currentTime)
            // A time earlier than the configured start of the day belongs to the log day that
            // began yesterday, so the timestamp moves forward one calendar day.
            if (currentTime.compareTo(userPrefs.startTimeOfDay) < 0) {
                this.timestamp = timestamp.plusDays(1)
            }
            // A new event on an earlier log date counts as an edit and needs a reason.
            driverEdited = this.editDate.compareTo(KotlinxLocalDate(Clock.System.now().toLocalDateTime(RTimeZone.default.inner).date)) < 0

            driverHistoryVehicle = appState.selectedVehicle

            // Runs in the lifecycle scope; at this point odometerKm is still 0.0.
            lifecycleScope.launch {
                initializeOdometer()
            }

            // The GPS source, coordinates and distance since the last fix are copied from the
            // current ELD position.
            appState.eldPos.let { eldPos ->
                gpsSource = eldPos.gpsFix.gpsSource
                latitude = eldPos.latitude
                longitude = eldPos.longitude
                val selectedVeh = appState.selectedVehicle
                val regMode = selectedVeh?.getRegulationMode(acctPropUtils) ?: RegulationMode.ELD
                // For AOBRD or logbook vehicles that show street addresses, the location starts
                // empty and the text field is filled once the coroutine has the name.
                if ((regMode.isAOBRD() || regMode.isLOGBOOK()) && acctPropUtils.displayStreetAddress) {
                    location = ""
                    lifecycleScope.launch {
                        location = eldPos.getLocName(vtDevicePref, userSession, acctPropUtils.useHighResolutionLocations, isPersonalConveyance())
                        locationLoaded = true
                        locationEt.setText(location)
                    }
                } else {
                    location = eldPos.getLocName(vtDevicePref, userSession, acctPropUtils.useHighResolutionLocations, isPersonalConveyance())
                }
                distSinceLastFixKm = eldPos.distanceKmSinceLastGpsFix
            }

            // Restores the reason saved in onSaveInstanceState, or starts with no reason.
            editReason = savedInstanceState?.getString(ARG_LAST_SELECTED_EDIT_REASON, "") ?: ""
            runStartTimeUpdater()

        } else {

            val endTime = history.endTimestamp
            // Any change to an existing event counts as a driver edit, so the reason field is
            // always shown.
            driverEdited = true
            driverHistoryVehicle = historyChangeDialogViewModel.equipmentUtil.getEquipmentById(history.vehicleAssetId)


            this.eventType = history.eventType
            this.timestamp = history.eventTime
            odometerKm = history.odometerKm
            gpsSource = history.gpsSource ?: GpsSource.EITHER_DEVICE
            latitude = history.latitude
            longitude = history.longitude
            location = history.location
            distSinceLastFixKm = history.distanceLastGpsKm
            // When a saved state exists but lacks the key, this yields an empty string; the
            // record's own reason is used only when there is no saved state at all.
            editReason = savedInstanceState?.getString(ARG_LAST_SELECTED_EDIT_REASON, "") ?: history.editReason

            // Loads the record's annotations into the annotation fields.
            this.annotationUtil.setText(history.note, history.note2)
            initializeOdometer()
        }

        // How the coordinates are formatted depends on personal conveyance and on whether the
        // operating zone is Canada.
        latitudeTV.text = HosDataFormatter.formatLatLonValue(latitude, isPersonalConveyance(), userPrefs.operatingZone.isCanada())
        longitudeTV.text = HosDataFormatter.formatLatLonValue(longitude, isPersonalConveyance(), userPrefs.operatingZone.isCanada())
        locationEt.setText(location)
        // Keeps `location` in sync with what the driver types, after the initial text has been
        // set.
        locationEt.addTextChangedListener (object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                location = locationEt.text.toString()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })

        // The distance is stored in kilometres and shown in the chosen odometer unit with one
        // decimal place; for example, 12.34 km in kilometre units shows as 12.3 followed by the
        // unit label.
        val distanceSinceLastGpsFixText = String.format(
            Locale.getDefault(),
            "%.1f%s",
            AppUtils.convertValueToUnit(distSinceLastFixKm, OdometerUnits.KILOMETERS, historyChangeDialogViewModel.odometerUnit),
            historyChangeDialogViewModel.odometerUnit.label
        )

        distSinceLastGpsFixET.text = distanceSinceLastGpsFixText

        _binding!!.CancelBtn.setOnClickListener { v -> dismiss() }
        _binding!!.PositiveBtn.setOnClickListener {
            // The view model runs the checks; the dialog closes only when it returns true. This
            // cast needs a selected reason, which updateReasonSpinner always provides.
            if (historyChangeDialogViewModel.validateNewHistory(changeType, reasonSpinner.selectedItem as EditReason)) {
                dismiss()
            }
        }
        toggleActive = _binding!!.NeutralBtn
        // Deactivating or reactivating the record needs a yes/no confirmation first, and the
        // dialog closes after the view model toggles it.
        toggleActive.setOnClickListener {
            val active = history.recordStatus == RecordStatus.Active
            AlertDialog.Builder(requireContext()).setMessage(
                 if (active) R.string.dialog_confirm_deactivate else R.string.dialog_confirm_reactivate
            ).setTitle(
                R.string.are_you_sure
            ).setCancelable(true).setPositiveButton(R.string.yes) { dialog, which ->
                historyChangeDialogViewModel.toggleActive()
                dismiss()
            }.setNegativeButton(R.string.no) { cancel, _ -> cancel.cancel () }.create().show()
        }

        // The dialog uses the history-change theme, with the bound layout as its only content.
        val builder = AlertDialog.Builder(ContextThemeWrapper(requireContext(), R.style.AppBaseTheme_Dialog_HistoryChange))
            .setView(_binding!!.root)

        // Spinners and checkbox states are set before the checkbox listeners are attached, so
        // setting isChecked here does not trigger onCheckedChanged.
        updateHistorySpinner(eventType)
        updateReasonSpinner(editReason)
        personalConveyanceCb.isChecked = this.isPersonalConveyance()
        yardMovesCb.isChecked = this.isYardMoves()
        personalConveyanceCb.setOnCheckedChangeListener(this)
        yardMovesCb.setOnCheckedChangeListener(this)
        val showPc = acctPropUtils.showPersonalConveyance && userPrefs.showPersonalConveyance
        val showYm = acctPropUtils.showYardMoves && userPrefs.showYardMoves
        // Each checkbox is shown only for new events and only when both the account and the user
        // have the feature turned on.
        personalConveyanceCb.visibility = if (showPc && changeType == HistoryChangeDialogViewModel.ChangeType.CREATE_NEW_EVENT) View.VISIBLE else View.GONE
        yardMovesCb.visibility = if (showYm && changeType == HistoryChangeDialogViewModel.ChangeType.CREATE_NEW_EVENT) View.VISIBLE else View.GONE
        when (changeType) {
            HistoryChangeDialogViewModel.ChangeType.CREATE_NEW_EVENT -> historyChangeTitleTV.text =
                String.format(
                    getString(R.string.create_event_title_format),
                    DateTimeUtil.formatDayOfWeekMmDd(
                        this.editDate, historyChangeDialogViewModel.devicePrefs.getAppLanguage().locale
                    )
                )
            else -> {
                historyChangeTitleTV.text =
                    String.format(
                        getString(R.string.modify_event_title_format),
                        DateTimeUtil.formatDayOfWeekMmDd(
                            this.editDate,
                            historyChangeDialogViewModel.devicePrefs.getAppLanguage().locale
                        )
                    )
                val active = history.recordStatus == RecordStatus.Active
                // The deactivate/reactivate button is shown only in internal debug mode, and its
                // label reflects the record's current status.
                toggleActive.visibility = if (historyChangeDialogViewModel.devicePrefs.isDebugModeInternal()) View.VISIBLE else View.GONE
                toggleActive.text = getString(if (active) R.string.deactivate else R.string.reactivate)
            }
        }
        return builder.create()
    }

    /**
     * Stops pending minute ticks so they cannot fire against a detached fragment.
     */
    override fun onDetach() {
        super.onDetach()
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Dismissal also clears the ticks, because the dialog can close without being detached right
     * away.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Handles both spinners. A new event type clears the annotations and the reason, re-shows the
     * odometer and sets up the annotations again.
     */
    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        if (parent.id == R.id.history_changeSP) {
            var eventSelected = parent.getItemAtPosition(position) as REventType
            // Only an actual change of type clears the annotations and resets the reason;
            // selecting the same type again keeps them.
            if (eventType != eventSelected) {
                _binding!!.annotationOneATV.setText(null)
                _binding!!.annotationTwoATV.setText(null)
                updateReasonSpinner("")
            }
            this.eventType = eventSelected
            initializeOdometer()
            annotationUtil.initAnnotations(eventType, _binding!!.annotationOneATV, _binding!!.annotationTwoATV, _binding!!.annotationTwoWrapper)
        }
        else if (parent.id == R.id.history_change_reasonSP) {

            // Choosing the "other" reason opens a free-text EditReasonDialog; an existing one
            // found by tag is reused, and the text entered is added to the reason spinner and
            // selected.
            val reasonSelected = parent.getItemAtPosition(position) as EditReason
            if (reasonSelected.reason.equals(appContext.getString(R.string.other_reason), ignoreCase = true)) {
                var editReason = parentFragmentManager.findFragmentByTag("EditReasonDialog") as EditReasonDialog?
                if (editReason == null) {
                    editReason = EditReasonDialog()
                    editReason.retainInstance = true
                }

                editReason.listener = object : ShowEditReasonDialogListener {
                    override fun onPositiveClick(editReason: String) = updateReasonSpinner(editReason)
                }
                // Shows the dialog only if it is not already showing, so repeated selections do
                // not stack copies.
                if (parentFragmentManager.findFragmentByTag("EditReasonDialog") == null) {
                    editReason.show(parentFragmentManager, "EditReasonDialog")
                }
            }

        }
    }

    /**
     * A toast is shown only while the spinner still has a context.
     */
    override fun onNothingSelected(parent: AdapterView<*>) {
        if (parent.context != null) {
            Toast.makeText(activity, getString(R.string.nothing_selected), Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Saves only the reason text; onCreateDialog uses it to rebuild the spinner and select the
     * same reason.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString(ARG_LAST_SELECTED_EDIT_REASON, (reasonSpinner.selectedItem as EditReason).reason)
        super.onSaveInstanceState(outState)
    }

    /**
     * Runs again each time the dialog becomes visible, so the enabled states follow the current
     * editing permission and vehicle connection.
     */
    override fun onStart() {
        super.onStart()
        arrowLeftIb.isEnabled = isDriverEditingEnabled()
        arrowRightIb.isEnabled = isDriverEditingEnabled()
        eventTimeTV.isEnabled = isDriverEditingEnabled()
        locationEt.isEnabled = isDriverEditingEnabled()
        togglePcAndYmAvailability()
        // For an existing event, the type cannot be changed when the event is an added or removed
        // exception, a cleared personal conveyance, an Internal event or a MalDiag event.
        val editingExceptions = changeType == HistoryChangeDialogViewModel.ChangeType.MODIFY_EXISTING_EVENT && (
                AddedException == history.eventType || RemovedException == history.eventType)
        val pcCleared = changeType == HistoryChangeDialogViewModel.ChangeType.MODIFY_EXISTING_EVENT && history.eventType is ClearPC
        val internalEvent = changeType == HistoryChangeDialogViewModel.ChangeType.MODIFY_EXISTING_EVENT && eventType is Internal
        val isYardMoves = eventType is MalDiag
        val isAutoDrivingEvent = changeType == HistoryChangeDialogViewModel.ChangeType.MODIFY_EXISTING_EVENT && history.isAutoDrivingEvent

        historySpinner.isEnabled = isDriverEditingEnabled() && !editingExceptions && !pcCleared && !internalEvent && !isYardMoves
        // Deactivation is blocked for exception events, diagnostic sync events and automatically
        // recorded driving.
        toggleActive.isEnabled = isDriverEditingEnabled() && !editingExceptions && history.eventType != DiagSync && history.eventType != DiagSyncClear && !isAutoDrivingEvent
        setTimeUI()
    }

    /**
     * For new events only: once the chosen time falls behind the clock, the timestamp is set to
     * now and the next tick is scheduled, so the event follows the current minute.
     */
    private val startTimeMinuteUpdateRunnable: () -> Unit = {
        when (changeType) {
            HistoryChangeDialogViewModel.ChangeType.CREATE_NEW_EVENT -> if (timestamp.isBefore(RDateTime.now())) {
                timestamp = RDateTime.now()
                runStartTimeUpdater()
                setTimeUI()
            }

            else -> {}
        }
    }

    /**
     * Rebuilds the timestamp from the picked hour and minute on the edit date, then moves it into
     * the log day and caps it at now.
     */
    override fun onTimeSet(view: TimePicker, hour: Int, minute: Int) {
        // Stops the minute ticks first; they are restarted below only if the picked time is capped
        // at now.
        handler.removeCallbacksAndMessages(null)
        timestamp = editDate.toRDateTime(RDateTime.now().toRLocalTime())

        // Only the date from the line above is kept; for example, picking 14:05 gives the start of
        // the day plus 14 hours plus 300 seconds.
        timestamp = timestamp.withTimeAtStartOfDay().plusHours(hour).plus(KotlinxDuration(minute.toLong() * 60, 0L))

        // If the log day starts at 06:00 and 03:00 is picked, 03:00 on the edit date falls before
        // the log start, so it moves to 03:00 on the next day.
        if (timestamp.isBefore(logStartTime)) {
            timestamp = timestamp.plusDays(1)
        }


        if (timestamp.isAfter(RDateTime.now())) {
            timestamp = RDateTime.now()
            runStartTimeUpdater()
        }

        // The change counts as an edit when the picked minute of the day is before the current
        // minute or the date is not today.
        driverEdited = timestamp.getMinuteOfDay() < RDateTime.now().getMinuteOfDay()
                || !timestamp.toRLocalDate().equals(KotlinxLocalDate(Clock.System.now().toLocalDateTime(RTimeZone.default.inner).date))

        setTimeUI()

        // Rebuilds the reason spinner while keeping the current selection, since driverEdited may
        // have changed whether the reason field is shown.
        updateReasonSpinner((reasonSpinner.selectedItem as EditReason).reason)
    }

    /**
     * Schedules the next tick for the start of the next minute; for example, at second 45 the
     * delay is (60 - 45) × 1000 = 15000 ms.
     */
    fun runStartTimeUpdater() {
        var millis = 60 - timestamp.toRLocalTime().inner.second
        handler.postDelayed(startTimeMinuteUpdateRunnable, (millis * 1000).toLong())
    }

    /**
     * Moves the event back one minute (60 seconds) and marks it as edited; setTimeUI disables this
     * button once the log start is reached.
     */
    private val leftArrowClick = View.OnClickListener { v ->
        if (!isDriverEditingEnabled()) return@OnClickListener

        when (changeType) {
            HistoryChangeDialogViewModel.ChangeType.CREATE_NEW_EVENT, HistoryChangeDialogViewModel.ChangeType.MODIFY_EXISTING_EVENT -> {
                timestamp = timestamp.minus(KotlinxDuration(60L, 0L))
                driverEdited = true
                setTimeUI()
                updateReasonSpinner((reasonSpinner.selectedItem as EditReason).reason)
            }
            else -> if (timestamp.compareTo(logStartTime) <= 0) {
                timestamp = timestamp.minus (KotlinxDuration(60L, 0L))
                setTimeUI()
                updateReasonSpinner((reasonSpinner.selectedItem as EditReason).reason)
            }
        }
    }

    /**
     * Moves the event forward one minute. For new events, this is allowed only while the time
     * stays before the current minute or the date is not today; for existing events, only up to
     * the log end.
     */
    private val rightArrowClick = View.OnClickListener { v ->
        if (!isDriverEditingEnabled()) return@OnClickListener
        when (changeType) {
            HistoryChangeDialogViewModel.ChangeType.CREATE_NEW_EVENT -> if (timestamp.minus (KotlinxDuration(60L, 0L)).getMinuteOfDay() < RDateTime.now().getMinuteOfDay()
                || (!timestamp.plus (KotlinxDuration(60L, 0L)).toRLocalDate().equals(KotlinxLocalDate(Clock.System.now().toLocalDateTime(RTimeZone.default.inner).date)))) {
                timestamp = timestamp.plus(KotlinxDuration(60L, 0L))
                driverEdited = true
                setTimeUI()
            }

            HistoryChangeDialogViewModel.ChangeType.MODIFY_EXISTING_EVENT -> if (timestamp.compareTo(logEndTime) <= 0) {
                timestamp = timestamp.plus (KotlinxDuration(60L, 0L))

                setTimeUI()
            }
            else -> if (timestamp.isBefore(logEndTime)) {
                timestamp = timestamp.plus (KotlinxDuration(60L, 0L))

                setTimeUI()
            }
        }

        // Runs after any branch, so the reason spinner is rebuilt even when the time did not move.
        updateReasonSpinner((reasonSpinner.selectedItem as EditReason).reason)
    }


    /**
     * Redraws the time label, the enabled state of both arrows, and the duration from the
     * timestamp to the next related event, or to now when there is none.
     */
    fun setTimeUI() {
        var startTime: RDateTime = RDateTime.now()
        arrowLeftIb.isEnabled = if (timestamp.compareTo(logStartTime) <= 0) false else isDriverEditingEnabled()
        // if date is today and time equals/exceeds current time
        val arrowRightEnabled =
            timestamp.getMinuteOfDay() >= startTime.getMinuteOfDay()
                    && timestamp.toRLocalDate().equals(KotlinxLocalDate(Clock.System.now().toLocalDateTime(RTimeZone.default.inner).date))

        arrowRightIb.isEnabled = !arrowRightEnabled && timestamp.compareTo(logEndTime) <= 0 && isDriverEditingEnabled()
        // Finds the next status after the timestamp in the driver's history list; it is used as
        // the end of the duration when no personal conveyance or yard moves event applies.
        val histories = rHosAlg.driverHistoryList.filterIsInstance<DriverHistory>()
        val nextStatus = histories.getNextStatus(timestamp, true)
        // For personal conveyance or yard moves, the end is the ClearPC or ClearYM record whose
        // relatedUuid matches this history record.
        val associatedStatus = if (isPersonalConveyance() || this.isYardMoves()) {
            val historyUuid = history.uuid
            val eventType =
                if (history.eventType == PersonalConveyance) {
                    ClearPC
                } else if (history.eventType == YardMoves) {
                    ClearYM
                } else null

            rHosAlg.hosList.firstOrNull {
                (it as DriverHistory).relatedUuid == historyUuid && it.eventType == eventType
            }

        } else if (nextStatus != null) {
            histories[nextStatus]
        } else null
        // A new event, or a related clear event, ends at that event's time; an existing event ends
        // where the next one ends, unless that one is still open at the maximum date-time.
        if (associatedStatus != null && history.eventType != ClearPC && history.eventType != ClearYM) {
            if (changeType == HistoryChangeDialogViewModel.ChangeType.CREATE_NEW_EVENT || associatedStatus.eventType == ClearPC || associatedStatus.eventType == ClearYM) {
                startTime = associatedStatus.eventTime
            } else if (associatedStatus.endTimestamp != DateTimeUtil.MAX_DATE_TIME) {
                startTime = associatedStatus.endTimestamp
            }
        }
        // Clear events measure from their own time, which gives a zero duration.
        if (history.eventType == ClearPC || history.eventType == ClearYM) {
            startTime = history.eventTime
        }

        // Prints days, hours and minutes, each followed by its localized unit, and leaves out zero
        // fields; for example, 65 minutes prints as 1 hour and 5 minutes.
        val durationFormat = PeriodFormatterBuilder()
            .appendDays()
            .appendSuffix(" " + getString(R.string.days) + " ")
            .appendHours()
            .appendSuffix(" " + getString(R.string.hours) + " ")
            .appendMinutes()
            .appendSuffix(" " + getString(R.string.minutes) + " ")
            .printZeroNever()
            .toFormatter()

        val kotlinxDuration = KotlinxDuration(timestamp, startTime)

        val duration = kotlinxDuration.toPeriod()
        durationTV.setText(if (arrowRightEnabled) String.format("0 %s", getString(R.string.minutes)) else durationFormat.print(duration))
        eventTimeTV.text = timestamp.formatTime(DateFormat.is24HourFormat(appContext), userPrefs.isDisplayTimeWithSeconds)
    }

    /**
     * Keeps personal conveyance and yard moves mutually exclusive. Checking one unchecks and
     * disables the other and switches the event type to OffDuty or OnDuty.
     */
    override fun onCheckedChanged(checkbox: CompoundButton, checked: Boolean) {
        val checkboxId = checkbox.id
        togglePcAndYmAvailability()

        // The type spinner is unlocked again, even if onStart had disabled it.
        historySpinner.isEnabled = true

        if (checkboxId == personalConveyanceCb.id) {
            if (checked) {
                yardMovesCb.isChecked = false
                yardMovesCb.isEnabled = false
                updateHistorySpinner(OffDuty)
            }

            // 1001.0 marks an unknown GPS position
            if (latitude != HosGlobals.POSITION_COMPLIANCE_M_MANUAL_ENTRY && longitude != HosGlobals.POSITION_COMPLIANCE_M_MANUAL_ENTRY) {
                val selectedVeh = appState.selectedVehicle
                val regMode = selectedVeh?.getRegulationMode(acctPropUtils) ?: RegulationMode.ELD
                val isLogbookOrAobrd = regMode.isAOBRD() || regMode.isLOGBOOK()
                if (!userPrefs.country.isCanada() && (!isLogbookOrAobrd || !acctPropUtils.displayStreetAddress)) {
                    location = appState.eldPos.getLocName(vtDevicePref, userSession, acctPropUtils.useHighResolutionLocations, personalConveyanceCb.isChecked)
                    locationLoaded = false
                    locationEt.setText(location)
                }
            }
        } else if (checkboxId == yardMovesCb.id) {
            if (checked) {
                personalConveyanceCb.isChecked = false
                personalConveyanceCb.isEnabled = false
                updateHistorySpinner(OnDuty)
            }
        }
    }

    /**
     * Shows odometerKm after adding the vehicle's offset and converting to the display unit.
     * Locale.US keeps a dot as the decimal separator, so 1234.56 km shows as 1234.6.
     */
    fun initializeOdometer() {
        val tempFixedOdo = OdometerUtil.getOdometerKmWithOffset(odometerKm, driverHistoryVehicle)
        val odoText = String.format(
            Locale.US,
            "%.1f",
            AppUtils.convertValueToUnit(
                tempFixedOdo,
                OdometerUnits.KILOMETERS,
                historyChangeDialogViewModel.odometerUnit
            )
        )
        odometerEt.setText(odoText)
    }

    /**
     * Automatically recorded driving can be edited only in internal debug mode with driving-time
     * editing turned on; any other event needs both the user setting and the account setting.
     */
    fun isDriverEditingEnabled(): Boolean =
        if (historyChangeDialogViewModel.history.isAutoDrivingEvent) {
            historyChangeDialogViewModel.devicePrefs.isDebugModeInternal() && historyChangeDialogViewModel.userPrefs.isEditDrivingTimeEnabled
        } else historyChangeDialogViewModel.userPrefs.isDriverEditingEnabled && historyChangeDialogViewModel.acctPropUtils.getDriverEditingEnabled()

    /**
     * Sets whether the personal conveyance and yard moves checkboxes can be used. Both need
     * editing rights and a connected vehicle bus.
     */
    fun togglePcAndYmAvailability() {
        val vbusStatus = vbusConnectionChangedEvents.value.connectionStatus

        val isDebugModeInternal = historyChangeDialogViewModel.devicePrefs.isDebugModeInternal()

        // Extra limits apply only to Canadian ELD vehicles outside internal debug mode; every
        // other case returns after the basic check.
        if (isDebugModeInternal || !userPrefs.country.isCanada() || appState.selectedVehicle?.getRegulationMode(acctPropUtils) != RegulationMode.ELD) {
            personalConveyanceCb.isEnabled = isDriverEditingEnabled() && vbusStatus.isConnected
            yardMovesCb.isEnabled = isDriverEditingEnabled() && vbusStatus.isConnected
            return
        }

        val activeHos = rHosAlg.getLastActiveHos()
        val activeEventType = activeHos.eventType

        val totalPCDistanceDriven: Double = OdometerUtil.getTotalPCDistanceDriven(
            rHosAlg.driverHistoryList.filterIsInstance<DriverHistory>(), historyChangeDialogViewModel.daily, OdometerUnits.KILOMETERS, vbusChangedEvents,
            isPersonalConveyance(), vbusStatus
        )

        // Under the Canadian rules, personal conveyance is offered only while the total personal
        // conveyance distance, counted in kilometres, stays under 75 and the last active event is
        // OffDuty; yard moves needs OnDuty.
        val pcValid = totalPCDistanceDriven < 75.0

        personalConveyanceCb.isEnabled = isDriverEditingEnabled() && vbusStatus.isConnected && pcValid && activeEventType is OffDuty
        yardMovesCb.isEnabled = isDriverEditingEnabled() && vbusStatus.isConnected && activeEventType is OnDuty
    }

    /**
     * Checks the annotations first. An edited event on an ELD vehicle then also needs a real
     * reason: the placeholder, blank text or text shorter than four characters (for example "Fix")
     * is rejected with an error dialog.
     */
    fun validateAnnotationOrEditReason(editReason: EditReason): Boolean {
        if (!annotationUtil.validateAnnotations(userPrefs.country.isCanada())) {
            return false
        }
        if (driverEdited && appState.selectedVehicle?.getRegulationMode(acctPropUtils) === RegulationMode.ELD
            && (editReason.reason == appContext.getString(R.string.select_reason_for_edit)
                    || editReason.reason.isBlank()
                    || editReason.reason.length < 4)
        ) {

            // A blank reason and the placeholder show different error messages.
            val res = if (editReason.reason.isBlank()) {
                R.string.scd_reason_error
            } else R.string.scd_reason_not_selected

            val errorMessage = appContext.getString(res)
            ErrorDialog.newInstance(errorMessage).show(parentFragmentManager, null)
            return false
        }
        return true
    }

    /**
     * Rebuilds the event type spinner and selects newSelectedChange. The list is a field, so once
     * Driving is removed it stays removed, unless it is later passed in as newSelectedChange.
     */
    fun updateHistorySpinner(newSelectedChange: REventType) {

        if (!isDrivingEventValid()) {
            eventTypeValues.remove(Driving)
        }

        var watsExistsInEventValues = eventTypeValues.contains(WaitingAtSite)
        // Waiting at site is offered only when the 5th-line exception option is on and the user
        // holds one of the two oil-field exceptions.
        if (userPrefs.isUse5thLineForException && (
                    userPrefs.hosExceptions.contains(RHosException.CanOilWellServicePermit)
                            || userPrefs.hosExceptions.contains(RHosException.OilFieldOperations))
        ) {
            if (!watsExistsInEventValues) {
                eventTypeValues.add(WaitingAtSite)
            }
        } else {
            eventTypeValues.remove(WaitingAtSite)
        }

        // The requested type is appended if missing, so the index used for the selection is never
        // -1.
        if (!eventTypeValues.contains(newSelectedChange)) {
            eventTypeValues.add(newSelectedChange)
        }

        // Set the value that the event should change to (including Waiting @ Site if enabled)
        historySpinner.adapter = EventTypeArrayAdapter(
            appContext, timestamp, eventTypeValues, historyChangeDialogViewModel.daily
        )
        historySpinner.setSelection(eventTypeValues.indexOf(newSelectedChange))
    }

    /**
     * Rebuilds the reason spinner from the account's enabled reasons, with the placeholder first.
     * A driver-entered reason not in the list is inserted second, matched without regard to case.
     */
    fun updateReasonSpinner(lastReasonSelectedByDriver: String) {
            val editReasonsFiltered = historyChangeDialogViewModel.acctPropUtils.getHistoryEditReasons().filter { it.isEnabled }.toMutableList()

            // The reason field is visible only when the event counts as a driver edit.
            editReasonFieldWrapper.visibility = if (driverEdited) View.VISIBLE else View.GONE

            // always set the "Select Reason" option by default
            editReasonsFiltered.add(0, EditReason(appContext.getString(R.string.select_reason_for_edit)))

            if (!lastReasonSelectedByDriver.isNullOrBlank() &&
                (editReasonsFiltered.isEmpty() || editReasonsFiltered.none { it.reason.equals(lastReasonSelectedByDriver, true) })) {
                editReasonsFiltered.add(1, EditReason(lastReasonSelectedByDriver))
            }

        reasonSpinner.adapter = EditReasonArrayAdapter(
            requireContext(), ArrayList<Any>(editReasonsFiltered),
            historyChangeDialogViewModel.devicePrefs
        )

        // if a "last reason" was passed for us to remember, we use it in our decision

        var selectedIndex = if (!lastReasonSelectedByDriver.isNullOrBlank()) {
            editReasonsFiltered.indexOfFirst {
                it.reason.equals(lastReasonSelectedByDriver, true)
            }
        } else 0

        // A non-blank reason is always in the list by now, so the lookup finds it; a blank one
        // selects the placeholder at index 0.
        reasonSpinner.setSelection(selectedIndex)
    }

    /**
     * Driving is offered only to background accounts, or when modifying an event earlier than the
     * current duty status event.
     */
    fun isDrivingEventValid(): Boolean {
        val userSession = historyChangeDialogViewModel.userSession
        if (
            !userSession.isBackgroundAccount() &&
            (historyChangeDialogViewModel.changeType != HistoryChangeDialogViewModel.ChangeType.MODIFY_EXISTING_EVENT || historyChangeDialogViewModel.history.eventTime >= userSession.rHosAlg.currentDutyStatusEvent.eventTime)
        ) {
            return false
        }

        return true
    }

}
