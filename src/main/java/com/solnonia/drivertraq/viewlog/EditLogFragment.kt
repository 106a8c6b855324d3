/*
 * Lets a driver insert a duty-status event, edit an existing one, or mark part of an automatic
 * driving event as excluded drive time, all on one day's log grid. onCreate reads the action type,
 * date and history id from the arguments, looks up the history and sets the day's bounds.
 * onViewCreated then wires the listeners and seeds the edit* fields from the history, from a
 * default window or from the driving event being annotated. The grid handles and the time-picker
 * dialogs both write the same handle timestamps. The Save, Deactivate, Reactivate, Delete and
 * Cancel buttons all go through one click listener, which validates where needed, calls the view
 * model and finishes the activity.
 */
package com.solnonia.drivertraq.viewlog

import android.content.Context
import com.solnonia.hosrules.time.millis
import android.os.Bundle
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TimePicker
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import com.solnonia.drivertraq.dialogs.EditReasonDialog
import com.solnonia.drivertraq.dialogs.TimePickerDialogFragment
import com.solnonia.drivertraq.grid.GridView
import com.solnonia.drivertraq.util.AnnotationUtil
import com.solnonia.drivertraq.util.EditReasonArrayAdapter
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.OdometerSource
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.model.impl.isAuto
import com.solnonia.hos.model.impl.isELD
import com.solnonia.hos.model.impl.isFromUnidentifiedDriver
import com.solnonia.hos.model.impl.isNotELD
import com.solnonia.vtlib.model.impl.isCurrentDay
import com.solnonia.hos.util.DrivingRuleUtil
import com.solnonia.hos.util.HosGlobals
import com.solnonia.hos.util.getHistoryById
import com.solnonia.hosrules.extensions.isDiagnostic
import com.solnonia.hosrules.extensions.isDiagnosticClear
import com.solnonia.hosrules.extensions.isExcludeDriveTime
import com.solnonia.hosrules.extensions.isInter
import com.solnonia.hosrules.extensions.isInterRP
import com.solnonia.hosrules.extensions.isLogin
import com.solnonia.hosrules.extensions.isLogout
import com.solnonia.hosrules.extensions.isMalfunction
import com.solnonia.hosrules.extensions.isMalfunctionClear
import com.solnonia.hosrules.extensions.isPowerOff
import com.solnonia.hosrules.extensions.isPowerOffRP
import com.solnonia.hosrules.extensions.isPowerOn
import com.solnonia.hosrules.extensions.isPowerOnRP
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.ExcludeDriveTime
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.RecordStatus
import com.solnonia.hosrules.model.Remark
import com.solnonia.hosrules.model.Sleeper
import com.solnonia.hosrules.model.WaitingAtSite
import com.solnonia.hosrules.model.isActive
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.model.isNotActive
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RInterval
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.hosrules.time.RLocalTime
import com.solnonia.hosrules.time.hours
import com.solnonia.evvivan.R
import com.solnonia.vtlib.databinding.FragmentEditLogBinding
import com.solnonia.vtlib.dialogs.ErrorDialog
import com.solnonia.vtlib.events.EldEventActions
import com.solnonia.vtlib.model.impl.EditReason
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.DateTimeUtil
import com.solnonia.vtlib.util.EnumUtils
import com.solnonia.vtlib.util.OdometerUtil
import com.solnonia.vtlib.util.VtFragment
import com.solnonia.vtlib.util.extensions.VtOnItemSelectedListener
import com.solnonia.vtlib.util.extensions.VtTextWatcher
import com.solnonia.vtlib.util.formatTime
import dagger.android.support.AndroidSupportInjection
import java.util.Locale
import javax.inject.Inject
import kotlin.properties.Delegates
import timber.log.Timber
import com.solnonia.vtlib.model.impl.DriverDaily
import com.solnonia.vtlib.model.impl.DriverHistory

/**
 * Acts as the reason spinner's selection listener, the time pickers' callback target and the grid
 * view's listener. Only the handle-change callback does any work; the other grid callbacks are
 * empty.
 */
class EditLogFragment : VtFragment(), VtOnItemSelectedListener,
    TimePickerDialogFragment.OnTimeSetDialogListener, GridView.IGridViewListener {

    /**
     * Non-null view of the binding. It throws if read before onCreateView or after onDestroyView,
     * which includes the handle properties below, because they read through it.
     */
    internal val binding get() = _binding!!

    private var _binding: FragmentEditLogBinding? = null

    /**
     * Chosen from the ARG_ACTION_TYPE argument in onCreate, with INSERT_HISTORY passed as the
     * fallback. It decides how onViewCreated seeds the handles and whether Save creates or
     * modifies an event.
     */
    enum class ActionType {
        ANNOTATE_AUTO_DRIVING, EDIT_HISTORY, INSERT_HISTORY
    }

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Scoped to this fragment and built by the injected factory. The factory only exists after
     * injection in onAttach, so the view model must not be touched earlier.
     */
    private val logFragmentViewModel: LogFragmentViewModel by viewModels { viewModelFactory }

    @Inject
    internal lateinit var eldEventActions: EldEventActions

    @Inject
    internal lateinit var devicePrefs: VtDevicePreferences

    /**
     * Set once in onCreate; onViewCreated and the validation code read them without checking, so
     * onCreate must run first.
     */
    private lateinit var editDate: RLocalDate
    private lateinit var annotationUtil: AnnotationUtil
    private lateinit var regulationMode: RegulationMode
    private lateinit var drivingRuleUtil: DrivingRuleUtil

    private var is24HoursFormat: Boolean = false
    /**
     * Bounds of the edited day, kept by setBeginAndEndTime. endTime is the current moment for an
     * uncertified current day and the end of the day otherwise.
     */
    private lateinit var beginTime: RDateTime
    private lateinit var endTime: RDateTime
    private lateinit var actionType: ActionType
    /**
     * The history matching ARG_HISTORY_ID. It is null when the lookup finds nothing, which is how
     * inserts are told apart from edits in the button and save logic.
     */
    private var historyToEdit: IDriverHistory? = null
    private lateinit var editReasonAdapter: EditReasonArrayAdapter

    /**
     * Captured once when the fragment is created. It is passed to every isBetweenAutoDriving
     * check, so all validations in a session use the same reference time.
     */
    private val onGridEditingTimestamp = RDateTime.now()

    /**
     * Every assignment is pushed to the grid view, so the grid always draws with the type being
     * edited. Setting it requires a live binding.
     */
    private var editEventType: REventType? by Delegates.observable<REventType?>(null) { _, _, newValue ->
        binding.gridView.setEditEventType(newValue)
    }
    /**
     * Coordinates stay NaN unless the history supplies them or a typed location replaces them with
     * the manual-entry sentinel.
     */
    private var editLatitude = Double.NaN
    private var editLongitude = Double.NaN
    private var editLocation: String = ""
    /**
     * Always held in kilometres; the odometer field converts to and from the user's display unit.
     */
    private var editOdometerKm = 0.0
    private var editNote: String = ""
    private var editNote2: List<String> = emptyList()
    /**
     * Manual by default, replaced by the history's source when editing, and set back to Manual as
     * soon as the user changes the odometer text.
     */
    private var editOdometerSource: OdometerSource? = OdometerSource.Manual
    private var editReason: String = ""

    /**
     * Fetched from the session cache on every read rather than stored, so each caller sees the
     * cache's current daily for editDate.
     */
    private val dailyForEditDate: DriverDaily
        get() = userSession.driverDailyCache.getDaily(editDate)

    /**
     * No backing field: the grid view holds the handle positions, so dragging on the grid and
     * assigning here change the same value.
     */
    private var leftHandleTs: RDateTime
        get() = binding.gridView.leftHandleTs
        set(ts) {
            binding.gridView.leftHandleTs = ts
        }

    private var rightHandleTs: RDateTime
        get() = binding.gridView.rightHandleTs
        set(ts) {
            binding.gridView.rightHandleTs = ts
        }

    /**
     * Starts with the soft keyboard hidden and resizes the window when it opens, so the form
     * fields stay reachable.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        requireActivity().window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    }

    override fun onAttach(context: Context) {
        // Injection happens before super.onAttach so the injected fields and the view model
        // factory are ready for onCreate.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the fragment instance, and with it the edit* fields, across configuration changes.
        retainInstance = true

        annotationUtil = appComponent.getAnnotationUtil()

        val asset = appState.selectedVehicle
        // Falls back to ELD rules when no vehicle is selected.
        regulationMode = asset?.regulationMode ?: RegulationMode.ELD


        is24HoursFormat = DateFormat.is24HourFormat(appContext)

        // Missing arguments are treated as a programming error and throw.
        val arguments = arguments ?: throw IllegalArgumentException("Arguments are required.")
        actionType = EnumUtils.getEnum(
            ActionType::class.java,
            arguments.getString(ARG_ACTION_TYPE),
            ActionType.INSERT_HISTORY
        )

        // Parses the date argument, and uses today's date when it is absent.
        editDate =
            RLocalDate.parse(arguments.getString(ARG_VIEW_DATE, RLocalDate.now().toString()))
        drivingRuleUtil = DrivingRuleUtil(dailyForEditDate, userPrefs.country)

        // -1 stands for "no history"; the lookup may return null, and the EDIT_HISTORY and
        // ANNOTATE_AUTO_DRIVING paths then throw in onViewCreated.
        val historyId = arguments.getLong(ARG_HISTORY_ID, -1L)
        historyToEdit = rHosAlg.getHistoryById(historyId)

        // Sets beginTime/endTime before the view exists, because the INSERT_HISTORY branch of
        // onViewCreated reads endTime.
        setBeginAndEndTime(dailyForEditDate)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentEditLogBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.gridView.setGridViewListener(this)
        binding.historyChangeReasonSp.onItemSelectedListener = this

        // Request code 1 marks the begin-time picker; onTimeSet maps code 1 to the left handle and
        // any other code to the right.
        binding.editOnGridLeftHandleTimeTv.setOnClickListener {
            val dialog = TimePickerDialogFragment.newInstance(
                appContext.getString(R.string.begin_time),
                leftHandleTs.hourOfDay,
                leftHandleTs.minuteOfHour,
                is24HoursFormat
            )

            dialog.setTargetFragment(this, 1)
            dialog.show(parentFragmentManager, null)
        }

        binding.editOnGridRightHandleTimeTv.setOnClickListener {
            val dialog = TimePickerDialogFragment.newInstance(
                appContext.getString(R.string.end_time),
                rightHandleTs.hourOfDay,
                rightHandleTs.minuteOfHour,
                is24HoursFormat
            )

            dialog.setTargetFragment(this, 2)
            dialog.show(parentFragmentManager, null)
        }

        // Typing a location marks the coordinates as manually entered, unless they already hold
        // the malfunction sentinel, which is kept. This stops a hand-typed place name from staying
        // paired with old GPS coordinates.
        binding.editEventLocationEt.addTextChangedListener(object : VtTextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (editLatitude != HosGlobals.POSITION_COMPLIANCE_E_MALFUNCTION && editLongitude != HosGlobals.POSITION_COMPLIANCE_E_MALFUNCTION) {
                    editLatitude = HosGlobals.POSITION_COMPLIANCE_M_MANUAL_ENTRY
                    editLongitude = HosGlobals.POSITION_COMPLIANCE_M_MANUAL_ENTRY
                }

                editLocation = binding.editEventLocationEt.text.toString()
            }
        })

        binding.statusRadioGroup.setOnCheckedChangeListener(radioGroupCheckChangeListener)

        binding.editHistoryCancelBtn.setOnClickListener(activateCancelSaveOnClickListener)
        binding.editHistoryDeActivateBtn.setOnClickListener(activateCancelSaveOnClickListener)
        binding.editHistoryDeleteBtn.setOnClickListener(activateCancelSaveOnClickListener)
        binding.editHistoryReActivateBtn.setOnClickListener(activateCancelSaveOnClickListener)
        binding.editHistorySaveBtn.setOnClickListener(activateCancelSaveOnClickListener)

        // First setup with no event type. The EDIT_HISTORY branch and the status radio listener
        // set the annotations up again once a type is known.
        annotationUtil.run {
            initAnnotations(null,
                    binding.annotationOneATV,
                    binding.annotationTwoATV,
                    binding.annotationTwoWrapper,
                    object : AnnotationUtil.AnnotationTextChangedListener {
                        override fun onTextChanged(annotationOneText: String, annotationTwoList: List<String>) {
                            editNote = annotationOneText
                            editNote2 = annotationTwoList
                        }
                    })
        }

        // The fifth "waiting at site" status is offered only under US oil-field rules when the
        // user has turned that option on.
        binding.waitingAtWellEventCv.visibility =
                if (drivingRuleUtil.isUsaOilFieldOperations() && userPrefs.isUse5thLineForException) {
                    View.VISIBLE
                } else {
                    View.GONE
                }

        // Seeds the edit state for each action. Every branch leaves leftHandleTs and rightHandleTs
        // set, because updateEditingHandles reads them right after.
        when (actionType) {
            ActionType.EDIT_HISTORY -> {
                val history =
                    historyToEdit ?: throw NullPointerException("historyToEdit is null")

                // All exclude-drive-time variants are folded into ExcludeDriveTime, so the rest of
                // the UI only needs to check one value.
                editEventType = if (history.eventType.isExcludeDriveTime) ExcludeDriveTime else history.eventType
                leftHandleTs = history.eventTime
                rightHandleTs = history.endTimestamp
                editLocation = history.location
                editOdometerKm = history.odometerKm
                editLatitude = history.latitude
                editLongitude = history.longitude
                editReason = history.editReason
                editNote = history.note
                editNote2 = history.note2
                editOdometerSource = history.odometerSource

                annotationUtil.run {
                    initAnnotations(editEventType,
                            binding.annotationOneATV,
                            binding.annotationTwoATV,
                            binding.annotationTwoWrapper,
                            object : AnnotationUtil.AnnotationTextChangedListener {
                                override fun onTextChanged(annotationOneText: String, annotationTwoList: List<String>) {
                                    editNote = annotationOneText
                                    editNote2 = annotationTwoList
                                }
                            })
                }
            }
            ActionType.INSERT_HISTORY -> {
                // Default window for a new event, measured from the start of the day to endTime.
                // Example: for a full 24 h day, ts = 12 h − 1 h = 11 h, so the handles land at
                // 11:00 and 13:00, two hours centred in the span.
                val millisFromBeginToEnd = endTime.millis - dailyForEditDate.toStartOfDay().millis

                if (millisFromBeginToEnd >= 2.hours.millis) {
                    val ts =
                            ((millisFromBeginToEnd / 2) - 1.hours.millis).toInt()
                    leftHandleTs = dailyForEditDate.toStartOfDay().plusMillis(ts)
                    rightHandleTs =
                            leftHandleTs.plusMillis(2.hours.millis.toInt())
                } else {
                    // Spans under two hours are split into thirds instead. Example: 90 min gives
                    // ts = 30 min, so the handles land at 00:30 and 01:00.
                    val ts = (millisFromBeginToEnd / 3).toInt()
                    leftHandleTs = dailyForEditDate.toStartOfDay().plusMillis(ts)
                    rightHandleTs = leftHandleTs.plusMillis(ts)
                }
            }
            ActionType.ANNOTATE_AUTO_DRIVING -> {
                val history =
                    historyToEdit ?: throw NullPointerException("historyToEdit is null")

                // Annotating always means excluded drive time. The odometer is hidden because this
                // path saves through saveBtnCreateEvent with a manual source.
                editEventType = ExcludeDriveTime
                binding.odometerLabel.visibility = View.GONE

                // Clamp the handles to the event, within the day's bounds
                run {
                    leftHandleTs = maxOf(
                        history.eventTime,
                        beginTime
                    )

                    rightHandleTs = minOf(
                        history.endTimestamp,
                        endTime
                    )
                }
            }

        }

        // Pushes the seeded handles to the grid and button state first. updateUI then refreshes
        // the labels, the radio selection and the grid.
        updateEditingHandles(leftHandleTs, rightHandleTs)
        updateUI()

        Timber.tag("TEST").e("onViewCreated")
    }

    /**
     * Applies a time chosen in a picker to one handle, keeping the rule left ≤ right and both ≤
     * the grid's end time. Example: if the left handle is set to 14:00 while the right handle is
     * at 13:00, the right handle moves up to 14:00.
     */
    private fun handleTimePickerValueSet(isLeftTime: Boolean, hourOfDay: Int, minuteOfHour: Int) {
        if (isLeftTime) {
            leftHandleTs = leftHandleTs.withTime(RLocalTime(hourOfDay, minuteOfHour, 0, 0))
            leftHandleTs = minOf(binding.gridView.endTime, leftHandleTs)
            rightHandleTs = maxOf(rightHandleTs, leftHandleTs)

            // For excluded drive time, the right handle is snapped to the end of the first active
            // automatic or unidentified-driver driving event that passes the filter. When none
            // passes, it goes to the day's endTime.
            if (editEventType == ExcludeDriveTime) {
                // Active automatic or unidentified-driver driving events
                val list = rHosAlg.hosList.filter {
                    it.recordStatus == RecordStatus.Active &&
                            ((it as DriverHistory).recordOrigin.isAuto || it.recordOrigin.isFromUnidentifiedDriver) &&
                            it.eventType == Driving
                }

                rightHandleTs =
                    list.filter { it.eventTime > rightHandleTs || it.endTimestamp > leftHandleTs }
                        .firstOrNull()?.endTimestamp ?: endTime

                // The snap can land before the chosen begin time, so the left handle is pulled
                // back to keep left ≤ right.
                leftHandleTs = minOf(rightHandleTs, leftHandleTs)
            }
        } else {
            // Setting the end time keeps the date and replaces only the clock time, clamped to the
            // grid's end. The left handle is then pulled back if the new end is earlier.
            rightHandleTs = rightHandleTs.withTime(RLocalTime(hourOfDay, minuteOfHour, 0, 0))

            rightHandleTs = minOf(binding.gridView.endTime, rightHandleTs)
            leftHandleTs = minOf(rightHandleTs, leftHandleTs)
        }

        updateEditingHandles(leftHandleTs, rightHandleTs)

        Timber.tag("TEST").e("handleTimePickerValueSet")
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Drops the binding so the view can be collected. Any later use of binding or the handle
        // properties throws.
        _binding = null

        Timber.tag("TEST").e("onDestroyView")
    }

    /**
     * Draws the handles on the grid, where they are draggable unless the type is ExcludeDriveTime,
     * and sets which action buttons show. It then writes the edit* values into the form and ends
     * by refreshing the time labels.
     */
    private fun updateEditingHandles(
            leftHandleTs: RDateTime,
            rightHandleTs: RDateTime
    ) {
        binding.gridView.setEditingHandles(true, leftHandleTs, rightHandleTs, (editEventType != ExcludeDriveTime))

        binding.editHistoryReActivateBtn.visibility = View.GONE
        binding.editHistoryDeActivateBtn.visibility = View.GONE

        // Button rules only apply when editing an existing history. Delete is shown only for
        // records not made under ELD regulation.
        if (historyToEdit != null) {
            binding.editHistoryDeleteBtn.visibility =
                if (historyToEdit!!.regulationMode.isELD()) View.GONE else View.VISIBLE

            // In a Canadian operating zone the record counts as active, so Reactivate never shows
            // there; elsewhere it needs an inactive record and internal debug mode.
            var isActive = historyToEdit!!.recordStatus.isActive
            val isCanada = userPrefs.operatingZone.isCanada()

            if (isActive || isCanada) {
                isActive = true
            }

            binding.editHistoryReActivateBtn.visibility =
                if (!isActive && devicePrefs.isDebugModeInternal()) View.VISIBLE else View.GONE

            // Origins and event types listed here hide Deactivate, as do a Canadian zone or a
            // record that is already inactive. For any other record, Deactivate shows only in
            // internal debug mode.
            val allowToDeActivate = historyToEdit!!.recordOrigin.isAuto
                    || historyToEdit!!.eventType.isDiagnostic
                    || historyToEdit!!.eventType.isDiagnosticClear
                    || historyToEdit!!.eventType.isMalfunction
                    || historyToEdit!!.eventType.isMalfunctionClear
                    || historyToEdit!!.eventType.isDiagnostic
                    || historyToEdit!!.eventType.isDiagnosticClear
                    || historyToEdit!!.eventType.isInter
                    || historyToEdit!!.eventType.isInterRP
                    || historyToEdit!!.eventType.isLogin
                    || historyToEdit!!.eventType.isLogout
                    || historyToEdit!!.eventType.isPowerOn
                    || historyToEdit!!.eventType.isPowerOnRP
                    || historyToEdit!!.eventType.isPowerOff
                    || historyToEdit!!.eventType.isPowerOffRP
                    || userPrefs.operatingZone.isCanada()
                    || historyToEdit!!.recordStatus.isNotActive

            binding.editHistoryDeActivateBtn.visibility =
                if (!allowToDeActivate && devicePrefs.isDebugModeInternal()) View.VISIBLE else View.GONE
        }

        // setText fires the location watcher, which would overwrite the coordinates with the
        // manual-entry sentinel. They are saved and put back so that filling the form
        // programmatically keeps the real position.
        val keptLatitude = editLatitude
        val keptLongitude = editLongitude
        binding.editEventLocationEt.setText(editLocation)
        editLatitude = keptLatitude
        editLongitude = keptLongitude
        annotationUtil.setText(editNote, editNote2)

        updateHistoryChangeReasonSp(editReason)

        val units = userPrefs.odometerUnits
        // The odometer can be edited only outside ELD rules or for an exempt driver; ELD odometers
        // come from the device.
        binding.odometerLabel.isEnabled = regulationMode.isNotELD() || userPrefs.isExemptDriver
        binding.odometerLabel.hint =
            getString(R.string.scd_odometer_with_units, units.label)

        // Converts the stored km value into the user's unit for display. Example: 160.9 km shown
        // in miles becomes "100.0", always with a dot decimal because Locale.US is used.
        val odKm =
            AppUtils.convertValueToUnit(editOdometerKm, OdometerUnits.KILOMETERS, units)
        binding.editOdometerEt.isEnabled = regulationMode.isNotELD() || userPrefs.isExemptDriver
        // A zero odometer leaves the field empty instead of showing 0.0.
        if (!OdometerUtil.isZero(editOdometerKm)) {
            val odVal = String.format(Locale.US, "%.1f", odKm)
            binding.editOdometerEt.setText(odVal)
        }

        // Typed values are read in the display unit and turned back into km; text that cannot be
        // parsed counts as 0.0. Any change marks the source as Manual.
        if (binding.editOdometerEt.isEnabled) {
            binding.editOdometerEt.addTextChangedListener(object : VtTextWatcher {
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    if (editOdometerKm != s.toString().toDoubleOrNull()) {
                        editOdometerSource = OdometerSource.Manual
                        val odometerEditLog =
                            binding.editOdometerEt.text.toString().toDoubleOrNull() ?: 0.0
                        editOdometerKm = AppUtils.convertValueToUnit(
                            odometerEditLog,
                            userPrefs.odometerUnits,
                            OdometerUnits.KILOMETERS
                        )
                    }
                }
            })
        }

        updateValuesForOnGridEditing()
    }

    /**
     * Rebuilds the reason spinner: the enabled account reasons, a placeholder at index 0, and a
     * custom reason at index 1 if it is not already listed (case-insensitive). Example: "Wrong
     * city" not in the list gives [placeholder, "Wrong city", …] with index 1 selected.
     */
    private fun updateHistoryChangeReasonSp(reason: String) {
        val historyReasonCodes = getDriverHistoryReasonCodes()

        // Placeholder entry at the top of the spinner
        historyReasonCodes.add(
            0,
            EditReason(
                appContext.getString(R.string.select_reason_for_edit)
            )
        )

        //if the adding reason not in the editReason list, add it to the list
        if (reason.isNotBlank() && historyReasonCodes.none { it.reason.equals(reason, true) }) {
            historyReasonCodes.add(1, EditReason(reason))
        }

        editReasonAdapter = EditReasonArrayAdapter(requireContext(), ArrayList<Any>(historyReasonCodes), devicePrefs)

        binding.historyChangeReasonSp.adapter = editReasonAdapter

        // A blank reason selects the placeholder, which makes validateAnnotationOrEditReason
        // reject ELD saves until a real reason is chosen.
        val position =
            if (reason.isBlank()) 0 else historyReasonCodes.indexOfFirst { it.reason.equals(
                reason,
                true
            ) }

        binding.historyChangeReasonSp.setSelection(position)
    }

    /**
     * Only committed handle changes are copied in and shown; uncommitted moves leave the fields
     * and labels as they were.
     */
    override fun onEditingHandlesChanged(commit: Boolean, leftHandleTs: RDateTime, rightHandleTs: RDateTime) {
        if (commit) {
            this.leftHandleTs = leftHandleTs
            this.rightHandleTs = rightHandleTs

            updateValuesForOnGridEditing()
        }
    }

    /**
     * An open-ended right handle (MAX_DATE_TIME) is shown and measured up to now. Example: 08:00
     * to 10:30 gives a 2 h 30 min duration.
     */
    private fun updateValuesForOnGridEditing() {
        val endTime = if (rightHandleTs == DateTimeUtil.MAX_DATE_TIME) RDateTime.now() else rightHandleTs
        val duration = RInterval(leftHandleTs, endTime).toRDuration()

        binding.editOnGridDurationHandleEt.text = DateTimeUtil.format(duration)
        binding.editOnGridLeftHandleTimeTv.text = leftHandleTs.formatTime(is24HoursFormat, userPrefs.isDisplayTimeWithSeconds)
        binding.editOnGridRightHandleTimeTv.text = endTime.formatTime(is24HoursFormat, userPrefs.isDisplayTimeWithSeconds)

        setSelectedStatusButton()

        binding.waitingAtWellEventCv.visibility =
                if (drivingRuleUtil.isUsaOilFieldOperations() && userPrefs.isUse5thLineForException) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
    }

    /**
     * Checks run in order, and the first failure shows its error and returns false. Only when all
     * pass are the annotation texts and the trimmed location copied into the fields that Save
     * sends.
     */
    private fun validateFieldsForSave(odometerKm: Double): Boolean {
        val editEventType = editEventType
        var ret = false

        val locationEt = binding.editEventLocationEt.text ?: ""

        // Under ELD a location needs at least five non-blank characters, except for excluded drive
        // time, which hides the location field.
        if (regulationMode == RegulationMode.ELD && locationEt.trim().length < 5
                && editEventType != ExcludeDriveTime) {
            binding.editEventLocationEt.error =
                    getString(R.string.es_error_message_location_too_short)

            binding.editEventLocationEt.requestFocus()
        } else if ((regulationMode.isNotELD() || userPrefs.isExemptDriver) && editEventType == Driving && odometerKm == 0.0) {
            binding.editOdometerEt.error = getString(R.string.es_error_odometer_empty)
            binding.odometerLabel.requestFocus()
        } else if (!devicePrefs.isDebugModeInternal() && regulationMode == RegulationMode.ELD && editEventType != Remark && editEventType != ExcludeDriveTime && logFragmentViewModel.isBetweenAutoDriving(
                        leftHandleTs,
                        rightHandleTs,
                        onGridEditingTimestamp,
                        false
                )) {
            val message = appContext.getString(R.string.error_shortening_of_prior_driving_message)
            ErrorDialog.newInstance(message).show(parentFragmentManager, "ErrorDialog")
        } else if (editEventType == ExcludeDriveTime && !logFragmentViewModel
                        .isBetweenAutoDriving(leftHandleTs, rightHandleTs, onGridEditingTimestamp, true)
        ) {
            val message = appContext.getString(R.string.error_exclude_drive_time)
            ErrorDialog.newInstance(message).show(parentFragmentManager, "ErrorDialog")
        } else if (validateAnnotationOrEditReason()) {
            editNote = annotationUtil.annotationOne
            editNote2 = annotationUtil.annotationTwo
            editLocation = binding.editEventLocationEt.text.toString().trim()

            ret = true
        }

        return ret
    }

    /**
     * Returns true only when the annotations pass validation (Canadian rules when the country is
     * Canada) and, under ELD, a reason other than the spinner placeholder is chosen.
     */
    private fun validateAnnotationOrEditReason(): Boolean {
        var ret = false

        if (annotationUtil.validateAnnotations(userPrefs.country.isCanada())) {
            if (regulationMode == RegulationMode.ELD && editReason == appContext.getString(
                            R.string.select_reason_for_edit
                    )
            ) {
                val messageRes =
                        if (editReason.isBlank()) R.string.scd_reason_error else R.string.scd_reason_not_selected
                val message = appContext.getString(messageRes)

                ErrorDialog.newInstance(message).show(parentFragmentManager, null)
            } else {
                ret = true
            }
        }

        return ret
    }

    /**
     * Request code 1 comes from the begin-time picker; every other code is treated as the end
     * time.
     */
    override fun onTimeSet(i: Int, hour: Int, minute: Int) {
        handleTimePickerValueSet(i == 1, hour, minute)
    }

    /**
     * Returns a mutable copy so the spinner builder can insert the placeholder and custom entries
     * without changing the account list.
     */
    private fun getDriverHistoryReasonCodes(): MutableList<EditReason> {
        return acctPropUtils.historyEditReasons.filter { it.isEnabled }.toMutableList()
    }

    /**
     * Every spinner selection updates editReason, including the placeholder. Choosing the "other"
     * reason also opens a dialog for free text.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        if (parent != null && parent.id == R.id.historyChangeReasonSp) {
            editReason = (parent.getItemAtPosition(position) as EditReason).reason

            if (editReason.equals(appContext.getString(R.string.other_reason),true)) {
                showEditReasonDialog()
            }
        }
    }

    /**
     * check() calls from setSelectedStatusButton also reach this listener; buttons that are not
     * shown are ignored. In ExcludeDriveTime mode the type is never changed, and only the
     * annotations are set up again. A real type change clears both annotations and resets the
     * reason spinner to the placeholder.
     */
    private val radioGroupCheckChangeListener = RadioGroup.OnCheckedChangeListener { group, checkedId ->
        if (group.findViewById<RadioButton>(checkedId)?.isShown == true) {
            val oldEditEventType = editEventType

            when {
                editEventType == ExcludeDriveTime -> {
                    annotationUtil.run {
                        initAnnotations(editEventType,
                                binding.annotationOneATV,
                                binding.annotationTwoATV,
                                binding.annotationTwoWrapper,
                                object : AnnotationUtil.AnnotationTextChangedListener {
                                    override fun onTextChanged(annotationOneText: String, annotationTwoList: List<String>) {
                                        editNote = annotationOneText
                                        editNote2 = annotationTwoList
                                    }
                                })
                    }

                    return@OnCheckedChangeListener
                }
                checkedId == R.id.offDutyEventCv -> {
                    editEventType = OffDuty
                }
                checkedId == R.id.sleeperEventCv -> {
                    editEventType = Sleeper
                }
                checkedId == R.id.drivingEventCv -> {
                    editEventType = Driving
                }
                checkedId == R.id.onDutyEventCv -> {
                    editEventType = OnDuty
                }
                checkedId == R.id.waitingAtWellEventCv -> {
                    editEventType = WaitingAtSite
                }
            }

            if (oldEditEventType != editEventType) {
                binding.annotationOneATV.setText(null)
                binding.annotationTwoATV.setText(null)

                updateHistoryChangeReasonSp("")
            }

            annotationUtil.run {
                initAnnotations(editEventType,
                        binding.annotationOneATV,
                        binding.annotationTwoATV,
                        binding.annotationTwoWrapper,
                        object : AnnotationUtil.AnnotationTextChangedListener {
                            override fun onTextChanged(annotationOneText: String, annotationTwoList: List<String>) {
                                editNote = annotationOneText
                                editNote2 = annotationTwoList
                            }
                        })
            }
        }
    }

    /**
     * Shows the current type on the radio group. Any other type, such as Remark or
     * ExcludeDriveTime, checks Off Duty without changing the type; only a null type becomes
     * OffDuty.
     */
    private fun setSelectedStatusButton() {
        binding.statusRadioGroup.check(when {
            editEventType == OffDuty -> binding.offDutyEventCv.id
            editEventType == Sleeper -> binding.sleeperEventCv.id
            editEventType == Driving -> binding.drivingEventCv.id
            editEventType == OnDuty -> binding.onDutyEventCv.id
            editEventType == WaitingAtSite -> binding.waitingAtWellEventCv.id
            else -> {
                editEventType = editEventType ?: OffDuty
                binding.offDutyEventCv.id
            }
        })
    }

    /**
     * Reuses a dialog already in the fragment manager instead of stacking a second one, and
     * attaches a fresh listener either way. Confirming rebuilds the spinner with the typed reason
     * selected; cancelling resets it to the placeholder.
     */
    private fun showEditReasonDialog() {
        val tag = EDIT_REASON_DIALOG_TAG
        val editReasonDialog = parentFragmentManager.findFragmentByTag(tag) as EditReasonDialog? ?: EditReasonDialog.newInstance()

        editReasonDialog.setEditReasonDialogListener(object : EditReasonDialog.EditReasonDialogListener {
            override fun onPositiveClick(editReason: String) {
                updateHistoryChangeReasonSp(editReason)
            }

            override fun onNegativeClick() {
                updateHistoryChangeReasonSp("")
            }
        })

        if (parentFragmentManager.findFragmentByTag(tag) == null) {
            editReasonDialog.show(parentFragmentManager, tag)
        }
    }

    /**
     * Nothing is refreshed until the view model's history list has a value. When it does, the
     * bounds are reset first so the labels and grid use the current endTime.
     */
    private fun updateUI() {
        if (logFragmentViewModel.historyList.value != null) {

            setBeginAndEndTime(dailyForEditDate)
            updateDisplayItems(dailyForEditDate)

            updateValuesForOnGridEditing()

            toggleGridEditableFieldsAvailability()
            setDisplayOrEditMode()
            updateGridView()
        }
    }

    /**
     * Editing needs both the user preference and the account property. The end-time label also
     * stays disabled for excluded drive time, because that end is snapped to the driving event.
     */
    private fun toggleGridEditableFieldsAvailability() {
        val areEdittableFieldsEnabled =
            userPrefs.isDriverEditingEnabled && acctPropUtils.driverEditingEnabled

        binding.editOnGridLeftHandleTimeTv.isEnabled = areEdittableFieldsEnabled
        binding.editOnGridRightHandleTimeTv.isEnabled = areEdittableFieldsEnabled
                && editEventType != ExcludeDriveTime

        binding.editEventLocationEt.isEnabled = areEdittableFieldsEnabled
        binding.editHistoryDeActivateBtn.isEnabled = areEdittableFieldsEnabled
        binding.editHistoryDeleteBtn.isEnabled = areEdittableFieldsEnabled
        binding.editHistoryReActivateBtn.isEnabled = areEdittableFieldsEnabled

        for (i in 0 until binding.statusRadioGroup.childCount) {
            val view = binding.statusRadioGroup.getChildAt(i)?: continue
            if (view is RadioButton) {
                view.isEnabled = areEdittableFieldsEnabled
            }
        }
    }

    /**
     * The end is now for an uncertified current day, so new events cannot run into the future; any
     * other day ends at its end of day.
     */
    private fun setBeginAndEndTime(daily: DriverDaily) {
        beginTime = daily.toStartOfDay()
        endTime = if (!daily.certified && daily.isCurrentDay())
                RDateTime.now() else daily.toEndOfDay()
    }

    private fun updateDisplayItems(daily: DriverDaily) {
        binding.viewLogDateTV.text =
                DateTimeUtil.formatDayOfWeekMmDdYy(editDate, devicePrefs.getAppLanguage().locale)

        // The prefix is a format string that takes the day's start time, written in 12- or 24-hour
        // form to match the device.
        val prefix = resources.getString(R.string.dl_start_hour_default)

        val fmt = getString(if (is24HoursFormat) R.string.dl_start_hour_24hours_format else R.string.dl_start_hour_format)

        binding.cycleTV.text = daily.getCycle(userPrefs.country).label
        binding.startHourTV.text = String.format(prefix, beginTime.toString(fmt))
    }

    /**
     * Excluded drive time hides the location and status choices and shows a warning, since only
     * the annotations and reason are edited.
     */
    private fun setDisplayOrEditMode() {
        if (editEventType == ExcludeDriveTime) {
            binding.editEventLocationIl.visibility = View.GONE
            binding.statusRadioGroup.visibility = View.GONE

            binding.warningMessage.visibility = View.VISIBLE
        } else {
            binding.editEventLocationIl.visibility = View.VISIBLE
            binding.statusRadioGroup.visibility = View.VISIBLE

            binding.warningMessage.visibility = View.GONE
        }
    }

    /**
     * The grid reloads the session's data for editDate and redraws.
     */
    private fun updateGridView() {
        binding.gridView.set(userSession, editDate)
        binding.gridView.invalidate()
    }

    /**
     * The grid callbacks below do nothing here, and getSelectedHistory always returns null.
     */
    override fun onEditingHistory(history: IDriverHistory) {
    }

    override fun onCreatingCurrentEvent() {
    }

    override fun getSelectedHistory(): IDriverHistory? {
        return null
    }

    override fun onSelectedHistoryChanged(history: IDriverHistory?) {
    }

    companion object {
        private const val EDIT_REASON_DIALOG_TAG = "EDIT_REASON_DIALOG_TAG"
        private const val ARG_ACTION_TYPE = "ARG_ACTION_TYPE"
        private const val ARG_VIEW_DATE = "ARG_VIEW_DATE"
        private const val ARG_HISTORY_ID = "ARG_HISTORY_ID"

        /**
         * Bundles the arguments read back in onCreate. Pass -1 as historyId when inserting so no
         * history is found.
         */
        fun newInstance(
                actionType: ActionType,
                editDate: RLocalDate,
                historyId: Long
        ): EditLogFragment {
            return EditLogFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_ACTION_TYPE, actionType.toString())
                    putString(ARG_VIEW_DATE, editDate.toString())
                    putLong(ARG_HISTORY_ID, historyId)
                }
            }
        }
    }

    /**
     * Cancel and each successful action finish the activity. Only a failed validation returns
     * early and keeps the screen open. Delete shows the same "made inactive" message as
     * Deactivate.
     */
    private val activateCancelSaveOnClickListener = View.OnClickListener { v ->
        if (v.id == R.id.editHistoryDeActivateBtn) {
            if (!validateAnnotationOrEditReason()) return@OnClickListener

            editNote = annotationUtil.annotationOne
            editNote2 = annotationUtil.annotationTwo

            logFragmentViewModel.deActivateBtnPushed(editReason, historyToEdit, editNote, editNote2)

            Toast.makeText(appContext, getString(R.string.alert_event_made_inactive), Toast.LENGTH_SHORT).show()
        } else if (v.id == R.id.editHistoryReActivateBtn) {
            logFragmentViewModel.reActivateBtnPushed(historyToEdit)

            Toast.makeText(appContext, getString(R.string.alert_event_made_active), Toast.LENGTH_SHORT).show()
        } else if (v.id == R.id.editHistoryDeleteBtn) {
            logFragmentViewModel.deleteBtnPushed(historyToEdit)

            Toast.makeText(appContext, getString(R.string.alert_event_made_inactive), Toast.LENGTH_SHORT).show()
        } else if (v.id == R.id.editHistorySaveBtn) {

            if (!validateFieldsForSave(editOdometerKm)) return@OnClickListener

            // Annotating, or having no history, creates a new event with a manual odometer source
            // and no coordinates. Otherwise the existing history is modified with the current
            // coordinates and odometer source.
            if (actionType == ActionType.ANNOTATE_AUTO_DRIVING || historyToEdit == null) {
                logFragmentViewModel.saveBtnCreateEvent(editEventType!!, leftHandleTs, rightHandleTs, editReason, editLocation, editNote,
                        editNote2, editOdometerKm, OdometerSource.Manual, editDate, RDateTime.now())

                Toast.makeText(appContext, getString(R.string.alert_created_new_event), Toast.LENGTH_SHORT).show()
            } else {
                // The missing-location diagnostic is handed to eldEventActions before the modified
                // event is saved.
                eldEventActions.handleClearMissingLocDiagnostic(historyToEdit as DriverHistory, userSession)

                logFragmentViewModel.saveBtnModifyEvent(historyToEdit!!, editEventType!!, leftHandleTs, rightHandleTs, editReason,
                        editLatitude, editLongitude, editLocation, editNote, editNote2, editOdometerKm, editOdometerSource ?: OdometerSource.Manual, editDate, RDateTime.now())

                Toast.makeText(appContext, getString(R.string.alert_modified_exiting_event), Toast.LENGTH_SHORT).show()
            }
        }

        requireActivity().finish()
    }
}
