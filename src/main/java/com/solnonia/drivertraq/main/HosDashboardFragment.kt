/*
 * Runs the driver's hours-of-service dashboard. It binds the current daily log and the rule
 * algorithm's clocks to a tile of status views and configurable buttons, and it turns taps into
 * dialogs and activities. updateUI is the central refresh: captureHosClocks writes shared clock
 * fields that getTimeConstraintDesc and then updateDisplayForExceptions read, in that order. Three
 * self-reposting Handler loops keep the display live between onResume and onPause: a 60-second
 * full refresh, a one-second time-remaining refresh and a one-second break countdown. An optional
 * Rx count-up stream also runs in that window. Dialog outcomes come back through onActivityResult,
 * keyed by the companion's request codes.
 */
package com.solnonia.drivertraq.main

import com.solnonia.hos.util.label
import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.database.ContentObserver
import android.graphics.PorterDuff
import android.media.RingtoneManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.withResumed
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.solnonia.datatransfer.transfer.SelectVehicleToTransferDialog
import com.solnonia.datatransfer.transfer.UsaDataTransferVehicleSelectionListener
import com.solnonia.drivertraq.dialogs.AddExceptionDialog
import com.solnonia.drivertraq.dialogs.AddRemarkDialog
import com.solnonia.drivertraq.dialogs.ConfirmUncertifyDialog
import com.solnonia.drivertraq.dialogs.CycleRecapDialog
import com.solnonia.drivertraq.dialogs.GainTimeAtDialog
import com.solnonia.drivertraq.dialogs.ShippingDocsDialog
import com.solnonia.drivertraq.dialogs.SwitchEquipmentDialog
import com.solnonia.drivertraq.dialogs.TimeRemainingClocksDialog
import com.solnonia.drivertraq.dialogs.can_additional_hours_dialog.CanAdlHoursListDialog
import com.solnonia.drivertraq.dialogs.country_cycle_selector_dialog.ZoneCycleSelectorDialog
import com.solnonia.drivertraq.dialogs.duty_status_change_dialog.DutyStatusChangeDialog
import com.solnonia.drivertraq.dialogs.start_break_dialog.StartBreakDialog
import com.solnonia.drivertraq.driver_documents.DriverDocumentListActivity
import com.solnonia.drivertraq.driver_options.DriverOptionActivity
import com.solnonia.drivertraq.dvir.SelectDvirFormActivity
import com.solnonia.drivertraq.equipment.manage.EquipmentActivity
import com.solnonia.drivertraq.logreview.RoadsideInspectionStartActivity
import com.solnonia.drivertraq.util.ClickSpan
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.model.impl.isAOBRD
import com.solnonia.hos.model.impl.isLOGBOOK
import com.solnonia.hos.util.DrivingRuleUtil
import com.solnonia.hos.util.adjustForSpecialEvents
import com.solnonia.hos.util.getLabel
import com.solnonia.hos.util.isOnBreak
import com.solnonia.hos.util.calcBreakTimeOffDuty
import com.solnonia.hos.util.RHosExceptionExtensions
import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.extensions.isStateOfEmergency
import com.solnonia.hosrules.extensions.isExemptFromDrivingRules
import com.solnonia.hosrules.extensions.isExemptFromUsa30MinuteBreak
import com.solnonia.hosrules.extensions.calcShiftDriveRClock
import com.solnonia.hosrules.extensions.calcShiftElapsedRClock
import com.solnonia.hosrules.extensions.calcShiftDutyRClock
import com.solnonia.hosrules.extensions.calcCycleDutyRClock
import com.solnonia.hosrules.extensions.calcCycleDriveRClock
import com.solnonia.hosrules.extensions.isOffDutyType
import com.solnonia.hosrules.extensions.isOffDuty
import com.solnonia.hosrules.extensions.isDriving
import com.solnonia.hosrules.extensions.isOnDuty
import com.solnonia.hosrules.extensions.isPcOrYmType
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.AsphaltBeginBreak
import com.solnonia.hosrules.model.AsphaltEndBreak
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.Sleeper
import com.solnonia.hosrules.model.WaitingAtSite
import com.solnonia.hosrules.model.RClock
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.isMexico
import com.solnonia.hosrules.model.isProperty
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.model.toRCountry
import com.solnonia.hosrules.rules.usa.usaBreakDriveHours
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.hosrules.time.hours
import com.solnonia.hosrules.time.minutes
import com.solnonia.hosrules.time.seconds
import com.solnonia.hvat.main_activity_drawer.MainActivityDrawer
import com.solnonia.evvivan.R
import com.solnonia.vtlib.activities.send_email_activity.SendEmailActivityDialog
import com.solnonia.vtlib.authentication.dialogs.ManageCoDriversDialog
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory
import com.solnonia.vtlib.dialogs.ConfirmationDialog
import com.solnonia.vtlib.dialogs.ErrorDialog
import com.solnonia.vtlib.dialogs.MessageDialog
import com.solnonia.vtlib.dialogs.ProgressDialogFragment
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.form.pdfgenerate.PdfCertifiedLogViewModel
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.isDvirEnabled
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.DateTimeUtil
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.HosConfiguredButtons
import com.solnonia.vtlib.util.HosConfiguredButtons.HosButton
import com.solnonia.vtlib.util.ListPopupWindowUtil
import com.solnonia.vtlib.util.StartBreakUtil
import com.solnonia.vtlib.util.UserUtils
import com.solnonia.vtlib.util.VtFragment
import com.solnonia.vtlib.util.VtGlobals
import com.solnonia.vtlib.util.extensions.VtOnClickListener
import com.solnonia.vtlib.util.extensions.TAG

import dagger.android.support.AndroidSupportInjection

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable

import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.Locale
import java.util.concurrent.TimeUnit

import javax.inject.Inject

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import com.solnonia.hos.util.driverHistoryList
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.DriverDaily

/*
 * Fragment that displays the main Hours of Service (HOS) driver user interface
 */
open class HosDashboardFragment : VtFragment(), Handler.Callback, VtOnClickListener {

    /**
     * Handler message ids, dialog request codes and fragment tags live in separate namespaces, so
     * the same numbers 0 to 2 can be both a message id and a request code without clashing.
     * Request codes with no branch in onActivityResult (cycle-country change, create history,
     * start break) fall through to super.
     */
    companion object {
        private const val TIME_REMAINING_UPDATE_MESSAGE_ID = 2
        private const val UI_TIMER_UPDATE_MESSAGE_ID = 1
        private const val BREAK_TIMER_UPDATE_MESSAGE_ID = 0
        private const val REQUEST_CODE_ADD_EXCEPTION = 0
        private const val REQUEST_CODE_ADD_REMARKS = 1
        private const val REQUEST_CODE_CONFIRM_SEND_LOGS = 2
        private const val REQUREST_CODE_CHANGE_CYCLE_COUNTRY = 3
        private const val REQUEST_CODE_CREATE_HISTORY = 4
        private const val REQUEST_CODE_END_BREAK = 5
        /**
         * Public, unlike the other codes. onActivityResult acts on this request only for a result
         * code of -3, which opens EquipmentActivity; any other result is ignored.
         */
        const val REQUEST_CODE_MANAGE_TRUCK = 6
        private const val REQUEST_CODE_SHIPPING_DOCS = 7
        private const val REQUEST_CODE_START_BREAK = 8
        private const val COUNTRY_CYCLE_SELECTOR_DIALOG = "CountryCycleSelectorDialog"
        /**
         * Shared by the duty status change dialog and the start break dialog. While a fragment
         * with this tag exists, validateCreateNewHistoryEvent opens nothing, so either dialog
         * blocks a second duty status dialog.
         */
        private const val DUTY_STATUS_CHANGE_DIALOG = "DutyStatusChangeDialog"
        /**
         * Used both when showing the uncertify confirmation and when validateCreateNewHistoryEvent
         * checks that no such confirmation is already on screen.
         */
        private const val CONFIRM_UNCERTIFY_DIALOG_TAG = "ConfirmUncertifyDialog"
    }

    /**
     * Filled by AndroidSupportInjection in onAttach. pdfCertifiedLogViewModel is built from it on
     * first access, so that view model must not be read before attach.
     */
    @Inject
    internal lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * The break countdown and the time-remaining refresh tick every second, while the full
     * updateUI refresh runs every 60 seconds. Each value is converted to milliseconds when posted
     * to timerHandler.
     */
    private val breakRefreshInterval = 1.seconds
    private val uiRefreshInterval = 60.seconds
    private val timeRemainingRefreshInterval = 1.seconds

    /**
     * Taken from appContext in onAttach. It registers the content observer in onResume and
     * unregisters it in onPause.
     */
    private lateinit var resolver: ContentResolver

    protected lateinit var userUtils: UserUtils
    /**
     * Gates most dashboard buttons and the duty status and time remaining tiles. When false, the
     * truck and trailer labels read "N/A". It is set in onCreateView and recomputed when the user
     * table changes.
     */
    protected var enableEldFeatures = false
    protected lateinit var countryFlagIV: ImageView
    protected lateinit var driverNameTV: TextView
    protected lateinit var vehicleIdTV: TextView
    protected lateinit var trailerIdTV: TextView
    lateinit var warningException: TextView
    protected lateinit var dutyStatusTv: TextView
    private lateinit var timeRemainingTV: TextView
    private lateinit var timeConstraintTV: TextView
    private lateinit var timeRemainingTitle: TextView
    private lateinit var timeRemainingLL: LinearLayout
    private lateinit var dutyStatusIconIV: ImageView
    private lateinit var coordinatorLayout: CoordinatorLayout
    /**
     * Reset to VISIBLE by each updateTimeRemainingView call. updateDisplayForExceptions may then
     * set it to INVISIBLE, and the same call applies it to the constraint label.
     */
    private var titleViewVisibility = View.VISIBLE
    /**
     * Written by getTimeConstraintDesc and replaced by the short-haul branch of
     * updateDisplayForExceptions when the daily carries a short-haul exception. It is read only
     * after both have run.
     */
    private lateinit var timeConstraintText: String
    private lateinit var endBreakBtn: Button
    private lateinit var startBreakBtn: Button
    private lateinit var dutyHistoryLL: LinearLayout
    /**
     * A fresh ArrayList copy, replaced in onCreateView and whenever the logged-in user table
     * changes.
     */
    private var userSessions: List<UserSession> = ArrayList()
    /**
     * The clock fields are lateinit and first written by captureHosClocks, so reading them before
     * the first updateTimeRemainingView throws. timeLeft holds the smallest clock that applies to
     * the current country and cycle. getTimeConstraintDesc finds the binding limit by comparing
     * timeLeft to the other fields by value.
     */
    private lateinit var timeLeft: RDuration
    private lateinit var driveTimeTillBreak: RDuration
    /**
     * The full shift elapsed clock is kept, not just its time left, because
     * showShortHaulWarningDialog reports its limit.
     */
    private lateinit var shiftElapsedHoursTriSpan: RClock
    private lateinit var shiftDriveHoursLeft: RDuration
    private lateinit var shiftElapsedHoursLeft: RDuration
    private lateinit var shiftDutyHoursLeft: RDuration
    private lateinit var cycleDriveHoursLeft: RDuration
    /**
     * Non-null only while the count-up stream runs. Disposing it re-posts the time-remaining
     * message through doOnDispose.
     */
    private var countUpTimerSubscription: Disposable? = null
    lateinit var progressDialog: ProgressDialogFragment
    private var breakAlertTimeoutSubscription: Disposable? = null
    private lateinit var equipmentUtil: EquipmentUtil
    private lateinit var devicePrefs: VtDevicePreferences
    private lateinit var eventFactory: EventFactory
    private lateinit var activityInitializerFactory: ActivityInitializerFactory
    internal lateinit var syncHelper: SyncHelper
    private lateinit var hosConfiguredButtons: HosConfiguredButtons

    /**
     * Filled once in onCreate in this order: OffDuty, Sleeper, then Driving only for background
     * accounts, then OnDuty.
     */
    private val eventTypeValues = ArrayList<REventType>()
    lateinit var driverDailyUtil: DriverDailyUtil

    /**
     * Delivers all three timer loops to HandlerCallback, which holds the fragment only through a
     * WeakReference. Delayed messages waiting on the looper therefore do not keep a detached
     * fragment reachable.
     */
    private val timerHandler = Handler(HandlerCallback(this))

    // Time list used to modify background of time remaining view
    private val timeLeftList = arrayOf(
        RDuration.ZERO,
        3.hours,
        DateTimeUtil.MAX_DURATION
    )

    // Background drawables matching each threshold in timeLeftList
    private val statefulDrawables = intArrayOf(
        R.drawable.stateful_time_remaining_red,
        R.drawable.stateful_time_remaining_amber,
        R.drawable.stateful_time_remaining_green
    )

    /**
     * Parallel to timeLeftList and statefulDrawables: the same index picks the threshold, the tile
     * drawable and the tint colour.
     */
    private val colors = intArrayOf(
        R.color.time_remaining_material_red,
        R.color.time_remaining_material_amber,
        R.color.time_remaining_material_green
    )

    /**
     * Grey stopped state until a threshold is chosen. These values persist between refreshes, so a
     * branch of updateDisplayForExceptions that only zeroes timeLeft keeps the colour and drawable
     * picked by the previous refresh.
     */
    private var bgColorResId = R.color.time_remaining_material_stopped          // default color
    private var drawableId = R.drawable.stateful_time_remaining_gray            // default drawable

    /**
     * Scoped to this fragment and built through viewModelFactory on first use.
     */
    val pdfCertifiedLogViewModel: PdfCertifiedLogViewModel by viewModels { viewModelFactory }
    /**
     * Recomputed on every read. It takes the dailies in the current cycle for the user's country
     * over hosLogDays and keeps only certified ones. The confirmation count and the later send
     * each read it, so each sees the logs certified at that moment.
     */
    val previousCertifiedLogs: List<DriverDaily>
        get() = DriverDailyUtil.getDailiesInCycle(
            userSession,
            rHosAlg,
            userPrefs.country,
            acctPropUtils.hosLogDays
        ).filter { it.certified }

    /**
     * Registered in onResume for three URIs without descendants. The single-argument onChange
     * forwards a null URI, which matches no branch, so only callbacks that carry a URI change
     * anything.
     */
    private val observer = object : ContentObserver(Handler()) {
        override fun onChange(selfChange: Boolean) {
            onChange(selfChange, null)
        }

        override fun onChange(selfChange: Boolean, uri: Uri?) {
            when (uri) {
                VtContract.DbUser.USER_CONTENT_URI -> {
                    // A user change can grant or revoke ELD access, so the flag is recomputed
                    // before the full refresh applies it to buttons and labels.
                    enableEldFeatures = userUtils.canAccessEldFeatures(userPrefs)
                    updateUI()
                }
                // Only the session list is replaced here; no UI refresh follows.
                VtContract.DbLoggedInUser.LOGGED_IN_USER_CONTENT_URI -> userSessions = ArrayList(appState.allUserSessions)
                VtContract.DbAccountProperty.ACCOUNT_PROPERTY_CONTENT_URI -> {
                    // Account properties define which dashboard buttons exist and how they are
                    // labelled, so the button set is reloaded before updateUI reaches toggleViews.
                    hosConfiguredButtons = acctPropUtils.hosButtons
                    updateUI()
                }
            }
        }
    }

    /**
     * Injection runs before super.onAttach, the order dagger-android uses for fragments.
     * retainInstance keeps this object across activity recreation. As a result, onCreate and its
     * flow collectors run once per instance, while onCreateView runs for every new view.
     */
    override fun onAttach(context: Context) {
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
        retainInstance = true
        VtGlobals.setDebugLogging()
        resolver = appContext.contentResolver
    }

    /**
     * The helpers below come from appComponent rather than field injection. They must be set here
     * because onCreateView, the collectors and every refresh use them.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        eventTypeValues.add(OffDuty)
        eventTypeValues.add(Sleeper)
        if (userSession.isBackgroundAccount()) {
            eventTypeValues.add(Driving)
        }
        eventTypeValues.add(OnDuty)
        devicePrefs = appComponent.devicePrefs
        driverDailyUtil = appComponent.driverDailyUtil
        equipmentUtil = appComponent.equipmentUtil
        eventFactory = appComponent.eventFactory
        activityInitializerFactory = appComponent.activityInitializerFactory
        userUtils = appComponent.userUtils
        syncHelper = appComponent.syncHelper

        // repeatOnLifecycle restarts this collector each time the fragment reaches STARTED and
        // cancels it when stopped, so PDF completions are only collected while the fragment is at
        // least started.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Emails the certified logs once the missing PDFs have been generated
                pdfCertifiedLogViewModel.pdfGenerationCompleted.collect {
                    // The email carries the comment from the completion event and reads
                    // previousCertifiedLogs afresh, so logs certified after the confirmation are
                    // included.
                    driverDailyUtil.sendEmail(
                        userSession,
                        previousCertifiedLogs,
                        SendEmailActivityDialog.SendType.Certification,
                        it.comment
                    )
                }
            }
        }

        // Refresh the dashboard whenever the HOS algorithm is recalculated
        hosAlgUpdateManager.rHosAlgSharedFlow
            .onEach { model ->
                withResumed {
                    // withResumed suspends the collector until the fragment is resumed, so
                    // onHosAlgChanged never touches the views of a paused fragment. launchIn ties
                    // collection to lifecycleScope, which ends when the fragment is destroyed.
                    onHosAlgChanged(model.rHosAlg)
                }
            }
            .launchIn(lifecycleScope)
    }

    /**
     * The flags and button set are read again for every new view because a retained fragment can
     * outlive several views. The first updateUI in onResume then works from current values.
     */
    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_drivertraq_main_hos_tile, group, false)

        enableEldFeatures = userUtils.canAccessEldFeatures(userPrefs)
        hosConfiguredButtons = acctPropUtils.hosButtons
        userSessions = ArrayList(appState.allUserSessions)

        coordinatorLayout = view.findViewById(R.id.snackbarPosition)
        countryFlagIV = view.findViewById(R.id.countryFlagIV)
        driverNameTV = view.findViewById(R.id.driverNameTV)
        timeRemainingLL = view.findViewById(R.id.timeRemainingELL)
        trailerIdTV = view.findViewById(R.id.trailerIdTV)

        timeRemainingTV = view.findViewById(R.id.timeRemainingTV)
        timeRemainingTitle = view.findViewById(R.id.timeRemainingTitle)
        timeConstraintTV = view.findViewById(R.id.timeConstraintTV)
        vehicleIdTV = view.findViewById(R.id.truckIdTV)
        warningException = view.findViewById(R.id.warningException)

        // These two images may be absent from the layout; a layout without them simply gets no
        // listener for them.
        val driverImageIV2: ImageView? = view.findViewById(R.id.driverImageIV2)
        val driverImageIV3: ImageView? = view.findViewById(R.id.driverImageIV3)

        dutyHistoryLL = view.findViewById(R.id.dutyStatusLL)
        dutyStatusIconIV = view.findViewById(R.id.dutyStatusIconIV)
        dutyStatusTv = view.findViewById(R.id.dutyStatusTV)
        endBreakBtn = view.findViewById(R.id.endBreakBtn)
        startBreakBtn = view.findViewById(R.id.startBreakBtn)

        // Every view routes to onVtButtonClick. Views without a configured button tag are told
        // apart there by their id.
        countryFlagIV.setOnClickListener(this)
        vehicleIdTV.setOnClickListener(this)
        trailerIdTV.setOnClickListener(this)
        driverImageIV2?.setOnClickListener(this)
        driverImageIV3?.setOnClickListener(this)
        dutyHistoryLL.setOnClickListener(this)
        timeRemainingLL.setOnClickListener(this)
        endBreakBtn.setOnClickListener(this)
        startBreakBtn.setOnClickListener(this)

        return view
    }

    /**
     * A non-null bundle means the view is being restored, so the view model is told the fragment
     * restarted.
     */
    override fun onViewStateRestored(bundle: Bundle?) {
        super.onViewStateRestored(bundle)
        if (bundle != null) {
            pdfCertifiedLogViewModel.onFragmentRestarted()
        }
    }

    /**
     * Timers start first, then the observers register, then updateUI runs at once so the screen
     * does not wait for the first 60-second tick.
     */
    override fun onResume() {
        super.onResume()
        startTimers()
        resolver.registerContentObserver(VtContract.DbUser.USER_CONTENT_URI, false, observer)
        resolver.registerContentObserver(VtContract.DbLoggedInUser.LOGGED_IN_USER_CONTENT_URI, false, observer)
        resolver.registerContentObserver(VtContract.DbAccountProperty.ACCOUNT_PROPERTY_CONTENT_URI, false, observer)
        updateUI()
    }

    override fun onPause() {
        super.onPause()
        // Nothing ticks while the fragment is paused; onResume restarts every loop from scratch.
        stopTimers()
        resolver.unregisterContentObserver(observer)
    }

    /**
     * Dashboard buttons are found in the activity's content view by their tag, which is the
     * configured button key; keys with no matching view are skipped. The axis dashboard returns
     * before any button or tile is touched, so there the enabled flags below are never applied.
     */
    private fun toggleViews() {
        val view = requireActivity().findViewById<View>(android.R.id.content)
        if (resources.getBoolean(R.bool.use_axis_dashboard)) {
            return
        }
        for ((key, value) in hosConfiguredButtons.mainDashboardButtons.allButtons) {
            view.findViewWithTag<Button>(key)?.also {
                val hosButton = value.hosButton
                it.text = value.getButtonLabel(appContext)
                it.setOnClickListener(this)
                it.isEnabled = isButtonEnabled(hosButton)
                applyHosButtonVisibilityRule(hosButton, it)
            }
        }

        // With ELD features off, both tiles and both break buttons are disabled. With them on,
        // updateStartBreakButton decides whether Start Break is enabled.
        dutyHistoryLL.isEnabled = enableEldFeatures
        timeRemainingLL.isEnabled = enableEldFeatures
        endBreakBtn.isEnabled = enableEldFeatures
        if (enableEldFeatures) {
            updateStartBreakButton(RDateTime.now())
        } else {
            startBreakBtn.isEnabled = false
        }
    }

    /**
     * Only four buttons have a visibility or label rule; all others keep what the layout and
     * toggleViews gave them. A null button does nothing.
     */
    private fun applyHosButtonVisibilityRule(hosButton: HosButton?, button: Button) {
        if (hosButton == null) return

        when (hosButton) {
            HosButton.DATA_TRANSFER -> {
                // With no selected vehicle the mode defaults to ELD, so the configured label
                // stays. AOBRD and LOGBOOK vehicles relabel the button for emailing logs, matching
                // what onVtButtonClick does for them.
                val regulationMode = appState.selectedVehicle?.getRegulationMode(acctPropUtils) ?: RegulationMode.ELD

                if (regulationMode == RegulationMode.AOBRD || regulationMode == RegulationMode.LOGBOOK) {
                    button.setText(R.string.ri_email_logs_btn)
                }
            }

            HosButton.SPLIT_OFF_SB_PAIRING -> {
                val countryMexico = userPrefs.operatingZone.isMexico()
                val cargoProperty = userPrefs.cargo.isProperty()

                // Shown only when isMexico is false and isProperty is true; any other combination
                // hides the button.
                button.visibility =
                    if (countryMexico == false && cargoProperty == true) View.VISIBLE else View.GONE
            }

            HosButton.DVIR -> {
                // DVIR visibility comes from the user's enabled feature set, checked against the
                // device preferences.
                val enabledFeatures = userUtils.getEnabledFeatures(userServerId)
                val showDvir = enabledFeatures.isDvirEnabled(devicePrefs)
                button.visibility = if (showDvir) View.VISIBLE else View.GONE
            }

            HosButton.DOCUMENT -> {
                val showDocuments = acctPropUtils.showDocuments
                button.visibility = if (showDocuments) View.VISIBLE else View.GONE
            }

            else -> {}
        }
    }

    /**
     * Examples: with ELD features off, DVIR stays enabled for a mechanic but every other
     * configured button is disabled. Co-driver management additionally needs team driving support
     * on the account, even when ELD features are on.
     */
    private fun isButtonEnabled(hosButton: HosButton?): Boolean = when (hosButton) {
        null -> false
        HosButton.DVIR -> enableEldFeatures || userSession.isMechanic == true
        HosButton.MANAGE_CODRIVER -> acctPropUtils.isTeamDrivingSupported && enableEldFeatures
        else -> enableEldFeatures
    }

    /**
     * Each loop's pending message is removed before reposting, so a second call does not run the
     * same loop twice. The break loop starts only while on break. Otherwise, on count-up accounts,
     * the count-up stream runs for off duty or sleeper.
     */
    private fun startTimers() {
        timerHandler.removeMessages(UI_TIMER_UPDATE_MESSAGE_ID)
        timerHandler.sendEmptyMessageDelayed(
            UI_TIMER_UPDATE_MESSAGE_ID,
            uiRefreshInterval.millis
        )
        timerHandler.removeMessages(TIME_REMAINING_UPDATE_MESSAGE_ID)
        timerHandler.sendEmptyMessageDelayed(
            TIME_REMAINING_UPDATE_MESSAGE_ID,
            timeRemainingRefreshInterval.millis
        )

        val eventType = rHosAlg.currentDutyStatusEvent.eventType

        if (rHosAlg.isOnBreak()) {
            startBreakTimer()
        } else if (acctPropUtils.isHosBreakCountUpTimer) {
            if (eventType == OffDuty || eventType == Sleeper) {
                startCountUpTimer()
            }
        }
    }

    private fun stopTimers() {
        // The count-up timer goes first: its disposal posts a time-remaining message, which the
        // clear below removes. A null token clears every pending message of all three loops.
        stopCountUpTimer()
        timerHandler.removeCallbacksAndMessages(null)
    }

    /**
     * The break display replaces the time remaining, so the one-second time-remaining refresh is
     * paused. Count-up accounts use the Rx stream instead of the break message, which is why
     * hasMessages(BREAK_TIMER_UPDATE_MESSAGE_ID) stays false for them.
     */
    private fun startBreakTimer() {
        timerHandler.removeMessages(TIME_REMAINING_UPDATE_MESSAGE_ID)
        if (acctPropUtils.isHosBreakCountUpTimer) {
            startCountUpTimer()
        } else {
            timerHandler.removeMessages(BREAK_TIMER_UPDATE_MESSAGE_ID)
            timerHandler.sendEmptyMessageDelayed(
                BREAK_TIMER_UPDATE_MESSAGE_ID,
                breakRefreshInterval.millis
            )
        }
    }


    /**
     * Cancels the break loop and resumes the time-remaining loop. HandlerCallback reposts the
     * break message before calling handleBreakTimerEvent, so the removal here also cancels that
     * freshly posted tick and ends the loop.
     */
    private fun stopBreakTimer() {
        timerHandler.removeMessages(BREAK_TIMER_UPDATE_MESSAGE_ID)
        timerHandler.sendEmptyMessageDelayed(
            TIME_REMAINING_UPDATE_MESSAGE_ID,
            timeRemainingRefreshInterval.millis
        )
        stopCountUpTimer()
    }

    override fun handleMessage(message: Message): Boolean {
        when (message.what) {
            BREAK_TIMER_UPDATE_MESSAGE_ID -> {
                timerHandler.sendEmptyMessageDelayed(
                    BREAK_TIMER_UPDATE_MESSAGE_ID,
                    breakRefreshInterval.millis
                )
                handleBreakTimerEvent()
            }

            UI_TIMER_UPDATE_MESSAGE_ID -> {
                timerHandler.sendEmptyMessageDelayed(
                    UI_TIMER_UPDATE_MESSAGE_ID,
                    uiRefreshInterval.millis
                )
                updateUI()
            }

            TIME_REMAINING_UPDATE_MESSAGE_ID -> {
                timerHandler.sendEmptyMessageDelayed(
                    TIME_REMAINING_UPDATE_MESSAGE_ID,
                    timeRemainingRefreshInterval.millis
                )

                val now = RDateTime.now()
                val currentDutyEvent: IDriverHistory = rHosAlg.currentDutyStatusEvent as IDriverHistory
                val daily = userSession.driverDailyCache.getDaily(now)
                val adjustedEventType = currentDutyEvent.eventType.adjustForSpecialEvents()

                updateTimeRemainingView(now, daily, adjustedEventType)
            }
        }

        return false
    }

    /**
     * The daily and its driving rules are built up front for the end-break branch, which needs to
     * know whether asphalt or hazmat rules apply.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val rDateTime = RDateTime.now()
        val daily = userSession.driverDailyCache.getDaily(rDateTime)
        val operatingZone = rHosAlg.operatingZone
        val drivingRuleUtil = DrivingRuleUtil(daily, operatingZone.toRCountry())

        when (requestCode) {
            REQUEST_CODE_ADD_EXCEPTION -> {
                if (resultCode == Activity.RESULT_OK) {
                    Toast.makeText(activity, getString(R.string.alert_exception_saved), Toast.LENGTH_LONG)
                        .show()
                }
            }

            REQUEST_CODE_ADD_REMARKS -> {
                if (resultCode == Activity.RESULT_OK) {
                    Toast.makeText(activity, getString(R.string.alert_remark_added), Toast.LENGTH_LONG).show()
                }
            }

            REQUEST_CODE_CONFIRM_SEND_LOGS -> {
                if (resultCode == Activity.RESULT_OK) {
                    // Confirming the send either starts PDF generation for certified logs that
                    // lack one, or emails at once when none is missing.
                    generateDailyLogPdfIfMissing(previousCertifiedLogs)
                }
            }

            REQUEST_CODE_END_BREAK -> {
                if (resultCode == Activity.RESULT_OK) {
                    when {
                        drivingRuleUtil.isAsphalt -> {
                            // Vehicle bus data is read here on the main thread, at confirmation
                            // time. The remark event is then created on applicationScope rather
                            // than lifecycleScope.
                            val vbusData = vbusChangedEvents.value.vbusData
                            applicationScope.launch {
                                eventFactory.createAsphaltEndBreakRemarkEvent(
                                    userSession,
                                    vbusData,
                                    RDateTime.now()
                                )
                            }
                        }
                        drivingRuleUtil.isHazMat -> {
                            val vbusData = vbusChangedEvents.value.vbusData
                            applicationScope.launch {
                                eventFactory.createHazMatEndBreakRemarkEvent(
                                    userSession,
                                    vbusData,
                                    RDateTime.now()
                                )
                            }
                        }
                        else -> {
                            // Any other rule set ends a break by opening the duty status change
                            // dialog with no preselected type, through the same guards as a tap on
                            // the duty status tile.
                            validateCreateNewHistoryEvent(null)
                        }
                    }
                }
            }

            REQUEST_CODE_MANAGE_TRUCK -> {
                // Result sent by the equipment dialog when the driver asks to manage trucks
                if (resultCode == -3) {
                    startActivity(Intent(activity, EquipmentActivity::class.java))
                }
            }

            REQUEST_CODE_SHIPPING_DOCS -> {
                if (resultCode == Activity.RESULT_OK) {
                    Toast.makeText(activity, getString(R.string.alert_shipping_docs_saved), Toast.LENGTH_LONG)
                        .show()
                }
            }

            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Runs from onResume, the 60-second loop, content changes and onHosAlgChanged, always against
     * the daily for the current moment.
     */
    protected open fun updateUI() {

        // Get info from driver daily for current driver daily
        val now = RDateTime.now()
        val daily = userSession.driverDailyCache.getDaily(now)

        // Bind driver name
        driverNameTV.text = userUtils.getFullName(userPrefs.userServerId)

        // Check there is a difference between the active selected truck and truck running
        // per daily log, after that, update daily log
        val selectedVehicle = appState.selectedVehicle
        // When the selected vehicle differs from the one on today's daily, the daily's equipment
        // history is rewritten and saved. With no selected vehicle the daily is left alone even if
        // it names one.
        if (daily.vehicle != selectedVehicle) {
            selectedVehicle?.let {
                DriverDailyUtil.setEquipmentHistoryForDaily(it, daily)
                driverDailyUtil.updateDaily(daily, userSession)
            }
        }

        // Bind vehicle ID and trailer IDs to text to be displayed in status bar
        val truckIdLabel = if (daily.vehicle?.id == EquipmentUtil.DUMMY_VEHICLE_NONE.id ||
            daily.vehicle == null
        ) {
            appContext.resources.getString(R.string.none)
        } else {
            daily.vehicle?.name ?: appContext.resources.getString(R.string.none)
        }
        vehicleIdTV.text = if (!enableEldFeatures) "N/A" else truckIdLabel

        val trailerIds = if (!enableEldFeatures) {
            "N/A"
        } else if (daily.trailersAttached.isEmpty()) {
            appContext.resources.getString(R.string.none)
        } else {
            // Trailers whose equipment is unknown or inactive are dropped. For example, attached
            // trailers A (active) and B (inactive) show just "A". If every trailer is dropped, the
            // label is an empty string rather than "none".
            daily.trailersAttached.mapNotNull { asset ->
                if (equipmentUtil.getEquipmentById(asset.id)?.isActive == true) asset.name else null
            }.joinToString(", ")
        }
        trailerIdTV.text = trailerIds

        // Show list of exceptions if the daily contains any
        if (daily.exceptions.isNotEmpty()) {
            warningException.visibility = View.VISIBLE
            val linkResId = appContext.getString(R.string.text_exception_dashboard_link)
            val exceptionsViewText = String.format(linkResId, daily.exceptions.size)
            warningException.text = exceptionsViewText
            // The click listener captures this refresh's daily, so the popup lists the exceptions
            // as of this refresh until the next refresh rebinds the text.
            ClickSpan.clickify(
                requireActivity(),
                warningException,
                exceptionsViewText,
                true,
                object : ClickSpan.Companion.OnClickListener {
                    override fun onClick() {
                        ListPopupWindowUtil.getPlainListPopUpWindow(
                            activity!!,
                            daily.exceptions.map {
                                RHosExceptionExtensions.getInfo(it, appContext).summary
                            },
                            warningException
                        ).show()
                    }
                })
        } else {
            warningException.visibility = View.GONE
        }

        // Bind country flag
        val country =
            when (userPrefs.country) {
                RCountry.USA -> R.drawable.ic_us_flag
                RCountry.Canada -> R.drawable.ic_ca_flag
                RCountry.Mexico -> R.drawable.ic_mx_flag
            }
        countryFlagIV.setImageDrawable(
                ResourcesCompat.getDrawable(
                    resources,
                    country,
                    null
                )
            )

        // Bind Duty Status View
        val eventType = rHosAlg.currentDutyStatusEvent.eventType.adjustForSpecialEvents()
        dutyStatusTv.text = getString(eventType.label)
        // Order matters. updateStartBreakButton runs after the time-remaining view and, while on
        // break, overwrites timeRemainingTV with the break duration. toggleViews runs last, so
        // with ELD features off it disables Start Break even after updateStartBreakButton enabled
        // it.
        updateTimeRemainingView(now, daily, eventType)
        updateStartBreakButton(now)
        toggleViews()
    }

    /**
     * captureHosClocks must run first, because getTimeConstraintDesc and
     * updateDisplayForExceptions both read timeLeft and the clocks it writes. The constraint text
     * is chosen before updateDisplayForExceptions may zero timeLeft, so it names the limit that
     * was binding.
     */
    private fun updateTimeRemainingView(rDateTime: RDateTime, daily: DriverDaily, eventType: REventType) {
        val drivingRuleUtil = DrivingRuleUtil(daily, rHosAlg.operatingZone.toRCountry())

        captureHosClocks(rDateTime)
        timeConstraintText = getTimeConstraintDesc(eventType)
        titleViewVisibility = View.VISIBLE
        updateDisplayForExceptions(drivingRuleUtil, eventType, daily)

        val timeOffDutyClock = rHosAlg.calcBreakTimeOffDuty(rDateTime)
        val finalTimeOffDutyClock = StartBreakUtil.adjust30MinBreakDurationClock(timeOffDutyClock, userPrefs.breakDuration)
        val isOnBreak = rHosAlg.isOnBreak()

        // While on break the tile shows break progress instead of time remaining. Count-up
        // accounts hide the constraint and count up. Otherwise updateTimeElapsed runs only while
        // the adjusted break clock's time left is not exactly zero.
        if (isOnBreak) {
            if (acctPropUtils.isHosBreakCountUpTimer) {
                timeConstraintTV.visibility = View.INVISIBLE
                timeCountUpElapsed(eventType, rDateTime)
            } else if (finalTimeOffDutyClock.left != RDuration.ZERO){
                updateTimeElapsed(eventType, rDateTime)
            }
        } else {
            timeRemainingTitle.setText(R.string.main_hos_time_remaining)
            timeRemainingTV.text =
                DateTimeUtil.format(timeLeft, userPrefs.isDisplayTimeWithSeconds)
            timeConstraintTV.text = timeConstraintText
            timeConstraintTV.visibility = titleViewVisibility
            timeConstraintTV.clearAnimation()
            // Off break, the tile background, constraint label and icon tint all come from values
            // set by updateDisplayForExceptions. clearAnimation stops any blink left over from a
            // finished break.
            timeRemainingLL.setBackgroundResource(drawableId)

            // Despite its name, this holds a resolved colour value, not a resource id.
            val colorResId = ContextCompat.getColor(appContext, bgColorResId)

            // The stopped state tints the duty icon with its own stopped colour rather than the
            // tile colour.
            if (bgColorResId == R.color.time_remaining_material_stopped) {
                dutyStatusIconIV.setColorFilter(
                    ContextCompat.getColor(
                        appContext,
                        R.color.duty_status_stopped
                    ),
                    PorterDuff.Mode.MULTIPLY
                )
            } else {
                dutyStatusIconIV.setColorFilter(colorResId, PorterDuff.Mode.MULTIPLY)
            }
        }
    }

    /**
     * Sets the time remaining, its background and the visibility of the constraint label
     * from the driver's exemptions, exceptions and current event type.
     *
     * @param drivingRuleUtil Driving rules of the current daily log
     * @param eventType       Current Event Type in data
     * @param daily           Current daily log
     */
    private fun updateDisplayForExceptions(drivingRuleUtil: DrivingRuleUtil, eventType: REventType, daily: DriverDaily) {
        val exemptFromDrivingRules = rHosAlg.isExemptFromDrivingRules
        val stateOfEmergency = drivingRuleUtil.exceptions.isStateOfEmergency
        val shortHaulOperation = drivingRuleUtil.isShortHaulOperation

        val lastActiveEvent = rHosAlg.lastActiveEvent as IDriverHistory

        // The first matching branch wins, so the exemption cases are checked before the event type
        // and short haul. For example, an exempt driver under a state of emergency gets the grey
        // stopped tile even while driving.
        when {
            (exemptFromDrivingRules && stateOfEmergency) -> {
                bgColorResId = R.color.time_remaining_material_stopped
                drawableId = R.drawable.stateful_time_remaining_gray
                timeLeft = RDuration.ZERO
                titleViewVisibility = View.INVISIBLE
            }
            (exemptFromDrivingRules && !shortHaulOperation) -> {
                // Driver is exempt from driving rules and display remaining time as 0:00
                timeLeft = RDuration.ZERO
            }
            (eventType.isOffDutyType || eventType == Sleeper || eventType ==  WaitingAtSite || lastActiveEvent.eventType == AsphaltEndBreak || lastActiveEvent.eventType ==  AsphaltBeginBreak) -> {
                // Not working: show a stopped clock
                bgColorResId = R.color.time_remaining_material_stopped
                drawableId = R.drawable.stateful_time_remaining_gray
                timeLeft = RDuration.ZERO
                titleViewVisibility = View.INVISIBLE
            }
            shortHaulOperation -> {

                // Short haul exceptions count down the elapsed shift time
                daily.exceptions.forEach {
                    // Either short-haul exception replaces timeLeft with the shift elapsed clock
                    // and relabels it as duty time in shift. Without them, timeLeft keeps the
                    // minimum from captureHosClocks.
                    if (it == RHosException.ShortHaulNoLog || it == RHosException.ShortHaulReadyMixed) {
                        // Calculate time remaining in shift
                        timeLeft = shiftElapsedHoursLeft
                        timeConstraintText = getString(R.string.duty_time_in_shift)
                        return@forEach
                    }
                }

                // A negative elapsed clock means the shift limit has passed.
                if (shiftElapsedHoursLeft < RDuration.ZERO) {
                    showShortHaulWarningDialog(shiftElapsedHoursTriSpan)
                }

                // Same threshold walk as the else branch, applied after any short-haul override of
                // timeLeft.
                for (i in timeLeftList.indices) {
                    if (timeLeft <= timeLeftList[i]) {
                        drawableId = statefulDrawables[i]
                        bgColorResId = colors[i]
                        break
                    }
                }
            }
            else -> {
                // Pick the background of the first threshold the time left falls under
                for (i in timeLeftList.indices) {
                    // Example: 2 h left fails the 0 threshold but passes 3 h, giving amber. Zero
                    // or a negative value gives red, and 5 h passes only MAX_DURATION, giving
                    // green. A value above MAX_DURATION matches nothing and keeps the previous
                    // colours.
                    if (timeLeft <= timeLeftList[i]) {
                        drawableId = statefulDrawables[i]
                        bgColorResId = colors[i]
                        break
                    }
                }
            }
        }
    }

    /**
     * Returns a [String] naming the limit that the time remaining refers to
     *
     * @param eventType Current Event Type in data
     */
    private fun getTimeConstraintDesc(eventType: REventType): String {
        // Any off-duty type gets no constraint text.
        if (eventType.isOffDuty) {
            return ""
        }

        // Canadian zones compare timeLeft with each clock by value in this order, so ties go to
        // the first listed. For example, if the break clock and shift drive time both equal 2 h
        // and timeLeft is 2 h, the label is on-duty time till break. The cycle duty clock has no
        // field, so it reaches the else label.
        if (rHosAlg.operatingZone.toRCountry() == RCountry.Canada) {
            return when (timeLeft) {
                driveTimeTillBreak -> getString(R.string.on_duty_time_till_break)
                shiftDriveHoursLeft -> getString(R.string.drive_time_in_shift)
                shiftDutyHoursLeft -> getString(R.string.duty_time_in_shift)
                shiftElapsedHoursLeft -> getString(R.string.duty_time_in_shift)
                cycleDriveHoursLeft -> getString(R.string.drive_time_in_cycle)
                else -> getString(R.string.duty_time_in_cycle)
            }
        } else {
            // Elsewhere the drive labels apply only while driving. A non-driving driver whose
            // minimum is the shift elapsed clock sees duty time in shift, and every other case
            // reads as duty time in cycle.
            return when {
                eventType.isDriving && timeLeft == driveTimeTillBreak -> getString(R.string.drive_time_till_break)
                eventType.isDriving && timeLeft == shiftDriveHoursLeft -> getString(R.string.drive_time_in_shift)
                timeLeft == shiftElapsedHoursLeft -> getString(R.string.duty_time_in_shift)
                else -> getString(R.string.duty_time_in_cycle)
            }
        }
    }


    private fun captureHosClocks(rDateTime: RDateTime) {
        val currentEventType = rHosAlg.currentDutyStatusEvent.eventType

        // When exempt from the 30-minute break, this clock is set to MAX_DURATION, so minOf never
        // picks it.
        driveTimeTillBreak =
            if (!rHosAlg.isExemptFromUsa30MinuteBreak) rHosAlg.usaBreakDriveHours(rDateTime).left else DateTimeUtil.MAX_DURATION
        shiftDriveHoursLeft = rHosAlg.calcShiftDriveRClock(rDateTime).left
        // The driver's off-duty sleeper pairing preference is passed into the elapsed clock, which
        // is why the split pairing button requests a recalculation after changing it.
        shiftElapsedHoursTriSpan = rHosAlg.calcShiftElapsedRClock(rDateTime, userPrefs.willPairOffSbPeriods)
        shiftElapsedHoursLeft = shiftElapsedHoursTriSpan.left
        shiftDutyHoursLeft = rHosAlg.calcShiftDutyRClock(rDateTime).left
        val cycleDutyHoursLeft = rHosAlg.calcCycleDutyRClock(rDateTime).left
        cycleDriveHoursLeft = rHosAlg.calcCycleDriveRClock(RDateTime.now()).left

        // Canada's British Columbia cycle adds the cycle drive clock; other Canadian cycles use
        // five clocks. Example for another Canadian cycle: break 1:30, shift drive 4:00, shift
        // duty 5:00, elapsed 6:00, cycle duty 20:00 gives 1:30. That is labelled on-duty time till
        // break and, when not overridden, shown amber.
        timeLeft = when (rHosAlg.operatingZone.toRCountry()) {
            // Canada
            RCountry.Canada -> {
                if (rHosAlg.cycle == RCycle.BritishColumbia) {
                    minOf(
                        driveTimeTillBreak,
                        shiftDriveHoursLeft,
                        shiftDutyHoursLeft,
                        shiftElapsedHoursLeft,
                        cycleDutyHoursLeft,
                        cycleDriveHoursLeft
                    )
                }else {
                    minOf(
                        driveTimeTillBreak,
                        shiftDriveHoursLeft,
                        shiftDutyHoursLeft,
                        shiftElapsedHoursLeft,
                        cycleDutyHoursLeft
                    )
                }
            }

            // US and Mexico
            else -> {
                // In the US and Mexico, an event for which isOnDuty holds is limited only by the
                // shift elapsed and cycle duty clocks; the drive clocks are left out.
                if (currentEventType.isOnDuty) {
                    minOf(shiftElapsedHoursLeft, cycleDutyHoursLeft)
                } else {
                    minOf(driveTimeTillBreak, shiftDriveHoursLeft, shiftElapsedHoursLeft, cycleDutyHoursLeft)
                }
            }
        }
    }

    /**
     * Called every second by the break loop, and by updateTimeElapsed once break time is used up.
     * It ends the loop and raises the alert both when the adjusted clock reaches zero and when the
     * break ends for any other reason.
     */
    private fun handleBreakTimerEvent() {
        val now = RDateTime.now()
        updateStartBreakButton(now)

        val timeOffDutyClock = rHosAlg.calcBreakTimeOffDuty(now)
        val finalTimeOffDutyClock = StartBreakUtil.adjust30MinBreakDurationClock(timeOffDutyClock, userPrefs.breakDuration)
        if (finalTimeOffDutyClock.left <= RDuration.ZERO ||
            !rHosAlg.isOnBreak()) {
            stopBreakTimer()
            breakIsOverAlert(now)
        }
    }

    /**
     * The default alarm ringtone is attached only if the driver enabled break alarms; otherwise no
     * sound is set on the notification.
     */
    private fun breakIsOverAlert(rDateTime: RDateTime) {
        val alertSound = if (userPrefs.shouldSetBreakAlarm) RingtoneManager.getDefaultUri(
            RingtoneManager.TYPE_ALARM
        ) else null

        val clock = rHosAlg.calcBreakTimeOffDuty(rDateTime)
        val finalClock = StartBreakUtil.adjust30MinBreakDurationClock(clock, userPrefs.breakDuration)
        // A 30-minute limit gets the plain message. Any other limit, such as a 10-hour one, is
        // formatted into the hour template.
        val msg =
            if (finalClock.limit == 30.minutes) {
                getString(R.string.alert_break_over_message)
            } else {
                val alertTemplate =
                    appContext.getString(R.string.alert_break_over_message_hour)
                String.format(
                    alertTemplate,
                    DateTimeUtil.formatHourMin(appContext, finalClock.limit)
                )
            }

        // Turn Screen On and sound alert
        AppUtils.turnScreenOn(appContext, SCREEN_TAG = "VtApp: BreakAlert")

        // Fire off notification
        val builder = NotificationCompat.Builder(
            requireContext(),
            "vt_alert_channel"
        )
            .setSmallIcon(R.drawable.vt_alert)
            .setContentTitle(getString(R.string.alert_break_over_title))
            .setContentText(msg)
            .setSound(alertSound)

        // Posted with id 0 on the "vt_alert_channel" channel, so each alert replaces the previous
        // one. On Android 8 and later that channel must already exist for the notification to
        // appear.
        val notificationManager = NotificationManagerCompat.from(requireContext())
        notificationManager.notify(0, builder.build())

        // The notification is cancelled 60 seconds later on RxJava's computation scheduler. The
        // previous timer is disposed first, since it shares id 0 and would otherwise remove this
        // newer alert early.
        val breakOverDuration = 60.seconds
        breakAlertTimeoutSubscription?.dispose()
        breakAlertTimeoutSubscription = Observable.timer(
            breakOverDuration.millis,
            TimeUnit.MILLISECONDS
        )
            .subscribe { notificationManager.cancel(0) }
    }

    /**
     * Determines when to enable start break button and when to show break
     * remaining time on time remaining tile
     */
    private fun updateStartBreakButton(rDateTime: RDateTime) {
        // Every break clock in this fragment passes through adjust30MinBreakDurationClock with the
        // user's break duration, so the tile, the loop's stop test and the alert text all work
        // from the same limit.
        val timeOffDutyClock = rHosAlg.calcBreakTimeOffDuty(rDateTime)
        val finalTimeOffDutyClock = StartBreakUtil.adjust30MinBreakDurationClock(timeOffDutyClock, userPrefs.breakDuration)

        // Count-up accounts show the time already spent on break; the others show the break time
        // still required.
        val breakDuration = if (acctPropUtils.isHosBreakCountUpTimer) {
            // count up Break timer or Break Time Required Used
            finalTimeOffDutyClock.used
        } else {
            // Break Time Required Left
            finalTimeOffDutyClock.left
        }

        val currentDutyEvent = rHosAlg.currentDutyStatusEvent
        val ruleEventType = currentDutyEvent.eventType

        // Defaults to Start Break shown and End Break hidden, then swaps them while on break.
        // While on break, the enabled state of Start Break is left unchanged.
        startBreakBtn.visibility = View.VISIBLE
        endBreakBtn.visibility = View.GONE

        val driverHasAgExceptions = userPrefs.hosExceptions.contains(RHosException.Agricultural)
        if (rHosAlg.isOnBreak()) {
            timeRemainingTV.text = DateTimeUtil.formatHhMmSsWithSuffix(breakDuration, userPrefs.isDisplayTimeWithSeconds)
            endBreakBtn.visibility = View.VISIBLE
            startBreakBtn.visibility = View.GONE
        } else {
            // Start Break is disabled while off duty, in the sleeper berth, waiting at site or with an agricultural exception
            if (ruleEventType == OffDuty || ruleEventType == Sleeper || ruleEventType == WaitingAtSite || driverHasAgExceptions) {
                startBreakBtn.isEnabled = false
            } else {
                startBreakBtn.isEnabled = true
            }
        }
    }

    override fun onVtButtonClick(v: View) {
        // A view whose tag names a configured button dispatches by button. Untagged views, and
        // tags with no configured button, reach the null branch and dispatch by view id. Any tag
        // must be a String for the cast to pass.
        val hosButton = v.tag?.let { hosConfiguredButtons.mainDashboardButtons.getButton(it as String) }?.hosButton

        when (hosButton) {
            // Only a MainActivityDrawer host has a logs drawer; under any other host the tap does
            // nothing.
            HosButton.LOGS -> (activity as? MainActivityDrawer)?.closeOpenLogsDrawer()
            HosButton.DATA_TRANSFER -> {
                // Same mode choice as applyHosButtonVisibilityRule: AOBRD and LOGBOOK vehicles
                // email certified logs, and every other mode opens the vehicle picker for data
                // transfer.
                val regulationMode = appState.selectedVehicle?.getRegulationMode(acctPropUtils) ?: RegulationMode.ELD

                if (regulationMode.isAOBRD() || regulationMode.isLOGBOOK()) {
                    emailDailyLogs()
                } else {
                    SelectVehicleToTransferDialog.newInstance().apply {
                        // The selection listener is given this fragment and the tapped view.
                        listener = UsaDataTransferVehicleSelectionListener(this@HosDashboardFragment, v)
                    }.show(
                        parentFragmentManager,
                        "SelectVehicleToTransferDialog"
                    )
                }
            }

            HosButton.DOCUMENT -> {
                startActivity(Intent(activity, DriverDocumentListActivity::class.java))
            }

            HosButton.DVIR -> {
                performDvir()
            }

            HosButton.ROADSIDE_INSPECTION -> {
                startActivity(Intent(Intent(requireContext(), RoadsideInspectionStartActivity::class.java)))
            }

            HosButton.SHIFT_CYCLE -> {
                showTimeRemainingDialog()
            }

            HosButton.SPLIT_OFF_SB_PAIRING -> {
                // uncertifyLog opens the uncertify dialog and returns false for a certified log,
                // so the driver must tap again after uncertifying.
                val rCertifyDate = rHosAlg.toRLocalDate(RDateTime.now())

                // make sure the log is uncertified
                if (uncertifyLog(rCertifyDate)) {
                    val title = appContext.getString(R.string.split_off_sb_pairing)
                    val msg = appContext.getString(R.string.split_off_sb_pairing_msg)
                    val positiveLabel = appContext.getString(R.string.yes)
                    val negativeLabel = appContext.getString(R.string.no)

                    val splitOffSBFragment = ConfirmationDialog.newInstance(
                        title,
                        msg,
                        positiveLabel,
                        negativeLabel,
                        null
                    )

                    // Yes acts only when pairing is off, and No only when it is on, so confirming
                    // the current state changes nothing. Each change logs a remark event, saves
                    // the preference, syncs it and requests a recalculation.
                    splitOffSBFragment.setConfirmationDialogListener(object : ConfirmationDialog.ConfirmationDialogListener {
                        override fun onPositiveClick(dialog: DialogFragment) {
                            if (userPrefs.willPairOffSbPeriods == false) {
                                val vbusData = vbusChangedEvents.value.vbusData
                                val eventFactory = appComponent.eventFactory
                                applicationScope.launch {
                                    eventFactory.createSplitOffSbPairingEnabledRemarkEvent(
                                        userSession,
                                        vbusData,
                                        RDateTime.now()
                                    )
                                }
                                // The preference is written before the recalculation is requested;
                                // captureHosClocks passes it to the elapsed clock on the next
                                // refresh.
                                userPrefs.willPairOffSbPeriods = true
                                syncHelper.syncUserPreference(
                                    SyncRequestType.INCREMENTAL_SYNC,
                                    userSession
                                )
                                hosAlgUpdateManager.recalcAfterPreferenceChanges(RDateTime.now())
                                Toast.makeText(activity, getString(R.string.SleeperBerthPairingEnabled_label), Toast.LENGTH_LONG).show()
                            }
                        }

                        override fun onNegativeClick(dialog: DialogFragment) {
                            if (userPrefs.willPairOffSbPeriods == true) {
                                val vbusData = vbusChangedEvents.value.vbusData
                                val eventFactory = appComponent.eventFactory
                                applicationScope.launch {
                                    eventFactory.createSplitOffSbPairingDisabledRemarkEvent(
                                        userSession,
                                        vbusData,
                                        RDateTime.now()
                                    )
                                }
                                userPrefs.willPairOffSbPeriods = false
                                syncHelper.syncUserPreference(
                                    SyncRequestType.INCREMENTAL_SYNC,
                                    userSession
                                )
                                hosAlgUpdateManager.recalcAfterPreferenceChanges(RDateTime.now())
                                Toast.makeText(activity, getString(R.string.SleeperBerthPairingDisabled_label), Toast.LENGTH_LONG).show()
                            }
                        }
                    })

                    splitOffSBFragment.show(parentFragmentManager, "SplitOffSbPairDialog")
                }
            }


            HosButton.MANAGE_CODRIVER -> {
                ManageCoDriversDialog().show(
                    parentFragmentManager,
                    ManageCoDriversDialog::class.java.simpleName
                )
            }

            HosButton.EXCEPTION -> {
                // Same uncertify gate as the split pairing button. A saved exception returns as
                // REQUEST_CODE_ADD_EXCEPTION and shows a toast.
                val rCertifyDate = rHosAlg.toRLocalDate(RDateTime.now())

                // make sure the log is uncertified
                if (uncertifyLog(rCertifyDate)) {
                    val title = getString(R.string.add_exception)
                    val fragment = AddExceptionDialog.newInstance(title, rCertifyDate)
                    fragment.setTargetFragment(this, REQUEST_CODE_ADD_EXCEPTION)
                    fragment.show(parentFragmentManager, "AddException")
                }
            }

            HosButton.GAIN_TIME -> {
                val fragment = GainTimeAtDialog.newInstance()
                fragment.show(parentFragmentManager, "GainTimeAt")
            }

            HosButton.EQUIPMENT -> {
                // Opened with no log date, whereas tapping the truck, trailer or driver images
                // passes today's log date. Both paths return as REQUEST_CODE_MANAGE_TRUCK.
                val dialog = SwitchEquipmentDialog.newInstance(
                    true, null,
                    true, SwitchEquipmentDialog.ActionType.SWITCH
                )
                dialog.setTargetFragment(this@HosDashboardFragment, REQUEST_CODE_MANAGE_TRUCK)
                dialog.show(parentFragmentManager, "switchTruckDialogFragment")
            }

            HosButton.REMARK -> {
                val rCertifyDate = rHosAlg.toRLocalDate(RDateTime.now())

                // make sure the log is uncertified
                if (uncertifyLog(rCertifyDate)) {
                    val fragment = AddRemarkDialog.newInstance()
                    fragment.setTargetFragment(this, REQUEST_CODE_ADD_REMARKS)
                    fragment.show(parentFragmentManager, "AddRemarks")
                }
            }

            HosButton.OPTIONS -> {
                val i = Intent(activity, DriverOptionActivity::class.java)
                startActivity(i)
            }

            HosButton.RECAP -> {
                CycleRecapDialog.newInstance().show(parentFragmentManager, "HosRecapDialog")
            }

            HosButton.SHIPPING_DOCS -> {
                val rCertifyDate = rHosAlg.toRLocalDate(RDateTime.now())

                // make sure the log is uncertified
                if (uncertifyLog(rCertifyDate)) {
                    val title = getString(R.string.enter_shipping_docs)
                    val fragment = ShippingDocsDialog.newInstance(title)
                    fragment.setTargetFragment(this, REQUEST_CODE_SHIPPING_DOCS)
                    fragment.show(parentFragmentManager, "EnterShipmentID")
                }
            }

            HosButton.ADDITIONAL_HOURS -> {
                CanAdlHoursListDialog.newInstance()
                    .show(parentFragmentManager, null)
            }

            HosButton.RETURN_TO_HOS -> { // Finishing the activity to return to the HOS activity
                activity?.finish()
            }

            null -> {
                // Reached for the status labels, tiles and break buttons. Truck, trailer, driver
                // image and flag taps are ignored while ELD features are off.
                when (v.id) {
                    R.id.driverImageIV2, R.id.driverImageIV3,
                    R.id.trailerIdTV, R.id.truckIdTV ->
                        if (enableEldFeatures) {
                            val daily = userSession.driverDailyCache.getDaily(RDateTime.now())
                            val dialog = SwitchEquipmentDialog.newInstance(
                                true, daily.logDate,
                                true, SwitchEquipmentDialog.ActionType.SWITCH
                            )
                            dialog.setTargetFragment(this, REQUEST_CODE_MANAGE_TRUCK)
                            dialog.show(parentFragmentManager, "switchTruckDialogFragment")
                        }

                    R.id.countryFlagIV -> if (enableEldFeatures) {
                        showCountryCycleSelectorDialog()
                    }
                    // Ignored while the settings drawer of a MainActivityDrawer host is open;
                    // under any other host the tap always goes through.
                    R.id.dutyStatusLL -> if (activity !is MainActivityDrawer ||
                        !(activity as MainActivityDrawer).let { it.drawerLayout.isDrawerOpen(it.settingsDrawer) }
                    ) {
                        val currentEvent = rHosAlg.currentDutyStatusEvent as IDriverHistory
                        validateCreateNewHistoryEvent(currentEvent.eventType)
                    }
                    R.id.endBreakBtn -> {
                        val msg = getString(R.string.confirm_end_break_message)
                        val title = appContext.getString(R.string.end_break)
                        val positiveLabel = appContext.getString(R.string.yes)
                        val negativeLabel = appContext.getString(R.string.no)
                        val dialog = ConfirmationDialog.newInstance(
                            title, msg, positiveLabel,
                            negativeLabel
                        )
                        // The confirmation returns as REQUEST_CODE_END_BREAK, where the rule set
                        // decides whether a remark is logged or the duty status dialog opens.
                        dialog.setTargetFragment(this, REQUEST_CODE_END_BREAK)
                        dialog.show(parentFragmentManager, TAG)
                    }
                    R.id.startBreakBtn -> {
                        // Start Break is refused only when all three hold: no vehicle bus
                        // connection, a Canadian cycle, and a PC or YM type. The status here comes
                        // from the foreground session's algorithm.
                        val vbusConnectionStatusEvent = vbusConnectionChangedEvents.value.connectionStatus
                        val isConnected = vbusConnectionStatusEvent.isConnected
                        val currentDutyStatusEvent = appState.foregroundSession.rHosAlg.currentDutyStatusEvent as IDriverHistory
                        val currentDriverHistory = currentDutyStatusEvent.eventType
                        // In Canada a break cannot start from PC or YM without a connection
                        if (isConnected || (!userPrefs.cycle.isCanada || !currentDriverHistory.isPcOrYmType)) {
                            showStartBreakDialog()
                        } else {
                            val errorMsg = getString(R.string.clear_pc_ym_no_connection_error)
                            ErrorDialog.newInstance(errorMsg).show(parentFragmentManager, "ErrorDialog")
                        }
                    }
                    // Same clocks dialog as the Shift/Cycle button.
                    R.id.timeRemainingELL -> showTimeRemainingDialog()
                }
                return
            }

            else -> {}
        }
    }

    /**
     * The list holds certified dailies, and its size fills the confirmation message. Proceed
     * returns as REQUEST_CODE_CONFIRM_SEND_LOGS. With no certified logs, an error message is shown
     * instead.
     */
    private fun emailDailyLogs() {
        val dailyLogIds = previousCertifiedLogs
        if (dailyLogIds.isNotEmpty()) {
            val msgTemplate = getString(R.string.warning_email_driver_logs_message)
            val msg = String.format(msgTemplate, dailyLogIds.size)
            val senderDialog = ConfirmationDialog.newInstance(
                getString(R.string.warning_email_driver_logs_title),
                msg,
                getString(R.string.proceed),
                getString(R.string.cancel)
            )

            senderDialog.setTargetFragment(this, REQUEST_CODE_CONFIRM_SEND_LOGS)
            senderDialog.show(parentFragmentManager, "ConfirmationDialog")
        } else {
            MessageDialog.newInstance(
                getString(R.string.error_no_certified_logs_title),
                getString(R.string.error_no_certified_logs_message),
                null,
                null
            ).show(parentFragmentManager, tag)
        }
    }

    /**
     * Returns true when the daily for date is uncertified, letting the caller carry on. For a
     * certified daily it opens the uncertify confirmation and returns false, and the caller's
     * action is not resumed afterwards.
     */
    private fun uncertifyLog(date: RLocalDate): Boolean {
        val driverDailyCache = userSession.driverDailyCache
        val cached = driverDailyCache.getDaily(date)

        return if (cached.certified) {
            ConfirmUncertifyDialog.newInstance(date).show(parentFragmentManager, CONFIRM_UNCERTIFY_DIALOG_TAG)

            false
        } else {
            true
        }
    }

    /**
     * Launches the dvir activity if daily log is not certified
     */
    protected fun performDvir() {
        val now = RDateTime.now()
        val driverDailyCache = userSession.driverDailyCache
        val cached = driverDailyCache.getDaily(now)

        // Today's daily here is looked up by the current time, while the uncertify dialog it opens
        // uses the algorithm's local date for now.
        if (cached.certified) {
            showUncertifyDailyDialog()
        } else {
            startActivity(Intent(activity, SelectDvirFormActivity::class.java))
        }
    }

    private fun showTimeRemainingDialog() {
        TimeRemainingClocksDialog.newInstance(false).show(parentFragmentManager, "TimeRemainingClocks")
    }

    // Reports the short haul violation through the activity initializer
    private fun showShortHaulWarningDialog(shiftTimeLeft: RClock) {
        // Nothing is reported while paused. Because updateDisplayForExceptions calls this on every
        // refresh, the report repeats on each refresh while resumed and while the elapsed clock
        // stays negative. The message shows the clock's limit, not the overrun.
        if (!isResumed) return
        val messageTemplate = appContext.getString(R.string.short_haul_warning)
        val msg = String.format(
            Locale.getDefault(),
            messageTemplate,
            DateTimeUtil.formatHourMin(appContext, shiftTimeLeft.limit)
        )

        activityInitializerFactory.create().sendShortHaulViolation(msg)
    }

    /**
     * Guards come first: the call does nothing with no host, when not resumed, or while a duty
     * status, start break or uncertify dialog is showing. eventType is the current status when the
     * duty status tile is tapped, and null after a break ends.
     */
    protected fun validateCreateNewHistoryEvent(eventType: REventType?) {
        if (activity == null || !isResumed ||
            parentFragmentManager.findFragmentByTag(DUTY_STATUS_CHANGE_DIALOG) != null ||
            parentFragmentManager.findFragmentByTag(CONFIRM_UNCERTIFY_DIALOG_TAG) != null
        ) {
            return
        }

        val rCertifyDate = rHosAlg.toRLocalDate(RDateTime.now())
        val daily = userSession.driverDailyCache.getDaily(rCertifyDate)
        val connectionStatus = vbusConnectionChangedEvents.value.connectionStatus
        val isConnected = connectionStatus.isConnected
        val currentDutyStatusEvent = rHosAlg.currentDutyStatusEvent as IDriverHistory
        val currentDriverHistory = currentDutyStatusEvent.eventType

        // A certified log must be uncertified before any change. A PC or YM status is cleared
        // through the disable dialog rather than the duty status dialog, and in Canada that needs
        // a vehicle bus connection.
        if (daily.certified) {
            showUncertifyDailyDialog()
        } else if (currentDriverHistory.isPcOrYmType) {
            if (isConnected || !userPrefs.operatingZone.isCanada()) {
                appComponent.appUtils.showDisableYmPcDialog(appContext, userSession, appState.selectedVehicle?.getRegulationMode(acctPropUtils), parentFragmentManager)
            } else {
                // do not allow changing PC or YM if no connection in Canada
                val errorMsg = getString(R.string.clear_pc_ym_no_connection_error)
                ErrorDialog.newInstance(errorMsg).show(parentFragmentManager, "ErrorDialog")
            }
        } else {
            forwardToShowDutyStatusChangeDialog(eventType)
        }
    }

    private fun showCountryCycleSelectorDialog() {
        val selectorDialog = ZoneCycleSelectorDialog()
        selectorDialog.setTargetFragment(this, REQUREST_CODE_CHANGE_CYCLE_COUNTRY)
        selectorDialog.show(parentFragmentManager, COUNTRY_CYCLE_SELECTOR_DIALOG)
    }

    private fun forwardToShowDutyStatusChangeDialog(eventType: REventType?) {
        // Mexico gets no split sleeper warning
        if (userPrefs.operatingZone.isMexico()) {
            showDutyStatusChangeDialog(eventType)
        } else {
            // A non-null value means a split sleeper period is still open. The driver is warned
            // with the time left (formatted without seconds), and only Yes continues, because the
            // listener handles only the positive click.
            val splitSleeperRemaining = rHosAlg.getRemainingSplitSleeperHours()

            if (splitSleeperRemaining != null) {
                val remainingStr = DateTimeUtil.format(splitSleeperRemaining, false)
                val msg = appContext.getString(R.string.split_sleeper_not_completed_msg, remainingStr)
                val title = appContext.getString(R.string.warning)
                val positiveLabel = appContext.getString(R.string.yes)
                val negativeLabel = appContext.getString(R.string.no)
                val dialog = ConfirmationDialog.newInstance(title, msg, positiveLabel, negativeLabel)
                dialog.setConfirmationDialogListener(object : ConfirmationDialog.ConfirmationDialogListener {
                    override fun onPositiveClick(fragment: DialogFragment) {
                        showDutyStatusChangeDialog(eventType)
                    }
                })
                dialog.show(parentFragmentManager, null)
            } else {
                showDutyStatusChangeDialog(eventType)
            }
        }
    }

    /**
     * The result returns as REQUEST_CODE_CREATE_HISTORY, which onActivityResult passes to super.
     */
    private fun showDutyStatusChangeDialog(eventType: REventType?) {
        val dialog = DutyStatusChangeDialog.newInstance(eventType)
        dialog.setTargetFragment(this, REQUEST_CODE_CREATE_HISTORY)
        dialog.show(parentFragmentManager, DUTY_STATUS_CHANGE_DIALOG)
    }

    /**
     * Uses the algorithm's local date for now, the same date the button handlers pass to
     * uncertifyLog.
     */
    private fun showUncertifyDailyDialog() {
        val rCertifyDate = rHosAlg.toRLocalDate(RDateTime.now())

        ConfirmUncertifyDialog.newInstance(rCertifyDate).show(parentFragmentManager, CONFIRM_UNCERTIFY_DIALOG_TAG)
    }

    /**
     * Shown under the duty status dialog tag, so validateCreateNewHistoryEvent also waits for this
     * dialog to close.
     */
    private fun showStartBreakDialog() {
        val fragment = StartBreakDialog.newInstance()
        fragment.setTargetFragment(this, REQUEST_CODE_START_BREAK)
        fragment.show(parentFragmentManager, DUTY_STATUS_CHANGE_DIALOG)
    }

    /**
     * Called from the algorithm flow only while resumed. updateUI reads the fragment's rHosAlg,
     * while the break and count-up decisions below read the algorithm passed in.
     */
    fun onHosAlgChanged(rHosAlg: RHosAlg) {
        updateUI()
        val currentRuleEvent = rHosAlg.currentDutyStatusEvent as IDriverHistory
        val ruleEventType = currentRuleEvent.eventType
        val isOnBreak = rHosAlg.isOnBreak()

        // Reconciles the break loop with the new state. A running loop stops once the break has
        // ended, and a loop starts when a break has begun. For count-up accounts the break message
        // is never posted, so every change while on break calls startBreakTimer again.
        if (timerHandler.hasMessages(BREAK_TIMER_UPDATE_MESSAGE_ID) && !isOnBreak) {
            stopBreakTimer()
            updateStartBreakButton(RDateTime.now())
        }

        if (isOnBreak && !timerHandler.hasMessages(BREAK_TIMER_UPDATE_MESSAGE_ID)) {
            startBreakTimer()
        }

        // On count-up accounts the stream runs for off duty and sleeper; otherwise it is disposed,
        // which also resumes the time-remaining loop.
        if (acctPropUtils.isHosBreakCountUpTimer && (ruleEventType == OffDuty || ruleEventType == Sleeper)) {
            startCountUpTimer()
        } else {
            stopCountUpTimer()
        }
        // For background accounts, any status other than Driving sends a local STOP_ON_DUTY_CHAIN
        // broadcast within the app.
        if (userSession.isBackgroundAccount()) {
            if (ruleEventType != Driving) {
                val intent = Intent("STOP_ON_DUTY_CHAIN")
                LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent)
            }
        }
    }

    /**
     * Shows break progress for accounts without count-up timers. The time used is shown while
     * break time remains, and zero once it is used up.
     */
    private fun updateTimeElapsed(eventType: REventType, rDateTime: RDateTime) {
        val animation = AnimationUtils.loadAnimation(appContext, R.anim.blink_text)
        val timeOffDutyClock = rHosAlg.calcBreakTimeOffDuty(rDateTime)
        val finalTimeOffDutyClock = StartBreakUtil.adjust30MinBreakDurationClock(timeOffDutyClock, userPrefs.breakDuration)

        timeRemainingTitle.setText(R.string.break_time_title)
        val breakMinutes = finalTimeOffDutyClock.used
        val timeOffDutyClockLeft = finalTimeOffDutyClock.left

        timeRemainingTV.text = if (timeOffDutyClockLeft > RDuration.ZERO) DateTimeUtil.formatHhMmSsWithSuffix(breakMinutes, userPrefs.isDisplayTimeWithSeconds) else
            DateTimeUtil.formatHhMmSsWithSuffix(RDuration.ZERO, userPrefs.isDisplayTimeWithSeconds)

        endBreakBtn.visibility = View.VISIBLE
        startBreakBtn.visibility = View.GONE

        // The milestone text depends on the user's country. Thresholds are checked from the
        // largest down, so the first one reached wins. Example: 8 h off duty reads as the 7-hour
        // milestone in the US, the 8-hour one in Canada and the 2-hour one in Mexico.
        if (eventType == OffDuty && rHosAlg.isOnBreak()) {
            val breakText = when (userPrefs.country) {
                RCountry.USA -> when {
                    breakMinutes >= 34.hours -> getString(R.string.break_34h_complete)
                    breakMinutes >= 10.hours -> getString(R.string.break_10h_complete)
                    breakMinutes >= 7.hours -> getString(R.string.break_7h_complete)
                    breakMinutes >= 3.hours -> getString(R.string.break_3h_complete)
                    breakMinutes >= 2.hours -> getString(R.string.break_2h_complete)
                    breakMinutes >= 1.hours -> getString(R.string.break_1h_complete)
                    breakMinutes >= 45.minutes -> getString(R.string.break_45m_complete)
                    breakMinutes >= 30.minutes -> getString(R.string.break_halfhour_complete)
                    else -> getString(R.string.on_break)
                }

                RCountry.Canada -> when {
                    breakMinutes >= 72.hours -> getString(R.string.break_72h_complete)
                    breakMinutes >= 36.hours -> getString(R.string.break_36h_complete)
                    breakMinutes >= 24.hours -> getString(R.string.break_24h_complete)
                    breakMinutes >= 10.hours -> getString(R.string.break_10h_complete)
                    breakMinutes >= 8.hours -> getString(R.string.break_8h_complete)
                    breakMinutes >= 2.hours -> getString(R.string.break_2h_complete)
                    breakMinutes >= 1.hours -> getString(R.string.break_1h_complete)
                    breakMinutes >= 45.minutes -> getString(R.string.break_45m_complete)
                    breakMinutes >= 30.minutes -> getString(R.string.break_halfhour_complete)
                    else -> getString(R.string.on_break)
                }

                RCountry.Mexico -> when {
                    breakMinutes >= 34.hours -> getString(R.string.break_34h_complete)
                    breakMinutes >= 10.hours -> getString(R.string.break_10h_complete)
                    breakMinutes >= 2.hours -> getString(R.string.break_2h_complete)
                    breakMinutes >= 1.hours -> getString(R.string.break_1h_complete)
                    breakMinutes >= 45.minutes -> getString(R.string.break_45m_complete)
                    breakMinutes >= 30.minutes -> getString(R.string.break_halfhour_complete)
                    else -> getString(R.string.on_break)
                }
            }

            timeConstraintTV.apply {
                text = breakText
                visibility = View.VISIBLE
                // The blink starts once, when no animation is set and break time is used up. The
                // tile then turns red, and handleBreakTimerEvent stops the loop and raises the
                // alert. While time remains, the tile is amber.
                if (this.animation == null && timeOffDutyClockLeft <= RDuration.ZERO) {
                    startAnimation(animation)
                    timeRemainingLL.setBackgroundResource(R.drawable.stateful_time_remaining_red)
                    handleBreakTimerEvent()
                } else if (timeOffDutyClockLeft > RDuration.ZERO) {
                    timeRemainingLL.setBackgroundResource(R.drawable.stateful_time_remaining_amber)
                }
            }

        } else if (eventType == Sleeper && rHosAlg.isOnBreak()) {
            // Sleeper breaks use fewer milestones. For example, 3 h 30 reads as the 3-hour
            // milestone in the US and as the 2-hour one in Canada and Mexico.
            val breakText = when (userPrefs.country) {
                RCountry.USA -> when {
                    breakMinutes >= 10.hours -> getString(R.string.break_10h_complete)
                    breakMinutes >= 8.hours -> getString(R.string.break_8h_complete)
                    breakMinutes >= 7.hours -> getString(R.string.break_7h_complete)
                    breakMinutes >= 3.hours -> getString(R.string.break_3h_complete)
                    breakMinutes >= 2.hours -> getString(R.string.break_2h_complete)
                    else -> getString(R.string.on_break)
                }

                RCountry.Canada -> when {
                    breakMinutes >= 10.hours -> getString(R.string.break_10h_complete)
                    breakMinutes >= 8.hours -> getString(R.string.break_8h_complete)
                    breakMinutes >= 2.hours -> getString(R.string.break_2h_complete)
                    else -> getString(R.string.on_break)
                }

                RCountry.Mexico -> when {
                    breakMinutes >= 10.hours -> getString(R.string.break_10h_complete)
                    breakMinutes >= 8.hours -> getString(R.string.break_8h_complete)
                    breakMinutes >= 2.hours -> getString(R.string.break_2h_complete)
                    else -> getString(R.string.on_break)
                }
            }

            timeConstraintTV.apply {
                text = breakText
                visibility = View.VISIBLE
                if (this.animation == null && timeOffDutyClockLeft <= RDuration.ZERO) {
                    startAnimation(animation)
                    timeRemainingLL.setBackgroundResource(R.drawable.stateful_time_remaining_red)
                    handleBreakTimerEvent()
                } else if (timeOffDutyClockLeft > RDuration.ZERO) {
                    timeRemainingLL.setBackgroundResource(R.drawable.stateful_time_remaining_amber)
                }
            }
        }
    }

    /**
     * Drives the tile for count-up accounts, every second while the stream runs. Each call starts
     * from the grey background and turns green only when its case is complete.
     */
    private fun timeCountUpElapsed(eventType: REventType, rDateTime: RDateTime) {
        val animation = AnimationUtils.loadAnimation(appContext, R.anim.blink_text)
        var colorResId = R.drawable.stateful_time_remaining_gray
        val isOnBreak = rHosAlg.isOnBreak()
        if (isOnBreak) {
            timeRemainingTitle.setText(R.string.break_time_title)
            val timeOffDutyClock = rHosAlg.calcBreakTimeOffDuty(rDateTime)
            val finalTimeOffDutyClock = StartBreakUtil.adjust30MinBreakDurationClock(timeOffDutyClock, userPrefs.breakDuration)
            val breakMinutes = finalTimeOffDutyClock.used
            timeRemainingTV.text = DateTimeUtil.formatHhMmSsWithSuffix(breakMinutes, userPrefs.isDisplayTimeWithSeconds)

            endBreakBtn.visibility = View.VISIBLE
            startBreakBtn.visibility = View.GONE
            // The break counts as complete only once time left drops below zero, not when it
            // reaches exactly zero.
            if (finalTimeOffDutyClock.left < RDuration.ZERO) {
                timeConstraintTV.setText(R.string.break_completed)
                timeConstraintTV.visibility = View.VISIBLE
                if (timeConstraintTV.animation == null) timeConstraintTV.startAnimation(animation)
                colorResId = R.drawable.stateful_time_remaining_green
            }
            timeRemainingLL.setBackgroundResource(colorResId)

        } else if (eventType == OffDuty) {
            timeRemainingTitle.setText(R.string.off_duty_time_title)

            // Off duty, the tile counts down to the shift reset. Example: a 10 h reset limit with
            // 3 h completed shows 7 h. A negative completion value shows the full limit and also
            // marks off duty completed on a green tile.
            val resetLimit = RDriveLimits
                .getDriveLimits(rHosAlg.cargo, rHosAlg.cycle)
                .getShiftResetLimit(rHosAlg, rHosAlg.exceptions, rDateTime)
            val shiftResetLimitCompleteDuration = rHosAlg.calcShiftResetComplete(rDateTime)
            val remainOffDuration = if (shiftResetLimitCompleteDuration >= RDuration.ZERO) {
                resetLimit.minus(shiftResetLimitCompleteDuration)
            } else {
                resetLimit
            }

            timeRemainingTV.text = DateTimeUtil.formatHhMmSsWithSuffix(remainOffDuration, userPrefs.isDisplayTimeWithSeconds)
            if (shiftResetLimitCompleteDuration.millis < 0L) {
                timeConstraintTV.setText(R.string.off_duty_completed)
                timeConstraintTV.visibility = View.VISIBLE
                if (timeConstraintTV.animation == null) timeConstraintTV.startAnimation(animation)
                colorResId = R.drawable.stateful_time_remaining_green
            }
            timeRemainingLL.setBackgroundResource(colorResId)

        } else if (eventType == Sleeper) {
            timeRemainingTitle.setText(R.string.sleeper_time_title)

            val currentEvent = rHosAlg.currentDutyStatusEvent as IDriverHistory
            // Sleeper time is the length of the current event. For example, 2 h 30 shows the "2
            // hrs" completion text and 8 h or more shows "8 hrs", both on a green tile.
            val sleeperDuration = currentEvent.calcDuration(rDateTime)
            timeRemainingTV.text = DateTimeUtil.formatHhMmSsWithSuffix(sleeperDuration, userPrefs.isDisplayTimeWithSeconds)

            if (sleeperDuration >= 2.hours) {
                val text = if (sleeperDuration >= 8.hours) {
                    String.format(Locale.getDefault(), appContext.getString(R.string.sleeper_completed), "8 hrs")
                } else {
                    String.format(Locale.getDefault(), appContext.getString(R.string.sleeper_completed), "2 hrs")
                }

                timeConstraintTV.text = text
                timeConstraintTV.visibility = View.VISIBLE
                if (timeConstraintTV.animation == null) timeConstraintTV.startAnimation(animation)
                colorResId = R.drawable.stateful_time_remaining_green
            }
            timeRemainingLL.setBackgroundResource(colorResId)
        }
    }

    // Refreshes the count-up display every second while the time remaining updates are paused
    private fun startCountUpTimer() {
        // Any earlier stream is disposed first, so only one runs. Observable.interval ticks each
        // second on RxJava's computation scheduler, and observeOn moves each tick to the main
        // thread before views are touched. doOnSubscribe pauses the time-remaining loop, and
        // doOnDispose resumes it.
        stopCountUpTimer()
        countUpTimerSubscription = Observable.interval(1, TimeUnit.SECONDS).observeOn(
            AndroidSchedulers.mainThread()
        ).subscribeOn(AndroidSchedulers.mainThread()).doOnSubscribe {
            timerHandler.removeMessages(TIME_REMAINING_UPDATE_MESSAGE_ID)
        }.doOnDispose {
            timerHandler.sendEmptyMessageDelayed(
                TIME_REMAINING_UPDATE_MESSAGE_ID,
                timeRemainingRefreshInterval.millis
            )
        }.subscribe {
            // Each tick rereads the fragment's algorithm, so status changes between ticks are
            // picked up.
            val currentDutyEvent = rHosAlg.currentDutyStatusEvent
            val eventType = currentDutyEvent.eventType.adjustForSpecialEvents()

            val now = RDateTime.now()
            timeCountUpElapsed(eventType, now)
        }
    }

    /**
     * Clearing the field lets stop be called repeatedly. Disposal, and with it the repost of the
     * time-remaining message, happens only for a running stream.
     */
    private fun stopCountUpTimer() {
        countUpTimerSubscription?.dispose()
        countUpTimerSubscription = null
    }

    /**
     * Example: with three certified logs of which one lacks a PDF, only that log's date goes to
     * the view model. The email is then sent by the completion collector in onCreate, which reads
     * previousCertifiedLogs again at that time.
     */
    private fun generateDailyLogPdfIfMissing(dailyLogIds: List<DriverDaily>) {
        val noPdfDailyDates =
            dailyLogIds.asSequence()
                .filter { !DriverDailyUtil.isDailyLogPdfExists(it) }
                .map { daily: DriverDaily -> daily.logDate }
                .toList()

        if (noPdfDailyDates.isEmpty()) {
            // All PDFs exist, skip logs generation
            driverDailyUtil.sendEmail(
                userSession,
                dailyLogIds,
                SendEmailActivityDialog.SendType.Certification,
                ""
            )
        } else {
            // Generation receives every DriverHistory in the algorithm's history list; entries of
            // other IDriverHistory types are dropped by filterIsInstance.
            pdfCertifiedLogViewModel.forwardToPdfGeneration(
                rHosAlg.driverHistoryList.filterIsInstance<DriverHistory>().toMutableList(),
                PdfCertifiedLogViewModel.GenerationType.MISSING_PDF,
                emptyList(),
                userSession,
                dates = noPdfDailyDates.toSet()
            )
        }
    }

    /**
     * Dispatches timerHandler's messages. It holds the fragment through a WeakReference and stops
     * reposting once the fragment is collected or no longer added, so each loop ends by itself.
     */
    private class HandlerCallback(hosFrag: HosDashboardFragment) : Handler.Callback {
        private val weakHosFrag: WeakReference<HosDashboardFragment> = WeakReference(hosFrag)

        override fun handleMessage(msg: Message): Boolean {
            // A collected fragment returns false, leaving the message to Handler's own no-op
            // handling. A fragment no longer added returns true without reposting.
            val hosFrag = weakHosFrag.get() ?: return false
            if (!hosFrag.isAdded) return true

            // Each branch reposts its message before doing its work, keeping a steady cadence.
            // That order also lets stopBreakTimer, reached through handleBreakTimerEvent, remove
            // the fresh break message and end its loop.
            when (msg.what) {
                BREAK_TIMER_UPDATE_MESSAGE_ID -> {
                    hosFrag.timerHandler.sendEmptyMessageDelayed(
                        BREAK_TIMER_UPDATE_MESSAGE_ID,
                        hosFrag.breakRefreshInterval.millis
                    )
                    hosFrag.handleBreakTimerEvent()
                }
                UI_TIMER_UPDATE_MESSAGE_ID -> {
                    hosFrag.timerHandler.sendEmptyMessageDelayed(
                        UI_TIMER_UPDATE_MESSAGE_ID,
                        hosFrag.uiRefreshInterval.millis
                    )
                    hosFrag.updateUI()
                }
                // Refreshes only the time-remaining tile each second, from the current daily and
                // the adjusted current event type, without the rest of updateUI.
                TIME_REMAINING_UPDATE_MESSAGE_ID -> {
                    hosFrag.timerHandler.sendEmptyMessageDelayed(
                        TIME_REMAINING_UPDATE_MESSAGE_ID,
                        hosFrag.timeRemainingRefreshInterval.millis
                    )

                    val now = RDateTime.now()
                    val currentDutyEvent: IDriverHistory = hosFrag.rHosAlg.currentDutyStatusEvent as IDriverHistory
                    val daily = hosFrag.userSession.driverDailyCache.getDaily(now)
                    val adjustedEventType = currentDutyEvent.eventType.adjustForSpecialEvents()

                    hosFrag.updateTimeRemainingView(now, daily, adjustedEventType)
                }

                else -> return false
            }

            return true
        }
    }
}
