/*
 * Full-screen activity that counts down to the driver's next predicted rule violation and shows
 * the current duty status, a country flag, co-drivers and today's exceptions. onCreate binds the
 * views and fills the sections that are set once. It then calls updateUi and starts a main-thread
 * handler loop that calls updateUi again every second. A second handler post dims the screen after
 * 15 s, and any touch restores brightness and restarts that timer. The off-road and toll-road
 * checkboxes change only after a confirmation dialog, then create the matching event, store the
 * flag in userPrefs and disable each other. Back presses are consumed, so the screen closes
 * through the dashboard button when it is visible or through a finish broadcast.
 */
package com.solnonia.drivertraq.lock_screen

import android.content.ActivityNotFoundException
import com.solnonia.hos.util.adjustForSpecialEvents
import com.solnonia.hos.util.label
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.core.content.res.ResourcesCompat
import androidx.core.os.HandlerCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import com.solnonia.evvivan.R
import com.solnonia.drivertraq.dialogs.DailyExceptionsListDialog
import com.solnonia.drivertraq.util.ClickSpan
import com.solnonia.hos.util.DrivingRuleUtil
import com.solnonia.hosrules.extensions.calcCycleDutyRClock
import com.solnonia.hosrules.extensions.calcShiftDriveRClock
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RDriverViolation
import com.solnonia.hosrules.model.RDrivingRuleType
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.toRCountry
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.seconds
import com.solnonia.vtlib.authentication.dialogs.ManageCoDriversDialog
import com.solnonia.vtlib.dialogs.ConfirmationDialog
import com.solnonia.vtlib.dialogs.ErrorDialog
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.model.impl.DriverDaily
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.DateTimeUtil
import com.solnonia.vtlib.util.UiUtils
import com.solnonia.vtlib.util.VtAppCompatActivity
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.hos.util.summaryJoinString
import dagger.android.AndroidInjection
import javax.inject.Inject
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import com.solnonia.hosrules.time.PeriodFormatterBuilder
import timber.log.Timber

class LockScreenWarningActivity : VtAppCompatActivity() {
    private lateinit var timerTitle: TextView
    private lateinit var timerTimeLeft: TextView
    private lateinit var exceptionLogContainer: View
    lateinit var exceptionLog: TextView
    private lateinit var timerMessage: TextView
    private lateinit var dutyStatusIcon: ImageView
    /**
     * Local copies of userPrefs.isOffRoad and userPrefs.tollRoad, read in onCreate and rewritten
     * only after a confirmed toggle; they decide which dialog text and which event apply on the
     * next click.
     */
    private var isOffRoad = false
    private var isTollRoad = false
    /**
     * Main-looper handler carrying two kinds of posts: the one-second UI loop and the brightness
     * timeout, which is posted with its own runnable as token so it can be cancelled on its own.
     */
    private lateinit var handler: Handler
    private lateinit var statusTV: TextView
    private lateinit var statusTypeTV: TextView
    private lateinit var countryFlag: ImageView
    private lateinit var coDriverMarqueLayout: LinearLayout
    private lateinit var coDriverMarqueTV: TextView
    private lateinit var acctPropUtils: AccountPropertyUtil
    private lateinit var cbOffRoadContainer: RelativeLayout
    private lateinit var cbOffRoad: CheckBox
    private lateinit var cbTollRoadContainer: RelativeLayout
    private lateinit var cbTollRoad: CheckBox

    @Inject
    lateinit var eventFactory: EventFactory

    /**
     * Prints only the seconds field, always with at least two digits and an s suffix, so a 7 s
     * period prints as 07s; updateUi uses it only inside the last minute.
     */
    private val secondsFormatter =
        PeriodFormatterBuilder().printZeroAlways().minimumPrintedDigits(2).appendSeconds().appendSuffix("s")
            .toFormatter()

    /**
     * Dims the window to 10% brightness. It is posted 15 s after creation and again after each
     * touch, and a touch restores normal brightness.
     */
    private val screenBrightnessTimeoutRunnable: () -> Unit = {
        val params = window.attributes
        params.screenBrightness = 0.1f
        window.attributes = params
    }

    /**
     * Refreshes the UI and then reposts itself, so after the first post it runs about once per
     * second until onDestroy removes all handler posts.
     */
    private val lockScreenTimerUpdaterRunnable = object : Runnable {
        override fun run() {
            updateUi()
            handler.postDelayed(this, INTERVAL_TIMER_UPDATER.millis)
        }
    }

    /**
     * Read only when posts are made in onCreate and onTouchEvent, which is after construction has
     * set them.
     */
    private val INTERVAL_SCREEN_BRIGHTNESS_TIMEOUT = 15.seconds
    private val INTERVAL_TIMER_UPDATER = 1.seconds

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, as Dagger Android expects, so eventFactory is set
        // before any listener can use it.
        AndroidInjection.inject(this)

        super.onCreate(savedInstanceState)
        acctPropUtils = appComponent.accountPropertyUtil
        // The checkboxes further down take their first checked and enabled states from these two
        // flags.
        isOffRoad = userPrefs.isOffRoad
        isTollRoad = userPrefs.tollRoad

        // Must run before setContentView, because window features cannot be requested once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        // Kept in a local so the insets listener at the end of onCreate can pad this root view.
        val lockScreenLayout = LayoutInflater.from(this@LockScreenWarningActivity).inflate(R.layout.dialog_lock_screen, null)
        setContentView(lockScreenLayout)

        if (supportActionBar != null)
            supportActionBar!!.hide()

        // Dashboard button
        val dashboardButton = findViewById<Button>(R.id.standardPositiveBtn)
        // Partner App Navigation button
        val partnerAppNavButton = findViewById<Button>(R.id.standardCancelBtn)
        // Co-Drivers button
        val coDriversButton = findViewById<Button>(R.id.standardNeutralBtn)

        // Besides the finish broadcast, this is the only way to close the screen, since back
        // presses are consumed; its visibility is decided further down.
        dashboardButton.setOnClickListener {
            finish()
        }

        partnerAppNavButton.setOnClickListener {
            // The string resource takes priority, and the account property supplies the action
            // only when the resource is empty.
            try {
                var activityAction =
                    getString(R.string.partner_app_navigation_launch_activity)

                // Fall back to the account property action when the resource is blank
                if (activityAction.isEmpty()) {
                    activityAction = acctPropUtils.partnerAppNavAction
                }
                val intent = Intent(activityAction)
                // NEW_TASK asks Android to start the target activity in a separate task rather
                // than on top of this lock screen.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
            } catch (ex: ActivityNotFoundException) {
                val errorMessage = appContext.getString(R.string.partner_app_navigation_error_message)
                ErrorDialog.newInstance(errorMessage)
                    .show(supportFragmentManager, "ActivityNotFoundError")
                Timber.tag(TAG).e(ex)
            }
        }

        coDriversButton.setOnClickListener {
            ManageCoDriversDialog().show(
                supportFragmentManager,
                ManageCoDriversDialog::class.java.simpleName
            )
        }

        timerTitle = findViewById(R.id.warningTitle)
        timerTimeLeft = findViewById(R.id.warningTimeLeft)
        exceptionLogContainer = findViewById(R.id.exceptionsLogContainer)
        exceptionLog = findViewById(R.id.exceptionsLog)
        timerMessage = findViewById(R.id.warningMessage)
        statusTV = findViewById(R.id.statusTV)
        statusTypeTV = findViewById(R.id.statusTypeTV)
        dutyStatusIcon = findViewById(R.id.lockScreenDutyStatusIcon)
        cbOffRoadContainer = findViewById(R.id.cbOffRoadContainer)
        cbOffRoad = findViewById(R.id.cbOffRoad)
        cbTollRoadContainer = findViewById(R.id.cbTollRoadContainer)
        cbTollRoad = findViewById(R.id.cbTollRoad)
        countryFlag = findViewById(R.id.countryFlagIV)
        coDriverMarqueLayout = findViewById(R.id.CoDriverMarqueLL)
        coDriverMarqueTV = findViewById(R.id.CoDriverMarque)

        handler = Handler(Looper.getMainLooper())

        //Exception Log Section
        val userDailyCache: DriverDaily = userSession.driverDailyCache.getDaily(RDateTime.now())
        if (userDailyCache.exceptions.isNotEmpty()) {
            // With two or more exceptions a link with the count opens the full list; for 3
            // exceptions the text is the exception label followed by the link text formatted with
            // 3, and only that link part is clickable.
            if (userDailyCache.exceptions.size > 1) {
                val textExceptionDashboardText: String = appContext.getString(R.string.text_exception_dashboard_link)
                val textException = String.format(textExceptionDashboardText, userDailyCache.exceptions.size)
                exceptionLog.text = appContext.getString(R.string.text_exception) + "  $textException"
                ClickSpan.clickify(this, exceptionLog, textException) {
                    showExceptionsDialog(userDailyCache)
                }
            } else {
                // A single exception is shown inline through summaryJoinString, prefixed by the
                // exception label, with no link.
                val text = userDailyCache.exceptions.summaryJoinString(
                    appContext,
                    appContext.getString(R.string.text_exception)
                )
                exceptionLog.text = text
            }
            exceptionLogContainer.visibility = VISIBLE
        } else
            exceptionLogContainer.visibility = GONE

        //CoDriver Marquee Section
        if (userSession.coDrivers.isNotEmpty()) {
            coDriverMarqueLayout.visibility = VISIBLE
            // Each co-driver's full name is looked up by server id, and the names are joined with
            // commas.
            coDriverMarqueTV.text = userSession.coDrivers.joinToString(", ") { coDriver -> appComponent.userUtils.getFullName(coDriver.getUserServerId()) }
        } else {
            coDriverMarqueLayout.visibility = GONE
        }

        // Starting tint only; updateUi, called below, replaces it with a color based on the
        // remaining time.
        dutyStatusIcon.setColorFilter(
            appContext.getColor(R.color.duty_status_stopped), PorterDuff.Mode.MULTIPLY
        )

        // The same text is set again by updateUi every second; the cast expects the current duty
        // status event to be a DriverHistory and throws ClassCastException otherwise.
        statusTV.text = getString(
            (rHosAlg.currentDutyStatusEvent as DriverHistory).eventType.adjustForSpecialEvents().label
        )
        // Personal conveyance is checked before yard moves, so when both are set only personal
        // conveyance is shown; an empty result hides the label on the next line.
        statusTypeTV.text = when {
            (rHosAlg.currentDutyStatusEvent as DriverHistory).isPersonalConveyance -> appContext.getString(R.string.scd_personal_conveyance_label)
            (rHosAlg.currentDutyStatusEvent as DriverHistory).isYardMoves -> appContext.getString(R.string.scd_yard_moves_label)
            else -> ""
        }
        statusTypeTV.visibility = if (statusTypeTV.text.isEmpty()) GONE else VISIBLE

        cbOffRoadContainer.visibility = if (acctPropUtils.showOffRoadOption) VISIBLE else GONE
        cbTollRoadContainer.visibility =
            if (acctPropUtils.showTollRoadOption) VISIBLE else GONE

        // Requires vbusChangedEvents to hold a value when the screen opens; the !! throws
        // otherwise.
        val vbusManagerName = vbusChangedEvents.value!!.vbusData.managerName
        // The dashboard button appears only in internal debug mode or when the vbus manager is the
        // simulator; otherwise it stays hidden.
        dashboardButton.visibility =
            if (!devicePrefs.isDebugModeInternal() && vbusManagerName != VbusDevice.SIMULATOR.label) GONE else VISIBLE

        // Shown when either the build resource or the account property enables partner navigation.
        if (resources.getBoolean(R.bool.support_partner_app_navigation) || acctPropUtils.partnerAppNavEnabled) {
            partnerAppNavButton.text = appContext.getString(R.string.partner_app_navigation_fleet_btn)
            partnerAppNavButton.visibility = VISIBLE
        } else {
            partnerAppNavButton.visibility = GONE
        }

        // Co-driver log access is offered only when appState holds more than one user session.
        if (appState.allUserSessions.size > 1) {
            coDriversButton.text = appContext.getString(R.string.lsw_access_codriver_logs_button_text)
            coDriversButton.visibility = VISIBLE
        } else {
            coDriversButton.visibility = GONE
        }

        // Fills the views right away, because the loop posted below waits a full second before its
        // first tick.
        updateUi()

        handler.postDelayed(lockScreenTimerUpdaterRunnable, INTERVAL_TIMER_UPDATER.millis)
        // The runnable doubles as the token, so onTouchEvent can cancel just this post without
        // stopping the timer loop.
        HandlerCompat.postDelayed(handler, screenBrightnessTimeoutRunnable, screenBrightnessTimeoutRunnable, INTERVAL_SCREEN_BRIGHTNESS_TIMEOUT.millis)

        // Finish the lock screen when a finish event is broadcast.
        appComponent.vtLocalBroadcastEvents
            .finishLockScreenEvents
            .onEach { finish() }
            .launchIn(lifecycleScope)

        // The checked-change listeners are added later, so these initial assignments don't fire
        // them, and the enabled states are set directly to keep the two options exclusive from the
        // start.
        cbOffRoad.isChecked = isOffRoad
        cbOffRoad.isEnabled = !isTollRoad
        cbOffRoad.setOnClickListener {
            // The CheckBox has already toggled itself before onClick runs; flipping it back leaves
            // it unchanged until the driver confirms.
            cbOffRoad.isChecked = !cbOffRoad.isChecked
            // Wording follows the current state: when already off road, the dialog asks about
            // returning on road.
            val title = appContext.getString(
                if (isOffRoad) R.string.on_road else R.string.scd_off_road
            )
            val confirmationMessage = appContext.getString(
                if (isOffRoad) R.string.on_road_confirmation_message else R.string.off_road_confirmation_message
            )
            val posBtnTxt = appContext.getString(R.string.yes)
            val neuBtnTxt = appContext.getString(R.string.no)

            val dialog = ConfirmationDialog
                .newInstance(title, confirmationMessage, posBtnTxt, neuBtnTxt)
            dialog.listener = object : ConfirmationDialog.ConfirmationDialogListener {
                override fun onPositiveClick(dialog: DialogFragment) {
                    // Vehicle data is captured at confirmation time and passed to whichever event
                    // is created.
                    val vbusData = vbusChangedEvents.value!!.vbusData
                    // The event follows the state before the flip, so being off road creates an
                    // on-road event, and the reverse.
                    if (isOffRoad) {
                        // launch returns at once, so the preference and checkbox below update
                        // without waiting for the event to be created.
                        applicationScope.launch {
                            eventFactory.createOnRoadEvent(
                                userSession,
                                vbusData,
                                RDateTime.now()
                            )
                        }
                    } else {
                        applicationScope.launch {
                            eventFactory.createOffRoadEvent(
                                userSession,
                                vbusData,
                                RDateTime.now()
                            )
                        }
                    }
                    // The preference is written first and the field reread from it, so the cached
                    // flag matches what was stored; checking the box then fires the listener that
                    // disables the toll-road box.
                    userPrefs.isOffRoad = !isOffRoad
                    isOffRoad = userPrefs.isOffRoad
                    cbOffRoad.isChecked = isOffRoad
                }

                // Declining leaves the box as it was, because the click handler already reverted
                // it.
                override fun onNegativeClick(dialog: DialogFragment) {
                    // Do nothing
                }

                override fun onNeutralClick(dialog: DialogFragment) {
                    // Do nothing
                }
            }
            dialog.show(supportFragmentManager, "OffOnRoadConfirmation")
        }

        cbTollRoad.isChecked = isTollRoad
        cbTollRoad.isEnabled = !isOffRoad
        cbTollRoad.setOnClickListener {
            // Same pattern as the off-road box: the automatic toggle is undone until the driver
            // confirms.
            cbTollRoad.isChecked = !cbTollRoad.isChecked
            val title = appContext.getString(R.string.toll_road)
            // The message depends on whether a toll-road period is active: end it if so, otherwise
            // start one.
            val confirmationMessage = appContext.getString(
                if (isTollRoad) R.string.end_toll_road_confirmation_message else R.string.start_toll_road_confirmation_message
            )
            val posBtnTxt = appContext.getString(R.string.yes)
            val neuBtnTxt = appContext.getString(R.string.no)

            val dialog = ConfirmationDialog
                .newInstance(title, confirmationMessage, posBtnTxt, neuBtnTxt)
            dialog.listener = object : ConfirmationDialog.ConfirmationDialogListener {
                override fun onPositiveClick(dialog: DialogFragment) {
                    val vbusData = vbusChangedEvents.value!!.vbusData
                    // An active toll road creates an end event; an inactive one creates a start
                    // event.
                    if (isTollRoad) {
                        applicationScope.launch {
                            eventFactory.createEndTollRoadEvent(
                                userSession,
                                vbusData,
                                RDateTime.now()
                            )
                        }
                    } else {
                        applicationScope.launch {
                            eventFactory.createStartTollRoadEvent(
                                userSession,
                                vbusData,
                                RDateTime.now()
                            )
                        }
                    }
                    // Same write-then-reread order as off road; checking the box disables the
                    // off-road box through the listener below.
                    userPrefs.tollRoad = !isTollRoad
                    isTollRoad = userPrefs.tollRoad
                    cbTollRoad.isChecked = isTollRoad
                }

                override fun onNegativeClick(dialog: DialogFragment) {
                    // Do nothing
                }

                override fun onNeutralClick(dialog: DialogFragment) {
                    // Do nothing
                }
            }
            dialog.show(supportFragmentManager, "TollRoadConfirmation")
        }

        // Keeps the two options exclusive: while one box is checked the other cannot be clicked.
        // Both the confirmed flips and the click reverts pass through these listeners, and a
        // revert ends in the state it began with.
        cbTollRoad.setOnCheckedChangeListener { _, checked -> cbOffRoad.isEnabled = !checked }
        cbOffRoad.setOnCheckedChangeListener { _, checked -> cbTollRoad.isEnabled = !checked }

        // Disable back press button.
        onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                // Registered with this activity as lifecycle owner and always enabled, so every
                // back press is consumed while the activity is started.
                override fun handleOnBackPressed() {
                    // Do nothing
                }
            }
        )

        // Applies only on API 35 and later. The root view is padded by the system-bar insets so
        // content stays clear of them, and the insets are returned unconsumed for child views.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            ViewCompat.setOnApplyWindowInsetsListener(lockScreenLayout) { v, insets ->
                val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                v.setPadding(bars.left, bars.top, bars.right, bars.bottom)
                insets
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // A null token removes every pending post, which stops the one-second loop and any pending
        // brightness timeout; without this the loop would keep running after destruction.
        handler.removeCallbacksAndMessages(null)
        // Clears the shared appState flag once this screen is destroyed.
        appState.isLockScreenDisplayed = false
    }

    /**
     * Any touch restores the system brightness and restarts the 15 s dim timer, so the screen dims
     * only after 15 s without touches.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val params: WindowManager.LayoutParams = window.attributes
        params.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
        window.attributes = params
        // Removes only the posts tagged with the brightness runnable as token; the UI loop keeps
        // running.
        handler.removeCallbacksAndMessages(screenBrightnessTimeoutRunnable)
        HandlerCompat.postDelayed(handler, screenBrightnessTimeoutRunnable, screenBrightnessTimeoutRunnable, INTERVAL_SCREEN_BRIGHTNESS_TIMEOUT.millis)
        // The event is still passed to the superclass, so default touch handling is unchanged.
        return super.onTouchEvent(event)
    }

    /**
     * Updates the warning timer, duty status and country flag views.
     */
    private fun updateUi() {
        val rh = rHosAlg

        // Read from the current duty status event on every tick; null means no predicted violation
        // and leads to the else branch.
        val nextViolation: RDriverViolation? =
            (rHosAlg.currentDutyStatusEvent as DriverHistory).nextViolation
        val remTime: RDuration

        if (nextViolation != null) {
            val now = RDateTime.now()

            val violationTime = nextViolation.timestamp
            val violationType = nextViolation.drivingRuleType
            // Every rule type that can reach this point needs an entry in
            // drivingRulesWarningTitle; a missing one makes the !! throw inside the timer loop.
            val prefixRes = drivingRulesWarningTitle[violationType]!!

            var title = appContext.getString(prefixRes)
            val dailyRuleText = appContext.getString(R.string.daily_rule)
            val shiftRuleText = appContext.getString(R.string.work_shift_rule)
            // Canadian daily and work shift rules get a rule suffix
            when (violationType) {
                // Canadian shift rules get the work-shift suffix and Canadian daily rules get the
                // daily suffix; for example CAN12_1 shows the drive-time warning followed by the
                // daily rule label. Types not listed, such as the pessimistic CAN13_3 variant,
                // fall to else and keep the plain title.
                RDrivingRuleType.CAN13_1_SHIFT_DRIVE_HOURS,
                RDrivingRuleType.CAN13_2_SHIFT_DUTY_HOURS,
                RDrivingRuleType.CAN13_3_SHIFT_ELAPSED_HOURS -> title = "$title $shiftRuleText"

                RDrivingRuleType.SHIFT_DRIVE_HOURS,
                RDrivingRuleType.SHIFT_ELAPSED_HOURS,
                RDrivingRuleType.SHIFT_ELAPSED_HOURS_PESSIMISTIC,
                RDrivingRuleType.CYCLE_DUTY_HOURS,
                RDrivingRuleType.CAN_CYCLE_DRIVE_HOURS,
                RDrivingRuleType.CAN26_CYCLE1_DUTY_HOURS,
                RDrivingRuleType.CAN27A_CYCLE2_DUTY_HOURS,
                RDrivingRuleType.CAN27B_CYCLE2_24OFF_DUTY_HOURS -> Unit
                RDrivingRuleType.CAN12_1_DAILY_DRIVE_HOURS,
                RDrivingRuleType.CAN12_2_DAILY_DUTY_HOURS,
                RDrivingRuleType.CAN14_1AND2_DAILY_OFF_DUTY_10HOURS,
                RDrivingRuleType.CAN14_3_DAILY_OFF_DUTY_2HOURS,
                RDrivingRuleType.CAN16_DAILY_OFF_DUTY_DEFERRAL_HOURS,
                RDrivingRuleType.CAN16_A_DAILY_OFF_DUTY_DEFERRAL_HOURS,
                RDrivingRuleType.CAN16_B_DAILY_OFF_DUTY_DEFERRAL_HOURS,
                RDrivingRuleType.CAN16_C_DAILY_OFF_DUTY_DEFERRAL_HOURS,
                RDrivingRuleType.CAN16_D_DAILY_OFF_DUTY_DEFERRAL_HOURS,
                RDrivingRuleType.CAN16_F_DAILY_OFF_DUTY_DEFERRAL_HOURS -> {
                    title = "$title $dailyRuleText"
                }

                RDrivingRuleType.BREAK_DRIVE_HOURS,
                RDrivingRuleType.ALBERTA_BREAK_HOURS,
                RDrivingRuleType.MEX_BREAK_DRIVE_HOURS,
                RDrivingRuleType.MEX_SHIFT_DRIVE_HOURS,
                RDrivingRuleType.CAN25_MAN_24OFF_DUTY_HOURS,
                RDrivingRuleType.CAN63_OIL_WELL_CYCLE_DUTY_HOURS -> Unit
                else -> Unit
            }
            timerTitle.text = title

            // A violation time already in the past counts as zero rather than a negative duration;
            // a violation at 14:30 with now at 14:00 gives 30 min.
            val violationDuration =
                if (violationTime < now) RDuration.ZERO else RDuration(now, violationTime)

            // For break rules, cap the remaining time by the available
            // shift drive time and cycle duty time.
            remTime = if (violationType == RDrivingRuleType.BREAK_DRIVE_HOURS ||
                violationType == RDrivingRuleType.ALBERTA_BREAK_HOURS ||
                violationType == RDrivingRuleType.MEX_BREAK_DRIVE_HOURS
            ) {
                // Example: a break due in 2 h, with 1 h 15 min of shift driving and 5 h of cycle
                // duty left, shows 1 h 15 min. If driving time left is already negative, maxOf
                // clamps the result to zero.
                val drivingTime = rh.calcShiftDriveRClock(now)
                val cycleTime = rh.calcCycleDutyRClock(now)
                val availableTime = minOf(drivingTime.left, cycleTime.left)
                if (availableTime < violationDuration) {
                    maxOf(availableTime, RDuration.ZERO)
                } else {
                    violationDuration
                }
            } else {
                violationDuration
            }

            // Today's daily log and the country derived from the operating zone build the rule
            // helper used to pick the icon color.
            val exceptions = userSession.driverDailyCache.getDaily(RDateTime.now())
            val rcountry = rHosAlg.operatingZone.toRCountry()
            val ruleUtil = DrivingRuleUtil(exceptions, rcountry)

            // The color is based on the remaining time after the break cap, not on the raw
            // violation duration.
            val colorId = UiUtils.getDutyStatusIconColor(rh, ruleUtil, remTime)
            dutyStatusIcon.setColorFilter(appContext.getColor(colorId), PorterDuff.Mode.MULTIPLY)

            // Inside the last minute, excluding zero, only seconds are shown, so 45 s prints as
            // 45s; zero and anything from 60 s up go through DateTimeUtil.format.
            timerTimeLeft.text =
                if (remTime > RDuration.ZERO && remTime < RDuration.seconds(60L))
                    secondsFormatter.print(remTime.toPeriod())
                else
                    DateTimeUtil.format(remTime, false)

            timerMessage.text = appContext.getString(R.string.lsw_default_warning_msg)
        } else {
            // No upcoming violation.
            val exceptions = userSession.driverDailyCache.getDaily(RDateTime.now())
            val rcountry = rHosAlg.operatingZone.toRCountry()
            val ruleUtil = DrivingRuleUtil(exceptions, rcountry)

            val colorId = UiUtils.getDutyStatusIconColor(rh, ruleUtil, DateTimeUtil.MAX_DURATION)
            dutyStatusIcon.setColorFilter(appContext.getColor(colorId), PorterDuff.Mode.MULTIPLY)

            remTime = RDuration.ZERO
            timerTimeLeft.text = DateTimeUtil.format(remTime, false)
            timerTitle.text = ""
            timerMessage.text = appContext.getString(R.string.lsw_no_upcoming_violation_msg)
        }

        // Duty status and the special-driving label are refreshed on every tick with the same
        // rules as in onCreate.
        statusTV.text = getString(
            (rh.currentDutyStatusEvent as DriverHistory).eventType.adjustForSpecialEvents().label
        )
        statusTypeTV.text = when {
            (rh.currentDutyStatusEvent as DriverHistory).isPersonalConveyance -> appContext.getString(R.string.scd_personal_conveyance_label)
            (rh.currentDutyStatusEvent as DriverHistory).isYardMoves -> appContext.getString(R.string.scd_yard_moves_label)
            else -> ""
        }
        statusTypeTV.visibility = if (statusTypeTV.text.isEmpty()) GONE else VISIBLE

        // The flag follows userPrefs.country, not the operating zone used for the rule helper
        // above. The when is an expression with no else, so it must cover every RCountry value.
        val countryFlagSrc = when (userPrefs.country) {
            RCountry.USA -> R.drawable.ic_us_flag
            RCountry.Canada -> R.drawable.ic_ca_flag
            RCountry.Mexico -> R.drawable.ic_mx_flag
        }
        countryFlag.setImageDrawable(
            ResourcesCompat.getDrawable(appContext.resources, countryFlagSrc, null)
        )
    }

    /**
     * Maps each rule type to the title prefix shown above the timer, and several types share a
     * string; for example, all the CAN16 deferral variants use the off-duty warning. It is
     * initialized at construction, before onCreate first calls updateUi.
     */
    private val drivingRulesWarningTitle = mapOf(
        RDrivingRuleType.BREAK_DRIVE_HOURS to R.string.break_warning,
        RDrivingRuleType.SHIFT_ELAPSED_HOURS to R.string.shift_warning,
        RDrivingRuleType.SHIFT_ELAPSED_HOURS_PESSIMISTIC to R.string.shift_warning,
        RDrivingRuleType.SHIFT_DRIVE_HOURS to R.string.drive_time_warning,
        RDrivingRuleType.CYCLE_DUTY_HOURS to R.string.weekly_cycle_warning,
        RDrivingRuleType.CAN12_1_DAILY_DRIVE_HOURS to R.string.drive_time_warning,
        RDrivingRuleType.CAN12_2_DAILY_DUTY_HOURS to R.string.duty_time_warning,
        RDrivingRuleType.CAN14_1AND2_DAILY_OFF_DUTY_10HOURS to R.string.off_duty_time_warning,
        RDrivingRuleType.CAN14_3_DAILY_OFF_DUTY_2HOURS to R.string.off_duty_time_warning,
        RDrivingRuleType.CAN16_DAILY_OFF_DUTY_DEFERRAL_HOURS to R.string.off_duty_time_warning,
        RDrivingRuleType.CAN16_A_DAILY_OFF_DUTY_DEFERRAL_HOURS to R.string.off_duty_time_warning,
        RDrivingRuleType.CAN16_B_DAILY_OFF_DUTY_DEFERRAL_HOURS to R.string.off_duty_time_warning,
        RDrivingRuleType.CAN16_C_DAILY_OFF_DUTY_DEFERRAL_HOURS to R.string.off_duty_time_warning,
        RDrivingRuleType.CAN16_D_DAILY_OFF_DUTY_DEFERRAL_HOURS to R.string.off_duty_time_warning,
        RDrivingRuleType.CAN16_F_DAILY_OFF_DUTY_DEFERRAL_HOURS to R.string.off_duty_time_warning,
        RDrivingRuleType.CAN13_1_SHIFT_DRIVE_HOURS to R.string.drive_time_warning,
        RDrivingRuleType.CAN13_2_SHIFT_DUTY_HOURS to R.string.duty_time_warning,
        RDrivingRuleType.CAN13_3_SHIFT_ELAPSED_HOURS to R.string.shift_warning,
        RDrivingRuleType.CAN13_3_SHIFT_ELAPSED_HOURS_PESSIMISTIC to R.string.shift_warning,
        RDrivingRuleType.CAN25_MAN_24OFF_DUTY_HOURS to R.string.off_duty_time_warning,
        RDrivingRuleType.CAN26_CYCLE1_DUTY_HOURS to R.string.weekly_cycle_warning,
        RDrivingRuleType.CAN27A_CYCLE2_DUTY_HOURS to R.string.weekly_cycle_warning,
        RDrivingRuleType.CAN27B_CYCLE2_24OFF_DUTY_HOURS to R.string.weekly_off_duty_time_warning,
        RDrivingRuleType.CAN63_OIL_WELL_CYCLE_DUTY_HOURS to R.string.off_duty_time_warning,
        RDrivingRuleType.ALBERTA_BREAK_HOURS to R.string.break_warning,
        RDrivingRuleType.CAN_CYCLE_DRIVE_HOURS to R.string.weekly_cycle_warning,
        RDrivingRuleType.MEX_SHIFT_DRIVE_HOURS to R.string.drive_time_warning,
        RDrivingRuleType.MEX_BREAK_DRIVE_HOURS to R.string.break_warning
    )


    /**
     * Committed with state loss allowed, so a link click after the state is saved does not throw;
     * the dialog can then be missing after a restore.
     */
    private fun showExceptionsDialog(daily: DriverDaily) {
        supportFragmentManager.beginTransaction()
            .add(DailyExceptionsListDialog.newInstance(daily), DailyExceptionsListDialog::class.java.simpleName)
            .commitAllowingStateLoss()
    }
}
