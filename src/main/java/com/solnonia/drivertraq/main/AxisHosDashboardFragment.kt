/*
 * Shows the driver's hours-of-service clocks as arc gauges and handles taps on the dashboard's
 * action buttons. onCreateView builds on the parent's view, reveals the axisDashboard section,
 * binds the gauges and buttons, and passes this fragment to each button as its click listener;
 * onVtButtonClick then picks an action by which bound view was tapped. updateUI reads today's
 * daily record and rHosAlg to fill the driver, vehicle, trailer, flag and status views, then
 * decides which gauges are visible and colours each one. The shift, duty and drive gauges are each
 * capped by the limits and remaining time of the clocks computed before them.
 */
package com.solnonia.drivertraq.main

import android.content.ActivityNotFoundException
import com.solnonia.hosrules.extensions.calcCycleDutyRClock
import com.solnonia.hosrules.extensions.calcShiftDriveRClock
import com.solnonia.hosrules.extensions.calcShiftDutyRClock
import com.solnonia.hosrules.extensions.calcShiftElapsedRClock
import com.solnonia.hosrules.extensions.calcUntilUsa30MinuteBreakRClock
import com.solnonia.hosrules.extensions.isExemptFromUsa30MinuteBreak
import com.solnonia.hosrules.model.toRCountry
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.core.content.res.ResourcesCompat
import com.solnonia.evvivan.R
import com.solnonia.drivertraq.dialogs.CycleRecapDialog
import com.solnonia.drivertraq.dialogs.SwitchEquipmentDialog
import com.solnonia.drivertraq.driver_options.DriverOptionActivity
import com.solnonia.drivertraq.logreview.RoadsideInspectionStartActivity
import com.solnonia.hos.util.*
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.Sleeper
import com.solnonia.hosrules.model.WaitingAtSite
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDays
import com.solnonia.hvat.main_activity_drawer.MainActivityDrawer
import com.solnonia.vtlib.circularprogressbar.ArcProgress
import com.solnonia.vtlib.dialogs.ErrorDialog
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.util.ClocksDialogFragment.Companion.applyClockColor
import com.solnonia.vtlib.util.StartBreakUtil
import com.solnonia.vtlib.util.VtImageTextButton
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.util.minOf
import timber.log.Timber

/**
 * Adds the axis layout's gauges and buttons on top of the views and helpers that
 * HosDashboardFragment supplies.
 */
class AxisHosDashboardFragment : HosDashboardFragment() {

    /**
     * The gauge and button fields are assigned only in onCreateView, so reading any of them before
     * the view exists throws UninitializedPropertyAccessException.
     */
    lateinit var cycleAP: ArcProgress
    lateinit var dutyAP: ArcProgress
    lateinit var driveAP: ArcProgress
    lateinit var breakAP: ArcProgress
    lateinit var shiftAP: ArcProgress
    lateinit var optimisticShiftAP: ArcProgress
    lateinit var changeStatusBtn: Button
    lateinit var switchEquipmentBtn: Button
    lateinit var dvirBtn: VtImageTextButton
    lateinit var historyBtn: VtImageTextButton
    lateinit var logsBtn: VtImageTextButton
    lateinit var optionsBtn: VtImageTextButton
    lateinit var roadsideInspectionBtn: VtImageTextButton
    lateinit var updateOrdersBtn: VtImageTextButton

    /**
     * The parent inflates the shared layout; this override only unhides the axisDashboard section,
     * so every findViewById below must find its id inside that inflated view.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val v = super.onCreateView(inflater, container, savedInstanceState)
        v.findViewById<View>(R.id.axisDashboard).visibility = View.VISIBLE
        dvirBtn = v.findViewById(R.id.dvirBtn)
        historyBtn = v.findViewById(R.id.historyBtn)
        logsBtn = v.findViewById(R.id.logsBtn)
        optionsBtn = v.findViewById(R.id.optionsBtn)
        roadsideInspectionBtn = v.findViewById(R.id.roadsideInspectionBtn)
        updateOrdersBtn = v.findViewById(R.id.updateOrdersBtn)
        changeStatusBtn = v.findViewById(R.id.changeStatusBtn)
        switchEquipmentBtn = v.findViewById(R.id.btnSwitchEquipment)
        breakAP = v.findViewById(R.id.break_arcprogress)
        cycleAP = v.findViewById(R.id.cycle_arcprogress)
        driveAP = v.findViewById(R.id.drive_arcprogress)
        dutyAP = v.findViewById(R.id.duty_arcprogress)
        shiftAP = v.findViewById(R.id.shift_arcprogress)
        optimisticShiftAP = v.findViewById(R.id.optimistic_shift_arcprogress)
        // The buttons must be bound before this fragment is set as their listener, because
        // onVtButtonClick compares the tapped view against these fields.
        dvirBtn.setOnClickListener(this)
        historyBtn.setOnClickListener(this)
        logsBtn.setOnClickListener(this)
        optionsBtn.setOnClickListener(this)
        roadsideInspectionBtn.setOnClickListener(this)
        updateOrdersBtn.setOnClickListener(this)
        changeStatusBtn.setOnClickListener(this)
        switchEquipmentBtn.setOnClickListener(this)
        return v
    }

    /**
     * Each branch compares the tapped view with a bound field; a view matching none of them falls
     * through and nothing happens.
     */
    override fun onVtButtonClick(view: View) {
        when (view) {
            dvirBtn -> performDvir()
            historyBtn -> CycleRecapDialog().show(parentFragmentManager, "HosRecapDialog")
            logsBtn -> {
                // The logs drawer can be toggled only when the host is MainActivityDrawer; under
                // any other host the tap is ignored.
                if (activity is MainActivityDrawer) {
                    (activity as MainActivityDrawer).closeOpenLogsDrawer()
                }
            }
            optionsBtn -> {
                startActivity(Intent(activity, DriverOptionActivity::class.java))
            }
            roadsideInspectionBtn -> {
                startActivity(Intent(requireContext(), RoadsideInspectionStartActivity::class.java))
            }
            updateOrdersBtn -> {
                try {
                    // The string resource is used as a package name for getLaunchIntentForPackage,
                    // which returns null when no launchable activity exists for that package.
                    val partnerAppNavigation = getString(R.string.partner_app_navigation_launch_activity)
                    val partnerAppNavigationIntent = appContext.packageManager.getLaunchIntentForPackage(partnerAppNavigation)
                    if (partnerAppNavigationIntent != null) {
                        // The assignment replaces every flag on the launch intent with
                        // FLAG_ACTIVITY_NEW_TASK alone.
                        partnerAppNavigationIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        startActivity(partnerAppNavigationIntent)
                    } else {
                        // If no launch intent exists, the partner-app error message is passed to
                        // ErrorDialog through its arguments Bundle under the key errorMessage.
                        val errorMessage = getString(R.string.partner_app_navigation_error_message)
                        val params = Bundle()
                        params.putString("errorMessage", errorMessage)

                        ErrorDialog()
                            .apply { arguments = params }
                            .show(parentFragmentManager, "ActivityNotFound")
                    }
                } catch (e: ActivityNotFoundException) {
                    // Shows the same message as the null branch under a different fragment tag,
                    // and also logs the exception.
                    val errorMessage = getString(R.string.partner_app_navigation_error_message)
                    val params = Bundle()
                    params.putString("errorMessage", errorMessage)

                    ErrorDialog()
                        .apply { arguments = params }
                        .show(parentFragmentManager, "ActivityNotFoundError")
                    Timber.tag(TAG).e(e)
                }
            }
            changeStatusBtn -> {
                // A tap arriving while the settings drawer is open returns early, so no status
                // change is started behind the open drawer.
                if (activity is MainActivityDrawer) {
                    val drawer = activity as MainActivityDrawer
                    val drawerOpen = drawer.drawerLayout.isDrawerOpen(drawer.settingsDrawer)
                    if (drawerOpen) {
                        return
                    }
                }

                // The cast throws ClassCastException if the current duty status event is not a
                // DriverHistory.
                val changeStatusCurrentDutyStatus = (rHosAlg.currentDutyStatusEvent as DriverHistory).eventType
                validateCreateNewHistoryEvent(changeStatusCurrentDutyStatus)
            }
            switchEquipmentBtn -> {
                // With ELD features off, the tap does nothing; otherwise the dialog opens for the
                // log date of today's daily record.
                if (enableEldFeatures) {
                    val driverDailyCache = userSession.driverDailyCache
                    val logDate = driverDailyCache.getDaily(RDateTime.now()).logDate
                    val dialog = SwitchEquipmentDialog.newInstance(true, logDate, true, SwitchEquipmentDialog.ActionType.SWITCH)
                    // REQUEST_CODE_MANAGE_TRUCK identifies this dialog's result when it is returned
                    // to this fragment.
                    dialog.setTargetFragment(this, REQUEST_CODE_MANAGE_TRUCK)
                    dialog.show(parentFragmentManager, "switchTruckDialogFragment")
                }
            }
        }
    }

    override fun updateUI() {
        val now = RDateTime.now()
        val daily = userSession.driverDailyCache.getDaily(now)

        // Everything below reads a single daily record fetched for the same instant now, so all
        // labels and clocks describe the same moment.
        driverNameTV.text = userUtils.getFullName(userPrefs.userServerId)
        val vehicle = daily.vehicle
        val vehicleName = if (vehicle != null) vehicle.name else appContext.resources.getString(R.string.none)
        // When ELD features are off, N/A is shown even if the daily record names a vehicle.
        vehicleIdTV.text = if (enableEldFeatures) vehicleName else "N/A"
        val trailerIds = if (enableEldFeatures) {
            if (daily.trailersAttached.isEmpty()) {
                appContext.resources.getString(R.string.none)
            } else {
                // joinToString uses its default separator, so trailers named A and B show as A, B.
                daily.trailersAttached.joinToString(
                    transform = { it.name })
            }
        } else {
            "N/A"
        }

        trailerIdTV.text = trailerIds

        // The when is used as a value, so it must name every RCountry; adding a country requires a
        // flag here.
        val countryIcon = when (userPrefs.country) {
            RCountry.USA -> R.drawable.ic_us_flag
            RCountry.Canada -> R.drawable.ic_ca_flag
            RCountry.Mexico -> R.drawable.ic_mx_flag
        }

        countryFlagIV.setImageDrawable(ResourcesCompat.getDrawable(resources, countryIcon, null))

        // The adjusted status feeds both the status label and the break gauge's state further
        // down.
        val currentStatus = (rHosAlg.currentDutyStatusEvent as DriverHistory).eventType.adjustForSpecialEvents()
        dutyStatusTv.text = getString(currentStatus.label)

        // Cycle and break rules use the operating zone's country, while the flag icon and the duty
        // gauge use userPrefs.country, so the two can differ.
        val country = rHosAlg.operatingZone.toRCountry()
        val exceptions = daily.exceptions

        val exemptFrom30MinuteBreak = rHosAlg.isExemptFromUsa30MinuteBreak()
        breakAP.setVisibility(if (exemptFrom30MinuteBreak) View.GONE else View.VISIBLE)

        // A USA oil-field or Canadian 14-day fertilizer exception keeps the cycle gauge visible;
        // otherwise it is hidden for the four listed cycles or a Canadian oil-well permit.
        // Example: Canada with CanOilWellServicePermit and no fertilizer exception gives false.
        val ruleSetHasCycle = (RCountry.USA == country && exceptions.contains(RHosException.OilFieldOperations)) ||
                (RCountry.Canada == country && exceptions.contains(RHosException.Can14DayFertilizer)) ||
                daily.getCycle(country).let { cycle ->
                    cycle != RCycle.Alberta &&
                            cycle != RCycle.BritishColumbia &&
                            cycle != RCycle.Mexico &&
                            cycle != RCycle.NorthDakota70hr7days &&
                            !(country == RCountry.Canada && exceptions.contains(RHosException.CanOilWellServicePermit))
                }

        cycleAP.setVisibility(if (ruleSetHasCycle) View.VISIBLE else View.GONE)

        dutyAP.visibility = if (userPrefs.country == RCountry.Canada) View.VISIBLE else View.GONE

        val cycleDutyClock = rHosAlg.calcCycleDutyRClock(now)
        val cycleDutyLimit = cycleDutyClock.limit
        val cycleDutyLeft = cycleDutyClock.left

        // The cycle clock is coloured even when the cycle gauge is hidden, and its limit and left
        // values cap every shift gauge below.
        applyClockColor(appContext, cycleAP, cycleDutyLimit, cycleDutyLeft, "")

        val isOptimisticShiftRelevant = userPrefs.willPairOffSbPeriods
        // Only when willPairOffSbPeriods is set is the optimistic gauge shown; it differs from the
        // regular shift gauge by the true argument to calcShiftElapsedRClock.
        optimisticShiftAP.visibility = if (isOptimisticShiftRelevant) View.VISIBLE else View.GONE

        if (isOptimisticShiftRelevant) {
            val optimisticlimit = rHosAlg.calcShiftElapsedRClock(now, true)
            // Example: 5 hours left in the cycle and 8 hours left on the optimistic shift shows 5
            // hours.
            val optimisticClockLimit = minOf(cycleDutyLimit, optimisticlimit.limit)
            val optimisticClockLeft = minOf(cycleDutyLeft, optimisticlimit.left)
            val optimisticShiftBottomSubText = appContext.getString(R.string.apc_optimisitic_shift_bottom_sub_text)
            applyClockColor(appContext, optimisticShiftAP, optimisticClockLimit, optimisticClockLeft, optimisticShiftBottomSubText)
        }

        val rule16Clock = rHosAlg.calcShiftElapsedRClock(now, false)
        val rule16ClockLeft = rule16Clock.left
        val rule16ClockLimit = rule16Clock.limit

        applyClockColor(
            appContext,
            shiftAP,
            minOf(cycleDutyLimit, rule16ClockLimit),
            minOf(cycleDutyLeft, rule16ClockLeft), "")

        val ruleDutyClock = rHosAlg.calcShiftDutyRClock(now)
        val ruleDutyClockLeft = ruleDutyClock.left
        val ruleDutyClockLimit = ruleDutyClock.limit

        // Caps duty by the cycle and shift clocks too; with 10 hours of cycle, 6 of shift and 4 of
        // duty left, the gauge shows 4.
        applyClockColor(
            appContext, dutyAP,
            minOf(cycleDutyLimit, rule16ClockLimit, ruleDutyClockLimit),
            minOf(cycleDutyLeft, rule16ClockLeft, ruleDutyClockLeft), "",
        )

        val driveClock = rHosAlg.calcShiftDriveRClock(now)
        // The drive gauge takes the smallest of four clocks; adding 7 hours of drive to the
        // example above still shows 4.
        applyClockColor(
            appContext, driveAP,
            minOf(cycleDutyLimit, rule16ClockLimit, ruleDutyClockLimit, driveClock.limit),
            minOf(cycleDutyLeft, rule16ClockLeft, ruleDutyClockLeft, driveClock.left),
            ""
        )

        // State 0 is used for off duty, sleeper and waiting at site, and state 1 for every other
        // status.
        val breakArcProgressState = when (currentStatus) {
            OffDuty, Sleeper, WaitingAtSite -> 0
            else -> 1
        }

        breakAP.setState(breakArcProgressState)

        // When exempt, the break gauge was already hidden above and is neither computed nor
        // coloured.
        if (!exemptFrom30MinuteBreak) {
            val minValue = RDays.ZERO

            // While on a break, the gauge shows the off-duty break time adjusted to the user's
            // configured break duration, with time left floored at RDays.ZERO so it never goes
            // negative.
            if (rHosAlg.isOnBreak()) {
                val breakTimeClock = rHosAlg.calcBreakTimeOffDuty(now)
                val breakTimeDuration = userPrefs.breakDuration
                val adjustedBreakClock = StartBreakUtil.adjust30MinBreakDurationClock(breakTimeClock, breakTimeDuration)
                val adjustedBreakLimit = adjustedBreakClock.limit
                val adjustedBreakClockLeft = maxOf(adjustedBreakClock.left, minValue)
                val breakTimeBottomSubText = resources.getString(R.string.apc_break_time_left_bottom_sub_text)

                applyClockColor(
                    appContext, breakAP, adjustedBreakLimit,
                    adjustedBreakClockLeft, breakTimeBottomSubText)
            } else {
                // Otherwise it shows time until a 30-minute break is due, also floored at zero
                // once that time has passed.
                val promptBreakClock = rHosAlg.calcUntilUsa30MinuteBreakRClock(now)
                val promptBreakLimit = promptBreakClock.limit
                val promptBreakLeft = maxOf(promptBreakClock.left, minValue)
                val promptBreakBottomSubText = resources.getString(R.string.apc_break_time_till_bottom_sub_text)

                applyClockColor(
                    appContext, breakAP, promptBreakLimit,
                    promptBreakLeft, promptBreakBottomSubText)
            }
        }
    }
}
