/*
 * Shows a driver's hours-of-service time-remaining clocks in a dialog fragment, either as a normal
 * dialog or as a non-cancellable lock-screen variant chosen by the is_lock argument and the
 * fragment tag. onCreate picks a user session (the saved index or the foreground session) and
 * loads its hours engine and preferences; onCreateView binds the views and wires the off-road,
 * toll-road and sleeper-pairing controls; onStart sizes the window and calls updateUI. updateUI
 * reloads the session at driverIndex and computes every clock from rHosAlg at one instant,
 * combining limits and remaining time with minOf so no arc shows more than a tighter clock allows.
 * Preference changes pass through a confirmation dialog, write userPrefs, launch remark or event
 * creation on applicationScope and then refresh the display.
 */
package com.solnonia.drivertraq.dialogs

import android.app.Dialog
import com.solnonia.hosrules.extensions.isPersonalConveyance
import com.solnonia.hosrules.extensions.isYardMoves
import android.content.Context
import android.content.DialogInterface
import android.content.res.Configuration
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted

import com.solnonia.drivertraq.util.ClickSpan
import com.solnonia.hos.util.adjustForSpecialEvents
import com.solnonia.hos.util.calcBreakTimeOffDuty
import com.solnonia.hos.util.DrivingRuleUtil
import com.solnonia.hos.util.isOnBreak
import com.solnonia.hos.util.label
import com.solnonia.hos.util.RHosExceptionExtensions
import com.solnonia.hos.util.summaryJoinString
import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.extensions.calcCycleDriveRClock
import com.solnonia.hosrules.extensions.calcCycleDutyRClock
import com.solnonia.hosrules.extensions.calcDailyDriveRClock
import com.solnonia.hosrules.extensions.calcDailyDutyRClock
import com.solnonia.hosrules.extensions.calcShiftDriveRClock
import com.solnonia.hosrules.extensions.calcShiftDutyRClock
import com.solnonia.hosrules.extensions.calcShiftElapsedRClock
import com.solnonia.hosrules.extensions.calcUntilUsa30MinuteBreakRClock
import com.solnonia.hosrules.extensions.isExemptFromUsa30MinuteBreak
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.RClock
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.Sleeper
import com.solnonia.hosrules.model.WaitingAtSite
import com.solnonia.hosrules.model.isMexico
import com.solnonia.hosrules.model.isProperty
import com.solnonia.hosrules.model.toRCountry
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.seconds
import com.solnonia.evvivan.R
import com.solnonia.vtlib.authentication.dialogs.ManageCoDriversDialog
import com.solnonia.vtlib.circularprogressbar.ArcProgress
import com.solnonia.vtlib.databinding.DialogTimeRemainingClocksBinding
import com.solnonia.vtlib.dialogs.ConfirmationDialog
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VtLocalBroadcastEvents
import com.solnonia.vtlib.model.IHosAlgUpdateManager
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.util.ClocksDialogFragment
import com.solnonia.vtlib.util.ListPopupWindowUtil
import com.solnonia.vtlib.util.StartBreakUtil
import com.solnonia.vtlib.util.extensions.VtOnClickListener
import com.solnonia.vtlib.util.minOf

import dagger.android.support.AndroidSupportInjection

import java.util.ArrayList

import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * hosAlgUpdateManager, rHosAlg, username and userPrefs are reassigned together from
 * allusersessions[driverIndex] in onCreate and updateUI, so after either runs they describe the
 * same session; the lateinit view fields are assigned in onCreateView and used by onStart,
 * updateUI and the click handlers.
 */
open class TimeRemainingClocksDialog : ClocksDialogFragment() {
    lateinit var vtLocalBroadcastEvents: VtLocalBroadcastEvents

    /**
     * Both flags come from the fragment arguments written by newInstance and are read again each
     * time the view is created.
     */
    private var isLockScreen = false
    private var showExceptions = false
    private var _binding: DialogTimeRemainingClocksBinding? = null

    private lateinit var breakAP: ArcProgress
    private lateinit var cycleAP: ArcProgress
    private lateinit var driveAP: ArcProgress
    private lateinit var dutyAP: ArcProgress
    private lateinit var shiftAP: ArcProgress
    private lateinit var optimisticShiftAP: ArcProgress
    private lateinit var coDriverLogsBtn: Button

    private lateinit var statusTV: TextView
    private lateinit var statusTypeTV: TextView
    private lateinit var dutyStatusIcon: ImageView
    private lateinit var switchWillPair: SwitchCompat
    private lateinit var willPairLL: LinearLayout
    private lateinit var countryFlag: ImageView
    private lateinit var previousDriverBtn: ImageButton
    private lateinit var nextDriverBtn: ImageButton
    private lateinit var timeRemainingTitle: TextView

    /**
     * A copy of appState.allUserSessions taken in onCreate, so driverIndex keeps pointing at the
     * same entry while the dialog is open even if the session list changes elsewhere.
     */
    private lateinit var allusersessions: List<UserSession>
    private var driverIndex: Int = 0
    lateinit var username: String

    internal lateinit var eventFactory: EventFactory

    override lateinit var rHosAlg: RHosAlg
    lateinit var hosAlgUpdateManager: IHosAlgUpdateManager
    override lateinit var userPrefs: IUserPreferenceUtil
    private lateinit var devicePrefs: VtDevicePreferences

    private lateinit var cbOffRoad: CheckBox
    private lateinit var cbTollRoad: CheckBox

    private lateinit var okBtn: Button

    /**
     * Mirrors of userPrefs.isOffRoad and userPrefs.tollRoad; they pick the wording of the
     * confirmation dialogs and which remark is created, and are refreshed from userPrefs only
     * after a positive confirmation.
     */
    private var isOffRoad = false
    private var isTollRoad = false


    companion object {
        const val KEY_DRIVER_INDEX = "KEY_DRIVER_INDEX"

        const val TAG_LOCKED_TIME_REMAINING_CLOCKS_DIALOG = "LockedTimeRemainingClocks"
        const val TAG_TIME_REMAINING_CLOCKS_DIALOG = "TimeRemainingClocks"

        /**
         * Writes is_lock and show_exceptions into the arguments read by onCreateView; a
         * lock-screen instance is made non-cancellable, so back presses and outside touches do not
         * close it and it ends through the OK button or a finishLockScreenEvents emission.
         */
        fun newInstance(isLock: Boolean, showExceptions: Boolean = false): TimeRemainingClocksDialog {
            val fragment = Bundle().apply {
                putBoolean("is_lock", isLock)
                putBoolean("show_exceptions", showExceptions)
            }.let {
                TimeRemainingClocksDialog().apply { arguments = it }
            }
            if (isLock) {
                fragment.isCancelable = false
            }
            return fragment
        }
    }

    /**
     * Only valid between onCreateView and onDestroyView, because onDestroyView clears _binding and
     * the !! then throws.
     */
    val binding: DialogTimeRemainingClocksBinding get() = _binding!!

    override fun onAttach(context: Context) {
        // Injection is done before super.onAttach, ahead of onCreate, which already relies on
        // vtLocalBroadcastEvents.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        devicePrefs = appComponent.devicePrefs
        // driverIndex is an index into this copy, so it is made before the index lookup.
        allusersessions = ArrayList(appState.allUserSessions)
        val foregroundSessionIndex = allusersessions.indexOf(appState.foregroundSession)
        // A saved index from onSaveInstanceState wins over the foreground session, so recreation
        // keeps the driver the user paged to; with no saved state the foreground session's
        // position is used.
        driverIndex = savedInstanceState?.getInt(KEY_DRIVER_INDEX, foregroundSessionIndex)
            ?: foregroundSessionIndex
        hosAlgUpdateManager = allusersessions[driverIndex].hosAlgUpdateManager
        hosAlgUpdateManager.launchOncePerMinuteTask()

        // Prefers the result of futureRHosAlg when one exists; if it is null or its get throws,
        // the manager's current rHosAlg is used instead, so a failed pending calculation never
        // stops the dialog from opening.
        rHosAlg = try {
            hosAlgUpdateManager.futureRHosAlg?.get() ?: hosAlgUpdateManager.rHosAlg
        } catch (ex: Exception) {
            hosAlgUpdateManager.rHosAlg
        }
        username = allusersessions[driverIndex].username
        userPrefs = allusersessions[driverIndex].userPrefs

        // withStarted holds each emission until the lifecycle is at least STARTED; only a true
        // value received by the lock-screen-tagged instance dismisses it, and
        // dismissAllowingStateLoss lets that happen even after state has been saved.
        vtLocalBroadcastEvents.finishLockScreenEvents
            .onEach {
                lifecycle.withStarted {
                    if (it && tag == TAG_LOCKED_TIME_REMAINING_CLOCKS_DIALOG) {
                        dismissAllowingStateLoss()
                    }
                }
            }
            .launchIn(lifecycleScope)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = DialogTimeRemainingClocksBinding.inflate(dialogActivityLayoutInflater)

        isLockScreen = arguments?.getBoolean("is_lock", false) ?: false
        showExceptions = arguments?.getBoolean("show_exceptions", false) ?: false

        // Read before the checkboxes are set up so their initial checked and enabled states match
        // the stored preferences.
        isOffRoad = userPrefs.isOffRoad
        isTollRoad = userPrefs.tollRoad


        breakAP = binding.breakArcprogress
        cycleAP = binding.cycleArcprogress
        driveAP = binding.driveArcprogress
        dutyAP = binding.dutyArcprogress
        shiftAP = binding.shiftArcprogress
        optimisticShiftAP = binding.optimisticShiftArcprogress
        val iftaFieldsWrapper = binding.iftaFieldsWrapper
        cbOffRoad = binding.cbOffRoad
        cbTollRoad = binding.cbTollRoad
        switchWillPair = binding.willPairSwitch
        willPairLL = binding.willPairLL
        countryFlag = binding.countryFlagIV
        statusTV = binding.statusTV
        statusTypeTV = binding.statusTypeTV
        timeRemainingTitle = binding.timeRemainingTitle
        previousDriverBtn = binding.previousCoDriver
        nextDriverBtn = binding.nextCoDriver
        dutyStatusIcon = binding.lockScreenDutyStatusIcon
        coDriverLogsBtn = binding.coDriverLogsBtn
        okBtn = binding.okBtn

        // On the lock screen the duty status icon starts with the stopped color; updateUI later
        // recolors it with the break clock color or the same stopped color.
        if (isLockScreen) {
            dutyStatusIcon.visibility = View.VISIBLE
            dutyStatusIcon.setColorFilter(
                ContextCompat.getColor(appContext, R.color.duty_status_stopped),
                PorterDuff.Mode.MULTIPLY
            )
        } else {
            dutyStatusIcon.visibility = View.GONE
            statusTV.visibility = View.GONE
        }

        // currentDutyStatusEvent and lastActiveEvent are dereferenced with !!, so rHosAlg must
        // already hold both events when the view is created.
        val eventType = rHosAlg.currentDutyStatusEvent!!.eventType.adjustForSpecialEvents()
        statusTV.text = getString(eventType.label)
        // Personal conveyance is checked first, so an event type that satisfied both checks would
        // show the personal conveyance label.
        statusTypeTV.text = when {
            rHosAlg.lastActiveEvent!!.eventType.isPersonalConveyance -> appContext.getString(R.string.scd_personal_conveyance_label)
            rHosAlg.lastActiveEvent!!.eventType.isYardMoves -> appContext.getString(R.string.scd_yard_moves_label)
            else -> ""
        }
        // An empty status type line is hidden on the lock screen so it leaves no blank row.
        if (isLockScreen) {
            statusTypeTV.visibility = if (statusTypeTV.text.isEmpty()) View.GONE else View.VISIBLE
        }

        setTimerInterval(1.seconds)

        val vbusData = vbusChangedEvents.value.vbusData

        // The co-driver management button only appears when more than one user session exists;
        // with a single session it is hidden.
        if (appState.allUserSessions.count() > 1) {
            coDriverLogsBtn.setOnClickListener {
                ManageCoDriversDialog()
                    .show(
                        parentFragmentManager, ManageCoDriversDialog::class.java.simpleName
                    )
            }
        } else {
            coDriverLogsBtn.visibility = View.GONE
        }

        // On the lock screen the OK button is only offered in internal debug mode or with the simulator
        if (isLockScreen && !devicePrefs.isDebugModeInternal() && vbusData.managerName != VbusDevice.SIMULATOR.label) {
            okBtn.visibility = View.GONE
        } else {
            okBtn.setOnClickListener {
                dialogClosedListener?.onFinish(this, null)
                dismiss()
            }
        }


        // The paging arrows are shown only when the current user session has co-drivers; their
        // enabled state is set per index in updateUI.
        previousDriverBtn.visibility =
            if (userSession.coDrivers.isEmpty()) View.GONE else View.VISIBLE
        nextDriverBtn.visibility = if (userSession.coDrivers.isEmpty()) View.GONE else View.VISIBLE

        // No bounds check is done here; updateUI disables previousDriverBtn at index 0 and
        // nextDriverBtn at the last index, so the arrows cannot be pressed past either end.
        previousDriverBtn.setOnClickListener {
            driverIndex--
            updateUI()
        }

        nextDriverBtn.setOnClickListener {
            driverIndex++
            updateUI()
        }

        coDriverLogsBtn.setOnClickListener(object : VtOnClickListener {
            override fun onVtButtonClick(v: View) {
                ManageCoDriversDialog()
                    .show(
                        parentFragmentManager, ManageCoDriversDialog::class.java.simpleName
                    )
            }
        })

        // The IFTA off-road and toll-road fields and the divider are only shown on the lock
        // screen.
        iftaFieldsWrapper.visibility = if (isLockScreen) View.VISIBLE else View.GONE
        binding.divider.visibility = if (isLockScreen) View.VISIBLE else View.GONE

        // Each checkbox appears only when the matching account property enables it.
        cbOffRoad.visibility =
            if (acctPropUtils.showOffRoadOption) View.VISIBLE else View.GONE
        cbTollRoad.visibility =
            if (acctPropUtils.showTollRoadOption) View.VISIBLE else View.GONE

        cbOffRoad.isChecked = isOffRoad
        // Off-road and toll-road are mutually exclusive: while one is on, the other checkbox is
        // disabled, e.g. with tollRoad true the off-road box is greyed out.
        cbOffRoad.isEnabled = !isTollRoad
        cbOffRoad.setOnClickListener {
            // A CheckBox flips its own state on click, so this flips it back and leaves the box
            // showing the stored value until the confirmation dialog is accepted.
            cbOffRoad.isChecked = !cbOffRoad.isChecked
            showOffRoadConfirmationDialog()
        }

        cbTollRoad.isChecked = isTollRoad
        cbTollRoad.isEnabled = !isOffRoad
        cbTollRoad.setOnClickListener {
            cbTollRoad.isChecked = !cbTollRoad.isChecked
            showTollRoadConfirmationDialog()
        }

        // These listeners keep the mutual exclusion in step whenever a box's checked state
        // changes, including the programmatic changes made after confirmation.
        cbTollRoad.setOnCheckedChangeListener { _, isChecked ->
            cbOffRoad.isEnabled = !isChecked
        }

        cbOffRoad.setOnCheckedChangeListener { _, isChecked ->
            cbTollRoad.isEnabled = !isChecked
        }

        // Set before the change listener is attached so the initial value does not trigger a
        // confirmation.
        switchWillPair.isChecked = userPrefs.willPairOffSbPeriods
        // The sleeper pairing row is shown only for property cargo outside the Mexico operating
        // zone.
        willPairLL.visibility =
            if (!userPrefs.cargo.isProperty() || userPrefs.operatingZone.isMexico()) View.GONE else View.VISIBLE

        // Turning pairing on asks for confirmation first; turning it off applies immediately.
        switchWillPair.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                confirmWillPair()
            } else {
                updateWillPair(false)
            }
        }

        return binding.root
    }

    /**
     * Clearing isLockScreenDisplayed only for the lock-screen tag lets the lock screen be shown
     * again later.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        if (tag == TAG_LOCKED_TIME_REMAINING_CLOCKS_DIALOG) {
            appState.isLockScreenDisplayed = false
        }
    }

    /**
     * Asks before enabling sleeper berth pairing; declining puts the switch back to the stored
     * value.
     */
    private fun confirmWillPair() {
        val dialogTitle = appContext.getString(R.string.will_pair_confirm_dialog_title)
        val messageText = appContext.getString(R.string.will_pair_confirm_dialog_msg)
        val confirmationDlg =
            ConfirmationDialog.newInstance(
                dialogTitle,
                messageText,
                appContext.getString(R.string.yes),
                appContext.getString(R.string.no)
            )

        confirmationDlg.setConfirmationDialogListener(object : ConfirmationDialog.ConfirmationDialogListener {
            override fun onPositiveClick(dialog: DialogFragment) {
                updateWillPair(true)
            }

            override fun onNegativeClick(dialog: DialogFragment) {
                // Resetting the switch fires its change listener with false, which reaches
                // updateWillPair(false) and returns at once because the preference is already
                // false.
                switchWillPair.isChecked = userPrefs.willPairOffSbPeriods
            }
        })

        confirmationDlg.show(parentFragmentManager, "WillPairSBConfirmation")
    }

    /**
     * Applies a sleeper pairing change: records it through the inherited three-argument
     * updateWillPair, saves and syncs the preference, recalculates the hours engine, shows a toast
     * and redraws the clocks.
     */
    private fun updateWillPair(willPair: Boolean) {
        // Returning when nothing changes stops repeated listener calls from creating duplicate
        // events, syncs and recalculations.
        if (userPrefs.willPairOffSbPeriods == willPair) return

        // vbusData and eventFactory are captured before the coroutine starts, so the event uses
        // the vehicle data from the moment of the change.
        val vbusData = vbusChangedEvents.value.vbusData
        val eventFactory = appComponent.eventFactory

        // Launched on applicationScope rather than lifecycleScope, so it is not cancelled when
        // this dialog's lifecycle ends.
        applicationScope.launch {
            this@TimeRemainingClocksDialog.updateWillPair(willPair, eventFactory, vbusData)
        }

        // The preference is saved before the sync and the recalculation so both see the new value.
        userPrefs.willPairOffSbPeriods = willPair
        appComponent.syncHelper.syncUserPreference(
            SyncRequestType.INCREMENTAL_SYNC, userSession
        )

        // Recalculating now makes the following updateUI call read clocks that reflect the new
        // pairing setting.
        hosAlgUpdateManager.recalcAfterPreferenceChanges(RDateTime.now())

        val message = when (willPair) {
            true -> appContext.getString(R.string.SleeperBerthPairingEnabled_label)
            false -> appContext.getString(R.string.SleeperBerthPairingDisabled_label)
        }
        Toast.makeText(appContext, message, Toast.LENGTH_LONG).show()
        updateUI()
    }

    /**
     * Removes the window title bar; the layout supplies its own title text.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    /**
     * Confirms switching off-road mode on or off; the title and message are chosen from the
     * current isOffRoad value, e.g. while off road the dialog offers going back on road.
     */
    private fun showOffRoadConfirmationDialog() {
        val dialogTitle = appContext.getString(if (isOffRoad) R.string.on_road else R.string.scd_off_road)
        val messageText =
            appContext.getString(if (isOffRoad) R.string.on_road_confirmation_message else R.string.off_road_confirmation_message)
        val confirmationDlg =
            ConfirmationDialog.newInstance(
                dialogTitle,
                messageText,
                appContext.getString(R.string.yes),
                appContext.getString(R.string.no)
            )

        confirmationDlg.setConfirmationDialogListener(object : ConfirmationDialog.ConfirmationDialogListener {
            // The remark is chosen from the state before the toggle: off road now creates an
            // on-road remark, on road now creates an off-road remark.
            override fun onPositiveClick(dialog: DialogFragment) {
                val vbusData = vbusChangedEvents.value.vbusData
                if (isOffRoad) {
                    applicationScope.launch {
                        createOnRoadRemark(vbusData)
                    }
                } else {
                    applicationScope.launch {
                        createOffRoadRemark(vbusData)
                    }
                }

                // Flips the stored preference, rereads it into isOffRoad and then checks the box,
                // which also updates the toll-road box through its change listener.
                userPrefs.isOffRoad = !isOffRoad
                isOffRoad = userPrefs.isOffRoad
                cbOffRoad.isChecked = isOffRoad
            }
        })

        confirmationDlg.show(parentFragmentManager, "OffOnRoadConfirmation")
    }

    /**
     * Same flow as the off-road confirmation: the message depends on isTollRoad, a positive answer
     * creates an end or begin remark and flips userPrefs.tollRoad.
     */
    private fun showTollRoadConfirmationDialog() {
        val dialogTitle = appContext.getString(R.string.toll_road)
        val messageText = appContext.getString(
            if (isTollRoad) R.string.end_toll_road_confirmation_message else R.string.start_toll_road_confirmation_message
        )
        val confirmationDlg =
            ConfirmationDialog.newInstance(
                dialogTitle,
                messageText,
                appContext.getString(R.string.yes),
                appContext.getString(R.string.no)
            )

        confirmationDlg.setConfirmationDialogListener(object : ConfirmationDialog.ConfirmationDialogListener {
            override fun onPositiveClick(dialog: DialogFragment) {
                val vbusData = vbusChangedEvents.value.vbusData
                if (isTollRoad) {
                    applicationScope.launch {
                        createTollRoadEndRemark(vbusData)
                    }
                } else {
                    applicationScope.launch {
                        createTollRoadBeginRemark(vbusData)
                    }
                }
                userPrefs.tollRoad = !isTollRoad
                isTollRoad = userPrefs.tollRoad
                cbTollRoad.isChecked = isTollRoad
            }
        })

        confirmationDlg.show(parentFragmentManager, "TollRoadConfirmation")
    }

    override fun onStart() {
        super.onStart()

        // The country flag only stays visible for the lock-screen tagged instance.
        if (tag != TAG_LOCKED_TIME_REMAINING_CLOCKS_DIALOG) {
            countryFlag.visibility = View.GONE
        }

        val d = dialog
        if (d != null) {
            val window = d.window
            if (window != null) {
                // Height is the orientation's base dimension, plus 100 dp on the lock screen,
                // capped at the screen height; e.g. a 900 px base at density 2.0 on the lock
                // screen becomes 900 + 200 = 1100 px, and on a 1000 px tall screen it is capped to
                // 1000 px.
                var baseHeight =
                    if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        resources.getDimension(R.dimen.time_remaining_dialog_base_height_land)
                    } else {
                        resources.getDimension(R.dimen.time_remaining_dialog_base_height_port)
                    }
                val height = (100 * resources.displayMetrics.density).toInt()
                if (isLockScreen) baseHeight += height
                val heightPixels = resources.displayMetrics.heightPixels
                if (heightPixels < baseHeight) {
                    baseHeight = heightPixels.toFloat()
                }

                // Width always fills the parent; only the height is computed.
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, baseHeight.toInt())
            }
        }
        // The first clock refresh happens after the window has its size.
        updateUI()

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the binding so the destroyed view hierarchy is not kept alive; binding must not
        // be used after this point.
        _binding = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Saves the driver being viewed so onCreate can restore it on recreation.
        outState.putInt(KEY_DRIVER_INDEX, driverIndex)
        super.onSaveInstanceState(outState)
    }

    /**
     * Rebuilds the whole display for the session at driverIndex, so it must run after every
     * driverIndex change and after every preference change that alters the clocks.
     */
    override fun updateUI() {
        super.updateUI()

        hosAlgUpdateManager = allusersessions[driverIndex].hosAlgUpdateManager
        hosAlgUpdateManager.launchOncePerMinuteTask()

        rHosAlg = try {
            hosAlgUpdateManager.futureRHosAlg?.get() ?: hosAlgUpdateManager.rHosAlg
        } catch (ex: Exception) {
            hosAlgUpdateManager.rHosAlg
        }
        username = allusersessions[driverIndex].username
        userPrefs = allusersessions[driverIndex].userPrefs

        // These two lines keep driverIndex within the list's range by disabling the arrow that
        // would leave it.
        previousDriverBtn.isEnabled = driverIndex > 0
        nextDriverBtn.isEnabled = driverIndex < allusersessions.size - 1
        // With co-drivers the title includes the full name of the driver being shown, looked up by
        // that session's userServerId.
        timeRemainingTitle.text = if (userSession.coDrivers.isEmpty()) {
            appContext.getString(R.string.main_hos_time_remaining)
        } else {
            String.format(
                appContext.getString(R.string.time_remaining_for),
                appComponent.userUtils.getFullName(
                    allusersessions[driverIndex].userPrefs.userServerId
                )
            )
        }

        // A single timestamp is used for every clock so all arcs describe the same instant.
        val now = RDateTime.now()
        val driverDaily = userSession.driverDailyCache.getDaily(now)
        // DrivingRuleUtil gets the current day's daily record and the engine's operating zone as a
        // country.
        val drivingRuleUtil = DrivingRuleUtil(driverDaily, rHosAlg.operatingZone.toRCountry())

        val isExempt45 = rHosAlg.isExemptFromUsa30MinuteBreak

        // Break arc only when the engine is not exempt from the USA 30-minute break; cycle arc
        // only when a cycle reset is required; shift arc hidden for the Alberta cycle; duty arc
        // only for Canada.
        breakAP.visibility = if (!isExempt45) View.VISIBLE else View.GONE
        cycleAP.visibility = if (drivingRuleUtil.isCycleResetRequired()) View.VISIBLE else View.GONE
        shiftAP.visibility =
            if (driverDaily.getCycle(userPrefs.country) == RCycle.Alberta) View.GONE else View.VISIBLE
        dutyAP.visibility = if (userPrefs.country == RCountry.Canada) View.VISIBLE else View.GONE

        // The cycle duty clock caps every other duty and drive arc below, since none can last
        // beyond the cycle.
        val cycleDutyRClock = rHosAlg.calcCycleDutyRClock(now)

        applyClockColor(appContext, cycleAP, cycleDutyRClock.limit, cycleDutyRClock.left, "")

        optimisticShiftAP.visibility =
            if (userPrefs.willPairOffSbPeriods) View.VISIBLE else View.GONE

        // The optimistic shift clock is computed only with sleeper pairing on; the later duty,
        // drive and break calculations use it in place of the regular shift clock when it exists.
        val optimisticShiftRClock =
            if (userPrefs.willPairOffSbPeriods) rHosAlg.calcShiftElapsedRClock(now, true) else null

        if (userPrefs.willPairOffSbPeriods) {
            val optimisticShiftDisplayDuration =
                minOf(cycleDutyRClock.limit, optimisticShiftRClock!!.limit)
            val optimisticShiftLeftDuration = minOf(cycleDutyRClock.left, optimisticShiftRClock.left)

            val optimisticShiftBottomSubText =
                appContext.getString(R.string.apc_optimisitic_shift_bottom_sub_text)
            applyClockColor(
                appContext,
                optimisticShiftAP,
                optimisticShiftDisplayDuration,
                optimisticShiftLeftDuration,
                optimisticShiftBottomSubText
            )
        }

        // The regular shift arc shows the shift elapsed clock capped by the cycle; e.g. 5 h left
        // in the shift and 3 h left in the cycle shows 3 h.
        val shiftElapsedClock =
            rHosAlg.calcShiftElapsedRClock(now, false)
        applyClockColor(
            appContext,
            shiftAP,
            minOf(cycleDutyRClock.limit, shiftElapsedClock.limit),
            minOf(cycleDutyRClock.left, shiftElapsedClock.left),
            ""
        )

        val dailyDutyClock = rHosAlg.calcDailyDutyRClock(now)
        val shiftDutyClock = rHosAlg.calcShiftDutyRClock(now)
        // The duty arc takes the smallest limit and the smallest time left of the cycle, shift,
        // shift duty and daily duty clocks; e.g. cycle 10 h, shift 6 h, shift duty 8 h and daily
        // duty 7 h left shows 6 h.
        val dutyDisplayDuration = minOf(
            cycleDutyRClock.limit,
            optimisticShiftRClock?.limit ?: shiftElapsedClock.limit,
            shiftDutyClock.limit,
            dailyDutyClock.limit
        )
        val dutyLeftDuration = minOf(
            cycleDutyRClock.left,
            optimisticShiftRClock?.left ?: shiftElapsedClock.left,
            shiftDutyClock.left,
            dailyDutyClock.left
        )
        applyClockColor(
            appContext, dutyAP, dutyDisplayDuration, dutyLeftDuration, ""
        )

        val dailyDriveClock = rHosAlg.calcDailyDriveRClock(now)
        val shiftDriveClock = rHosAlg.calcShiftDriveRClock(now)
        val cycleDriveClock = rHosAlg.calcCycleDriveRClock(now)
        // The drive arc adds the three drive clocks to the duty clocks, so with the numbers above
        // and 4 h of shift driving left it shows 4 h.
        val driveDisplayDuration = minOf(
            cycleDutyRClock.limit,
            optimisticShiftRClock?.limit ?: shiftElapsedClock.limit,
            shiftDutyClock.limit,
            dailyDutyClock.limit,
            shiftDriveClock.limit,
            dailyDriveClock.limit,
            cycleDriveClock.limit,
        )
        val driveLeftDuration = minOf(
            cycleDutyRClock.left,
            optimisticShiftRClock?.left ?: shiftElapsedClock.left,
            shiftDutyClock.left,
            dailyDutyClock.left,
            shiftDriveClock.left,
            dailyDriveClock.left,
            cycleDriveClock.left,
        )
        applyClockColor(
            appContext, driveAP, driveDisplayDuration, driveLeftDuration, ""
        )

        val status =
            rHosAlg.currentDutyStatusEvent!!.eventType
        // Off duty, sleeper and waiting at site put the break arc in state 0; every other status
        // puts it in state 1.
        when (status) {
            OffDuty, Sleeper, WaitingAtSite -> breakAP.setState(0)
            else -> breakAP.setState(1)
        }

        val eventType = status.adjustForSpecialEvents()
        statusTV.text = getString(eventType.label)
        statusTypeTV.text = when {
            rHosAlg.lastActiveEvent!!.eventType.isPersonalConveyance -> appContext.getString(R.string.scd_personal_conveyance_label)
            rHosAlg.lastActiveEvent!!.eventType.isYardMoves -> appContext.getString(R.string.scd_yard_moves_label)
            else -> ""
        }

        // When exempt, the break clock is skipped and the icon gets the fixed stopped color
        // instead of a break color.
        if (!isExempt45) {
            setupBreakClock(now, cycleDutyRClock, shiftElapsedClock, optimisticShiftRClock, shiftDriveClock)
        } else {
            dutyStatusIcon.setColorFilter(
                ContextCompat.getColor(appContext, R.color.duty_status_stopped),
                PorterDuff.Mode.MULTIPLY
            )
        }

        // The when has a branch for each RCountry value, so a new country needs its own flag here.
        val flagID = when (userPrefs.country) {
            RCountry.USA -> R.drawable.ic_us_flag
            RCountry.Canada -> R.drawable.ic_ca_flag
            RCountry.Mexico -> R.drawable.ic_mx_flag
        }
        countryFlag.setImageDrawable(ResourcesCompat.getDrawable(appContext.resources, flagID, null))

        // If there are no exceptions nothing below runs, and the exception text keeps whatever
        // visibility it already had.
        if (driverDaily.exceptions.isNotEmpty()) {
            if (showExceptions) {
                binding.divider.visibility = View.VISIBLE
                val exceptionsTV = binding.warningException

                exceptionsTV.visibility = View.VISIBLE
                // With several exceptions the text shows a counted link, and tapping it opens a
                // popup listing each exception's summary.
                if (driverDaily.exceptions.size > 1) {
                    val textFormat =
                        appContext.getString(R.string.text_exception_dashboard_link)
                    val linkText =
                        String.format(textFormat, driverDaily.exceptions.size)
                    val fullText =
                        appContext.getString(R.string.text_exception) + "  " + linkText
                    exceptionsTV.text = fullText
                    ClickSpan.clickify(
                        requireActivity(),
                        exceptionsTV,
                        linkText,
                        true,
                        object : ClickSpan.Companion.OnClickListener {
                            override fun onClick() {
                                ListPopupWindowUtil.getPlainListPopUpWindow(
                                    requireActivity(),
                                    driverDaily.exceptions.map { x ->
                                        with(RHosExceptionExtensions) {
                                            x.getInfo(
                                                appContext
                                            )
                                        }.summary
                                    },
                                    binding.warningException,
                                    true
                                ).show()
                            }
                        })

                } else {
                    // A single exception is shown directly as its summary text.
                    exceptionsTV.text =
                        driverDaily.exceptions.summaryJoinString(
                            appContext,
                            separator = appContext.getString(R.string.text_exception)
                        )
                }
            } else {
                binding.warningException.visibility = View.GONE
            }
        }

    }

    /**
     * Fills the break arc and colors the duty status icon; while on break it shows break time
     * left, otherwise time until the USA 30-minute break is needed.
     */
    private fun setupBreakClock(
        now: RDateTime,
        cycleDutyRClock: RClock,
        shiftElapsedClock: RClock,
        optimisticShiftRClock: RClock?,
        shiftDriveClock: RClock
    ) {
        val color: Int
        // While on break, the off-duty break clock is first adjusted to the user's configured
        // break duration.
        if (rHosAlg.isOnBreak()) {
            val breakOffDutyRClock = rHosAlg.calcBreakTimeOffDuty(now)
            val adjustedBreakOffDutyRClock =
                StartBreakUtil.adjust30MinBreakDurationClock(breakOffDutyRClock, userPrefs.breakDuration)

            val breakDisplayDuration = adjustedBreakOffDutyRClock.limit
            // Time left is capped by the cycle, shift and shift drive clocks and floored at zero;
            // e.g. 20 min of break left with 10 min of cycle left shows 10 min, and a negative
            // result shows zero.
            val breakLeftDuration = maxOf(
                minOf(
                    adjustedBreakOffDutyRClock.left,
                    cycleDutyRClock.left,
                    optimisticShiftRClock?.left ?: shiftElapsedClock.left,
                    shiftDriveClock.left
                ),
                RDuration.ZERO
            )

            val breakBottomSubText = appContext.getString(R.string.apc_break_time_left_bottom_sub_text)
            color = applyClockColor(
                appContext,
                breakAP,
                breakDisplayDuration,
                breakLeftDuration,
                breakBottomSubText
            )
        } else {
            // Not on break: the limit comes from the time-until-break clock, and the remaining
            // time uses the same caps and zero floor as the on-break branch.
            val untilBreakOffDutyRClock = rHosAlg.calcUntilUsa30MinuteBreakRClock(now)

            val breakDisplayDuration = untilBreakOffDutyRClock.limit
            val breakLeftDuration = maxOf(
                minOf(
                    untilBreakOffDutyRClock.left,
                    cycleDutyRClock.left,
                    optimisticShiftRClock?.left ?: shiftElapsedClock.left,
                    shiftDriveClock.left
                ),
                RDuration.ZERO
            )

            val breakBottomSubText =
                appContext.getString(R.string.apc_break_time_till_bottom_sub_text)
            color = applyClockColor(
                appContext,
                breakAP,
                breakDisplayDuration,
                breakLeftDuration,
                breakBottomSubText
            )
        }

        // The icon takes the color applyClockColor returned for the break arc, so it matches that
        // arc.
        dutyStatusIcon.setColorFilter(
            color,
            PorterDuff.Mode.MULTIPLY
        )
    }
}
