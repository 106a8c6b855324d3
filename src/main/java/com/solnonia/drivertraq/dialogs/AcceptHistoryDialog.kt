/*
 * Shows a pending change to a driver's duty-status history record next to what it would replace,
 * and lets the driver accept or reject it. onCreateDialog reads the "changeType", "historyId" and
 * "correspondingOnDutyUvaId" arguments, loads both records through the DAO, and fills the binding
 * with one of three layouts: unidentified-driving trip details, a side-by-side comparison with the
 * prior record, or co-driver details. onStart attaches click listeners to the built dialog's
 * buttons. forwardToAcceptHistory runs a chain of guards, each of which shows an ErrorDialog and
 * returns before eldEventActions.acceptHistory is reached. forwardToRejectHistory rejects the
 * record and its companion record.
 */
package com.solnonia.drivertraq.dialogs

import com.solnonia.vtlib.util.extensions.hideKeyboard
import com.solnonia.hos.util.label
import dagger.android.support.AndroidSupportInjection
import com.solnonia.hosrules.extensions.findHistoryBegin
import com.solnonia.hos.util.getDescription
import com.solnonia.hosrules.extensions.isCalculationType
import com.solnonia.hosrules.model.isCycle1
import com.solnonia.hosrules.model.isCycle2
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.Configuration
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.format.DateFormat
import android.view.View

import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper
import androidx.lifecycle.lifecycleScope
import androidx.room.Room
import com.solnonia.hosrules.time.hours


import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.solnonia.evvivan.R
import com.solnonia.vtlib.services.service_position.EldPos
import com.solnonia.drivertraq.util.AnnotationUtil
import com.solnonia.hos.model.impl.GpsSource
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hos.model.impl.isDriver
import com.solnonia.hos.model.impl.isAuto
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.model.impl.isAOBRD
import com.solnonia.hos.model.impl.isLOGBOOK
import com.solnonia.hosrules.model.CanAdlHours
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.Remark
import com.solnonia.hosrules.model.StartTimeOfDay
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.hosrules.time.KotlinxDuration
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDays
import com.solnonia.vtlib.databinding.DialogAcceptHistoryBinding
import com.solnonia.vtlib.dialogs.ErrorDialog
import com.solnonia.vtlib.events.EldEventActions
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.getNextStatus
import com.solnonia.vtlib.model.impl.isAutoDrivingEvent
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.room.dao.DriverHistoryDao
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.DateTimeUtil
import com.solnonia.vtlib.util.format
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.OdometerUtil
import com.solnonia.vtlib.util.UserUtils
import com.solnonia.vtlib.util.extensions.TAG

import java.util.Locale

import javax.inject.Inject

import com.solnonia.hosrules.model.isCanada
import kotlin.math.roundToLong
import com.solnonia.hos.util.getActiveParentHistory
import com.solnonia.hosrules.extensions.isCanCycleType
import com.solnonia.hosrules.extensions.isOperatingZoneType
import com.solnonia.hosrules.extensions.isPcOrYmType

import kotlinx.coroutines.launch

import okhttp3.MediaType
import com.solnonia.hos.util.driverHistoryList


/**
 * devicePrefs, driverHistoryDao, equipmentUtil and userUtils are injected in onAttach and then set
 * again from appComponent in onCreate. annotationUtil is set again in onCreateDialog, so the
 * appComponent instances are the ones this dialog uses.
 */
class AcceptHistoryDialog : VtDialogFragment() {

    @Inject
    internal lateinit var devicePrefs: VtDevicePreferences

    @Inject
    internal lateinit var eldEventActions: EldEventActions

    @Inject
    internal lateinit var driverHistoryDao: DriverHistoryDao

    @Inject
    internal lateinit var equipmentUtil: EquipmentUtil

    @Inject
    internal lateinit var userUtils: UserUtils

    @Inject
    internal lateinit var annotationUtil: AnnotationUtil

    /**
     * Parsed from the "changeType" argument in onCreateDialog and falls back to VIEW when the key
     * is absent. VIEW builds the dialog without a positive button.
     */
    lateinit var changeType: ChangeType

    /**
     * Server id of the unidentified-driver session's user, or 0 when there is no such session. A
     * match with requestedHistory.userServerId selects the unidentified layout and skips the
     * prior-driving shortening check on accept.
     */
    private var unidentifiedDriverUserId: Long = 0L
    /**
     * Companion record loaded from "correspondingOnDutyUvaId". When present, accepting writes the
     * first annotation field into its note and updates it, and rejecting rejects it too.
     */
    private var correspondingOnDutyUvaHistory: DriverHistory? = null

    /**
     * The location fields below are filled only for Canadian operating-zone or cycle events.
     * Otherwise latitude and longitude stay NaN and location stays empty.
     */
    var gpsSource: GpsSource = GpsSource.EITHER_DEVICE
    var latitude: Double = Double.NaN
    var longitude: Double = Double.NaN
    var location: String = ""
    /**
     * Becomes true only after the asynchronous street-address lookup has finished.
     */
    var locationLoaded = false

    /**
     * Loaded in onCreateDialog, which throws if the DAO has no record for the id, so every later
     * method can read it.
     */
    lateinit var requestedHistory: DriverHistory
    /**
     * Regulation mode of the selected vehicle, or ELD when none is selected. AOBRD or LOGBOOK
     * together with displayStreetAddress selects the asynchronous street-address path for the
     * location field.
     */
    private lateinit var regulationMode: RegulationMode

    /**
     * Vehicle asset of the record. It may be null, and it is passed to
     * OdometerUtil.getOdometerKmWithOffset for every odometer value shown.
     */
    private var driverHistoryVehicle: Asset? = null

    /**
     * Set in onCreateDialog and cleared in onDestroyView, so code that can run after the view is
     * gone must use safe calls.
     */
    var _binding: DialogAcceptHistoryBinding? = null

    /**
     * Read once in onCreateDialog and passed to every time format call, so a setting change while
     * the dialog is open is not reflected.
     */
    private var is24HoursFormat = false

    /** Fills the location field with the street address of [eldPos] once it is looked up. */
    private suspend fun getAddressFromLocation(eldPos: EldPos) {
        // The field is assigned before the view is touched. If the lookup finishes after
        // onDestroyView, location still holds the address and the ?. chain simply writes nothing.
        // The setText call also fires the TextWatcher, which stores the same text into location
        // again.
        location = eldPos.getELDReverseGeocode(userSession).fullAddress
        locationLoaded = true
        _binding?.locationET?.setText(location)
    }

    /**
     * Validates the current state and accepts the requested history edit.
     */
    fun forwardToAcceptHistory() {
        // Snapshot of this session's history, keeping only DriverHistory entries. Both the
        // shortening check and the StartTimeOfDay check read it.
        val hosList = rHosAlg.driverHistoryList.filterIsInstance<DriverHistory>()

        // The shortening check runs only outside internal debug mode, for a selected vehicle whose
        // mode is ELD, for a non-Remark event, and for a record that does not belong to the
        // unidentified driver. With no vehicle selected the mode is null, "ELD != null" is true,
        // and the check is skipped.
        if (!(devicePrefs.isDebugModeInternal()
                    || RegulationMode.ELD != appState.selectedVehicle?.getRegulationMode(acctPropUtils)
                    || requestedHistory.eventType == Remark)
            && unidentifiedDriverUserId != requestedHistory.userServerId
        ) {
            // The edit's start time, which marks the point where approving could cut into earlier
            // automatic driving.
            val approveEventEnd = requestedHistory.eventTime
            var approveEventStart = requestedHistory.eventTime
            if (hosList.isNotEmpty()) {
                val approveEventIndex = hosList.findHistoryBegin(approveEventEnd).first
                var approveEvent = hosList[approveEventIndex]

                val nextStatusIndex = hosList.getNextStatus(approveEventEnd, false)

                // Steps back from the found index to the nearest calculation-type entry. This
                // relies on such an entry existing at or before that index.
                var editDrivingEventIndex = approveEventIndex
                while (!approveEvent.isCalculationType()) {
                    approveEvent = hosList[--editDrivingEventIndex]
                }

                // For automatic driving, the driving end is autoEventEndTimestamp if set,
                // otherwise the next status's time. If neither exists, approveEventStart stays
                // equal to approveEventEnd, and the test below cannot fire.
                if (approveEvent.isAutoDrivingEvent) {
                    if (approveEvent.autoEventEndTimestamp != null) {
                        approveEventStart = approveEvent.autoEventEndTimestamp!!
                    } else if (nextStatusIndex != null) {
                        approveEventStart = hosList[nextStatusIndex].eventTime
                    }

                    // Fires when the edit falls strictly inside the driving span. For driving from
                    // 08:00 auto-ended at 10:00 and an edit at 09:00, 08:00 < 09:00 and 10:00 >
                    // 09:00, so the error is shown.
                    if (approveEvent.eventTime < approveEventEnd && approveEventStart > approveEventEnd) {
                        val errorMessage =
                            appContext.getString(R.string.error_shortening_of_prior_driving_message)

                        val errorDialog = ErrorDialog.newInstance(errorMessage)
                        errorDialog.show(parentFragmentManager, "ErrorDialog")
                        return
                    }
                }
            }
        }

        val vbusConnectionStatus = vbusConnectionChangedEvents.value.connectionStatus
        val vbusSpeed = vbusChangedEvents.value.vbusData.speedKph

        // True when the vehicle bus is connected and reports a speed above zero. In that case the
        // else branch at the end refuses acceptance with the "driving" error.
        val vbusCallLessThan5Min = vbusConnectionStatus.isConnected && vbusSpeed > 0.0

        // Any user session, not just this one, whose current status is Driving blocks acceptance.
        // The return inside the inline forEach leaves forwardToAcceptHistory itself.
        if (appState.allUserSessions.isNotEmpty()) {
            appState.allUserSessions.forEach {
                val status = it.rHosAlg.currentDutyStatusEvent.eventType
                if (status is Driving) {
                    val errorMessage = appContext.getString(R.string.error_accept_edits_driving)

                    val errorDialog = ErrorDialog.newInstance(errorMessage)
                    errorDialog.show(parentFragmentManager, "ErrorDialog")
                    return
                }
            }
        }

        if (!vbusCallLessThan5Min) {
            // This check looks at the current duty status of this dialog's session, not at the
            // status of the requested record.
            val currentDutyEvent = rHosAlg.currentDutyStatusEvent

            // A Canadian PC/YM status cannot be accepted without a vehicle connection.
            if (currentDutyEvent.eventType.isPcOrYmType &&
                userPrefs.operatingZone.isCanada() &&
                !vbusConnectionStatus.isConnected
            ) {
                val errorMessage =
                    appContext.getString(R.string.clear_pc_ym_no_connection_error)

                val errorDialog = ErrorDialog.newInstance(errorMessage)
                errorDialog.show(parentFragmentManager, "ErrorDialog")
                return
            }

            // A StartTimeOfDay edit needs a day without on-duty or driving events, plus enough
            // consecutive time off. That is 36 hours for cycle 1, 72 hours for cycle 2, and
            // RDays.MAX_DURATION for any other cycle. With cycle 1 and 30 hours off, 30 is shorter
            // than 36, so the request fails.
            if (requestedHistory.eventType is StartTimeOfDay) {
                val timeOffAccumulated = rHosAlg.calcConsecutiveTimeOff()
                val hoursOfTimeOffRequired = when {
                    userPrefs.cycle.isCycle1 -> {
                        36.hours
                    }

                    userPrefs.cycle.isCycle2 -> {
                        72.hours
                    }

                    else -> {
                        RDays.MAX_DURATION
                    }
                }

                // The daily is looked up by the requested event's time, while "now" bounds the
                // event search in hasOnDutyOrDrivingEvent.
                val daily = userSession.driverDailyCache.getDaily(requestedHistory.eventTime)
                val now = RDateTime.now()

                if (DriverDailyUtil.hasOnDutyOrDrivingEvent(hosList, daily, now) || timeOffAccumulated.isShorterThan(
                        hoursOfTimeOffRequired
                    )
                ) {
                    val errorMessage = appContext.getString(R.string.error_accept_start_time_of_day)

                    val errorDialog = ErrorDialog.newInstance(errorMessage)
                    errorDialog.show(parentFragmentManager, "ErrorDialog")
                    // On this failure the request is rejected right away rather than left pending,
                    // after the error dialog is shown.
                    forwardToRejectHistory()
                    return
                }
            }

            // The main record is accepted first. The companion update is launched on
            // applicationScope, so it can finish after the dialog is cancelled below.
            eldEventActions.acceptHistory(requestedHistory, userSession)

            correspondingOnDutyUvaHistory?.let { dh ->
                dh.note = _binding!!.annotationOneATV.text.toString().trim()
                applicationScope.launch {
                    eldEventActions.updateHistory(dh, userSession)
                }
            }

            // cancel() routes through onCancel, which hides any open keyboard.
            dialog?.cancel()
        } else {
            val errorMessage = appContext.getString(R.string.error_accept_edits_driving)

            val errorDialog = ErrorDialog.newInstance(errorMessage)
            errorDialog.show(parentFragmentManager, "ErrorDialog")
        }
    }

    /**
     * Rejects the requested record, then the companion record if there is one. The companion's
     * note comes from annotationUtil.annotationOne rather than the binding, which lets this also
     * run from the StartTimeOfDay failure path.
     */
    fun forwardToRejectHistory() {
        eldEventActions.rejectHistory(requestedHistory, userSession)

        correspondingOnDutyUvaHistory?.let {
            it.note = annotationUtil.annotationOne
            eldEventActions.rejectHistory(it, userSession)
        }

        dialog?.cancel()
    }

    override fun onAttach(context: Context) {
        // Injection happens before super.onAttach, so the fields are set before any lifecycle code
        // in the superclass can read them.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCancel(dialog: DialogInterface) {
        // Hides the keyboard for whichever annotation fields annotationUtil holds and shows,
        // before the dialog goes away.
        annotationUtil.run {
            if (annotationOneATV?.visibility == View.VISIBLE) {
                annotationOneATV?.hideKeyboard()
            }
            if (annotationTwoATV?.visibility == View.VISIBLE) {
                annotationTwoATV?.hideKeyboard()
            }
        }
        super.onCancel(dialog)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These lookups replace the values injected in onAttach with the ones held by
        // appComponent.
        devicePrefs = appComponent.getDevicePrefs()
        driverHistoryDao = appComponent.getDriverHistoryDao()
        equipmentUtil = appComponent.getEquipmentUtil()
        userUtils = appComponent.getUserUtils()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The view is inflated here because a DialogFragment built in onCreateDialog has no
        // onCreateView layout. onDestroyView releases it.
        _binding = DialogAcceptHistoryBinding.inflate(dialogActivityLayoutInflater)
        regulationMode = appState.selectedVehicle?.getRegulationMode(acctPropUtils) ?: RegulationMode.ELD

        if (arguments == null) {
            throw IllegalArgumentException("$TAG Arguments are required")
        }

        // A missing key gives VIEW. An unrecognised name makes valueOf throw
        // IllegalArgumentException.
        changeType = ChangeType.valueOf(arguments!!.getString("changeType", ChangeType.VIEW.name)!!)
        is24HoursFormat = DateFormat.is24HourFormat(appContext)

        _binding!!.dialogTitle.text = appContext.getString(changeType.dialogTitleResId)

        // Bundle.getLong returns 0 for a missing "historyId". A missing "correspondingOnDutyUvaId"
        // gives -1, and whatever the DAO returns for it, possibly null, becomes the companion
        // record.
        val adhHistoryId: Long = arguments!!.getLong("historyId")
        val adhCorrespondingHistoryId: Long =
            arguments!!.getLong("correspondingOnDutyUvaId", -1L)
        requestedHistory = driverHistoryDao.get(adhHistoryId)
            ?: throw RuntimeException("$TAG requestedHistory")
        correspondingOnDutyUvaHistory = driverHistoryDao.get(adhCorrespondingHistoryId)

        driverHistoryVehicle = equipmentUtil.getEquipmentById(requestedHistory.vehicleAssetId)

        val customUnits = userPrefs.odometerUnits

        // Binds annotationUtil to the first annotation field for this event type. onCancel and the
        // VIEW branch later read its annotationOneATV and annotationTwoATV.
        annotationUtil = appComponent.getAnnotationUtil()
        annotationUtil.initAnnotations(requestedHistory.eventType, _binding!!.annotationOneATV)

        unidentifiedDriverUserId = appState.unidentifiedDriverSession?.userPrefs?.userServerId ?: 0L
        // A changeRequestedBy of 0 or less means no requesting user, so null is passed to
        // getUserByServerId.
        val changeRequestedByUserId =
            if (requestedHistory.changeRequestedBy > 0L) requestedHistory.changeRequestedBy else null
        val user = appComponent.getUserUtils().getUserByServerId(changeRequestedByUserId)

        // Picks the "from" label and which extra section is filled: unidentified-driver trip
        // details, a comparison with the prior record for personnel edits, or co-driver details
        // for everything else.
        val changeRequestedBy = when {
            requestedHistory.userServerId == unidentifiedDriverUserId -> {
                _binding!!.eventLocationFromTV.text = requestedHistory.location
                // A leading "-" is stripped from the VIN before display.
                val vin = if (requestedHistory.vin.startsWith("-")) {
                    requestedHistory.vin.substring(1)
                } else requestedHistory.vin
                _binding!!.eventVinTV.text = vin
                val vehicle = equipmentUtil.getEquipmentById(requestedHistory.vehicleAssetId)
                _binding!!.eventEquipmentIdTV.text = vehicle?.name

                val unidentifiedRHosAlg = appState.unidentifiedDriverSession!!.rHosAlg
                val unidentifiedHistories = unidentifiedRHosAlg.driverHistoryList.filterIsInstance<DriverHistory>()
                val nextStatusIndex = unidentifiedHistories.getNextStatus(requestedHistory.eventTime,
                    true)
                val nextStatus = nextStatusIndex?.let {
                    unidentifiedHistories[it]
                }

                val eventEndTime: RDateTime
                val locationTo: String?
                val odometerKm: Double
                // With no later status, the unidentified event is treated as still running. It
                // ends now, at the current position, with an odometer of 0.0.
                if (nextStatus == null) {
                    eventEndTime = RDateTime.now()
                    locationTo = appState.eldPos.getLocName(
                        devicePrefs,
                        userSession,
                        acctPropUtils.useHighResolutionLocations,
                        isPersonalConveyance()
                    )
                    odometerKm = 0.0
                } else {
                    odometerKm = nextStatus.odometerKm
                    eventEndTime = nextStatus.eventTime
                    locationTo = nextStatus.location
                }

                _binding!!.eventEndTimeTV.text = eventEndTime.format(is24HoursFormat,
                    userPrefs.isDisplayTimeWithSeconds,
                    devicePrefs.getAppLanguage().locale)
                _binding!!.eventLocationToTV.text = locationTo

                // Distance covered during the event. A next status at 1250 km and a record at 1200
                // km give an offset of 50 km.
                val offset = odometerKm - requestedHistory.odometerKm

                // This distance is always shown in miles, whatever odometerUnits the user prefers.
                _binding!!.eventVehicleMilesTV.text = AppUtils.convertValueToUnit(
                    OdometerUtil.getOdometerKmWithOffset(offset, driverHistoryVehicle),
                    OdometerUnits.KILOMETERS,
                    OdometerUnits.MILES
                ).roundToLong().toString()

                _binding!!.eventEndTimeLL.visibility = View.VISIBLE
                _binding!!.eventLocationFromLL.visibility = View.VISIBLE
                _binding!!.eventLocationToLL.visibility = View.VISIBLE
                _binding!!.eventVehicleMilesLL.visibility = View.VISIBLE
                _binding!!.eventVinLL.visibility = View.VISIBLE
                _binding!!.eventEquipmentIdLL.visibility = View.VISIBLE
                // The trip rows are shown, and the plain odometer row is hidden because the
                // distance row replaces it.
                _binding!!.eventOdometerLL.visibility = View.GONE

                appContext.getString(R.string.unidentified)
            }

            // Neither the record origin nor the requesting user is a driver: the change came from personnel.
            !requestedHistory.recordOrigin.isDriver() && user?.isDriver != true -> {
                // CanAdlHours records get no comparison with a prior record, but are still
                // labelled personnel.
                if (requestedHistory.eventType !is CanAdlHours) {
                    // If no active parent record is found, the comparison section stays hidden.
                    rHosAlg.getActiveParentHistory(requestedHistory)?.let { priorHistory ->
                        val recordOrigin = when {
                            priorHistory.userServerId == unidentifiedDriverUserId -> appContext.getString(R.string.unidentified)
                            priorHistory.recordOrigin.isDriver() -> appContext.getString(R.string.driver)
                            priorHistory.recordOrigin.isAuto -> appContext.getString(R.string.auto)
                            else -> appContext.getString(R.string.personnel)
                        }

                        _binding!!.eventFromOriginalTV.text = recordOrigin

                        _binding!!.eventNoteOriginalTV.text = priorHistory.eventType.getDescription(appContext,
                            priorHistory.note)

                        val priorOdometerKmWithOffset = AppUtils.convertValueToUnit(
                            OdometerUtil.getOdometerKmWithOffset(
                                priorHistory.odometerKm,
                                driverHistoryVehicle
                            ),
                            OdometerUnits.KILOMETERS,
                            customUnits
                        )
                        _binding!!.eventOdometerOriginalTV.text = String.format(
                            "%s %s",
                            priorOdometerKmWithOffset.roundToLong().toString(),
                            customUnits.label
                        )

                        _binding!!.eventReasonOriginalTV.text = priorHistory.editReason

                        _binding!!.eventStartTimeOriginalTV.text = priorHistory.eventTime.format(is24HoursFormat,
                            userPrefs.isDisplayTimeWithSeconds,
                            devicePrefs.getAppLanguage().locale)

                        _binding!!.eventTypeOriginalTV.text =
                            appContext.getString(
                                priorHistory.eventType.label
                            )

                        // Rows whose requested value equals the prior value get this background,
                        // blue_grey50 in night mode and grey700 otherwise. Rows that differ keep
                        // their default background.
                        val backgroundColor = when {
                            (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
                                    Configuration.UI_MODE_NIGHT_YES -> appContext.getColor(
                                R.color.blue_grey50
                            )
                            else -> appContext.getColor(R.color.grey700)
                        }

                        if (requestedHistory.recordOrigin == priorHistory.recordOrigin) {
                            _binding!!.eventFromLL.setBackgroundColor(backgroundColor)
                        }

                        if (requestedHistory.note == priorHistory.note) {
                            _binding!!.eventNoteLL.setBackgroundColor(backgroundColor)
                        }

                        // Odometer values are compared with exact Double equality.
                        if (requestedHistory.odometerKm == priorHistory.odometerKm) {
                            _binding!!.eventOdometerLL.setBackgroundColor(backgroundColor)
                        }

                        if (requestedHistory.editReason == priorHistory.editReason) {
                            _binding!!.eventReasonLL.setBackgroundColor(backgroundColor)
                        }

                        // Only the minute of day is compared, so 08:15 on different days counts as
                        // unchanged and differences in seconds are ignored. Both times must be
                        // KotlinxDateTime, or the cast throws.
                        if ((requestedHistory.eventTime as KotlinxDateTime).minuteOfDay ==
                            (priorHistory.eventTime as KotlinxDateTime).minuteOfDay
                        ) {
                            _binding!!.eventStartTimeLL.setBackgroundColor(backgroundColor)
                        }

                        if (requestedHistory.eventType == priorHistory.eventType) {
                            _binding!!.eventTypeLL.setBackgroundColor(backgroundColor)
                        }

                        _binding!!.eventHeaderLL.visibility = View.VISIBLE
                        _binding!!.eventFromOriginalTV.visibility = View.VISIBLE
                        _binding!!.eventNoteOriginalTV.visibility = View.VISIBLE
                        _binding!!.eventOdometerOriginalTV.visibility = View.VISIBLE
                        _binding!!.eventReasonOriginalTV.visibility = View.VISIBLE
                        _binding!!.eventStartTimeOriginalTV.visibility = View.VISIBLE
                        _binding!!.eventTypeOriginalTV.visibility = View.VISIBLE
                    }
                    appContext.getString(R.string.personnel)
                } else {
                    appContext.getString(R.string.personnel)
                }
            }

            else -> {
                // The co-driver row appears only when both lists are non-empty, and the name is
                // looked up from the first id.
                val id = requestedHistory.coDriverUserIds
                val name = requestedHistory.coDriverUsernames

                if (requestedHistory.eventType is Driving) {
                    // A Driving record with no automatic end timestamp is treated as still
                    // running, so its end time shown is now.
                    val eventEnd = requestedHistory.autoEventEndTimestamp ?: RDateTime.now()
                    _binding!!.eventEndTimeTV.text = eventEnd.format(is24HoursFormat,
                        userPrefs.isDisplayTimeWithSeconds,
                        devicePrefs.getAppLanguage().locale)
                    _binding!!.eventEndTimeLL.visibility = View.VISIBLE
                } else {
                    _binding!!.eventEndTimeLL.visibility = View.GONE
                }

                if (name.isNotEmpty() && id.isNotEmpty()) {
                    _binding!!.eventCoDriverNameTV.text = userUtils.getFullName(id[0])
                    _binding!!.eventCoDriverNameLL.visibility = View.VISIBLE
                }
                appContext.getString(R.string.co_driver)
            }
        }

        _binding!!.eventFromChangesTV.text = changeRequestedBy
        _binding!!.eventNoteChangesTV.text = requestedHistory.eventType.getDescription(appContext,
            requestedHistory.note)

        // The requested odometer, converted from kilometres into the user's preferred units and
        // rounded to a whole number below.
        val odometerKmWithOffset = AppUtils.convertValueToUnit(
            OdometerUtil.getOdometerKmWithOffset(
                requestedHistory.odometerKm,
                driverHistoryVehicle
            ),
            OdometerUnits.KILOMETERS,
            customUnits
        )
        val historyType = appContext.getString(
            requestedHistory.eventType.label
        )
        _binding!!.eventOdometerChangesTV.text = String.format(
            Locale.US,
            "%d %s",
            odometerKmWithOffset.roundToLong(),
            customUnits.label
        )

        _binding!!.eventReasonChangesTV.text = requestedHistory.editReason

        _binding!!.eventStartTimeChangesTV.text = requestedHistory.eventTime.format(is24HoursFormat,
            userPrefs.isDisplayTimeWithSeconds,
            devicePrefs.getAppLanguage().locale)
        _binding!!.eventTypeChangesTV.text = historyType

        // The first word of the lowercased title fills the confirmation message. A title of
        // "Accept Edit" yields "accept".
        _binding!!.actionMessageTV.text = String.format(
            appContext.getString(R.string.es_confirmation_message),
            appContext.getString(changeType.dialogTitleResId).lowercase(Locale.US).substringBefore(" ")
        )

        // CanAdlHours records show work-shift and duration rows instead. Both work-shift
        // timestamps must be non-null here, missing durations show as zero, and the start-time,
        // odometer and reason rows filled above are hidden.
        if (requestedHistory.eventType is CanAdlHours) {
            _binding!!.eventWorkShiftStartLL.visibility = View.VISIBLE
            _binding!!.eventWorkShiftEndLL.visibility = View.VISIBLE
            _binding!!.eventOffDutyDurationLL.visibility = View.VISIBLE
            _binding!!.eventOnDutyDurationLL.visibility = View.VISIBLE
            _binding!!.eventDrivingDurationLL.visibility = View.VISIBLE
            _binding!!.eventSleeperDurationLL.visibility = View.VISIBLE

            _binding!!.workShiftStartChangeTV.text = requestedHistory.canAdlHoursWorkShiftStart!!.format(is24HoursFormat,
                userPrefs.isDisplayTimeWithSeconds,
                devicePrefs.getAppLanguage().locale)

            _binding!!.WorkShiftEndChangeTV.text = requestedHistory.canAdlHoursWorkShiftEnd!!.format(is24HoursFormat,
                userPrefs.isDisplayTimeWithSeconds,
                devicePrefs.getAppLanguage().locale)

            // The work-shift duration is computed from the work-shift start to its end.
            _binding!!.workShifDurationChangeTV.text = DateTimeUtil.format(
                KotlinxDuration(
                    requestedHistory.canAdlHoursWorkShiftStart,
                    requestedHistory.canAdlHoursWorkShiftEnd
                ),
                false
            )

            _binding!!.offDutyDurationChangeTV.text = DateTimeUtil.format(
                requestedHistory.canAdlHoursOffDuty ?: RDays.ZERO, false
            )
            _binding!!.onDutyDurationChangeTV.text = DateTimeUtil.format(
                requestedHistory.canAdlHoursOnDuty ?: RDays.ZERO, false
            )
            _binding!!.drivingDurationChangeTV.text = DateTimeUtil.format(
                requestedHistory.canAdlHoursDriving ?: RDays.ZERO, false
            )

            _binding!!.eventSleeperDurationChangeTV.text = DateTimeUtil.format(
                requestedHistory.canAdlHoursSleeper ?: RDays.ZERO,
                false
            )

            _binding!!.eventStartTimeLL.visibility = View.GONE
            _binding!!.eventOdometerLL.visibility = View.GONE
            _binding!!.eventReasonLL.visibility = View.GONE
        }

        // The editable location field appears only in the Canada operating zone, and only for
        // operating-zone or Canada-cycle events. The GPS source and coordinates are captured once,
        // at dialog creation.
        if (userPrefs.operatingZone.isCanada()) {
            if (requestedHistory.eventType.isOperatingZoneType ||
                requestedHistory.eventType.isCanCycleType
            ) {
                _binding!!.locationETWrapper.visibility = View.VISIBLE

                val eldPos = appState.eldPos
                gpsSource = eldPos.gpsFix.gpsSource
                latitude = eldPos.latitude
                longitude = eldPos.longitude

                // AOBRD or LOGBOOK vehicles with street-address display clear the field and fill
                // it when the reverse geocode completes. All other cases get a location name
                // synchronously.
                if ((regulationMode.isAOBRD() || regulationMode.isLOGBOOK()) &&
                    acctPropUtils.displayStreetAddress
                ) {
                    location = ""
                    lifecycleScope.launch {
                        getAddressFromLocation(eldPos)
                    }
                } else {
                    location = eldPos.getLocName(
                        vtDevicePref,
                        userSession,
                        acctPropUtils.useHighResolutionLocations,
                        isPersonalConveyance()
                    )
                    _binding!!.locationET.setText(location)
                }

                // Keeps location in step with the field, including manual edits and text set by
                // the code.
                _binding!!.locationET.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

                    override fun afterTextChanged(s: Editable?) {
                        location = s?.toString().orEmpty()
                    }
                })
            } else {
                _binding!!.locationETWrapper.visibility = View.GONE
            }
        } else {
            _binding!!.locationETWrapper.visibility = View.GONE
        }

        val alertDialogBuilder = MaterialAlertDialogBuilder(
            ContextThemeWrapper(requireContext(), R.style.AppTheme_Dialog_Large)
        ).apply {
            setView(_binding!!.rootView)
            // With cancelable set to false, back presses and taps outside the dialog do not close
            // it.
            setCancelable(false)
            setNegativeButton(appContext.getString(R.string.cancel), null)

            // Hide positive button if VIEW ChangeType
            when (changeType) {
                // VIEW hides the confirmation message and the annotation field and adds no
                // positive button, so the dialog offers only Cancel.
                ChangeType.VIEW -> {
                    _binding!!.actionMessageTV.visibility = View.GONE

                    annotationUtil.run {
                        annotationOneATV?.visibility = visibility
                        annotationTwoATV?.visibility = visibility
                        visibility = View.GONE
                    }

                    _binding!!.annotationOneWrapper.visibility = View.GONE
                }

                else -> setPositiveButton(appContext.getString(R.string.yes), null)
            }
        }

        // The buttons do not exist until the dialog is shown, which is why their listeners are
        // attached in onStart.
        return alertDialogBuilder.create()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so that later callbacks, such as a finishing address lookup, do not
        // touch the released view.
        _binding = null
    }

    override fun onStart() {
        super.onStart()
        (dialog as AlertDialog?)?.run {
            val posButton = getButton(AlertDialog.BUTTON_POSITIVE)
            val negButton = getButton(AlertDialog.BUTTON_NEGATIVE)

            // The positive button accepts or rejects, as the dialog's change type says; the
            // negative button ("Cancel") closes the dialog.
            posButton.setOnClickListener(AcceptHistoryDialogClickListener(this@AcceptHistoryDialog, 0))
            negButton.setOnClickListener(AcceptHistoryDialogClickListener(this@AcceptHistoryDialog, 1))
        }
    }

    /**
     * Each change type carries its title resource. The first word of that title also fills the
     * confirmation message in onCreateDialog.
     */
    enum class ChangeType(@StringRes val dialogTitleResId: Int) {
        ACCEPT(
            R.string.es_dialog_accept_title
        ),

        REJECT(
            R.string.es_dialog_reject_title
        ),

        VIEW(
            R.string.es_dialog_view_title
        )
    }
}
