/*
 * Lets a driver pick hours-of-service exceptions for one daily log, check each pick against rules,
 * and save the result as log events, daily changes and preferences. The dialog loads the daily for
 * its date argument from the session cache, and updateUi builds the exception list from the
 * account, preferences, cycle and the daily's saved exceptions. Item clicks change
 * selectedExceptions, which is what counts as checked; rule checks can undo a pick right away. OK
 * checks the remarks and any Waiting At Site events in the day before saveData compares the picks
 * with the saved set and sends the changes. Confirmation dialogs report back through
 * onActivityResult using request codes from the companion.
 */
package com.solnonia.drivertraq.dialogs

import com.solnonia.vtlib.dialogs.ErrorDialog
import com.solnonia.hosrules.extensions.calcShiftDutyRClock
import com.solnonia.hosrules.extensions.findHistoryBegin
import com.solnonia.hosrules.extensions.findHistoryEnd
import com.solnonia.hosrules.extensions.isDutyStatus
import com.solnonia.hosrules.extensions.isFMCSAType
import com.solnonia.hosrules.model.isMexico
import com.solnonia.hosrules.model.isNotActive
import com.solnonia.hosrules.model.isPassenger
import com.solnonia.hosrules.model.toRCountry
import com.solnonia.hosrules.time.KotlinxLocalDate
import com.solnonia.hosrules.time.toInstant
import com.solnonia.hosrules.model.isCanada
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.format.DateFormat
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import com.google.android.material.textfield.TextInputLayout
import com.solnonia.evvivan.R
import com.solnonia.hos.util.RHosExceptionExtensions
import com.solnonia.hosrules.model.CanNorthZone
import com.solnonia.hosrules.model.CanOffDutyDeferDay
import com.solnonia.hosrules.model.CanSouthZone
import com.solnonia.hosrules.model.DutyStatus
import com.solnonia.hosrules.model.MexZone
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.RCargo
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.hosrules.model.USAZone
import com.solnonia.hosrules.model.WaitingAtSite
import com.solnonia.hosrules.time.KotlinxInterval
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDays
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.hosrules.time.RLocalTime
import com.solnonia.hosrules.time.hours
import com.solnonia.hvat.database.DataChangeHelper
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.events.EventActionExtras
import com.solnonia.hosrules.extensions.getPrevStatus
import com.solnonia.vtlib.di.components.DaggerAddExceptionDialogComponent
import com.solnonia.vtlib.dialogs.MessageDialog
import androidx.fragment.app.DialogFragment
import com.solnonia.vtlib.dialogs.ConfirmationDialog
import com.solnonia.vtlib.events.EldEventActions
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.model.impl.DriverDaily
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.model.impl.isCurrentDay
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.room.dao.DriverDailyDao
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.DateTimeUtil
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.HosExceptionUtil
import com.solnonia.vtlib.util.format
import javax.inject.Inject
import kotlinx.coroutines.launch
import com.solnonia.hosrules.time.KotlinxLocalTime

/**
 * Acts as a time picker target and a data-change listener. Its state comes in through arguments,
 * the session cache and injection, so onCreateDialog must run before updateUi, the click handlers
 * or saveData touch any lateinit field.
 */
open class AddExceptionDialog : VtDialogFragment(), TimePickerDialogFragment.OnTimeSetDialogListener, DataChangeHelper.DataChangedListener {
    @Inject
    lateinit var eldEventActions: EldEventActions
    @Inject
    internal lateinit var eventFactory: EventFactory
    @Inject
    lateinit var syncHelper: SyncHelper

    /**
     * Built in onCreateDialog for the loaded daily. onResume and onPause register and unregister
     * it, so onDataChanged only fires while the dialog is resumed.
     */
    private lateinit var dataChangeHelper: DataChangeHelper

    @Inject
    lateinit var driverDailyDao: DriverDailyDao
    @Inject
    lateinit var driverDailyUtil: DriverDailyUtil
    @Inject
    internal lateinit var devicePrefs: VtDevicePreferences

    /**
     * The daily being edited. onDataChanged can replace it when the stored copy changes.
     */
    lateinit var daily: DriverDaily
    /**
     * A mutable copy of the exceptions saved on the daily when it was loaded. It is the baseline
     * for spotting added and removed exceptions and for "already used" checks that let a saved
     * exception be picked again.
     */
    lateinit var dailyExceptions: MutableSet<RHosException>
    /**
     * Parsed from ARG_DATE in the same text form that newInstance writes.
     */
    lateinit var date: RLocalDate

    private lateinit var inputValidationTv: TextView
    private lateinit var lvExceptions: ListView
    private lateinit var etCoDriver: EditText /*debug only*/
    private lateinit var dialogView: View

    private lateinit var etExceptionRemarks: EditText
    private lateinit var etEditDate: EditText
    private lateinit var cancelBtn: Button
    private lateinit var okBtn: Button
    private lateinit var dvOptionCargoTypeSp: Spinner /*debug only*/
    private lateinit var dvOptionStartHourOfDay: Spinner /*debug only*/
    /**
     * The time used for new exception events on a past day. It starts at the daily's start of day
     * and onTimeSet changes only its hour and minute.
     */
    private lateinit var eventDateTime: RDateTime
    private lateinit var country: RCountry
    /**
     * The exceptions listed, in adapter order; toggleExceptionCheckbox depends on this order to
     * find a row by position.
     */
    private lateinit var exceptions: MutableSet<RHosException>
    /**
     * The exceptions currently checked. saveData writes this set to the daily and to preferences.
     */
    val selectedExceptions = mutableSetOf<RHosException>()

    override fun injectComponent(component: ApplicationComponent) {
        DaggerAddExceptionDialogComponent.builder().fragment(this).applicationComponent(component).build().inject(this)
    }

    /**
     * The isAdded, isRemoving and isDetached guard keeps a late callback from touching views or
     * parentFragmentManager once the fragment is gone. If the stored daily can't be read, the old
     * daily stays, but the driver is still warned and the picks are rebuilt from it.
     */
    override fun onDataChanged(id: Long) {
        if (isAdded && !isRemoving && !isDetached) {
            val daily = driverDailyDao.get(id)
            if (daily != null) {
                this.daily = daily
                dailyExceptions = this.daily.exceptions.toMutableSet()
            }
            val title = getString(R.string.warning_driver_daily_updated_title)
            val message = getString(R.string.warning_driver_daily_updated_message)
            val buttonText = getString(R.string.ok)
            MessageDialog.newInstance(title, message, buttonText).show(parentFragmentManager, null)
            // The selection is dropped before updateUi so that only the reloaded daily's saved
            // exceptions come back checked.
            selectedExceptions.clear()
            updateUi()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        dialogView = dialogActivityLayoutInflater.inflate(R.layout.dialog_driver_option_add_exception, LinearLayout(activity), false)
        dialogView.findViewById<TextView>(R.id.addExceptionTitle).text = arguments?.getString(ARG_TITLE)

        // A missing or blank date argument falls back to the current time from rHosAlg.
        date = arguments?.getString(ARG_DATE).orEmpty().let {
            if (it.isBlank()) RDateTime.now(rHosAlg) else RLocalDate.parse(it)
        }

        daily = userSession.driverDailyCache.getDaily(date)
        dailyExceptions = daily.exceptions.toMutableSet()
        // Past days use this as the default event time until the driver picks another.
        eventDateTime = daily.toStartOfDay()

        country = rHosAlg.operatingZone.toRCountry()
        dataChangeHelper = DataChangeHelper(driverDailyDao, daily, this)

        cancelBtn = dialogView.findViewById(R.id.exceptionCancelBtn)
        okBtn = dialogView.findViewById(R.id.exceptionOkBtn)
        lvExceptions = dialogView.findViewById(R.id.lvExceptions)
        // Clicking a row flips its checkbox and the selection together. Rule checks run only when
        // a row is being checked, so unchecking never shows a dialog.
        lvExceptions.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, _ ->
            val checkbox = view.findViewById<CheckBox>(R.id.cbException)
            val adapter = parent.adapter as ExceptionAdapter

            // A position with no item throws, with the dialog's class name as the message.
            val exceptionName = adapter.getItem(position)
                ?: throw RuntimeException(this::class.java.simpleName)

            if (checkbox.isChecked) {
                checkbox.isChecked = false
                selectedExceptions.remove(exceptionName)
            } else {
                checkbox.isChecked = true
                selectedExceptions.add(exceptionName)

                when (exceptionName) {
                    RHosException.Can14DayFertilizer -> {
                        // Canadian fertilizer exception is refused when the daily is on day 1 or
                        // day 2 of an off-duty deferral; the pick is undone after the error is
                        // shown.
                        if((daily.canOffDutyDeferDay == CanOffDutyDeferDay.Day1 ) || (daily.canOffDutyDeferDay == CanOffDutyDeferDay.Day2)){
                            val message =
                                getString(R.string.except_error_message_Can_Fertilizer_Exception)
                            ErrorDialog.newInstance(bundleOf("errorMessage" to String.format(message)))
                                .show(parentFragmentManager, "")

                            selectedExceptions.remove(exceptionName)
                            toggleExceptionCheckbox(
                                exceptionName,
                                false
                            )

                            return@OnItemClickListener
                        }
                    }

                    // Agricultural stays checked unless the driver taps the negative button on the
                    // warning. Returning here just ends the handler, since no later branch would
                    // run anyway.
                    RHosException.Agricultural -> {
                        val title = appContext.getString(R.string.except_warning_title_70hours8days)
                        ConfirmationDialog.newInstance(
                            title,
                            appContext.getString(R.string.except_warning_message_Agricultural_Operations),
                            appContext.getString(R.string.ok),
                            appContext.getString(R.string.cancel)
                        ).also {
                            it.listener = object : ConfirmationDialog.ConfirmationDialogListener {
                                override fun onNegativeClick(dialog: DialogFragment) {
                                    toggleExceptionCheckbox(RHosException.Agricultural, false)
                                }
                            }
                            it.show(parentFragmentManager, "ChangeException")
                        }
                        return@OnItemClickListener
                    }

                    // A refusal needs both conditions: the exception was used within the cycle
                    // days and is not already saved on this daily. So a saved pick that was
                    // unchecked and then checked again passes.
                    RHosException.DrivingWindow16Hour -> {
                        val exceptionAlreadyUsed = HosExceptionUtil(rHosAlg)
                            .isExceptionAlreadyUsedWithinCycleDays(exceptionName)

                        if (!dailyExceptions.contains(exceptionName) && exceptionAlreadyUsed) {
                            val message = getString(R.string.except_error_message_already_used)
                            val exceptionHistoryError = String.format(
                                message,
                                RHosExceptionExtensions.getInfo(
                                    exceptionName, appContext
                                )
                                    .description
                            )
                            ErrorDialog.newInstance(bundleOf("errorMessage" to exceptionHistoryError))
                                .show(parentFragmentManager, "ErrorExceptionAlreadyUsed")

                            selectedExceptions.remove(exceptionName)

                            toggleExceptionCheckbox(
                                exceptionName,
                                false
                            )

                            return@OnItemClickListener
                        }

                    }


                    // Two checks in order. More than 15 hours used on the shift duty clock refuses
                    // the pick no matter what the history shows; for example 15h01m used is
                    // refused and exactly 15h passes. The shift clock is computed at the current
                    // time, not at the daily's date.
                    RHosException.AbReducedRestOption -> {
                        val exceptionAlreadyUsed = HosExceptionUtil(rHosAlg)
                            .isExceptionAlreadyUsedWithinCycleDays(exceptionName)

                        val rClock = rHosAlg.calcShiftDutyRClock(RDateTime.now())

                        if (rClock.used > 15.hours) {
                            val message =
                                appContext.getString(R.string.except_error_message_reduced_rest)
                            ErrorDialog.newInstance(bundleOf("errorMessage" to message))
                                .show(parentFragmentManager, "ErrorExceptionNotAllowed")
                            selectedExceptions.remove(exceptionName)
                            toggleExceptionCheckbox(
                                exceptionName,
                                false
                            )

                            return@OnItemClickListener
                        }

                        // Same rule as the 16-hour window: refused only when used within the cycle
                        // days and not already saved on this daily.
                        if (!dailyExceptions.contains(exceptionName) && exceptionAlreadyUsed) {
                            val message = appContext.getString(R.string.except_error_message_already_used)
                            val exceptionHistoryError = String.format(
                                message,
                                RHosExceptionExtensions.getInfo(
                                    exceptionName, appContext
                                )
                                    .description
                            )
                            ErrorDialog.newInstance(bundleOf("errorMessage" to exceptionHistoryError))
                                .show(parentFragmentManager, "ErrorExceptionAlreadyUsed")

                            selectedExceptions.remove(exceptionName)
                            toggleExceptionCheckbox(
                                exceptionName,
                                false
                            )

                            return@OnItemClickListener
                        }
                    }


                    // Only cycles other than US 70/8, Texas 70/7 and North Dakota 70/7 get the
                    // 70-hour warning; answering no unchecks the pick, and yes keeps it.
                    RHosException.OilFieldOperations -> {
                        val cycle = daily.getCycle(country)

                        if (cycle != RCycle.US70hr8days && cycle != RCycle.Texas70hr7days && cycle != RCycle.NorthDakota70hr7days) {
                            ConfirmationDialog.newInstance(
                                appContext.getString(R.string.except_warning_title_70hours8days),
                                appContext.getString(R.string.except_warning_message_70hours8days),
                                appContext.getString(R.string.yes),
                                appContext.getString(R.string.no)
                            ).also {
                                it.listener = object : ConfirmationDialog.ConfirmationDialogListener {
                                    override fun onNegativeClick(dialog: DialogFragment) {
                                        toggleExceptionCheckbox(RHosException.OilFieldOperations, false)
                                    }
                                }
                                it.show(parentFragmentManager, "ChangeException")
                            }

                            return@OnItemClickListener
                        }
                    }

                    // errorMessage doubles as a flag. The location check sets it first, and the
                    // once-per-day usage check runs only if the driver is inside Ontario, so at
                    // most one error dialog appears.
                    RHosException.OntarioVolunteerFireFighters -> {
                        // user can only select Ontario Volunteer Fire Fighters if they are in Ontario
                        // check boundaries for user
                        val exceptionUtil = HosExceptionUtil(rHosAlg)
                        val sbu = appComponent.provideStateBoundariesUtil()
                        var errorMessage: String? = null

                        val eldPos = appState.eldPos
                        // The state comes from the last ELD position in appState, so the check
                        // uses wherever the device last reported.
                        val stateBdData = sbu.getState(eldPos.latitude, eldPos.longitude)

                        if(stateBdData != RStateCountry.ON){
                            val message =
                                getString(R.string.except_error_message_ontario_exception)
                            errorMessage = String.format(
                                message,
                                RHosExceptionExtensions.getInfo(
                                    exceptionName, appContext
                                )
                                    .summary
                            )
                        }

                        if(errorMessage == null) {

                            // Looks for a use of this exception between the daily's start and now.
                            // As with the other checks, a use saved on this daily does not count
                            // against the driver.
                            val lastEventUsage = exceptionUtil.getLastExceptionEventUsage(
                                    exceptionName, KotlinxInterval(daily.toStartOfDay(), RDateTime.now())
                                )

                            if (!dailyExceptions.contains(exceptionName) && lastEventUsage != null) {
                                val message =
                                    getString(R.string.except_error_message_already_used_today)
                                errorMessage = String.format(
                                    message,
                                    RHosExceptionExtensions.getInfo(
                                        exceptionName, appContext
                                    )
                                        .description
                                )
                            }
                        }

                        if (errorMessage != null) {
                            ErrorDialog.newInstance(bundleOf("errorMessage" to errorMessage))
                                .show(parentFragmentManager, "ErrorExceptionAlreadyUsed")

                            selectedExceptions.remove(exceptionName)
                            toggleExceptionCheckbox(
                                exceptionName,
                                false
                            )

                            return@OnItemClickListener
                        }
                    }

                    // Location is the only rule here; there is no usage limit.
                    RHosException.OntarioSpecialVehicleOperations -> {
                        // user can only select Ontario Special Vehicle Ops if they are in Ontario
                        val sbu = appComponent.provideStateBoundariesUtil()

                        val eldPos = appState.eldPos
                        val stateBdData = sbu.getState(eldPos.latitude, eldPos.longitude)

                        if(stateBdData != RStateCountry.ON){
                            val message =
                                getString(R.string.except_error_message_ontario_exception)
                            val errorMessage = String.format(
                                message,
                                RHosExceptionExtensions.getInfo(
                                    exceptionName, appContext
                                )
                                    .summary
                            )

                            ErrorDialog.newInstance(bundleOf("errorMessage" to errorMessage))
                                .show(parentFragmentManager, "ErrorExceptionAlreadyUsed")

                            selectedExceptions.remove(exceptionName)
                            toggleExceptionCheckbox(
                                exceptionName,
                                false
                            )

                            return@OnItemClickListener
                        }
                    }

                    else -> {}
                }
            }
        }

        etExceptionRemarks = dialogView.findViewById(R.id.etExceptionRemarks)
        inputValidationTv = dialogView.findViewById(R.id.input_validation)
        // The event time field is hidden on the current day, because saveData uses the current
        // time on that day and ignores eventDateTime.
        etEditDate = dialogView.findViewById(R.id.editDateET)

        val editDateWrapper = dialogView.findViewById<TextInputLayout>(R.id.editDateWrapper)
        editDateWrapper.setVisibility(
            if (daily.isCurrentDay()) View.GONE else View.VISIBLE
        )

        etEditDate.setOnClickListener {
            // The picker reports through onTimeSet, since this dialog is set as its target with
            // REQUEST_CODE_SET_EVENT_TIME.
            TimePickerDialogFragment.newInstance(
                "Event Time",
                eventDateTime.hourOfDay,
                eventDateTime.minuteOfHour,
                userPrefs.isDisplayTimeWithSeconds
            ).also {
                it.setTargetFragment(this, REQUEST_CODE_SET_EVENT_TIME)
                it.show(parentFragmentManager, null)
            }
        }

        etEditDate.setText(
            eventDateTime.format(
                use24Hour = DateFormat.is24HourFormat(appContext),
                seconds = false,
                locale = devicePrefs.getAppLanguage().locale
            )
        )

        // The debug rule options, co-driver field and delete-all button are set up only in
        // internal debug mode. updateUi and saveData read those lateinit views only under the same
        // check.
        if (devicePrefs.isDebugModeInternal()) {
            val rulesOptionsLayout = dialogView.findViewById<LinearLayout>(R.id.dvOptionRulesLl)
            rulesOptionsLayout.visibility = View.VISIBLE

            dvOptionCargoTypeSp = dialogView.findViewById(R.id.dvOptionCargoTypeSp)
            dvOptionStartHourOfDay = dialogView.findViewById(R.id.dvOptionStartHourOfDay)
            etCoDriver = dialogView.findViewById(R.id.dvOptionCoDriverEt)

            val deleteAllEventsBtn = dialogView.findViewById<View>(R.id.deleteAllEventsBtn)
            deleteAllEventsBtn.setOnClickListener {
                val title = appContext.getString(R.string.warning)
                // The date passed in is the dialog's field; the local string shadows that name
                // only after this line.
                val date = DateTimeUtil.formatFullDayOfWeekMmDD(date, devicePrefs.getAppLanguage().locale)
                val summary = appContext.getString(R.string.except_warning_message_delete_all_events)
                val message = String.format(summary, date)

                ConfirmationDialog.newInstance(
                    title,
                    message,
                    appContext.getString(R.string.yes),
                    appContext.getString(R.string.no)
                ).also {
                    // The answer comes back in onActivityResult under CONFIRM_DELETE_ALL_EVENTS.
                    it.setTargetFragment(this, CONFIRM_DELETE_ALL_EVENTS)
                    it.show(parentFragmentManager, "DeleteEvents")
                }
            }
        }

        // Runs before the AlertDialog exists because it only fills views inside dialogView.
        updateUi()

        return AlertDialog.Builder(requireContext())
            .setView(dialogView)
            .create()
    }

    override fun onDestroyView() {
        // With retainInstance set in newInstance, clearing the dismiss message stops the retained
        // fragment from being dismissed when its dialog is torn down on a configuration change.
        if (retainInstance) dialog?.setDismissMessage(null)
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        dataChangeHelper.unregisterObserver()
    }

    override fun onResume() {
        super.onResume()
        dataChangeHelper.registerObserver()
    }

    override fun onStart() {
        super.onStart()

        (dialog as AlertDialog?) ?: return

        okBtn.setOnClickListener {
            val remarks = etExceptionRemarks.text.toString()
            // Remarks are required only when at least one exception is checked. Whitespace-only
            // text is cleared so the hint shows, and an empty selection with blank remarks goes on
            // to save.
            if (selectedExceptions.isNotEmpty() && remarks.isBlank()) {
                etExceptionRemarks.setText("")
                inputValidationTv.visibility = View.VISIBLE
                etExceptionRemarks.requestFocus()

                return@setOnClickListener
            }

            // Before saving, the day's events are scanned for Waiting At Site events that need the
            // oil-field exception for the current zone.
            val historyList = rHosAlg.hosList
            val fromDate = daily.toStartOfDay()
            val toDate = daily.toEndOfDay()
            val zeroDays = RDays.ZERO

            // Step back to the last active duty status with a duration at or before the daily's start
            var fromStartIndex = historyList.findHistoryBegin(fromDate).first
            // Stops at index 0 even if that entry fails the test, so the range always has a valid
            // start.
            while (fromStartIndex > 0 && (!historyList[fromStartIndex].isDutyStatus || historyList[fromStartIndex].calcDuration() == zeroDays || historyList[fromStartIndex].recordStatus.isNotActive)) {
                fromStartIndex--
            }

            // Step forward past the daily's end to the next active duty status with a duration (exclusive end)
            var fromEndIndex = historyList.findHistoryEnd(toDate).first
            // The do-while moves at least one step, so the entry found for the day's end falls
            // inside the subList range. Its end can reach historyList.size, which subList allows
            // as an exclusive bound.
            do {
                fromEndIndex++
            } while (fromEndIndex < historyList.size && (!historyList[fromEndIndex].isDutyStatus || historyList[fromEndIndex].calcDuration() == zeroDays || historyList[fromEndIndex].recordStatus.isNotActive))

            val dailyStart = fromDate.toInstant()
            val dailyEnd = toDate.toInstant()

            // The three tests below cover events that start inside the day, duty statuses that end
            // inside it, and duty statuses that span all of it. Example, for a day from 00:00 to
            // 24:00: an event from 22:00 the day before to 02:00 passes only overlapsTest, and one
            // from 20:00 the day before to 01:00 the day after passes only includesTest.
            for (history in historyList.subList(fromStartIndex, fromEndIndex)) {
                // Check if the interval overlaps or is contained by the daily
                val containedTest = dailyStart <= history.eventTime.toInstant() && history.eventTime.toInstant() < dailyEnd
                val overlapsTest = dailyStart <= history.endTimestamp.toInstant() && history.endTimestamp.toInstant() < dailyEnd && history.isDutyStatus
                val includesTest = history.eventTime.toInstant() <= dailyStart && dailyStart < history.endTimestamp.toInstant() && dailyEnd <= history.endTimestamp.toInstant() && dailyEnd >= history.eventTime.toInstant() && history.isDutyStatus

                // If the event is found in the daily it is added to the list...
                if (containedTest || overlapsTest || includesTest) {
                    if (history.eventType.isFMCSAType) {
                        if (history.eventType == WaitingAtSite) {
                            // USA and Mexico zones need OilFieldOperations checked, and the two
                            // Canadian zones need CanOilWellServicePermit; other zones never
                            // prompt. The first match prompts and returns, so saveData waits for
                            // the answer in onActivityResult.
                            if (((rHosAlg.operatingZone == USAZone || rHosAlg.operatingZone == MexZone) && !selectedExceptions.contains(RHosException.OilFieldOperations)) || ((rHosAlg.operatingZone == CanSouthZone || rHosAlg.operatingZone == CanNorthZone) && !selectedExceptions.contains(
                                    RHosException.CanOilWellServicePermit
                                ))
                            ) {
                                val title = appContext.getString(R.string.warning)
                                ConfirmationDialog.newInstance(
                                    title,
                                    appContext.getString(R.string.except_warning_message_convert_waitingAtSite),
                                    appContext.getString(R.string.yes),
                                    appContext.getString(R.string.no)
                                ).also {
                                    it.setTargetFragment(this, CONFIRM_CHANGE_EXCEPTION)
                                    it.show(parentFragmentManager, "ChangeException")
                                }

                                return@setOnClickListener
                            }
                        }
                    }
                }
            }

            saveData()
        }

        cancelBtn.setOnClickListener { dismiss() }
    }

    /**
     * requestCode is ignored because only the event time picker targets this callback.
     */
    override fun onTimeSet(requestCode: Int, hourOfDay: Int, minute: Int) {

        // Keeps the date and sets the time to the picked hour and minute with zero seconds; for
        // example, a start of day at 00:00 and a pick of 14:30 give 14:30 on the same date.
        var changeDate = eventDateTime

        val time = RLocalTime(hourOfDay, minute, 0, 0)
        changeDate = changeDate.withTime(time)

        eventDateTime = changeDate
        etEditDate.setText(
            eventDateTime.format(
                use24Hour = DateFormat.is24HourFormat(appContext),
                seconds = false,
                locale = devicePrefs.getAppLanguage().locale
            )
        )

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // Yes saves as is. Any other answer checks the oil-field exception for the zone again,
            // Canadian zones getting CanOilWellServicePermit, but does not save; the driver must
            // press OK again.
            CONFIRM_CHANGE_EXCEPTION -> when (resultCode) {
                Activity.RESULT_OK -> saveData()
                else -> {
                    when {
                        rHosAlg.operatingZone != CanSouthZone && rHosAlg.operatingZone != CanNorthZone -> toggleExceptionCheckbox(
                            RHosException.OilFieldOperations,
                            true
                        )

                        else -> toggleExceptionCheckbox(
                            RHosException.CanOilWellServicePermit,
                            true
                        )
                    }
                }
            }

            CONFIRM_DELETE_ALL_EVENTS -> when (resultCode) {
                Activity.RESULT_OK -> {
                    val startTime = daily.toStartOfDay()
                    val endTime = daily.toEndOfDay()
                    // Takes every history entry whose event time falls in the closed range from
                    // the daily's start to its end. Each is cast to DriverHistory to get the id
                    // that deleteHistory needs.
                    val driverHistoryToDelete =
                        userSession.hosAlgUpdateManager.rHosAlg.hosList.filter {
                            it.eventTime.toInstant() in startTime.toInstant()..endTime.toInstant()
                        }

                    for (driverHistory in driverHistoryToDelete) {
                        eldEventActions.deleteHistory((driverHistory as DriverHistory).id, userSession)
                    }
                }
            }
        }
    }

    /**
     * Called from OK or from a yes to the Waiting At Site prompt. vbusChangedEvents must hold a
     * value, because the !! throws otherwise. It sends the event changes, updates the daily and
     * preferences, notifies the target and closes.
     */
    fun saveData() {
        val vbusData: VbusData = vbusChangedEvents.value!!.vbusData

        //adds new exceptions to log events
        val addedExceptions = selectedExceptions.toMutableSet()
        // Only exceptions not saved on the daily are treated as new; for example, with {A, B}
        // saved and {B, C} checked, only C is new.
        addedExceptions.removeAll(dailyExceptions)

        /* DEBUG ONLY CONDITION */
        if (devicePrefs.isDebugModeInternal()) {
            // The spinner position maps to RCargo.values() by index, the same mapping updateUi
            // uses to preselect it. The start-hour position is the hour itself, from 0 upward.
            val selectedCargo = RCargo.values()[dvOptionCargoTypeSp.selectedItemPosition]
            val startTimeOfDay = dvOptionStartHourOfDay.selectedItemPosition

            daily.cargo = selectedCargo
            daily.startTimeOfDay = RLocalTime(startTimeOfDay, 0, 0, 0)

            if (RDateTime.now(rHosAlg) == date) {
                userPrefs.cargo = selectedCargo
                userPrefs.startTimeOfDay = RLocalTime(startTimeOfDay, 0, 0, 0)
            }
        }

        //clears the stored exception location for Minnesota construction
        if (addedExceptions.contains(RHosException.MinnesotaConstruction)) {
            // Zeroes the stored exception position whenever Minnesota construction is newly added.
            userPrefs.exceptionLatitude = 0.0
            userPrefs.exceptionLongitude = 0.0
        }

        val remarks: String = etExceptionRemarks.text.toString()

        // The current day uses the current time adjusted to the daily's start of day; past days
        // use the time picked in the dialog.
        val dateTime = if (daily.isCurrentDay()) {
            DriverDailyUtil.adjustWithStartOfDay(daily, daily.logDate.toRDateTimeAtCurrentTime())
        } else {
            eventDateTime
        }

        //agricultural and state of emergency get their own log events below
        val softAgExceptionsLogEvents = addedExceptions.contains(RHosException.Agricultural)
        addedExceptions.remove(RHosException.Agricultural)

        val agExceptionLogEvents = addedExceptions.contains(RHosException.StateOfEmergency)
        addedExceptions.remove(RHosException.StateOfEmergency)

        if (addedExceptions.isNotEmpty()) {
            // These coroutines are launched and not awaited, so saveData goes on to update the
            // daily and dismiss before they finish.
            applicationScope.launch {
                val it = EventActionExtras(vbusData)
                it.exceptions = addedExceptions
                it.logDate = dateTime
                it.remarks = remarks

                eldEventActions.editExceptionEvents(it)
            }
        }

        //creates log events for agricultural and state of emergency exceptions
        val isOffDuty = rHosAlg.currentDutyStatusEvent!!.eventType == OffDuty
        val startDriver = !isOffDuty

        if (softAgExceptionsLogEvents) {
            // Agricultural remarks are wrapped in parentheses when present, so "harvest" becomes
            // "(harvest)"; StateOfEmergency gets the raw remarks.
            val exceptionRemarks = if (remarks.isNotEmpty()) "($remarks)" else ""

            applicationScope.launch {
                createLogEventsForAddedEvents(
                    vbusData,
                    dateTime,
                    exceptionRemarks,
                    startDriver,
                    RHosException.Agricultural
                )
            }
        }

        if (agExceptionLogEvents) {
            applicationScope.launch {
                createLogEventsForAddedEvents(
                    vbusData,
                    dateTime,
                    remarks,
                    startDriver,
                    RHosException.StateOfEmergency
                )
            }
        }

        //adds an on duty event for ontario volunteer firefighters when the driver isn't off duty
        if (addedExceptions.contains(RHosException.OntarioVolunteerFireFighters) && !isOffDuty) {
            applicationScope.launch {
                forwardToAddOnDutyEvent(vbusData, dateTime, RHosException.OntarioVolunteerFireFighters)
            }
        }

        //adds an on duty event for non cmv exceptions when the previous status isn't on duty
        if (addedExceptions.contains(RHosException.NotCmv) && !softAgExceptionsLogEvents) {
            val historyList = rHosAlg.hosList
            val prevStatusIndex = historyList.getPrevStatus(dateTime)
            if (historyList[prevStatusIndex].eventType != OnDuty) {
                applicationScope.launch {
                    forwardToAddOnDutyEvent(vbusData, dateTime, RHosException.NotCmv)
                }
            }
        }

        //removes deselected exceptions from log entries
        val existingDate = DriverDailyUtil.adjustWithStartOfDay(
            daily,
            daily.logDate.toRDateTimeAtCurrentTime()
        )
        val removedExceptions = dailyExceptions
        removedExceptions.removeAll(selectedExceptions)

        if (removedExceptions.isNotEmpty()) {
            applicationScope.launch {
                val it = EventActionExtras(vbusData)
                it.exceptions = removedExceptions
                it.logDate = existingDate
                // active = false marks these exception events as no longer in force, unlike the
                // add calls above.
                it.active = false

                eldEventActions.editExceptionEvents(it)
            }
        }

        val exceptionsChanged = dailyExceptions != selectedExceptions

        daily.exceptions = selectedExceptions
        daily.exceptionRemarks = etExceptionRemarks.text.toString()
        // Saves the daily with the new exceptions and remarks, then copies the picks into
        // preferences and asks for an incremental sync.
        driverDailyUtil.updateDaily(daily, userSession)

        userPrefs.hosExceptions = selectedExceptions
        syncHelper.syncUserPreference(SyncRequestType.INCREMENTAL_SYNC, userSession)

        if (exceptionsChanged) {
            // The hours of service are recalculated from the log date only when the exception set
            // differs.
            userSession.hosAlgUpdateManager.recalcAfterPreferenceChanges(daily.logDate.toRDateTimeAtCurrentTime())
        }

        // Tells both the target fragment and any closed-dialog listener before dismissing.
        targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_OK, Intent())
        dialogClosedListener?.onFinish(this, null)
        dismiss()
    }

    /**
     * Sends one exception edit for a single exception. The startDriver flag is the one only
     * Agricultural and StateOfEmergency pass in.
     */
    private suspend fun createLogEventsForAddedEvents(
        vbusData: VbusData,
        dateTime: RDateTime,
        remarks: String,
        startDriver: Boolean,
        exception: RHosException
    ) {
        val it = EventActionExtras(vbusData)
        it.exceptions = setOf(exception)
        it.logDate = dateTime
        it.remarks = remarks
        it.startDriver = startDriver

        eldEventActions.editExceptionEvents(it)
    }

    private suspend fun forwardToAddOnDutyEvent(vbusData: VbusData, dateTime: RDateTime, exception: RHosException) {
        // The event stores itself (addEvent) and updates the session's history.
        eventFactory.createOnDutyEvent(userSession, vbusData, dateTime, exception)
    }

    /**
     * Finds the row by the exception's position in exceptions, minus the first visible position.
     * Off-screen rows and exceptions not in the list give a null view, so only the selection set
     * changes; the set is updated either way.
     */
    fun toggleExceptionCheckbox(exception: RHosException, checked: Boolean) {
        val exceptionPosition = exceptions.indexOf(exception)
        val exceptionView = lvExceptions.getChildAt(exceptionPosition - lvExceptions.firstVisiblePosition)

        exceptionView?.findViewById<CheckBox>(R.id.cbException)?.isChecked = checked

        if (checked)
            selectedExceptions.add(exception)
        else
            selectedExceptions.remove(exception)
    }

    /**
     * Rebuilds the debug options and the exception list from the current daily and preferences. It
     * adds the saved exceptions to selectedExceptions without clearing it first, so callers clear
     * it when a full reset is wanted.
     */
    fun updateUi() {
        if (devicePrefs.isDebugModeInternal()) {
            etCoDriver.setText(daily.coDrivers.joinToString(", ") { it.toString() })

            val allCargos = RCargo.values()

            val adapter = ArrayAdapter.createFromResource(
                requireContext(),
                R.array.hos_cargo_options,
                android.R.layout.simple_spinner_item
            )

            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            dvOptionCargoTypeSp.adapter = adapter

            var canadaCargo = daily.cargo

            // In a Canadian zone the cargo spinner is disabled and shows PROPERTY whatever the
            // daily holds.
            if (userPrefs.operatingZone.isCanada()) {
                dvOptionCargoTypeSp.isEnabled = false
                canadaCargo = RCargo.PROPERTY
            }

            for (index in allCargos.indices) {
                if (canadaCargo == allCargos[index]) dvOptionCargoTypeSp.setSelection(index)
            }

            val is24HoursFormat = DateFormat.is24HourFormat(appContext)

            val startTimeOfDayAdapter = ArrayAdapter.createFromResource(
                requireContext(),
                if (is24HoursFormat) R.array.hos_start_hour_options_24hours_format else R.array.hos_start_hour_options,
                android.R.layout.simple_spinner_item
            )
            startTimeOfDayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

            dvOptionStartHourOfDay.adapter = startTimeOfDayAdapter
            // Assumes a KotlinxLocalTime start of day; the spinner position is the hour.
            dvOptionStartHourOfDay.setSelection((daily.startTimeOfDay as KotlinxLocalTime).hourOfDay)
        }

        etExceptionRemarks.setText(daily.exceptionRemarks)

        // The list is the account's exceptions that are also available in preferences and, outside
        // debug mode, also allowed for the cycle. Debug mode instead lists every exception for the
        // cycle except ShortHaul12HourNoBreak.
        exceptions = acctPropUtils.getExceptionsToShowForThisAccount().toMutableSet()
        exceptions.retainAll(userPrefs.availableExceptions)

        val cycle = userPrefs.cycle
        val cycleSpecificExceptions: Set<RHosException> = RHosException.getExceptionsForCycle(cycle)

        if (devicePrefs.isDebugModeInternal())
            exceptions = (cycleSpecificExceptions - RHosException.ShortHaul12HourNoBreak).toMutableSet()
        else
            exceptions.retainAll(cycleSpecificExceptions.toSet())


        // Last active duty status at or before the end of the daily
        val hosList = rHosAlg.hosList
        val history: DriverHistory? = if (hosList.isEmpty()) {
            null
        } else {
            // Walks back to the last active duty status at or before the daily's end, stopping at
            // index 0. When the list is empty the history is null.
            var index = hosList.findHistoryBegin(daily.toEndOfDay()).first
            while (index > 0 && (hosList[index].eventType !is DutyStatus || hosList[index].recordStatus.isNotActive)) {
                index--
            }
            hosList[index] as DriverHistory
        }
        val wasAgUsedToday = dailyExceptions.contains(RHosException.Agricultural)
        // If that status has an agriculture span ending after this day, Agricultural is treated as
        // already saved. It is then shown, checked, and not sent again as newly added.
        val agUsedLastNight = !wasAgUsedToday && history != null && history.agricultureSpans.isNotEmpty() &&
            history.agricultureSpans.last().end > daily.toEndOfDay()

        if (agUsedLastNight) {
            dailyExceptions.add(RHosException.Agricultural)
        }

        // Saved exceptions are always listed and checked, even when the filters above removed
        // them.
        exceptions.addAll(dailyExceptions)
        selectedExceptions.addAll(dailyExceptions)

        val isInPassengerCargoWithCodriver =
            userPrefs.cargo.isPassenger() && userSession.coDrivers.isNotEmpty()

        // These removals run after the saved exceptions are merged, so the rows are hidden even
        // when saved, while staying in selectedExceptions.
        if (userPrefs.cycle.isMexico && !isInPassengerCargoWithCodriver) {
            exceptions.remove(RHosException.MexPassengerAndTourismServices)
        }

        if (!userPrefs.isExemptDriver) {
            exceptions.remove(RHosException.ShortHaulNoLog)
            exceptions.remove(RHosException.CanLocalNoLog)
        }

        val exceptionAdapter = ExceptionAdapter(this@AddExceptionDialog, exceptions.toList())
        lvExceptions.adapter = exceptionAdapter

        // With nothing to list, the list and remarks field are hidden and the empty label is
        // shown.
        when (exceptions.isEmpty()) {
            true -> {
                lvExceptions.visibility = View.GONE

                dialogView.findViewById<TextInputLayout>(R.id.etExceptionRemarksWrapper)
                    .visibility = View.GONE

                dialogView.findViewById<TextView>(R.id.listEmpty).visibility = View.VISIBLE
            }
            false -> {}
        }
    }

    companion object {
        /**
         * These request codes tell apart the results that reach this dialog through
         * onActivityResult and onTimeSet.
         */
        private const val REQUEST_CODE_SET_EVENT_TIME = 3
        private const val CONFIRM_CHANGE_EXCEPTION = 1
        private const val CONFIRM_DELETE_ALL_EVENTS = 2
        const val ARG_TITLE = "title"
        const val ARG_DATE = "date"

        /** The shared click listener's ids 0 to 2: the event time field, delete all events, OK. */
        fun clickEventTime(dialog: AddExceptionDialog) = dialog.etEditDate.performClick()

        fun clickDeleteAllEvents(dialog: AddExceptionDialog) =
            dialog.dialogView.findViewById<View>(R.id.deleteAllEventsBtn).performClick()

        fun clickOk(dialog: AddExceptionDialog) = dialog.okBtn.performClick()

        /** The shared item-click listener's id 0: a pick in the exception list. */
        fun handleItemClick(dialog: AddExceptionDialog, view: View?, position: Int) =
            dialog.lvExceptions.performItemClick(view, position, dialog.lvExceptions.getItemIdAtPosition(position))

        /**
         * The "title" and "date" keys match ARG_TITLE and ARG_DATE. The date is written as the
         * inner value's string so RLocalDate.parse in onCreateDialog can read it back.
         */
        fun newInstance(title: String?, date: RLocalDate): AddExceptionDialog = AddExceptionDialog().apply {
            val args = Bundle()
            args.putString("title", title)
            args.putString("date", (date as KotlinxLocalDate).inner.toString())
            arguments = args
            // Keeps the fragment across configuration changes, which onDestroyView accounts for.
            retainInstance = true
        }
    }
}
