package com.solnonia.vtlib.preferences

import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.model.isCycle1
import com.solnonia.hosrules.model.isCycle2
import com.solnonia.hosrules.time.hours
import com.solnonia.hosrules.extensions.isPcOrYmType
import com.solnonia.hosrules.model.isProperty
import com.solnonia.hosrules.model.toRCountry
import com.solnonia.hosrules.model.isMexico
import com.solnonia.hosrules.time.hourOfDay
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TableRow
import android.widget.Toast

import androidx.fragment.app.DialogFragment

import coil.ImageLoader
import coil.request.ImageRequest

import com.google.android.material.switchmaterial.SwitchMaterial
import com.solnonia.evvivan.R
import com.solnonia.drivertraq.dialogs.AddExceptionDialog
import com.solnonia.drivertraq.dialogs.ConfirmUncertifyDialog
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.model.impl.UserPermission
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.RCargo
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDays
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.hosrules.time.RLocalTime
import com.solnonia.hosrules.time.RTimeZone
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.changepassword.ChangePasswordDialog
import com.solnonia.vtlib.dialogs.ConfirmationDialog
import com.solnonia.vtlib.dialogs.ConfirmationDialogWithTextInput
import com.solnonia.vtlib.dialogs.ErrorDialog
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.form.pdfgenerate.AbstractPdfCreator.PdfGenerationMode
import com.solnonia.vtlib.model.OnUserPreferenceChangeListener
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.model.impl.CarrierInformation
import com.solnonia.vtlib.model.impl.DriverDaily
import com.solnonia.vtlib.model.impl.EmailServiceProvider
import com.solnonia.vtlib.model.impl.LockScreenStyle
import com.solnonia.vtlib.model.impl.User
import com.solnonia.vtlib.model.impl.VtFeature
import com.solnonia.vtlib.model.impl.isHosEnabled
import com.solnonia.vtlib.signature.SignatureActivity
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.EmailUtil
import com.solnonia.vtlib.util.UserUtils
import com.solnonia.vtlib.util.VtFragment
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.util.extensions.VtOnClickListener
import com.solnonia.vtlib.util.extensions.VtOnItemSelectedListener

import dagger.android.support.AndroidSupportInjection

import javax.inject.Inject

import kotlinx.coroutines.launch

class HosPreferenceFragment : VtFragment(), VtOnClickListener,
    ConfirmationDialogWithTextInput.ConfirmationDialogWithTextInputListener {
    @Inject
    internal lateinit var eventFactory: EventFactory

    @Inject
    internal lateinit var imageLoader: ImageLoader

    /**
     * hourOfDay is the spinner position and timeString is the label shown in the confirmation
     * message.
     */
    inner class StartTimeOfDay(
        var timeString: String,
        var hourOfDay: Int,
    )

    private lateinit var carrierInformationList: List<CarrierInformation>

    private lateinit var userUtils: UserUtils
    private lateinit var driverDailyUtil: DriverDailyUtil

    private lateinit var spinnerPdfGenerationMode: Spinner
    private lateinit var spinnerLockScreenStyle: Spinner
    private lateinit var spinnerHomeTerminalTimeZone: Spinner
    private lateinit var hosTimezoneValues: Array<String>
    lateinit var spinnerStartHourOfDay: Spinner
    private lateinit var spinnerGridViewEditingIncrement: Spinner
    private lateinit var spinnerEmailSender: Spinner

    // user info UI components
    private lateinit var driverFirstNameET: EditText
    private lateinit var driverLastNameET: EditText
    private lateinit var driverSuffixET: EditText
    private lateinit var driverEmailET: EditText
    private lateinit var cdlNumberET: EditText
    private lateinit var cdlIssuingStateET: EditText
    private lateinit var use5thLineForException: SwitchMaterial
    private lateinit var useWillPairSB: SwitchMaterial
    private lateinit var spinnerCarrierInformation: Spinner
    private lateinit var spinnerCargoType: Spinner
    /**
     * Empty means no new signature has been captured since the fragment was created.
     */
    private var signatureBase64: String = ""
    private lateinit var signatureIV: ImageView

    // carrier info UI components
    private lateinit var carrierDotNumberET: EditText
    private lateinit var mainOfficeStreetET: EditText
    private lateinit var mainOfficeZipET: EditText
    private lateinit var phoneET: EditText
    private lateinit var mainOfficeCountryET: EditText
    private lateinit var mainOfficeCityET: EditText
    private lateinit var mainOfficeStateET: EditText

    // terminal address UI components
    private lateinit var homeTerminalStreetET: EditText
    private lateinit var homeTerminalCityET: EditText
    private lateinit var homeTerminalStateET: EditText
    private lateinit var homeTerminalZipET: EditText
    private lateinit var useCargoSecurementRow: TableRow
    private lateinit var useCanCargoSecurementSwitch: SwitchMaterial
    private lateinit var gridViewEditingTableRow: TableRow
    private lateinit var gridViewEditingIncrementValues: Array<String>
    private lateinit var pdfReportDefaultEmailAddressET: EditText

    private lateinit var user: User
    private lateinit var daily: DriverDaily
    private lateinit var performIntrastateSwitch: SwitchMaterial
    private lateinit var displayStreetAddressSwitch: SwitchMaterial
    private lateinit var displayTimeWithSecondsSwitch: SwitchMaterial

    /**
     * Set by confirmStartTimeOfDay and read by updateUserPrefs to decide whether to recalculate.
     */
    var isStartHoursOfDayChanged: Boolean = false

    private var isAccountAdminUser = false
    private var canEditCarrierInformation = false

    private lateinit var emailUtil: EmailUtil

    private var carrierNameDotNumMinLength: Int = 0
    private var carrierNameMaxLength: Int = 0
    private var dotNumberMaxLength: Int = 0
    private lateinit var enabledVtFeatures: Set<VtFeature>
    private var selectedVehicle: Asset? = null
    private lateinit var syncHelper: SyncHelper

    private val userPrefChangedListener: OnUserPreferenceChangeListener =
        object : OnUserPreferenceChangeListener {
            override fun onUserPreferenceChanged(key: String?) {
                updateUI()
            }

            override fun onUserPreferenceReinitialized() {
                updateUI()
            }
        }

    private fun configureSpinnerStartHourOfDay() {
        val consecutiveOffDuration = rHosAlg.calcConsecutiveTimeOff()

        // Off-duty time needed before the start hour may change: 36 hours for cycle 1, 72 hours
        // for cycle 2, otherwise the cycle reset limit of the current drive limits with no
        // exceptions.
        val maxDuration =
            if (userPrefs.cycle.isCycle1) {
                36.hours
            } else if (userPrefs.cycle.isCycle2) {
                72.hours
            } else {
                val cycleResetLimit =
                    RDriveLimits.getDriveLimits(
                        userPrefs.cargo,
                        userPrefs.cycle,
                    ).getCycleResetLimit(
                        setOf<RHosException>(),
                    )
                val cycleResetHours = cycleResetLimit.standardHours.toInt().hours
                // A zero reset limit becomes MAX_DURATION, not zero, because any off-duty time
                // would exceed zero and wrongly unlock the spinner.
                if (cycleResetHours == RDays.ZERO) RDays.MAX_DURATION else cycleResetHours
            }

        // Editable only after an off-duty stretch longer than the cycle reset period, or when the
        // current duty status event time is the zero instant.
        spinnerStartHourOfDay.isEnabled =
            consecutiveOffDuration.isLongerThan(maxDuration) ||
            rHosAlg.currentDutyStatusEvent.eventTime == RDateTime(0L)
    }

    internal fun confirmStartTimeOfDay(
        currentStartTimeOfDay: StartTimeOfDay,
        newStartTimeOfDay: StartTimeOfDay,
    ) {
        // Compared with the saved preference, not with currentStartTimeOfDay. Choosing the saved
        // hour again resets the flag, so updateUserPrefs skips the recalculation.
        isStartHoursOfDayChanged = newStartTimeOfDay.hourOfDay != userPrefs.startTimeOfDay.hourOfDay

        if (isStartHoursOfDayChanged) {
            val msgPattern = appContext!!.getString(R.string.start_of_day_dialog_msg)
            val message =
                String.format(
                    msgPattern,
                    currentStartTimeOfDay.timeString,
                    newStartTimeOfDay.timeString,
                )

            val title = appContext!!.getString(R.string.start_of_day_confirmation_title)
            val confirmDialog =
                ConfirmationDialog.newInstance(
                    title,
                    message,
                    appContext!!.getString(R.string.yes),
                    appContext!!.getString(R.string.no),
                )
            confirmDialog.listener =
                object : ConfirmationDialog.ConfirmationDialogListener {
                    override fun onNeutralClick(fragment: DialogFragment) {}

                    override fun onNegativeClick(dialog: DialogFragment) {
                        isStartHoursOfDayChanged = false
                        spinnerStartHourOfDay.setSelection(userPrefs.startTimeOfDay.hourOfDay)
                    }

                    override fun onPositiveClick(dialog: DialogFragment) {}
                }

            confirmDialog.show(parentFragmentManager, null)
        }
    }

    /**
     * Shown only when the switch is turned on. Yes leaves the switch checked, and the preference
     * is written later by updateWillPair when the fragment pauses.
     */
    private fun confirmWillPair() {
        val title = appContext!!.getString(R.string.will_pair_confirm_dialog_title)
        val message =
            appContext!!.getString(R.string.will_pair_confirm_dialog_msg)
        val dialog =
            ConfirmationDialog.newInstance(
                title,
                message,
                appContext!!.getString(R.string.yes),
                appContext!!.getString(R.string.no),
            )
        dialog.listener =
            object : ConfirmationDialog.ConfirmationDialogListener {
                override fun onPositiveClick(dialog: DialogFragment) {
                }

                override fun onNegativeClick(dialog: DialogFragment) {
                    // Restores the stored value. If that value is unchecked the listener ignores
                    // the change, so no second dialog opens.
                    useWillPairSB.isChecked = userPrefs.willPairOffSbPeriods
                }
            }
        dialog.show(parentFragmentManager, "WillPairSBConfirmation")
    }

    /**
     * vbus data is read on the caller's thread before launching. The work runs in
     * applicationScope, so it is not cancelled with the fragment.
     */
    internal fun createRemarkForStartHourOfDayChange(startTimeOfDay: RLocalTime?) {
        val vbusDataVal =
            vbusChangedEvents.value!!.vbusData
        applicationScope.launch {
            eventFactory.createRemarkForStartHourOfDayChange(
                userSession,
                vbusDataVal,
                RDateTime.now(),
                startTimeOfDay,
            )
        }
    }

    /**
     * Returns true when no personal conveyance or yard move status is active. Otherwise it shows a
     * dialog and returns false so the caller stops.
     */
    private fun disableYmPc(): Boolean {
        // A personal conveyance or yard move status has to be cleared first
        if (rHosAlg.currentDutyStatusEvent.eventType.isPcOrYmType) {
            // In Canada the status cannot be cleared without a vehicle connection, so only an
            // error is shown.
            if (!vbusConnectionChangedEvents.value!!.connectionStatus.isConnected &&
                userPrefs.operatingZone.isCanada()
            ) {
                val errorText = getString(R.string.clear_pc_ym_no_connection_error)
                ErrorDialog.newInstance(errorText).show(
                    parentFragmentManager,
                    "ErrorDialog",
                )
            } else {
                val appUtils =
                    appComponent.appUtils
                appUtils.showDisableYmPcDialog(
                    appContext,
                    userSession,
                    appState.selectedVehicle?.getRegulationMode(acctPropUtils) ?: RegulationMode.ELD,
                    parentFragmentManager,
                )
            }

            return false
        }

        return true
    }

    private fun launchChangePasswordDialog() {
        val dialog = ChangePasswordDialog()
        dialog.show(parentFragmentManager, "ChangePasswordDialog")
    }

    /**
     * The hos_cargo_options array must list cargo labels in RCargo.entries order, because
     * positions are mapped straight onto the enum.
     */
    private fun populateCargoSpinner() {
        val cargoEnumValues = RCargo.entries.toTypedArray()
        val adapter =
            ArrayAdapter.createFromResource(
                requireContext(),
                R.array.hos_cargo_options,
                android.R.layout.simple_spinner_item,
            )
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinnerCargoType.adapter = adapter

        // Locked in Canada. updateUserPrefs also skips writing cargo there.
        spinnerCargoType.isEnabled = !userPrefs.operatingZone.isCanada() && userPrefs.allowCargoChange

        val cargoType = userPrefs.cargo

        for (i in cargoEnumValues.indices) {
            if (cargoType == cargoEnumValues[i]) {
                spinnerCargoType.setSelection(i)
            }
        }
    }

    /**
     * names and carrierInfoArray are filled from the same sorted list, so a spinner position
     * indexes both.
     */
    private fun populateCarrierInformationSpinner() {
        val names = arrayOfNulls<String>(carrierInformationList.size)
        val carrierInfoArray = arrayOfNulls<CarrierInformation>(carrierInformationList.size)

        for ((index, next) in
            carrierInformationList.sortedBy { it.carrierName }
                .withIndex()) {
            names[index] = next.carrierName
            carrierInfoArray[index] = next
        }

        val adapter = ArrayAdapter<String?>(requireContext(), android.R.layout.simple_spinner_item, names)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinnerCarrierInformation.isEnabled =
            userPrefs.allowCarrierChange && acctPropUtils.canEditCarrierInformation
        spinnerCarrierInformation.adapter = adapter
        spinnerCarrierInformation.onItemSelectedListener =
            object : VtOnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>,
                    view: View?,
                    position: Int,
                    id: Long,
                ) {
                    // Never null: the loop above fills every slot.
                    val carrierInfo = carrierInfoArray[position]!!
                    setCarrierInformation(carrierInfo)
                }
            }

        val userCarrierId = userPrefs.carrierId
        var carrierInformation: CarrierInformation? = null

        val lilstByCarrierId: MutableList<CarrierInformation?> = mutableListOf()
        for (i in carrierInfoArray.indices) {
            val next = carrierInfoArray[i]!!
            if (userCarrierId == next.id) {
                lilstByCarrierId.add(next)
            }
        }

        // Selects the carrier matching the stored carrier id, else the first default carrier, else
        // nothing. An empty list leaves the spinner empty.
        if (lilstByCarrierId.isEmpty()) {
            val listOfDefaultCarrier: MutableList<CarrierInformation?> = mutableListOf()
            for (i in carrierInfoArray.indices) {
                val next = carrierInfoArray[i]!!
                if (next.isDefault) {
                    listOfDefaultCarrier.add(next)
                }
            }

            if (listOfDefaultCarrier.isNotEmpty()) {
                carrierInformation = listOfDefaultCarrier[0]
            }
        } else {
            carrierInformation = lilstByCarrierId[0]
        }

        if (carrierInformation != null) {
            setCarrierInformation(carrierInformation)
            // indexOf finds the same instance that was placed in the sorted array.
            spinnerCarrierInformation.setSelection(carrierInfoArray.indexOf(carrierInformation))
        }
    }

    /**
     * The spinner is disabled in onCreateView, so this only displays the account's provider.
     */
    private fun populateEmailSenderSpinner() {
        val emailSenderEnumValues = EmailServiceProvider.entries.toTypedArray()
        val adapter = ArrayAdapter<Any?>(requireContext(), android.R.layout.simple_spinner_item, emailSenderEnumValues)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinnerEmailSender.adapter = adapter

        val emailServiceProvider = acctPropUtils.emailServiceProvider

        for (i in emailSenderEnumValues.indices) {
            if (emailServiceProvider == emailSenderEnumValues[i]) {
                spinnerEmailSender.setSelection(i)
            }
        }
    }

    private fun populateGridViewEditingIncrementSpinner() {
        val adapter =
            ArrayAdapter.createFromResource(
                requireContext(),
                R.array.gridview_edit_increment_options,
                android.R.layout.simple_spinner_item,
            )
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

        // Parallel to gridview_edit_increment_options. Each value must parse as an Int, and
        // updateUserPrefs reads this array by selected position.
        gridViewEditingIncrementValues =
            resources.getStringArray(R.array.gridview_edit_increment_values)
        spinnerGridViewEditingIncrement.adapter = adapter

        val increments = userPrefs.gridViewEditIncrementMin

        for (i in gridViewEditingIncrementValues.indices) {
            if (increments == gridViewEditingIncrementValues[i].toInt()) {
                spinnerGridViewEditingIncrement.setSelection(i)
            }
        }
    }

    private fun populateHomeTerminalTimeZoneSpinner() {
        val adapter =
            ArrayAdapter.createFromResource(
                requireContext(),
                R.array.hos_timezone_options,
                android.R.layout.simple_spinner_item,
            )
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

        // Parallel to hos_timezone_options: the same index gives the label and the zone id written
        // to homeTerminalTimeZone.
        hosTimezoneValues = resources.getStringArray(R.array.hos_timezone_values)

        spinnerHomeTerminalTimeZone.adapter = adapter
        spinnerHomeTerminalTimeZone.isEnabled =
            acctPropUtils.allowChangingHomeTerminalTimeZone

        // Selects the stored home terminal zone. If none matches, the spinner keeps its position,
        // and onPause saves that entry.
        val homeTerminalZone = userPrefs.homeTerminalTimeZone
        for (i in hosTimezoneValues.indices) {
            val tz: RTimeZone = RTimeZone.of(hosTimezoneValues[i])
            if (homeTerminalZone == tz) {
                spinnerHomeTerminalTimeZone.setSelection(i)
                break
            }
        }
    }

    /**
     * Labels follow LockScreenStyle.entries order, and each resource name falls back to the
     * style's label.
     */
    private fun populateLockScreenStyleSpinner() {
        val lockstyleValues =
            ArrayAdapter(
                requireContext(),
                android.R.layout.simple_spinner_item,
                LockScreenStyle.entries.map {
                    AppUtils.getStringResourceByName(
                        requireContext(),
                        it.labelResourceName,
                        it.label,
                    )
                },
            )
        lockstyleValues.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinnerLockScreenStyle.adapter = lockstyleValues
        val style = userPrefs.lockScreenStyle
        val lockstyleEnumValues = LockScreenStyle.entries.toTypedArray()

        for (i in lockstyleEnumValues.indices) {
            if (style == lockstyleEnumValues[i]) {
                spinnerLockScreenStyle.setSelection(i)
            }
        }
    }

    /**
     * Labels follow PdfGenerationMode.entries order, with the enum name as fallback when no
     * resource matches.
     */
    private fun populatePdfGenerationModeSpinner() {
        val pdfGenerationModeEnumValues = PdfGenerationMode.entries.toTypedArray()
        val pdfGenerationModeValues =
            ArrayAdapter(
                requireContext(),
                android.R.layout.simple_spinner_item,
                PdfGenerationMode.entries.map {
                    AppUtils.getStringResourceByName(
                        requireContext(),
                        it.labelResourceName,
                        it.name,
                    )
                },
            )
        pdfGenerationModeValues.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinnerPdfGenerationMode.adapter = pdfGenerationModeValues
        // gets the saved pdf generation mode
        val pdfGenerationMode = userPrefs.pdfGenerationMode

        for (i in pdfGenerationModeEnumValues.indices) {
            if (pdfGenerationMode == pdfGenerationModeEnumValues[i]) {
                spinnerPdfGenerationMode.setSelection(i)
            }
        }
    }

    /**
     * The spinner position is taken as the hour of day, so both option arrays must list hours in
     * order starting from hour 0.
     */
    private fun populateStartHourOfDaySpinner() {
        val is24HourFormat =
            DateFormat.is24HourFormat(appContext)

        val adapter = ArrayAdapter<String>(requireContext(), android.R.layout.simple_spinner_item)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinnerStartHourOfDay.adapter = adapter
        spinnerStartHourOfDay.setSelection(userPrefs.startTimeOfDay.hourOfDay)
        adapter.addAll(
            (
                if (is24HourFormat) {
                    resources.getStringArray(R.array.hos_start_hour_options_24hours_format)
                } else {
                    resources.getStringArray(R.array.hos_start_hour_options)
                }
            ).toList(),
        )

        // Captured once per population, before the listener is attached. A first selection
        // callback for the stored hour clears the flag and shows no dialog.
        val currentStartTimeOfDay =
            StartTimeOfDay(
                spinnerStartHourOfDay.selectedItem as String,
                spinnerStartHourOfDay.selectedItemPosition,
            )

        spinnerStartHourOfDay.onItemSelectedListener =
            object : VtOnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>,
                    view: View?,
                    position: Int,
                    id: Long,
                ) {
                    val newStartTimeOfDay =
                        StartTimeOfDay(
                            parent.getItemAtPosition(position).toString(),
                            position,
                        )
                    confirmStartTimeOfDay(currentStartTimeOfDay, newStartTimeOfDay)
                }
            }
    }

    /**
     * Account properties are written only in internal debug mode or for admins and carrier
     * editors. User preferences are written before the dailies are refreshed so the dailies see
     * the new settings.
     */
    private fun proceedToUpdates() {
        if (appComponent.devicePrefs.isDebugModeInternal ||
            isAccountAdminUser ||
            canEditCarrierInformation
        ) {
            updateAccountPrefs()
        }
        updateUserPrefs()
        driverDailyUtil.updateDailyForTodayWithNewSettings(userSession)
        driverDailyUtil.updateCoDriverDailies(appState.allUserSessions.toSet())
    }

    private fun setCarrierInformation(carrierInfo: CarrierInformation) {
        carrierDotNumberET.setText(carrierInfo.carrierDotNumber)
        mainOfficeStreetET.setText(carrierInfo.street)
        mainOfficeCityET.setText(carrierInfo.city)
        mainOfficeStateET.setText(carrierInfo.state.stateName)
        // The carrier's country must be set, or the !! throws.
        mainOfficeCountryET.setText(carrierInfo.country!!.name)
        mainOfficeZipET.setText(carrierInfo.zip)
        phoneET.setText(carrierInfo.phoneNumber)
    }

    /**
     * Home terminal fields are editable for admins or carrier editors, but the text color depends
     * only on admin status.
     */
    private fun toggleCarrierInfo() {
        homeTerminalStreetET.isEnabled = isAccountAdminUser || canEditCarrierInformation
        homeTerminalCityET.isEnabled = isAccountAdminUser || canEditCarrierInformation
        homeTerminalStateET.isEnabled = isAccountAdminUser || canEditCarrierInformation
        homeTerminalZipET.isEnabled = isAccountAdminUser || canEditCarrierInformation
        updateCarrierInfoTextColor()
    }

    /**
     * Returns false after offering to uncertify when the log for that date is certified. The
     * caller must not continue in that case.
     */
    private fun uncertifyLog(locaDate: RLocalDate): Boolean {
        if (userSession.driverDailyCache.getDaily(locaDate).certified) {
            val newBundle = Bundle()
            newBundle.putString("date", locaDate.toString())
            newBundle.putBundle("extras", null)

            val confirmDialog = ConfirmUncertifyDialog()
            confirmDialog.arguments = newBundle
            confirmDialog.show(
                parentFragmentManager,
                "ConfirmUncertifyDialog",
            )

            return false
        }

        return true
    }

    /**
     * Only displayStreetAddress is copied to the account properties before the sync request.
     */
    private fun updateAccountPrefs() {
        val acctProperties = acctPropUtils
        acctProperties.displayStreetAddress = displayStreetAddressSwitch.isChecked

        syncHelper.createSyncRequest(
            userSession.androidAccount,
            ServerObjectType.ACCOUNT_PROPERTY,
            SyncRequestType.INCREMENTAL_SYNC,
        )
    }

    private fun updateCarrierInfoTextColor() {
        val color =
            if (isAccountAdminUser) {
                R.color.Black
            } else {
                R.color.gray44
            }

        val textColor = appContext!!.getColor(color)
        carrierDotNumberET.setTextColor(textColor)
        mainOfficeStreetET.setTextColor(textColor)
        mainOfficeCityET.setTextColor(textColor)
        mainOfficeStateET.setTextColor(textColor)
        mainOfficeCountryET.setTextColor(textColor)
        mainOfficeZipET.setTextColor(textColor)
        phoneET.setTextColor(textColor)
    }

    /**
     * A signature captured this session takes precedence. The stored one is used only while
     * nothing new is held. If decoding fails, the image is left unchanged.
     */
    private fun updateSignatureImageView() {
        if (signatureBase64.isBlank()) {
            signatureBase64 = userPrefs.driverSignature
        }

        AppUtils.base64StringToBitmap(signatureBase64)?.let { bitmap ->
            imageLoader.enqueue(
                ImageRequest.Builder(signatureIV.context)
                    .target(signatureIV)
                    .data(bitmap)
                    .build(),
            )
        }
    }

    /**
     * Called from onCreateView, the preference listener and account property updates. It rebuilds
     * every spinner and throws when the user is not found.
     */
    private fun updateUI() {
        user =
            userUtils.getUserByServerId(userServerId)
                ?: throw RuntimeException("${TAG} HosPreferenceFragment")

        populateCargoSpinner()
        populateCarrierInformationSpinner()
        populateHomeTerminalTimeZoneSpinner()
        populateStartHourOfDaySpinner()
        populateLockScreenStyleSpinner()
        populateGridViewEditingIncrementSpinner()
        populateEmailSenderSpinner()
        populatePdfGenerationModeSpinner()

        // Populate User Info section
        driverFirstNameET.setText(user.firstName)
        driverLastNameET.setText(user.lastName)
        driverSuffixET.setText(user.suffix)
        cdlNumberET.setText(userPrefs.cdlNumber)
        // cdlIssuingState must be set, or the !! throws.
        cdlIssuingStateET.setText(userPrefs.cdlIssuingState!!.name)
        driverEmailET.setText(user.email)

        // Populate terminal address
        homeTerminalStreetET.setText(userPrefs.homeTerminalStreet)
        homeTerminalCityET.setText(userPrefs.homeTerminalCity)
        homeTerminalStateET.setText(userPrefs.homeTerminalState)
        homeTerminalZipET.setText(userPrefs.homeTerminalZip)

        displayStreetAddressSwitch.isChecked = acctPropUtils.displayStreetAddress
        // Editable only in internal debug mode.
        displayStreetAddressSwitch.isEnabled =
            appComponent.devicePrefs.isDebugModeInternal

        displayTimeWithSecondsSwitch.isChecked = userPrefs.isDisplayTimeWithSeconds

        performIntrastateSwitch.isChecked = userPrefs.shouldPerformIntrastateCheck

        useCanCargoSecurementSwitch.isChecked = userPrefs.isCargoSecurementEnabled

        use5thLineForException.isChecked = userPrefs.isUse5thLineForException

        // The listener is detached first so the isChecked assignment below cannot open the
        // confirmation dialog on repeat calls.
        useWillPairSB.setOnCheckedChangeListener(null)
        useWillPairSB.isChecked = userPrefs.willPairOffSbPeriods
        useWillPairSB.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                confirmWillPair()
            }
        }

        pdfReportDefaultEmailAddressET.setText(userPrefs.pdfReceiverEmail)

        // Electronic Signature
        updateSignatureImageView()
    }

    /**
     * Copies the widgets into the preferences. The increment, lock style and PDF spinners must
     * have a selection, because their positions are used as array indexes.
     */
    private fun updateUserPrefs() {
        with(userPrefs) {
            // Electronic Signature
            driverSignature = signatureBase64

            gridViewEditIncrementMin =
                gridViewEditingIncrementValues[
                    spinnerGridViewEditingIncrement.selectedItemPosition,
                ].toInt()

            homeTerminalStreet = homeTerminalStreetET.text.toString()
            homeTerminalCity = homeTerminalCityET.text.toString()
            homeTerminalState = homeTerminalStateET.text.toString()
            homeTerminalZip = homeTerminalZipET.text.toString()
            setHomeTerminalTimeZone(
                RTimeZone.of(hosTimezoneValues[spinnerHomeTerminalTimeZone.selectedItemPosition]))

            if (country != RCountry.Canada) {
                // Skipped when the cargo spinner has no selection, which would be index -1.
                if (spinnerCargoType.selectedItemPosition != AdapterView.INVALID_POSITION) {
                    val cargoEnumValues = RCargo.entries.toTypedArray()
                    cargo = cargoEnumValues[spinnerCargoType.selectedItemPosition]
                }
            }

            val lockstyleEnumValues = LockScreenStyle.entries.toTypedArray()
            this.lockScreenStyle = lockstyleEnumValues[spinnerLockScreenStyle.selectedItemPosition]

            val pdfGenerationModeValues = PdfGenerationMode.entries.toTypedArray()
            this.pdfGenerationMode =
                pdfGenerationModeValues[spinnerPdfGenerationMode.selectedItemPosition]

            shouldPerformIntrastateCheck = performIntrastateSwitch.isChecked

            this.isDisplayTimeWithSeconds = displayTimeWithSecondsSwitch.isChecked

            // Only update carrier if it changed
            val carrierInformation =
                carrierInformationList.firstOrNull {
                    it.carrierName == spinnerCarrierInformation.selectedItem
                }
            val carrierId = carrierInformation?.id ?: 0L
            // The CAN event runs only when the id differs from the stored one. vbusChangedEvents
            // must already hold a value or the !! throws.
            if (carrierId != userPrefs.carrierId) {
                // Notify CAN of carrier ID change, if necessary
                val vbusDataVal =
                    vbusChangedEvents.value!!
                        .vbusData
                applicationScope.launch {
                    eventFactory.createCanCycle1Event(
                        userSession,
                        vbusDataVal,
                        RDateTime.now(),
                    )
                }
                userPrefs.carrierId = carrierId
            }

            // only the 70 hour / 8 day cycle keeps the oilfield operations exception
            if (userPrefs.cycleUsa != RCycle.US70hr8days) {
                val exceptions = userPrefs.hosExceptions.toMutableSet()
                val updatedExceptions = exceptions - RHosException.OilFieldOperations
                userPrefs.hosExceptions = updatedExceptions
            }

            // PDF report email setting
            val newPdfReportEmail =
                pdfReportDefaultEmailAddressET.text
                    .toString()
                    .trim { it <= ' ' }
            val emails = newPdfReportEmail.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

            // Get invalid emails when pdf report email setting has been updated
            val invalidEmailAddrList =
                listOf(*emails).filter { email ->
                    !TextUtils.isEmpty(email.trim { it <= ' ' }) && !EmailUtil.isEmailValid(email)
                }
            if (invalidEmailAddrList.isNotEmpty()) {
                Toast.makeText(
                    appContext,
                    String.format(
                        getString(
                            if (invalidEmailAddrList.count() > 1) {
                                R.string.invalid_email_format
                            } else {
                                R.string.invalid_emails_format
                            },
                        ),
                        invalidEmailAddrList.joinToString(","),
                    ),
                    Toast.LENGTH_LONG,
                ).show()
            }
            // Saved even when some addresses are invalid. The toast above only warns.
            pdfReceiverEmail = newPdfReportEmail

            // Computed before the writes below on purpose: it compares the switches with the
            // still-unchanged preferences, and would always be false once they are written.
            val shouldCalculateAlgorithm =
                (isStartHoursOfDayChanged) ||
                (use5thLineForException.isChecked != userPrefs.isUse5thLineForException) ||
                (useWillPairSB.isChecked != userPrefs.willPairOffSbPeriods)

            this.isCargoSecurementEnabled = useCanCargoSecurementSwitch.isChecked
            this.isUse5thLineForException = use5thLineForException.isChecked
            // updateWillPair recalculates on its own when the value changes, so a will-pair change
            // can recalculate twice.
            updateWillPair(useWillPairSB.isChecked)

            syncHelper.syncUserPreference(SyncRequestType.INCREMENTAL_SYNC, userSession)

            if (shouldCalculateAlgorithm) {
                hosAlgUpdateManager.recalcAfterPreferenceChanges(RDateTime.now())
            }
        }
    }

    /**
     * Does nothing when the value is unchanged. Otherwise it creates the event asynchronously,
     * stores and syncs the preference, recalculates, and shows a toast.
     */
    private fun updateWillPair(isEnabled: Boolean) {
        if (userPrefs.willPairOffSbPeriods == isEnabled) {
            return
        }

        val vbusDataVal =
            vbusChangedEvents.value!!.vbusData
        val eventFactory = appComponent.eventFactory
        applicationScope.launch {
            eventFactory.updateWillPair(isEnabled, this@HosPreferenceFragment, vbusDataVal)
        }

        userPrefs.willPairOffSbPeriods = isEnabled

        appComponent.syncHelper.syncUserPreference(
            SyncRequestType.INCREMENTAL_SYNC,
            userSession,
        )

        hosAlgUpdateManager.recalcAfterPreferenceChanges(RDateTime.now())

        val message =
            if (isEnabled) {
                appContext!!.getString(R.string.SleeperBerthPairingEnabled_label)
            } else {
                appContext!!.getString(R.string.SleeperBerthPairingDisabled_label)
            }

        val toast =
            Toast.makeText(
                appContext,
                message,
                Toast.LENGTH_LONG,
            )
        toast.show()
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ) {
        when (requestCode) {
            REQUEST_CODE_ADD_EXCEPTION ->
                if (resultCode == Activity.RESULT_OK) {
                    // Set the cycle to US70Hr8days if we have an OF exception
                    if (userPrefs.hosExceptions.contains(RHosException.OilFieldOperations)) {
                        userPrefs.cycleUsa = RCycle.US70hr8days
                    }

                    Toast.makeText(requireActivity(), "Exception saved", Toast.LENGTH_LONG).show()
                }
            REQUEST_CODE_SIGNATURE ->
                if (resultCode == Activity.RESULT_OK) {
                    // A missing extra gives "", and updateSignatureImageView then falls back to
                    // the stored signature.
                    signatureBase64 = data?.getStringExtra("EXTRA_SIGNATURE_RESULT_KEY") ?: ""
                    updateSignatureImageView()
                }
        }
    }

    /**
     * Injection runs before super.onAttach so injected fields exist before any lifecycle code uses
     * them.
     */
    override fun onAttach(context: Context) {
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The instance survives configuration changes, so a captured signature and a changed
        // start-hour flag are kept.
        retainInstance = true

        val driverDailyCache = userSession.driverDailyCache
        // Captured at creation. The exception dialog always uses this day's log date, even after
        // midnight.
        daily = driverDailyCache.getDaily(RDateTime.now())
        driverDailyUtil =
            appComponent.driverDailyUtil
        emailUtil =
            appComponent.emailUtil
        userUtils =
            appComponent.userUtils
        syncHelper =
            appComponent.syncHelper
        val selectedVehicle = VtApplication.getApplicationState(appContext).selectedVehicle
        this.selectedVehicle = selectedVehicle

        user =
            userUtils.getUserByServerId(userServerId)
                ?: throw RuntimeException("${TAG} HosPreferenceFragment")

        enabledVtFeatures = userUtils.getEnabledFeatures(userServerId)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val rootView =
            inflater.inflate(
                R.layout.hos_preference_fragment,
                container,
                false,
            )

        // populate user info UI components
        driverFirstNameET = rootView.findViewById(R.id.settingsDriverFirstNameET)
        driverLastNameET = rootView.findViewById(R.id.settingsDriverLastNameET)
        driverSuffixET = rootView.findViewById(R.id.settingsDriverSuffixET)
        driverEmailET = rootView.findViewById(R.id.settingsDriverEmailET)
        val changePasswordBtn =
            rootView.findViewById<Button>(R.id.changePasswordBtn)
        changePasswordBtn.visibility = if (resources.getBoolean(R.bool.activate_forgot_password)) View.VISIBLE else View.GONE

        // Electronic Signature
        signatureIV = rootView.findViewById(R.id.settingsSignatureIV)
        val changeSignatureBtn =
            rootView.findViewById<Button>(R.id.changeSignatureBtn)

        cdlIssuingStateET = rootView.findViewById(R.id.settingsCdlIssuingStateET)
        cdlNumberET = rootView.findViewById(R.id.settingsCdlNumberET)

        // carrier info UI components
        carrierDotNumberET = rootView.findViewById(R.id.settingsCarrierDotNumberET)
        mainOfficeStreetET = rootView.findViewById(R.id.settingsMainOfficeStreetET)
        mainOfficeCityET = rootView.findViewById(R.id.settingsMainOfficeCityET)
        mainOfficeStateET = rootView.findViewById(R.id.settingsMainOfficeStateET)
        mainOfficeCountryET = rootView.findViewById(R.id.settingsMainOfficeCountryET)
        mainOfficeZipET = rootView.findViewById(R.id.settingsMainOfficeZipET)
        phoneET = rootView.findViewById(R.id.settingsPhoneET)

        // terminal address UI components
        homeTerminalStreetET = rootView.findViewById(R.id.settingsHomeTerminalStreetET)
        homeTerminalCityET = rootView.findViewById(R.id.settingsHomeTerminalCityET)
        homeTerminalStateET = rootView.findViewById(R.id.settingsHomeTerminalStateET)
        homeTerminalZipET = rootView.findViewById(R.id.settingsHomeTerminalZipET)

        // Set before toggleCarrierInfo below, which reads these flags and needs the text fields
        // bound above.
        canEditCarrierInformation = acctPropUtils.canEditCarrierInformation
        this.carrierInformationList = acctPropUtils.carrierInformationList
        isAccountAdminUser =
            userUtils.hasAnyPermission(userServerId, UserPermission.PERM_IS_ACCOUNT_ADMIN)

        carrierNameMaxLength = resources.getInteger(R.integer.settings_carrier_max_length)
        carrierNameDotNumMinLength =
            resources.getInteger(R.integer.settings_carrier_name_dot_number_min_length)
        dotNumberMaxLength = resources.getInteger(R.integer.carrier_dot_number_max_length)

        toggleCarrierInfo()

        performIntrastateSwitch = rootView.findViewById(R.id.settingsPerformIntrastateSwitch)

        spinnerCarrierInformation = rootView.findViewById(R.id.spinnerCarrierInformation)
        spinnerCargoType = rootView.findViewById(R.id.spinnerCargoType)
        spinnerHomeTerminalTimeZone = rootView.findViewById(R.id.spinnerTimeZone)
        spinnerStartHourOfDay = rootView.findViewById(R.id.spinnerStartHourOfDay)
        spinnerLockScreenStyle = rootView.findViewById(R.id.spinnerLockScreenStyle)
        spinnerPdfGenerationMode = rootView.findViewById(R.id.spinnerPdfGenerationMode)
        spinnerGridViewEditingIncrement =
            rootView.findViewById(R.id.spinnerGridViewEditIncrement)
        useCanCargoSecurementSwitch =
            rootView.findViewById(R.id.settingsUseCargoSecurement)
        use5thLineForException = rootView.findViewById(R.id.settingsUse5thLineForExceptions)
        useWillPairSB = rootView.findViewById(R.id.settingsUseWillPairSb)
        // Decided once at view creation: shown only for property cargo outside Mexico.
        rootView.findViewById<TableRow>(R.id.useWillPairRow).visibility =
            if (userPrefs.cargo.isProperty() && !userPrefs.operatingZone.toRCountry().isMexico()) View.VISIBLE else View.GONE

        useCargoSecurementRow = rootView.findViewById(R.id.useCargoSecurementRow)
        gridViewEditingTableRow = rootView.findViewById(R.id.gridViewEditingTableRow)
        val exceptionsBtn =
            rootView.findViewById<Button>(R.id.settingsExceptionsBtn)

        pdfReportDefaultEmailAddressET =
            rootView.findViewById(R.id.pdfReportDefaultEmailAddressET)

        val displayStreetAddressRow =
            rootView.findViewById<TableRow>(R.id.displayStreetAddressRow)

        // No selected vehicle also shows the row, since null is not ELD.
        displayStreetAddressRow.visibility =
            if (this.selectedVehicle?.getRegulationMode(acctPropUtils) != RegulationMode.ELD) {
                View.VISIBLE
            } else {
                View.GONE
            }
        val displayTimeDataRow =
            rootView.findViewById<TableRow>(R.id.displayTimeDataRow)
        displayTimeDataRow.visibility =
            if (userPrefs.country != RCountry.Mexico) View.VISIBLE else View.GONE
        displayStreetAddressSwitch =
            rootView.findViewById(R.id.displayStreetAddressSwitch)

        displayTimeWithSecondsSwitch =
            rootView.findViewById(R.id.displayTimeWithSecondsSwitch)

        spinnerEmailSender = rootView.findViewById(R.id.spinnerEmailSender)
        spinnerEmailSender.isEnabled = false

        // Runs after the spinner is bound and before updateUI repopulates it.
        configureSpinnerStartHourOfDay()

        // Hide HOS Settings if the feature is disabled
        if (!enabledVtFeatures.isHosEnabled(
                appComponent.devicePrefs,
            )
        ) {
            rootView.findViewById<View>(R.id.driverRulesTitleRow)!!.visibility = View.GONE
            rootView.findViewById<View>(R.id.homeTerminalRow)!!.visibility = View.GONE
            rootView.findViewById<View>(R.id.hourOfDayRow)!!.visibility = View.GONE
            rootView.findViewById<View>(R.id.cargoRow)!!.visibility = View.GONE
            rootView.findViewById<View>(R.id.switchInterstateRulesRow)!!.visibility = View.GONE
            rootView.findViewById<View>(R.id.use5thLineRow)!!.visibility = View.GONE
            rootView.findViewById<View>(R.id.addExceptionRow)!!.visibility = View.GONE
            rootView.findViewById<View>(R.id.lockScreenStyleRow)!!.visibility = View.GONE
            useCargoSecurementRow.visibility = View.GONE
            gridViewEditingTableRow.visibility = View.GONE
        }

        // Add UI component listeners
        changePasswordBtn.setOnClickListener(this)
        changeSignatureBtn.setOnClickListener(this)
        exceptionsBtn.setOnClickListener(this)

        // Last, because it needs every view above bound.
        updateUI()

        return rootView
    }

    /**
     * Unregistered before saving so change notifications from the writes in proceedToUpdates
     * cannot reach updateUI while widgets are being read.
     */
    override fun onPause() {
        super.onPause()
        userPrefs.unregisterUserPreferenceChangeListener(userPrefChangedListener)
        proceedToUpdates()
    }

    override fun onPositiveClick(
        dialog: ConfirmationDialogWithTextInput,
        remark: String,
        integer: Int?,
    ) {}

    override fun onResume() {
        super.onResume()
        userPrefs.registerUserPreferenceChangeListener(userPrefChangedListener)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        val db = appComponent
        // A user missing from the database observes id -1.
        val id =
            db.userDao.getByServerId(
                userServerId,
            )?.id ?: -1L

        db.userDao.observeModel(
            id,
        )
            .observe(
                viewLifecycleOwner,
            ) { HosPreferenceFragmentResultHandler(this, 0).invoke(it) }

        // Account property changes reload permissions and carriers, then rebuild the whole screen.
        acctPropUtils.allLiveData.observe(viewLifecycleOwner) { HosPreferenceFragmentResultHandler(this, 1).invoke(it) }
    }

    internal fun onUserChanged(@Suppress("UNUSED_PARAMETER") user: User?) {
        isAccountAdminUser =
            userUtils.hasAnyPermission(userServerId, UserPermission.PERM_IS_ACCOUNT_ADMIN)
        toggleCarrierInfo()
    }

    internal fun onCarrierListChanged(@Suppress("UNUSED_PARAMETER") properties: List<*>) {
        canEditCarrierInformation = acctPropUtils.canEditCarrierInformation
        carrierInformationList = acctPropUtils.carrierInformationList
        updateUI()
    }

    override fun onVtButtonClick(v: View) {
        when (v.id) {
            R.id.changePasswordBtn -> {
                launchChangePasswordDialog()
            }
            R.id.changeSignatureBtn -> {
                val signatureIntent = Intent(activity, SignatureActivity::class.java)
                startActivityForResult(signatureIntent, REQUEST_CODE_SIGNATURE)
            }
            R.id.settingsExceptionsBtn -> {
                // The second check runs only when the log is not certified. Current settings are
                // saved before the exception dialog opens.
                if (uncertifyLog(rHosAlg.toRLocalDate(RDateTime.now())) &&
                    disableYmPc()
                ) {
                    proceedToUpdates()
                    val addExceptionDialog = AddExceptionDialog.newInstance(getString(R.string.add_exception), daily.logDate)
                    // Routes the dialog result to onActivityResult under
                    // REQUEST_CODE_ADD_EXCEPTION.
                    addExceptionDialog.setTargetFragment(this, REQUEST_CODE_ADD_EXCEPTION)
                    addExceptionDialog.show(
                        parentFragmentManager,
                        "AddException",
                    )
                }
            }
        }
    }

    companion object {
        fun newInstance(): HosPreferenceFragment = HosPreferenceFragment()

        /**
         * Keys used by onActivityResult to tell exception results from signature results.
         */
        private const val REQUEST_CODE_ADD_EXCEPTION = 0
        private const val REQUEST_CODE_SIGNATURE = 1
    }
}
