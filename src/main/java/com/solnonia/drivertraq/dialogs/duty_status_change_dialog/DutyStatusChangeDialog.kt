/*
 * Shows a dialog fragment in which a driver picks a new duty status or starts a break, fills the
 * shared DutyStatusChangeModel, and hands the save to the injected presenter. onAttach must set
 * devicePrefs, and onCreateDialog must set regulationMode and vbusConnectionStatus, before the
 * coroutine launched at the end of onCreateDialog runs. That coroutine fills the model from the
 * current position and odometer, then sets up the views. Four radio groups act as one choice
 * through radioGroupChecked, which updates the model and the location and odometer fields. Saving
 * goes through saveClicked, an optional exception confirmation, then proceedWithSave, which calls
 * startBreak or createStatus.
 */
package com.solnonia.drivertraq.dialogs.duty_status_change_dialog

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color.GRAY
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ArrayAdapter
import android.widget.RadioButton
import android.widget.RadioGroup

import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.solnonia.evvivan.R
import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.drivertraq.util.AnnotationUtil
import com.solnonia.hos.model.impl.OdometerSource
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.model.impl.isAOBRD
import com.solnonia.hos.model.impl.isELD
import com.solnonia.hos.model.impl.isLOGBOOK
import com.solnonia.hos.model.impl.isNotELD
import com.solnonia.hos.util.HosDataFormatter
import com.solnonia.hos.util.HosGlobals
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.PersonalConveyance
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.Sleeper
import com.solnonia.hosrules.model.WaitingAtSite
import com.solnonia.hosrules.model.YardMoves
import com.solnonia.hosrules.model.getEventTypeFrom
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.extensions.isOffDutyType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.databinding.DutyStatusChangeDialogBinding
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.dialogs.ConfirmationDialog
import com.solnonia.vtlib.dialogs.ErrorDialog
import com.solnonia.vtlib.dialogs.MessageDialog
import com.solnonia.vtlib.events.stream.VtLocalBroadcastEvents
import com.solnonia.vtlib.model.impl.ConnectionStatus
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.OdometerUtil
import com.solnonia.hos.util.summaryJoinString
import com.solnonia.hos.util.getInfo

import java.util.Locale

import javax.inject.Inject

import kotlin.math.roundToLong

import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import com.solnonia.hos.util.driverHistoryList
import com.solnonia.vtlib.model.impl.DriverHistory

open class DutyStatusChangeDialog : VtDialogFragment(), DutyStatusChangeContract.View {
    /**
     * Set in onCreateDialog and cleared in onDestroyView; reading binding while this is null
     * throws a NullPointerException, for example from a coroutine that finishes after the view is
     * gone.
     */
    private var _binding: DutyStatusChangeDialogBinding? = null
    val binding: DutyStatusChangeDialogBinding
        get() = _binding!!
    /**
     * Taken from appComponent in onCreateDialog; saveClicked validates and reads the annotations
     * through it, and radioGroupChecked rebuilds them for each chosen status.
     */
    lateinit var annotationUtil: AnnotationUtil

    @Inject
    lateinit var dutyStatusChangePresenter: DutyStatusChangeContract.Presenter
    /**
     * Set in onAttach, so it is ready before onCreateDialog, initializeOdometerFieldValue and
     * hideUnnecessaryUI read it.
     */
    private lateinit var devicePrefs: VtDevicePreferences
    /**
     * First set from isPersonalConveyance(), then overwritten by the Canadian ELD rules in
     * onCreateDialog when those apply.
     */
    private var isPcAllowed: Boolean = false
    /**
     * The Canadian ELD branch keeps yard moves enabled only if this was already true.
     */
    private var isYmAllowed: Boolean = false
    /**
     * radioGroupChecked clears this before writing a refreshed location name, so that code
     * checking it can treat the next text change as that load rather than a user edit.
     */
    var locationLoaded: Boolean = false

    @Inject
    lateinit var model: DutyStatusChangeModel
    /**
     * Display unit for the odometer text, read from userPrefs in onCreateDialog; values are
     * converted to and from kilometres for the model.
     */
    lateinit var odometerUnit: OdometerUnits
    /**
     * Set in onCreateDialog from the selected vehicle, defaulting to ELD when no vehicle is
     * selected.
     */
    private lateinit var regulationMode: RegulationMode
    /**
     * Raised when the odometer field was opened for manual personal conveyance entry, so that the
     * next other status re-reads the odometer.
     */
    private var resetOdoWhenNonPcSelected: Boolean = false
    /**
     * Snapshot of the vbus connection taken in onCreateDialog; later reads use it, except
     * proceedWithSave, which checks the live connection again.
     */
    private lateinit var vbusConnectionStatus: ConnectionStatus

    @Inject
    lateinit var vtLocalBroadcastEvents: VtLocalBroadcastEvents
    /**
     * Reentrancy guard for radioGroupChecked: clearCheck on the other groups calls the shared
     * listener again, and this flag being false makes those nested calls do nothing.
     */
    private var isChecking: Boolean = true
    /**
     * Dismisses the dialog on any broadcast it receives; onDestroy unregisters it.
     */
    private val finishDutyStatusChangeDialog: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            this@DutyStatusChangeDialog.dismiss()
        }
    }
    /**
     * Registered in onCreate for ACTION_CONFIRM_DUTY_STATUS_CHANGE; it creates the status with
     * true, whereas proceedWithSave passes false.
     */
    private val dutyStatusChangeConfrimation: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            this@DutyStatusChangeDialog.dutyStatusChangePresenter.createStatus(
                this@DutyStatusChangeDialog.appContext,
                true
            )
        }
    }
    /**
     * A single listener is shared by all four radio groups so that together they behave as one
     * choice.
     */
    private val radioGroupCheckChangeListener: RadioGroup.OnCheckedChangeListener =
        RadioGroup.OnCheckedChangeListener { group, checkedId -> radioGroupChecked(this, group, checkedId) }

    /**
     * Accepts any view, but only a RadioButton is also greyed, because the text colour is set only
     * on that type.
     */
    fun disableButton(radioButton: View) {
        radioButton.isEnabled = false
        if (radioButton is RadioButton) {
            radioButton.setTextColor(GRAY)
        }
    }

    /**
     * Copies the GPS source, coordinates, distance since the last fix and the saved alarm choice
     * from appState.eldPos and userPrefs into the model. In AOBRD or logbook mode with street
     * addresses shown, a coroutine fills the location from reverse geocoding and then sets
     * locationLoaded. Every other case uses the location name, which depends on whether the status
     * is personal conveyance.
     */
    private fun initializeValues() {
        val eldPos = appState.eldPos
        model.gpsSource = eldPos.gpsFix.gpsSource
        model.latitude = eldPos.latitude
        model.longitude = eldPos.longitude
        if (regulationMode.isAOBRD() || regulationMode.isLOGBOOK()) {
            if (acctPropUtils.displayStreetAddress) {
                // The location stays blank until the reverse geocode returns, so the field shows
                // nothing until then.
                model.location = ""
                // The street address is resolved asynchronously and shown once available
                lifecycleScope.launch {
                    model.location = eldPos.getELDReverseGeocode(userSession).fullAddress
                    binding.locationET.setText(model.location)
                    locationLoaded = true
                }
            } else {
                model.location = eldPos.getLocName(
                    vtDevicePref, userSession,
                    acctPropUtils.useHighResolutionLocations, isPersonalConveyance()
                )
            }
        } else {
            model.location = eldPos.getLocName(
                vtDevicePref, userSession,
                acctPropUtils.useHighResolutionLocations, isPersonalConveyance()
            )
        }
        model.distLastGpsFixKm = eldPos.distanceKmSinceLastGpsFix
        model.shouldSetAlarm = userPrefs.shouldSetBreakAlarm
    }

    /**
     * Shows the model's values in the fields, so it must run after initializeValues has stored
     * them.
     */
    private fun initializeViews() {
        binding.latitudeET.text = HosDataFormatter.formatLatLonValue(
            model.latitude, isPersonalConveyance(), userPrefs.operatingZone.isCanada()
        )
        binding.longitudeET.text = HosDataFormatter.formatLatLonValue(
            model.longitude, isPersonalConveyance(), userPrefs.operatingZone.isCanada()
        )
        binding.locationET.setText(model.location)
        // Keeps model.location equal to whatever the user types, including an empty string.
        binding.locationET.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                model.location = s.toString()
            }
        })
        // Save was disabled in onCreateDialog until a status is chosen, so it normally starts at
        // half opacity; radioGroupChecked raises it to full.
        if (!binding.changeStatusSaveBtn.isEnabled) {
            binding.changeStatusSaveBtn.alpha = 0.5f
        } else {
            binding.changeStatusSaveBtn.alpha = 1.0f
        }
        // Reads and shows the odometer again, keeping the converted value for the comparison in
        // the watcher below.
        val odometerValue = initializeOdometerFieldValue()
        val odometerET = binding.odometerET
        odometerET.isEnabled = regulationMode.isNotELD() || userPrefs.isExemptDriver
        // The field is blank when the odometer is zero or was entered by hand; otherwise it shows
        // the rounded value, for example 123456.6 shows as 123457.
        if (!OdometerUtil.isZero(odometerValue) && model.odometerSource != OdometerSource.Manual) {
            odometerET.setText(odometerValue.roundToLong().toString())
        } else {
            odometerET.setText("")
        }
        // Added after the text is set, so the initial text does not mark the odometer as manual.
        odometerET.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Empty or non-numeric text leaves the model unchanged.
                val enteredValue = s?.toString()?.toDoubleOrNull() ?: return
                // Only a change in the whole number counts. With an initial 123456.4, typing
                // 123456 is ignored, while typing 123457 sets a manual source and stores the value
                // converted to kilometres.
                if (enteredValue.roundToLong() != odometerValue.roundToLong()) {
                    model.odometerSource = OdometerSource.Manual
                    model.odometerKm = AppUtils.convertValueToUnit(enteredValue, odometerUnit, OdometerUnits.KILOMETERS)
                }
            }
        })
        val odometerLabel = binding.odometerLabel
        odometerLabel.isEnabled = binding.odometerET.isEnabled
        odometerLabel.hint = getString(R.string.scd_odometer_with_units, odometerUnit.label)
        // Distance since the last GPS fix, in display units, is shown with one decimal and the
        // unit label right after it; for example, 2.46 becomes 2.5 followed by the label.
        val distSinceLastGpsFix =
            AppUtils.convertValueToUnit(model.distLastGpsFixKm, OdometerUnits.KILOMETERS, odometerUnit)
        binding.distSinceLastGpsFixET.text =
            String.format(Locale.getDefault(), "%.1f%s", distSinceLastGpsFix, odometerUnit.label)
        binding.alarmSwitch.isChecked = userPrefs.shouldSetBreakAlarm
        // Exceptions on today's daily record are summarised in a warning line, made visible only
        // when there are any.
        val daily = userSession.driverDailyCache.getDaily(RDateTime.now())
        if (daily.exceptions.isNotEmpty()) {
            val warningException = binding.warningException
            warningException.visibility = View.VISIBLE
            warningException.text =
                daily.exceptions.summaryJoinString(appContext, appContext.getString(R.string.text_exception))
        }
    }

    /**
     * Hides cards the user may not use and locks fields under ELD rules; it runs after
     * initializeViews, so these settings are applied last.
     */
    private fun hideUnnecessaryUI() {
        binding.latlonLL.visibility = if (devicePrefs.isDebugMode()) View.VISIBLE else View.GONE
        // Driving is offered only to background accounts, and proceedWithSave also refuses it for
        // everyone else.
        if (!userSession.isBackgroundAccount()) {
            binding.drivingEventCv.visibility = View.GONE
        }
        // Both the account property and the user preference must allow personal conveyance; the
        // same holds for yard moves below.
        if (!acctPropUtils.showPersonalConveyance || !userPrefs.showPersonalConveyance) {
            binding.personalConveyanceCv.visibility = View.GONE
        }
        if (!acctPropUtils.showYardMoves || !userPrefs.showYardMoves) {
            binding.yardMovesCv.visibility = View.GONE
        }
        // Because && binds before ||, the waiting-at-well card is hidden when neither oilfield
        // exception is set, or whenever the fifth-line option is off.
        if (!userPrefs.hosExceptions.contains(RHosException.CanOilWellServicePermit) &&
            !userPrefs.hosExceptions.contains(RHosException.OilFieldOperations) ||
            !userPrefs.isUse5thLineForException
        ) {
            binding.waitingAtWellEventCv.visibility = View.GONE
        }
        // In ELD mode a location that is already filled cannot be edited, while an empty one stays
        // editable so it can be entered.
        if (regulationMode.isELD()) {
            val text = binding.locationET.text
            if (!text.isNullOrBlank()) {
                binding.locationET.isEnabled = false
            }
        }
        if (regulationMode.isELD() && !userPrefs.isExemptDriver) {
            binding.odometerET.isEnabled = false
        }
    }

    /**
     * Loads the break options for the country and picks a default entry: Canada uses index 0 for
     * the Alberta cycle and 2 otherwise, Mexico uses 0, and the USA uses 1.
     */
    private fun populateSpinners(country: RCountry) {
        val optionsRes = when (country) {
            RCountry.Canada -> R.array.hos_start_break_canada_options
            RCountry.Mexico -> R.array.hos_start_break_mexico_options
            RCountry.USA -> R.array.hos_start_break_usa_options
        }
        val adapter = ArrayAdapter.createFromResource(
            requireContext(), optionsRes, android.R.layout.simple_spinner_item
        )
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        binding.spinnerBreaks.adapter = adapter
        val selection = when (country) {
            RCountry.Canada -> if (userPrefs.cycle == RCycle.Alberta) 0 else 2
            RCountry.Mexico -> 0
            RCountry.USA -> 1
        }
        binding.spinnerBreaks.setSelection(selection)
    }

    /**
     * Decides the odometer source and value, writes the display text and returns the value in
     * display units. If vbus has never been started and is not connected, the source is manual and
     * the stored odometer is 0.0. Otherwise the source is GPS when the selected vehicle uses a GPS
     * odometer, else ECU, and the value comes from the latest vbus data. The vehicle offset is
     * applied and the result converted from kilometres.
     */
    fun initializeOdometerFieldValue(): Double {
        var odometer = 0.0
        model.odometerKm = if (!devicePrefs.isVbusPreviouslyStarted() && !vbusConnectionStatus.isConnected) {
            model.odometerSource = OdometerSource.Manual
            odometer
        } else {
            val selectedVehicle = appState.selectedVehicle
            val usesGpsOdometer = selectedVehicle != null && selectedVehicle.useGpsOdometer
            model.odometerSource = if (usesGpsOdometer) OdometerSource.GPS else OdometerSource.ECU
            odometer = vbusChangedEvents.value.vbusData.odometerKm
            odometer
        }
        val units = OdometerUnits.KILOMETERS
        val odometerUnits = odometerUnit
        val odometerKm = model.odometerKm
        val vehicle = appState.selectedVehicle
        val odometerKmWithOffset = OdometerUtil.getOdometerKmWithOffset(odometerKm, vehicle)
        val convertedOdometer = AppUtils.convertValueToUnit(odometerKmWithOffset, units, odometerUnits)
        // Needs the binding, so this must not run after onDestroyView.
        val etOdometer = _binding!!.odometerET
        if (OdometerUtil.isZero(convertedOdometer) || model.odometerSource == OdometerSource.Manual) {
            etOdometer.setText("")
        } else {
            etOdometer.setText(convertedOdometer.roundToLong().toString())
        }
        return convertedOdometer
    }

    override fun injectComponent(component: ApplicationComponent) {
        component.inject(this)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.devicePrefs = appComponent.devicePrefs
    }

    /**
     * Registers the confirm receiver and collects finish events, dismissing the dialog on each
     * one. The collection ends with the lifecycle scope, while onDestroy removes the receiver.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        LocalBroadcastManager.getInstance(
            appContext
        ).registerReceiver(
            dutyStatusChangeConfrimation,
            IntentFilter(ACTION_CONFIRM_DUTY_STATUS_CHANGE)
        )
        vtLocalBroadcastEvents.finishChangeDutyStatusDialogEvents
            .onEach { this@DutyStatusChangeDialog.dismiss() }
            .launchIn(lifecycleScope)
    }

    /**
     * Builds the view, decides which statuses are enabled, then launches a coroutine that fills
     * the model and fields; the returned dialog shows the binding's root view.
     */
    override fun onCreateDialog(bundle: Bundle?): Dialog {
        _binding = DutyStatusChangeDialogBinding.inflate(dialogActivityLayoutInflater)
        // The previous status is read back from the string that newInstance stored; without that
        // argument, getEventTypeFrom is called on null.
        model.previousEventType = arguments?.getString(ARG_EVENT_TYPE).getEventTypeFrom()
        odometerUnit = userPrefs.odometerUnits
        _binding!!.statusRadioGroup1.setOnCheckedChangeListener(this.radioGroupCheckChangeListener)
        _binding!!.statusRadioGroup2.setOnCheckedChangeListener(this.radioGroupCheckChangeListener)
        _binding!!.statusRadioGroup3.setOnCheckedChangeListener(this.radioGroupCheckChangeListener)
        _binding!!.statusRadioGroup4.setOnCheckedChangeListener(this.radioGroupCheckChangeListener)
        annotationUtil = appComponent.annotationUtil
        val vehicle = appState.selectedVehicle
        // A missing vehicle counts as ELD mode.
        val regulationMode = vehicle?.getRegulationMode(this.acctPropUtils) ?: RegulationMode.ELD
        this.regulationMode = regulationMode
        _binding!!.changeStatusSaveBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                saveClicked(this@DutyStatusChangeDialog)
            }
        })
        _binding!!.changeStatusCancelBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                this@DutyStatusChangeDialog.dismiss()
            }
        })
        // Nothing is chosen yet, so save stays disabled until radioGroupChecked enables it.
        _binding!!.changeStatusSaveBtn.setEnabled(false)
        // The button of the current status cannot be selected again
        val previousEventTypeId = when (model.previousEventType) {
            OffDuty -> R.id.offDutyEventCv
            Sleeper -> R.id.sleeperEventCv
            Driving -> R.id.drivingEventCv
            OnDuty -> R.id.onDutyEventCv
            WaitingAtSite -> R.id.waitingAtWellEventCv
            else -> View.NO_ID
        }
        // For a previous status with no card here, previousEventTypeId is View.NO_ID, findViewById
        // returns null, and nothing is disabled.
        val rbButton: RadioButton? = this.binding.rootView.findViewById(previousEventTypeId)
        if (rbButton != null) {
            disableButton(rbButton)
        }
        val previousEventType = model.previousEventType
        // A break cannot start from an off-duty type, and an unknown previous status is treated
        // the same way.
        if (if (previousEventType != null) previousEventType.isOffDutyType else true) {
            disableButton(_binding!!.startBreakCv)
        }
        // While yard moves is active, every status card except yard moves is disabled, and both
        // allow flags keep their false defaults.
        if (isYardMoves()) {
            disableButton(_binding!!.offDutyEventCv)
            disableButton(_binding!!.sleeperEventCv)
            disableButton(_binding!!.drivingEventCv)
            disableButton(_binding!!.onDutyEventCv)
            disableButton(_binding!!.personalConveyanceCv)
            disableButton(_binding!!.waitingAtWellEventCv)
            disableButton(_binding!!.startBreakCv)
        } else {
            // Personal conveyance cannot be chosen again while already in it; inside this branch
            // isYardMoves() is false, so yard moves stays enabled.
            val pcAllowed = !isPersonalConveyance()
            this.isPcAllowed = pcAllowed
            val rbPc = _binding!!.personalConveyanceCv
            rbPc.isEnabled = pcAllowed
            if (!rbPc.isEnabled) {
                rbPc.setTextColor(GRAY)
            }
            val inYardMoves = this.isYardMoves()
            this.isYmAllowed = !inYardMoves
            val rbYm = _binding!!.yardMovesCv
            rbYm.isEnabled = !inYardMoves
            if (!rbYm.isEnabled) {
                rbYm.setTextColor(GRAY)
            }
        }
        // Snapshot read by initializeOdometerFieldValue and radioGroupChecked; it must be set
        // before the coroutine at the end of this method runs.
        this.vbusConnectionStatus = this.vbusConnectionChangedEvents.value.connectionStatus
        val selectedVehicle = appState.selectedVehicle
        // Driving needs a selected vehicle and, for a vehicle requiring vbus outside logbook mode,
        // a live connection; otherwise its card is disabled and the error text is shown.
        if (selectedVehicle == null ||
            (selectedVehicle.vbusConnectionRequired && regulationMode != RegulationMode.LOGBOOK && !vbusConnectionStatus.isConnected)
        ) {
            disableButton(_binding!!.drivingEventCv)
            _binding!!.errorMessageTv.visibility = View.VISIBLE
        }

        // The Canadian ELD rules apply only when both the country and the operating zone are
        // Canada, and the vehicle, if one is selected, is in ELD mode.
        if (this.userPrefs.country.isCanada()) {
            if (this.userPrefs.operatingZone.isCanada() &&
                (selectedVehicle == null || selectedVehicle.getRegulationMode(this.acctPropUtils) == RegulationMode.ELD)
            ) {
                val isVbusConnected = vbusConnectionStatus.isConnected
                val driverDailyCache = this.userSession.driverDailyCache
                val daily = driverDailyCache.getDaily(RDateTime.now())
                val hosList = this.rHosAlg.driverHistoryList.filterIsInstance<DriverHistory>()
                val totalPCDistanceDriven: Double =
                    OdometerUtil.getTotalPCDistanceDriven(
                        hosList,
                        daily,
                        OdometerUnits.KILOMETERS,
                        this.vbusChangedEvents,
                        this.isPersonalConveyance(),
                        this.vbusConnectionStatus
                    )
                // These permissions use the current status from the HOS algorithm, not the
                // previous status argument. For example, connected, 74.9 km driven and off duty
                // allows personal conveyance, while 75.0 km or being on duty does not.
                val currentEventType = this.rHosAlg.currentDutyStatusEvent.eventType
                // Personal conveyance is only offered while under 75 km driven in PC
                this.isPcAllowed = isVbusConnected && totalPCDistanceDriven < 75.0 && currentEventType is OffDuty
                val pcAllowedType = _binding!!.personalConveyanceCv
                pcAllowedType.setEnabled(isPcAllowed)
                if (!pcAllowedType.isEnabled) {
                    pcAllowedType.setTextColor(GRAY)
                }
                // Yard moves additionally needs vbus connected and the current status to be on
                // duty.
                val ymAllowedType = isYmAllowed && isVbusConnected && currentEventType is OnDuty
                val yardMovesCv = _binding!!.yardMovesCv
                yardMovesCv.setEnabled(ymAllowedType)
                if (!yardMovesCv.isEnabled()) {
                    yardMovesCv.setTextColor(GRAY)
                }
                if (!isVbusConnected) {
                    disableButton(_binding!!.waitingAtWellEventCv)
                }
                // Sleeper and driving are blocked without vbus, and also while in yard moves or
                // personal conveyance.
                if (!isVbusConnected || isYardMoves() || isPersonalConveyance()) {
                    disableButton(_binding!!.sleeperEventCv)
                    disableButton(_binding!!.drivingEventCv)
                }
                // Read as personal conveyance, or yard moves without vbus; either case disables on
                // duty.
                if (isPersonalConveyance() || isYardMoves() && !isVbusConnected) {
                    disableButton(_binding!!.onDutyEventCv)
                }
            }
        }
        // Launched last, after regulationMode, vbusConnectionStatus and odometerUnit are set,
        // because the four steps read them. initializeViews shows what initializeValues stored,
        // and hideUnnecessaryUI then overrides field states.
        lifecycleScope.launch {
            initializeValues()
            initializeViews()
            hideUnnecessaryUI()
            populateSpinners(userPrefs.country)
        }
        return AlertDialog.Builder(requireContext())
            .setView(this.binding.rootView)
            .create()
    }

    /**
     * Works on the dialog passed in; both save paths shown pass the same dialog. Invalid
     * annotations stop the save; otherwise the annotation texts go into note and note2, and the
     * applicable active exceptions are collected. If there are any, the user must confirm them
     * before proceedWithSave runs, and a refusal leaves the dialog open with nothing saved.
     */
    fun saveClicked(dialog: DutyStatusChangeDialog) {
        if (!dialog.annotationUtil.validateAnnotations(false)) {
            return
        }
        val model = dialog.model
        val annotationUtil = dialog.annotationUtil
        val annotationOne = annotationUtil.annotationOne
        model.note = annotationOne

        // Set the annotation two text
        val annotationTwo = annotationUtil.annotationTwo
        model.note2 = annotationTwo

        // Collect the user's active exceptions that apply here; if any are in use,
        // a warning dialog asks the user to confirm before saving.
        val userHosExceptions = dialog.userPrefs.hosExceptions
        // Insertion order fixes the order of the summaries in the warning: NotCmv, Agricultural,
        // StateOfEmergency, then OntarioVolunteerFireFighters.
        val hosExceptions = LinkedHashSet<RHosException>()

        // NotCmv is listed only for driving, while the other exceptions are listed for any status.
        if (dialog.model.eventType == Driving && userHosExceptions.contains(RHosException.NotCmv)) {
            hosExceptions.add(RHosException.NotCmv)
        }
        if (userHosExceptions.contains(RHosException.Agricultural)) {
            hosExceptions.add(RHosException.Agricultural)
        }
        if (userHosExceptions.contains(RHosException.StateOfEmergency)) {
            hosExceptions.add(RHosException.StateOfEmergency)
        }
        if (userHosExceptions.contains(RHosException.OntarioVolunteerFireFighters)) {
            hosExceptions.add(RHosException.OntarioVolunteerFireFighters)
        }

        val eventType = dialog.model.eventType
        val previousEventType = dialog.model.previousEventType
        val sleeper = Sleeper
        // Entering or leaving sleeper refreshes the time-remaining clocks on the computation
        // dispatcher right away, before any confirmation, so the refresh happens even if the save
        // is later refused.
        if (eventType == sleeper || previousEventType == sleeper) {
            val vtLocalBroadcastEvents = dialog.vtLocalBroadcastEvents
            val willPairOffSbPeriods = dialog.userPrefs.willPairOffSbPeriods
            vtLocalBroadcastEvents.applicationScope.launch(vtLocalBroadcastEvents.dispatcherProvider.computation) {
                vtLocalBroadcastEvents.broadcastTimeRemainingClocks(willPairOffSbPeriods)
            }
        }

        if (!hosExceptions.isEmpty()) {
            // The summaries are joined with the default comma separator and inserted into the
            // confirm_remove_exception text.
            val hosExceptionNames = hosExceptions.joinToString { it.getInfo(dialog.appContext).summary }
            val message = String.format(
                dialog.appContext.getString(R.string.confirm_remove_exception),
                hosExceptionNames
            )
            val confirmationDialog = ConfirmationDialog.newInstance(
                dialog.appContext.getString(R.string.warning),
                message,
                dialog.appContext.getString(R.string.yes),
                dialog.appContext.getString(R.string.no)
            )
            confirmationDialog.listener = object : ConfirmationDialog.AbstractConfirmationDialogListener() {
                override fun onConfirm(dialogId: String?) {
                    dialog.proceedWithSave()
                }

                // Refusing closes only the confirmation, and the status dialog stays as it was.
                override fun onCancel(dialogId: String?) {
                }
            }
            confirmationDialog.show(dialog.parentFragmentManager, null)
        } else {
            dialog.proceedWithSave()
        }
    }

    /**
     * Handles a choice in any of the four groups. It clears the other groups, enables save, and
     * maps the card to an event type or a break. It also switches between the status and break
     * panels, refreshes the location name, sets whether the odometer can be edited, and rebuilds
     * the annotations.
     */
    private fun radioGroupChecked(dialog: DutyStatusChangeDialog, radioGroup: RadioGroup, checkedId: Int) {
        // Clearing a group reports View.NO_ID, and isChecking is false during those nested calls,
        // so only the user's own selection is handled.
        if (checkedId != View.NO_ID && dialog.isChecking) {
            dialog.isChecking = false
            if (!dialog.binding.changeStatusSaveBtn.isEnabled) {
                dialog.binding.changeStatusSaveBtn.alpha = 1.0f
            }
            dialog.binding.changeStatusSaveBtn.isEnabled = true
            if (radioGroup === dialog.binding.statusRadioGroup1) {
                dialog.binding.statusRadioGroup2.clearCheck()
                dialog.binding.statusRadioGroup3.clearCheck()
                dialog.binding.statusRadioGroup4.clearCheck()
            } else if (radioGroup === dialog.binding.statusRadioGroup2) {
                dialog.binding.statusRadioGroup1.clearCheck()
                dialog.binding.statusRadioGroup3.clearCheck()
                dialog.binding.statusRadioGroup4.clearCheck()
            } else if (radioGroup === dialog.binding.statusRadioGroup3) {
                dialog.binding.statusRadioGroup1.clearCheck()
                dialog.binding.statusRadioGroup2.clearCheck()
                dialog.binding.statusRadioGroup4.clearCheck()
            } else if (radioGroup === dialog.binding.statusRadioGroup4) {
                dialog.binding.statusRadioGroup1.clearCheck()
                dialog.binding.statusRadioGroup2.clearCheck()
                dialog.binding.statusRadioGroup3.clearCheck()
            }
            // Start break and unknown ids leave eventType null; a break is tracked through
            // isStartBreak instead.
            dialog.model.eventType = when (checkedId) {
                R.id.drivingEventCv -> Driving
                R.id.offDutyEventCv -> OffDuty
                R.id.onDutyEventCv -> OnDuty
                R.id.personalConveyanceCv -> PersonalConveyance
                R.id.sleeperEventCv -> Sleeper
                R.id.yardMovesCv -> YardMoves
                R.id.waitingAtWellEventCv -> WaitingAtSite
                R.id.startBreakCv -> null
                else -> null
            }
            if (checkedId == R.id.startBreakCv) {
                dialog.binding.statusInfoWrapper.visibility = View.GONE
                dialog.binding.startBreakWrapper.visibility = View.VISIBLE
                dialog.model.isStartBreak = true
            } else {
                dialog.binding.statusInfoWrapper.visibility = View.VISIBLE
                dialog.binding.startBreakWrapper.visibility = View.GONE
                dialog.model.isStartBreak = false
            }
            // 1001.0 marks a missing coordinate
            if (dialog.model.latitude != HosGlobals.POSITION_COMPLIANCE_M_MANUAL_ENTRY && dialog.model.longitude != HosGlobals.POSITION_COMPLIANCE_M_MANUAL_ENTRY) {
                // True in AOBRD or logbook mode, where initializeValues may have fetched a street
                // address instead of a location name.
                val zoneIsOfRegulationMode = dialog.regulationMode.isAOBRD() || dialog.regulationMode.isLOGBOOK()
                // Outside Canada, unless a street address is in use, the location name is
                // recomputed because it depends on whether personal conveyance is chosen.
                if (!dialog.userPrefs.country.isCanada() && (!zoneIsOfRegulationMode || !dialog.acctPropUtils.displayStreetAddress)) {
                    val curEldPos = dialog.appState.eldPos
                    val isPcEvent = dialog.model.eventType == PersonalConveyance
                    val eldPosLoc = curEldPos.getLocName(
                        dialog.vtDevicePref, dialog.userSession,
                        dialog.acctPropUtils.useHighResolutionLocations, isPcEvent
                    )
                    dialog.model.location = eldPosLoc
                    dialog.locationLoaded = false
                    dialog.binding.locationET.setText(dialog.model.location)
                }
            }
            // Where manual entry is not otherwise allowed, the odometer opens for it only for
            // personal conveyance while vbus is disconnected and there is no usable odometer (NaN
            // or not above zero). The flag makes
            // the next non-PC selection re-read the odometer once.
            if (dialog.model.eventType == PersonalConveyance && dialog.vbusConnectionStatus.isDisconnected && (java.lang.Double.isNaN(dialog.model.odometerKm) || dialog.model.odometerKm <= 0.0)) {
                dialog.binding.odometerET.isEnabled = true
                dialog.binding.odometerLabel.isEnabled = true
                dialog.resetOdoWhenNonPcSelected = true
            } else {
                // Back to the default rule: the odometer is editable outside ELD mode or for
                // exempt drivers.
                dialog.binding.odometerET.isEnabled = dialog.regulationMode.isNotELD() || dialog.userPrefs.isExemptDriver
                dialog.binding.odometerLabel.isEnabled = dialog.binding.odometerET.isEnabled
                // After a manual personal conveyance entry, the first other status re-reads the
                // odometer source and value once and clears the flag.
                if (dialog.resetOdoWhenNonPcSelected) {
                    dialog.resetOdoWhenNonPcSelected = false
                    dialog.initializeOdometerFieldValue()
                }
            }
            // The annotation fields depend on the chosen type; for a break the type passed is
            // null.
            dialog.annotationUtil.initAnnotations(
                dialog.model.eventType, dialog.binding.annotationOneATV,
                dialog.binding.annotationTwoATV, dialog.binding.annotationTwoWrapper
            )
            // Re-armed only after all nested clearCheck calls have returned.
            dialog.isChecking = true
            return
        }
    }

    /**
     * Unregisters both local receivers; the flow collection started in onCreate ends with the
     * lifecycle scope.
     */
    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(
            appContext
        ).unregisterReceiver(this.dutyStatusChangeConfrimation)
        LocalBroadcastManager.getInstance(
            appContext
        ).unregisterReceiver(this.finishDutyStatusChangeDialog)
    }

    /**
     * From here on, reading binding or _binding!! throws until onCreateDialog inflates the view
     * again.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        this._binding = null
    }

    /**
     * Reads the break choice and alarm switch even when no break was chosen. With vbus
     * disconnected in a Canadian operating zone, it shows the missing vbus dialog and stops, for
     * breaks too. A break goes to startBreak. Any other status clears the break alarm preference,
     * stops on required-field errors, and is then created, subject to the driving checks below.
     */
    fun proceedWithSave() {
        val model = this.model
        val binding = _binding!!
        model.selectedBreakId = binding.spinnerBreaks.selectedItemId
        model.breakNote = binding.spinnerBreaks.selectedItem.toString()
        model.shouldSetAlarm = binding.alarmSwitch.isChecked()

        if (!vbusConnectionChangedEvents.value.connectionStatus.isConnected && userPrefs.operatingZone.isCanada()) {
            val launcher = appComponent.activityInitializerFactory.create()
            val message = appContext.getString(R.string.eld_unable_to_establish_link_warning_message)
            launcher.sendMissingVbusConnectionDialog(parentFragmentManager, message, true)
            return
        }
        if (model.isStartBreak) {
            dutyStatusChangePresenter.startBreak(appContext)
            return
        }
        userPrefs.shouldSetBreakAlarm = false
        if (dutyStatusChangePresenter.requiredFieldsHasError(appContext)) {
            return
        }
        // Driving by a non-background account shows the invalid event message, and driving by a
        // background account with no vehicle shows the select-vehicle message. Any other status,
        // or driving with a vehicle, is stamped with the current time and created.
        if (model.eventType == Driving && !userSession.isBackgroundAccount()) {
            // The message is shown only while the fragment is resumed; otherwise nothing happens.
            if (isResumed) {
                val bundle = Bundle()
                bundle.putString("ARG_TITLE", getString(R.string.error_invalid_event_title))
                bundle.putString("ARG_MESSAGE", getString(R.string.duty_history_driving_invalid))
                bundle.putString("ARG_BUTTON_TEXT", getString(android.R.string.ok))
                val messageDialog = MessageDialog()
                messageDialog.arguments = bundle
                messageDialog.show(parentFragmentManager, null)
            }
        } else if (model.eventType != Driving || appState.selectedVehicle != null) {
            model.timestamp = RDateTime.now()
            dutyStatusChangePresenter.createStatus(appContext, false)
        } else if (isResumed) {
            val bundle = Bundle()
            bundle.putString("ARG_TITLE", getString(R.string.error))
            bundle.putString("ARG_MESSAGE", getString(R.string.error_select_vehicle_first))
            bundle.putString("ARG_BUTTON_TEXT", getString(android.R.string.ok))
            val messageDialog = MessageDialog()
            messageDialog.arguments = bundle
            messageDialog.show(parentFragmentManager, null)
        }
    }

    /**
     * Shows errorString under the argument key errorMessage in an ErrorDialog tagged ErrorDialog.
     */
    override fun showRequiredFieldErrorMessage(errorString: String) {
            val errorDialog = ErrorDialog()
            errorDialog.arguments = bundleOf("errorMessage" to errorString)
            errorDialog.show(
                    parentFragmentManager,
                    "ErrorDialog"
            )
    }

    companion object {
        private const val ARG_EVENT_TYPE = "eventType"
        private const val ARG_REQUEST_CODE = "requestCode"
        const val ACTION_CONFIRM_DUTY_STATUS_CHANGE = "ACTION_CONFIRM_DUTY_STATUS_CHANGE"

        /**
         * Stores the type's strName, which onCreateDialog reads back, and leaves the argument out
         * when no type is given; the request code stored is always -1.
         */
        fun newInstance(type: REventType? = null): DutyStatusChangeDialog {
            val arguments = Bundle()
            if (type != null) arguments.putString(ARG_EVENT_TYPE, type.strName)
            arguments.putInt(ARG_REQUEST_CODE, -1)
            val dialog = DutyStatusChangeDialog()
            dialog.arguments = arguments
            return dialog
        }
    }
}
