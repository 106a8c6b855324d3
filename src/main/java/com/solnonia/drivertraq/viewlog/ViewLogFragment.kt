/*
 * Shows one driver log day: a duty-status grid, an expandable list of history events with their
 * inactive edited records nested beneath them, the day's violations, exception and co-driver
 * chips, and a floating menu for adding events. Each new history list from the view model runs
 * updateUI, which first sets the day's time window from editDate and then filters and reorders the
 * histories. It then refreshes the header, buttons, grid, list adapter, violations and exceptions
 * in a fixed order, because later steps read fields that earlier steps fill. The arrow buttons
 * move editDate within the reviewable range and rerun updateUI, while a Handler re-posts itself
 * every minute during resume to stretch the window and redraw the grid. Edits go through an
 * uncertify prompt, reassign or annotate dialogs, or EditLogActivity, depending on the event's
 * type and origin.
 */
package com.solnonia.drivertraq.viewlog

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ExpandableListView
import android.widget.LinearLayout
import android.widget.TableRow
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.view.ContextThemeWrapper
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.chip.Chip
import com.thoughtbot.expandablerecyclerview.ExpandableRecyclerViewAdapter
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder
import com.solnonia.drivertraq.dialogs.AddExceptionDialog
import com.solnonia.drivertraq.dialogs.AddRemarkDialog
import com.solnonia.drivertraq.dialogs.AnnotationDialog
import com.solnonia.drivertraq.dialogs.ConfirmUncertifyDialog
import com.solnonia.drivertraq.dialogs.can_offduty_deferral_dialog.CanOffDutyDeferralDialog
import com.solnonia.drivertraq.dialogs.duty_status_change_dialog.DutyStatusChangeDialog
import com.solnonia.drivertraq.dialogs.history_change_dialog.HistoryChangeDialog
import com.solnonia.drivertraq.dialogs.reassign_driving_time_dialog.ReassignDrivingTimeDialog
import com.solnonia.drivertraq.grid.GridView
import com.solnonia.drivertraq.util.DoubleTapButtonHelper
import com.solnonia.drivertraq.util.ListViewUtil
import com.solnonia.drivertraq.util.OnSingleClickListener
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.getAllViolations
import com.solnonia.hos.model.getFilteredHistoryForDriver
import com.solnonia.vtlib.model.impl.isCurrentDay
import com.solnonia.hos.model.moveCertifyEventsToCertifiedDate
import com.solnonia.hos.model.impl.OdometerSource
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.util.DrivingRuleUtil
import com.solnonia.hos.util.RHosExceptionExtensions
import com.solnonia.hos.util.getActiveParentHistory
import com.solnonia.hos.util.getDescription
import com.solnonia.hos.util.getHistoryById
import com.solnonia.hos.util.getInactiveSubHistory
import com.solnonia.hos.util.getLabel
import com.solnonia.hos.util.isAnnotateEditOnly
import com.solnonia.hos.util.isChildHistory
import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.algorithm.RHosAlgCan
import com.solnonia.hosrules.extensions.isAgriculturalOperations
import com.solnonia.hosrules.extensions.isCan14DayFertilizer
import com.solnonia.hosrules.extensions.isCertificationType
import com.solnonia.hosrules.extensions.isCycleChanged
import com.solnonia.hosrules.extensions.isDriving
import com.solnonia.hosrules.extensions.isExceptionType
import com.solnonia.hosrules.extensions.isExcludeDriveTime
import com.solnonia.hosrules.extensions.isPcOrYmType
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.CanOffDutyDeferDay
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.ExcludeDriveTime
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RDriverViolation
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.RecordStatus
import com.solnonia.hosrules.model.Sleeper
import com.solnonia.hosrules.model.SpecialEvents
import com.solnonia.hosrules.model.WaitingAtSite
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.model.isDay2
import com.solnonia.hosrules.model.isMexico
import com.solnonia.hosrules.model.toRCountry
import com.solnonia.hosrules.time.PeriodFormatterBuilder
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RInterval
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.hosrules.time.RPeriodFormatter
import com.solnonia.hosrules.time.RPeriodFormatterBuilder
import com.solnonia.hosrules.time.RTimeZone
import com.solnonia.evvivan.R
import com.solnonia.vtlib.databinding.FragmentViewLogBinding
import com.solnonia.vtlib.databinding.ListRowViewLogBinding
import com.solnonia.vtlib.dialogs.ConfirmationDialog
import com.solnonia.vtlib.dialogs.ErrorDialog
import com.solnonia.vtlib.events.EldEventActions
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.DateTimeUtil
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.DriverLogViolationIcon
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.ListPopupWindowUtil
import com.solnonia.vtlib.util.OdometerUtil
import com.solnonia.vtlib.util.ToolTipText
import com.solnonia.vtlib.util.VtFragment
import com.solnonia.vtlib.util.extensions.VtOnClickListener
import com.solnonia.vtlib.util.extensions.toSpanned
import com.solnonia.vtlib.util.formatTime
import com.solnonia.vtlib.view.WrapContentLinearLayoutManager

import dagger.android.support.AndroidSupportInjection

import java.util.Locale

import javax.inject.Inject

import kotlin.math.roundToInt

import kotlinx.coroutines.launch
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

import timber.log.Timber
import com.solnonia.hos.util.driverHistoryList
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.DriverDaily
import com.solnonia.hos.util.label

/**
 * The fragment serves as the grid view's listener, so the grid reports new-event taps, edit
 * requests and selection changes here. It is also its own Handler callback for the periodic
 * refresh.
 */
class ViewLogFragment : VtFragment(), Handler.Callback,
    ExpandableListView.OnGroupClickListener, GridView.IGridViewListener {
    /**
     * Created lazily from the injected factory, so it must not be read before onAttach has run
     * injection.
     */
    private val logFragmentViewModel: LogFragmentViewModel by viewModels { viewModelFactory }
    /**
     * The log day on screen. onCreate sets it from the "viewDate" argument, or to today as the HOS
     * algorithm counts days. The arrow buttons then move it, and the right arrow clamps it so it
     * never passes today.
     */
    internal lateinit var editDate: RLocalDate
    private lateinit var logExpandableAdapter: ViewLogRecyclerAdapter
    internal lateinit var regulationMode: RegulationMode
    /**
     * Shared with the grid through getSelectedHistory so both highlight the same event; cleared
     * when the day changes.
     */
    private var selectedHistory: IDriverHistory? = null
    private lateinit var dlViolationCircle: DriverLogViolationIcon
    private lateinit var country: RCountry
    /**
     * beginTime and endTime bound the displayed window; setBeginAndEndTime must run before the
     * filtering, violation and row code that reads them.
     */
    private lateinit var beginTime: RDateTime
    private lateinit var endTime: RDateTime
    private var toolTipText: ToolTipText? = null
    /**
     * Filled by updateDisplayItems and read afterwards by updateViolationsForDay within the same
     * updateUI pass.
     */
    private lateinit var allViolations: List<RDriverViolation>
    private var is24HoursFormat = false

    @Inject
    internal lateinit var devicePrefs: VtDevicePreferences

    @Inject
    internal lateinit var equipmentUtil: EquipmentUtil

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    // Only valid between onCreateView and onDestroyView
    internal val binding get() = _binding!!
    private var _binding: FragmentViewLogBinding? = null

    /**
     * Drives the one-minute refresh. Handler(Callback) binds to the looper of the thread that
     * builds the fragment and routes each message to handleMessage below.
     */
    private val handler = Handler(this)

    /**
     * With ignoreUnknownKeys, event-type-specific JSON may carry extra fields. Without it,
     * decoding in forwardToEditHistory would throw on any key that
     * ReassignDriveTimeEventTypeSpecificData does not declare.
     */
    private val jsonSerializer = Json { ignoreUnknownKeys = true }

    @Inject
    internal lateinit var eldEventActions: EldEventActions

    /**
     * Grid callback for creating an event at the current time; the double-tap guard keeps a quick
     * second tap from starting a second edit activity.
     */
    override fun onCreatingCurrentEvent() {
        if (DoubleTapButtonHelper.isDoubleClicked()) return
        launchGridViewEdit(dailyForEditDate)
    }

    /**
     * Groups each history with its inactive sub-histories for the expandable list.
     */
    private fun getHistoryExpandableGroupFromHistoryList(histories: Collection<IDriverHistory>): List<ExpandableGroup<*>> {
        // Builds one expandable group per top-level history. Active records always head a group,
        // and inactive records head one only when the algorithm finds no active parent for them.
        // Their inactive sub-histories become the children. The LinkedHashMap keeps input order,
        // and assigning the same key again leaves a single entry, so each history is grouped once.
        val alg = userSession.rHosAlg
        val map = LinkedHashMap<IDriverHistory, List<ParcelableHistory>>()
        for (h in histories) {
            if (h.recordStatus == RecordStatus.Active || alg.getActiveParentHistory(h) == null) {
                map[h] = getInactiveSubHistoryList(h.regulationMode, alg, h)
            }
            when (h.recordStatus) {
                RecordStatus.Active -> map[h] = getInactiveSubHistoryList(h.regulationMode, alg, h)
                RecordStatus.InactiveChanged, RecordStatus.InactiveChangeRejected, RecordStatus.InactiveChangeRequested -> {
                    if (alg.getActiveParentHistory(h) == null) {
                        map[h] = getInactiveSubHistoryList(h.regulationMode, alg, h)
                    }
                }
            }
        }
        // The group title carries the history id as text; onBindGroupViewHolder parses it back to
        // find the record in dataSet.
        return map.toList().map {
            HistoryExpandableGroup(it.first.id.toString(), it.second)
        }.toList()
    }

    /**
     * Certification is checked on the event's own log date, not on editDate. A certified day must
     * be uncertified through ConfirmUncertifyDialog before the event can be edited.
     */
    override fun onEditingHistory(history: IDriverHistory) {
        if (DoubleTapButtonHelper.isDoubleClicked()) return
        val certifyDate = rHosAlg.toRLocalDate(history.eventTime)
        val daily = userSession.driverDailyCache.getDaily(certifyDate)

        if (daily.certified) {
            val args = Bundle()
            val message: String = resources.getString(R.string.uncertify_log_message_previous_day)
            args.putString("message", message)
            ConfirmUncertifyDialog.newInstance(certifyDate, args).show(
                parentFragmentManager, "ConfirmUncertifyDialog"
            )
        } else {
            forwardToEditHistory(history)
        }
    }
    /**
     * Handle movements on the grid need no response here, so the callback does nothing.
     */
    override fun onEditingHandlesChanged(
        handlesVisible: Boolean,
        leftHandleTs: RDateTime,
        rightHandleTs: RDateTime,
    ) = Unit

    /**
     * Rebinding the list and redrawing the grid keeps the selection highlight the same in both
     * views.
     */
    override fun onSelectedHistoryChanged(newHistoryEvent: IDriverHistory?) {
        selectedHistory = newHistoryEvent
        logExpandableAdapter.notifyDataSetChanged()
        binding.gridView.invalidate()
    }

    override fun getSelectedHistory() = selectedHistory

    override fun onAttach(context: Context) {
        // Injection must come before super.onAttach and before the view model is first read, since
        // the viewModels delegate needs viewModelFactory.
        AndroidSupportInjection.inject(this@ViewLogFragment)
        super.onAttach(context)
        // Observed with the fragment as lifecycle owner. LiveData delivers only while the owner is
        // started, and that falls between onViewCreated and onDestroyView, so updateUI can use
        // binding.
        logFragmentViewModel.historyList.observe(this) {
            updateUI()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps this instance, and so editDate and selectedHistory, across configuration changes.
        retainInstance = true
        // With no selected vehicle the screen falls back to ELD mode. Among other things, the mode
        // decides between the odometer and distance-driven columns and whether edit history can be
        // expanded.
        regulationMode = appComponent.applicationState.selectedVehicle?.getRegulationMode(acctPropUtils)
            ?: RegulationMode.ELD
        val args = this.arguments
        val viewDateStr = if (args != null && args.getString("viewDate") != null) {
            args.getString("viewDate")!!
        } else null
        // A missing argument, including the null string that newInstance(null) stores, falls back
        // to today's date in the algorithm's day reckoning.
        editDate = viewDateStr?.let { RLocalDate.parse(it) } ?: rHosAlg.toRLocalDate(RDateTime.now())
        country = userPrefs.country
        toolTipText = ToolTipText()
        // Read once here, so a change to the system 12/24-hour setting shows up only when the
        // fragment is created again.
        is24HoursFormat = DateFormat.is24HourFormat(appContext)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentViewLogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The column header matches what the adapter prints: the odometer reading in ELD mode, the
        // distance driven in other modes.
        binding.headerMileageLabel.text = if (RegulationMode.ELD == regulationMode) {
            appContext.getString(R.string.dl_odometer)
        } else {
            appContext.getString(R.string.dl_distance_driven)
        }

        // All floating buttons share newEventOnClickListener, which handles certification and
        // PC/YM checks first and then dispatches on the view id.
        binding.fabChangeCurrentDutyButton.setOnClickListener(newEventOnClickListener)

        // Creating events needs both the driver's preference and the account property to allow
        // driver editing.
        binding.fabCreateDutyButton.visibility =
            if (userPrefs.isDriverEditingEnabled && acctPropUtils.driverEditingEnabled) View.VISIBLE else View.GONE
        binding.fabCreateDutyButton.setOnClickListener(newEventOnClickListener)

        binding.fabRemarkButton.setOnClickListener(newEventOnClickListener)
        binding.fabExceptionButton.setOnClickListener(newEventOnClickListener)
        binding.fabCanDeferOffDutyHoursButton.setOnClickListener(newEventOnClickListener)

        // The off-duty deferral action exists only for the Canadian operating zone;
        // updateButtonVisibilityForDaily then decides whether it is enabled.
        binding.fabCanDeferOffDutyHoursButton.visibility =
            if (userPrefs.operatingZone.isCanada()) View.VISIBLE else View.GONE

        binding.fabMenu.setClosedOnTouchOutside(true)
        // Sets button state before the first history list arrives, so the menu is right even while
        // updateUI is still returning early.
        updateButtonVisibilityForDaily(dailyForEditDate)

        binding.viewLogLeftArrowIB.setOnClickListener(dayArrowsAtTopOfScreenClickListener)
        binding.viewLogRightArrowIB.setOnClickListener(dayArrowsAtTopOfScreenClickListener)
        binding.gridView.setGridViewListener(this)
        dlViolationCircle = DriverLogViolationIcon()
        binding.list.isClickable = true
        binding.showAllEventsCheckbox.isChecked = userPrefs.isShowAllEvents
        // The checkbox state is saved to preferences before refreshing, because updateUI reads the
        // flag from userPrefs rather than from the view.
        binding.showAllEventsCheckbox.setOnClickListener { v ->
            userPrefs.isShowAllEvents = (v as CheckBox).isChecked
            updateUI()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the view tree; the binding getter throws until
        // onCreateView runs again.
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        // Refreshes on every resume, since the clock or the data may have moved while paused, and
        // then starts the per-minute timer that onPause stops.
        updateUI()
        startTimer()
    }

    override fun onPause() {
        super.onPause()
        stopTimer()
    }

    private fun uncertifyLog() {
        ConfirmUncertifyDialog.newInstance(editDate).show(parentFragmentManager, "ConfirmUncertifyDialog")
    }

    /**
     * Request code 1 is the target code given to AddExceptionDialog. Code 2 carries
     * "history_to_delete" and falls back to -1 when the extra or the intent is missing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            1 -> {
                if (resultCode == Activity.RESULT_OK) {
                    Toast.makeText(activity, getString(R.string.alert_exception_saved), Toast.LENGTH_LONG).show()
                }
            }
            2 -> {
                if (resultCode == Activity.RESULT_OK) {
                    val historyId = data?.getLongExtra("history_to_delete", -1L) ?: -1L
                    eldEventActions.deleteHistory(historyId, userSession)
                    Toast.makeText(activity, getString(R.string.deleted_event), Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    internal fun launchCanDeferOffDutyHours(daily: DriverDaily) {
        // Deferral applies only to Canadian cycles. For any other cycle the method returns without
        // showing anything, even though the drive limits were already looked up.
        val driveLimits = RDriveLimits.getDriveLimits(userPrefs.cargo, userPrefs.cycle)
        if (!userPrefs.cycle.isCanada) {
            return
        }

        // While a split-sleeper sequence is under way, the driver is asked whether to pair sleeper
        // periods. "No" turns pairing off and opens the deferral dialog; "Yes" turns it on and
        // opens no deferral dialog.
        if ((rHosAlg as RHosAlgCan).isDoingSplitSleeper()) {
            val dialog = ConfirmationDialog.newInstance(
                appContext.getString(R.string.will_pair_sb),
                getString(R.string.will_pair_deferral_confirmation),
                appContext.getString(R.string.yes),
                appContext.getString(R.string.no)
            )
            dialog.setConfirmationDialogListener(object : ConfirmationDialog.ConfirmationDialogListener {
                override fun onNegativeClick(dialog: DialogFragment) {
                    super.onNegativeClick(dialog)
                    updateWillPairPreference(false)
                    CanOffDutyDeferralDialog.newInstance(daily.logDate).show(
                        parentFragmentManager,
                        "CanOffDutyDeferralDialog"
                    )
                }

                override fun onPositiveClick(dialog: DialogFragment) {
                    super.onPositiveClick(dialog)
                    updateWillPairPreference(true)
                }
            })
            dialog.show(parentFragmentManager, null)
        } else {
            // Outside split sleeper, the cargo and cycle drive limits decide whether deferral is
            // offered at all or an error is shown.
            if (!driveLimits.isAbleToDeferOffDuty) {
                ErrorDialog.newInstance(appContext.getString(R.string.error_no_ability_to_defer_off_duty)).show(
                    parentFragmentManager,
                    null
                )
            } else {
                CanOffDutyDeferralDialog.newInstance(daily.logDate).show(parentFragmentManager, "CanOffDutyDeferralDialog")
            }
        }
    }

    private fun updateWillPairPreference(willPair: Boolean) {
        // Returns without doing anything when the preference already matches, so no duplicate
        // pairing event, sync or recalculation happens.
        if (userPrefs.willPairOffSbPeriods == willPair) return
        // The pairing event is stamped on the viewed log date at the current time of day. It is
        // created in the application scope so the coroutine can outlive this fragment.
        val currentTime = dailyForEditDate.logDate.toRDateTimeAtCurrentTime()
        val vbus = vbusChangedEvents.value.vbusData
        val eventFactory = appComponent.eventFactory
        applicationScope.launch {
            eventFactory.createSleeperBerthPairingEvent(userSession, vbus, currentTime, willPair)
        }
        // The preference is saved and synced, and the algorithm then recalculates from the same
        // timestamp so violations reflect the new pairing choice.
        userPrefs.willPairOffSbPeriods = willPair
        appComponent.syncHelper.syncUserPreference(SyncRequestType.INCREMENTAL_SYNC, userSession)
        userSession.hosAlgUpdateManager.recalcAfterPreferenceChanges(currentTime)
        val message = if (willPair) {
            appContext.getString(R.string.SleeperBerthPairingEnabled_label)
        } else {
            appContext.getString(R.string.SleeperBerthPairingDisabled_label)
        }
        Toast.makeText(appContext, message, Toast.LENGTH_LONG).show()
    }

    /**
     * Opens the editor in insert mode for the given day. FLAG_ACTIVITY_NEW_TASK is required
     * because the activity is started from the application context, not from an activity.
     */
    internal fun launchGridViewEdit(daily: DriverDaily) {
        val editLog = Intent(appContext, EditLogActivity::class.java)
        editLog.putExtra("EXTRA_ACTION_TYPE", "INSERT_HISTORY")
        editLog.putExtra("EXTRA_VIEW_DATE", daily.logDate.toString())
        editLog.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        appContext.startActivity(editLog)
    }

    /**
     * Looked up in the cache on each access, so it always follows the current editDate without
     * storing a stale daily.
     */
    internal val dailyForEditDate: DriverDaily
        get() = userSession.driverDailyCache.getDaily(editDate)

    private val newEventOnClickListener: VtOnClickListener = object : VtOnClickListener {
        override fun onVtButtonClick(v: View) {
            // A certified day takes no new events until it is uncertified, so every menu action
            // first routes to the uncertify prompt.
            if (dailyForEditDate.certified) {
                uncertifyLog()
            } else {
                // While the current status is personal conveyance or yard move, no new event can
                // be added; the driver is offered to end that status instead. In Canada this needs
                // a vehicle bus connection, otherwise an error is shown.
                val isConnected = vbusConnectionChangedEvents.value.connectionStatus.isConnected
                val isYmPmStatus = (rHosAlg.currentDutyStatusEvent as IDriverHistory).eventType.isPcOrYmType
                if (isYmPmStatus) {
                    if (isConnected || !userPrefs.operatingZone.isCanada()) {
                        appComponent.appUtils.showDisableYmPcDialog(appContext, userSession, regulationMode, parentFragmentManager)
                    } else {
                        val message = getString(R.string.clear_pc_ym_no_connection_error)
                        ErrorDialog.newInstance(message).show(parentFragmentManager, "ErrorDialog")
                    }
                    return
                }
                // Closes the menu without animation before opening the chosen dialog or activity.
                binding.fabMenu.close(false)
                when (v.id) {
                    R.id.fabChangeCurrentDutyButton -> {
                        forwardToLaunchChangeStatusDialog()
                    }

                    R.id.fabCreateDutyButton -> {
                        launchGridViewEdit(dailyForEditDate)
                    }

                    R.id.fabRemarkButton -> {
                        val dialog = AddRemarkDialog.newInstance(editDate) as DialogFragment
                        dialog.show(this@ViewLogFragment.parentFragmentManager, null)
                    }

                    R.id.fabExceptionButton -> {
                        // Target request code 1 makes onActivityResult show the "exception saved"
                        // toast when the dialog reports RESULT_OK.
                        val addExcpetion = AddExceptionDialog.newInstance(getString(R.string.add_exception), editDate)
                        addExcpetion.setTargetFragment(this@ViewLogFragment, 1)
                        addExcpetion.show(parentFragmentManager, "AddException")
                    }

                    R.id.fabCanDeferOffDutyHoursButton -> {
                        launchCanDeferOffDutyHours(dailyForEditDate)
                    }
                }
            }
        }
    }

    private val dayArrowsAtTopOfScreenClickListener = object : OnSingleClickListener() {
        // The left arrow moves back one day and clears the selection, and setPreviousDaysToDisplay
        // disables it at the oldest reviewable day. The right arrow moves forward but clamps to
        // today. For example, tapping it while already on today computes tomorrow, resets to today
        // and keeps the selection and grid handles.
        override fun onSingleClick(v: View) {
            when (v.id) {
                R.id.viewLogLeftArrowIB -> {
                    editDate = editDate.minusDays(1)
                    selectedHistory = null
                }

                R.id.viewLogRightArrowIB -> {
                    editDate = editDate.plusDays(1)

                    if (editDate > rHosAlg.toRLocalDate(RDateTime.now())) {
                        editDate = rHosAlg.toRLocalDate(RDateTime.now())
                    } else {
                        selectedHistory = null
                        binding.gridView.setShowHandles(false)
                    }
                }
            }

            // Shows the menu button again after a day change and then redraws everything for the
            // new editDate.
            binding.fabMenu.showMenuButton(true)
            updateUI()
        }
    }

    private fun forwardToLaunchChangeStatusDialog() {
        // In Mexico the status dialog opens directly. Elsewhere, an unfinished split-sleeper
        // sequence first shows a warning with the remaining time, and the dialog opens only on
        // "Yes".
        if (userPrefs.operatingZone.isMexico()) {
            launchChangeStatusDialog()
        } else {
            val remainingSplitSleeperHours = rHosAlg.getRemainingSplitSleeperHours()

            if (remainingSplitSleeperHours != null) {
                val formattedDuration = DateTimeUtil.format(remainingSplitSleeperHours, false)
                val warningMessage = appContext.getString(R.string.split_sleeper_not_completed_msg, formattedDuration)
                val warningTitle = appContext.getString(R.string.warning)
                val confirmationDialog = ConfirmationDialog.newInstance(
                    warningTitle,
                    warningMessage,
                    appContext.getString(R.string.yes),
                    appContext.getString(R.string.no)
                )

                confirmationDialog.setConfirmationDialogListener(object : ConfirmationDialog.ConfirmationDialogListener {
                    override fun onPositiveClick(dialog: DialogFragment) {
                        launchChangeStatusDialog()
                    }
                })
                confirmationDialog.show(parentFragmentManager, null)
            } else {
                launchChangeStatusDialog()
            }
        }
    }

    /**
     * The dialog receives the current duty status type, so it can offer the statuses allowed from
     * there.
     */
    internal fun launchChangeStatusDialog() {
        val changeStatusDialog = DutyStatusChangeDialog.newInstance((rHosAlg.currentDutyStatusEvent as IDriverHistory).eventType)
        changeStatusDialog.show(parentFragmentManager, "DutyStatusChangeDialog")
    }

    private fun updateUI() {
        // Nothing is drawn until the view model has delivered a list. The window must be set next
        // because every later step reads beginTime and endTime.
        val histories = logFragmentViewModel.historyList.value ?: return
        setBeginAndEndTime(dailyForEditDate)

        // The filter flags come from the show-all checkbox, and border-crossing remarks are also
        // hidden whenever the account property asks for it, even with show-all on.
        val hideBorderCrossings = appComponent.accountPropertyUtil.hideBorderCrossingRemarks
        val showAllEvents = userPrefs.isShowAllEvents

        // Keep only the history that falls within this day's time range
        val filteredHistoryList = histories.getFilteredHistoryForDriver(
            beginTime,
            endTime,
            hideBorderCrossings || !showAllEvents,
            !showAllEvents,
            !showAllEvents,
            showAllEvents,
        )

        // Inactive records that have an active parent are dropped here because they appear as
        // children under that parent.
        val newHistories =
            filteredHistoryList.filterNot { (it.recordStatus != RecordStatus.Active) && rHosAlg.isChildHistory(it) }

        // Certification events are re-placed onto the date they certify, so a certification made
        // on a later day still lists with the day it covers.
        val historyForDisplay = newHistories.moveCertifyEventsToCertifiedDate(
            appContext,
            dailyForEditDate.logDate,
            rHosAlg,
            userPrefs.cycle.isCanada,
            showAllEvents,
        )

        // The order matters: updateDisplayItems fills allViolations, which updateViolationsForDay
        // reads, and updateGridView may disable the list for a certified day.
        updateDisplayItems(regulationMode, dailyForEditDate, historyForDisplay)
        updateButtonVisibilityForDaily(dailyForEditDate)
        setPreviousDaysToDisplay()
        updateGridView()
        updateCoDriverForDay(dailyForEditDate)
        // Keyed by history id: the adapter resolves group titles through this map, and
        // updateListViewAdapter compares it to skip rebuilding an unchanged list.
        updateListViewAdapter(historyForDisplay.associateBy { it.id })
        updateViolationsForDay()

        // Exceptions come from a separate pass with fixed flags, keeping only active records, so
        // the exception chips do not change with the show-all checkbox.
        val exceptionList = ArrayList(
            histories.getFilteredHistoryForDriver(
                beginTime,
                endTime,
                false,
                false,
                false,
                true,
            )
        ).filter { it.recordStatus == RecordStatus.Active }

        loadExceptions(exceptionList)
    }

    private fun updateButtonVisibilityForDaily(daily: DriverDaily) {
        // On the current day the change-status and exception buttons follow the menu's open state.
        // On past days the change-status button is removed, while the exception button keeps its
        // earlier visibility.
        val isCurrentDay = daily.isCurrentDay()

        if (isCurrentDay) {
            binding.fabChangeCurrentDutyButton.visibility = if (binding.fabMenu.isOpened) View.VISIBLE else View.INVISIBLE
            binding.fabExceptionButton.visibility = if (binding.fabMenu.isOpened) View.VISIBLE else View.INVISIBLE
        } else {
            binding.fabChangeCurrentDutyButton.visibility = View.GONE
        }

        // Deferral is enabled only on the current day, only when the day is not already the second
        // deferral day, and not while the 14-day fertilizer rule is active.
        binding.fabCanDeferOffDutyHoursButton.isEnabled = daily.isCurrentDay()
                && !daily.canOffDutyDeferDay.isDay2()
                && !rHosAlg.isCan14DayFertilizer()
    }

    private fun setBeginAndEndTime(daily: DriverDaily) {
        // A certified or past day spans to its end of day. The uncertified current day ends at
        // now, so the ongoing event's duration and the grid stop at the present moment.
        beginTime = daily.toStartOfDay()
        endTime = if (daily.certified || !daily.isCurrentDay()) {
            daily.toEndOfDay()
        } else {
            RDateTime.now()
        }
    }

    private fun updateDisplayItems(
        regulationMode: RegulationMode,
        daily: DriverDaily,
        histories: List<IDriverHistory>,
    ) {
        // The edit legend explains ELD edit markers, so other modes hide it.
        binding.historyEditLegendsLL.visibility = if (RegulationMode.ELD == regulationMode) View.VISIBLE else View.GONE

        val isCanadaCoOpEnabled = userPrefs.willPairOffSbPeriods
        // Violations are gathered across the whole window, honoring the sleeper pairing
        // preference; getTodaysViolations later narrows them to this log day.
        allViolations = histories.getAllViolations(isCanadaCoOpEnabled, RInterval(beginTime, endTime))

        // The day header is formatted in the app's selected language rather than the device
        // locale.
        binding.viewLogDateTV.text = DateTimeUtil.formatDayOfWeekMmDdYy(editDate, devicePrefs.getAppLanguage().locale)

        val dlStartHourDefaultFormat = resources.getString(R.string.dl_start_hour_default)
        val startHourFormat = getString(
            if (is24HoursFormat) R.string.dl_start_hour_24hours_format
            else R.string.dl_start_hour_format
        )

        binding.cycleTV.text = daily.getCycle(userPrefs.country).label
        // The start-hour pattern follows the 12/24-hour setting, inserted into the default
        // start-hour text.
        binding.startHourTV.text = String.format(dlStartHourDefaultFormat, beginTime.toString(startHourFormat))

        if (userPrefs.operatingZone.isCanada()) {
            // Display how much time has been deferred and the days can be deferred
            val remainingSleepTime =
                (rHosAlg.getCanLastOffDutyDeferEvent(editDate) as IDriverHistory?)?.canOffDutyTimeDeferred
                    ?: RDuration.ZERO


            binding.tvOffDutyDeferral.text = when (daily.canOffDutyDeferDay) {
                CanOffDutyDeferDay.None -> {
                    val dayNone = resources.getString(R.string.dl_off_duty_deferral)
                    dayNone.format(getString(R.string.day_none), "")
                }

                CanOffDutyDeferDay.Day1 -> {
                    val day1 = resources.getString(R.string.dl_off_duty_deferral)
                    day1.format(getString(R.string.day_1), "(${remainingSleepTime.standardMinutes} min)")
                }

                CanOffDutyDeferDay.Day2 -> {
                    val day2 = resources.getString(R.string.dl_off_duty_deferral)
                    day2.format(getString(R.string.day_2), "(${remainingSleepTime.standardMinutes} min)")
                }
            }
            binding.tvOffDutyDeferral.visibility = View.VISIBLE
            // The click re-reads dailyForEditDate at click time, so it acts on the day on screen
            // even after the arrows have moved.
            binding.tvOffDutyDeferral.setOnClickListener {
                launchCanDeferOffDutyHours(dailyForEditDate)
            }
            // Enabled under the same three conditions as the deferral menu button, so both entry
            // points agree.
            binding.tvOffDutyDeferral.isEnabled = !daily.canOffDutyDeferDay.isDay2()
                    && !rHosAlg.isCan14DayFertilizer()
                    && daily.isCurrentDay()
        }

        // Show the PC/YM legend only when one can be generated for these events
        binding.puYmLegendTv.visibility = View.GONE
        // The legend is hidden first because the view persists across updates; it shows only when
        // the generator returns text for these events.
        AppUtils.generateYmPmLegend(appContext, histories.filterIsInstance<DriverHistory>())?.let {
            binding.puYmLegendTv.visibility = View.VISIBLE
            binding.puYmLegendTv.text = it
        }
    }

    private fun setPreviousDaysToDisplay() {
        val currentRDateTime = RDateTime.now()
        val daily = userSession.driverDailyCache.getDaily(currentRDateTime)
        // Today is the newest day, so the right arrow is disabled there.
        binding.viewLogRightArrowIB.isEnabled = editDate != rHosAlg.toRLocalDate(currentRDateTime)
        val minReviewLogDays = DriverDailyUtil.calcLogDays(daily, userPrefs.country, acctPropUtils.hosLogDays)
        // The oldest reviewable day is today minus (log days − 1). With 8 log days and today the
        // 10th, it is the 3rd: on the 4th the left arrow is enabled, and on the 3rd it is
        // disabled, leaving eight viewable days.
        val logDayStart = rHosAlg.toRLocalDate(currentRDateTime).minusDays(minReviewLogDays - 1)

        binding.viewLogLeftArrowIB.isEnabled = editDate > logDayStart
    }

    /**
     * Updates the gridview with daily information.
     */
    private fun updateGridView() {
        // The grid reads the day straight from the session, so it redraws on its own data rather
        // than the filtered list.
        binding.gridView.set(userSession, editDate)
        binding.gridView.invalidate()

        // On a certified day the list container is disabled; on uncertified days this step leaves
        // its state untouched.
        if (dailyForEditDate.certified) {
            disableButtonForCertified()
        }
    }

    /**
     * Inflates a list of view history objects.
     */
    private fun updateListViewAdapter(viewHistories: Map<Long, IDriverHistory>) {

        // The previous scroll position is captured before any new adapter replaces the current
        // one.
        val parentHistories = getHistoryExpandableGroupFromHistoryList(viewHistories.values)
        val firstVisibleIndex = (binding.list.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition() ?: 0
        // If the adapter has already been set and the data set is the same, bail early and don't reset.
        if (binding.list.adapter != null) {
            // Map equality compares ids and records, so an unchanged day keeps the existing
            // adapter, along with its expanded groups and scroll position.
            if (logExpandableAdapter.dataSet == viewHistories) {
                return
            }
        }
        // A new adapter starts with every group collapsed. The layout manager is replaced as well,
        // and the scroll position is restored after the next layout pass, once the rows exist.
        logExpandableAdapter = ViewLogRecyclerAdapter(parentHistories)
        logExpandableAdapter.dataSet = viewHistories
        binding.list.layoutManager = WrapContentLinearLayoutManager(requireContext())
        binding.list.adapter = logExpandableAdapter
        binding.list.post {
            (binding.list.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(firstVisibleIndex, 0)
        }
    }

    /**
     * Keeps violations whose timestamp lies in the window and whose algorithm day start falls on
     * editDate. A violation stamped inside the window but assigned by the algorithm to another log
     * day is left out. Used for both the day summary and each row.
     */
    fun getTodaysViolations(violations: List<RDriverViolation>): List<RDriverViolation> {
        val displayViolations = mutableListOf<RDriverViolation>()
        val interval = RInterval(beginTime, endTime)

        violations.forEach {
            val startOfDay = rHosAlg.toStartOfDayDateTime(it.timestamp).toRLocalDate()

            if (interval.contains(it.timestamp) && editDate == startOfDay) {
                displayViolations.add(it)
            }
        }

        return displayViolations
    }

    private fun getInactiveSubHistoryList(
        regulationMode: RegulationMode,
        alg: RHosAlg,
        histories: IDriverHistory,
    ): List<ParcelableHistory> {
        // Only ELD records have nested edit history. In other modes every group is childless, and
        // its expand button stays invisible.
        return if (RegulationMode.ELD == regulationMode) {
            alg.getInactiveSubHistory(histories).map {
                ParcelableHistory(it.id)
            }.toList()
        } else {
            listOf()
        }
    }

    private fun updateCoDriverForDay(daily: DriverDaily) {
        // Chips are cleared first, so repeated updates do not stack duplicate co-driver chips.
        binding.chipGroupCoDrivers.removeAllViews()

        if (daily.coDrivers.isEmpty()) {
            binding.llCoDrivers.visibility = View.GONE
            daily.coDrivers.joinToString(", ") { it.fullName }
        } else {
            binding.llCoDrivers.visibility = View.VISIBLE

            for (coDriver in daily.coDrivers) {
                val chip = Chip(ContextThemeWrapper(requireContext(), R.style.Widget_MaterialComponents_Chip_Entry))
                chip.text = coDriver.fullName
                binding.chipGroupCoDrivers.addView(chip)
            }
        }
    }

    private fun updateViolationsForDay() {
        // Depends on allViolations having been set by updateDisplayItems earlier in the same
        // updateUI call.
        val todaysViolations = getTodaysViolations(allViolations)
        binding.llViolationsParent.visibility = if (todaysViolations.isEmpty()) View.GONE else View.VISIBLE
        prepareViolationCircleArgs(todaysViolations, binding.llViolationsWrapper)
    }

    private fun loadExceptions(historyForDisplay: List<IDriverHistory>) {
        // Combine the previous day's exceptions with the ones added by this day's events
        val combinedExceptions = userSession.driverDailyCache.getDaily(editDate.minusDays(1))
            .exceptions.filter { it != RHosException.DrivingWindow16Hour }
            .toMutableSet()
            .plus(historyForDisplay.flatMap { (it as DriverHistory).exceptionsAdded })


        // Only exceptions relevant to the user's country are kept; the when covers all three
        // countries, so no else branch is needed.
        val exceptionRules = when (userSession.userPrefs.country) {
            RCountry.USA -> with(RHosExceptionExtensions) { combinedExceptions.usaExceptions() }
            RCountry.Canada -> with(RHosExceptionExtensions) { combinedExceptions.canExceptions() }
            RCountry.Mexico -> with(RHosExceptionExtensions) { combinedExceptions.mexExceptions() }
        }


        binding.chipGroupExceptions.removeAllViews()


        binding.llExceptions.visibility = if (exceptionRules.isEmpty()) View.GONE else View.VISIBLE

        // One exception shows as a single summary chip. More than one shows the first summary plus
        // a "+ N more" chip that opens a sorted popup of all of them. For example, three
        // exceptions give one summary chip and a chip counting 2 more.
        if (exceptionRules.size == 1) {
            val chip = Chip(ContextThemeWrapper(requireContext(), R.style.Widget_MaterialComponents_Chip_Entry))
            chip.text = RHosExceptionExtensions.getInfo(exceptionRules.first(), appContext).summary
            binding.chipGroupExceptions.addView(chip)

        } else if (exceptionRules.size > 1) {
            val chipOne = Chip(ContextThemeWrapper(requireContext(), R.style.Widget_MaterialComponents_Chip_Entry))
            chipOne.text = RHosExceptionExtensions.getInfo(exceptionRules.first(), appContext).summary
            binding.chipGroupExceptions.addView(chipOne)

            val secondString = String.format(
                getString(R.string.text_exception_more),
                exceptionRules.size - 1
            )

            val chipTwo = Chip(ContextThemeWrapper(requireContext(), R.style.Widget_MaterialComponents_Chip_Entry))
            chipTwo.text = "+ $secondString"

            chipTwo.setOnClickListener {
                val listPopupWindow =
                    ListPopupWindowUtil.getPlainListPopUpWindow(
                        requireActivity(),
                        exceptionRules.map { RHosExceptionExtensions.getInfo(it, appContext).summary }.sorted(),
                        binding.llExceptions
                    )

                listPopupWindow.show()
            }
            binding.chipGroupExceptions.addView(chipTwo)
        }
    }

    private fun disableButtonForCertified() {
        binding.llListView.isEnabled = false
    }

    private fun startTimer() {
        // Removing any pending message first keeps repeated resumes from stacking several refresh
        // loops.
        handler.removeMessages(0)
        handler.sendEmptyMessageDelayed(0, REFRESH_DELAY_MS.millis)
    }

    private fun stopTimer() {
        // Clears every pending message, so the self-rescheduling loop stops while paused.
        handler.removeCallbacksAndMessages(null)
    }

    override fun handleMessage(msg: Message): Boolean {
        // The minute tick refreshes only the window, the arrows and the grid; the list is not
        // rebuilt, and durations in rows stay as last bound until the next updateUI.
        setBeginAndEndTime(dailyForEditDate)
        setPreviousDaysToDisplay()
        updateGridView()
        handler.sendEmptyMessageDelayed(0, REFRESH_DELAY_MS.millis)
        // Returning false lets the Handler's own handleMessage run as well, which does nothing for
        // a plain Handler.
        return false
    }

    private fun prepareViolationCircleArgs(violations: List<RDriverViolation>, layout: LinearLayout) {
        // Every violation is paired with the algorithm's current cycle when the icon is set up.
        val cycle = userSession.hosAlgUpdateManager.rHosAlg.cycle
        dlViolationCircle.setup(cycle, layout, violations.associateWith { cycle })
    }

    /**
     * Opens the editor or dialog that fits the selected history event.
     */
    private fun forwardToEditHistory(history: IDriverHistory) {
        // Automatic or unidentified-driver driving records (outside internal debug mode) cannot be
        // edited directly. They go to the reassign dialog when no type-specific data exists or its
        // reassign flag is false; otherwise they can only be annotated.
        val autoHistory = history.recordOrigin == RecordOrigin.Auto || history.recordOrigin == RecordOrigin.FromUnidentifiedDriver

        if (!devicePrefs.isDebugModeInternal() && autoHistory && history.eventType == Driving) {
            // Blank data short-circuits before decoding, so the reassign dialog opens without
            // parsing anything.
            val shouldReassign = history.eventTypeSpecificData.isBlank() ||
                    !jsonSerializer.decodeFromString(
                        ReassignDriveTimeEventTypeSpecificData.serializer(),
                        history.eventTypeSpecificData
                    ).reassigningDrivingEvent
            if (shouldReassign) {
                ReassignDrivingTimeDialog.newInstance(history.id, dailyForEditDate).show(parentFragmentManager, "ReassignDrivingTime")
            } else {
                AnnotationDialog.newInstance(history.id).show(parentFragmentManager, "AnnotateEvent")
            }
        } else if (!devicePrefs.isDebugModeInternal() && history.eventType.isAnnotateEditOnly() && history.eventType !is SpecialEvents) {
            // Annotate-only events can only be annotated, not edited
            AnnotationDialog.newInstance(history.id).show(parentFragmentManager, "AnnotateEvent")
        } else {
            // Exclude-drive-time variants are treated as ExcludeDriveTime, so they open the full
            // log editor along with the duty statuses.
            val eventType = if (history.eventType.isExcludeDriveTime) {
                ExcludeDriveTime
            } else {
                history.eventType
            }

            when (eventType) {
                Driving, ExcludeDriveTime, OffDuty, OnDuty, Sleeper, WaitingAtSite -> {
                    // Duty-status events open the editor in edit mode for this history id and the
                    // viewed day; other event types use HistoryChangeDialog instead.
                    val editLog = Intent(appContext, EditLogActivity::class.java)
                    editLog.putExtra("EXTRA_ACTION_TYPE", "EDIT_HISTORY")
                    editLog.putExtra("EXTRA_VIEW_DATE", editDate.toString())
                    editLog.putExtra("EXTRA_HISTORY_ID", history.id)
                    editLog.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    appContext.startActivity(editLog)
                }

                else -> {
                    HistoryChangeDialog.newEditInstance(editDate, history.id)
                        .show(parentFragmentManager, "HistoryChangeDialog")
                }
            }
        }
    }

    /**
     * Never consumes the back press, so the host handles it normally.
     */
    fun onBackPressed(): Boolean {
        return false
    }

    /**
     * Child row for an inactive record; it uses the same row layout as groups, but its edit and
     * delete buttons are hidden after binding.
     */
    private class EditedHistoryViewHolder(row: ListRowViewLogBinding) :
        ChildViewHolder(row.root), Holder {

        private val tvRowNum: TextView by lazy { row.listViewRowNumTV }
        override val tvBeginTime: TextView by lazy { row.listViewBeginTimeTV }
        override val tvDuration: TextView by lazy { row.listViewDurationTV }
        override val chipDuty: TextView by lazy { row.listViewDutyChip }
        override val tvLocation: TextView by lazy { row.listViewLocationTV }
        override val tvOdometer: TextView by lazy { row.listViewOdometerTV }
        override val tvNotes: TextView by lazy { row.listViewNotesTV }
        override val tvCycleResetStatus: TextView by lazy { row.tvCycleResetStatus }
        override val tvCycleResetTimestamp: TextView by lazy { row.tvCycleResetTimestamp }
        override val tvCycleHours: TextView by lazy { row.tvCycleHours }
        override val tvCycleText: TextView by lazy { row.tvCycleText }
        override val deleteEventBtn: Button by lazy { row.deleteEventsBtn }
        override val editEventBtn: Button by lazy { row.editEventsBtn }
        private val expandEditHistoryBtn: Button by lazy { row.expandEditHistoryBtn }
        private val collapseEditHistoryBtn: Button by lazy { row.collapseEditHistoryBtn }
        override val llViolationsWrapper: LinearLayout by lazy { row.llViolationsWrapper }
        override val llCycleResetRow: TableRow by lazy { row.listViewCycleResetLL }
        override val listRegularRow: TableRow by lazy { row.listViewNonCycleResetLL }
    }

    // ViewHolder for GroupItem.
    private class ViewHolder(row: ListRowViewLogBinding) :
        GroupViewHolder(row.root), Holder {

        val tvRowNum: TextView by lazy { row.listViewRowNumTV }
        override val tvBeginTime: TextView by lazy { row.listViewBeginTimeTV }
        override val tvDuration: TextView by lazy { row.listViewDurationTV }
        override val chipDuty: TextView by lazy { row.listViewDutyChip }
        override val tvLocation: TextView by lazy { row.listViewLocationTV }
        override val tvOdometer: TextView by lazy { row.listViewOdometerTV }
        override val tvNotes: TextView by lazy { row.listViewNotesTV }
        override val tvCycleResetStatus: TextView by lazy { row.tvCycleResetStatus }
        override val tvCycleResetTimestamp: TextView by lazy { row.tvCycleResetTimestamp }
        override val tvCycleHours: TextView by lazy { row.tvCycleHours }
        override val tvCycleText: TextView by lazy { row.tvCycleText }
        override val deleteEventBtn: Button by lazy { row.deleteEventsBtn }
        override val editEventBtn: Button by lazy { row.editEventsBtn }
        val expandEditHistoryBtn: Button by lazy { row.expandEditHistoryBtn }
        val collapseEditHistoryBtn: Button by lazy { row.collapseEditHistoryBtn }
        override val llViolationsWrapper: LinearLayout by lazy { row.llViolationsWrapper }
        override val llCycleResetRow: TableRow by lazy { row.listViewCycleResetLL }
        override val listRegularRow: TableRow by lazy { row.listViewNonCycleResetLL }

        override fun expand() {
            super.expand()

            // Swaps only when the expand button is visible. A childless group has it INVISIBLE,
            // neither VISIBLE nor GONE, so neither expand nor collapse changes its buttons.
            if (expandEditHistoryBtn.visibility == View.VISIBLE) {
                expandEditHistoryBtn.visibility = View.GONE
                collapseEditHistoryBtn.visibility = View.VISIBLE
            }
        }

        override fun collapse() {
            super.collapse()

            if (expandEditHistoryBtn.visibility == View.GONE) {
                expandEditHistoryBtn.visibility = View.VISIBLE
                collapseEditHistoryBtn.visibility = View.GONE
            }
        }
    }

    /**
     * Interface for ViewHolder to override in order to display attributes.
     */
    private interface Holder {
        val tvBeginTime: TextView
        val tvDuration: TextView
        val chipDuty: TextView
        val tvLocation: TextView
        val tvOdometer: TextView
        val tvNotes: TextView
        val tvCycleResetStatus: TextView
        val tvCycleResetTimestamp: TextView
        val tvCycleHours: TextView
        val tvCycleText: TextView
        val llViolationsWrapper: LinearLayout
        val llCycleResetRow: TableRow
        val listRegularRow: TableRow
        val deleteEventBtn: Button
        val editEventBtn: Button
    }

    // Adapter for Group Items.
    private inner class ViewLogRecyclerAdapter(groups: List<ExpandableGroup<*>>) : ExpandableRecyclerViewAdapter<ViewHolder, EditedHistoryViewHolder>(groups) {

        lateinit var dataSet: Map<Long, IDriverHistory>

        private val TAG = "ViewLogRecyclerAdapter"

        /**
         * Durations print as hours with "h " followed by minutes with "m"; the settings are
         * chained so they apply to the fields after them.
         */
        private val formatTemplate: RPeriodFormatterBuilder = PeriodFormatterBuilder()
            .appendHours()
            .appendSuffix("h ")
            .printZeroAlways()
            .minimumPrintedDigits(2)
            .appendMinutes()
            .appendSuffix("m")

        /**
         * The seconds variant is chosen once, when the adapter is created, so the preference takes
         * effect on the next adapter rebuild.
         */
        private val formatter: RPeriodFormatter = if (!userPrefs.isDisplayTimeWithSeconds) {
            formatTemplate.toFormatter()
        } else {
            formatTemplate
                .printZeroAlways()
                .minimumPrintedDigits(2)
                .appendSeconds()
                .appendSuffix("s")
                .toFormatter()
        }

        override fun onBindChildViewHolder(
            holder: EditedHistoryViewHolder,
            flatPosition: Int,
            group: ExpandableGroup<*>,
            childIndex: Int,
        ) {
            // A child item holds only an id. Inactive children are usually filtered out of
            // dataSet, so the lookup falls back to the algorithm's full history.
            val editedPair = group.items[childIndex] as ParcelableHistory
            updateViewHolderForPosition(
                holder.itemView,
                holder,
                dataSet[editedPair.id] ?: rHosAlg.getHistoryById(editedPair.id)!!,
                childIndex
            )

            // Hidden after the shared update, which makes them visible, so edit and delete are
            // offered only on group rows.
            holder.editEventBtn.visibility = View.GONE
            holder.deleteEventBtn.visibility = View.GONE
        }

        override fun onBindGroupViewHolder(
            holder: ViewHolder,
            flatPosition: Int,
            group: ExpandableGroup<*>,
        ) {
            Timber.tag(TAG).d("Element $flatPosition set.")

            // The group title is parsed back into the history id that
            // getHistoryExpandableGroupFromHistoryList stored.
            val view =
                updateViewHolderForPosition(
                    holder.itemView,
                    holder,
                    (dataSet[((group as HistoryExpandableGroup).title.toLong())])!!,
                    flatPosition
                )

            // The flat position counts expanded child rows too, so the number shown is the row's
            // place in the visible list.
            holder.tvRowNum.text = (flatPosition + 1).toString()

            // Childless groups keep an INVISIBLE expand button, so columns stay aligned and
            // ViewHolder.expand leaves it alone.
            holder.expandEditHistoryBtn.visibility = if (group.itemCount == 0) View.INVISIBLE else View.VISIBLE
            if (group.itemCount != 0) {
                // Both buttons pass through the group holder's click handling, so the library
                // toggles the group the same way as tapping the row.
                holder.expandEditHistoryBtn.setOnClickListener { holder.onClick(view) }
                holder.collapseEditHistoryBtn.setOnClickListener { holder.onClick(view) }
            }
        }

        override fun onCreateGroupViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(ListRowViewLogBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        }

        override fun onCreateChildViewHolder(parent: ViewGroup, viewType: Int): EditedHistoryViewHolder {
            return EditedHistoryViewHolder(ListRowViewLogBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        }

        private fun updateViewHolderForPosition(view: View, holder: Holder, history: IDriverHistory, position: Int): View {
            // The driving rules decide whether this day needs a cycle reset; the reset row appears
            // only when one is required and the reset time falls inside the window.
            val drivingRuleUtil = DrivingRuleUtil(dailyForEditDate, country)
            val historyIsCurrentGroup = history.recordStatus == RecordStatus.Active
            val cycleResetTs = history.driverCalc.cycleResetTs

            val cycleResetInInterval =
                if (drivingRuleUtil.isCycleResetRequired() && cycleResetTs != null) {
                    RInterval(beginTime, endTime).contains(cycleResetTs)

                } else {
                    false
                }

            holder.listRegularRow.visibility = View.VISIBLE
            holder.llCycleResetRow.visibility = if (cycleResetInInterval) View.VISIBLE else View.GONE
            // Alternate colors are applied first, so a cycle-reset row's background below
            // overrides them.
            ListViewUtil(appContext).applyAlternateRowColors(view, position)

            if (cycleResetInInterval) {
                // The reset length comes from the drive limits for the record's own cycle and
                // exceptions, so rows in different cycles can show different hours.
                val cycleResetHours = RDriveLimits.getDriveLimits(userPrefs.cargo, history.driverCalc.cycle)
                    .getCycleResetLimit(history.driverCalc.exceptions).standardHours

                holder.tvCycleResetStatus.text = if (userPrefs.use34HourRestart) {
                    getString(R.string.used).uppercase(Locale.ROOT)
                } else {
                    getString(R.string.not_used).uppercase(Locale.ROOT)
                }

                holder.tvCycleHours.text = cycleResetHours.toString()
                holder.tvCycleResetTimestamp.text = cycleResetTs?.formatTime(
                    is24HoursFormat,
                    userPrefs.isDisplayTimeWithSeconds
                )
                holder.tvCycleText.text = String.format(getString(R.string.dl_cycle_text), cycleResetHours)

                val activity = requireActivity()
                val nightModeFlags =
                    resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK

                // A reset row gets a highlight background that depends on whether night mode is
                // on.
                if (nightModeFlags == Configuration.UI_MODE_NIGHT_YES) {
                    view.setBackgroundColor(AppUtils.getAttrColor(activity, R.attr.colorPrimaryDark))
                } else {
                    view.setBackgroundColor(AppUtils.getAttrColor(activity, R.attr.colorLight))
                }
            }

            // The start and end are clamped to the window. An event from 22:00 the day before to
            // 02:00 shows a 00:00 start and a 2h duration; on the current day an ongoing event
            // ends at now.
            val startTimestamp = maxOf(history.eventTime, beginTime)
            val endTimestamp = minOf(history.endTimestamp, endTime)

            // If this is a cert event and the cert occurred after the end time for the day, and is Canadian,
            // then we display the full day and month
            holder.tvBeginTime.text = if (history.eventType.isCertificationType &&
                history.eventTime.isAfter(endTime) &&
                userPrefs.operatingZone.isCanada()
            ) {
                // A Canadian certification made after the day ends shows its full date and time,
                // since it belongs to a later calendar day.
                DateTimeUtil.formatMMMddyyyyHHmm(
                    history.eventTime,
                    userPrefs.isDisplayTimeWithSeconds,
                    devicePrefs.getAppLanguage().locale,
                )
            } else {
                startTimestamp.formatTime(
                    is24HoursFormat,
                    userPrefs.isDisplayTimeWithSeconds
                )
            }
            holder.tvDuration.text = when {
                history.eventType.isExcludeDriveTime -> {
                    formatter.print(RDuration(startTimestamp, history.endTimestamp.coerceAtMost(endTime)).toPeriod())
                }

                // Records of a type that does not count toward calculations show no duration.
                !history.isCalculationType -> {
                    ""
                }

                else -> {
                    formatter.print(RDuration(startTimestamp, endTimestamp).toPeriod())
                }
            }

            // In ELD mode, a blue asterisk marks active ELD events edited by the driver, and
            // inactive records add "/" and their status label; toSpanned turns the font tag into
            // styled text.
            val historyString = getString(history.eventType.label)
            // Append edit event indicator if a driver had edited this event.
            val annotatedHistory = if (regulationMode == RegulationMode.ELD) {
                (if (history.regulationMode == RegulationMode.ELD
                    && history.isDriverEdit
                    && historyIsCurrentGroup
                ) "<font color='#0000EE'>*</font>" else "") +
                        historyString +
                        (if (historyIsCurrentGroup) "" else "/${history.recordStatus.label}")
            } else {
                historyString
            }

            holder.chipDuty.text = annotatedHistory.toSpanned()

            // Driving rows are green, on-duty rows blue and every other type grey.
            holder.chipDuty.setBackgroundResource(
                if (history.eventType == Driving) {
                    R.color.time_remaining_material_green
                } else {
                    if (history.eventType == OnDuty) R.color.blue500 else R.color.grey600
                }
            )

            // Both branches set the typeface and the strike-through flag explicitly, because
            // recycled holders keep whatever the last bind left.
            if (history.recordStatus == RecordStatus.Active) setTypeFaceActive(holder)
            else setTypeFaceInactive(holder)

            // A driving event that began before this day continues from the previous day, so its
            // location and odometer are left blank.
            holder.tvLocation.text = if (history.eventType == Driving && history.eventTime < beginTime) {
                ""
            } else {
                history.location
            }

            val odometerUnits = userPrefs.odometerUnits
            val odoAppend = odometerUnits.label

            val odometerStr = if (RegulationMode.ELD == regulationMode) {

                // The ELD odometer adds the vehicle's offset to the recorded kilometres and
                // converts the total to the user's units. It is printed as a rounded integer using
                // Locale.US digits, and a manual entry of zero shows blank.
                val kmWithOffsetModuloMax = OdometerUtil.getOdometerKmWithOffset(
                    history.odometerKm,
                    equipmentUtil.getEquipmentById(history.vehicleAssetId)
                )
                val tenthsOffset = AppUtils.convertValueToUnit(
                    kmWithOffsetModuloMax,
                    OdometerUnits.KILOMETERS,
                    userPrefs.odometerUnits
                )
                val isStartOdometerWithZeroValue =
                    history.odometerSource == OdometerSource.Manual && OdometerUtil.isZero(tenthsOffset)

                if (isStartOdometerWithZeroValue) {
                    ""
                } else {
                    String.format(Locale.US, "%d", tenthsOffset.roundToInt()) +
                            odoAppend
                }
            } else {
                // Outside ELD mode, only driving and agricultural-operations rows show a distance,
                // computed from the day's history; other rows read "0" with the unit.
                if (!history.eventType.isDriving && !history.eventType.isAgriculturalOperations) {
                    "0 $odoAppend"
                } else {
                    OdometerUtil.kmToUnit(
                        OdometerUtil.calculateDistanceDrivenKM(history as DriverHistory, dailyForEditDate, rHosAlg.driverHistoryList.filterIsInstance<DriverHistory>()),
                        userPrefs.odometerUnits
                    ).roundToInt().toString() + "  " + odoAppend
                }
            }

            holder.tvOdometer.text = if (history.eventType == Driving && history.eventTime < beginTime) {
                ""
            } else {
                odometerStr
            }
            holder.tvNotes.text = history.eventType.getDescription(appContext, history.note)

            val daily = userSession.driverDailyCache.getDaily(beginTime)

            val minReviewLogDays = DriverDailyUtil.calcLogDays(daily, rHosAlg.operatingZone.toRCountry(), acctPropUtils.hosLogDays)
            // Deleting from the row is available only in internal debug mode, and it deletes
            // immediately with no confirmation.
            holder.deleteEventBtn.visibility = if (devicePrefs.isDebugModeInternal()) View.VISIBLE else View.GONE

            // Cycle-change and exception events carry no violation icons, and other rows show only
            // violations that count toward this log day.
            val violations = if (history.eventType.isCycleChanged || history.eventType.isExceptionType()) emptyList() else {
                getTodaysViolations(history.getViolations(userPrefs.willPairOffSbPeriods))
            }
            prepareViolationCircleArgs(violations, holder.llViolationsWrapper)

            val cannotEditEventType = shouldHideEditEventType(history, minReviewLogDays)
            val inactiveChangeIsNotRejectedOrRequested =
                history.recordStatus != RecordStatus.InactiveChangeRejected &&
                        history.recordStatus != RecordStatus.InactiveChangeRequested
            val isCanadaUnidentified = userPrefs.operatingZone.isCanada() && history.recordOrigin == RecordOrigin.FromUnidentifiedDriver
            val isEventAutoOrUnidentifiedAndCanada = history.recordOrigin == RecordOrigin.Auto || isCanadaUnidentified
            // Inactive driving or on-duty records that are automatic, or unidentified in Canada,
            // stay visible but cannot be edited.
            val cannotModifyInactiveDrivingOrONEvent =
                history.recordStatus != RecordStatus.Active && isEventAutoOrUnidentifiedAndCanada &&
                        (history.eventType == Driving || history.eventType == OnDuty)

            // INVISIBLE rather than GONE keeps the row's columns aligned when editing is not
            // allowed.
            holder.editEventBtn.visibility = if (cannotEditEventType) View.INVISIBLE else View.VISIBLE
            // Editing needs an uncertified day, no locked inactive driving or on-duty record, and
            // a status that is neither change-rejected nor change-requested.
            holder.editEventBtn.isEnabled = !dailyForEditDate.certified && !cannotModifyInactiveDrivingOrONEvent && inactiveChangeIsNotRejectedOrRequested

            // Listeners are reattached on each bind so a recycled holder acts on the history it
            // now shows.
            holder.editEventBtn.setOnClickListener { onEditingHistory(history) }
            holder.deleteEventBtn.setOnClickListener { eldEventActions.deleteHistory(history.id, userSession) }

            return view
        }

        private fun shouldHideEditEventType(it: IDriverHistory, minReviewLogDays: Int): Boolean {
            // Events at the epoch, unsaved events and events older than the reviewable log days
            val date = it.eventTime.toRLocalDate()
            val time = it.eventTime.toRLocalTime()
            return RDateTime(
                date.inner.year,
                date.inner.monthNumber,
                date.inner.dayOfMonth,
                time.hourOfDay,
                time.inner.minute,
                time.inner.second,
                time.inner.nanosecond / 1_000_000,
                RTimeZone.UTC.inner.id
            ) == RDateTime.EPOCH ||
                    it.id <= 0 ||
                    it.endTimestamp < dailyForEditDate.toStartOfDay().minusDays(minReviewLogDays)
        }

        private fun setTypeFaceActive(holder: Holder) {
            holder.run {
                listOf(
                    tvBeginTime, tvDuration, chipDuty, tvLocation, tvNotes
                ).forEach {
                    // Clearing only the strike-through bit keeps the view's other paint flags
                    // intact.
                    it.setTypeface(null, Typeface.NORMAL)
                    it.paintFlags = it.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
                }
            }
        }

        private fun setTypeFaceInactive(holder: Holder) {
            holder.run {
                listOf(
                    tvBeginTime, tvDuration, chipDuty, tvLocation, tvNotes
                ).forEach {
                    it.setTypeface(null, Typeface.ITALIC)
                    it.paintFlags = it.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                }
            }
        }
    }

    /**
     * Shape of a driving record's type-specific JSON; a missing field decodes as false, which
     * sends the record to the reassign dialog.
     */
    @Serializable
    data class ReassignDriveTimeEventTypeSpecificData(
        val reassigningDrivingEvent: Boolean = false,
    )

    /**
     * Consumes every group click of the list-view listener, so the interface's default
     * expand/collapse does not run.
     */
    override fun onGroupClick(parent: ExpandableListView, v: View, groupPosition: Int, id: Long) = true

    /**
     * Pairs a group title, the parent history id as text, with its inactive children's ids.
     */
    private class HistoryExpandableGroup(title: String, parcelableHistories: List<ParcelableHistory>) :
        ExpandableGroup<ParcelableHistory>(title, parcelableHistories)

    companion object {

        /**
         * Interval of the self-rescheduling refresh; the handler takes it in milliseconds.
         */
        internal val REFRESH_DELAY_MS = RDuration.standardMinutes(1)

        /**
         * Creates a new instance of this fragment.
         *
         * @return an instance of this class
         */
        fun newInstance(viewDate: RLocalDate?): ViewLogFragment {
            val fragment = ViewLogFragment()
            val args = Bundle()
            // A null date is stored as a null string, which makes onCreate fall back to today.
            args.putString("viewDate", viewDate?.toString())
            fragment.arguments = args
            return fragment
        }
    }
}
